/*
 * Shared singleton StatusValue whose string form is the text Active.
 */
package com.quavadex.launcher;

public final class ActiveStatus implements StatusValue {
    public static final ActiveStatus INSTANCE = new ActiveStatus();

    @Override
    public final String toString() {
        return "Active";
    }
}
