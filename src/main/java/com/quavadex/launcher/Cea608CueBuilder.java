/*
 * Builds up one CEA-608 caption region from three parts: finished lines, the line being typed, and
 * style markers kept as SampleInfo offsets into that line. appendChar and backspace edit the
 * current line and keep the markers aligned with it. buildStyledText turns the markers into
 * underline, italic and color spans. buildCue joins everything into a TextCue, placed from indent,
 * tabOffset, row and mode. Every position calculation assumes a grid 32 columns wide.
 */
package com.quavadex.launcher;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class Cea608CueBuilder {

  public final ArrayList<SampleInfo> styleSpans;
  public final ArrayList<CharSequence> completedLines;
  public final StringBuilder currentLine;
  public int indent;
  public int tabOffset;
  public int row;
  public int baseRow;
  public int mode;

  public Cea608CueBuilder(int mode, int captionRowCount) {
    this.styleSpans = new ArrayList<>();
    this.completedLines = new ArrayList<>();
    this.currentLine = new StringBuilder();
    this.mode = mode;
    styleSpans.clear();
    completedLines.clear();
    currentLine.setLength(0);
    // Row 15 is the starting row; buildCue maps rows above 7 to negative line numbers counted from
    // the bottom.
    row = 15;
    indent = 0;
    tabOffset = 0;
    this.baseRow = captionRowCount;
  }

  public final void appendChar(char ch) {
    // A caption line holds at most 32 characters.
    if (currentLine.length() < 32) {
      currentLine.append(ch);
    }
  }

  public final void backspace() {
    int startLen = currentLine.length();
    if (startLen > 0) {
      currentLine.delete(startLen - 1, startLen);
      // Markers sitting at the old end of the line move back by one so they do not point past the
      // shortened text. The walk stops at the first marker that is not at the old end.
      for (int i = styleSpans.size() - 1; i >= 0; i--) {
        SampleInfo span = styleSpans.get(i);
        if (span.offset == startLen) {
          span.offset--;
        } else {
          break;
        }
      }
    }
  }

  public final TextCue buildCue(int horizontalTextAnchor) {
    SpannableStringBuilder captionString = new SpannableStringBuilder();

    for (int i = 0; i < completedLines.size(); i++) {
      captionString.append(completedLines.get(i)).append('\n');
    }

    captionString.append(buildStyledText());

    // Null when there are no completed lines and the current line is empty.
    if (captionString.length() == 0) {
      return null;
    }

    // Example: indent 4, tabOffset 0 and 10 characters in total (completed lines and their
    // newlines included) give start 4, end 32 - 4 - 10 = 18 and startPadding -14. In mode 2 that
    // is neither near-centred nor overflowing, so the anchor is 0 and position is 4 / 32 * 0.8 +
    // 0.1 = 0.2.
    int start = indent + tabOffset;
    int end = 32 - start - captionString.length();
    int startPadding = start - end;
    // Integer.MIN_VALUE means the caller left the anchor open. It is chosen from the text only in
    // mode 2; every other mode falls back to anchor 0.
    if (horizontalTextAnchor == Integer.MIN_VALUE) {
      horizontalTextAnchor = (mode == 2 && (Math.abs(startPadding) < 3 || end < 0))
          ? 1 : (mode == 2 && startPadding > 0)
          ? 2 : 0;
    }

    float position;
    switch (horizontalTextAnchor) {
      case 1:
        position = 0.5f;
        break;
      case 2:
        // Anchor 2 places the right edge: with end 18, (32 - 18) / 32 * 0.8 + 0.1 = 0.45. Every
        // branch maps the 32 columns into the range 0.1 to 0.9.
        position = (float) (32 - end) / 32 * 0.8f + 0.1f;
        break;
      case 0:
      default:
        position = (float) start / 32 * 0.8f + 0.1f;
        break;
    }

    int verticalPosition = row;
    // Rows 8 and above become row - 17, so the starting row 15 becomes -2. Lower rows keep their
    // value and are shifted by baseRow - 1 only in mode 1.
    if (row > 7) {
      verticalPosition = row - 17;
    } else if (mode == 1) {
      verticalPosition -= (baseRow - 1);
    }

    return new TextCue(captionString, Layout.Alignment.ALIGN_NORMAL,
        null, null, verticalPosition, 1,
        Integer.MIN_VALUE, position, horizontalTextAnchor, Integer.MIN_VALUE,
            -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, false, Color.BLACK, Integer.MIN_VALUE, 0.0f);
  }

  /**
   * Builds a {@link SpannableString} containing the current (single line) caption text with styling
   * support in the form of underline, italics and color.
   *
   * @return A {@link SpannableString} containing styling information.
   */
  public final SpannableString buildStyledText() {
    SpannableStringBuilder builder = new SpannableStringBuilder(currentLine);
    int position = builder.length();
    int underlineStartPosition = -1;
    int italicsStartPosition = -1;
    int colorStartPosition = 0;
    boolean nextItalic = false;
    boolean nextUnderline = false;
    int nextColor = -1;
    int previousColor = -1;

    // Each marker sets underline from keyFrame. Style id 8 keeps the current italic and color, 7
    // turns italic on and keeps the color, and any other id turns italic off and takes a color
    // from Cea608Decoder.STYLE_COLORS.
    for (int i = 0; i < styleSpans.size(); i++) {
      SampleInfo styleSpan = styleSpans.get(i);

      nextUnderline = styleSpan.keyFrame;
      int styleId = styleSpan.index;
      if (styleId != 8) {
        nextItalic = styleId == 7;
        if (styleId != 7) {
          nextColor = Cea608Decoder.STYLE_COLORS[styleId];
        }
      }

      int nextSpanStartPosition = i + 1 < styleSpans.size()
          ? styleSpans.get(i + 1).offset : position;

      // A marker followed by another at the same offset covers no text, so no span is opened or
      // closed at it.
      if (nextSpanStartPosition == styleSpan.offset) {
        continue;
      }

      int spanPosition = styleSpan.offset;

      if (underlineStartPosition != -1 && !nextUnderline) {
        builder.setSpan(new UnderlineSpan(), underlineStartPosition, spanPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        underlineStartPosition = -1;
      } else if (underlineStartPosition == -1 && nextUnderline) {
        underlineStartPosition = spanPosition;
      }

      if (italicsStartPosition != -1 && !nextItalic) {
        builder.setSpan(new StyleSpan(Typeface.ITALIC), italicsStartPosition, spanPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        italicsStartPosition = -1;
      } else if (italicsStartPosition == -1 && nextItalic) {
        italicsStartPosition = spanPosition;
      }

      // A color span runs from one color change to the next. The starting value -1 means no color
      // yet, so no span is emitted for text before the first colored marker.
      if (nextColor != previousColor) {
        if (previousColor != -1) {
          builder.setSpan(new ForegroundColorSpan(previousColor), colorStartPosition,
              spanPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        previousColor = nextColor;
        colorStartPosition = spanPosition;
      }
    }

    // Styles still open at the end of the line are closed at its length, unless that would make
    // them empty.
    if (underlineStartPosition != -1 && underlineStartPosition != position) {
      builder.setSpan(new UnderlineSpan(), underlineStartPosition, position,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (italicsStartPosition != -1 && italicsStartPosition != position) {
      builder.setSpan(new StyleSpan(Typeface.ITALIC), italicsStartPosition, position,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (colorStartPosition != position && previousColor != -1) {
      builder.setSpan(new ForegroundColorSpan(previousColor), colorStartPosition, position,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return new SpannableString(builder);
  }

  public final boolean isEmpty() {
    return styleSpans.isEmpty() && completedLines.isEmpty() && currentLine.length() == 0;
  }

}
