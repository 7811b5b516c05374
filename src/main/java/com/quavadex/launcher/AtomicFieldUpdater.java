/*
 * Implements MathUtils's node and field updates with plain field writes and monitor locks. Each
 * compare-and-set method locks the AtomicTarget it updates, checks one field by reference, and
 * swaps it only on a match. Two such calls on the same target therefore never interleave, and all
 * three fields share that one lock.
 */
package com.quavadex.launcher;

public final class AtomicFieldUpdater extends MathUtils {
    @Override // com.quavadex.launcher.MathUtils
    public final void putNextNode(ThreadNode threadNode, ThreadNode threadNode2) {
        threadNode.next = threadNode2;
    }

    @Override // com.quavadex.launcher.MathUtils
    public final void putThread(ThreadNode threadNode, Thread thread) {
        threadNode.thread = thread;
    }

    @Override // com.quavadex.launcher.MathUtils
    public final boolean compareAndSetRunnable(AtomicTarget atomicTarget, RunnableQueueNode runnableQueueNode, RunnableQueueNode runnableQueueNode2) {
        synchronized (atomicTarget) {
            if (atomicTarget.runnableNode != runnableQueueNode) {
                return false;
            }
            atomicTarget.runnableNode = runnableQueueNode2;
            return true;
        }
    }

    @Override // com.quavadex.launcher.MathUtils
    public final boolean compareAndSetObject(AtomicTarget atomicTarget, Object obj, Object obj2) {
        synchronized (atomicTarget) {
            if (atomicTarget.value != obj) {
                return false;
            }
            atomicTarget.value = obj2;
            return true;
        }
    }

    @Override // com.quavadex.launcher.MathUtils
    public final boolean compareAndSetThreadNode(AtomicTarget atomicTarget, ThreadNode threadNode, ThreadNode threadNode2) {
        synchronized (atomicTarget) {
            if (atomicTarget.threadNode != threadNode) {
                return false;
            }
            atomicTarget.threadNode = threadNode2;
            return true;
        }
    }

    public AtomicFieldUpdater() {
        super(0);
    }
}
