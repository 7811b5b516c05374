package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

/**
 * Keys on the Sort button, the first button of the header row: Left leaves the header for the
 * sidebar item of the current view, Down goes into the list. Other keys keep default handling.
 */
public final class SortKeyListener implements View.OnKeyListener {
    public final FileManagerActivity activity;
    public final int kind;

    public SortKeyListener(FileManagerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            new FileManagerAction(activity, 3).execute();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !activity.currentItems.isEmpty()) {
            activity.showSelectionFocus();
            return true;
        }
        return false;
    }
}
