/*
 * Tagged two-argument function interface that takes two Objects and returns an Object.
 */
package com.quavadex.launcher;

public interface Function2 extends Tagged {
    Object apply(Object t, Object u);
}
