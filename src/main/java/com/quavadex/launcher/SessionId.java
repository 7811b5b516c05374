/*
 * Carries a string key with an optional LogSessionIdHolder. The string-only constructor leaves the
 * holder null and asserts that Util3.SDK_INT is below 31. The other two constructors take a
 * holder, or wrap a platform LogSessionId in one.
 */
package com.quavadex.launcher;

import android.media.metrics.LogSessionId;

import java.util.Objects;

public final class SessionId {
    public final LogSessionIdHolder logSessionId;
    public final String key;
    public final Object lock;

    static {
        if (Util3.SDK_INT < 31) {
            new SessionId("");
        } else {
            new SessionId(LogSessionIdHolder.UNSET, "");
        }
    }

    public SessionId(String str) {
        Assertions.checkState(Util3.SDK_INT < 31);
        this.key = str;
        this.logSessionId = null;
        // Each instance gets a new lock object that equals compares, so two separate SessionId
        // objects never compare equal, even with the same key and holder.
        this.lock = new Object();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionId)) {
            return false;
        }
        SessionId sessionId = (SessionId) obj;
        // The holder is compared by reference, not by content.
        return Objects.equals(this.key, sessionId.key) && this.logSessionId == sessionId.logSessionId && Objects.equals(this.lock, sessionId.lock);
    }

    public final int hashCode() {
        return Objects.hash(this.key, this.logSessionId, this.lock);
    }

    public SessionId(LogSessionId logSessionId, String str) {
        this(new LogSessionIdHolder(logSessionId), str);
    }

    public SessionId(LogSessionIdHolder logSessionIdHolder, String str) {
        this.logSessionId = logSessionIdHolder;
        this.key = str;
        this.lock = new Object();
    }
}
