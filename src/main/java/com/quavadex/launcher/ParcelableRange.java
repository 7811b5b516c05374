package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved list anchor: start and end positions and whether the range is inclusive (a layout from
 * the end). Parcel layout: start, end, then 1 or 0 for inclusive.
 */
public final class ParcelableRange implements Parcelable {
    public static final Parcelable.Creator<ParcelableRange> CREATOR = new ParcelCreator2(13);
    public int start;
    public int end;
    public boolean inclusive;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.start);
        out.writeInt(this.end);
        out.writeInt(this.inclusive ? 1 : 0);
    }
}
