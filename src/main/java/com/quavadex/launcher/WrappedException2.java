/*
 * A CodedException built from a cause and an int, both passed unchanged.
 */
package com.quavadex.launcher;

public final class WrappedException2 extends CodedException {
    public WrappedException2(Exception e, int n) {
        super(e, n);
    }
}
