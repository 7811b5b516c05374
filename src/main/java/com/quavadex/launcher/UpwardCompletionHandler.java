/*
 * Runs when a child of a finishing job completes, and looks for the next sibling child that has
 * not finished. For each sibling it tries to register a fresh handler of this type. A handle other
 * than NonDisposableHandle.INSTANCE means one was registered and will continue the walk later, so
 * this one stops. When no sibling remains, the job computes its final state from proposedUpdate
 * and finalizes it.
 */
package com.quavadex.launcher;

public final class UpwardCompletionHandler extends CompletionHandlerBase {
    public final NodeWithChildren child;
    public final Job job;
    public final FinishingState node;
    public final Object proposedUpdate;

    public UpwardCompletionHandler(Job job, FinishingState finishingState, NodeWithChildren nodeWithChildren, Object obj) {
        this.job = job;
        this.node = finishingState;
        this.child = nodeWithChildren;
        this.proposedUpdate = obj;
    }

    @Override
    public final void invoke(Throwable th) {
        NodeWithChildren nodeWithChildrenNextSibling = Job.nextSibling(this.child);
        Job job = this.job;
        FinishingState finishingState = this.node;
        Object obj = this.proposedUpdate;
        if (nodeWithChildrenNextSibling != null) {
            do {
                if (JobKt.tryWait(nodeWithChildrenNextSibling.list, false, new UpwardCompletionHandler(job, finishingState, nodeWithChildrenNextSibling, obj), 1) != NonDisposableHandle.INSTANCE) {
                    return;
                } else {
                    nodeWithChildrenNextSibling = Job.nextSibling(nodeWithChildrenNextSibling);
                }
            } while (nodeWithChildrenNextSibling != null);
        }
        job.finalizeCompletion(job.computeFinalState(finishingState, obj));
    }
}
