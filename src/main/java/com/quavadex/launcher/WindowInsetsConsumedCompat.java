package com.quavadex.launcher;

import android.view.View;
import android.view.WindowInsets;

/**
 * Variant whose setRootView does nothing. FLAGS is always 0.
 */
public final class WindowInsetsConsumedCompat extends InsetsHolder {
  public static final int FLAGS;
  
  static {
    FLAGS = 0;
    // Wraps the platform's consumed insets once when the class loads
    WindowInsetsCompat.wrap(WindowInsets.CONSUMED, null);
  }
  
  public WindowInsetsConsumedCompat(WindowInsetsCompat insetsCompat, WindowInsets insets) {
    super(insetsCompat, insets);
  }
  
  @Override
  public final void setRootView(View view) {}
}
