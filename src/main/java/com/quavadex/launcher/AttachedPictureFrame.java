/*
 * Holds a picture frame with id "APIC" made of a MIME type, a description, a numeric picture type
 * and raw image bytes. It can be rebuilt from a Parcel and written back to one. It compares and
 * hashes by value across all four fields. setCallback hands its bytes and type to a
 * MediaMetadataBuilder.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

public final class AttachedPictureFrame extends Id3Frame {
    public static final Parcelable.Creator<AttachedPictureFrame> CREATOR = new ParcelCreator2(0);
    public final String mimeType;
    public final byte[] pictureData;
    public final int pictureType;
    public final String description;

    /**
     * Reads the fields in the same order writeToParcel writes them: mimeType, description,
     * pictureType, then pictureData. Changing the order on only one side would shift every later
     * value.
     */
    public AttachedPictureFrame(Parcel parcel) {
        super("APIC");
        String string = parcel.readString();
        this.mimeType = string;
        this.description = parcel.readString();
        this.pictureType = parcel.readInt();
        this.pictureData = parcel.createByteArray();
    }

    @Override
    public final void setCallback(MediaMetadataBuilder mediaMetadataBuilder) {
        mediaMetadataBuilder.setArtworkData(this.pictureData, this.pictureType);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AttachedPictureFrame.class != obj.getClass()) {
            return false;
        }
        AttachedPictureFrame attachedPictureFrame = (AttachedPictureFrame) obj;
        // The byte arrays are compared by content through Arrays.equals, so two frames holding
        // equal but separate arrays count as equal.
        if (this.pictureType == attachedPictureFrame.pictureType) {
            if (Objects.equals(this.mimeType, attachedPictureFrame.mimeType) && Objects.equals(this.description, attachedPictureFrame.description) && Arrays.equals(this.pictureData, attachedPictureFrame.pictureData)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // This is a 31-multiplier chain seeded with 17, since 527 is 17*31. Null strings add 0,
        // and every field that equals() compares is mixed in, so equal frames always hash alike.
        int i = (527 + this.pictureType) * 31;
        String str = this.mimeType;
        int iHashCode = (i + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.description;
        return Arrays.hashCode(this.pictureData) + ((iHashCode + (str2 != null ? str2.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        // The picture type and the picture bytes are left out of the text.
        return this.id + ": mimeType=" + this.mimeType + ", description=" + this.description;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mimeType);
        parcel.writeString(this.description);
        parcel.writeInt(this.pictureType);
        parcel.writeByteArray(this.pictureData);
    }

    /**
     * The given array is stored as it is, so later writes to it by the caller show up in this
     * frame.
     */
    public AttachedPictureFrame(String str, String str2, int i, byte[] bArr) {
        super("APIC");
        this.mimeType = str;
        this.description = str2;
        this.pictureType = i;
        this.pictureData = bArr;
    }
}
