/*
 * Receives a result that another process sends over Binder and passes it to the holder given at
 * construction. Transaction FIRST_CALL_TRANSACTION carries an int result code, then an int flag
 * and, only when that flag is nonzero, a Bundle. An interface query is answered with DESCRIPTOR,
 * and any other code goes to Binder's default handling.
 */
package com.quavadex.launcher;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder that another process calls to send a result (code 1: result code and optional bundle)
 * to the holder it was made for.
 */
public final class ResultReceiverStub extends Binder implements IResultReceiver {
    public final ParcelableBinderHolder holder;

    public ResultReceiverStub(ParcelableBinderHolder holder) {
        this.holder = holder;
        // Registering this object as the local interface lets a caller in the same process get it
        // back directly.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code == FIRST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
            int resultCode = data.readInt();
            // A zero flag means the sender wrote no bundle, so the holder gets null.
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            this.holder.onResult(resultCode, resultData);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
