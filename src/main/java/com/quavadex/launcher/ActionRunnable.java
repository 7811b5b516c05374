package com.quavadex.launcher;

/**
 * The lyric ticker's repeat step: while lyrics are running it schedules the next position poll
 * (TickTask mode 0) 250 ms later. The kind only tells creating sites apart.
 */
public final class ActionRunnable implements Runnable {
    public static final long TICK_MS = 250L;
    public final int kind;
    public final LyricsFetcher fetcher;

    public ActionRunnable(int kind, LyricsFetcher fetcher) {
        this.kind = kind;
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        if (fetcher.running) {
            fetcher.handler.postDelayed(new TickTask(fetcher, 0), TICK_MS);
        }
    }
}
