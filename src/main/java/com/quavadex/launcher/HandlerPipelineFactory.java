package com.quavadex.launcher;

import android.os.Handler;

/**
 * Builds the pipelines for playback, wiring their events to the given handler and outputs.
 */
public interface HandlerPipelineFactory {
    /**
     * Returns the renderers built for this handler and these four outputs.
     */
    Renderer[] createPipelines(Handler eventHandler, SurfaceCallbackAdapter videoOutput, SurfaceCallbackAdapter audioOutput, SurfaceCallbackAdapter textOutput, SurfaceCallbackAdapter metadataOutput);
}
