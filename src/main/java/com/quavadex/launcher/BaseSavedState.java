package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for saved view state that keeps the state of the superclass.
 */
public abstract class BaseSavedState implements Parcelable {
    /**
     * Marks "no superclass state". Fields store it as null, and a null parcel entry is restored as
     * this object.
     */
    public static final Placeholder EMPTY_STATE = new Placeholder();

    /**
     * Constructor used to make the EMPTY_STATE singleton
     */
    public BaseSavedState() {
        superState = null;
    }

    public final Parcelable superState;

    /**
     * Constructor called by derived classes when creating their {@link BaseSavedState} instances
     *
     * @param superState The state of the superclass of this view
     */
    public BaseSavedState(Parcelable superState) {
        // Null is rejected: after the report, throw null raises NullPointerException.
        if (superState == null) {
            MultiModeHandler.reportNullArgument("superState must not be null");
            throw null;
        }
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    /**
     * Constructor used when reading from a parcel. Reads the state of the superclass.
     * @param source parcel to read from
     * @param loader {@link ClassLoader} to pass to {@link Parcel#readParcelable(ClassLoader)}
     *               for reading your state.
     */
    public BaseSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        // A null parcel entry becomes EMPTY_STATE, so writing a null superState and reading it
        // back yields EMPTY_STATE, not null.
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes the state of the superclass.
     *
     * @param out   The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.superState, flags);
    }

    /**
     * Standard creator object using an instance of this class
     */
    public static final Parcelable.Creator<BaseSavedState> CREATOR =
            new ParcelCreator(0);

}
