/*
 * Runs unrelated short jobs on shared objects, chosen by task id: counting down icon loads, ending
 * a feed refresh, releasing player listeners, timing out a session, redrawing media views,
 * delivering a queued player message, animating a slideshow on a surface, saving a metadata cache
 * to disk, reloading installed apps and serving upload connections. Each case casts target to the
 * type its job needs, so the id and the target's type must match or a ClassCastException follows.
 * Most cases finish at once, but task 7 and the default case loop until stopped and tie up the
 * calling thread.
 */
package com.quavadex.launcher;

import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Process;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Runs one of several small tasks, selected by {@link #taskId}, against {@link #target}.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Picks the case in run; any value outside 0 to 14 falls into the server-socket loop in
     * default.
     */
    public final int taskId;
    public final Object target;

    /**
     * Fixes the id to 6, the message-delivery case; owner is not kept.
     */
    public MultiTaskRunnable(PlayerInternal owner, QueuedMessage message) {
        this.taskId = 6;
        this.target = message;
    }

    public MultiTaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Loads launcher apps outside the lock, then under repo.lock keeps those whose package is not
     * marked uninstalled and stores the list. Listeners are notified after the lock is released;
     * any exception is logged, and the earlier list stays in place.
     */
    private final void reloadInstalledApps() {
        InstalledAppsRepository repo = (InstalledAppsRepository) target;
        try {
            Iterable iterable = repo.loadLauncherApps();
            ArrayList collection;
            synchronized (repo.lock) {
                collection = new ArrayList();
                for (Object o1 : iterable) {
                    AppEntry2 appEntry = (AppEntry2) o1;
                    if (!(repo.uninstalledPackages.contains(appEntry.packageName))) {
                        collection.add(o1);
                    }
                }
                repo.apps = collection;
            }
            repo.notifyListeners(collection);
        } catch (Exception e) {
            Log.e("InstalledAppsRepo", "Error reloading installed apps", e);
        }
    }

    @Override
    public final void run() {
        // Checked exceptions such as InterruptedException are rethrown unchanged.
        try {
            switch (this.taskId) {
                case 0:
                    BUILTIN_APP_ICONS bUILTIN_APP_ICONS = (BUILTIN_APP_ICONS) this.target;
                    synchronized (bUILTIN_APP_ICONS.lock) {
                        // Counts down one pending load unless cancelled: pending 1 becomes 0 and
                        // completes, while pending 0 becomes -1 and records an
                        // IllegalStateException as the failure.
                        if (!bUILTIN_APP_ICONS.cancelled) {
                            bUILTIN_APP_ICONS.pending--;
                            long j = bUILTIN_APP_ICONS.pending;
                            if (j > 0) {
                            } else if (j >= 0) {
                                bUILTIN_APP_ICONS.complete();
                            } else {
                                IllegalStateException illegalStateException = new IllegalStateException();
                                // Taking the same lock again is allowed, since Java monitors are
                                // reentrant.
                                synchronized (bUILTIN_APP_ICONS.lock) {
                                    bUILTIN_APP_ICONS.failure = illegalStateException;
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    Toast.makeText((ContextWrapper) this.target, "Screenshot saved", Toast.LENGTH_SHORT).show();
                    return;
                case 2:
                    ((CricketFeed) this.target).refreshing = false;
                    return;
                case 3:
                    PlaybackController playbackController = (PlaybackController) this.target;
                    // Event 1028 is sent before the listeners are released, so they still receive
                    // it.
                    playbackController.sendEvent(playbackController.currentEventTime(), 1028, new EventInvoker(22));
                    playbackController.listeners.release();
                    return;
                case 4:
                    ThreadPools threadPools = (ThreadPools) this.target;
                    // Once 300000 ms have passed, the session is marked timed out and the count
                    // restarts; shorter times do nothing.
                    if (threadPools.elapsedMs >= 300000) {
                        SessionState sessionState = (SessionState) threadPools.sessionRef.value;
                        sessionState.timedOut = true;
                        threadPools.elapsedMs = 0;
                        return;
                    }
                    return;
                case 5:
                    DefaultTimeBar defaultTimeBar = (DefaultTimeBar) this.target;
                    // media3's step that ends scrubbing is private in DefaultTimeBar; a redraw is
                    // the nearest public step.
                    defaultTimeBar.invalidate();
                    return;
                case 6:
                    QueuedMessage message = (QueuedMessage) this.target;
                    try {
                        // Synchronizes with the message's state before delivery.
                        synchronized (message) {
                        }
                        try {
                            message.target.handleMessage(message.type, message.payload);
                        } finally {
                            message.markProcessed(true);
                        }
                        return;
                    } catch (RendererException e) {
                        Preconditions.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                        // A RendererException is logged and then rethrown wrapped in a
                        // RuntimeException.
                        throw new RuntimeException(e);
                    }
                case 7:
                    boolean animating;
                    GalleryDreamSurfaceCallback contextHolder = (GalleryDreamSurfaceCallback) this.target;
                    // Lowers this thread to background priority (10) for the render loop.
                    Process.setThreadPriority(10);
                    while (contextHolder.running) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // A nextSwitchAt of 0 means no switch is due. Once a set time passes, it
                        // is cleared and the index advances with wraparound, so index 4 of 5
                        // slides goes to 0, and the next slide is loaded on the executor.
                        if (1 <= contextHolder.nextSwitchAt && contextHolder.nextSwitchAt <= currentTimeMillis) {
                            contextHolder.nextSwitchAt = 0;
                            contextHolder.index = (contextHolder.slides.size() + contextHolder.index + 1) % contextHolder.slides.size();
                            contextHolder.executor.execute(new BackgroundTask((SlideItem) contextHolder.slides.get(contextHolder.index), contextHolder, 8));
                        }
                        SurfaceHolder holder = contextHolder.surfaceView.getHolder();
                        Canvas canvas = null;
                        try {
                            canvas = holder.lockHardwareCanvas();
                        } catch (Exception ignored) {
                        }
                        // The loop ends when locking the canvas throws or returns null.
                        if (canvas == null) {
                            break;
                        }
                        try {
                            animating = contextHolder.drawFrame(canvas, currentTimeMillis);
                        } finally {
                            // The canvas is always posted, even if drawing throws.
                            holder.unlockCanvasAndPost(canvas);
                        }
                        // While animating, frames repeat about every 33 ms. When idle, the wait is
                        // the time to the next switch, capped at 500 ms and never below 33; a
                        // switch due in 120 ms sleeps 120 ms.
                        if (animating) {
                            Thread.sleep(33);
                        } else {
                            if (contextHolder.nextSwitchAt > currentTimeMillis) {
                                currentTimeMillis = Math.min(500, contextHolder.nextSwitchAt - currentTimeMillis);
                            } else {
                                currentTimeMillis = 500;
                            }
                            Thread.sleep(Math.max(33, currentTimeMillis));
                        }
                    }
                    return;
                case 8:
                    ImdbMetadataCache imdbMetadataCache = (ImdbMetadataCache) this.target;
                    // The whole cache is rewritten under its monitor: expired entries are dropped,
                    // the size is capped, and then the file is written.
                    synchronized (imdbMetadataCache) {
                        try {
                            File file = new File(new File(imdbMetadataCache.context.getFilesDir(), "taste"), "imdb_metadata_cache_v1.json");
                            File parentFile = file.getParentFile();
                            if (parentFile != null) {
                                parentFile.mkdirs();
                            }
                            Iterator it = ImdbMetadataCache.entriesByKey.entrySet().iterator();
                            while (it.hasNext()) {
                                CachedRating cached = (CachedRating) ((Map.Entry) it.next()).getValue();
                                if (CachedRating.isExpired(cached)) {
                                    // Removing an entry also drops its tmdb id key, so the two
                                    // maps stay in step.
                                    it.remove();
                                    Number number = cached.tmdbId;
                                    if (number != null) {
                                        ImdbMetadataCache.keysByTmdbId.remove(ImdbMetadataCache.tmdbKey(cached.type, number.intValue()));
                                    }
                                }
                            }
                            // Keep at most 2000 entries, dropping the first ones in sort order.
                            if (ImdbMetadataCache.entriesByKey.size() > 2000) {
                                Set entrySet = ImdbMetadataCache.entriesByKey.entrySet();
                                List sortedEntries = CollectionUtils.sortedWith(entrySet, new SortComparator3(23));
                                // With 2150 entries, the first 150 of the sorted list are removed
                                // along with their tmdb id keys.
                                int size = ImdbMetadataCache.entriesByKey.size() - 2000;
                                for (int index = 0; index < size; index++) {
                                    Map.Entry entry = (Map.Entry) sortedEntries.get(index);
                                    ImdbMetadataCache.entriesByKey.remove(entry.getKey());
                                    Number number2 = ((CachedRating) entry.getValue()).tmdbId;
                                    if (number2 != null) {
                                        ImdbMetadataCache.keysByTmdbId.remove(ImdbMetadataCache.tmdbKey(((CachedRating) entry.getValue()).type, number2.intValue()));
                                    }
                                }
                            }
                            JSONArray jSONArray = new JSONArray();
                            for (Object value : ImdbMetadataCache.entriesByKey.values()) {
                                jSONArray.put(((CachedRating) value).toJson());
                            }
                            // Writes to a .tmp file and renames it over the target. If renaming
                            // fails even after the old file is deleted, the JSON is written
                            // straight to the target and the temp file is removed.
                            File file2 = new File(file.getParentFile(), file.getName() + ".tmp");
                            String jSONArray2 = jSONArray.toString();
                            FileUtils.writeText(file2, jSONArray2);
                            if (!file2.renameTo(file)) {
                                file.delete();
                                if (!file2.renameTo(file)) {
                                    String jSONArray3 = jSONArray.toString();
                                    FileUtils.writeText(file, jSONArray3);
                                    file2.delete();
                                }
                            }
                            jSONArray.length();
                            file.getName();
                        } catch (Exception e2) {
                            // A failure only logs a warning; the pruning already done in memory is
                            // kept.
                            Log.w("ImdbMetadataRepo", "Failed to persist IMDb metadata cache: " + e2.getMessage());
                        }
                    }
                    return;
                case 9:
                    reloadInstalledApps();
                    return;
                case 10:
                    ((LinearLayout) this.target).requestFocus();
                    return;
                case 11:
                    ((PendingWork) this.target).pendingCount--;
                    return;
                case 12:
                    PlayerControlView playerControlView = (PlayerControlView) this.target;
                    // media3's progress update is private in PlayerControlView; a redraw is the
                    // nearest public step.
                    playerControlView.invalidate();
                    return;
                case 13:
                    ((PlayerView) this.target).invalidate();
                    return;
                case 14:
                    SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) this.target;
                    // The view's listener list and SurfaceTexture are private in media3, which
                    // releases them itself when the view is detached; pausing the view is the
                    // public step that stops its rendering.
                    sphericalGLSurfaceView.onPause();
                    return;
                default:
                    StorageHelper storageHelper = (StorageHelper) this.target;
                    // Serves one connection at a time on this thread until the socket closes; an
                    // IOException from accept, such as when the socket is closed elsewhere, ends
                    // the loop.
                    ServerSocket serverSocket = (ServerSocket) storageHelper.fourth;
                    while (!serverSocket.isClosed()) {
                        Socket socket;
                        try {
                            socket = serverSocket.accept();
                        } catch (IOException closed) {
                            return;
                        }
                        try {
                            try {
                                // A failing handler still gets its socket closed by closeFinally;
                                // an Exception is then logged and the loop goes on, while an Error
                                // escapes the loop.
                                storageHelper.handleConnection(socket);
                            } catch (Throwable th) {
                                kotlin.io.CloseableKt.closeFinally(socket, th);
                                throw th;
                            }
                            socket.close();
                        } catch (Exception e) {
                            Log.w("Streamer", "upload request failed (" + e + ")");
                        }
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to the inferred type lets any Throwable be thrown without being declared;
     * the return type only lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
