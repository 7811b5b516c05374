/*
 * Concrete FunctionReferenceBase subclass marked as Tagged; its constructor passes all seven
 * arguments unchanged to the base constructor.
 */
package com.quavadex.launcher;

public final class FieldReference extends FunctionReferenceBase implements Tagged {
    public FieldReference(int arity, Object receiver, Class owner, String name, String signature, int isTopLevel, int flags) {
        super(arity, receiver, owner, name, signature, isTopLevel, flags);
    }
}
