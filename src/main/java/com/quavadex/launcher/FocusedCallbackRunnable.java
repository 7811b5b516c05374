/*
 * Runnable that calls the UiActionTask only if the view still has focus when it runs; both kind
 * values behave the same.
 */
package com.quavadex.launcher;

import android.view.View;

public final class FocusedCallbackRunnable implements Runnable {
    public final int kind;
    public final View target;
    public final UiActionTask listener;

    public FocusedCallbackRunnable(View view, UiActionTask uiActionTask, int i) {
        this.kind = i;
        this.target = view;
        this.listener = uiActionTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                final View target = this.target;
                final UiActionTask listener = this.listener;
                // Focus is tested when the runnable runs, not when it is posted, so if focus moved
                // in between, the action is dropped without notice.
                if (target.isFocused()) {
                    listener.execute();
                    return;
                }
                return;
            default:
                final View target2 = this.target;
                final UiActionTask listener2 = this.listener;
                if (target2.isFocused()) {
                    listener2.execute();
                    return;
                }
                return;
        }
    }
}
