/*
 * ID3 frame with the fixed id "GEOB" that holds a MIME type, a file name, a description and raw
 * bytes. It is built directly or read back from a Parcel. Equality and hashing cover all four
 * fields, with the bytes compared by content.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

public final class GeobFrame extends Id3Frame {
    public static final Parcelable.Creator<GeobFrame> CREATOR = new ParcelCreator2(9);
    public final String mimeType;
    public final String fileName;
    public final String description;
    public final byte[] data;

    public GeobFrame(String mimeType, String fileName, String description, byte[] data) {
        super("GEOB");
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.description = description;
        this.data = data;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the three strings.
     */
    public GeobFrame(Parcel parcel) {
        super("GEOB");
        this.mimeType = parcel.readString();
        this.fileName = parcel.readString();
        this.description = parcel.readString();
        this.data = parcel.createByteArray();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        GeobFrame other = (GeobFrame) obj;
        // Byte arrays compare by content, so two frames holding separate copies of the same data
        // are equal.
        return Objects.equals(this.mimeType, other.mimeType)
                && Objects.equals(this.fileName, other.fileName)
                && Objects.equals(this.description, other.description)
                && Arrays.equals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        // Null strings add 0 and Arrays.hashCode returns 0 for a null array, so hashing never
        // fails on missing fields.
        int result = 17;
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        // The byte content is left out of the text, and id comes from the superclass.
        return id + ": mimeType=" + mimeType + ", filename=" + fileName + ", description=" + description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeString(fileName);
        dest.writeString(description);
        dest.writeByteArray(data);
    }
}
