/*
 * Runs one of two jobs chosen by the constructor. Mode 0 pushes the enabled flag to the playback
 * player behind a session holder. Mode 1 refreshes the calendar manager's user shows and My Shows
 * tab, forcing a refresh when enabled is true, and then deletes old cached poster files.
 */
package com.quavadex.launcher;

import java.io.File;

public final class PrewarmTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean enabled;

    public PrewarmTask(SessionHolder holder, boolean enabled) {
        mode = 0;
        this.target = holder;
        this.enabled = enabled;
    }

    public PrewarmTask(boolean enabled, CalendarManager manager) {
        mode = 1;
        this.enabled = enabled;
        this.target = manager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                SessionHolder holder = (SessionHolder) this.target;
                boolean enabled = this.enabled;
                SurfaceCallbackAdapter handler = holder.adapter;
                int sdkInt = BuildVersion.SDK_INT;
                PlaybackPlayer host = handler.host;
                // Only a change is stored and announced, so repeated runs with the same value send
                // no event 23.
                if (host.flagEnabled != enabled) {
                    host.flagEnabled = enabled;
                    host.listeners.sendEvent(23, new FlagApplier(1, enabled));
                }
                return;
            }
            default: {
                CalendarManager manager = (CalendarManager) this.target;
                boolean forceRefresh = this.enabled;
                try {
                    // A forced refresh empties cachedGroups before reloading.
                    if (forceRefresh) manager.cachedGroups.clear();
                    manager.refreshUserShows(forceRefresh);
                    manager.loadCalendar(CalendarTab.MY_SHOWS, forceRefresh);
                } catch (Exception e) {
                    FilterModeKt.logWarning("Prewarm failed: ", e.getMessage(), "CalendarManager");
                    // A failed refresh returns before pruning, so no posters are deleted on that
                    // run.
                    return;
                }
                // Drops cached posters older than two weeks.
                try {
                    File dir = new File(manager.context.getCacheDir(), "cal_posters");
                    if (!dir.exists() || !dir.isDirectory()) return;
                    // 604800000 ms is seven days, so the cutoff is fourteen days before now.
                    long cutoff = System.currentTimeMillis() - 604800000L * 2;
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // The result of delete is not checked; a file that stays is tried
                            // again on a later run.
                            if (file.lastModified() < cutoff) file.delete();
                        }
                    }
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
