/*
 * Stores a coroutine context as a left-leaning chain of nodes: each node adds one entry to the
 * context on its left, and the innermost left is a plain context. get, minusKey, size and equality
 * walk that chain outward-in. fold visits entries innermost first, and plus rebuilds the chain by
 * folding right's entries into left one at a time.
 */
package com.quavadex.launcher;

import java.io.Serializable;

/**
 * A coroutine context of two or more entries: the context left plus one more entry. Also holds
 * the rule for adding two contexts, which keeps the interceptor last so it is found fastest.
 */
public final class CombinedContext implements TaskCallback, Serializable {
    public final TaskCallback left;
    public final ContextEntry element;

    public CombinedContext(TaskCallback left, ContextEntry element) {
        this.left = left;
        this.element = element;
    }

    /**
     * left plus the entries of right: an entry of right replaces the one under the same key in
     * left, and the interceptor entry, if any, moves to the end.
     */
    public static TaskCallback plus(TaskCallback left, TaskCallback right) {
        // Adding the empty context returns left as is, with no fold.
        if (right == EmptyContext.INSTANCE) {
            return left;
        }
        return (TaskCallback) right.fold(left, (accumulated, element) -> {
            // Removing the key first makes the new entry replace an old one instead of sitting
            // beside it.
            TaskCallback removed = ((TaskCallback) accumulated).minusKey(element.getKey());
            if (removed == EmptyContext.INSTANCE) {
                // When nothing else is left, the result is the bare entry rather than a node.
                return element;
            }
            ContextEntry interceptor = removed.get(DerType.INTERCEPTOR_KEY);
            if (interceptor == null) {
                return new CombinedContext(removed, element);
            }
            // The interceptor is taken out and re-added outermost so get meets it first; left [A,
            // I] plus B gives node(node(A, B), I).
            TaskCallback rest = removed.minusKey(DerType.INTERCEPTOR_KEY);
            if (rest == EmptyContext.INSTANCE) {
                return new CombinedContext(element, interceptor);
            }
            return new CombinedContext(new CombinedContext(rest, element), interceptor);
        });
    }

    @Override
    public ContextEntry get(ManagedResource key) {
        CombinedContext current = this;
        while (true) {
            // Checks the outermost entry first and loops inward, ending with the innermost plain
            // context's own get.
            ContextEntry found = current.element.get(key);
            if (found != null) {
                return found;
            }
            TaskCallback next = current.left;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                return next.get(key);
            }
        }
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        // Folding left first hands operation the entries in the order they were added, innermost
        // first.
        return operation.apply(left.fold(initial, operation), element);
    }

    @Override
    public TaskCallback plus(TaskCallback context) {
        return plus(this, context);
    }

    @Override
    public TaskCallback minusKey(ManagedResource key) {
        // When this node's own entry has the key, dropping the node leaves left.
        if (element.get(key) != null) {
            return left;
        }
        TaskCallback newLeft = left.minusKey(key);
        // Same left instance means the key was absent, so this node is reused unchanged.
        if (newLeft == left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            // A left emptied by the removal collapses the node to its entry alone.
            return element;
        }
        return new CombinedContext(newLeft, element);
    }

    private int size() {
        // Starts at 2, counting this node's entry and the innermost entry, and adds one per deeper
        // node; node(node(A, B), C) gives 3.
        int size = 2;
        CombinedContext current = this;
        while (current.left instanceof CombinedContext) {
            current = (CombinedContext) current.left;
            size++;
        }
        return size;
    }

    private boolean containsAll(CombinedContext context) {
        CombinedContext current = context;
        while (true) {
            if (!ObjectUtils.areEqual(get(current.element.getKey()), current.element)) {
                return false;
            }
            TaskCallback next = current.left;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                ContextEntry last = (ContextEntry) next;
                return ObjectUtils.areEqual(get(last.getKey()), last);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext o = (CombinedContext) other;
        // Equal counts and every entry of this found equal in other mean both hold the same
        // entries, whatever order they were added in.
        return o.size() == size() && o.containsAll(this);
    }

    @Override
    public int hashCode() {
        // The recursive sum equals the sum of all entries' hashes, so it ignores order just as
        // equals does.
        return left.hashCode() + element.hashCode();
    }

    @Override
    public String toString() {
        // The fold joins entries innermost first with ", ", so node(A, B) prints "[A, B]".
        return "[" + fold("", (acc, element) -> ((String) acc).isEmpty() ? element.toString() : acc + ", " + element) + "]";
    }
}
