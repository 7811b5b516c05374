package com.quavadex.launcher;

import java.util.List;

/**
 * Resolves a host name to its IP addresses.
 */
public interface HostResolver {
    List lookupHost(String hostname);
}
