/*
 * Delivers events to registered listeners on one looper thread. Each event is queued with a
 * snapshot of the current listeners, and flushEvents then drains the queue in order; sendEvent
 * does both. add may run from any thread and is guarded by lock. Queueing, flushing and release
 * must run on the event looper thread when checkThread is set.
 */
package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {

    public final Clock clock;
    public final ListenerInvoker listenerInvoker;
    /**
     * Copy-on-write, so listeners can be added while another thread iterates without disturbing
     * that loop.
     */
    public final CopyOnWriteArraySet<ListenerHolder> listeners;
    public final Object lock;
    /**
     * Events being delivered now. The head is removed only after it has run, which keeps this
     * queue non-empty for the whole delivery.
     */
    public final ArrayDeque<Runnable> flushingQueue;
    /**
     * Events queued since the last flush.
     */
    public final ArrayDeque<Runnable> pendingQueue;
    public final HandlerWrapper handler;
    public final boolean checkThread;
    /**
     * Once true, add ignores new listeners; read and written under lock.
     */
    public boolean released;

    public ListenerSet(
            Looper eventLooper,
            Clock systemClock,
            ListenerInvoker listenerInvoker) {
        this(
                new CopyOnWriteArraySet<>(),
                eventLooper,
                systemClock,
                listenerInvoker,
                /* checkThread= */ true);
    }

    public ListenerSet(
            CopyOnWriteArraySet<ListenerHolder> listeners,
            Looper eventLooper,
            Clock clock,
            ListenerInvoker listenerInvoker,
            boolean checkThread) {
        this.clock = clock;
        this.listeners = listeners;
        this.listenerInvoker = listenerInvoker;
        lock = new Object();
        flushingQueue = new ArrayDeque<>();
        pendingQueue = new ArrayDeque<>();
        handler = clock.createHandler(
                eventLooper,
                new ListenerSetCallback(this));
        this.checkThread = checkThread;
    }

    public void add(Object listener) {
        Objects.requireNonNull(listener);
        synchronized (lock) {
            // A listener added after release is dropped silently instead of raising an error.
            if (released) {
                return;
            }
            listeners.add(new ListenerHolder(listener));
        }
    }

    public void flushEvents() {
        verifyThread();
        if (pendingQueue.isEmpty()) {
            return;
        }
        Handler messageHandler = handler.handler;
        // Posts message 1 ahead of everything else unless one is already waiting, so repeated
        // flushes add at most one.
        if (!messageHandler.hasMessages(1)) {
            MessageWrapper message = HandlerWrapper.obtainMessageWrapper();
            Message msg = messageHandler.obtainMessage(1);
            message.message = msg;
            messageHandler.sendMessageAtFrontOfQueue(msg);
            message.recycle();
        }
        // A flush already in progress runs the newly added events itself.
        boolean recursiveFlush = !flushingQueue.isEmpty();
        flushingQueue.addAll(pendingQueue);
        pendingQueue.clear();
        if (recursiveFlush) {
            return;
        }
        // Example: while event A runs, a listener calls sendEvent(B). B is appended behind A and
        // the nested flush returns. This loop then removes A and runs B, so delivery order is
        // kept.
        while (!flushingQueue.isEmpty()) {
            flushingQueue.peekFirst().run();
            flushingQueue.removeFirst();
        }
    }

    public void queueEvent(int eventFlag, ResultCallback2 event) {
        verifyThread();
        // Binds the event to the listeners present at queue time, so a listener added afterwards
        // does not receive it.
        final CopyOnWriteArraySet<ListenerHolder> listenerSnapshot = new CopyOnWriteArraySet<>(
                listeners);
        pendingQueue.add(new EventRunnable(listenerSnapshot, eventFlag, event, 1));
    }

    public void release() {
        verifyThread();
        synchronized (lock) {
            released = true;
        }
        // Holders are marked released, and events already queued see this because their snapshots
        // hold the same holder objects.
        for (ListenerHolder holder : listeners) {
            holder.released = true;
            // Deliver a pending iteration-finished event before the holder is dropped.
            if (holder.needsIterationFinishedEvent) {
                holder.needsIterationFinishedEvent = false;
                listenerInvoker.invoke(holder.listener, holder.flagsBuilder.build());
            }
        }
        listeners.clear();
    }

    public void sendEvent(int eventFlag, ResultCallback2 event) {
        queueEvent(eventFlag, event);
        flushEvents();
    }

    public void verifyThread() {
        if (!checkThread) {
            return;
        }
        // Fails through checkState when called off the thread of the handler's looper.
        Assertions.checkState(Thread.currentThread() == handler.handler.getLooper().getThread());
    }
}
