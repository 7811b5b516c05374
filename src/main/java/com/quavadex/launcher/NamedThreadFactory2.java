package com.quavadex.launcher;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final String name;

    public NamedThreadFactory2(String name) {
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Every thread gets the same name, with no counter.
        return new Thread(r, this.name);
    }
}
