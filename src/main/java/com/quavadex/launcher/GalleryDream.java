/*
 * A screensaver that shows a slideshow rendered by a GalleryDreamSurfaceCallback through its
 * surface view. The dream is interactive: left and right D-pad keys step through the controller's
 * slides with wrap-around and queue each load on the controller's executor, while any other key,
 * when released, opens MainActivity and ends the dream. On detach it stops the executor and then,
 * under the controller's lock, clears the running flag and recycles the bitmaps of both photo
 * slots.
 */
package com.quavadex.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.service.dreams.DreamService;
import android.view.KeyEvent;

import java.util.List;

public final class GalleryDream extends DreamService {

    public GalleryDreamSurfaceCallback galleryController;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Interactive mode sends key events to dispatchKeyEvent instead of waking the device out
        // of the dream.
        setInteractive(true);
        setFullscreen(true);
        final GalleryDreamSurfaceCallback c = new GalleryDreamSurfaceCallback(this);
        setContentView(c.surfaceView);
        galleryController = c;
    }

    @Override
    public void onDetachedFromWindow() {
        GalleryDreamSurfaceCallback c = galleryController;
        if (c != null) {
            // Queued loads are dropped before the slots are cleared.
            c.executor.shutdownNow();
            synchronized (c.lock) {
                c.running = false;
                PhotoSlot current = c.current;
                if (current != null) {
                    current.bitmap.recycle();
                }
                PhotoSlot next = c.previous;
                if (next != null) {
                    next.bitmap.recycle();
                }
                c.current = null;
                c.previous = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                GalleryDreamSurfaceCallback c = galleryController;
                if (c != null) {
                    int step = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
                    int next = c.index + step;
                    List photos = c.slides;
                    // Wrap around in both directions
                    c.index = (photos.size() + next) % photos.size();
                    SlideItem photo = (SlideItem) photos.get(c.index);
                    c.executor.execute(new BackgroundTask(photo, c, 8));
                }
            }
            // Both the press and the release of an arrow key are consumed here, so an arrow
            // release never reaches the exit path below.
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return true;
        }
        // Key presses that are not arrows are swallowed, so the dream exits only when the key is
        // released.
        return true;
    }
}
