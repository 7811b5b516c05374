package com.quavadex.launcher;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final DismissState state;

    public DismissListener(DismissState state) {
        this.state = state;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface it) {
        DismissState state = this.state;
        // Any dismissal sets the flag; the dialog argument is not used.
        state.value = true;
    }
}
