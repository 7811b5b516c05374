/*
 * Holds an array of RemoteData entries together with one presentation time, and moves both through
 * a Parcel. The parcel constructor and writeToParcel share a layout: count, entries, then time.
 * The append methods never change an instance; they return this or a new instance. Without a given
 * time, a sentinel value is stored, and toString omits it.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public final class MetadataEntries implements Parcelable {
    public static final Parcelable.Creator<MetadataEntries> CREATOR = new ParcelCreator2(20);
    public final long presentationTimeUs;
    public final RemoteData[] entries;

    public MetadataEntries(Parcel source) {
        // The leading int sizes the array, and each slot is then filled in order before the
        // trailing time is read.
        this.entries = new RemoteData[source.readInt()];
        int i = 0;
        while (true) {
            RemoteData[] currentEntries = this.entries;
            if (i < currentEntries.length) {
                currentEntries[i] = (RemoteData) source.readParcelable(RemoteData.class.getClassLoader());
                i++;
            } else {
                this.presentationTimeUs = source.readLong();
                return;
            }
        }
    }

    /**
     * An empty argument returns this unchanged. Otherwise the array is grown and the new entries
     * go after the old ones: 2 existing plus 3 new give 5, with the new ones at 2 to 4. The result
     * keeps this instance's time.
     */
    public final MetadataEntries appendEntries(RemoteData... moreEntries) {
        if (moreEntries.length == 0) {
            return this;
        }
        RemoteData[] currentEntries = this.entries;
        int i = Util3.SDK_INT;
        RemoteData[] combined = (RemoteData[]) Arrays.copyOf(currentEntries, currentEntries.length + moreEntries.length);
        System.arraycopy(moreEntries, 0, combined, currentEntries.length, moreEntries.length);
        return new MetadataEntries(this.presentationTimeUs, combined);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Only other's entries are appended; its presentation time is dropped.
     */
    public final MetadataEntries appendAll(MetadataEntries other) {
        if (other == null) {
            return this;
        }
        return appendEntries(other.entries);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || MetadataEntries.class != object.getClass()) {
            return false;
        }
        MetadataEntries other = (MetadataEntries) object;
        // Arrays.equals compares entries element by element, so order matters.
        return Arrays.equals(this.entries, other.entries) && this.presentationTimeUs == other.presentationTimeUs;
    }

    @Override
    public final int hashCode() {
        // Both fields feed the hash, matching the fields equals compares.
        return StreamUtils.longHash(this.presentationTimeUs) + (Arrays.hashCode(this.entries) * 31);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("entries=").append(Arrays.toString(this.entries));
        long timeUs = this.presentationTimeUs;
        // The sentinel time prints nothing, so default-timed instances show only their entries.
        return builder.append(timeUs == -9223372036854775807L ? "" : ", presentationTimeUs=" + timeUs).toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        RemoteData[] currentEntries = this.entries;
        parcel.writeInt(currentEntries.length);
        for (RemoteData remoteData : currentEntries) {
            parcel.writeParcelable(remoteData, 0);
        }
        parcel.writeLong(this.presentationTimeUs);
    }

    /**
     * The list is converted to an array and takes the sentinel time through the varargs
     * constructor.
     */
    public MetadataEntries(List list) {
        this((RemoteData[]) list.toArray(new RemoteData[0]));
    }

    /**
     * This is the sentinel that toString leaves out.
     */
    public MetadataEntries(RemoteData... entries) {
        this(-9223372036854775807L, entries);
    }

    public MetadataEntries(long presentationTimeUs, RemoteData... entries) {
        this.presentationTimeUs = presentationTimeUs;
        this.entries = entries;
    }
}
