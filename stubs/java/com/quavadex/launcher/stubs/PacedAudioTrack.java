package com.quavadex.launcher.stubs;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Shadow of AudioTrack for the start command and the tests. Robolectric's audio track reports every written frame as played at once, so a track would end as soon as it
 * is loaded; here the play head moves with the clock (as a device's would) and never passes the written frames.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack real;
    private long startMs = -1;
    private long base;
    private long last;

    @Implementation
    @Override
    protected void play() {
        super.play();
        startMs = SystemClock.uptimeMillis();
        base = last;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        startMs = SystemClock.uptimeMillis();
        base = 0;
        last = 0;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long written = super.getPlaybackHeadPosition();
        if (startMs >= 0) {
            last = Math.min(written, base + (SystemClock.uptimeMillis() - startMs) * real.getSampleRate() / 1000);
        }
        return (int) last;
    }
}
