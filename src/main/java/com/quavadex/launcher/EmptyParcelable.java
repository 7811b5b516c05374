/*
 * Defines a parcelable with no fields, so writing it adds nothing to the parcel; its CREATOR is a
 * ParcelCreator3 built with the argument 8.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmptyParcelable extends BaseParcelable {
    public static final Parcelable.Creator<EmptyParcelable> CREATOR = new ParcelCreator3(8);

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
    }
}
