/*
 * Maps a URI path of the form /tag/name onto a file under the root directory registered in roots
 * for that tag. Any result whose canonical path falls outside that root is refused. An unknown tag
 * or a failed canonicalization returns null, while escaping the root throws.
 */
package com.quavadex.launcher;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class RootedFileResolver {
    public final String authority;
    public final HashMap roots;

    public RootedFileResolver(String authority) {
        super();
        this.roots = new HashMap();
        this.authority = authority;
    }

    public final File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        // The tag runs from after the leading '/' to the next '/', so the path must contain a
        // second '/'. For /images/a%20b.png the tag is images and the file name decodes to a
        // b.png.
        int idx = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, idx));
        String fileName = Uri.decode(path.substring(idx + 1));
        File root = (File)this.roots.get(tag);
        if(root != null) {
            File file = new File(root, fileName);

            try {
                // Canonicalizing resolves .. segments and symbolic links before the root check, so
                // a name such as ../x is judged by where it really leads.
                file = file.getCanonicalFile();
            } catch (IOException e) {
                LogHelper.warn(file, "Failed to resolve canonical path for ");
                return null;
            }

            String filePath = file.getPath();
            String rootPath = root.getPath();
            filePath = removeTrailingSlash(filePath);
            String normalizedRoot = removeTrailingSlash(rootPath);
            // Matching root + '/' instead of a bare prefix keeps a sibling such as /data/ab from
            // passing for root /data/a.
            if (filePath.equals(normalizedRoot) || filePath.startsWith(normalizedRoot + '/')) {
                return file;
            }

            // A file outside its root raises an exception instead of returning null, unlike an
            // unknown tag.
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        LogHelper.warn(uri, "Unable to find configured root for ");
        return null;
    }

    /**
     * Drops one trailing '/', so "/data/a/" and "/data/a" compare equal.
     */
    public static String removeTrailingSlash(String path) {
        if (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }
}
