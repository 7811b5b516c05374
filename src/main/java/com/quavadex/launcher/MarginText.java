/*
 * Removes a leading "|" margin from each line of a multi-line string and joins the lines with
 * newlines. A blank first or last line is dropped. On every kept line, leading whitespace followed
 * by "|" is cut together with the bar; lines without that bar, including blank middle lines, stay
 * as they are.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MarginText {

   public static String stripMarginPrefix(String text) {
      String prefix = "|";
      if (!StringUtils.isBlank(prefix)) {
         List lines = StringUtils.splitLines(text);
         int initialCapacity = text.length();
         lines.size();
         int lastIndex = CollectionUtils2.lastIndex(lines);
         ArrayList linesWithMargin = new ArrayList();
         Iterator iterator = lines.iterator();
         int index = 0;

         while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            // index goes negative only after int overflow, which is reported through
            // throwIndexOverflow.
            if (index < 0) {
               CollectionUtils2.throwIndexOverflow();
               throw null;
            }

            String line = (String)item;
            // Blank first and last lines are dropped
            if (index != 0 && index != lastIndex || !StringUtils.isBlank(line)) {
               int length = line.length();
               int firstNonBlank = 0;

               while (true) {
                  if (firstNonBlank >= length) {
                     firstNonBlank = -1;
                     break;
                  }

                  if (!DeviceUtils.isWhitespace(line.charAt(firstNonBlank))) {
                     break;
                  }

                  ++firstNonBlank;
               }

               String stripped;
               // firstNonBlank is -1 for an all-whitespace line. Example: "   |a b" becomes "a b",
               // but "  a|b" keeps its spaces because the bar is not its first non-whitespace
               // character.
               if (firstNonBlank == -1 || !line.startsWith(prefix, firstNonBlank)) {
                  stripped = null;
               } else {
                  stripped = line.substring(prefix.length() + firstNonBlank);
               }

               if (stripped != null) {
                  line = stripped;
               }
            } else {
               line = null;
            }

            if (line != null) {
               linesWithMargin.add(line);
            }

            index = nextIndex;
         }

         StringBuilder builder = new StringBuilder(initialCapacity);
         // A limit of -1 means no truncation, so the "..." marker is never used.
         kotlin.collections.CollectionsKt.joinTo(linesWithMargin, builder, "\n", "", "", -1, "...", null);
         return builder.toString();
      } else {
         MultiModeHandler.throwIllegalArgument("marginPrefix must be non-blank string.");
         return null;
      }
   }
}
