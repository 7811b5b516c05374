/*
 * Groups several unrelated callbacks behind one class, and the final mode field picks what each
 * interface method does. As an extractor factory it returns one media3 extractor chosen by mode.
 * As a transformer it names extractors, converts subtitle cues to and from Android Bundles, or
 * reads a timestamp. As a result callback it only checks its argument. Static helpers build
 * exception messages and throw them, and decodeBitmap wraps decoding failures in SourceException.
 */
package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.avi.AviExtractor;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.common.text.HorizontalTextInVerticalContextSpan;
import androidx.media3.extractor.ts.TsExtractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Objects;

public final class Logger2 implements ExtractorListFactory, Transformer, ResultCallback2 {
    public static final Logger2 MODE_ZERO = new Logger2(0);
    public static final Logger2 MODE_ONE = new Logger2(1);
    public static final Logger2 MODE_TWO = new Logger2(2);
    /**
     * Chooses the branch taken in createDecoders, onResult and apply. A mode not listed in a
     * switch falls to that switch's default branch, so one instance can act differently in each
     * method.
     */
    public final int mode;

    public Logger2(int mode) {
        this.mode = mode;
    }

    /**
     * Decodes data with the given length through BitmapDecoding. A ParserException becomes a
     * SourceException whose message reports both the array length and the input length. Any other
     * IOException is wrapped without an extra message.
     */
    public static Bitmap decodeBitmap(byte[] data, int length) throws SourceException {
        try {
            return BitmapDecoding.decode(data, length);
        } catch (ParserException e) {
            throw new SourceException("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + length + ")", e);
        } catch (IOException ioException) {
            throw new SourceException(ioException);
        }
    }

    /**
     * Each call returns a new one-element array holding a fresh extractor: mode 3 gives TS, 4
     * gives MP3 and 6 gives AVI. Every other mode, including the shared modes 0 to 2, gives MP4.
     */
    @Override
    public Extractor[] createDecoders() {
        switch (mode) {
            case 3:
                return new Extractor[] { new TsExtractor() };
            case 4:
                return new Extractor[] { new Mp3Extractor() };
            case 6:
                return new Extractor[] { new AviExtractor() };
            default:
                return new Extractor[] { new Mp4Extractor() };
        }
    }

    /**
     * Does nothing, because instances hold no mutable state.
     */
    public void reset() {
    }

    /**
     * The helpers below never return normally. Each one builds its message and throws, so code
     * after a call to them is never reached.
     */
    public static void throwIllegalArgumentForObject(Object obj) {
        throw new IllegalArgumentException(obj.toString());
    }

    public static void throwIllegalArgument(String arg) {
        throw new IllegalArgumentException(arg);
    }

