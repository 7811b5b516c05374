/*
 * Holds one ID3 internal frame as three strings and round-trips them through a Parcel, with the
 * Parcel constructor reading in the same order writeToParcel writes. Equality and hashing cover
 * all three strings, and the fixed id "----" is passed to the Id3Frame base.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * ID3 internal frame ("----"): a domain, a name and a text value, e.g. the iTunes gapless data
 * (domain "com.apple.iTunes", name "iTunSMPB"). Parcel layout: domain, name, value.
 */
public final class InternalFrame extends Id3Frame {
    public static final Parcelable.Creator<InternalFrame> CREATOR = new ParcelCreator2(12);
    public final String domain;
    public final String name;
    public final String value;

    public InternalFrame(String domain, String name, String value) {
        super("----");
        this.domain = domain;
        this.name = name;
        this.value = value;
    }

    /**
     * Reads domain, name, value in that order; changing the order in writeToParcel without
     * changing it here would swap the fields when a frame is rebuilt.
     */
    public InternalFrame(Parcel in) {
        super("----");
        this.domain = in.readString();
        this.name = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.domain);
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps a frame equal only to objects of
        // exactly this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InternalFrame other = (InternalFrame) obj;
        return Objects.equals(this.name, other.name) && Objects.equals(this.domain, other.domain) && Objects.equals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.domain, this.name, this.value);
    }

    @Override
    public String toString() {
        return this.id + ": domain=" + this.domain + ", name=" + this.name + ", value=" + this.value;
    }
}
