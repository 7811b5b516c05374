package com.quavadex.launcher;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.util.LinkedHashSet;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

/**
 * Small holders told apart by how they are built:
 * - (10, byte): the file manager's selection, an ordered set of FileItems whose listener is
 *   invoked with the new count after each change;
 * - (activity): the file manager's preview helper, a bitmap cache plus shareable content Uris
 *   for files;
 * - (12, char) and the other (kind, char) forms: a format holder a renderer reads a sample's
 *   format into.
 */
public final class SelectionManager {

    public static final String FILE_PROVIDER_AUTHORITY = "com.quavadex.launcher.fileprovider";

    public final int kind;
    /** Selection: the selected items in selection order. */
    public final LinkedHashSet<Object> selectedItems;
    /** Selection: invoked with the selected count (an Integer) after each change. */
    public Object listener;
    /** Preview: the thumbnail cache. */
    public Object cache;
    /** Preview: the activity. */
    public final Object data;
    public final Object owner;
    /** Format holder: the last format read. */
    public Object format;

    public SelectionManager(int kind, byte unused) {
        this.kind = kind;
        this.selectedItems = new LinkedHashSet<>();
        this.data = null;
        this.owner = null;
    }

    public SelectionManager(int kind, char unused) {
        this.kind = kind;
        this.selectedItems = null;
        this.data = null;
        this.owner = null;
    }

    public SelectionManager(FileManagerActivity activity) {
        this.kind = 0;
        this.selectedItems = null;
        this.data = activity;
        this.owner = activity;
        // An eighth of the heap, in kilobytes.
        this.cache = new PreviewCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    private void notifyListener() {
        if (listener instanceof UnaryFunction) {
            ((UnaryFunction) listener).invoke(Integer.valueOf(selectedItems.size()));
        }
    }

    public boolean isSelected(Object item) {
        return selectedItems.contains(item);
    }

    /** Adds the item when it is not selected, removes it when it is. */
    public void toggle(Object item) {
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        notifyListener();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyListener();
    }

    /** Format holder: forgets the format. */
    public void clear() {
        this.format = null;
    }

    /**
     * The MIME type to open item with: its own when known, else the one of its extension, else
     * any type.
     */
    public static String getMimeType(FileItem item) {
        if (item.mimeType != null && !item.mimeType.isEmpty()) {
            return item.mimeType;
        }
        String extension = item.getExtension();
        String fromExtension = extension.isEmpty() ? null
                : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
        return fromExtension != null ? fromExtension : "*/*";
    }

    /**
     * A Uri other apps can be granted: the item's own Uri when it has one, else a FileProvider
     * Uri for its file, else a file Uri.
     */
    public Uri toUri(FileItem item) {
        if (item.uri != null) {
            return item.uri;
        }
        try {
            return FileProvider.getUriForFile((FileManagerActivity) owner, FILE_PROVIDER_AUTHORITY, item.file);
        } catch (Exception e) {
            return Uri.fromFile(item.file);
        }
    }
}
