/*
 * Forwards surface lifecycle events from either a TextureView or a SurfaceHolder to a
 * PlaybackPlayer, setting or clearing its video surface and reporting size changes. A
 * TextureView's Surface is created here and recorded as the player's ownedSurface. A holder's
 * surface is attached or cleared only when usesHolderSurface is set.
 */
package com.quavadex.launcher;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

public final class SurfaceCallbackAdapter implements android.view.SurfaceHolder.Callback, android.view.TextureView.SurfaceTextureListener {
    public final PlaybackPlayer host;

    public SurfaceCallbackAdapter(PlaybackPlayer host) {
        this.host = host;
    }

    // TextureView callbacks
    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Surface surface = new Surface(st);
        PlaybackPlayer player = host;
        player.setVideoSurface(surface);
        player.ownedSurface = surface;
        player.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        PlaybackPlayer player = host;
        player.setVideoSurface(null);
        // After the surface is cleared, a 0 by 0 size is reported; returning true tells the
        // framework to release the SurfaceTexture itself.
        player.onSurfaceSizeChanged(0, 0);
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        host.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture st) {
        // no-op
    }

    // SurfaceHolder callbacks
    @Override
    public final void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        host.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder h) {
        PlaybackPlayer player = host;
        if (player.usesHolderSurface) {
            player.setVideoSurface(h.getSurface());
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder h) {
        PlaybackPlayer player = host;
        if (player.usesHolderSurface) {
            player.setVideoSurface(null);
        }
        // The 0 by 0 size is reported even when usesHolderSurface is false.
        player.onSurfaceSizeChanged(0, 0);
    }
}
