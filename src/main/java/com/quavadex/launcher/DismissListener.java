/*
 * Sets a shared Kotlin BooleanRef to true when the dialog is dismissed, so any code holding the
 * same ref can later check whether dismissal happened.
 */
package com.quavadex.launcher;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final kotlin.jvm.internal.Ref.BooleanRef state;

    public DismissListener(kotlin.jvm.internal.Ref.BooleanRef state) {
        this.state = state;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface it) {
        kotlin.jvm.internal.Ref.BooleanRef state = this.state;
        state.element = true;
    }
}
