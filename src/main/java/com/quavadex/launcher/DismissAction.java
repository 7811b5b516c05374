/*
 * Popup-window dismiss listener with two behaviours, chosen by kind, which each constructor fixes.
 * Kind 0 stops a DeviceServer unless a transfer is still running, forgets the activity's popup and
 * gives focus back to a view. Kind 1 hands a set of ids to the activity for staging at most once,
 * using a shared DismissState flag.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class DismissAction implements PopupWindow.OnDismissListener {
    /**
     * 0 from the DeviceServer constructor, 1 from the DismissState constructor; it decides how
     * target and payload are cast.
     */
    public final int kind;
    public final Object target;
    public final MainActivity activity;
    public final Object payload;

    public DismissAction(DeviceServer scanner, MainActivity activity, View focusTarget) {
        this.kind = 0;
        this.target = scanner;
        this.activity = activity;
        this.payload = focusTarget;
    }

    @Override
    public final void onDismiss() {
        switch (this.kind) {
            case 0: {
                DeviceServer scanner = (DeviceServer) this.target;
                MainActivity activity = this.activity;
                View dpad = (View) this.payload;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;

                // Leaves the server running while a transfer is active, so closing the popup does
                // not cut the transfer off.
                if (!scanner.transferActive.get()) {
                    scanner.stopServer();
                }

                // Forgets the popup before focus moves, so the activity no longer refers to a
                // window that is closed.
                activity.popupWindow = null;
                dpad.requestFocus();
                return;
            }
            default: {
                DismissState status = (DismissState) this.target;
                Collection aliveStartIds = (LinkedHashSet) this.payload;
                MainActivity activity = this.activity;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // status.value works as a once-only flag: after the first staging, later dismisses
                // that share the same DismissState do nothing. An empty set stages nothing and
                // leaves the flag false.
                if (!status.value && !aliveStartIds.isEmpty()) {
                    status.value = true;
                    activity.stageItems(CollectionUtils.toList(aliveStartIds));
                }
                return;
            }
        }
    }

    /**
     * Builds the kind 1 listener; the set is kept by reference, so ids added to it before
     * dismissal are included.
     */
    public DismissAction(DismissState status, LinkedHashSet aliveStartIds, MainActivity activity) {
        this.kind = 1;
        this.target = status;
        this.payload = aliveStartIds;
        this.activity = activity;
    }
}
