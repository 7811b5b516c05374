package com.quavadex.launcher;

import java.io.Serializable;

/**
 * A reference to a function or property: the bound receiver (EmptyValue.INSTANCE when unbound),
 * the declaring class, the name and the JVM signature. reflected caches the reflection form once
 * asked for.
 */
public abstract class CallableBase implements KProperty, Serializable {
    public transient KProperty reflected;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    /** The reference is to a top-level declaration of a file rather than a class member. */
    public final boolean isTopLevel;

    public CallableBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /** The declaring class (or file class), or null when unknown. */
    public Object getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }
}
