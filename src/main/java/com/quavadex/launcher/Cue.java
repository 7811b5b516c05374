package com.quavadex.launcher;

import android.text.Layout;

/**
 * A subtitle cue still being put together: its text and placement can be changed until build()
 * turns it into a TextCue. Unset floats are -3.4028235E38F and unset ints Integer.MIN_VALUE.
 */
public final class Cue {
    public CharSequence text;
    public Layout.Alignment textAlignment;
    public float line = -3.4028235E38F;
    public int lineType = Integer.MIN_VALUE;
    public int lineAnchor = Integer.MIN_VALUE;
    public float position = -3.4028235E38F;
    public int positionAnchor = Integer.MIN_VALUE;
    public float size = -3.4028235E38F;
    /** The vertical writing type of the cue (1 right-to-left, 2 left-to-right), or unset. */
    public int sizeType = Integer.MIN_VALUE;

    public TextCue build() {
        return new TextCue(text, textAlignment, null, null, line, lineType, lineAnchor, position, positionAnchor,
                Integer.MIN_VALUE, -3.4028235E38F, size, -3.4028235E38F, false, -16777216, sizeType, 0.0F);
    }
}
