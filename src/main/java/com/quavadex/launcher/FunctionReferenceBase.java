/*
 * Base for function references that are compared, hashed and printed by owner, name, signature,
 * receiver, arity and flags. getReflected returns the object itself, so reflected is filled with
 * this on first use, and toString then falls back to a fixed text saying Kotlin reflection is not
 * available.
 */
package com.quavadex.launcher;

public abstract class FunctionReferenceBase extends CallableBase implements Counted, KProperty, Tagged {
    public final int arity;
    public final int flags;

    public FunctionReferenceBase(int arity, Class ownerClass, String name, String signature, int referenceFlags) {
        // Delegates with EmptyValue.INSTANCE as the receiver and a defaults mask of zero.
        this(arity, EmptyValue.INSTANCE, ownerClass, name, signature, referenceFlags, 0);
    }

    public final KProperty getReflected() {
        Debug.instance.getClass();
        return this;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final boolean equals(Object obj) {
        KProperty kProperty;
        if (obj == this) {
            return true;
        }
        boolean isReference = obj instanceof FunctionReferenceBase;
        if (isReference) {
            FunctionReferenceBase functionReferenceBase = (FunctionReferenceBase) obj;
            return name.equals(functionReferenceBase.name) && signature.equals(functionReferenceBase.signature) && this.flags == functionReferenceBase.flags && this.arity == functionReferenceBase.arity && EqualityUtils.areEqual(this.receiver, functionReferenceBase.receiver) && EqualityUtils.areEqual(this.getOwner(), functionReferenceBase.getOwner());
        }
        if (isReference) {
            KProperty reflectedValue = this.reflected;
            if (reflectedValue == null) {
                getReflected();
                this.reflected = this;
                kProperty = this;
            } else {
                kProperty = reflectedValue;
            }
            return obj.equals(kProperty);
        }
        return false;
    }

    public final int hashCode() {
        // Combines the owner hash times 31 (0 when there is no owner) with the name through
        // hashStringCombine, then adds the signature hash. Equal references share all of these
        // inputs, so they hash alike.
        return this.signature.hashCode() + LauncherUtils2.hashStringCombine(getOwner() == null ? 0 : getOwner().hashCode() * 31, 31, this.name);
    }

    public final String toString() {
        // On first use, reflected becomes this, so the text is built here. A name of "<init>"
        // gives the constructor message; any other name gives "function <name> (Kotlin reflection
        // is not available)".
        KProperty kProperty = this.reflected;
        if (kProperty == null) {
            getReflected();
            this.reflected = this;
            kProperty = this;
        }
        if (kProperty != this) {
            return kProperty.toString();
        }
        String functionName = this.name;
        if ("<init>".equals(functionName)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return LauncherUtils2.concatThreeWithBuilder("function ", functionName, " (Kotlin reflection is not available)");
    }

    /**
     * Bit 0 of referenceFlags is passed to the superclass as a boolean and the higher bits are
     * kept in flags. For example, referenceFlags 5 gives true and flags 2.
     */
    public FunctionReferenceBase(int arity, Object receiver, Class ownerClass, String name, String signature, int referenceFlags, int defaultsMask) {
        super(receiver, ownerClass, name, signature, (referenceFlags & 1) == 1);
        this.arity = arity;
        this.flags = referenceFlags >> 1;
    }
}