    /**
     * Joins format, i, obj and remaining with no separators. For example, ("bad ", 3, "x", 5)
     * throws with the message "bad 3x5".
     */
    public static void throwIllegalArgumentFormatted(String format, int i, Object obj, int remaining) {
        String sb = new StringBuilder(format).append(i).append(obj).append(remaining).toString();
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Appends the long directly to arg, so ("size ", 7) throws with the message "size 7".
     */
    public static void throwIllegalArgumentWithLong(String arg, long l) {
        String sb = new StringBuilder(arg).append(l).toString();
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * The message is expected, then actual, then " at ", then receiver. Unlike its neighbours,
     * this helper throws a checked ProtocolException.
     */
    public static void throwProtocolException(String expected, Object actual, Object receiver) throws ProtocolException {
        String sb = new StringBuilder(expected).append(actual).append(" at ").append(receiver).toString();
        throw new ProtocolException(sb);
    }

    /**
     * Appends extra to the caller's builder before throwing, so that builder is changed even
     * though the call never returns.
     */
    public static void appendAndThrowIllegalArgument(StringBuilder builder, Object extra) {
        builder.append(extra);
        String sb = builder.toString();
        throw new IllegalArgumentException(sb);
    }

    public static void throwIllegalState(String msg) {
        throw new IllegalStateException(msg);
    }

    @Override
    public void onResult(Object obj) {
        // Each branch only checks that obj is a non-null AnalyticsListener. A wrong type
        // throws ClassCastException, and null throws NullPointerException from getClass().
        switch (mode) {
            case 19: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 20: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 21: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 22: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 23: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 24: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 25: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 26: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 27: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            case 28: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
            default: {
                AnalyticsListener listener = (AnalyticsListener) obj;
                listener.getClass();
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Mode 14 names an extractor, 16 rebuilds a cue from a Bundle, 17 writes a cue into a
        // Bundle, and any other mode reads a TimedItem's time.
        switch (mode) {
            case 14: {
                Extractor extractor = (Extractor) obj;
                extractor.getClass();
                // Returns the simple class name. For example, an extractor from the default
                // createDecoders branch yields "Mp4Extractor".
                return extractor.getClass().getSimpleName();
            }
            case 16: {
                // Restores a cue from its bundled form.
                Bundle bundle = (Bundle) obj;
                // Custom spans are restored only when both the text and the span list are present.
                // Otherwise the plain text, or null, goes into the cue unchanged.
                CharSequence text = bundle.getCharSequence(TextCue.KEY_TEXT);
                if (text != null) {
                    ArrayList parcelableArrayList = bundle.getParcelableArrayList(TextCue.KEY_CUSTOM_SPANS);
                    if (parcelableArrayList != null) {
                        // valueOf gives a spannable form of the text. text is pointed at it so
                        // that the returned cue carries the restored spans.
                        SpannableString spannableString = SpannableString.valueOf(text);
                        text = spannableString;
                        int size = parcelableArrayList.size();
                        for (int i = 0; i < size; i++) {
                            // Each span entry gives its own start, end and flags, which are
                            // applied to the text as stored.
                            Bundle spanBundle = (Bundle) parcelableArrayList.get(i);
                            int start = spanBundle.getInt(SpanBundler.KEY_START);
                            int end = spanBundle.getInt(SpanBundler.KEY_END);
                            int flags = spanBundle.getInt(SpanBundler.KEY_FLAGS);
                            // A missing type reads as -1 and matches no branch, so that span is
                            // dropped without an error.
                            int type = spanBundle.getInt(SpanBundler.KEY_TYPE, -1);
                            Bundle params = spanBundle.getBundle(SpanBundler.KEY_PARAMS);
                            // Span types: 1 tag, 2 emphasis, 3 vertical text, 4 speaker; others are skipped.
                            if (type != 1) {
                                if (type == 2) {
                                    // Types 1, 2 and 4 need a params bundle, and the getClass
                                    // calls throw NullPointerException when it is absent.
                                    params.getClass();
                                    spannableString.setSpan(new EmphasisSpan(params.getInt(EmphasisSpan.KEY_MARK_SHAPE), params.getInt(EmphasisSpan.KEY_MARK_FILL), params.getInt(EmphasisSpan.KEY_POSITION)), start, end, flags);
                                } else if (type == 3) {
                                    spannableString.setSpan(new HorizontalTextInVerticalContextSpan(), start, end, flags);
                                } else if (type == 4) {
                                    params.getClass();
                                    // A missing speaker name throws NullPointerException through
                                    // requireNonNull instead of creating an unnamed span.
                                    spannableString.setSpan(new SpeakerSpan((String) Objects.requireNonNull(params.getString(SpeakerSpan.KEY_NAME))), start, end, flags);
                                }
                            } else {
                                params.getClass();
                                spannableString.setSpan(new BundledTag((String) Objects.requireNonNull(params.getString(BundledTag.FIELD_TAG)), params.getInt(BundledTag.FIELD_VALUE)), start, end, flags);
                            }
                        }
                    }
                }
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(TextCue.KEY_TEXT_ALIGNMENT);
                Layout.Alignment multiRowAlignment = (Layout.Alignment) bundle.getSerializable(TextCue.KEY_MULTI_ROW_ALIGNMENT);
                // A parcelled bitmap is used first. Otherwise bytes under the bitmap-bytes key,
                // such as the PNG written by mode 17, are decoded. If neither key exists, the cue
                // has no bitmap.
                Bitmap bitmap = (Bitmap) bundle.getParcelable(TextCue.KEY_BITMAP_PARCELABLE);
                if (bitmap == null) {
                    byte[] byteArray = bundle.getByteArray(TextCue.KEY_BITMAP_BYTES);
                    bitmap = byteArray != null ? BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length) : null;
                }
                float line;
                int lineType;
                // Line and line type are read only as a pair. If either key is missing, both take
                // their unset values, -Float.MAX_VALUE and Integer.MIN_VALUE.
                if (bundle.containsKey(TextCue.KEY_LINE) && bundle.containsKey(TextCue.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(TextCue.KEY_LINE);
                    lineType = bundle.getInt(TextCue.KEY_LINE_TYPE);
                } else {
                    line = -3.4028235E38f;
                    lineType = Integer.MIN_VALUE;
                }
                // Each single optional field below falls back on its own to the same unset values
                // when its key is absent.
                int lineAnchor = bundle.containsKey(TextCue.KEY_LINE_ANCHOR) ? bundle.getInt(TextCue.KEY_LINE_ANCHOR) : Integer.MIN_VALUE;
                float position = bundle.containsKey(TextCue.KEY_POSITION) ? bundle.getFloat(TextCue.KEY_POSITION) : -3.4028235E38f;
                int positionAnchor = bundle.containsKey(TextCue.KEY_POSITION_ANCHOR) ? bundle.getInt(TextCue.KEY_POSITION_ANCHOR) : Integer.MIN_VALUE;
                float textSize;
                int textSizeType;
                // Text size is paired with its type in the same way as line and line type, so a
                // size without a type is discarded.
                if (bundle.containsKey(TextCue.KEY_TEXT_SIZE) && bundle.containsKey(TextCue.KEY_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(TextCue.KEY_TEXT_SIZE);
                    textSizeType = bundle.getInt(TextCue.KEY_TEXT_SIZE_TYPE);
                } else {
                    textSize = -3.4028235E38f;
                    textSizeType = Integer.MIN_VALUE;
                }
                float size = bundle.containsKey(TextCue.KEY_SIZE) ? bundle.getFloat(TextCue.KEY_SIZE) : -3.4028235E38f;
                float bitmapHeight = bundle.containsKey(TextCue.KEY_BITMAP_HEIGHT) ? bundle.getFloat(TextCue.KEY_BITMAP_HEIGHT) : -3.4028235E38f;
                int windowColor;
                boolean windowColorSet;
                if (bundle.containsKey(TextCue.KEY_WINDOW_COLOR)) {
                    windowColor = bundle.getInt(TextCue.KEY_WINDOW_COLOR);
                    windowColorSet = true;
                } else {
                    windowColor = -16777216;
                    windowColorSet = false;
                }
                // The window colour counts as set only when both the colour key and a true set
                // flag are present. A colour alone, or the flag alone, leaves it unset.
                windowColorSet = bundle.getBoolean(TextCue.KEY_WINDOW_COLOR_SET, false) && windowColorSet;
                int verticalType = bundle.containsKey(TextCue.KEY_VERTICAL_TYPE) ? bundle.getInt(TextCue.KEY_VERTICAL_TYPE) : Integer.MIN_VALUE;
                // Shear defaults to 0 rather than an unset value, so a missing key means no shear.
                float shearDegrees = bundle.containsKey(TextCue.KEY_SHEAR_DEGREES) ? bundle.getFloat(TextCue.KEY_SHEAR_DEGREES) : 0.0f;
                // The constructor takes textSizeType before textSize, the reverse of the order in
                // which they were read above.
                return new TextCue(text, alignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shearDegrees);
            }
            case 17: {
                // Writes a cue into a bundle.
                TextCue cue = (TextCue) obj;
                Bitmap cueBitmap = cue.bitmap;
                Bundle bundle = new Bundle();
                // Spans are written only for Spanned text, one bundle per span through
                // SpanBundler. Each is tagged with the type numbers 1 to 4 that mode 16 reads
                // back.
                CharSequence text = cue.text;
                if (text != null) {
                    bundle.putCharSequence(TextCue.KEY_TEXT, text);
                    if (text instanceof Spanned) {
                        Spanned spanned = (Spanned) text;
                        ArrayList arrayList = new ArrayList();
                        for (BundledTag bundledTag : spanned.getSpans(0, spanned.length(), BundledTag.class)) {
                            bundledTag.getClass();
                            Bundle tagBundle = new Bundle();
                            tagBundle.putString(BundledTag.FIELD_TAG, bundledTag.tag);
                            tagBundle.putInt(BundledTag.FIELD_VALUE, bundledTag.value);
                            arrayList.add(SpanBundler.spanToBundle(spanned, bundledTag, 1, tagBundle));
                        }
                        for (EmphasisSpan emphasisSpan : spanned.getSpans(0, spanned.length(), EmphasisSpan.class)) {
                            emphasisSpan.getClass();
                            Bundle emphasisBundle = new Bundle();
                            emphasisBundle.putInt(EmphasisSpan.KEY_MARK_SHAPE, emphasisSpan.markShape);
                            emphasisBundle.putInt(EmphasisSpan.KEY_MARK_FILL, emphasisSpan.markFill);
                            emphasisBundle.putInt(EmphasisSpan.KEY_POSITION, emphasisSpan.position);
                            arrayList.add(SpanBundler.spanToBundle(spanned, emphasisSpan, 2, emphasisBundle));
                        }
                        for (HorizontalTextInVerticalContextSpan verticalTextSpan : spanned.getSpans(0, spanned.length(), HorizontalTextInVerticalContextSpan.class)) {
                            arrayList.add(SpanBundler.spanToBundle(spanned, verticalTextSpan, 3, null));
                        }
                        for (SpeakerSpan speakerSpan : spanned.getSpans(0, spanned.length(), SpeakerSpan.class)) {
                            speakerSpan.getClass();
                            Bundle speakerBundle = new Bundle();
                            speakerBundle.putString(SpeakerSpan.KEY_NAME, speakerSpan.name);
                            arrayList.add(SpanBundler.spanToBundle(spanned, speakerSpan, 4, speakerBundle));
                        }
                        // The span-list key is left out when no supported span was found, so mode
                        // 16 then restores no custom spans.
                        if (!arrayList.isEmpty()) {
                            bundle.putParcelableArrayList(TextCue.KEY_CUSTOM_SPANS, arrayList);
                        }
                    }
                }
                // All layout fields are written every time, including unset values, so mode 16
                // finds every key and reads each value back unchanged, with the window-colour flag
                // kept as it was.
                bundle.putSerializable(TextCue.KEY_TEXT_ALIGNMENT, cue.textAlignment);
                bundle.putSerializable(TextCue.KEY_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment);
                bundle.putFloat(TextCue.KEY_LINE, cue.line);
                bundle.putInt(TextCue.KEY_LINE_TYPE, cue.lineType);
                bundle.putInt(TextCue.KEY_LINE_ANCHOR, cue.lineAnchor);
                bundle.putFloat(TextCue.KEY_POSITION, cue.position);
                bundle.putInt(TextCue.KEY_POSITION_ANCHOR, cue.positionAnchor);
                bundle.putInt(TextCue.KEY_TEXT_SIZE_TYPE, cue.textSizeType);
                bundle.putFloat(TextCue.KEY_TEXT_SIZE, cue.textSize);
                bundle.putFloat(TextCue.KEY_SIZE, cue.size);
                bundle.putFloat(TextCue.KEY_BITMAP_HEIGHT, cue.bitmapHeight);
                bundle.putBoolean(TextCue.KEY_WINDOW_COLOR_SET, cue.windowColorSet);
                bundle.putInt(TextCue.KEY_WINDOW_COLOR, cue.windowColor);
                bundle.putInt(TextCue.KEY_VERTICAL_TYPE, cue.verticalType);
                bundle.putFloat(TextCue.KEY_SHEAR_DEGREES, cue.shearDegrees);
                if (cueBitmap != null) {
                    // The bitmap is stored as PNG bytes rather than as a Parcelable. PNG is
                    // lossless, so the quality argument of 0 has no effect.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Assertions.k(cueBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream));
                    bundle.putByteArray(TextCue.KEY_BITMAP_BYTES, byteArrayOutputStream.toByteArray());
                }
                return bundle;
            }
            default: {
                TimedItem item = (TimedItem) obj;
                long timeUs = item.timeUs;
                // An unset time is reported as zero.
                if (timeUs == -9223372036854775807L) {
                    return 0L;
                }
                return timeUs;
            }
        }
    }
}
