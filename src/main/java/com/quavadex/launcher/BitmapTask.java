/*
 * Runs a one-shot task that passes three bitmaps from a MusicPlaybackManager to each
 * MusicUiUpdater in its listeners list. apply builds a fresh copy bound to the given continuation
 * and then runs invokeSuspend on it at once.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.graphics.Bitmap;

import java.util.ArrayList;

public final class BitmapTask extends TypedNode implements BinaryFunction {
    public final MusicPlaybackManager owner;
    public final Bitmap firstBitmap;
    public final Bitmap secondBitmap;
    public final Bitmap thirdBitmap;

    public BitmapTask(MusicPlaybackManager controller, Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3, Continuation continuation) {
        super(continuation);
        this.owner = controller;
        this.firstBitmap = bitmap;
        this.secondBitmap = bitmap2;
        this.thirdBitmap = bitmap3;
    }

    @Override // com.quavadex.launcher.BinaryFunction
    public final Object apply(Object obj, Object obj2) {
        // A new task is created for each call so the continuation passed in is the one used; the
        // Unit result is returned directly rather than any suspension marker.
        CoroutineScope2 scope = (CoroutineScope2) obj;
        BitmapTask task = (BitmapTask) create((Continuation) obj2, scope);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    public final Continuation create(Continuation continuation, Object obj) {
        // The obj argument is ignored; the copy keeps the same owner and the same three bitmaps.
        Bitmap bitmap = this.secondBitmap;
        return new BitmapTask(this.owner, this.firstBitmap, bitmap, this.thirdBitmap, continuation);
    }

    @Override // com.quavadex.launcher.BaseTask
    public final Object invokeSuspend(Object obj) {
        // If the incoming result is a failure, its exception is rethrown here before any listener
        // is notified.
        kotlin.ResultKt.throwOnFailure(obj);
        ArrayList listeners = this.owner.listeners;
        // The size is read once before the loop, so listeners appended during notification are not
        // visited.
        int size = listeners.size();
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((MusicUiUpdater) listener).updateArtwork(this.firstBitmap, this.secondBitmap, this.thirdBitmap);
        }
        return Unit.INSTANCE;
    }
}
