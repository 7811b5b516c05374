package com.quavadex.launcher;

/**
 * Status handed to a SofaDrop render callback: 2 means a fresh wallpaper was published and can be
 * shown, 18 means there was nothing cached to render.
 */
public final class EngineMessage {
    public final int code;

    public EngineMessage(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        return "EngineMessage(code=" + this.code + ")";
    }
}
