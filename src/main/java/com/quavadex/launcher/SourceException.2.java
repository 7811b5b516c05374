package com.quavadex.launcher;

/**
 * Carries a message, a cause, or both, and adds no state.
 */
public final class SourceException extends SourceBaseException {
    public SourceException(String str) {
        super(str);
    }

    public SourceException(String str, Throwable th) {
        super(str, th);
    }

    public SourceException(Throwable th) {
        super(th);
    }
}
