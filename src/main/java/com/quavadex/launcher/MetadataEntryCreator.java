/*
 * Rebuilds metadata entries from a Parcel for the Parcelable framework, choosing what to build by
 * the kind fixed at construction. Both createFromParcel and newArray switch on that kind, and a
 * kind other than 4 makes either call throw IllegalArgumentException.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable.Creator for metadata entries, picked by kind. Kind 4 reads SlowMotionSegments, whose
 * parcel holds only the list of SpeedSegment written by writeList.
 */
public final class MetadataEntryCreator implements Parcelable.Creator {
    public final int kind;

    public MetadataEntryCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 4: {
                ArrayList segments = new ArrayList();
                // SpeedSegment's class loader is passed so that readList can resolve that class
                // while unparceling each element.
                in.readList(segments, SpeedSegment.class.getClassLoader());
                return new SlowMotionSegments(segments);
            }
            default:
                throw new IllegalArgumentException("Unknown metadata entry kind: " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 4:
                return new SlowMotionSegments[size];
            default:
                throw new IllegalArgumentException("Unknown metadata entry kind: " + kind);
        }
    }
}
