package com.quavadex.launcher;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the calendar's per-tab, per-time-zone group cache files (simkl_cal_groups_*.json) so a
 * calendar reset can delete them all.
 */
public final class CacheFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        return name.startsWith("simkl_cal_groups_") && name.endsWith(".json");
    }
}
