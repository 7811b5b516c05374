/*
 * Opens a CodecAdapter from an ArtworkLoader; may throw IOException.
 */
package com.quavadex.launcher;

import java.io.IOException;

public interface StreamOpener {
    CodecAdapter openStream(ArtworkLoader p) throws IOException;
}
