/*
 * WebView that still runs the base touch and click handling but reports every event as not
 * handled.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class NonInteractiveWebView extends WebView {
    public NonInteractiveWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.webkit.WebView, android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The base handling runs first, and false then tells the caller that the touch was not
        // consumed.
        super.onTouchEvent(motionEvent);
        return false;
    }

    @Override // android.view.View
    public final boolean performClick() {
        super.performClick();
        return false;
    }
}
