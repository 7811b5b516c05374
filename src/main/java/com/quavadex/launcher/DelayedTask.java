/*
 * Runs one of six jobs, chosen by kind, against a target whose type must match that kind or the
 * cast fails. Kind 0 starts hiding a FastScroller, and kind 1 tears down an AnimationQueue. Kind 2
 * starts a RecyclerView's pending item animations, and kind 3 re-lays out a
 * StaggeredGridLayoutManager. Kind 4 advances a LyricsFetcher and reposts itself, and any other
 * kind drains a TaskRunner. Kind 4 and the default branch reuse this same instance, either posting
 * it or resubmitting it, so kind and target stay fixed across runs.
 */
package com.quavadex.launcher;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public final class DelayedTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 4 each have their own case, and every other value
     * means the TaskRunner loop.
     */
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                FastScroller scroller = (FastScroller) this.target;
                ValueAnimator animator = scroller.showHideAnimator;
                // Only states 1 and 2 start the hide, and any other state leaves the scroller
                // alone. Both set state 3 and animate from the current animated value down to 0
                // over 500 ms, so the bar fades from where it is instead of jumping.
                switch (scroller.animationState) {
                    case 1:
                        // If we're in the show animation, end it early and transition into the
                        // hiding animation
                        animator.cancel();
                        scroller.animationState = 3;
                        // The current value is read before setFloatValues replaces the range, so
                        // the hide starts where the cancelled show animation stopped.
                        animator.setFloatValues(((Float) animator.getAnimatedValue()).floatValue(), 0);
                        animator.setDuration(500);
                        animator.start();
                        break;
                    case 2:
                        // Unlike state 1, no cancel is issued before the animator is restarted.
                        scroller.animationState = 3;
                        animator.setFloatValues(((Float) animator.getAnimatedValue()).floatValue(), 0);
                        animator.setDuration(500);
                        animator.start();
                        break;
                }
            }
            return;
            case 1: {
                AnimationQueue aq = (AnimationQueue) this.target;
                // Each entry is finished first, and then its splitter is released with the entry's
                // token. Clearing splitter and owner afterwards means a later run skips the
                // release for that entry.
                for (AnimationEntry entry : aq.entries) {
                    entry.finish(true);
                    Splitter surface = entry.splitter;
                    if (surface != null) {
                        surface.release(entry.token);
                        entry.splitter = null;
                        entry.owner = null;
                    }
                }
                // After the entries, the controller's handle is cancelled and cleared and its
                // pending value is dropped, so the controller keeps neither from this queue.
                AnimationListProcessor aqp = aq.controller;

                AnimationHandle handle = (AnimationHandle) aqp.handle;
                if (handle != null) {
                    handle.cancel();
                    aqp.handle = null;
                }
                aqp.pending = null;
            }
            return;
            case 2:
                RecyclerView decoratedChild2 = (RecyclerView) this.target;
                RecyclerView.ItemAnimator itemAnimator = decoratedChild2.getItemAnimator();
                if (itemAnimator != null) {
                    PendingItemAnimator animator2 = (PendingItemAnimator) itemAnimator;
                    long duration = animator2.duration;
                    final ArrayList<RecyclerView.ViewHolder> additions = animator2.additions;
                    // Each flag is taken before any list is cleared below, because the later steps
                    // use the flags to decide what to wait for.
                    final boolean fadeOutPending = !additions.isEmpty();
                    final ArrayList<MoveInfo> moves = animator2.moves;
                    final boolean moveAnimationPending = !moves.isEmpty();
                    final ArrayList<ChangeInfo> changes = animator2.changes;
                    final boolean changeAnimationPending = !changes.isEmpty();
                    final ArrayList<RecyclerView.ViewHolder> disappearances = animator2.removals;
                    final boolean removalAnimationPending = !disappearances.isEmpty();
                    // When nothing is pending in any of the four lists, the animator is left
                    // untouched.
                    if (fadeOutPending || moveAnimationPending || removalAnimationPending || changeAnimationPending) {
                        // Holders in additions fade to alpha 0 over duration. Each holder is
                        // recorded in addAnimations before its animation starts, and
                        // FadeOutListener receives the animator, holder, animation and view.
                        for (final RecyclerView.ViewHolder holder : additions) {
                            View itemView = holder.itemView;
                            ViewPropertyAnimator animation = itemView.animate();
                            animator2.addAnimations.add(holder);
                            animation.setDuration(duration)
                                    .alpha(0.0f)
                                    .setListener(new FadeOutListener(animator2, holder, animation, itemView))
                                    .start();
                        }
                        additions.clear();
                        if (moveAnimationPending) {
                            // The pending moves are copied into a new batch, registered in
                            // moveBatches, and the source list is cleared. Items queued while this
                            // batch runs therefore land in an empty list and not in the batch.
                            final ArrayList<MoveInfo> mi = new ArrayList<MoveInfo>();
                            mi.addAll(moves);
                            animator2.moveBatches.add(mi);
                            moves.clear();
                            final BatchRunnable mover = new BatchRunnable(animator2, mi, 0 /* Move */);
                            // If a fade was started, the moves wait one fade duration, posted on
                            // the first moved item's view for an animation frame after that delay.
                            // Otherwise they run right away.
                            if (fadeOutPending) {
                                final MoveInfo moveInfo = mi.get(0);
                                View view = moveInfo.holder.itemView;
                                Field field = ViewReflection.cachedField;
                                view.postOnAnimationDelayed(mover, duration);
                            } else {
                                mover.run();
                            }
                        }

                        if (changeAnimationPending) {
                            // Changes follow the same copy, register, clear and delay steps as
                            // moves, using batch kind 1.
                            final ArrayList<ChangeInfo> ci = new ArrayList<ChangeInfo>();
                            ci.addAll(changes);
                            animator2.changeBatches.add(ci);
                            changes.clear();
                            BatchRunnable changer = new BatchRunnable(animator2, ci, 1 /* Change */);
                            if (fadeOutPending) {
                                final ChangeInfo changeInfo = ci.get(0);
                                View view = changeInfo.holder.itemView;
                                Field field = ViewReflection.cachedField;
                                view.postOnAnimationDelayed(changer, duration);
                            } else {
                                changer.run();
                            }
                        }

                        if (removalAnimationPending) {
                            final ArrayList<RecyclerView.ViewHolder> vhl = new ArrayList<RecyclerView.ViewHolder>();
                            vhl.addAll(disappearances);
                            animator2.removeBatches.add(vhl);
                            disappearances.clear();
                            // Removals run at once only when no fade, move or change was started.
                            // Otherwise they wait for the fade duration plus the longer of the
                            // move and change delays.
                            BatchRunnable disappearer = new BatchRunnable(animator2, vhl, 2);
                            if (!fadeOutPending && !moveAnimationPending && !changeAnimationPending) {
                                disappearer.run();
                            } else {
                                long n2 = fadeOutPending ? duration : 0L;
                                final long n3 = moveAnimationPending ? animator2.moveDelay : 0L;
                                final long changeAnimationDelay = changeAnimationPending ? animator2.changeDelay : 0L;
                                final View itemView2 = vhl.get(0).itemView;
                                Field field = ViewReflection.cachedField;
                                // Example: with duration 120 ms, moveDelay 250 ms, changeDelay 0
                                // ms and all three pending, the delay is 120 + max(250, 0) = 370
                                // ms.
                                itemView2.postOnAnimationDelayed(disappearer, n2 + Math.max(n3, changeAnimationDelay));
                            }
                        }
                    }
                }
                return;
            case 3:
                // The library's gap check is internal; a new layout pass closes any gaps.
                ((StaggeredGridLayoutManager) this.target).requestLayout();
                return;
            case 4: {
                LyricsFetcher lf = (LyricsFetcher) this.target;
                Handler handler = lf.handler;
                // The tick stops reposting once running is false or the callback is null.
                // Otherwise it always posts itself again.
                if (lf.running) {
                    Task msc = lf.callback;
                    if (msc != null) {
                        // The callback's result is read as a long playback time and passed to
                        // updatePosition before currentIndex is read.
                        long time = ((Number) msc.execute()).longValue();
                        lf.updatePosition(time);
                        // A next index below 0 or past the last timestamp falls back to the 1000
                        // ms poll below.
                        int next = lf.currentIndex + 1;
                        if (next >= 0) {
                            long[] ts = lf.timestamps;
                            if (next < ts.length) {
                                // The wait is the time left until the next timestamp, kept between
                                // 30 and 8000 ms. At time 12000 with ts[next] 12500 it waits 500
                                // ms. With 25000 it waits 8000 ms, and if the timestamp has
                                // already passed it waits 30 ms.
                                long postDelay = MathUtils.clamp((ts[next] - time), 30L, 8000L);
                                handler.postDelayed(this, postDelay);
                                return;
                            }
                        }
                        // With no next timestamp to aim for, the tick polls once a second.
                        handler.postDelayed(this, 1000L);
                    }
                }
            }
            return;
            default:
                TaskRunner tr = (TaskRunner) this.target;
                // Tasks are taken one at a time until nextTask returns null. The runner's monitor
                // is held only while a task is picked, not while it runs.
                while (true) {
                    BaseDataSource t;
                    synchronized (tr) {
                        t = tr.nextTask();
                    }
                    if (t == null) {
                        return;
                    } else {
                        RunnerQueue queue = t.queue;
                        Objects.requireNonNull(queue);
                        // The FINE check is made once per task, so the start time and both log
                        // lines are produced only when that level is enabled.
                        boolean loggable = TaskRunner.LOGGER.isLoggable(Level.FINE);
                        long start = -1L;
                        if (loggable) {
                            start = System.nanoTime();
                            ObjectUtils.log(t, queue, "starting");
                        }
                        try {
                            TaskRunner.runTask(tr, t);
                        } catch (Throwable tv) {
                            // Hand the loop to a fresh thread before propagating the failure.
                            try {
                                ((ThreadPoolExecutor) tr.backend.executor).execute(this);
                                // The caught Throwable is rethrown unchanged. The finally block
                                // still logs the failure time when FINE is on, even if execute
                                // itself throws.
                                throw tv;
                            } finally {
                                if (loggable) {
                                    ObjectUtils.log(t, queue, "failed a run in " + ObjectUtils.formatNanos(
                                            System.nanoTime() - start));
                                }
                            }
                        }
                        if (loggable) {
                            ObjectUtils.log(t, queue, "finished run in " + ObjectUtils.formatNanos(
                                    System.nanoTime() - start));
                        }
                    }
                }
        }
    }
}
