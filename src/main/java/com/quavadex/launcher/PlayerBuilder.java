/*
 * Collects the default settings and component suppliers used to build a media player for the main
 * activity. The constructor wires ServiceFactory instances, told apart by an integer argument,
 * with a pipeline supplier and a constant supplier. It also fixes the buffering, timeout and
 * priority values. Only the three ValueProvider fields and the two boolean flags are non-final, so
 * those suppliers can be replaced after construction. buildCalled and skipSilenceEnabled start
 * false.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.SeekParameters;
import android.os.Looper;

public final class PlayerBuilder {
    public boolean skipSilenceEnabled;
    public boolean buildCalled;
    public final MainActivity activity;
    public ValueProvider mediaSourceFactory;
    public final PipelineSupplier loadControl;
    public final ServiceFactory bandwidthMeter;
    public ValueProvider renderersFactory;
    public ValueProvider trackSelector;
    public final int mode;
    public final Looper playbackLooper;
    public final boolean handleAudioFocus;
    public final SeekParameters seekParameters;
    public final LiveSpeedControlParams liveSpeedControlParams;
    public final AudioAttributesHolder clock;
    public final boolean pauseOnVolumeLoss;
    public final long minBufferMs;
    public final long maxBufferMs;
    public final long bufferForPlaybackMs;
    public final long releaseTimeoutMs;
    public final long idleTimeoutMs;
    public final int priority;
    public final HandlerFactory playerFactory;
    public final String userAgent;

    public PlayerBuilder(MainActivity mainActivity, HandlerPipelineFactory handlerPipelineFactory) {
        PipelineSupplier pipelineSupplier = new PipelineSupplier(4, handlerPipelineFactory);
        ServiceFactory serviceFactory = new ServiceFactory(mainActivity, 1);
        ServiceFactory mediaServiceFactory = new ServiceFactory(mainActivity, 2);
        ConstantSupplier constantSupplier = new ConstantSupplier(1);
        ServiceFactory rendererServiceFactory = new ServiceFactory(mainActivity, 3);
        this.activity = mainActivity;
        this.loadControl = pipelineSupplier;
        this.bandwidthMeter = serviceFactory;
        this.mediaSourceFactory = mediaServiceFactory;
        this.trackSelector = constantSupplier;
        this.renderersFactory = rendererServiceFactory;
        int sdkInt = BuildVersion.SDK_INT;
        Looper myLooper = Looper.myLooper();
        // Uses the calling thread's looper. If the thread that builds this object has no looper,
        // it falls back to the main looper.
        this.playbackLooper = myLooper == null ? Looper.getMainLooper() : myLooper;
        this.clock = AudioAttributesHolder.DEFAULT;
        this.mode = 1;
        // Buffer durations are kept in milliseconds as given: 5000 minimum, 15000 maximum and 3000
        // for playback.
        this.minBufferMs = 5000L;
        this.maxBufferMs = 15000L;
        this.bufferForPlaybackMs = 3000L;
        this.handleAudioFocus = true;
        this.seekParameters = SeekParameters.DEFAULT;
        // Unlike the millisecond fields, these two values pass through msToUs, so 20 and 500 ms
        // are stored in microseconds.
        this.liveSpeedControlParams = new LiveSpeedControlParams(BuildVersion.msToUs(20L), BuildVersion.msToUs(500L));
        this.playerFactory = HandlerFactory.INSTANCE;
        this.releaseTimeoutMs = 500L;
        this.idleTimeoutMs = 2000L;
        this.pauseOnVolumeLoss = true;
        this.userAgent = "";
        this.priority = -1000;
    }
}
