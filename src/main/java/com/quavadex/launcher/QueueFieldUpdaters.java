/*
 * Gives node and queue field access through AtomicReferenceFieldUpdater instances supplied by the
 * caller. Two updaters write a ThreadNode's thread and next fields, and three compare-and-set the
 * head, tail and state fields of an AtomicTarget. The constructor takes them in the order thread,
 * next, head, tail, state, so swapping arguments would point each operation at the wrong field.
 */
package com.quavadex.launcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class QueueFieldUpdaters extends MathUtils {
   public final AtomicReferenceFieldUpdater threadUpdater;
   public final AtomicReferenceFieldUpdater nextUpdater;
   public final AtomicReferenceFieldUpdater headUpdater;
   public final AtomicReferenceFieldUpdater tailUpdater;
   public final AtomicReferenceFieldUpdater stateUpdater;

   public QueueFieldUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater tailUpdater, AtomicReferenceFieldUpdater stateUpdater) {
      super(0);
      this.threadUpdater = threadUpdater;
      this.nextUpdater = nextUpdater;
      this.headUpdater = headUpdater;
      this.tailUpdater = tailUpdater;
      this.stateUpdater = stateUpdater;
   }

   @Override
   public final void putNextNode(ThreadNode node, ThreadNode next) {
      // lazySet is an ordered write without a full fence, so other threads see the value
      // eventually rather than immediately.
      this.nextUpdater.lazySet(node, next);
   }

   @Override
   public final void putThread(ThreadNode node, Thread thread) {
      this.threadUpdater.lazySet(node, thread);
   }

   @Override
   public final boolean compareAndSetRunnable(AtomicTarget target, RunnableQueueNode expect, RunnableQueueNode update) {
      // Acts on the field reached through the tail updater. After a failed swap the field is
      // re-read: if it still holds expect, the swap is retried. With expect A, a field still at A
      // retries, while a field now at B returns false.
      AtomicReferenceFieldUpdater updater;
      do {
         updater = this.tailUpdater;
         if(updater.compareAndSet(target, expect, update)) {
            return true;
         }
      } while(updater.get(target) == expect);

      return false;
   }

   /**
    * Same retry rule as compareAndSetRunnable, applied to the state field.
    */
   @Override
   public final boolean compareAndSetObject(AtomicTarget target, Object expect, Object update) {
      AtomicReferenceFieldUpdater updater;
      do {
         updater = this.stateUpdater;
         if(updater.compareAndSet(target, expect, update)) {
            return true;
         }
      } while(updater.get(target) == expect);

      return false;
   }

   /**
    * Same retry rule as compareAndSetRunnable, applied to the head field.
    */
   @Override
   public final boolean compareAndSetThreadNode(AtomicTarget target, ThreadNode expect, ThreadNode update) {
      AtomicReferenceFieldUpdater updater;
      do {
         updater = this.headUpdater;
         if(updater.compareAndSet(target, expect, update)) {
            return true;
         }
      } while(updater.get(target) == expect);

      return false;
   }
}
