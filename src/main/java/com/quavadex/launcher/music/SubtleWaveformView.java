/*
 * Draws seven rounded bars centered in the view. While playing, a ValueAnimator sweeps phase from
 * 0 to 2π every 1.6 seconds, and each frame redraws the bars with sine-driven heights. setPlaying
 * and the attach and visibility callbacks start the animator when playing and visible, and cancel
 * and drop it otherwise, so a later start builds a new one. When not playing, the bars are drawn
 * at a fixed low height.
 */
package com.quavadex.launcher.music;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Lightweight custom-drawn waveform — a row of vertical bars whose heights
 * animate via sine waves.
 *
 * The waveform is a pure procedural animation — no audio data is read.
 */
public final class SubtleWaveformView extends View {

    public final int barCount = 7;
    public final float barWidth;
    public final float barGap;
    public final float cornerRadius;
    public final float maxBarHeight;
    public final float minBarHeight;

    public final Paint paint;
    public final RectF barRect = new RectF();

    public ValueAnimator animator;
    public float phase = 0f;
    public boolean playing = false;

    public SubtleWaveformView(@NonNull Context context) {
        this(context, null);
    }

    public SubtleWaveformView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtleWaveformView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts dp sizes to pixels; at density 2 a bar is 8 px wide with 12 px gaps and is 12
        // to 64 px tall.
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 4f * density;
        barGap = 6f * density;
        cornerRadius = 2f * density;
        maxBarHeight = 32f * density;
        minBarHeight = 6f * density;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The low alpha byte makes the bars faint over whatever sits behind the view.
        paint.setColor(0x223B82F6);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPlaying(boolean playing) {
        // Returning early on a repeated value keeps a running animation from being cancelled and
        // restarted.
        if (this.playing == playing) return;
        this.playing = playing;
        if (playing && isAttachedToWindow() && getVisibility() == VISIBLE) {
            startWaveAnimation();
        } else {
            if (animator != null) animator.cancel();
            animator = null;
            // Redraws so the bars settle at their static height instead of freezing mid-wave.
            invalidate();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing && getVisibility() == VISIBLE) startWaveAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
        animator = null;
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && playing) {
            startWaveAnimation();
        } else {
            if (animator != null) animator.cancel();
            animator = null;
            invalidate();
        }
    }

    public void startWaveAnimation() {
        // Stops a second animator from being stacked when several callbacks ask to start.
        if (animator != null && animator.isRunning()) return;
        // One full 2π cycle means the repeat jumps from sin(2π) back to sin(0), which is the same
        // value, so the loop has no visible seam.
        animator = ValueAnimator.ofFloat(0f, (float) (Math.PI * 2));
        animator.setDuration(1600L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            // phase is shared with onDraw, which reads it on the redraw this invalidate schedules.
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // At density 1 this is 7×4 + 6×6 = 64 px, and halving the leftover width centers the
        // group; a view narrower than that clips the outer bars.
        float totalBarWidth = barCount * barWidth + (barCount - 1) * barGap;
        float startX = (getWidth() - totalBarWidth) / 2f;
        float centerY = getHeight() / 2f;

        for (int i = 0; i < barCount; i++) {
            // Each bar rides a sine wave with a slightly different phase so
            // the waveform looks organic instead of moving in lock-step.
            float t = playing
                    ? ((float) Math.sin(phase + i * 0.9) + 1f) / 2f
                    : 0.2f;
            // t lies between 0 and 1. At density 1 and t = 0.5, h = 6 + 26×0.5 = 19 px, and the
            // idle value 0.2 gives 11.2 px.
            float h = minBarHeight + (maxBarHeight - minBarHeight) * t;

            float left = startX + i * (barWidth + barGap);
            // Bars grow equally up and down from the vertical center.
            float top = centerY - h / 2f;
            float bottom = centerY + h / 2f;
            barRect.set(left, top, left + barWidth, bottom);
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
        }
    }
}
