package com.quavadex.launcher;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Draws RecyclerView scrollbars and handles dragging their thumbs. It registers itself as an item
 * decoration, a touch listener, and adds a scroll listener.
 */
public final class FastScroller {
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
    * 0 only invalidates, 1 shows the bar with a 1500 ms hide, and 2 is dragging with the thumb
    * pressed.
    */
   public int scrollState = 0;
   public int dragState = 0;
   public final int[] verticalRange = new int[2];
   public final int[] horizontalRange = new int[2];
   public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
   /**
    * showScrollbar only starts the animator when this is 0 or 3, and it sets it to 1.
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

   public FastScroller(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable, Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable, Drawable horizontalTrackDrawable, int defaultWidth, int scrollbarMinimumRange, int margin) {
      FastScrollListener scrollListener = new FastScrollListener(this);
      this.verticalThumbDrawable = verticalThumbDrawable;
      this.verticalTrackDrawable = verticalTrackDrawable;
      this.horizontalThumbDrawable = horizontalThumbDrawable;
      this.horizontalTrackDrawable = horizontalTrackDrawable;
      verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
      verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
      // Horizontal sizes come from the drawables' intrinsic widths, with defaultWidth as the
      // floor.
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

      // Detach from the previously attached view before attaching to the new one
      if (previous != null) {
         ArrayList decorations = previous.o;
         RecyclerLayoutManager layoutManager = previous.m;
         if (layoutManager != null) {
            layoutManager.checkNotInLayoutOrScroll("Cannot remove item decoration during a scroll  or layout");
         }

         decorations.remove(this);
         if (decorations.isEmpty()) {
            // When no decorations remain, drawing is skipped only for overscroll mode 2
            // (OVER_SCROLL_NEVER), because edge effects still need onDraw.
            previous.setWillNotDraw(previous.getOverScrollMode() == 2);
         }

         previous.L();
         previous.requestLayout();
         RecyclerView current = this.recyclerView;
         current.p.remove(this);
         if (current.q == this) {
            current.q = null;
         }

         ArrayList scrollListeners = this.recyclerView.f0;
         if (scrollListeners != null) {
            scrollListeners.remove(scrollListener);
         }

         this.recyclerView.removeCallbacks(hideRunnable);
      }

      this.recyclerView = recyclerView;
      ArrayList decorations = recyclerView.o;
      RecyclerLayoutManager layoutManager = recyclerView.m;
      if (layoutManager != null) {
         // Adding a decoration during a layout or scroll throws.
         layoutManager.checkNotInLayoutOrScroll("Cannot add item decoration during a scroll  or layout");
      }

      // The first decoration turns drawing on so that onDraw is called.
      if (decorations.isEmpty()) {
         recyclerView.setWillNotDraw(false);
      }

      decorations.add(this);
      recyclerView.L();
      recyclerView.requestLayout();
      this.recyclerView.p.add(this);
      RecyclerView attached = this.recyclerView;
      // The scroll listener list is created the first time it is needed.
      if (attached.f0 == null) {
         attached.f0 = new ArrayList<>();
      }

      attached.f0.add(scrollListener);
   }

   /**
    * Converts a thumb drag into a content scroll delta. Example: track 0..1000, totalLength 3000,
    * viewLength 1000, so 2000 px are scrollable and a 50 px drag gives 100. An empty track returns
    * 0, which avoids dividing by zero.
    */
   public static int computeScrollDelta(float oldDragPosition, float newDragPosition, int[] range, int totalLength, int currentOffset, int viewLength) {
      int rangeLength = range[1] - range[0];
      if (rangeLength != 0) {
         int scrollableLength = totalLength - viewLength;
         int delta = (int)((newDragPosition - oldDragPosition) / rangeLength * scrollableLength);
         int newOffset = currentOffset + delta;
         // Any delta that would leave [0, scrollableLength) is dropped entirely rather than
         // clamped.
         return newOffset < scrollableLength && newOffset >= 0 ? delta : 0;
      } else {
         return 0;
      }
   }

   public final boolean isPointInHorizontalThumb(float x, float y) {
      // The hit area is the bottom strip, extending half the thumb width either side of its
      // center.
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

   public final void setState(int state) {
      View view = recyclerView;
      DelayedTask hideTask = hideRunnable;
      Drawable thumb = verticalThumbDrawable;
      // When a drag starts, the thumb shows pressed and any pending hide is cancelled.
      if (state == 2 && scrollState != 2) {
         thumb.setState(PRESSED_SCROLLBAR_STATE_SET);
         view.removeCallbacks(hideTask);
      }

      if (state == 0) {
         view.invalidate();
      } else {
         showScrollbar();
      }

      // Ending a drag hides the bar after 1200 ms. Plain visibility hides it after 1500 ms.
      if (scrollState == 2 && state != 2) {
         thumb.setState(EMPTY_STATE_SET);
         view.removeCallbacks(hideTask);
         view.postDelayed(hideTask, 1200L);
      } else if (state == 1) {
         view.removeCallbacks(hideTask);
         view.postDelayed(hideTask, 1500L);
      }

      scrollState = state;
   }

   public final void showScrollbar() {
      int state = animationState;
      ValueAnimator animator = showHideAnimator;
      // Starts only from hidden (0) or hiding (3). A running hide is cancelled and reversed.
      if (state != 0) {
         if (state != 3) {
            return;
         }

         animator.cancel();
      }

      animationState = 1;
      // The animation starts from the current animated value, so a reversed fade does not jump.
      animator.setFloatValues(new float[]{((Float)animator.getAnimatedValue()).floatValue(), 1.0F});
      animator.setDuration(500L);
      animator.setStartDelay(0L);
      animator.start();
   }
}
