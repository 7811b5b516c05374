/*
 * Static one-line wrappers around framework calls that exist only on newer Android API levels:
 * audio spatialization, playback metrics and track change builders, package installer sessions and
 * surface transactions. Each method forwards its arguments to a single platform method, so callers
 * must run them only where the device's API level provides that method.
 */
package com.quavadex.launcher;

import android.content.pm.PackageInstaller;
import android.media.AudioAttributes;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

abstract public class ApiCompat {

    /**
     * API 32: lets the platform decide whether the audio is spatialized (SPATIALIZATION_BEHAVIOR_AUTO).
     */
    public static void configureAudioAttributes(AudioAttributes.Builder builder) {
        builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO);
    }

    /**
     * Returns a new, empty builder; the caller sets its fields and builds it.
     */
    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static void requireUserAction(PackageInstaller.SessionParams paramsBuilder) {
        // The value 1 is passed straight to the session parameters and is not derived from any
        // argument.
        paramsBuilder.setRequireUserAction(1);
    }

    public static void setPlaybackType(PlaybackMetrics.Builder builder, int type) {
        builder.setPlaybackType(type);
    }

    public static void setAudioSampleRate(TrackChangeEvent.Builder trackChangeEvent2, int sampleRate) {
        trackChangeEvent2.setAudioSampleRate(sampleRate);
    }

    public static void setLanguage(TrackChangeEvent.Builder tcb, String language) {
        tcb.setLanguage(language);
    }

    public static void applyOnDraw(AttachedSurfaceControl asc, SurfaceControl.Transaction tx) {
        // The transaction is applied together with the next frame drawn for this surface rather
        // than at once.
        asc.applyTransactionOnDraw(tx);
    }
}
