/*
 * Runnable that requests focus on its view when run; every kind, 0 to 2 and any other value, does
 * the same thing.
 */
package com.quavadex.launcher;

import android.view.View;

public final class ViewFocusTask implements Runnable {
    /**
     * Has no effect on behaviour, since every branch of run() is identical.
     */
    public final int kind;
    public final View view;

    public ViewFocusTask(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        int i = this.kind;
        View view = this.view;
        switch (i) {
            case 0:
                view.requestFocus();
                return;
            case 1:
                view.requestFocus();
                return;
            case 2:
                view.requestFocus();
                return;
            default:
                view.requestFocus();
                return;
        }
    }
}
