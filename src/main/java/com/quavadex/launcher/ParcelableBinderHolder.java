/*
 * Parcelable whose parcel form is a binder: writing it creates a single result-receiver stub on
 * first use, and that stub delivers results to onResult.
 */
package com.quavadex.launcher;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBinderHolder implements Parcelable {
    public static final Parcelable.Creator<ParcelableBinderHolder> CREATOR = new ParcelCreator3(3);
    public IResultReceiver stub;

    /**
     * Empty by default; subclasses override this to receive results.
     */
    public void onResult(int resultCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Synchronized so concurrent writes create one stub, and every parcel written from this
        // object carries the same binder.
        synchronized (this) {
            if (this.stub == null) {
                this.stub = new ResultReceiverStub(this);
            }
            parcel.writeStrongBinder(this.stub.asBinder());
        }
    }
}
