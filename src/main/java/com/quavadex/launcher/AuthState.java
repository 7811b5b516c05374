package com.quavadex.launcher;

/**
 * Result of checking the stored MDBList API key: Empty (no key), ErrorState (the key was refused
 * or the check failed) or ConnectedState (the account name). kind is 0 for a checked key and 1
 * for no key.
 */
public abstract class AuthState {
    public final int kind;

    protected AuthState(int kind) {
        this.kind = kind;
    }
}
