package com.quavadex.launcher;

/**
 * Posted when the current lyric line changes: hands the five visible lines (two before, the
 * current one, two after) to the fetcher's display callback.
 */
public final class LineUpdateTask implements Runnable {
    public final LyricsFetcher fetcher;
    public final String prev2;
    public final String prev1;
    public final String current;
    public final String next1;
    public final String next2;

    public LineUpdateTask(LyricsFetcher fetcher, String prev2, String prev1, String current, String next1, String next2) {
        this.fetcher = fetcher;
        this.prev2 = prev2;
        this.prev1 = prev1;
        this.current = current;
        this.next1 = next1;
        this.next2 = next2;
    }

    @Override
    public final void run() {
        fetcher.display.update(prev2, prev1, current, next1, next2);
    }
}
