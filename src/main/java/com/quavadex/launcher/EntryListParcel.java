/*
 * Parcels an unmodifiable list of TrackSnapshot entries. writeToParcel writes the count, then each
 * snapshot's fields in a fixed order, including a nested count followed by index and timestamp
 * pairs. The Parcel constructor reads the count and lets TrackSnapshot's own Parcel constructor
 * read each entry, so both sides must use the same field order.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EntryListParcel extends BaseParcelable {
    public static final Parcelable.Creator<EntryListParcel> CREATOR = new ParcelCreator3(9);
    public final List entries;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        List<TrackSnapshot> list = this.entries;
        int size = list.size();
        parcel.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            TrackSnapshot trackSnapshot = list.get(i2);
            parcel.writeLong(trackSnapshot.position);
            // Booleans travel as a single byte, 1 for true and 0 for false.
            parcel.writeByte(trackSnapshot.paused ? (byte) 1 : (byte) 0);
            parcel.writeByte(trackSnapshot.muted ? (byte) 1 : (byte) 0);
            parcel.writeByte(trackSnapshot.looping ? (byte) 1 : (byte) 0);
            List<IndexedTimestamp> list2 = trackSnapshot.entries;
            int size2 = list2.size();
            // The nested count is written first so the reader knows how many index and timestamp
            // pairs follow.
            parcel.writeInt(size2);
            for (int i3 = 0; i3 < size2; i3++) {
                IndexedTimestamp indexedTimestamp = list2.get(i3);
                parcel.writeInt(indexedTimestamp.index);
                parcel.writeLong(indexedTimestamp.timestamp);
            }
            parcel.writeLong(trackSnapshot.duration);
            parcel.writeByte(trackSnapshot.active ? (byte) 1 : (byte) 0);
            parcel.writeLong(trackSnapshot.bufferedUntil);
            parcel.writeInt(trackSnapshot.width);
            parcel.writeInt(trackSnapshot.height);
            parcel.writeInt(trackSnapshot.bitrate);
        }
    }

    public EntryListParcel(Parcel parcel) {
        int readInt = parcel.readInt();
        // The list is presized from the read count; a negative count makes the ArrayList
        // constructor throw IllegalArgumentException.
        ArrayList arrayList2 = new ArrayList(readInt);
        for (int i = 0; i < readInt; i++) {
            arrayList2.add(new TrackSnapshot(parcel));
        }
        this.entries = Collections.unmodifiableList(arrayList2);
    }

    public EntryListParcel(ArrayList arrayList) {
        // unmodifiableList is a view, so later changes to the passed ArrayList still show through
        // entries.
        this.entries = Collections.unmodifiableList(arrayList);
    }
}
