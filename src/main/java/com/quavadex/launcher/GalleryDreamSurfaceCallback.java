/*
 * Drives a full-screen slideshow on a SurfaceView. The constructor builds the slide list, either
 * shuffled photos from a saved folder or painting slides with captions, and picks a random
 * starting slide. When the surface is created, loading of the first slide is queued on a
 * single-thread executor and a drawing thread named "gallery" is started. drawFrame then
 * cross-fades the previous bitmap into the current one and fades a caption in and out, holding the
 * lock while it reads the volatile current and previous slots. surfaceDestroyed clears running and
 * waits briefly for the drawing thread.
 */
package com.quavadex.launcher;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GalleryDreamSurfaceCallback implements SurfaceHolder.Callback {
    /**
     * One SlideItem per photo or painting, in the order the constructor built; index selects which
     * one is shown.
     */
    public final ArrayList slides;
    public final GalleryDream dream;
    public final SurfaceView surfaceView;
    public final Object lock;
    public int index;
    public final Paint bitmapPaint;
    public final Paint titlePaint;
    public final Paint subtitlePaint;
    public final android.graphics.RectF destRect;
    public final ExecutorService executor;

    public volatile PhotoSlot current;
    public volatile PhotoSlot previous;
    public volatile boolean running;
    public volatile long lastTick;
    /** When the next slide is due (epoch ms); 0 when none is scheduled. */
    public volatile long nextSwitchAt;

    public Thread thread;

    public GalleryDreamSurfaceCallback(final GalleryDream dream) {
        this.dream = dream;
        final SharedPreferences prefs = dream.getSharedPreferences("home", 0);
        // Starts empty, so a missing folder preference or a failed query falls back to the
        // painting slides.
        Collection<Long> imageIds = java.util.Collections.emptyList();
        try {
            String folder = prefs.getString("ss_folder", null);
            if (folder != null) {
                ContentResolver contentResolver = dream.getContentResolver();
                Collection<Long> result = VersionComparator.queryBucketImageIds(contentResolver, folder);
                // A null query result keeps the empty list.
                if (result == null) result = imageIds;
                imageIds = result;
            }
        } catch (final Exception ignored) {
        }

        final ArrayList slides;
        if (!imageIds.isEmpty()) {
            final List<Long> shuffledIds = CollectionUtils.toMutableList(imageIds);
            // Shuffles a mutable copy, so each start shows the photos in a different order.
            Collections.shuffle(shuffledIds);
            // collectionSizeOrDefault presizes the list with the collection's size, or 10 for an
            // Iterable that is not a Collection.
            slides = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(shuffledIds, 10));
            for (final long id : shuffledIds) {
                final Uri base = (Uri) VersionComparator.imageUriSupplier.get();
                base.getClass();
                // Each photo's content URI is built by appending its numeric id to the base URI.
                final Uri uri = ContentUris.withAppendedId(base, id);
                slides.add(new SlideItem("", "", new UriLoader(this, uri, 0)));
            }
        } else {
            final Iterable shuffledThemes;
            prefs.getClass();
            // The dark or light painting set is chosen from the saved theme preference. These
            // slides carry a title and subtitle, while photo slides have empty captions.
            if (VersionComparator.isDarkThemeActive(prefs)) {
                shuffledThemes = ThemeBackgrounds.dark;
            } else {
                shuffledThemes = ThemeBackgrounds.light;
            }
            slides = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(shuffledThemes, 10));
            for (final PaintingKey painting : (Iterable<PaintingKey>) shuffledThemes) {
                slides.add(new SlideItem(painting.title, painting.subtitle, new LauncherTask2(this, painting, 2)));
            }
        }
        this.slides = slides;
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
        final SurfaceView view = new SurfaceView(this.dream);
        view.getHolder().addCallback(this);
        this.surfaceView = view;
        this.lock = new Object();
        // Random starting slide within the index range of the slide list.
        this.index = MathUtils.pickRandom(new kotlin.ranges.IntRange(0, this.slides.size() - 1));
        // Flag value 3 turns on anti-aliasing and bitmap filtering for smooth scaling; the title
        // paint uses anti-aliasing only.
        this.bitmapPaint = new Paint(3);
        this.titlePaint = new Paint(1);
        final Paint paint;
        (paint = this.titlePaint).setColor(-1);
        paint.setShadowLayer(12.0f, 0.0f, 2.0f, -1728053248);
        // The subtitle copies the title paint's color and shadow; only its size and alpha are set
        // differently later.
        this.subtitlePaint = new Paint(this.titlePaint);
        this.destRect = new RectF();
    }

    // Returns whether further frames are needed for the running cross-fade or caption.
    public final boolean drawFrame(final Canvas canvas, final long now) {
        synchronized (this.lock) {
            // Clears the canvas to opaque black first, so a stopped or not-yet-loaded slideshow
            // shows black.
            canvas.drawColor(-16777216);
            if (!this.running) {
                return false;
            }
            final PhotoSlot current;
            if ((current = this.current) == null) {
                return false;
            }
            // Fade progress in [0, 1]. For example, 250 after current.shownAt with seekPosition
            // 1000 gives 0.25.
            final float clamp = MathUtils.clamp((float)(now - current.shownAt) / current.fadeMs, 0.0f, 1.0f);
            final boolean hadPrevious = this.previous != null;
            final PhotoSlot previous;
            if ((previous = this.previous) != null) {
                // While the fade runs, the old bitmap is drawn underneath with the inverse alpha.
                // For example, progress 0.25 gives alpha 191.
                if (clamp < 1.0f) {
                    final Paint paint = this.bitmapPaint;
                    paint.setAlpha((int)((1.0f - clamp) * 255.0f));
                    final RectF destRect = this.destRect;
                    // Both bitmaps are stretched to the whole canvas, without keeping their aspect
                    // ratio.
                    destRect.set(0.0f, 0.0f, (float)canvas.getWidth(), (float)canvas.getHeight());
                    canvas.drawBitmap(previous.bitmap, (Rect)null, destRect, paint);
                }
                else {
                    (previous.bitmap).recycle();
                    // Once the fade completes, the previous bitmap is recycled and dropped,
                    // because a recycled bitmap must never be drawn again.
                    this.previous = null;
                }
            }
            this.bitmapPaint.setAlpha((int)(clamp * 255.0f));
            final RectF destRect2 = this.destRect;
            destRect2.set(0.0f, 0.0f, (float)canvas.getWidth(), (float)canvas.getHeight());
            canvas.drawBitmap(current.bitmap, (Rect)null, destRect2, this.bitmapPaint);
            final long elapsed = now - current.shownAt;
            float textAlpha;
            // Caption alpha rises over 2.5 s, holds until 8 s and falls until 10.5 s. For example,
            // 9250 ms elapsed gives 1 - 1250/2500 = 0.5.
            if (elapsed < 2500L) {
                textAlpha = elapsed / 2500.0f;
            }
            else if (elapsed < 8000L) {
                textAlpha = 1.0f;
            }
            else if (elapsed < 10500L) {
                textAlpha = 1.0f - (elapsed - 8000L) / 2500.0f;
            }
            else {
                textAlpha = 0.0f;
            }
            if (textAlpha > 0.0f && current.slide.title.length() > 0) {
                // Text sizes and margins scale against a reference height of 1080 px. For example,
                // a 720 px canvas gives scale 0.667 and a 20 px title.
                final float scale = canvas.getHeight() / 1080.0f;
                this.titlePaint.setTextSize(30.0f * scale);
                this.subtitlePaint.setTextSize(scale * 22.0f);
                this.titlePaint.setAlpha((int)(235.0f * textAlpha));
                this.subtitlePaint.setAlpha((int)(190.0f * textAlpha));
                canvas.drawText(current.slide.title, 96.0f * scale, canvas.getHeight() - 96.0f * scale, this.titlePaint);
                canvas.drawText(current.slide.subtitle, 96.0f * scale, canvas.getHeight() - 60.0f * scale, this.subtitlePaint);
            }
            // Asks for more frames while the fade runs, when a previous bitmap was present on this
            // frame, or while a titled caption is still inside its 10.5 s window.
            return clamp < 1.0f || hadPrevious || (elapsed < 10500L && current.slide.title.length() > 0);
        }
    }

    public final void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
    }

    public final void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // running is set before drawing starts, because drawFrame draws nothing while it is false.
        this.running = true;
        final int index = this.index;
        final SlideItem slideItem = (SlideItem) this.slides.get(index);
        // The first slide is loaded on the executor rather than on the drawing thread.
        this.executor.execute(new BackgroundTask(slideItem, this, 8));
        final Thread thread = new Thread(new MultiTaskRunnable(7, this), "gallery");
        thread.start();
        this.thread = thread;
    }

    public final void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        try {
            // Clearing running makes drawFrame stop drawing images. The join waits at most 500 ms,
            // so surface teardown is not held up indefinitely.
            this.running = false;
            final Thread thread = this.thread;
            if (thread != null) {
                thread.join(500L);
            }
        } catch (final InterruptedException e) {
            // An interrupt during the join is rethrown unchecked, because this callback's
            // signature cannot declare it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
