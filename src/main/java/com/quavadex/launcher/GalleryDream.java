package com.quavadex.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.service.dreams.DreamService;
import android.view.KeyEvent;

import java.util.List;

/**
 * Screensaver gallery. D-pad left/right moves between photos. Any other key, once released, opens
 * MainActivity and ends the dream.
 */
public final class GalleryDream extends DreamService {

    public ContextHolder galleryController;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setInteractive(true);
        setFullscreen(true);
        final ContextHolder c = new ContextHolder(this);
        setContentView(c.rootView);
        galleryController = c;
    }

    @Override
    public void onDetachedFromWindow() {
        ContextHolder c = galleryController;
        if (c != null) {
            // The loader executor is stopped before the frames are recycled. The frames are then
            // recycled and nulled while holding c.lock.
            c.executor.shutdownNow();
            synchronized (c.lock) {
                c.active = false;
                PhotoSlot current = c.currentFrame;
                if (current != null) {
                    ((Bitmap) current.content).recycle();
                }
                PhotoSlot next = c.nextFrame;
                if (next != null) {
                    ((Bitmap) next.content).recycle();
                }
                c.currentFrame = null;
                c.nextFrame = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ContextHolder c = galleryController;
                if (c != null) {
                    int step = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
                    int next = c.currentIndex + step;
                    List photos = c.photos;
                    // Wrap around in both directions
                    c.currentIndex = (photos.size() + next) % photos.size();
                    PhotoItem photo = (PhotoItem) photos.get(c.currentIndex);
                    // Decoding runs on the controller's executor, off the UI thread.
                    c.executor.execute(new LoadPhotoTask(photo, c, 8));
                }
            }
            return true;
        }
        // Exit fires on key release, so the matching down event does not reach the launched
        // activity.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return true;
        }
        // Every key is consumed so nothing falls through to the dream's default handling.
        return true;
    }
}
