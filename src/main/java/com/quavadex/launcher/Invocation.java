package com.quavadex.launcher;

/**
 * One call made through a bound interface: which method was called.
 */
public final class Invocation {
    public final Method method;

    public Invocation(Method method) {
        this.method = method;
    }

    /** A called method, known by name. */
    public static final class Method {
        public final String name;

        public Method(String name) {
            this.name = name;
        }
    }
}
