package com.quavadex.launcher;

/**
 * Base of the SCTE-35 splice commands carried as stream metadata. Subclasses write their own
 * fields to a Parcel.
 */
public abstract class BaseParcelable implements RemoteData {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }
}
