/*
 * A click listener that ignores every click.
 */
package com.quavadex.launcher;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Intentionally does nothing.
    }
}
