/*
 * Answers every query with the picture files found by walking the primary storage, whatever the
 * uri, and keeps inserted entries only in a list; unlike the platform's media store, nothing is
 * kept in a database.
 */
package com.quavadex.launcher.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the system's media store (authority media), images only: every picture file (png, jpg, webp) on the
 * primary storage (DeviceStorage's made-up files), each in the bucket of its folder (bucket_id is the hash of the
 * folder's lower-cased path, as the system computes it). A "bucket_id = ?" selection keeps one folder's pictures.
 * Inserts: an entry's file lives on the primary storage under its RELATIVE_PATH and DISPLAY_NAME, writes go to that
 * file, and publishing it (IS_PENDING 0) prints where it is.
 */
public final class MediaStoreProvider extends ContentProvider {

    private final List<File> files = new ArrayList<>();

    /** Registers the stand-in under the media store's authority. */
    public static void install() {
        org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> pictures = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), pictures);
        for (int i = 0; i < pictures.size(); i++) {
            File file = pictures.get(i);
            String bucket = String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            if (selection != null && selection.startsWith(MediaStore.Images.Media.BUCKET_ID) && !bucket.equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    // The id is the file's place in this scan, so it can shift between queries and
                    // differs from the ids insert returns, unlike the platform's stable row ids.
                    case MediaStore.Images.Media._ID: row[c] = (long) i + 1; break;
                    case MediaStore.Images.Media.DATA: row[c] = file.getAbsolutePath(); break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[c] = file.getName(); break;
                    case MediaStore.Images.Media.BUCKET_ID: row[c] = bucket; break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = file.getParentFile().getName(); break;
                    default: break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> pictures) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, pictures);
            } else if (f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|webp)")) {
                pictures.add(f);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports no rows, unlike the platform.
        return 0;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File dir = new File(Environment.getExternalStorageDirectory(), folder == null ? Environment.DIRECTORY_PICTURES : folder);
        dir.mkdirs();
        files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Integer pending = values.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        if (pending != null && pending == 0) {
            File f = files.get((int) ContentUris.parseId(uri) - 1);
            System.out.println("   media saved: " + f.getPath() + " (" + f.length() + " bytes)");
        }
        return 1;
    }
}
