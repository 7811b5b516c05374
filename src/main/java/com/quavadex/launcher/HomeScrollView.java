/*
 * A vertical home-screen ScrollView that animates every vertical scrollBy and replaces
 * focus-driven scrolling. Focus within the dock pill area scrolls back to the top. Otherwise the
 * view snaps so the bottom of the discovery catalogs, if they are enabled in prefs and visible, or
 * else the bottom of the watch row, sits at a fixed fraction of the height. Only when neither
 * section is shown does it fall back to the default behaviour with extra margins. Focus that
 * enters while the view is at the top goes to the dock pill first. Child views are looked up by id
 * lazily and again after they detach.
 */
package com.quavadex.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ScrollView;

public final class HomeScrollView extends ScrollView {

    public static final int DEFAULT_SCROLL = 0;

    /**
     * Scratch rectangles reused by the focus calculations so that each focus change does not
     * allocate.
     */
    public final Rect tempRect = new Rect();
    public final Rect targetRect = new Rect();
    public ValueAnimator scrollAnimator;
    public boolean isAnimating;
    public final PathInterpolator scrollInterpolator = new PathInterpolator(0.22f, 0.05f, 0f, 1f);

    public View catalogsLayoutView;
    public View watchTitleView;
    public View watchScrollView;
    public View watchSpacerView;
    public View dockPillView;
    public SharedPreferences prefs;

    /**
     * The cached view is looked up again when it is missing or detached, so a rebuilt layout is
     * found. The result can still be null, and every caller checks for that.
     */
    private View getDockPill() {
        if (dockPillView == null || !dockPillView.isAttachedToWindow()) {
            dockPillView = findViewById(R.id.dockPill);
        }
        return dockPillView;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            // A failure is swallowed and null is returned, so the lookup is tried again on the
            // next call. Callers treat missing prefs as if catalogs were enabled.
            try {
                prefs = getContext().getSharedPreferences("home", Context.MODE_PRIVATE);
            } catch (Exception ignored) {}
        }
        return prefs;
    }

    private View getCatalogsLayout() {
        if (catalogsLayoutView == null || !catalogsLayoutView.isAttachedToWindow()) {
            catalogsLayoutView = findViewById(R.id.catalogsLayout);
        }
        return catalogsLayoutView;
    }

    private View getWatchTitle() {
        if (watchTitleView == null || !watchTitleView.isAttachedToWindow()) {
            watchTitleView = findViewById(R.id.watchTitle);
        }
        return watchTitleView;
    }

    private View getWatchScroll() {
        if (watchScrollView == null || !watchScrollView.isAttachedToWindow()) {
            watchScrollView = findViewById(R.id.watchScroll);
        }
        return watchScrollView;
    }

    private View getWatchSpacer() {
        if (watchSpacerView == null || !watchSpacerView.isAttachedToWindow()) {
            watchSpacerView = findViewById(R.id.watchSpacer);
        }
        return watchSpacerView;
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        setVerticalScrollBarEnabled(false);
    }

    public static void animateScrollTo(final HomeScrollView sv, int target) {
        // Only negative targets are clamped here. ScrollView.scrollTo limits the upper end to the
        // child's scroll range.
        target = Math.max(0, target);
        final int from = sv.getScrollY();
        // While an animation is running, a target equal to the current position still cancels it,
        // so the view stops where it is.
        if (from == target && !sv.isAnimating) return;
        // Cancelling runs the listener, which clears isAnimating and scrollAnimator. That is why
        // the flag is set only after this line.
        if (sv.scrollAnimator != null) sv.scrollAnimator.cancel();
        sv.isAnimating = true;

        final ValueAnimator anim = ValueAnimator.ofInt(from, target);
        anim.setDuration(340);
        anim.setInterpolator(sv.scrollInterpolator);
        anim.addUpdateListener(animation -> {
            sv.scrollTo(0, (Integer) animation.getAnimatedValue());
        });
        anim.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {}
            public void onAnimationEnd(Animator animation) {
                sv.isAnimating = false;
                sv.scrollAnimator = null;
            }
            public void onAnimationCancel(Animator animation) {
                sv.isAnimating = false;
                sv.scrollAnimator = null;
            }
            public void onAnimationRepeat(Animator animation) {}
        });
        anim.start();
        sv.scrollAnimator = anim;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Any call with a vertical component is animated, and its x part is dropped. Purely
        // horizontal calls scroll immediately.
        if (y != 0) {
            int target = getScrollY() + y;
            animateScrollTo(this, target);
        } else {
            super.scrollBy(x, y);
        }
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;

        float d = getResources().getDisplayMetrics().density;

        // Bottom edge of the dock pill (plus a small margin) separates the pill area from the main content
        View pill = getDockPill();
        int pillBottom;
        if (pill != null) {
            pill.getDrawingRect(tempRect);
            offsetDescendantRectToMyCoords(pill, tempRect);
            // The pill area extends 20dp below the pill, which is 40px at density 2. Without a
            // pill the full view height counts as the pill area.
            pillBottom = tempRect.bottom + (int)(20 * d);
        } else {
            pillBottom = getHeight();
        }

        // Focused view is in the pill area: scroll back to the top
        if (rect.bottom <= pillBottom) {
            // A negative delta equal to the current scroll brings the view back to the top.
            return getScrollY() > 0 ? -getScrollY() : 0;
        }

        int margin = (int)(60 * d);

        // Snap to the bottom of the catalogs or watch row when one is visible
        int sh = (int)(getHeight() * 687f / 720f);
        View cl = getCatalogsLayout();
        SharedPreferences p = getPrefs();
        boolean catVis = (p != null ? p.getBoolean("show_discovery_catalogs", true) : true) && cl != null && cl.getVisibility() == View.VISIBLE;
        View wt = getWatchTitle();
        View ws = getWatchScroll();
        boolean watchVis = ws != null && ws.getVisibility() == View.VISIBLE;

        // Catalogs take priority over the watch row, and in both cases the focused rectangle is
        // ignored. For example, with a catalog bottom at 1500, sh=1030 and scrollY=200, top is 470
        // and the delta is 270.
        if (catVis) {
            if (cl != null) {
                cl.getDrawingRect(tempRect);
                offsetDescendantRectToMyCoords(cl, tempRect);
                int top = tempRect.bottom - sh;
                if (top < 0) top = 0;
                return top - getScrollY();
            }
        } else if (watchVis) {
            View target = ws != null ? ws : wt;
            if (target != null) {
                target.getDrawingRect(tempRect);
                offsetDescendantRectToMyCoords(target, tempRect);
                int top = tempRect.bottom - sh;
                if (top < 0) top = 0;
                return top - getScrollY();
            }
        }

        // The fallback widens the focused rectangle by 60dp above and 100dp below, so neighbouring
        // content stays visible when the default logic brings it into view.
        int padBottom = (int)(100 * d);
        int left = rect.left;
        int top = rect.top - margin;
        if (top < 0) top = 0;
        int right = rect.right;
        int bottom = rect.bottom + padBottom;
        targetRect.set(left, top, right, bottom);
        return super.computeScrollDeltaToGetChildRectOnScreen(targetRect);
    }

    @Override
    public void onDetachedFromWindow() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // The animator is cleared here as well, so no reference to it outlives attachment.
        scrollAnimator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only at the top of the scroll does incoming focus try the dock pill first. If the pill
        // refuses focus, the normal descendant search runs.
        if (getScrollY() == 0) {
            View pill = getDockPill();
            if (pill != null && pill.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
