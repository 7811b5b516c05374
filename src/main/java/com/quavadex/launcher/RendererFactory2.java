/*
 * Builds the player's renderers and picks how MediaCodec adapters are opened. createPipelines
 * returns only an audio renderer, and openStream chooses between a synchronous and an asynchronous
 * codec adapter from the API level and a device feature.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

import java.io.IOException;

public final class RendererFactory2 implements HandlerPipelineFactory, StreamOpener {
    public final MainActivity activity;

    public RendererFactory2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseRenderer[] createPipelines(Handler handler, SurfaceCallbackAdapter videoListener, SurfaceCallbackAdapter audioListener, SurfaceCallbackAdapter textListener, SurfaceCallbackAdapter metadataListener) {
        MainActivity activity = this.activity;
        AudioSink audioSink = new DefaultAudioSink.Builder(activity).build();
        RendererFactory2 codecSelector = new RendererFactory2(activity);
        // The video, text and metadata listeners are not passed on, and the array has exactly one
        // element. A fresh RendererFactory2 on the same activity is the renderer's codecSelector
        // argument.
        return new BaseRenderer[]{new AudioRenderer(activity, codecSelector, false, handler, audioListener, audioSink)};
    }

    @Override
    public CodecAdapter openStream(ArtworkLoader input) throws IOException {
        int sdkVersion = BuildVersion.sdkVersion;
        // The choice depends on the API level. Below 23 and on 23 to 27 it uses the synchronous
        // default factory, and from 31 up it uses the asynchronous adapter. On 28 to 30 it is
        // asynchronous only when the package manager reports the tv_screen feature. Example: API
        // 29 without the feature uses DefaultMediaCodecFactory, while API 33 uses
        // SelectionManager.
        if (sdkVersion >= 23) {
            label21:
            {
                if (sdkVersion >= 31) {
                    // Breaking out of label21 skips the synchronous return and falls through to
                    // the asynchronous path.
                    break label21;
                }

                Context context = this.activity;
                if (context != null && sdkVersion >= 28 && context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")) {
                    break label21;
                }

                return (new DefaultMediaCodecFactory()).openStream(input);
            }

            // The track type comes from the input format's sample MIME type, so input.format must
            // be a TrackFormat. The type is logged before the adapter is created.
            int trackType = MimeTypes.getTrackType(((TrackFormat) input.format).sampleMimeType);
            Preconditions.log("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type ".concat(BuildVersion.trackTypeToString(trackType)));
            return (new SelectionManager(trackType)).openStream(input);
        } else {
            return (new DefaultMediaCodecFactory()).openStream(input);
        }
    }
}
