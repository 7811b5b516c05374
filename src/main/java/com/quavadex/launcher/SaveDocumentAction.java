package com.quavadex.launcher;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.io.File;

/**
 * "Save here" of a create-document request: makes an empty file with the requested name in the
 * folder being shown and hands its Uri back to the caller, which then writes the content.
 */
public final class SaveDocumentAction implements UnaryFunction {
    public final FileManagerActivity activity;
    public final String fileName;
    public final int kind;

    public SaveDocumentAction(FileManagerActivity activity, String fileName, int kind) {
        this.activity = activity;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object view) {
        File target = new File(activity.currentDir, fileName);
        try {
            if (!target.exists() && !target.createNewFile()) {
                Toast.makeText(activity, "Cannot create " + fileName, Toast.LENGTH_SHORT).show();
                return kotlin.Unit.INSTANCE;
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Cannot create " + fileName + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return kotlin.Unit.INSTANCE;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(target));
        // Read and write permission for the returned Uri.
        result.addFlags(3);
        activity.setResult(-1, result);
        activity.finish();
        return kotlin.Unit.INSTANCE;
    }
}
