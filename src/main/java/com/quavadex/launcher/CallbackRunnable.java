package com.quavadex.launcher;

/**
 * Posted to the main thread to hand a SofaDrop render callback an EngineMessage with the given
 * code (2: the current wallpaper was published).
 */
public final class CallbackRunnable implements Runnable {
    public final UnaryFunction callback;
    public final int code;

    public CallbackRunnable(UnaryFunction callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        this.callback.invoke(new EngineMessage(this.code));
    }
}
