/*
 * Property reference bound to a receiver object; execute() returns the receiver's class simple
 * name. Equality compares owner, name, signature and receiver. getReflection() caches this object
 * in reflected, and toString() uses it to pick its text.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;

public final class PropertyReferenceImpl extends PropertyReferenceBase implements Task, KProperty {
    public final boolean isFixed;

    public PropertyReferenceImpl(DeclarationContainer declarationContainer) {
        // The final true is passed through to the base constructor.
        super(declarationContainer, Preconditions.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
        this.isFixed = false;
    }

    public final KProperty getReflection() {
        // isFixed is false from the constructor, so this branch never runs for objects built here.
        if (this.isFixed) {
            return this;
        }
        KProperty kProperty = this.reflected;
        if (kProperty != null) {
            return kProperty;
        }
        // On first call the reference caches itself, so later calls return the same object.
        this.reflected = this;
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReferenceImpl) {
            PropertyReferenceImpl propertyReferenceImpl = (PropertyReferenceImpl) obj;
            // Receivers are compared with Intrinsics.areEqual, which accepts null on either side.
            return getOwner().equals(propertyReferenceImpl.getOwner()) && this.name.equals(propertyReferenceImpl.name) && this.signature.equals(propertyReferenceImpl.signature) && Intrinsics.areEqual(this.receiver, propertyReferenceImpl.receiver);
        }
        if (obj instanceof PropertyReferenceImpl) {
            return obj.equals(getReflection());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode() + FilterModeKt.hashStringCombine(getOwner().hashCode() * 31, 31, this.name);
    }

    @Override
    public final Object execute() {
        return this.receiver.getClass().getSimpleName();
    }

    @Override
    public final String toString() {
        KProperty reflection = getReflection();
        // When getReflection() yields this object, the text is "property " followed by the name
        // and a note that Kotlin reflection is not available.
        return reflection != this ? reflection.toString() : MessageBuilder.appendAndBuild(new StringBuilder("property "), this.name, " (Kotlin reflection is not available)");
    }
}
