package com.quavadex.launcher;

import java.util.concurrent.CancellationException;

/**
 * The link between a parent job (getNode) and one child job (list). The child reports its
 * cancellation to the parent through c; when the parent completes, invoke cancels the child.
 */
public class NodeWithChildren extends CompletionHandlerBase implements ViewParent2 {
    public final Node node;
    public final Node list;

    public NodeWithChildren(Node parent, Node child) {
        this.node = parent;
        this.list = child;
    }

    public final Node getNode() {
        return this.node;
    }

    @Override
    public final boolean c(Throwable cause) {
        return this.node.childCancelled(cause);
    }

    @Override
    public final void invoke(Throwable cause) {
        this.list.cancel(cause != null ? cause : new CancellationException(this.node.getCancellationMessage()));
    }
}
