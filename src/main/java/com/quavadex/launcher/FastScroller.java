/*
 * Draws vertical and horizontal scrollbars over a RecyclerView and lets the user drag a thumb to
 * scroll the list. The constructor registers this object as item decoration and touch listener,
 * and registers a FastScrollListener as scroll listener. onDrawOver paints the bars.
 * onInterceptTouchEvent and onTouchEvent turn a press on a thumb into scrollBy calls. Visibility
 * depends on two shared fields: scrollState, where 2 means dragging, is changed through setState,
 * which posts hideRunnable on the view; animationState is driven by showHideAnimator.
 */
package com.quavadex.launcher;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public final class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
   public static final int[] PRESSED_SCROLLBAR_STATE_SET = new int[]{android.R.attr.state_pressed};
   public static final int[] EMPTY_STATE_SET = new int[0];
   public int verticalThumbHeight;
   public int verticalThumbCenterY;
   public float verticalDragY;
   public int horizontalThumbWidth;
   public int horizontalThumbCenterX;
   public float horizontalDragX;
   public int recyclerViewWidth = 0;
   public int recyclerViewHeight = 0;
   public boolean needVerticalScrollbar = false;
   public boolean needHorizontalScrollbar = false;
   /**
    * Holds 0, 1 or 2 and is changed only through setState; in state 2 every touch event is
    * intercepted.
    */
   public int scrollState = 0;
   /**
    * 0 when no drag is running, 1 while the horizontal thumb is dragged, 2 while the vertical one
    * is.
    */
   public int dragState = 0;
   /**
    * Both range arrays are reused and are refilled with [margin, length - margin] on each move
    * event.
    */
   public final int[] verticalRange = new int[2];
   public final int[] horizontalRange = new int[2];
   public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
   /**
    * showScrollbar starts a new animation only from 0 or 3, and onDrawOver draws nothing while it
    * is 0.
    */
   public int animationState = 0;
   public final DelayedTask hideRunnable = new DelayedTask(0, this);
   public final StateListDrawable verticalThumbDrawable;
   public final Drawable verticalTrackDrawable;
   public final StateListDrawable horizontalThumbDrawable;
   public final Drawable horizontalTrackDrawable;
   public final int verticalThumbWidth;
   public final int verticalTrackWidth;
   public final int horizontalThumbHeight;
   public final int horizontalTrackHeight;
   public final int verticalThumbMinLength;
   public final int margin;
   public RecyclerView recyclerView;

   /**
    * Each size is the larger of defaultWidth and the drawable's intrinsic width, so a small
    * drawable still gets a hit area of defaultWidth. Because the field is still null here, a null
    * recyclerView argument makes the constructor return without registering anything.
    */
   public FastScroller(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable, Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable, Drawable horizontalTrackDrawable, int defaultWidth, int scrollbarMinimumRange, int margin) {
      FastScrollListener scrollListener = new FastScrollListener(this);
      this.verticalThumbDrawable = verticalThumbDrawable;
      this.verticalTrackDrawable = verticalTrackDrawable;
      this.horizontalThumbDrawable = horizontalThumbDrawable;
      this.horizontalTrackDrawable = horizontalTrackDrawable;
      verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
      verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
      horizontalThumbHeight = Math.max(defaultWidth, horizontalThumbDrawable.getIntrinsicWidth());
      horizontalTrackHeight = Math.max(defaultWidth, horizontalTrackDrawable.getIntrinsicWidth());
      verticalThumbMinLength = scrollbarMinimumRange;
      this.margin = margin;
      verticalThumbDrawable.setAlpha(255);
      verticalTrackDrawable.setAlpha(255);
      showHideAnimator.addListener(new ScrollbarAnimatorListener(this));
      showHideAnimator.addUpdateListener(new ScrollbarAnimatorUpdateListener(this));
      RecyclerView previous = this.recyclerView;
      if (previous == recyclerView) {
         return;
      }

      // Detach from the previously attached view before attaching to the new one. Removing the
      // decoration during a scroll or layout throws.
      if (previous != null) {
         previous.removeItemDecoration(this);
         previous.removeOnItemTouchListener(this);
         previous.removeOnScrollListener(scrollListener);
         previous.removeCallbacks(hideRunnable);
      }

      this.recyclerView = recyclerView;
      // Adding a decoration during a layout or scroll throws. The first decoration turns drawing
      // on so that onDraw is called.
      recyclerView.addItemDecoration(this);
      recyclerView.addOnItemTouchListener(this);
      recyclerView.addOnScrollListener(scrollListener);
   }

   /**
    * The drag distance, as a fraction of the range length, is scaled by the scrollable length
    * (total minus visible). Example: range [10, 1010], total 5000, view 1000, drag from 100 to 150
    * gives 50 / 1000 * 4000 = 200. A delta that would take the offset below 0, or to or past the
    * scrollable length, returns 0 rather than a clamped value. An empty range also returns 0.
    */
   public static int computeScrollDelta(float oldDragPosition, float newDragPosition, int[] range, int totalLength, int currentOffset, int viewLength) {
      int rangeLength = range[1] - range[0];
      if (rangeLength != 0) {
         int scrollableLength = totalLength - viewLength;
         int delta = (int)((newDragPosition - oldDragPosition) / rangeLength * scrollableLength);
         int newOffset = currentOffset + delta;
         return newOffset < scrollableLength && newOffset >= 0 ? delta : 0;
      } else {
         return 0;
      }
   }

   /**
    * Hits the band of horizontalThumbHeight pixels along the bottom edge, within half of
    * horizontalThumbWidth either side of the thumb center (integer halving).
    */
   public final boolean isPointInHorizontalThumb(float x, float y) {
      if (y >= recyclerViewHeight - horizontalThumbHeight) {
         int centerX = horizontalThumbCenterX;
         int width = horizontalThumbWidth;
         if (x >= centerX - width / 2 && x <= width / 2 + centerX) {
            return true;
         }
      }

      return false;
   }

   public final boolean isPointInVerticalThumb(float x, float y) {
      Field accessibilityField = ViewCompatAccessibility.accessibilityDelegateField;
      int layoutDirection = recyclerView.getLayoutDirection();
      int thumbWidth = verticalThumbWidth;
      // In right-to-left layouts the vertical scrollbar sits on the left edge
      if (layoutDirection == 1 ? x <= thumbWidth : x >= recyclerViewWidth - thumbWidth) {
         int centerY = verticalThumbCenterY;
         int halfHeight = verticalThumbHeight / 2;
         if (y >= centerY - halfHeight && y <= halfHeight + centerY) {
            return true;
         }
      }

      return false;
   }

   /**
    * Entering state 2 presses the thumb and cancels any pending hideRunnable. Any nonzero state
    * calls showScrollbar, while state 0 only invalidates.
    */
   public final void setState(int state) {
      View view = recyclerView;
      DelayedTask hideTask = hideRunnable;
      Drawable thumb = verticalThumbDrawable;
      if (state == 2 && scrollState != 2) {
         thumb.setState(PRESSED_SCROLLBAR_STATE_SET);
         view.removeCallbacks(hideTask);
      }

      if (state == 0) {
         view.invalidate();
      } else {
         showScrollbar();
      }

      // Leaving state 2 releases the pressed look and reposts hideRunnable after 1200 ms.
      // Otherwise, entering state 1 reposts it after 1500 ms. Removing the task before posting
      // restarts the countdown and leaves at most one pending copy.
      if (scrollState == 2 && state != 2) {
         thumb.setState(EMPTY_STATE_SET);
         view.removeCallbacks(hideTask);
         view.postDelayed(hideTask, 1200L);
      } else if (state == 1) {
         view.removeCallbacks(hideTask);
         view.postDelayed(hideTask, 1500L);
      }

      // Stored last because the checks above compare the new state with the previous one.
      scrollState = state;
   }

   /**
    * Repeated calls during a drag do not restart the animation: it starts only from animationState
    * 0 or 3, and 3 is cancelled first. The animation runs from the current animated value to 1
    * over 500 ms, so an interrupted run continues from that value instead of jumping.
    */
   public final void showScrollbar() {
      int state = animationState;
      ValueAnimator animator = showHideAnimator;
      if (state != 0) {
         if (state != 3) {
            return;
         }

         animator.cancel();
      }

      animationState = 1;
      animator.setFloatValues(new float[]{((Float)animator.getAnimatedValue()).floatValue(), 1.0F});
      animator.setDuration(500L);
      animator.setStartDelay(0L);
      animator.start();
   }

   /**
    * Tracks the view size (a change hides the bars until the next scroll) and draws the needed
    * tracks and thumbs while the bars are shown.
    */
   @Override
   public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      // A size change only records the new size and returns through setState(0), whose invalidate
      // redraws the view; nothing is drawn in this frame.
      if (recyclerViewWidth != recyclerView.getWidth() || recyclerViewHeight != recyclerView.getHeight()) {
         recyclerViewWidth = recyclerView.getWidth();
         recyclerViewHeight = recyclerView.getHeight();
         setState(0);
         return;
      }
      if (animationState == 0) {
         return;
      }
      if (needVerticalScrollbar) {
         // Example: a 1080 px wide view with a 24 px thumb places the bar at left 1056, or at 0 in
         // right-to-left layouts.
         int left = recyclerViewWidth - verticalThumbWidth;
         int top = verticalThumbCenterY - verticalThumbHeight / 2;
         verticalThumbDrawable.setBounds(0, 0, verticalThumbWidth, verticalThumbHeight);
         verticalTrackDrawable.setBounds(0, 0, verticalTrackWidth, recyclerViewHeight);
         // In right-to-left layouts the bar is drawn on the left edge.
         if (recyclerView.getLayoutDirection() == 1) {
            left = 0;
         }
         // The canvas moves to the track, then down to the thumb top. The last translate undoes
         // both moves, so the origin is restored.
         canvas.translate(left, 0.0F);
         verticalTrackDrawable.draw(canvas);
         canvas.translate(0.0F, top);
         verticalThumbDrawable.draw(canvas);
         canvas.translate(-left, -top);
      }
      if (needHorizontalScrollbar) {
         int top = recyclerViewHeight - horizontalThumbHeight;
         int left = horizontalThumbCenterX - horizontalThumbWidth / 2;
         horizontalThumbDrawable.setBounds(0, 0, horizontalThumbWidth, horizontalThumbHeight);
         horizontalTrackDrawable.setBounds(0, 0, recyclerViewWidth, horizontalTrackHeight);
         canvas.translate(0.0F, top);
         horizontalTrackDrawable.draw(canvas);
         canvas.translate(left, 0.0F);
         horizontalThumbDrawable.draw(canvas);
         canvas.translate(-left, -top);
      }
   }

   /**
    * A press on a visible thumb starts a drag (dragState 1 horizontal, 2 vertical); while
    * dragging, every event goes to onTouchEvent.
    */
   @Override
   public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
      // In state 1 only a down event on a thumb is taken; in state 2 the whole gesture is taken;
      // in state 0 nothing is.
      if (scrollState == 1) {
         return startDragIfOnThumb(ev);
      }
      return scrollState == 2;
   }

   @Override
   public final void onTouchEvent(RecyclerView rv, MotionEvent ev) {
      if (scrollState == 0) {
         return;
      }
      int action = ev.getAction();
      if (action == MotionEvent.ACTION_DOWN) {
         startDragIfOnThumb(ev);
      } else if (action == MotionEvent.ACTION_UP && scrollState == 2) {
         verticalDragY = 0.0F;
         horizontalDragX = 0.0F;
         setState(1);
         dragState = 0;
      } else if (action == MotionEvent.ACTION_MOVE && scrollState == 2) {
         showScrollbar();
         if (dragState == 1) {
            float x = ev.getX();
            horizontalRange[0] = margin;
            horizontalRange[1] = recyclerViewWidth - margin;
            // Clamps the pointer into [margin, width - margin] and ignores positions less than 2
            // px from the thumb center. The drag point is updated even when the delta is 0, so the
            // next delta is measured from the clamped position.
            float clamped = Math.max(horizontalRange[0], Math.min(horizontalRange[1], x));
            if (Math.abs(horizontalThumbCenterX - clamped) >= 2.0F) {
               int delta = computeScrollDelta(horizontalDragX, clamped, horizontalRange, recyclerView.computeHorizontalScrollRange(), recyclerView.computeHorizontalScrollOffset(), recyclerViewWidth);
               if (delta != 0) {
                  recyclerView.scrollBy(delta, 0);
               }
               horizontalDragX = clamped;
            }
         }
         if (dragState == 2) {
            float y = ev.getY();
            verticalRange[0] = margin;
            verticalRange[1] = recyclerViewHeight - margin;
            // Same clamping and 2 px threshold on the vertical axis.
            float clamped = Math.max(verticalRange[0], Math.min(verticalRange[1], y));
            if (Math.abs(verticalThumbCenterY - clamped) >= 2.0F) {
               int delta = computeScrollDelta(verticalDragY, clamped, verticalRange, recyclerView.computeVerticalScrollRange(), recyclerView.computeVerticalScrollOffset(), recyclerViewHeight);
               if (delta != 0) {
                  recyclerView.scrollBy(0, delta);
               }
               verticalDragY = clamped;
            }
         }
      }
   }

   @Override
   public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
   }

   /**
    * Only a down event that lands on a thumb starts a drag, and the horizontal thumb wins when the
    * point is on both. The start coordinate is truncated to whole pixels.
    */
   private boolean startDragIfOnThumb(MotionEvent ev) {
      boolean onVertical = isPointInVerticalThumb(ev.getX(), ev.getY());
      boolean onHorizontal = isPointInHorizontalThumb(ev.getX(), ev.getY());
      if (ev.getAction() != MotionEvent.ACTION_DOWN || (!onVertical && !onHorizontal)) {
         return false;
      }
      if (onHorizontal) {
         dragState = 1;
         horizontalDragX = (int) ev.getX();
      } else {
         dragState = 2;
         verticalDragY = (int) ev.getY();
      }
      setState(2);
      return true;
   }
}
