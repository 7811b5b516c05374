package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A job that can be waited on: completion handlers registered through JobKt.tryWait run once it
 * completes, and its child links (NodeWithChildren, in attach order) let a completing parent
 * wait for each child in turn.
 */
public abstract class Job extends Node {
    public final List<NodeWithChildren> childLinks = new ArrayList<>();
    public final List<CompletionHandlerBase> completionHandlers = new ArrayList<>();

    public Job(boolean active) {
        super(active);
    }

    /** The child link attached to the same parent right after child, or null. */
    public static NodeWithChildren nextSibling(NodeWithChildren child) {
        Node parent = child.getNode();
        if (!(parent instanceof Job)) {
            return null;
        }
        List<NodeWithChildren> links = ((Job) parent).childLinks;
        synchronized (links) {
            int index = links.indexOf(child);
            return index >= 0 && index + 1 < links.size() ? links.get(index + 1) : null;
        }
    }

    /**
     * The state to complete with: a completing job that has a root cause fails with it unless the
     * proposed state is already a failure.
     */
    public Object computeFinalState(FinishingState state, Object proposedUpdate) {
        Throwable cause = state != null ? state.rootCause : null;
        if (cause != null && !(proposedUpdate instanceof CompletedExceptionally)) {
            return new CompletedExceptionally(cause, false);
        }
        return proposedUpdate;
    }

    /** Completes this job with finalState (see tryComplete). */
    public void finalizeCompletion(Object finalState) {
        tryComplete(finalState);
    }

    /** Runs the registered completion handlers with the completion cause (null for success). */
    @Override
    public void onCompleted(Object state) {
        Throwable cause = state instanceof CompletedExceptionally ? ((CompletedExceptionally) state).cause : null;
        List<CompletionHandlerBase> handlers;
        synchronized (this.completionHandlers) {
            handlers = new ArrayList<>(this.completionHandlers);
            this.completionHandlers.clear();
        }
        for (CompletionHandlerBase handler : handlers) {
            handler.invoke(cause);
        }
    }
}
