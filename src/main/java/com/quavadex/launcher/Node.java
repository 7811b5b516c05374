package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * A job: the context entry (under DerType.PARENT_KEY) that tracks whether work is active,
 * cancelled or complete, and links parent and child jobs. Cancelling a job cancels its children;
 * a child that fails with an exception other than a cancellation cancels its parent, which
 * reports whether it took care of the failure. A job completes once, with its final state (a
 * value, or CompletedExceptionally for a failure). It does not wait for its children to finish.
 */
public abstract class Node implements Toggleable {

    /** Marks a job that is not complete yet. */
    private static final Object INCOMPLETE = ActiveStatus.INSTANCE;

    private final Object lock = new Object();
    volatile Object state = INCOMPLETE;
    private volatile boolean active;
    private Throwable cancelCause;
    private final List<Node> children = new ArrayList<>();
    private ViewParent2 parentHandle;

    public Node(boolean active) {
        this.active = active;
    }

    /** The link to the parent; a job without parent gets a link that handles nothing. */
    public final ViewParent2 getParentHandle() {
        return parentHandle;
    }

    /**
     * Makes parent (a job, or null for none) this job's parent: a cancelled parent cancels this
     * job at once.
     */
    public final void initParent(Toggleable parent) {
        if (!(parent instanceof Node)) {
            this.parentHandle = cause -> false;
            return;
        }
        final Node parentNode = (Node) parent;
        this.parentHandle = cause -> parentNode.childCancelled(cause);
        Throwable parentCause;
        synchronized (parentNode.lock) {
            parentCause = parentNode.cancelCause;
            if (parentNode.state == INCOMPLETE) {
                parentNode.children.add(this);
            }
        }
        if (parentCause != null || parentNode.isCompleted()) {
            cancel(parentCause != null ? parentCause : new CancellationException(parentNode.getCancellationMessage()));
        }
    }

    public final void attachParent(Toggleable parent) {
        initParent(parent);
    }

    /** Whether failures of this job are reported by it (rather than only passed to a parent). */
    public boolean isLeaf() {
        return false;
    }

    /** Whether this job, once cancelled, completes at once (it runs no code of its own). */
    public boolean isSelectable() {
        return false;
    }

    /** The message of the CancellationException this job is cancelled with by default. */
    public String getCancellationMessage() {
        return "Job was cancelled";
    }

    /** Reports a failure nobody above took care of. */
    public void handleException(Throwable exception) {
    }

    /** Called once with the final state. */
    public void onCompleted(Object state) {
    }

    /** Called with the final state after tryComplete completed the job. */
    public void resumeWith(Object state) {
    }

    @Override
    public final boolean isEnabled() {
        return isActive();
    }

    public final boolean isActive() {
        return state == INCOMPLETE && active && cancelCause == null;
    }

    public final boolean isCompleted() {
        return state != INCOMPLETE;
    }

    public final boolean isCancelled() {
        return cancelCause != null || state instanceof CompletedExceptionally;
    }

    /** Starts a job that was created inactive; true when it was not started before. */
    public final boolean start() {
        synchronized (lock) {
            if (active || state != INCOMPLETE) {
                return false;
            }
            active = true;
            return true;
        }
    }

    /**
     * Cancels this job and its children with cause (a CancellationException when null). A job
     * that runs no code of its own completes at once.
     */
    public final boolean cancel(Throwable cause) {
        Throwable reason = cause != null ? cause : new CancellationException(getCancellationMessage());
        List<Node> toCancel;
        synchronized (lock) {
            if (state != INCOMPLETE || cancelCause != null) {
                return false;
            }
            cancelCause = reason;
            toCancel = new ArrayList<>(children);
        }
        for (Node child : toCancel) {
            child.cancel(reason);
        }
        if (isSelectable()) {
            tryComplete(new CompletedExceptionally(reason, false));
        }
        return true;
    }

    /**
     * A child was cancelled with cause: a plain cancellation leaves this job alone; any other
     * failure cancels it. True when this job takes care of the failure.
     */
    public boolean childCancelled(Throwable cause) {
        if (cause instanceof CancellationException) {
            return true;
        }
        boolean handled = cancel(cause);
        if (!handled) {
            synchronized (lock) {
                handled = cancelCause == cause;
            }
        }
        return handled && isLeaf();
    }

    /**
     * Completes the job with proposedUpdate (a value, or CompletedExceptionally). Returns the
     * final state, or DeviceUtils.SKIP_RESUME when the job was already complete.
     */
    public final Object tryComplete(Object proposedUpdate) {
        Object finalState = proposedUpdate;
        List<Node> toCancel;
        synchronized (lock) {
            if (state != INCOMPLETE) {
                return DeviceUtils.SKIP_RESUME;
            }
            if (cancelCause != null && !(proposedUpdate instanceof CompletedExceptionally)) {
                finalState = new CompletedExceptionally(cancelCause, false);
            }
            state = finalState;
            active = false;
            toCancel = new ArrayList<>(children);
            children.clear();
        }
        if (finalState instanceof CompletedExceptionally) {
            Throwable cause = ((CompletedExceptionally) finalState).cause;
            for (Node child : toCancel) {
                child.cancel(cause);
            }
            if (!(cause instanceof CancellationException)) {
                boolean handled = parentHandle != null && parentHandle.c(cause);
                if (!handled) {
                    handleException(cause);
                }
            }
        }
        onCompleted(finalState);
        return finalState;
    }

    // As a coroutine context entry, a job is stored under PARENT_KEY.

    @Override
    public final ManagedResource getKey() {
        return DerType.PARENT_KEY;
    }

    @Override
    public ContextEntry get(ManagedResource key) {
        return key == DerType.PARENT_KEY ? this : null;
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return operation.apply(initial, this);
    }

    @Override
    public TaskCallback plus(TaskCallback context) {
        return CombinedContext.plus(this, context);
    }

    @Override
    public TaskCallback minusKey(ManagedResource key) {
        return key == DerType.PARENT_KEY ? EmptyContext.INSTANCE : this;
    }

    @Override
    public String toString() {
        String status = state != INCOMPLETE ? (state instanceof CompletedExceptionally ? "Cancelled" : "Completed")
                : cancelCause != null ? "Cancelling" : active ? "Active" : "New";
        return getClass().getSimpleName() + '{' + status + "}@" + Integer.toHexString(System.identityHashCode(this));
    }
}
