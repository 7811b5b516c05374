/*
 * Interface extending Tagged without adding any members.
 */
package com.quavadex.launcher;

public interface TypedInterface extends Tagged {
}
