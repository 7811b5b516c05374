package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * The player of the media engine copy: its renderers, the listeners of its state, the analytics
 * controller its events also go to, the audio focus it plays under, and the video output. The
 * app's own playback (music, trailers) runs on media3's ExoPlayer; this is the copy's player.
 */
public final class PlaybackPlayer {
    public final BaseRenderer[] renderers;
    public final ListenerSet listeners;
    public final PlaybackController controller;
    public final SurfaceCallbackAdapter componentListener;
    public final AudioFocusHelper audioFocusHelper;

    /** The volume set on the player; the audio renderers get it times the focus volume. */
    public float baseGain = 1.0f;

    public boolean playWhenReady;
    public int playWhenReadyReason;
    /** 1 while playback waits for audio focus that was lost for a moment, else 0. */
    public int suppressionReason;
    public boolean flagEnabled;

    public Timeline timeline = Timeline.EMPTY;
    public int currentWindowIndex;
    public int currentPeriodIndex;
    public long positionMs;
    public long bufferedDurationMs;

    public MediaMetadata rawMetadata = MediaMetadata.EMPTY;
    public MediaMetadata currentMediaMetadata = MediaMetadata.EMPTY;

    /** The video output the renderers draw to (a Surface), or null. */
    public Object currentSource;
    /** A Surface this player made itself (from a SurfaceTexture) and so must release. */
    public Surface ownedSurface;
    /** Whether the output is a SurfaceHolder's surface, set by the holder's callbacks. */
    public boolean usesHolderSurface;
    public int surfaceWidth;
    public int surfaceHeight;
    /** The last video size the video renderer reported (set before event 25 goes out). */
    public androidx.media3.common.VideoSize videoSize = androidx.media3.common.VideoSize.UNKNOWN;

    public PlaybackPlayer(MainActivity activity, BaseRenderer[] renderers, Looper looper) {
        this.renderers = renderers;
        // The listeners declare no batch callback, so nothing runs after a batch of events.
        this.listeners = new ListenerSet(looper, HandlerFactory.INSTANCE, (listener, flags) -> {
        });
        this.controller = new PlaybackController(this, looper, HandlerFactory.INSTANCE);
        this.componentListener = new SurfaceCallbackAdapter(this);
        this.audioFocusHelper = new AudioFocusHelper(activity, new Handler(looper), this.componentListener);
    }

    /** Sends value to the renderers of trackType as message messageType (1, 2: audio volume). */
    public final void setGain(int trackType, int messageType, float value) {
        sendToRenderers(trackType, messageType, value);
    }

    private void sendToRenderers(int trackType, int messageType, Object payload) {
        for (BaseRenderer renderer : this.renderers) {
            if (renderer.trackType == trackType) {
                renderer.handleMessage(messageType, payload);
            }
        }
    }

    /**
     * Makes surface the video output (message 1 to the video renderers). A surface this player
     * made is released once another output replaces it.
     */
    public final void setVideoSurface(Surface surface) {
        if (this.ownedSurface != null && this.currentSource != surface) {
            this.ownedSurface.release();
            this.ownedSurface = null;
        }
        this.currentSource = surface;
        sendToRenderers(2, 1, surface);
    }

    /** Keeps the size of the output surface (0 x 0 when there is none). */
    public final void onSurfaceSizeChanged(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public final boolean currentPlayState() {
        return this.playWhenReady;
    }

    /**
     * Applies a player command (-1 do not play, 0 wait for focus, 1 play when ready) to
     * playWhenReady, for the given change reason. Only a change is applied.
     */
    public final void updatePlaybackState(int playerCommand, int reason, boolean playWhenReady) {
        boolean play = playWhenReady && playerCommand != -1;
        int suppression = play && playerCommand != 1 ? 1 : 0;
        if (this.playWhenReady == play && this.suppressionReason == suppression) {
            return;
        }
        this.playWhenReady = play;
        this.playWhenReadyReason = reason;
        this.suppressionReason = suppression;
    }

    /**
     * The metadata listeners see: the metadata the renderers reported. The copy's media items
     * carry no metadata of their own to add to it.
     */
    public final MediaMetadata buildMediaMetadata() {
        return this.rawMetadata;
    }

    public final Timeline currentTimeline() {
        return this.timeline;
    }
}
