/*
 * Holds an HttpRequestBuilder and a label; the two int constructor arguments are not stored.
 */
package com.quavadex.launcher;

public final class LabeledTarget implements EmptyMarker2 {
    public final HttpRequestBuilder source;
    public final String label;

    public LabeledTarget(HttpRequestBuilder httpRequestBuilder, int i, int i2, String str) {
        this.source = httpRequestBuilder;
        this.label = str;
    }
}
