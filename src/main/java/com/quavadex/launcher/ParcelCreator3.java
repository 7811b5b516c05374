package com.quavadex.launcher;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for several small parcelables, chosen by kind: 3 a result-receiver holder, 5 a
 * SpeedSegment, 8 an EmptyParcelable, 9 an EntryListParcel. Each reads what the class's
 * writeToParcel wrote.
 */
public final class ParcelCreator3 implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator3(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 3: {
                ParcelableBinderHolder holder = new ParcelableBinderHolder();
                IBinder binder = parcel.readStrongBinder();
                // A receiver from this process arrives as the stub object itself; one from another
                // process is kept as its proxy binder, so the holder hands on that receiver.
                if (binder instanceof IResultReceiver) {
                    holder.stub = (IResultReceiver) binder;
                } else if (binder != null) {
                    holder.stub = () -> binder;
                }
                return holder;
            }
            case 5: {
                long startTimeMs = parcel.readLong();
                long endTimeMs = parcel.readLong();
                int speedDivisor = parcel.readInt();
                return new SpeedSegment(speedDivisor, startTimeMs, endTimeMs);
            }
            case 8:
                return new EmptyParcelable();
            case 9:
                return new EntryListParcel(parcel);
            default:
                throw new IllegalStateException("Unknown parcel kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 3:
                return new ParcelableBinderHolder[size];
            case 5:
                return new SpeedSegment[size];
            case 8:
                return new EmptyParcelable[size];
            case 9:
                return new EntryListParcel[size];
            default:
                throw new IllegalStateException("Unknown parcel kind " + kind);
        }
    }
}
