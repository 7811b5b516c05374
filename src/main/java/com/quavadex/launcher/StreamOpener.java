package com.quavadex.launcher;

import java.io.IOException;

public interface StreamOpener {
    /**
     * Implementations open a stream for the given builder and may throw IOException.
     */
    StreamResult openStream(ConnectorBuilder p) throws IOException;
}
