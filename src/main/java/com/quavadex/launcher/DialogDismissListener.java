/*
 * Clears MainActivity's dialog state when a dialog closes, but only when that dialog is still the
 * activity's active one.
 */
package com.quavadex.launcher;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(MainActivity mainActivity, Dialog dialog) {
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        // A late dismiss of an older dialog, after a newer one became active, must not wipe the
        // newer dialog's state.
        if (mainActivity.activeDialog != this.dialog) {
            return;
        }
        mainActivity.activeDialog = null;
        // The three fields return to their idle values of 0, 0 and -1.
        mainActivity.dimOptionIndex = 0;
        mainActivity.currentStep = 0;
        mainActivity.selectedIndex = -1;
    }
}
