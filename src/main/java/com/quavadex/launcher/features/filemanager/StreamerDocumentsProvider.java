/*
 * Publishes the device's primary external storage as one documents root and uses absolute file
 * paths as document ids. Each id passed to queryDocument, queryChildDocuments, openDocument and
 * createDocument first goes through requireInStorage, which canonicalizes it and rejects anything
 * outside the storage root. addFileRow turns each File into a cursor row, taking the MIME type
 * from the extension and the flags from writability.
 */
package com.quavadex.launcher.features.filemanager;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavadex.launcher.FileUtils;
import com.quavadex.launcher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public final class StreamerDocumentsProvider extends DocumentsProvider {

    /**
     * Default root columns when the caller passes no projection; queryRoots fills all eight of
     * them.
     */
    public static final String[] ROOT_PROJECTION = new String[]{
        "root_id", "mime_types", "flags", "icon", "title", "summary", "document_id", "available_bytes"
    };

    /**
     * Default document columns when the caller passes no projection; addFileRow fills all six of
     * them.
     */
    public static final String[] DOCUMENT_PROJECTION = new String[]{
        "document_id", "mime_type", "_display_name", "last_modified", "flags", "_size"
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public @NonNull Cursor queryRoots(@Nullable String[] projection) {
        // RowBuilder.add by column name ignores columns missing from a caller's projection, so the
        // rows below can always add every column.
        MatrixCursor result = new MatrixCursor(projection != null ? projection : ROOT_PROJECTION);
        
        // Return the primary external storage
        File externalStorage = Environment.getExternalStorageDirectory();
        // With no storage directory the cursor stays empty, so no roots are offered.
        if (externalStorage == null) return result;

        MatrixCursor.RowBuilder row = result.newRow();
        row.add("root_id", "primary_storage");
        // The root's document id has the same absolute-path form as every other id, so listing it
        // goes through queryChildDocuments like any folder.
        row.add("document_id", externalStorage.getAbsolutePath());
        row.add("title", "Streamer Files");
        row.add("summary", "Streamer Files Storage");
        row.add("flags", DocumentsContract.Root.FLAG_SUPPORTS_CREATE |
                         DocumentsContract.Root.FLAG_LOCAL_ONLY |
                         DocumentsContract.Root.FLAG_SUPPORTS_RECENTS |
                         DocumentsContract.Root.FLAG_SUPPORTS_SEARCH |
                         DocumentsContract.Root.FLAG_SUPPORTS_IS_CHILD);
        row.add("mime_types", "*/*");
        // Free space in bytes at the moment of the query.
        row.add("available_bytes", externalStorage.getFreeSpace());
        row.add("icon", R.drawable.ic_file_manager);

        return result;
    }

    @Override
    public @NonNull Cursor queryDocument(@NonNull String documentId, @Nullable String[] projection) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        if (documentId == null) throw new FileNotFoundException("No document id");
        File file = requireInStorage(new File(documentId));
        if (!file.exists()) throw new FileNotFoundException("File does not exist: " + documentId);
        addFileRow(result, file);
        return result;
    }

    @Override
    public @NonNull Cursor queryChildDocuments(@NonNull String parentDocumentId, @Nullable String[] projection, @Nullable String sortOrder) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        if (parentDocumentId == null) throw new FileNotFoundException("No parent id");
        File parent = requireInStorage(new File(parentDocumentId));
        // listFiles returns null when the parent is not a directory or cannot be read, which
        // yields an empty cursor instead of an error.
        File[] files = parent.listFiles();
        if (files != null) {
            for (File file : files) {
                addFileRow(result, file);
            }
        }
        return result;
    }

    @Override
    public @NonNull ParcelFileDescriptor openDocument(@NonNull String documentId, @Nullable String mode, @NonNull CancellationSignal signal) throws FileNotFoundException {
        if (documentId == null) throw new FileNotFoundException("No document id");
        File file = requireInStorage(new File(documentId));
        // Falls back to read-only when no mode is given. The file's existence is not checked here,
        // so opening a missing file fails inside ParcelFileDescriptor.open.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode != null ? mode : "r"));
    }

    @Override
    public @Nullable String createDocument(@NonNull String parentDocumentId, @NonNull String mimeType, @NonNull String displayName) throws FileNotFoundException {
        if (parentDocumentId == null) throw new FileNotFoundException("No parent id");
        File parent = requireInStorage(new File(parentDocumentId));
        // The child is checked as well, so a display name containing ".." cannot place the file
        // outside storage.
        File newFile = requireInStorage(new File(parent, displayName != null ? displayName : "new_file"));
        
        // A taken name gets " (n)" before the extension, as pasting in the file manager does. If
        // creation fails, an error is raised instead of returning a path.
        String name = newFile.getName();
        // Folders get -1 so the suffix goes at the end, and the test dot > 0 below treats a
        // leading dot as part of the name.
        int dot = DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType) ? -1 : name.lastIndexOf('.');
        // The suffix is always built from the original name, so names do not stack up: a taken
        // "song.mp3" leads to "song (1).mp3", then "song (2).mp3", and a taken ".nomedia" leads to
        // ".nomedia (1)".
        for (int n = 1; newFile.exists(); n++) {
            newFile = new File(newFile.getParentFile(), dot > 0 ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot) : name + " (" + n + ")");
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
            if (!newFile.mkdirs()) throw new FileNotFoundException("Cannot create directory: " + newFile.getName());
        } else {
            try {
                // createNewFile returns false if the name was taken after the loop checked it.
                if (!newFile.createNewFile()) throw new FileNotFoundException("Cannot create document: " + newFile.getName());
            } catch (java.io.IOException e) {
                // The I/O failure is passed on unchanged, though not declared.
                throw sneakyThrow(e);
            }
        }
        
        return newFile.getAbsolutePath();
    }

    public static void addFileRow(MatrixCursor result, File file) {
        MatrixCursor.RowBuilder row = result.newRow();
        row.add("document_id", file.getAbsolutePath());
        row.add("_display_name", file.getName());
        row.add("_size", file.length());
        row.add("last_modified", file.lastModified());

        boolean isDirectory = file.isDirectory();
        String mimeType;
        if (isDirectory) {
            mimeType = DocumentsContract.Document.MIME_TYPE_DIR;
        } else {
            // Lowercasing lets "PHOTO.JPG" resolve the same way as "photo.jpg".
            String extension = FileUtils.getExtension(file).toLowerCase(Locale.ROOT);
            mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) mimeType = "application/octet-stream";
        }
        row.add("mime_type", mimeType);

        // Files that cannot be written get no flags, so they appear read-only and cannot be
        // deleted. Writable folders accept new children, and writable files accept writes.
        int flags = 0;
        if (file.canWrite()) {
            if (isDirectory) {
                flags |= DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE;
            } else {
                flags |= DocumentsContract.Document.FLAG_SUPPORTS_WRITE;
            }
            flags |= DocumentsContract.Document.FLAG_SUPPORTS_DELETE;
        }
        row.add("flags", flags);
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. The File returned is
     * the one passed in, not its canonical form, so ids keep whatever path the caller gave.
     */
    private static File requireInStorage(File file) throws FileNotFoundException {
        File root = Environment.getExternalStorageDirectory();
        if (root == null) throw new FileNotFoundException("No storage root");
        String rootPath;
        String filePath;
        try {
            rootPath = root.getCanonicalPath();
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException("Cannot resolve path: " + file.getPath());
        }
        // Adding the separator stops a sibling that shares the prefix from passing: with a root of
        // "/storage/emulated/0", "/storage/emulated/01/x" is rejected, while the root itself is
        // still accepted.
        if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator)) {
            throw new FileNotFoundException("File is outside storage root: " + file.getPath());
        }
        return file;
    }

    /**
     * The cast to T is erased at runtime, so the checked exception is rethrown without being
     * declared. The RuntimeException return type only lets callers write "throw sneakyThrow(e)";
     * the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
