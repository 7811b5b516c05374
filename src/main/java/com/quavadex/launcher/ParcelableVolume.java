package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a scrolling view: the superclass state, then the scroll position (volume).
 */
public final class ParcelableVolume extends BaseSavedState {
    public static final Parcelable.Creator<ParcelableVolume> CREATOR = new ParcelCreator2(25);
    public int volume;

    public ParcelableVolume(Parcel in) {
        super(in, null);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.volume);
    }
}
