package com.quavadex.launcher;

import android.view.View;

/**
 * Posted to move focus onto a view once the window has been laid out. The kind only tells the
 * posting sites apart.
 */
public final class FocusRequester implements Runnable {
    public final View view;
    public final int kind;

    public FocusRequester(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        view.requestFocus();
    }
}
