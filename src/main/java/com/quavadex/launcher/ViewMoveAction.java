/*
 * Runs one of two actions on a view for MainActivity, chosen by kind. Kind 0 starts moving the
 * view's parent group. Any other kind starts editing the view itself.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewMoveAction implements Task {
    public final int kind;
    public final MainActivity activity;
    public final View view;

    public ViewMoveAction(MainActivity mainActivity, View view, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.view = view;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                View view = this.view;
                // allAppsOpen is set first and stays set even when the parent is not a ViewGroup.
                // In that case container keeps its old value and no hint appears.
                mainActivity.allAppsOpen = true;
                ViewParent parent = view.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    mainActivity.container = viewGroup;
                    // The chosen group is dimmed to half opacity, and the moving hint is shown as
                    // a toast.
                    viewGroup.setAlpha(0.5f);
                    FilterModeKt.showToastResource(mainActivity, R.string.moving_hint, mainActivity, 0);
                }
                return Unit.INSTANCE;
            default:
                MainActivity mainActivity2 = this.activity;
                View view2 = this.view;
                mainActivity2.startEditing(view2, true);
                return Unit.INSTANCE;
        }
    }
}
