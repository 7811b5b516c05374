/*
 * Provides one shared, stateless handle whose b does nothing and whose c always returns false.
 */
package com.quavadex.launcher;

public final class NonDisposableHandle implements ScheduledNode, ViewParent2 {
    /**
     * A single instance is enough because the class has no fields.
     */
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override // com.quavadex.launcher.ScheduledNode
    public final void b() {
    }

    @Override // com.quavadex.launcher.ViewParent2
    public final boolean c(Throwable th) {
        return false;
    }

    public final String toString() {
        return "NonDisposableHandle";
    }
}
