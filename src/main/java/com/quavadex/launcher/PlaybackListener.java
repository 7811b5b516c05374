/*
 * Declares nothing of its own; it only extends Tagged.
 */
package com.quavadex.launcher;

public interface PlaybackListener extends Tagged {
}
