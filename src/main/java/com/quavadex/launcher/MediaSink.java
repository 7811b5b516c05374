/*
 * Marks a DataSource as a media sink without adding members.
 */
package com.quavadex.launcher;

public interface MediaSink extends DataSource {
}
