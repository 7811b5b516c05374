/*
 * Handles the file manager's single-item actions chosen by kind, reporting failures with a toast
 * and returning Unit. Rename goes through a dialog and then rename, which changes the file on
 * disk, clears the selection and reloads the folder.
 */
package com.quavadex.launcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.io.File;

/**
 * Selection-bar actions on a single item: 0 opens the app, 1 opens its system app info, 2 renames
 * the file or folder, 3 offers the file to other apps ("Open with...").
 */
public final class ItemAction implements UnaryFunction {
    public final FileManagerActivity activity;
    public final FileItem item;
    public final int kind;

    public ItemAction(FileManagerActivity activity, FileItem item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object view) {
        FileManagerActivity fm = this.activity;
        switch (kind) {
            case 0: {
                String pkg = item.appPackageName;
                // A TV-launcher intent is tried first and the regular launch intent only when that
                // yields none; an item with no package name falls straight through to the toast.
                Intent launch = pkg != null ? fm.getPackageManager().getLeanbackLaunchIntentForPackage(pkg) : null;
                if (launch == null && pkg != null) {
                    launch = fm.getPackageManager().getLaunchIntentForPackage(pkg);
                }
                if (launch == null) {
                    Toast.makeText(fm, "This app cannot be opened", Toast.LENGTH_SHORT).show();
                } else {
                    fm.startActivity(launch);
                }
                break;
            }
            case 1: {
                Intent info = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", String.valueOf(item.appPackageName), null));
                // Starting the settings screen is wrapped because the system may have no activity
                // for this intent; any exception becomes a toast.
                try {
                    fm.startActivity(info);
                } catch (Exception e) {
                    Toast.makeText(fm, "App info is not available", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                EditText input = new EditText(fm);
                input.setText(item.name);
                input.setSingleLine(true);
                input.selectAll();
                // The entered text is trimmed before rename sees it, and Cancel only dismisses the
                // dialog.
                new AlertDialog.Builder(fm).setTitle("Rename").setView(input)
                        .setPositiveButton("Rename", (dialog, which) -> rename(input.getText().toString().trim()))
                        .setNegativeButton("Cancel", null).show();
                break;
            }
            default: {
                // Items the preview manager cannot map to a Uri stop here with a toast, before any
                // intent is built.
                Uri uri = fm.previewManager.toUri(item);
                if (uri == null) {
                    Toast.makeText(fm, "Cannot resolve file path", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent open = new Intent(Intent.ACTION_VIEW);
                open.setDataAndType(uri, item.mimeType != null ? item.mimeType : "*/*");
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    fm.startActivity(Intent.createChooser(open, "Open with..."));
                } catch (Exception e) {
                    Toast.makeText(fm, "No compatible application found to open this file", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Renames within the same folder; the renamed entry keeps focus after the reload. */
    private void rename(String newName) {
        FileManagerActivity fm = this.activity;
        // Empty names, names containing a slash (which would point into another folder) and
        // unchanged names are ignored silently, with no toast.
        if (newName.isEmpty() || newName.contains("/") || newName.equals(item.name)) {
            return;
        }
        File source = item.file;
        File target = new File(source.getParentFile(), newName);
        // Checking first gives a specific message when the name is taken, instead of the generic
        // rename failure below.
        if (target.exists()) {
            Toast.makeText(fm, "A file named " + newName + " already exists", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!source.renameTo(target)) {
            Toast.makeText(fm, "Rename failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selection is cleared and the selection UI reset to zero items before reloading,
        // since the old selection refers to the entry under its old name.
        fm.selectionManager.clearSelection();
        fm.updateSelectionUi(0);
        fm.pendingFocusName = newName;
        fm.showDirectory();
    }
}
