package com.quavadex.launcher;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Locale;

/**
 * Predicate over accessibility nodes for HomeOverride.collectNodes. Kind 2 accepts nodes whose
 * text contains the title (ignoring case) with more text around it, such as "Dune (2021) •
 * Movie", which can then give the title's year and type.
 */
public final class NodeTextMatcher implements UnaryFunction {
    public final int kind;
    public final String title;

    public NodeTextMatcher(int kind, String title) {
        this.kind = kind;
        this.title = title;
    }

    @Override
    public final Object invoke(Object value) {
        CharSequence text = ((AccessibilityNodeInfo) value).getText();
        if (text == null) {
            return Boolean.FALSE;
        }
        String nodeText = text.toString().trim();
        String lowerText = nodeText.toLowerCase(Locale.ROOT);
        String lowerTitle = title.toLowerCase(Locale.ROOT);
        return Boolean.valueOf(nodeText.length() > title.length() && lowerText.contains(lowerTitle));
    }
}
