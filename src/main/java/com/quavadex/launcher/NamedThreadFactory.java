/*
 * Creates the app's background threads. threadKind chooses each thread's name and whether the
 * runnable is first wrapped in a WorkerRunnable with a given code. Kinds 0 through 14 produce
 * daemon threads. Any other kind returns a plain thread whose daemon status is inherited from the
 * creating thread. Kinds 5, 10 and 11 append a number from a shared counter, so threads of one
 * kind get distinct names.
 */
package com.quavadex.launcher;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
        public final int threadKind;

        public NamedThreadFactory(int threadKind) {
            this.threadKind = threadKind;
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            // The WorkerRunnable code does not always equal threadKind. Kinds 0 to 3 pass the same
            // value, but 6 passes 4, 7 passes 6, 8 passes 7, 9 passes 5, 13 passes 8 and 14 passes
            // 9.
            switch (this.threadKind) {
                case 0:
                    Thread calendarThread = new Thread(new WorkerRunnable(runnable, 0), "CalendarWorker");
                    // A daemon thread does not keep the Java runtime alive once only daemon
                    // threads remain.
                    calendarThread.setDaemon(true);
                    return calendarThread;
                case 1:
                    Thread metaThread = new Thread(new WorkerRunnable(runnable, 1), "MetaWorker");
                    metaThread.setDaemon(true);
                    return metaThread;
                case 2:
                    Thread cricketThread = new Thread(new WorkerRunnable(runnable, 2), "CricketWorker");
                    cricketThread.setDaemon(true);
                    return cricketThread;
                case 3:
                    Thread galleryThread = new Thread(new WorkerRunnable(runnable, 3), "GalleryLoader");
                    galleryThread.setDaemon(true);
                    return galleryThread;
                case 4:
                    // Kinds 4, 5, 10, 11 and 12 run the runnable directly, without a
                    // WorkerRunnable around it.
                    Thread imdbDiskThread = new Thread(runnable, "ImdbMetadataRepo-Disk");
                    imdbDiskThread.setDaemon(true);
                    return imdbDiskThread;
                case 5:
                    // getAndIncrement returns the counter's value before incrementing it, so two
                    // threads created one after the other get consecutive suffixes.
                    Thread imdbNetThread = new Thread(runnable, "ImdbRatingProvider-Net-" + ImdbRatingProvider.requestCounter.getAndIncrement());
                    imdbNetThread.setDaemon(true);
                    return imdbNetThread;
                case 6:
                    Thread appsThread = new Thread(new WorkerRunnable(runnable, 4), "InstalledAppsRepo");
                    appsThread.setDaemon(true);
                    return appsThread;
                case 7:
                    boolean catalogDpadAccepted = MainActivity.firstDpadAccepted;
                    Thread catalogThread = new Thread(new WorkerRunnable(runnable, 6), "CatalogNetworkIO");
                    catalogThread.setDaemon(true);
                    return catalogThread;
                case 8:
                    boolean posterDpadAccepted = MainActivity.firstDpadAccepted;
                    Thread posterThread = new Thread(new WorkerRunnable(runnable, 7), "PosterIO");
                    posterThread.setDaemon(true);
                    return posterThread;
                case 9:
                    boolean streamerDpadAccepted = MainActivity.firstDpadAccepted;
                    Thread streamerThread = new Thread(new WorkerRunnable(runnable, 5), "StreamerIO");
                    streamerThread.setDaemon(true);
                    return streamerThread;
                case 10:
                    Thread watchedThread = new Thread(runnable, "SimklWatched-SingleFlight-" + SimklAuth.requestCounter.getAndIncrement());
                    watchedThread.setDaemon(true);
                    return watchedThread;
                case 11:
                    Thread tasteThread = new Thread(runnable, "SimklTaste-SingleFlight-" + SimklTasteDataSource.requestGeneration.getAndIncrement());
                    tasteThread.setDaemon(true);
                    return tasteThread;
                case 12:
                    Thread watchlistThread = new Thread(runnable, "SimklWatchlistRepo");
                    watchlistThread.setDaemon(true);
                    return watchlistThread;
                case 13:
                    Thread sofadropThread = new Thread(new WorkerRunnable(runnable, 8), "SofadropWorker");
                    sofadropThread.setDaemon(true);
                    return sofadropThread;
                case 14:
                    Thread updateThread = new Thread(new WorkerRunnable(runnable, 9), "UpdateWorker");
                    updateThread.setDaemon(true);
                    return updateThread;
                default:
                    // Not marked daemon here, so the thread keeps whatever daemon status the
                    // calling thread has.
                    Thread releaseThread = new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
                    return releaseThread;
            }
        }
    }
