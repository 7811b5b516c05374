package com.quavadex.launcher;

/**
 * Which dialog DeviceUtils.showDialog builds; the kind picks it.
 */
public final class DialogSpec {
    public final int kind;

    public DialogSpec(int kind) {
        this.kind = kind;
    }
}
