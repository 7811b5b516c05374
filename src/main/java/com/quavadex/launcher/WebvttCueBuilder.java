/*
 * Collects cue settings in public fields and turns them into a Cue in build. build fills an unset
 * position and position anchor from textAlignment, maps textAlignment to a Layout.Alignment,
 * normalises the line value and caps size by the room the anchor leaves.
 */
package com.quavadex.launcher;

import android.text.Layout;

/**
 * Builder for {@link Cue} instances.
 *
 * <p>-3.4028235E38F marks an unset float value, Integer.MIN_VALUE an unset int value.
 */
public final class WebvttCueBuilder {

  public long startTimeUs = 0L;
  public long endTimeUs = 0L;
  public CharSequence text;
  public int textAlignment = 2;
  public float line = -3.4028235E38F;
  public int lineType = 1;
  public int lineAnchor = 0;
  public float position = -3.4028235E38F;
  public int positionAnchor = Integer.MIN_VALUE;
  public float size = 1.0F;
  public int sizeType = Integer.MIN_VALUE;

  /**
   * Returns a {@link Cue} with the current builder values, deriving unset position and
   * position anchor from the text alignment; null for an unknown position anchor.
   */
  public final Cue build() {
    float position = this.position;
    // Unset position: alignment 4 gives 0, alignment 5 gives 1, and anything else gives 0.5.
    if (position == -3.4028235E38F) {
      switch (textAlignment) {
        case 4:
          position = 0.0F;
          break;
        case 5:
          position = 1.0F;
          break;
        default:
          position = 0.5F;
          break;
      }
    }

    int positionAnchor = this.positionAnchor;
    // Unset anchor: alignment 1 or 4 gives 0, 3 or 5 gives 2, and anything else gives 1. Derived
    // anchors are therefore always 0 to 2.
    if (positionAnchor == Integer.MIN_VALUE) {
      switch (textAlignment) {
        case 1:
        case 4:
          positionAnchor = 0;
          break;
        case 3:
        case 5:
          positionAnchor = 2;
          break;
        default:
          positionAnchor = 1;
          break;
      }
    }

    Cue cue = new Cue();
    Layout.Alignment alignment;
    // An unknown alignment is logged and leaves a null alignment, but the build continues.
    switch (textAlignment) {
      case 1:
      case 4:
        alignment = Layout.Alignment.ALIGN_NORMAL;
        break;
      case 2:
        alignment = Layout.Alignment.ALIGN_CENTER;
        break;
      case 3:
      case 5:
        alignment = Layout.Alignment.ALIGN_OPPOSITE;
        break;
      default:
        LogUtils.warn(textAlignment, "Unknown textAlignment: ", "WebvttCueParser");
        alignment = null;
        break;
    }
    cue.textAlignment = alignment;

    float line = this.line;
    int lineType = this.lineType;
    float cueLine = -3.4028235E38F;
    if (line != -3.4028235E38F && lineType == 0 && (line < 0.0F || line > 1.0F)) {
      cueLine = 1.0F;
    } else if (line != -3.4028235E38F) {
      cueLine = line;
    } else if (lineType == 0) {
      cueLine = 1.0F;
    }
    cue.line = cueLine;
    cue.lineType = lineType;
    cue.lineAnchor = lineAnchor;
    cue.position = position;
    cue.positionAnchor = positionAnchor;

    // Largest size that keeps the cue inside the viewport at this anchor.
    float maxSize = position;
    // Example: position 0.3 with anchor 1 gives 0.6, so a size of 1.0 becomes 0.6. Anchor 0 leaves
    // 1 - position, and anchor 2 leaves position itself.
    switch (positionAnchor) {
      case 0:
        maxSize = 1.0F - position;
        break;
      case 1:
        if (position <= 0.5F) {
          maxSize = position * 2.0F;
        } else {
          maxSize = (1.0F - position) * 2.0F;
        }
        break;
      case 2:
        break;
      default:
        // Only an explicitly set anchor outside 0 to 2 reaches this branch.
        ErrorUtils.raise(String.valueOf(positionAnchor));
        return null;
    }
    cue.size = Math.min(size, maxSize);
    cue.sizeType = sizeType;
    CharSequence text = this.text;
    // A null text leaves whatever text the new Cue starts with.
    if (text != null) {
      cue.text = text;
    }
    return cue;
  }
}
