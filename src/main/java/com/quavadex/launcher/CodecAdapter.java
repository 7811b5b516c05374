package com.quavadex.launcher;

import android.os.Handler;

/**
 * A configured, started MediaCodec as the renderers use it.
 */
public interface CodecAdapter {
    /** listener is told on handler's thread each time the codec has rendered an output frame. */
    void setOnFrameRenderedListener(FrameRenderCallback listener, Handler handler);
}
