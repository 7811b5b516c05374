package com.quavadex.launcher;

import android.view.View;

/**
 * Click listener that runs a task; the kind only tells the creating sites apart.
 */
public final class IconClickListener implements View.OnClickListener {
    public final Task task;
    public final int kind;

    public IconClickListener(Task task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        task.execute();
    }
}
