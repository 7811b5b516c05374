package com.quavadex.launcher;

/**
 * A job state that is not final yet (e.g. ActiveStatus).
 */
public interface StatusValue {
}
