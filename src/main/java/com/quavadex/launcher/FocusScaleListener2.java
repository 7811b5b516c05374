/*
 * Focus listener that gives focused elements a slight zoom. Modes 0 and 1 behave the same: they
 * restyle the activity's now-playing pill with createPillDrawable and scale it to 1.05 over 140
 * ms. Any other mode marks a TextView target selected and scales the focused view to 1.02 over 120
 * ms. Losing focus returns the scale to 1.0 in every mode.
 */
package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

public final class FocusScaleListener2 implements View.OnFocusChangeListener {
   /**
    * Cast to MainActivity in modes 0 and 1 and to TextView otherwise, so its type must match the
    * mode or a ClassCastException follows.
    */
   public final KeyEvent.Callback target;
   public final int mode;

   public FocusScaleListener2(KeyEvent.Callback target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      float scale = 1.0F;
      switch(mode) {
      case 0: {
         MainActivity activity = (MainActivity)this.target;
         View pill = activity.nowPlayingPill;
         // The pill is read again after setBackground. If either read finds it unset and
         // throwUninitialized returns, throw null raises a NullPointerException, so the listener
         // never continues past an unset pill.
         if (pill != null) {
            pill.setBackground(activity.createPillDrawable(hasFocus));
            pill = activity.nowPlayingPill;
            if (pill != null) {
               ViewPropertyAnimator animator = pill.animate();
               scale = hasFocus ? 1.05F : 1.0F;
               ViewPropertyAnimator scaledX = animator.scaleX(scale);
               float scaleY = scale;
               if (hasFocus) {
                  scaleY = 1.05F;
               }

               scaledX.scaleY(scaleY).setDuration(140L).start();
               break;
            }

            ObjectUtils.throwUninitialized("nowPlayingPill");
            throw null;
         }

         ObjectUtils.throwUninitialized("nowPlayingPill");
         throw null;
      }
      case 1: {
         MainActivity activity = (MainActivity)this.target;
         View pill = activity.nowPlayingPill;
         if (pill != null) {
            pill.setBackground(activity.createPillDrawable(hasFocus));
            pill = activity.nowPlayingPill;
            if (pill != null) {
               ViewPropertyAnimator animator = pill.animate();
               float scaleX;
               if (hasFocus) {
                  scaleX = 1.05F;
               } else {
                  scaleX = 1.0F;
               }

               ViewPropertyAnimator scaledX = animator.scaleX(scaleX);
               float scaleY = scaleX;
               if (hasFocus) {
                  scaleY = 1.05F;
               }

               scaledX.scaleY(scaleY).setDuration(140L).start();
               break;
            }

            ObjectUtils.throwUninitialized("nowPlayingPill");
            throw null;
         }

         ObjectUtils.throwUninitialized("nowPlayingPill");
         throw null;
      }
      // Here the animated view is the one whose focus changed, not the target. scale keeps its
      // initial 1.0, so the unfocused Y scale is also 1.0.
      default:
         ((TextView)this.target).setSelected(hasFocus);
         view.animate().scaleX(hasFocus ? 1.02F : 1.0F).scaleY(hasFocus ? 1.02F : scale).setDuration(120L).start();
      }

   }
}
