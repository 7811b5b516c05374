/*
 * Abstract base whose subclasses create options and attach or detach EdgeInsets; the constructors
 * take options but store nothing.
 */
package com.quavadex.launcher;

public abstract class AbstractDispatcher {

    public AbstractDispatcher(WindowInsetsCompat options) {
    }

    public AbstractDispatcher() {
        this(new WindowInsetsCompat());
    }

    public final void prepare() {
    }

    public abstract WindowInsetsCompat createOptions();

    public abstract void attach(EdgeInsets insets);

    public abstract void detach(EdgeInsets insets);
}
