package com.quavadex.launcher;

/**
 * No MDBList API key is stored, so nothing was checked.
 */
public final class Empty extends AuthState {
    public static final Empty INSTANCE = new Empty();

    private Empty() {
        super(1);
    }

    @Override
    public final String toString() {
        return "Empty";
    }
}
