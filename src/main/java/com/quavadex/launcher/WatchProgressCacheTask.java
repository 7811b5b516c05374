/*
 * Runnable with two modes set by which constructor is used. Mode 0 reloads the watch-next list for
 * a MainActivity and drops the result if a newer request has started. It stores the list in a
 * static cache and in preferences, then posts a PendingResultTask to the activity's main handler.
 * Mode 1 passes requestId to a ProgressReporter as a position, with zero for the other values. The
 * requestId is checked against activity.lastKeyTime both before and after loading, since loading
 * takes time and a newer request may begin during it.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class WatchProgressCacheTask implements Runnable {

    /**
     * 0 for the MainActivity constructor and 1 for the ProgressReporter one. run casts target
     * according to this value.
     */
    public final int mode;
    /**
     * In mode 0 this is compared with lastKeyTime to detect stale work. In mode 1 it is reported
     * as a position.
     */
    public final long requestId;

    public final Object target;

    public WatchProgressCacheTask(ProgressReporter param, long requestId) {

        mode = 1;

        target = param;
        this.requestId = requestId;
    }

    public WatchProgressCacheTask(long requestId, MainActivity target) {

        mode = 0;

        this.requestId = requestId;
        this.target = target;
    }

    @Override
    public final void run() {

        int currentMode = mode;

        switch (currentMode) {

            case 0:

                long request = requestId;
                MainActivity activity = ((MainActivity) target);

                List empty = EmptyList.INSTANCE;
                long latestRequest = activity.lastKeyTime.get();

                // A newer request has started; this result is stale.
                if (request < latestRequest) {

                    return;
                } else {

                    List list;

                    try {

                        list = activity.loadWatchNext();
                    } catch (Exception e) {

                        // A failed load is treated like an empty result, so the cache and the
                        // saved preference are cleared below.
                        list = empty;
                    }

                    // This second check discards the result if a newer request started while
                    // loadWatchNext was running.
                    if (request < activity.lastKeyTime.get()) {

                        return;
                    } else {

                        if (!list.isEmpty()) {

                            MainActivity.cachedWatchPrograms = list;

                            // Serialization errors are swallowed, so the in-memory cache is still
                            // set and the result is still posted even if the preference is not
                            // written.
                            try {

                                JSONArray array = new JSONArray();

                                Iterator iterator = list.iterator();

                                while (iterator.hasNext()) {

                                    array.put(MainActivity.toJson((WatchSource) iterator.next()));
                                }

                                String json = array.toString();
                                activity.getPreferences().edit().putString("cached_watch_progs", json).apply();
                            } catch (Exception e) {
                            }
                        } else {

                            MainActivity.cachedWatchPrograms = empty;
                            // An empty result removes the stored JSON rather than saving an empty
                            // array.
                            activity.getPreferences().edit().remove("cached_watch_progs").apply();
                        }

                        // The list is delivered on the main handler together with the request id,
                        // so the receiving task gets the id this result belongs to.
                        activity.mainHandler.post((Runnable) (new PendingResultTask(request, activity, list)));

                        return;
                    }
                }

            default:

                ProgressReporter reporter = ((ProgressReporter) target);
                long position = requestId;
                // Only the middle argument carries data; the first and last are always 0.
                reporter.report(0L, position, 0.0F);

                return;
        }
    }
}
