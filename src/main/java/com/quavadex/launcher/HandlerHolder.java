/*
 * Mutable pair holding a Handler and a media source listener.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSourceEventListener;
import android.os.Handler;

public final class HandlerHolder {
    public Handler handler;
    public MediaSourceEventListener callback;
}
