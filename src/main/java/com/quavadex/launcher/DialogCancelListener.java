package com.quavadex.launcher;

import android.app.Dialog;

/**
 * Row action of a dialog's Cancel entry: dismisses the dialog. kind tells the dialogs apart
 * (0 Simkl sign-in choice, 1 update download, 2 Simkl client-id help); all of them just close.
 */
public final class DialogCancelListener implements kotlin.jvm.functions.Function0 {
    public final Dialog dialog;
    public final int kind;

    public DialogCancelListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.dialog.dismiss();
        return kotlin.Unit.INSTANCE;
    }
}
