/*
 * Holds a label string with an index and a count.
 */
package com.quavadex.launcher;

public final class Label {
    public final int count;
    public final int index;
    public final String label;

    /**
     * Here index comes before count, while the other constructor takes count first.
     */
    public Label(int index, int count, String label) {
        this.index = index;
        this.count = count;
        this.label = label;
    }

    /**
     * The last two arguments are accepted but discarded.
     */
    public Label(String label, int count, int index, int ignored, long ignoredValue) {
        this.label = label;
        this.count = count;
        this.index = index;
    }
}
