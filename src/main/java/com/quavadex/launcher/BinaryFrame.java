/*
 * Holds an ID3 frame as an id plus raw bytes, with Parcel support and value equality over both
 * fields.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BinaryFrame extends Id3Frame {
    public static final Parcelable.Creator<BinaryFrame> CREATOR = new ParcelCreator2(2);
    public final byte[] data;

    /**
     * Reads in the order writeToParcel writes, string first and then byte array; changing only one
     * side corrupts unparcelling.
     */
    public BinaryFrame(Parcel parcel) {
        super(parcel.readString());
        this.data = parcel.createByteArray();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeByteArray(this.data);
    }

    public BinaryFrame(String str, byte[] bArr) {
        super(str);
        this.data = bArr;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so an instance of another class never compares equal.
        if (obj != null && getClass() == obj.getClass()) {
            BinaryFrame binaryFrame = (BinaryFrame) obj;
            // The bytes are compared by content, not by array identity.
            if (this.id.equals(binaryFrame.id) && Arrays.equals(this.data, binaryFrame.data)) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The data part of the hash is content-based, which matches the Arrays.equals used in
        // equals.
        return Arrays.hashCode(this.data) + LauncherUtils2.hashStringCombine(527, 31, this.id);
    }
}
