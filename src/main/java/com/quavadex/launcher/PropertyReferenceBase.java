package com.quavadex.launcher;

/**
 * Base of property references: a callable reference (receiver, owner class, name, JVM
 * signature) that stands for a property.
 */
public abstract class PropertyReferenceBase extends CallableBase implements KProperty {
    public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        super(receiver, owner, name, signature, isTopLevel);
    }
}
