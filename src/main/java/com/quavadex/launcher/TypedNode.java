/*
 * An abstract task whose Counted arity is fixed at 2 by the constructor. toString uses
 * ToStringHelper when no completion is attached and the BaseTask form otherwise.
 */
package com.quavadex.launcher;

public abstract class TypedNode extends BaseTask implements Counted {
    public final int kind;

    public TypedNode(Continuation completion) {
        super(completion);
        this.kind = 2;
    }

    @Override // com.quavadex.launcher.Counted
    public final int getArity() {
        return this.kind;
    }

    @Override
    public final String toString() {
        if (this.completion == null) {
            Debug.INSTANCE.getClass();
            return ToStringHelper.render(this);
        }
        return super.toString();
    }
}
