package com.quavadex.launcher;

import android.content.DialogInterface;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

/**
 * A file-manager dialog dismissed with Back or an outside touch: like its Cancel button, the
 * current folder is reloaded, which gives focus back to the list.
 */
public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final FileManagerActivity activity;
    public final int kind;

    public CancelDismissListener(FileManagerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showDirectory();
    }
}
