/*
 * Serves two roles chosen by constructor: one builds a factory that toggles a NoisyAudioReceiver
 * for the audio-becoming-noisy broadcast, the other builds the player's renderer list around a
 * CodecAdapterFactory. The shared fields context and receiver hold different types in each role.
 * So setNoisyReceiverEnabled works only on the first kind of instance and createPipelines only on
 * the second; a mismatch fails with ClassCastException.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class AudioRendererFactory implements HandlerPipelineFactory {
    /**
     * Tracks whether the receiver is currently registered; createPipelines also passes this flag
     * to the video and audio renderers.
     */
    public boolean registered;
    public final Context context;
    public final Object receiver;

    /**
     * Registers or unregisters the receiver for the "audio becoming noisy" broadcast.
     */
    public void setNoisyReceiverEnabled(final boolean b) {
        NoisyAudioReceiver noisyAudioReceiver = (NoisyAudioReceiver)this.receiver;
        final Context context = this.context;
        // The flag makes the calls idempotent: enabling twice registers once, and disabling never
        // unregisters a receiver that isn't registered, which Android rejects with
        // IllegalArgumentException.
        if (b && !this.registered) {
            context.registerReceiver(noisyAudioReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
            this.registered = true;
        }
        else if (!b && this.registered) {
            context.unregisterReceiver(noisyAudioReceiver);
            this.registered = false;
        }
    }

    public AudioRendererFactory(final MainActivity activity, final Handler handler, final SurfaceCallbackAdapter surfaceCallbackAdapter) {
        final Context applicationContext = activity.getApplicationContext();
        this.context = applicationContext;
        this.receiver = new NoisyAudioReceiver(this, handler, surfaceCallbackAdapter);
    }

    public AudioRendererFactory(final MainActivity activity) {
        this.context = activity;
        this.receiver = new CodecAdapterFactory(activity);
    }

    @Override
    public BaseRenderer[] createPipelines(final Handler handler, final SurfaceCallbackAdapter videoListener, final SurfaceCallbackAdapter audioListener, final SurfaceCallbackAdapter textListener, final SurfaceCallbackAdapter metadataListener) {
        final ArrayList<BaseRenderer> list = new ArrayList<>();
        final MainActivity activity = (MainActivity)this.context;
        final CodecAdapterFactory receiver = (CodecAdapterFactory)this.receiver;
        final boolean registered = this.registered;
        // Six renderers are returned in this fixed order: video, audio, text, metadata, camera
        // motion, image.
        list.add(new VideoRenderer(activity, receiver, registered, handler, videoListener));
        final ThreadPools threadPools = new BandwidthMeterBuilder(activity).build();
        final boolean registered2 = this.registered;
        list.add(new AudioRenderer(activity, receiver, registered2, handler, audioListener, threadPools));
        // The text and metadata renderers get the handler's looper, so their output is delivered
        // on that thread.
        final Looper looper = handler.getLooper();
        list.add(new TextRenderer(textListener, looper));
        final Looper looper2 = handler.getLooper();
        list.add(new MetadataRenderer(metadataListener, looper2));
        list.add(new CameraMotionRenderer());
        list.add(new ImageRenderer(ImageRendererMode.DEFAULT));
        return list.toArray(new BaseRenderer[0]);
    }
}
