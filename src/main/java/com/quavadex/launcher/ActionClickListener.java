/*
 * Routes a click to one of two actions chosen by type. Type 0 treats target as MainActivity and
 * selects the catalog at position. Any other type treats target as a SettingsOptionAdapter,
 * applies the option at position and then dismisses. Type, target and position are fixed at
 * construction, so each listener instance serves a single item.
 */
package com.quavadex.launcher;

import android.view.View;
import android.view.ViewGroup;

import androidx.media3.ui.PlayerControlView;

public final class ActionClickListener implements View.OnClickListener {
        public final int type;
        public final Object target;
        public final int position;

        public ActionClickListener(int pos, int type, Object target) {
            this.type = type;
            this.target = target;
            this.position = pos;
        }

        @Override public final void onClick(View v) {
            int type = this.type;
            int position = this.position;
            Object target = this.target;
            // Only type 0 gets its own branch; every other value falls to the settings branch, so
            // a non-zero type with a MainActivity target fails with ClassCastException.
            switch(type) {
                case 0:
                    MainActivity activity = (MainActivity) target;
                    // The index is stored before rebuilding so that rebuildCatalogRow and
                    // updateDetailsPanel both read the new selection.
                    activity.selectedCatalogIndex = position;
                    activity.rebuildCatalogRow();
                    activity.updateDetailsPanel();
                    ViewGroup postersRow = activity.catalogPostersRow;
                    ViewGroup firstGroup = null;
                    if (postersRow == null) {
                        // The throw after the helper makes sure this branch never goes on past a
                        // null row.
                        ObjectUtils.throwUninitialized("catalogPostersRow");
                        throw null;
                    }

                    // Focus goes to the first child of the rebuilt row's first child. If either
                    // level is missing, or the first child is not a ViewGroup, the focus request
                    // is skipped.
                    View firstChild = postersRow.getChildAt(0);
                    if (firstChild != null) {
                        if (firstChild instanceof ViewGroup) {
                            firstGroup = (ViewGroup) firstChild;
                        }
                        if (firstGroup != null) {
                            View focusTarget = firstGroup.getChildAt(0);
                            if (focusTarget != null) {
                                focusTarget.requestFocus();
                            }
                        }
                    }

                    return;
                default:
                    SettingsOptionAdapter adapter = (SettingsOptionAdapter) target;
                    PlayerControlView controlView = adapter.playerControlView;
                    // Picking the option that is already selected skips the update, but the
                    // dismiss below still runs.
                    if (position != adapter.selectedIndex) {
                        PlayerControlView.a(controlView, adapter.values[position]);
                    }
                    controlView.k.dismiss();
                    return;
            }
        }
    }
