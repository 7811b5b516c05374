/*
 * Holds an ID3 comment frame with id "COMM" and three strings: language, description and text. It
 * can be rebuilt from a Parcel or from plain values, and it writes itself back in the same field
 * order. Equality and hashing both cover all three strings, and null counts as a valid value for
 * each.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class CommentFrame extends Id3Frame {
    public static final Parcelable.Creator<CommentFrame> CREATOR = new ParcelCreator2(5);
    public final String language;
    public final String description;
    public final String text;

    /**
     * The read order of language, description and text must match writeToParcel, or the fields
     * would come back swapped.
     */
    public CommentFrame(Parcel parcel) {
        super("COMM");
        this.language = parcel.readString();
        int i = Util3.SDK_INT;
        this.description = parcel.readString();
        this.text = parcel.readString();
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || CommentFrame.class != object.getClass()) {
            return false;
        }
        CommentFrame audioBuffer = (CommentFrame) object;
        String otherDescription = audioBuffer.description;
        int i = Util3.SDK_INT;
        // Objects.equals makes two null fields compare as equal, matching the 0 that hashCode uses
        // for null.
        return Objects.equals(this.description, otherDescription) && Objects.equals(this.language, audioBuffer.language) && Objects.equals(this.text, audioBuffer.text);
    }

    @Override
    public final int hashCode() {
        String language = this.language;
        // The hash starts at 527 (17 times 31) and multiplies by 31 before each next field is
        // added; a null field adds 0.
        int languageHash = (527 + (language != null ? language.hashCode() : 0)) * 31;
        String description = this.description;
        int descriptionHash = (languageHash + (description != null ? description.hashCode() : 0)) * 31;
        String text = this.text;
        return descriptionHash + (text != null ? text.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // id comes from the Id3Frame superclass, which is "COMM" for both constructors.
        return this.id + ": language=" + this.language + ", description=" + this.description + ", text=" + this.text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.language);
        parcel.writeString(this.description);
        parcel.writeString(this.text);
    }

    /**
     * Direct constructor; any of the three strings may be null.
     */
    public CommentFrame(String language, String description, String text) {
        super("COMM");
        this.language = language;
        this.description = description;
        this.text = text;
    }
}
