package com.quavadex.launcher.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system's media provider (authority "media"), inserts of files only: an entry's file lives on
 * the primary storage under its RELATIVE_PATH and DISPLAY_NAME, writes go to that file, and publishing it
 * (IS_PENDING 0) prints where it is.
 */
public final class MediaStoreProvider extends ContentProvider {

    private final List<File> files = new ArrayList<>();

    /** Registers the stand-in under the media provider's authority. */
    public static void install() {
        org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
