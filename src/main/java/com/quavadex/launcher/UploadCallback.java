package com.quavadex.launcher;

import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Called by the phone-upload server (StorageHelper) with each uploaded file (kind 2: a
 * wallpaper). The file is copied into the wallpapers folder under a new name, chosen as the wallpaper, and the status
 * label tells that it arrived.
 */
public final class UploadCallback implements UnaryFunction, FileCallback {
    public final File targetDir;
    public final MainActivity activity;
    public final TextView statusLabel;
    public final int kind;

    public UploadCallback(File targetDir, MainActivity activity, TextView statusLabel, int kind) {
        this.targetDir = targetDir;
        this.activity = activity;
        this.statusLabel = statusLabel;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object uploaded) {
        return uploaded instanceof File ? apply((File) uploaded) : null;
    }

    /** Stores one uploaded photo; returns its saved file name, or null when it could not be copied. */
    @Override
    public final String apply(File source) {
        // Only a file that decodes as a picture is kept; null makes the server answer 415.
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(source.getPath(), bounds);
        if (bounds.outWidth <= 0) {
            return null;
        }
        targetDir.mkdirs();
        final File target = new File(targetDir, "upload_" + System.currentTimeMillis() + ".jpg");
        boolean copied;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            copied = true;
        } catch (Exception e) {
            copied = false;
            target.delete();
        }
        if (copied) {
            // TransferTask 15 makes it the wallpaper and says the photo was added.
            activity.mainHandler.post(new TransferTask(activity, target, statusLabel, 15));
            return target.getName();
        }
        activity.mainHandler.post(() -> statusLabel.setText(activity.getString(R.string.upload_failed)));
        return null;
    }
}
