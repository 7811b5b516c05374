/*
 * Declares an empty interface, ImdbRatingSink, in the launcher package.
 */
package com.quavadex.launcher;

public interface ImdbRatingSink {
}
