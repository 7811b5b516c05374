/*
 * Receives IMediaControllerCallback binder calls and unmarshals each one's arguments from the
 * Parcel. The callback reference is created empty and the field is final, so every branch that
 * checks it finds null and returns true. Codes 2 and 4 to 8 throw AssertionError, the interface
 * query code replies with the descriptor, and unknown codes go to Binder's default handling.
 */
package com.quavadex.launcher;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public final class MediaControllerCallbackStub extends Binder implements IInterface {
    /**
     * Held weakly and built around null; being final, its get() returns null in every branch
     * below.
     */
    public final WeakReference callbackRef;

    public MediaControllerCallbackStub() {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, "android.support.v4.media.session.IMediaControllerCallback");
        this.callbackRef = new WeakReference(null);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION carry the interface
        // token; enforceInterface throws SecurityException when it does not match.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
        }
        switch (code) {
            case 1:
                // Arguments are read off the parcel before the reference check, in the order the
                // caller wrote them.
                data.readString();
                Bundle bundle = (Bundle) DeviceUtils.readTypedObject(data, Bundle.CREATOR);
                if (this.callbackRef.get() == null) {
                    break;
                } else {
                    Unreachable.fail();
                    return false;
                }
            case 2:
                // Code 2 is rejected without reading any arguments.
                throw new AssertionError();
            case 3:
                PlaybackStateCompat playbackStateCompat = (PlaybackStateCompat) DeviceUtils.readTypedObject(data, PlaybackStateCompat.CREATOR);
                if (this.callbackRef.get() == null) {
                    break;
                } else {
                    Unreachable.fail();
                    return false;
                }
            case 4:
                MediaMetadataCompat mediaMetadataCompat = (MediaMetadataCompat) DeviceUtils.readTypedObject(data, MediaMetadataCompat.CREATOR);
                // Codes 4 to 8 read their single argument and then throw AssertionError.
                throw new AssertionError();
            case 5:
                data.createTypedArrayList(MediaSessionCompat.QueueItem.CREATOR);
                throw new AssertionError();
            case 6:
                CharSequence charSequence = (CharSequence) DeviceUtils.readTypedObject(data, TextUtils.CHAR_SEQUENCE_CREATOR);
                throw new AssertionError();
            case 7:
                Bundle bundle2 = (Bundle) DeviceUtils.readTypedObject(data, Bundle.CREATOR);
                throw new AssertionError();
            case 8:
                ParcelableVolumeInfo parcelableVolumeInfo = (ParcelableVolumeInfo) DeviceUtils.readTypedObject(data, ParcelableVolumeInfo.CREATOR);
                throw new AssertionError();
            case 9:
                data.readInt();
                if (this.callbackRef.get() == null) {
                    break;
                } else {
                    Unreachable.fail();
                    return false;
                }
            case 10:
                // Code 10 reads its int and reports success without checking the reference.
                data.readInt();
                break;
            case 11:
                data.readInt();
                if (this.callbackRef.get() == null) {
                    break;
                } else {
                    Unreachable.fail();
                    return false;
                }
            case 12:
                data.readInt();
                if (this.callbackRef.get() == null) {
                    break;
                } else {
                    Unreachable.fail();
                    return false;
                }
            case 13:
                if (this.callbackRef.get() == null) {
                    break;
                } else {
                    Unreachable.fail();
                    return false;
                }
            // IBinder.INTERFACE_TRANSACTION: the reply carries the descriptor so the remote side
            // can identify the interface.
            case 1598968902:
                reply.writeString("android.support.v4.media.session.IMediaControllerCallback");
                return true;
            default:
                // Codes outside this interface fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
        // Each code that breaks out of the switch reports the transaction as handled.
        return true;
    }
}
