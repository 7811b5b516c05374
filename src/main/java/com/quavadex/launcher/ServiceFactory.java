package com.quavadex.launcher;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashMap;

/**
 * Builds one object per caseId for the player: 0 gives the audio manager, 1 a track selector, 2
 * a renderers factory, and any other value the shared bandwidth meter.
 */
public final class ServiceFactory implements ValueProvider {
    public final int caseId;
    public final MainActivity activity;

    public ServiceFactory(MainActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (this.caseId) {
            case 0:
                Context applicationContext = ((MainActivity) this.activity).getApplicationContext();
                Object systemService = applicationContext.getSystemService("audio");
                // getClass() throws NullPointerException here if the system service is missing,
                // before the cast.
                systemService.getClass();
                return (AudioManager) systemService;
            case 1:
                return new DefaultTrackSelector((MainActivity) this.activity);
            case 2:
                return new DefaultRenderersFactory((MainActivity) this.activity);
            default:
                // One shared bandwidth meter per process: later callers get the existing one,
                // whatever activity they pass.
                return DefaultBandwidthMeter.getSingletonInstance((MainActivity) this.activity);
        }
    }
}
