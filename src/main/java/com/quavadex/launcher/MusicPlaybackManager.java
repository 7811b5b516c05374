/*
 * Runs music playback for MainActivity: a queue of TrackInfo with a current index, a media3
 * ExoPlayer built on first use, audio focus, and a saved list of recently played ids. playNext
 * moves the index or reshuffles. loadCurrentTrack then records the track, writes its text into
 * each listener's activity views, clears the lyric lines and launches artwork and track coroutines
 * on scope. playStream puts a stream url on the player and starts it only when requestAudioFocus
 * succeeds, and the player's listener calls playNext when a track ends. stop and togglePlayPause
 * share the hasAudioFocus and focusRequest state with requestAudioFocus.
 */
package com.quavadex.launcher;

import kotlin.collections.CollectionsKt;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public final class MusicPlaybackManager {
    public final MainActivity activity;
    public final SharedPreferences prefs;
    public final Handler handler;
    public final CoroutineScope2 scope;
    public final AudioManager audioManager;

    /**
     * Play order of TrackInfo items; playNext may shuffle it in place.
     */
    public final ArrayList queue;
    /**
     * Index of the current track in queue. -1, or any value outside the queue, means there is no
     * current track, and currentTrack then returns null.
     */
    public int queueIndex;
    /**
     * Track ids in play order, oldest first. loadCurrentTrack caps it at 50 and stores a copy in
     * prefs under "music_recently_played".
     */
    public final LinkedHashSet recentlyPlayed;
    /**
     * MusicUiUpdater objects. loadCurrentTrack writes into each one's activity views, and the
     * player listener tells each one the play state.
     */
    public final ArrayList listeners;

    /**
     * Null until the first playStream call. stop keeps the instance, so later tracks reuse it and
     * its listener.
     */
    public androidx.media3.exoplayer.ExoPlayer player;
    public final okhttp3.OkHttpClient httpClient;
    public final LyricsFetcher progressTracker;
    public AudioFocusRequest focusRequest;
    /**
     * Set only by a granted request in requestAudioFocus and cleared by stop, so repeated requests
     * are skipped while focus is held.
     */
    public boolean hasAudioFocus;

    /**
     * Cleared by stop, and by loadCurrentTrack when a track has a blank artwork url.
     */
    public Bitmap artwork;

    public MusicPlaybackManager(MainActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
        // Main-looper handler, so the ReconnectTask posts from player callbacks run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.scope = CoroutineScopes.create(
                CoroutineContexts.plus(Constants.CHANNEL_TYPE, new TopLevelNode()));

        Object musicService = activity.getSystemService("audio");
        // getClass() on a null service throws NullPointerException here, before the cast.
        musicService.getClass();
        this.audioManager = (AudioManager) musicService;

        this.queue = new ArrayList();
        this.queueIndex = -1;
        this.recentlyPlayed = new LinkedHashSet();
        this.listeners = new ArrayList();

        okhttp3.OkHttpClient.Builder httpBuilder = new okhttp3.OkHttpClient.Builder();
        httpBuilder.connectTimeout(5L, TimeUnit.SECONDS);
        httpBuilder.readTimeout(8L, TimeUnit.SECONDS);
        this.httpClient = httpBuilder.build();
        this.progressTracker = new LyricsFetcher(new LyricsDisplay(this));

        // Restores the ids saved by loadCurrentTrack; a missing or empty set leaves recentlyPlayed
        // empty.
        Collection saved = prefs.getStringSet("music_recently_played", java.util.Collections.emptySet());
        if (saved != null && !saved.isEmpty()) {
            recentlyPlayed.addAll(saved);
        }

        focusListener = new FocusChangeHandler(this);
    }

    /**
     * Assigned last in the constructor and attached to every AudioFocusRequest built by
     * requestAudioFocus.
     */
    public final FocusChangeHandler focusListener;

    public final TrackInfo currentTrack() {
        int size = queue.size();
        return (queueIndex >= 0 && queueIndex < size) ? (TrackInfo) queue.get(queueIndex) : null;
    }

    /**
     * Returns the player's duration in milliseconds, or 0 when there is no player or when the
     * player reports zero or a negative value.
     */
    public final long getDuration() {
        androidx.media3.exoplayer.ExoPlayer p = player;
        if (p != null) {
            Long d = p.getDuration();
            if (d <= 0) d = null;
            if (d != null) return d;
        }
        return 0L;
    }

    public final boolean isPlaying() {
        androidx.media3.exoplayer.ExoPlayer p = player;
        return p != null && p.isPlaying();
    }

    /**
     * Moves to the next queue slot and loads it; from the last slot it shuffles the whole queue
     * and restarts at index 0. With 3 tracks, index 1 goes to 2, and index 2 shuffles and goes to
     * 0. An empty queue does nothing.
     */
    public final void playNext() {
        int size = queue.size();
        if (size == 0) return;

        if (queueIndex < size - 1) {
            queueIndex++;
            loadCurrentTrack();
        } else {
            // End of the queue: reshuffle it and start over
            kotlin.random.Random rng = kotlin.random.RandomKt.Random(System.nanoTime());
            // Fisher-Yates: for each i from the last index down to 1, j is drawn from 0 to i
            // inclusive because the upper bound of nextInt is exclusive. A one-track queue skips
            // the loop.
            for (int i = CollectionsKt.getLastIndex(queue); i > 0; i--) {
                int j = rng.nextInt(0, i + 1);
                // set returns the element it replaced, so the old item at i lands at j: a swap
                // without a temporary.
                queue.set(j, queue.set(i, queue.get(j)));
            }
            queueIndex = 0;
            loadCurrentTrack();
        }
    }

    /**
     * Does nothing when queueIndex is out of range. Otherwise it records the id, updates every
     * listener's views, resets the lyric tracker, then starts the artwork and track coroutines.
     */
    public final void loadCurrentTrack() {
        int size = queue.size();
        if (queueIndex < 0 || queueIndex >= size) return;

        TrackInfo track = (TrackInfo) queue.get(queueIndex);
        // Removing the id before adding it moves a replayed track to the newest end of the
        // LinkedHashSet, so it is not first in line for trimming.
        recentlyPlayed.remove(track.id);
        recentlyPlayed.add(track.id);
        // Keep at most 50 entries, dropping the oldest
        if (recentlyPlayed.size() > 50) {
            Iterator iter = recentlyPlayed.iterator();
            iter.getClass();
            if (iter.hasNext()) {
                iter.next();
                iter.remove();
            }
        }
        // A new HashSet is stored so later changes to recentlyPlayed do not touch the set handed
        // to the editor; apply writes in the background.
        prefs.edit().putStringSet("music_recently_played", new HashSet(recentlyPlayed)).apply();

        int len = listeners.size();
        // For each listener, a null view field stops the whole update through the zw.H call and
        // throw null; views already written keep the new text.
        for (int i = 0; i < len; i++) {
            MusicUiUpdater updater = (MusicUiUpdater) listeners.get(i);
            queue.size();
            String artist = track.artist;
            String title = track.title;
            MainActivity ui = updater.activity;
            TextView trackTitle = ui.musicTrackTitle;
            if (trackTitle == null) {
                zw.H("musicTrackTitle");
                throw null;
            }
            trackTitle.setText(title);
            TextView artistName = ui.musicArtistName;
            if (artistName == null) {
                zw.H("musicArtistName");
                throw null;
            }
            artistName.setText(artist);
            TextView trackTitleAgain = ui.musicTrackTitle;
            if (trackTitleAgain == null) {
                zw.H("musicTrackTitle");
                throw null;
            }
            trackTitleAgain.setSelected(true);
            TextView pillTitle = ui.nowPlayingPillTitle;
            if (pillTitle == null) {
                zw.H("nowPlayingPillTitle");
                throw null;
            }
            // The pill, idle and search titles all show "title • artist". For example, title "Song
            // A" and artist "Band B" give "Song A • Band B".
            pillTitle.setText(title + " \u2022 " + artist);
            TextView pillTitleAgain = ui.nowPlayingPillTitle;
            if (pillTitleAgain == null) {
                zw.H("nowPlayingPillTitle");
                throw null;
            }
            pillTitleAgain.setSelected(true);
            String nowPlaying = title + " \u2022 " + artist;
            TextView idleTitle = ui.musicIdleNowPlayingTitle;
            if (idleTitle == null) {
                zw.H("musicIdleNowPlayingTitle");
                throw null;
            }
            idleTitle.setText(nowPlaying);
            TextView idleTitleAgain = ui.musicIdleNowPlayingTitle;
            if (idleTitleAgain == null) {
                zw.H("musicIdleNowPlayingTitle");
                throw null;
            }
            idleTitleAgain.setSelected(true);
            TextView searchTitle = ui.musicSearchNowPlayingTitle;
            if (searchTitle == null) {
                zw.H("musicSearchNowPlayingTitle");
                throw null;
            }
            searchTitle.setText(nowPlaying);
            TextView searchTitleAgain = ui.musicSearchNowPlayingTitle;
            if (searchTitleAgain == null) {
                zw.H("musicSearchNowPlayingTitle");
                throw null;
            }
            searchTitleAgain.setSelected(true);
            TextView lyricPrev2 = ui.musicLyricPrev2;
            if (lyricPrev2 == null) {
                zw.H("musicLyricPrev2");
                throw null;
            }
            // The five lyric lines are blanked so the previous track's lyrics do not stay on
            // screen.
            lyricPrev2.setText("");
            TextView lyricPrev1 = ui.musicLyricPrev1;
            if (lyricPrev1 == null) {
                zw.H("musicLyricPrev1");
                throw null;
            }
            lyricPrev1.setText("");
            TextView lyricCurr = ui.musicLyricCurr;
            if (lyricCurr == null) {
                zw.H("musicLyricCurr");
                throw null;
            }
            lyricCurr.setText("");
            TextView lyricNext1 = ui.musicLyricNext1;
            if (lyricNext1 == null) {
                zw.H("musicLyricNext1");
                throw null;
            }
            lyricNext1.setText("");
            TextView lyricNext2 = ui.musicLyricNext2;
            if (lyricNext2 == null) {
                zw.H("musicLyricNext2");
                throw null;
            }
            lyricNext2.setText("");
            View panel = ui.musicPanel;
            // A hidden panel is not refreshed here.
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                ui.refreshMusicPanel();
            }
            // Playback controls are refreshed for each listener whatever the panel's visibility.
            ui.refreshPlaybackControls();
        }

        // The tracker's index is reset to -1 before TickTask 2 is posted on the tracker's own
        // handler.
        progressTracker.currentIndex = -1;
        progressTracker.handler.post(new TickTask(progressTracker, 2));

        // A blank artwork url clears artwork and passes nulls to every listener at once; otherwise
        // LaunchTaskCoroutine takes the url on scope.
        if (StringUtils.isBlank(track.artworkUrl)) {
            artwork = null;
            int l = listeners.size();
            for (int i = 0; i < l; i++) {
                ((MusicUiUpdater) listeners.get(i)).updateArtwork(null, null, null);
            }
        } else {
            DeviceUtils.launch(scope, new LaunchTaskCoroutine(track.artworkUrl, this, 4));
        }

        // Launched for every loaded track, with or without artwork.
        DeviceUtils.launch(scope, new FileManagerOperation(track, this, 2));
    }

    /**
     * Plays the resolved stream of track if it is still the current track (the user may have moved
     * on while it was resolved). A null url means the stream could not be resolved: a toast says so
     * and nothing plays. The player is made on first use; when a track ends the next one starts.
     * Playback and the lyric ticker start only once audio focus is granted.
     */
    public final void playStream(String url, TrackInfo track) {
        // Compared by reference: a different TrackInfo instance counts as stale even if its fields
        // match.
        if (currentTrack() != track) {
            return;
        }
        if (url == null) {
            android.widget.Toast.makeText(activity, "Cannot play " + track.title, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        androidx.media3.exoplayer.ExoPlayer p = player;
        // The listener below is attached only when the player is first built, so it is registered
        // once for the player's lifetime.
        if (p == null) {
            // media3 pauses the player itself on AUDIO_BECOMING_NOISY (headphones or output gone).
            p = new androidx.media3.exoplayer.ExoPlayer.Builder(activity).setHandleAudioBecomingNoisy(true).build();
            p.addListener(new androidx.media3.common.Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == androidx.media3.common.Player.STATE_ENDED) {
                        playNext();
                    }
                }

                @Override
                public void onPlayerError(androidx.media3.common.PlaybackException error) {
                    // A stream whose server can't be reached shows the offline toast (ReconnectTask 2);
                    // any failed track is skipped (ReconnectTask 3: next track).
                    if (error.errorCode == androidx.media3.common.PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
                            || error.errorCode == androidx.media3.common.PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) {
                        handler.post(new ReconnectTask(MusicPlaybackManager.this, 2));
                    }
                    // Posted after the optional network task, so on the main handler the offline
                    // toast runs before the skip.
                    handler.post(new ReconnectTask(MusicPlaybackManager.this, 3));
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // A player that stops playing (pause, noisy output, end) shows play (ReconnectTask 1).
                    if (!isPlaying) {
                        handler.post(new ReconnectTask(MusicPlaybackManager.this, 1));
                        return;
                    }
                    for (int i = 0; i < listeners.size(); i++) {
                        ((MusicUiUpdater) listeners.get(i)).updatePlayState(true);
                    }
                }
            });
            player = p;
        }
        // Replaces any item the player held and prepares it even if focus is refused, so
        // togglePlayPause can start it later.
        p.setMediaItem(androidx.media3.common.MediaItem.fromUri(url));
        p.prepare();
        // Without focus the stream stays prepared but not playing, and no lyrics are fetched.
        if (requestAudioFocus()) {
            p.setPlayWhenReady(true);
            progressTracker.fetch(track.title, track.artist, track.durationSeconds, new PlayCallback(p, 0));
        }
    }

    /**
     * Returns true at once while focus is held. Otherwise it builds a new focusRequest, keeps it
     * for stop to abandon, and records whether the manager answered 1.
     */
    public final boolean requestAudioFocus() {
        if (hasAudioFocus) return true;
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(1).setContentType(2).build();
        focusRequest = new AudioFocusRequest.Builder(1)
                .setAudioAttributes(attrs)
                .setOnAudioFocusChangeListener(focusListener)
                .build();
        hasAudioFocus = audioManager.requestAudioFocus(focusRequest) == 1;
        return hasAudioFocus;
    }

    /**
     * Moves playback by offsetMs and returns the clamped target. The upper bound is the player's
     * duration, else the track's durationSeconds times 1000, else 600000. For example, at 30000 ms
     * an offset of -45000 gives -15000, which clamps to 0. With no player duration and a
     * 200-second track, +500000 from 0 clamps to 200000. Without a player it returns 0.
     */
    public final long seekBy(long offsetMs) {
        androidx.media3.exoplayer.ExoPlayer p = player;
        if (p == null) return 0L;

        long d = getDuration();
        TrackInfo t = currentTrack();
        long maxDur = (t != null ? t.durationSeconds : 0L) * 1000L;

        long maxPos;
        if (d > 0L) {
            maxPos = d;
        } else {
            maxPos = maxDur > 0 ? maxDur : 600000L;
        }

        long seekPos = p.getCurrentPosition() + offsetMs;
        long target = MathUtils.clamp(seekPos, 0L, maxPos);
        p.seekTo(target);
        // The tracker gets the new position so it follows the jump.
        progressTracker.updatePosition(target);
        return target;
    }

    /**
     * Resets the tracker, stops the player without releasing it, gives up focus if held, clears
     * artwork, then posts ReconnectTask 0 to the main handler.
     */
    public final void stop() {
        progressTracker.reset();
        androidx.media3.exoplayer.ExoPlayer p = player;
        if (p != null) p.stop();
        if (hasAudioFocus) {
            // focusRequest is null only before any request was built; hasAudioFocus is cleared in
            // both cases.
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
            hasAudioFocus = false;
        }
        artwork = null;
        handler.post(new ReconnectTask(this, 0));
    }

    /**
     * With no player yet, it loads the current track if the queue has any. A playing player is
     * paused and the tracker reset. A paused one resumes only if focus is granted, and then the
     * current track's lyrics are fetched again.
     */
    public final void togglePlayPause() {
        androidx.media3.exoplayer.ExoPlayer p = player;
        if (p == null) {
            if (!queue.isEmpty()) {
                loadCurrentTrack();
            }
        } else if (p.isPlaying()) {
            p.setPlayWhenReady(false);
            progressTracker.reset();
        } else if (requestAudioFocus()) {
            p.setPlayWhenReady(true);
            TrackInfo track = currentTrack();
            if (track != null) {
                progressTracker.fetch(track.title, track.artist, track.durationSeconds,
                        new PlayCallback(p, 0));
            }
        }
    }
}
