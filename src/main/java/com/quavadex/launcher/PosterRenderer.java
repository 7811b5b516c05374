/*
 * Builds one 16:9 wallpaper bitmap for a media title. It draws a center-cropped backdrop, then
 * gradients tinted from the backdrop's average color. Unless layoutMode is "backdrop", it adds a
 * left column holding either a title or a logo. In "full" layout that column also gets rating
 * pills, certification, watch status, metadata, overview, cast and source attribution. Layout
 * constants are written for a 3840-pixel-wide reference and multiplied by scale. renderPoster is
 * the entry point and calls drawGradient, drawSourceLabel and the static helpers. On non-tablets
 * the text is drawn to an offscreen layer and composited over a blurred shadow of itself.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PosterRenderer {
    public final Context context;
    public final int width;
    public final WallpaperTexts strings;
    public final String layoutMode;
    public final boolean showRatings;
    public final boolean showCast;
    public final boolean hasSourceLogos;
    /**
     * Integer 16:9 height, so a width of 1920 gives 1080.
     */
    public final int height;
    /**
     * Ratio to the 3840-wide reference. At width 1920 it is 0.5, so a 170-unit title becomes 85
     * pixels.
     */
    public final float scale;
    public final Typeface fontLight;
    public final Typeface fontRegular;
    public final Typeface fontMedium;
    public final Typeface fontBold;
    /**
     * Each logo below is null when loading it threw; drawing code skips a null logo instead of
     * failing.
     */
    public final Drawable traktLogo;
    public final Bitmap simklLogo;
    public final Bitmap mdblistLogo;

    /**
     * Fixes every size-dependent value once, so one renderer draws at a single output width.
     */
    public PosterRenderer(Context context, int width, String layoutMode, boolean showRatings,
                   boolean showCast, boolean hasSourceLogos) {
        this.strings = new WallpaperTexts();
        this.context = context;
        this.width = width;
        this.layoutMode = layoutMode;
        this.showRatings = showRatings;
        this.showCast = showCast;
        this.hasSourceLogos = hasSourceLogos;
        this.height = width * 9 / 16;
        this.scale = width / 3840f;
        fontLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        fontRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        fontMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        fontBold = Typeface.create("sans-serif", Typeface.BOLD);
        Drawable traktTmp = null;
        // Each resource load is wrapped separately, so one missing logo leaves only its own field
        // null and construction still completes.
        try {
            traktTmp = context.getDrawable(R.drawable.logo_trakt);
        } catch (Exception ignored) {}
        traktLogo = traktTmp;
        Bitmap simklTmp = null;
        try { simklTmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_simkl); }
        catch (Exception ignored) {}
        simklLogo = simklTmp;
        Bitmap mdblistTmp = null;
        try { mdblistTmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_mdblist); }
        catch (Exception ignored) {}
        mdblistLogo = mdblistTmp;
    }

    // Text baseline positioned at vertical center (Y = center of text block)
    public static void drawCenteredText(Canvas canvas, String text, float x, float centerY,
                                          Paint paint) {
        // Ascent is negative and descent positive, so their mean is the offset from the baseline
        // to the text's middle. With ascent -40 and descent 10 this gives -15, and the baseline
        // lands at centerY + 15.
        float metricsHalf = (paint.getFontMetrics().ascent + paint.getFontMetrics().descent) / 2f;
        canvas.drawText(text, x, centerY - metricsHalf, paint);
    }

    // Draws logo scaled to height at given centerY, returns right edge X (or x when there is no logo)
    public static final float drawLogo(Canvas canvas, float centerY, Paint drawPaint,
                                   Bitmap logo, float targetHeight, float x) {
        if (logo == null) return x;
        // Width follows the bitmap's aspect ratio: a 200x50 logo at targetHeight 32 becomes 128
        // wide. The returned right edge lets callers place text after the logo.
        float targetWidth = logo.getWidth() * targetHeight / logo.getHeight();
        canvas.drawBitmap(logo, null,
                new RectF(x, centerY - targetHeight / 2f,
                        targetWidth + x, centerY + targetHeight / 2f), drawPaint);
        return targetWidth + x;
    }

    /**
     * Anti-aliased paint shared by all text drawing; callers adjust size or style afterwards where
     * needed.
     */
    public static Paint createPaint(Typeface font, float textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setTextSize(textSize);
        paint.setColor(color);
        return paint;
    }

    /**
     * The alpha function is sampled at 33 evenly spaced stops from 0 to 1 in steps of 1/32. Each
     * result is clamped into [0,1] and scaled to a 0..255 alpha applied to rgb. Horizontal
     * gradients run across the width and vertical ones down the height. The whole canvas is
     * filled, so each call layers over what is already drawn.
     */
    public final void drawGradient(Canvas canvas, int rgb, boolean horizontal,
                              kotlin.jvm.functions.Function1 alpha) {
        float[] positions = new float[33];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i / 32f;
        }
        int[] colors = new int[33];
        for (int i = 0; i < colors.length; i++) {
            float a = kotlin.ranges.RangesKt.coerceIn(
                    ((Number) alpha.invoke(Float.valueOf(positions[i]))).floatValue(), 0f, 1f);
            colors[i] = Color.argb(kotlin.math.MathKt.roundToInt(a * 255f),
                    Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        }
        LinearGradient gradient = horizontal
                ? new LinearGradient(0, 0, width, 0, colors, positions, Shader.TileMode.CLAMP)
                : new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        // Dithering reduces visible banding across the 33 stops on a dark, low-contrast tint.
        paint.setDither(true);
        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * Draws "label  •  " in light gray starting 210 units from the left, centered on centerY,
     * followed by a provider mark. The large variant is brighter and bigger. Nothing is drawn when
     * the info has no source label.
     */
    public final void drawSourceLabel(Canvas canvas, float centerY, WallpaperInfo info, boolean large) {
        String label = info.getSourceLabel();
        if (label == null) return;
        int brightness = large ? 215 : 175;
        float sizeLabel = (large ? 40f : 34f) * scale;
        int gray = Color.rgb(brightness, brightness, brightness);
        Paint sourceTextPaint = createPaint(fontLight, sizeLabel, gray);
        String sourceText = label + "  •  ";
        float textX = 210f * scale;
        drawCenteredText(canvas, sourceText, textX, centerY, sourceTextPaint);
        // The provider mark starts right where the measured label text ends.
        float logoX = sourceTextPaint.measureText(sourceText) + textX;
        float logoHeight = (large ? 38f : 32f) * scale;
        Paint logoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        SourceProvider provider = info.getSourceProvider();
        if (provider == null) { drawCenteredText(canvas, "TMDB", logoX, centerY, createPaint(fontBold, sizeLabel, Color.WHITE)); return; }
        // Ordinal 1 falls through to the Trakt drawable below. Ordinal 2 draws the Simkl bitmap at
        // 0.8 of the logo height. Ordinal 3 draws the MDBList bitmap at 1.15 and the word
        // "MDBList" 14 units after it. A null provider or any other ordinal draws bold "TMDB"
        // text.
        int i = provider.ordinal();
        // If mdblistLogo is null, drawLogo returns logoX unchanged, so "MDBList" still appears,
        // just 14 units after the label.
        if (i != 1) { if (i != 2) { if (i != 3) drawCenteredText(canvas, "TMDB", logoX, centerY, createPaint(fontBold, sizeLabel, Color.WHITE)); else { float endX = drawLogo(canvas, centerY, logoPaint, mdblistLogo, logoHeight * 1.15f, logoX); drawCenteredText(canvas, "MDBList", 14f * scale + endX, centerY, createPaint(fontMedium, sizeLabel, Color.WHITE)); } }
            else drawLogo(canvas, centerY, logoPaint, simklLogo, logoHeight * 0.8f, logoX); return; }
        Drawable logo = traktLogo;
        if (logo != null) {
            float traktHeight = logoHeight * 1.25f;
            // Trakt is a Drawable rather than a Bitmap, so its bounds come from intrinsic size
            // scaled to 1.25 of the logo height, rounded to whole pixels.
            float traktWidth = logo.getIntrinsicWidth() * traktHeight / logo.getIntrinsicHeight();
            logo.setBounds(kotlin.math.MathKt.roundToInt(logoX),
                    kotlin.math.MathKt.roundToInt(centerY - traktHeight / 2f),
                    kotlin.math.MathKt.roundToInt(logoX + traktWidth),
                    kotlin.math.MathKt.roundToInt(traktHeight / 2f + centerY));
            logo.draw(canvas);
        }
    }

    /**
     * Expects a backdrop with non-zero dimensions. Logo, when non-null, replaces the text title.
     * Posters are drawn as a rounded icon row in the full layout's source block when
     * hasSourceLogos is set. Returns a new ARGB bitmap of width x height; none of the inputs are
     * recycled here.
     */
    public final Bitmap renderPoster(WallpaperInfo info, Bitmap backdrop,
                        Bitmap logo, ArrayList<Bitmap> posters) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // ── 1. Backdrop, center-cropped to fill the canvas ───────────────────

        float factor = Math.max(width / (float) backdrop.getWidth(),
                height / (float) backdrop.getHeight());
        // The factor is the larger of the two fit ratios, so the scaled backdrop covers the
        // canvas. For a 1920x1080 canvas and a 1000x1000 backdrop the factor is 1.92. That gives
        // srcW 1000, srcH round(562.5) = 563, srcX 0 and srcY (1000-563)/2 = 218.
        int srcW = kotlin.math.MathKt.roundToInt(width / factor);
        int srcH = kotlin.math.MathKt.roundToInt(height / factor);
        int srcX = (backdrop.getWidth() - srcW) / 2;
        int srcY = (backdrop.getHeight() - srcH) / 2;
        canvas.drawBitmap(backdrop,
                new Rect(srcX, srcY, srcX + srcW, srcY + srcH),
                new Rect(0, 0, width, height),
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Filtered scaling to a single pixel approximates the backdrop's average color. The tint
        // below maps each channel c to round(c*0.1+6), so 200 becomes 26 and 0 becomes 6.
        Bitmap tinyBitmap = Bitmap.createScaledBitmap(backdrop, 1, 1, true);
        int avgColor = tinyBitmap.getPixel(0, 0);
        tinyBitmap.recycle();
        // Dark tint of the average color
        int rgb = Color.rgb(
                kotlin.math.MathKt.roundToInt(Color.red(avgColor) * 0.1f + 6f),
                kotlin.math.MathKt.roundToInt(Color.green(avgColor) * 0.1f + 6f),
                kotlin.math.MathKt.roundToInt(Color.blue(avgColor) * 0.1f + 6f));

        // ── 2. Background gradients ───────────────────────────────────────────
        if (layoutMode.equals("full")) drawGradient(canvas, rgb, true, new TypeNodeFilter(21));
        else if (layoutMode.equals("logo")) drawGradient(canvas, rgb, true, new TypeNodeFilter(22));
        // Both vertical gradients are drawn in every layout. The horizontal one is added only for
        // "full" and "logo", each with a different TypeNodeFilter curve.
        drawGradient(canvas, rgb, false, new TypeNodeFilter(23));
        drawGradient(canvas, rgb, false, new TypeNodeFilter(24));

        // ── 3. Left column (every layout except backdrop) ─────────────────────
        if (!layoutMode.equals("backdrop")) {

            // Text goes to an offscreen layer so a blurred shadow can be drawn under it; not on tablets
            boolean isTablet = DeviceUtils.isTablet(context);
            // The text layer is capped at both the canvas size and 2400x1850 units, so anything
            // drawn past it is clipped. At width 3840 (height 2160) that is 2400x1850 pixels.
            int textScrW = Math.min(width, kotlin.math.MathKt.roundToInt(2400f * scale));
            int textScrH = Math.min(height, kotlin.math.MathKt.roundToInt(1850f * scale));
            Bitmap textCanvas = isTablet ? null :
                    Bitmap.createBitmap(textScrW, textScrH, Bitmap.Config.ARGB_8888);
            // On tablets no layer exists and everything is drawn straight onto the canvas, without
            // a shadow.
            Canvas textTarget = textCanvas != null ? new Canvas(textCanvas) : canvas;

            Typeface fontBold = this.fontBold;

            if (logo == null) {
                // Tries sizes 170, 160, down to 90 units. It stops at the first size where the
                // title wraps to at most two lines and every line measures within 1680 units.
                int fontSize = 170;
                String title = info.getTitle();
                // The unscaled 170 is overwritten on the first pass, since the loop always runs at
                // least once.
                Paint boldPaint = createPaint(fontBold, 170f, Color.WHITE);
                // Largest size at which the title fits in at most two lines
                while (fontSize >= 90) {
                    boldPaint.setTextSize(fontSize * scale);
                    // The 99-line limit effectively lets wrapping report the true line count, so
                    // the two-line test sees long titles.
                    ArrayList<String> lines = TextWrapping.wrapText(title, boldPaint, 1680f * scale, 99);
                    if (lines.size() <= 2) {
                        // An empty wrap result stops the search immediately.
                        if (lines.isEmpty()) break;
                        boolean fits = true;
                        for (String line : lines) {
                            if (!(boldPaint.measureText(line) <= 1680f * scale)) {
                                fits = false;
                                break;
                            }
                        }
                        if (fits) break;
                    }
                    // If no size fits, the loop exits with the paint still at 90 units, the last
                    // size it set.
                    fontSize -= 10;
                }
                // Title in textTarget
                ArrayList<String> lines = TextWrapping.wrapText(title, boldPaint, 1680f * scale, 2);
                float lineH = boldPaint.getTextSize() * 1.08f;
                // The block is bottom-aligned to 1520 units in "logo" mode and 1100 otherwise. At
                // scale 0.5 with an 85-pixel font, lineH is 91.8; two lines anchored at 550 start
                // at 366.4.
                float startY = (layoutMode.equals("logo") ? 1520f * scale : 1100f * scale) - lines.size() * lineH;
                for (String line : lines) {
                    // Subtracting the negative ascent turns the line's top into its baseline.
                    textTarget.drawText(line, 204f * scale, startY - boldPaint.getFontMetrics().ascent, boldPaint);
                    startY += lineH;
                }
            } else {
                float maxW = 1350f * scale;
                float maxH = (layoutMode.equals("logo") ? 340f : 280f) * scale;
                // The logo is fitted inside 1350 x 340 units ("logo" mode) or 1350 x 280,
                // preserving aspect. A 1000x400 logo at scale 1 with the 280 limit gets fitScale
                // min(1.35, 0.7) = 0.7, so 700x280.
                float fitScale = Math.min(maxW / logo.getWidth(), maxH / logo.getHeight());
                float drawW = logo.getWidth() * fitScale;
                float drawH = logo.getHeight() * fitScale;
                float drawY = layoutMode.equals("logo") ? 1520f * scale : 1100f * scale;
                // The bottom edge sits on the same anchor as the text title, and the left edge is
                // 210 units from the side.
                textTarget.drawBitmap(logo, null,
                        new RectF(210f * scale, drawY - drawH, drawW + 210f * scale, drawY),
                        new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            }

            // All elements below: only in full layout

            if (layoutMode.equals("full")) {
                // ── 3a. Variable stats row ────────────────────────────────────────
                float statsY = 1160f * scale;
                // curX is the running left edge of the stats row; each pill adds its width plus a
                // 14-unit gap.
                float curX = 210f * scale;

                Typeface fontMedium = this.fontMedium;
                if (showRatings) {
                    if (!info.getRatings().isEmpty()) {
                        // At most the first three ratings become badges.
                        for (MediaRating rating : CollectionUtils.take(info.getRatings(), 3)) {
                            Paint pPaint = createPaint(fontMedium, 38f * scale, Color.WHITE);
                            String val = rating.formattedValue;
                            float padH = 16f * scale;
                            float iconH = 30f * scale, gap = 10f * scale;
                            // This local shadows the height field inside the loop; it is the badge
                            // height only.
                            float height = 58f * scale;
                            float textW = pPaint.measureText(val);
                            Drawable icon = null;
                            Integer iconRes = rating.iconRes;
                            // A missing or failing icon resource leaves icon null, and the badge
                            // is drawn with text only.
                            if (iconRes != null) try { icon = context.getDrawable(iconRes); } catch (Exception ignored) {}
                            // Icon width keeps the icon's aspect at 30 units high. The max(1, ...)
                            // guards against a zero or negative intrinsic height.
                            float iconW = icon != null
                                    ? (float) icon.getIntrinsicWidth() / Math.max(1, icon.getIntrinsicHeight()) * iconH : 0f;
                            // With padH 16, a 30-wide icon, gap 10 and text 60 units wide, the
                            // badge is 132 units.
                            float itemW = padH + (iconW > 0 ? iconW + gap : 0f) + textW + padH;
                            RectF badge = new RectF(curX, statsY - height / 2f, curX + itemW, statsY + height / 2f);
                            Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);
                            bp.setColor(Color.argb(46, 255, 255, 255));
                            // A corner radius of half the height gives fully rounded pill ends.
                            textTarget.drawRoundRect(badge, height / 2f, height / 2f, bp);
                            float bx = curX + padH;
                            if (icon != null) {
                                icon.setBounds(kotlin.math.MathKt.roundToInt(bx),
                                        kotlin.math.MathKt.roundToInt(statsY - iconH / 2f),
                                        kotlin.math.MathKt.roundToInt(bx + iconW), kotlin.math.MathKt.roundToInt(statsY + iconH / 2f));
                                icon.draw(textTarget);
                                bx += iconW + gap;
                            }
                            drawCenteredText(textTarget, val, bx, statsY, pPaint);
                            curX += itemW + 14f * scale;
                        }
                    } else if (info.getRating() > 0) {
                        // Locale.US keeps the period as decimal separator on every device; 7.46
                        // becomes "7.5".
                        String rs = String.format(Locale.US, "%.1f", new Object[]{Double.valueOf(info.getRating())});
                        Paint pPaint = createPaint(fontMedium, 42f * scale, Color.WHITE);
                        float rPadH = 22f * scale;
                        float starR = 20f * scale, starGap = 12f * scale;
                        float rH = 64f * scale;
                        float iconW = starR * 2f;
                        float rW = pPaint.measureText(rs) + (rPadH + iconW + starGap) + rPadH;
                        RectF pill = new RectF(curX, statsY - rH / 2f, curX + rW, statsY + rH / 2f);
                        Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);
                        bp.setColor(Color.argb(46, 255, 255, 255));
                        textTarget.drawRoundRect(pill, rH / 2f, rH / 2f, bp);
                        float sx = curX + rPadH, scx = sx + starR, ssi = starR, ssO = ssi * 0.45f;
                        // Five-pointed star, alternating outer and inner radius
                        Path star = new Path();
                        // Ten vertices at 36-degree steps, starting straight up. Even indices use
                        // the outer radius starR and odd ones 0.45 of it, giving a five-pointed
                        // star centered on the row.
                        for (int i = 0; i < 10; i++) {
                            float r = i % 2 == 0 ? ssi : ssO;
                            double a = (-Math.PI / 2.0) + i * Math.PI / 5.0;
                            float px = (float) Math.cos(a) * r + scx, py = r * (float) Math.sin(a) + statsY;
                            if (i == 0) star.moveTo(px, py); else star.lineTo(px, py);
                        }
                        star.close();
                        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
                        sp.setColor(Color.rgb(245, 197, 24));
                        textTarget.drawPath(star, sp);
                        drawCenteredText(textTarget, rs, sx + iconW + starGap, statsY, pPaint);
                        curX += rW + 14f * scale;
                    }
                }

                // Certification as fixed stat
                String cert = info.getCertification();
                // Blank or null certifications are skipped. The pill uses 8-unit corners with a
                // faint fill plus a light stroke outline.
                if (cert != null && !kotlin.text.StringsKt.isBlank(cert)) {
                    String cert2 = info.getCertification();
                    Paint pPaint = createPaint(fontBold, 32f * scale, Color.rgb(230, 230, 230));
                    float rPadH = 14f * scale;
                    float rW = rPadH * 2f + pPaint.measureText(cert2);
                    float rH = 46f * scale;
                    RectF pill = new RectF(curX, statsY - rH / 2f, curX + rW, statsY + rH / 2f);
                    float r = 8f * scale;
                    Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    bp.setColor(Color.argb(35, 255, 255, 255));
                    textTarget.drawRoundRect(pill, r, r, bp);
                    Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    sp.setStyle(Paint.Style.STROKE);
                    sp.setStrokeWidth(2.5f * scale);
                    sp.setColor(Color.argb(190, 230, 230, 230));
                    textTarget.drawRoundRect(pill, r, r, sp);
                    drawCenteredText(textTarget, cert2, curX + rPadH, statsY, pPaint);
                    // The advance is rW plus rPadH, which is 14 units, the same gap used after the
                    // other pills.
                    curX += rPadH + rW;
                }

                // Optional watch status if available in wallpaper info
                WatchStatus watchStatus = info.getWatchStatus();
                WallpaperTexts texts = this.strings;
                if (watchStatus != null) {
                    String watchLabel;
                    // A watched status gets the watched label and a green pill. A watching status
                    // gets the watching text formatted with two integers, both 1, and a blue pill.
                    // Any other subtype calls Unreachable.unreachable and renderPoster returns
                    // null.
                    if (watchStatus instanceof WatchedMarkerInstance) {
                        watchLabel = texts.watched;
                    } else {
                        if (!(watchStatus instanceof WatchingMarker)) {
                            Unreachable.unreachable();
                            return null;
                        }
                        watchLabel = String.format(texts.watching,
                                new Object[]{Integer.valueOf(1), Integer.valueOf(1)});
                    }
                    Paint pPaint = createPaint(fontMedium, 38f * scale, Color.WHITE);
                    float rPadH = 20f * scale, iconS = 24f * scale, iconGap = 12f * scale;
                    float rH = 58f * scale;
                    float rW = pPaint.measureText(watchLabel) + (rPadH + iconS + iconGap) + rPadH;
                    int bg = (watchStatus instanceof WatchedMarkerInstance) ? Color.rgb(46, 160, 87) : Color.rgb(59, 130, 246);
                    RectF pill = new RectF(curX, statsY - rH / 2f, curX + rW, statsY + rH / 2f);
                    Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // The chosen color is redrawn with alpha 200 so some of the backdrop shows
                    // through.
                    bp.setColor(Color.argb(200, Color.red(bg), Color.green(bg), Color.blue(bg)));
                    textTarget.drawRoundRect(pill, rH / 2f, rH / 2f, bp);
                    // Draw icon
                    Paint ip = new Paint(Paint.ANTI_ALIAS_FLAG);
                    ip.setColor(Color.WHITE);
                    float ix = curX + rPadH;
                    // Watched draws a stroked, round-capped check polyline inside an iconS box.
                    // Otherwise a filled right-pointing triangle is drawn.
                    if (watchStatus instanceof WatchedMarkerInstance) {
                        ip.setStyle(Paint.Style.STROKE); ip.setStrokeWidth(5f * scale);
                        ip.setStrokeCap(Paint.Cap.ROUND); ip.setStrokeJoin(Paint.Join.ROUND);
                        Path chk = new Path();
                        chk.moveTo(ix + iconS * 0.08f, statsY + iconS * 0.02f);
                        chk.lineTo(ix + iconS * 0.38f, statsY + iconS * 0.30f);
                        chk.lineTo(ix + iconS * 0.95f, statsY - iconS * 0.32f);
                        textTarget.drawPath(chk, ip);
                    } else {
                        Path tri = new Path();
                        tri.moveTo(ix + iconS * 0.10f, statsY - iconS * 0.42f);
                        tri.lineTo(ix + iconS * 0.95f, statsY);
                        tri.lineTo(ix + iconS * 0.10f, statsY + iconS * 0.42f);
                        tri.close(); textTarget.drawPath(tri, ip);
                    }
                    drawCenteredText(textTarget, watchLabel, ix + iconS + iconGap, statsY, pPaint);
                    curX += rW + 14f * scale;
                }

                // ── 3b. Metadata text (year, extra info, genres) continuing the stats row ──
                float metaY = 1216f * scale;
                // Year, extra info and genres are collected in that order, each skipped when
                // blank.
                ArrayList<String> metaParts = new ArrayList<>();

                if (!kotlin.text.StringsKt.isBlank(info.getYear())) {
                    metaParts.add(info.getYear());
                }
                if (!kotlin.text.StringsKt.isBlank(info.getExtraInfo())) {
                    metaParts.add(info.getExtraInfo());
                }
                if (!kotlin.text.StringsKt.isBlank(info.getGenres())) {
                    metaParts.add(info.getGenres());
                }

                if (!metaParts.isEmpty()) {
                    String metaLine = CollectionUtils.joinToString(metaParts, "   •   ", null, 62);
                    Paint metaPaint = createPaint(fontMedium, 40f * scale, Color.rgb(230, 230, 230));
                    // The joined line is drawn on statsY starting at curX, so it continues the
                    // pill row rather than sitting at metaY.
                    drawCenteredText(textTarget, metaLine, curX, statsY, metaPaint);
                }

                // ── 3c. Overview ─────────────────────────────────────────────────

                boolean hasCast = showCast && !info.getCast().isEmpty();
                // Cast takes 48 units plus an 18-unit gap, only when enabled and non-empty.
                float castH = hasCast ? 48f * scale : 0f;
                // The source block is 146 units when a poster logo row is drawn and 44 when only
                // the label is. It is zero when there is neither, and then its 28-unit gap is
                // dropped too.
                float sourceH = hasSourceLogos && !posters.isEmpty() ? 146f * scale
                        : (info.getSourceLabel() != null ? 44f * scale : 0f);
                float sourceGap = sourceH > 0 ? 28f * scale : 0f;
                float castGap = hasCast ? 18f * scale : 0f;

                // Reserve fixed block at the bottom, variable overview above
                float availableH = 1660f * scale - sourceH - sourceGap - castH - castGap - metaY;
                float lineSpacing = 54f * scale;
                // Lines are the remaining height divided by 54 units, clamped to 2..5; scale
                // cancels out. Label only: (1660-44-28-1216)/54 = 6.9, so 5. Logos plus cast:
                // (1660-146-28-48-18-1216)/54 = 3.8, so 3.
                int maxLines = Math.min(5, Math.max(2, (int) (availableH / lineSpacing)));

                Paint overviewPaint = createPaint(fontRegular, 42f * scale,
                        Color.rgb(220, 220, 220));
                ArrayList<String> lines = TextWrapping.wrapText(info.getOverview(), overviewPaint, 1680f * scale, maxLines);
                // The overview starts at metaY and moves down 54 units per line. curY then tells
                // the cast and source blocks where to begin.
                float curY = metaY;
                for (String line : lines) {
                    textTarget.drawText(line, 210f * scale, curY - overviewPaint.getFontMetrics().ascent, overviewPaint);
                    curY += lineSpacing;
                }

                Typeface fontLight = this.fontLight;
                if (hasCast) {
                    curY += castGap;
                    List<String> castList = info.getCast();
                    Paint pPaint = createPaint(fontLight, 38f * scale, Color.rgb(195, 195, 195));
                    // Only the first four cast names are joined; curY then moves 44 units past the
                    // line.
                    String cl = CollectionUtils.joinToString(CollectionUtils.take(castList, 4), "   •   ", null, 62);
                    textTarget.drawText(cl, 210f * scale, curY - pPaint.getFontMetrics().ascent, pPaint);
                    curY += 44f * scale;
                }

                // Fixed bottom block
                if (sourceH > 0) {
                    // The source block follows the last drawn text rather than a fixed position,
                    // so fewer overview lines move it up.
                    float baseY = curY + sourceGap;
                    if (!hasSourceLogos || posters.isEmpty()) {
                        // Label-only variant, centered 20 units below the block top.
                        drawSourceLabel(textTarget, 20f * scale + baseY, info, true);
                    } else {
                        float logoH = 76f * scale;
                        Paint disPaint = createPaint(fontLight, 40f * scale, Color.rgb(215, 215, 215));
                        String label = strings.availableOn;
                        // The "available on" text is centered on the 76-unit logo row; the logos
                        // start 28 units after its measured end.
                        drawCenteredText(textTarget, label, 210f * scale, logoH / 2f + baseY, disPaint);
                        float rowStartX = disPaint.measureText(label) + 210f * scale + 28f * scale;

                        float curLogoX = rowStartX;
                        float logoS = 76f * scale, radius = 16f * scale;
                        // The row size is rounded to whole pixels because it sizes real bitmaps.
                        int logoSz = kotlin.math.MathKt.roundToInt(logoS);
                        float logoSzF = logoSz;
                        for (Bitmap item2 : posters) {
                            // Logo clipped to a rounded square
                            Bitmap rounded = Bitmap.createBitmap(logoSz, logoSz, Bitmap.Config.ARGB_8888);
                            Canvas rc = new Canvas(rounded);
                            Paint mpp = new Paint(Paint.ANTI_ALIAS_FLAG);
                            // The rounded square is drawn first as a mask. SRC_IN then keeps
                            // poster pixels only where the mask is, giving rounded corners.
                            rc.drawRoundRect(new RectF(0f, 0f, logoSzF, logoSzF), radius, radius, mpp);
                            mpp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            mpp.setFilterBitmap(true);
                            rc.drawBitmap(item2, null, new Rect(0, 0, logoSz, logoSz), mpp);
                            textTarget.drawBitmap(rounded, curLogoX, baseY,
                                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            // Each temporary mask bitmap is recycled once drawn; the next logo
                            // starts 18 units further right.
                            rounded.recycle();
                            curLogoX += 18f * scale + logoSzF;
                        }
                        // A smaller attribution line sits 28 units below the logo row.
                        drawSourceLabel(textTarget, logoS + baseY + 28f * scale, info, false);
                    }
                }
            } // end overview block (only full)

            // extractAlpha with a blur mask returns the layer's blurred alpha in a larger bitmap,
            // plus the offset that aligns it. The shadow is painted black at alpha 153, then the
            // sharp layer is drawn on top at the origin.
            if (textCanvas != null) {
                // Blurred shadow of the text layer, then the layer itself, onto the main canvas
                Paint blurPaint = new Paint();
                // The radius is kept at least 1 so very small widths still get a valid blur; width
                // 160 gives 0.75, raised to 1.
                float blurRadius = 18f * scale;
                blurPaint.setMaskFilter(new BlurMaskFilter(
                        blurRadius < 1f ? 1f : blurRadius, BlurMaskFilter.Blur.NORMAL));
                int[] offset = new int[2];
                Bitmap shadow = textCanvas.extractAlpha(blurPaint, offset);
                Paint shadowPaint = new Paint();
                shadowPaint.setColor(Color.BLACK);
                shadowPaint.setAlpha(153);
                canvas.drawBitmap(shadow, offset[0], offset[1], shadowPaint);
                canvas.drawBitmap(textCanvas, 0, 0,
                        new Paint(Paint.FILTER_BITMAP_FLAG));
                shadow.recycle();
                textCanvas.recycle();
            }
        } // end if (!layoutMode.equals("backdrop"))

        // The caller owns the returned bitmap. The backdrop, logo and poster bitmaps are left
        // untouched for the caller to manage.
        return bitmap;
    }
}
