/*
 * Restyles a tab row when its focus changes: the container background, the title colour and
 * weight, and the subtitle colour and weight. When the tab has a subtitle source, it also adds
 * arrow markers around the subtitle text. All inputs are fixed at construction, so every focus
 * change switches between the same two states. The view argument is not used; the captured
 * container is what changes.
 */
package com.quavadex.launcher;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TabFocusListener implements View.OnFocusChangeListener {
   /**
    * When true, the subtitle keeps its focused colour and bold weight even without focus.
    */
   public final boolean dimmed;
   public final android.graphics.drawable.GradientDrawable focusedBackground;
   public final LinearLayout container;
   /**
    * Only tested for null here; a non-null value turns on the arrow markers.
    */
   public final UnaryFunction subtitleSource;
   public final TextView subtitleView;
   public final android.graphics.drawable.GradientDrawable unfocusedBackground;
   public final TextView titleView;
   public final String subtitle;

   public TabFocusListener(LinearLayout container, android.graphics.drawable.GradientDrawable focusedBackground, android.graphics.drawable.GradientDrawable unfocusedBackground, TextView titleView, TextView subtitleView, boolean dimmed, UnaryFunction subtitleSource, String subtitle) {
      this.container = container;
      this.focusedBackground = focusedBackground;
      this.unfocusedBackground = unfocusedBackground;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.dimmed = dimmed;
      this.subtitleSource = subtitleSource;
      this.subtitle = subtitle;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      LinearLayout container = this.container;
      android.graphics.drawable.GradientDrawable focusedBackground = this.focusedBackground;
      android.graphics.drawable.GradientDrawable unfocusedBackground = this.unfocusedBackground;
      TextView titleView = this.titleView;
      TextView subtitleView = this.subtitleView;
      boolean dimmed = this.dimmed;
      UnaryFunction subtitleSource = this.subtitleSource;
      String subtitle = this.subtitle;
      Drawable background;
      if (hasFocus) {
         background = focusedBackground;
      } else {
         background = unfocusedBackground;
      }

      container.setBackground(background);
      int value;
      if (hasFocus) {
         value = -1;
      } else {
         // Colours are packed ARGB ints passed straight to setTextColor; -1 is used when focused.
         value = -855638017;
      }

      titleView.setTextColor(value);
      if (hasFocus) {
         // Typeface style 1 is bold and 0 is normal, so only the focused title is bold.
         value = 1;
      } else {
         value = 0;
      }

      titleView.setTypeface((Typeface)null, value);
      if (subtitleView != null) {
         // The subtitle takes the focused colour when focused or dimmed, and the other colour only
         // when neither holds.
         if (!hasFocus && !dimmed) {
            value = -1711276033;
         } else {
            value = -1;
         }

         subtitleView.setTextColor(value);
      }

      if (subtitleView != null) {
         if (hasFocus || dimmed) {
            value = 1;
         } else {
            value = 0;
         }

         subtitleView.setTypeface((Typeface)null, value);
      }

      String text;
      if (subtitleSource != null && subtitleView != null) {
         if (hasFocus) {
            // Focused text becomes the subtitle between ‹ and › with two spaces on each side. On
            // blur the plain subtitle is set again, so repeated focus never stacks the markers.
            text = FilterModeKt.concatThreeWithBuilder("‹  ", subtitle, "  ›");
         } else {
            text = subtitle;
         }

         subtitleView.setText(text);
      }

   }
}
