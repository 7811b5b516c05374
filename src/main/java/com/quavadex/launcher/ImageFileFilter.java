/*
 * File filter with three modes. 0 accepts files whose extension is jpg, jpeg, png or webp, 1
 * accepts only jpg or jpeg, and any other mode accepts directories whose name starts with item_.
 */
package com.quavadex.launcher;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public final class ImageFileFilter implements FileFilter {
	public final int mode;

    public ImageFileFilter(int mode) {
    	this.mode = mode;
    }
    
    @Override
    public final boolean accept(File file) {
    	switch (mode) {
    	case 0:
            // Extensions are lowered with Locale.ROOT so matching does not change with the device
            // locale. The lookup set is rebuilt on every call.
            return ArrayHelpers.toSet(new String[]{"jpg", "jpeg", "png", "webp"}).contains(FileUtils.extension(file).toLowerCase(Locale.ROOT));
    	case 1:
    		return ArrayHelpers.toSet(new String[]{"jpg", "jpeg"}).contains(FileUtils.extension(file).toLowerCase(Locale.ROOT));
    	default:
    		boolean matches;
            if (file.isDirectory() && StringExt.startsWith(file.getName(), "item_", false)) {
               matches = true;
            } else {
               matches = false;
            }
            
            return matches;
    	}

    }
}
