/*
 * Deferred action that opens MainActivity's remove-photo dialog for a stored list when invoked.
 * Every mode takes the same path, calling showRemovePhotoDialog with the list and returning
 * Unit.INSTANCE, so mode does not change behaviour.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import java.util.ArrayList;

public final class ListUpdateTask implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final MainActivity activity;
    public final ArrayList list;
    /**
     * The list is kept by reference, so changes made to it before invoke are seen by the dialog.
     */
    public ListUpdateTask(final MainActivity activity, final ArrayList list, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                final MainActivity activity = this.activity;
                final ArrayList list = this.list;
                final boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                activity.showRemovePhotoDialog(list);
                // Unit.INSTANCE is returned because Function0's invoke must produce a value;
                // Kotlin callers read it as no result.
                return Unit.INSTANCE;
            }
            case 1: {
                final MainActivity activity = this.activity;
                final ArrayList list = this.list;
                final boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                activity.showRemovePhotoDialog(list);
                return Unit.INSTANCE;
            }
            default: {
                final MainActivity activity = this.activity;
                final ArrayList list = this.list;
                final boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                activity.showRemovePhotoDialog(list);
                return Unit.INSTANCE;
            }
        }
    }
}
