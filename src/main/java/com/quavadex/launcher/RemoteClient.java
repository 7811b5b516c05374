package com.quavadex.launcher;

import java.util.List;

/**
 * Performs a named call on the remote side with the given arguments and returns its result.
 */
public interface RemoteClient {
    Object call(String method, List arguments);
}
