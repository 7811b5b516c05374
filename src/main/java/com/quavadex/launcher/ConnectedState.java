/*
 * Value object for the connected auth state: equality and hashing depend on the user name alone,
 * plus the constant limit shown in toString.
 */
package com.quavadex.launcher;

/**
 * Signed-in state with the account's user name and a fixed daily limit of 1000.
 */
public final class ConnectedState extends AuthState {
    public final String username;

    public ConnectedState(final String username) {
        super(0);
        this.username = username;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ConnectedState) {
            final ConnectedState other = (ConnectedState)o;
            if (username.equals(other.username)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final int hash = username.hashCode() * 31;
        // The limit is constant, so it adds the same amount to every hash and never tells two
        // instances apart. username must be non-null here and in equals.
        return Integer.hashCode(1000) + hash;
    }

    @Override
    public final String toString() {
        return StringHelper.wrap("Connected(username=", username, ", dailyLimit=1000)");
    }
}
