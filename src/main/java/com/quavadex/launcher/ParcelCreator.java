/*
 * Parcelable creator for two saved-state types, covering both the plain and the class-loader read;
 * the same kind also picks the array type that newArray builds.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator whose result depends on kind: 0 yields BaseSavedState.EMPTY_STATE, any other value builds a
 * ClassLoaderSavedState from the parcel.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (kind) {
            case 0: {
                BaseSavedState state;
                // Kind 0 reads one parcelable and accepts only null; a non-null superState is
                // passed to MultiModeHandler.fail with a message, and null is returned if that
                // call returns.
                if (parcel.readParcelable(classLoader) == null) {
                    state = BaseSavedState.EMPTY_STATE;
                } else {
                    MultiModeHandler.fail("superState must be null");
                    state = null;
                }
                return state;
            }
            default:
                return new ClassLoaderSavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new BaseSavedState[size];
            default:
                // newArray follows the same kind split as createFromParcel, so arrays match the
                // objects created.
                return new ClassLoaderSavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The overload without a loader mirrors the one above but reads with a null class loader.
        BaseSavedState state = null;
        switch (kind) {
            case 0:
                if (parcel.readParcelable(null) == null) {
                    state = BaseSavedState.EMPTY_STATE;
                } else {
                    MultiModeHandler.fail("superState must be null");
                }
                return state;
            default:
                return new ClassLoaderSavedState(parcel, null);
        }
    }
}
