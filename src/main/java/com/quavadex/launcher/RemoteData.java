/*
 * Parcelable contract whose three methods default to nothing: metadata and raw data return null,
 * and the callback is ignored.
 */
package com.quavadex.launcher;

import android.os.Parcelable;

public interface RemoteData extends Parcelable {
    default TrackFormat getMetadata() {
        return null;
    }

    default void setCallback(MediaMetadataBuilder callback) {
    }

    default byte[] getRawData() {
        return null;
    }
}
