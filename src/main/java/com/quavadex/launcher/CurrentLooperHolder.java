package com.quavadex.launcher;

public abstract class CurrentLooperHolder {

   /**
    * Holds one handle per thread. It is never cleared, so each handle lasts as long as its thread.
    */
   public static final ThreadLocal currentHolder = new ThreadLocal();

   // Returns the loop bound to the calling thread, creating it on first use
   public static LoopHandle getCurrent() {
      ThreadLocal holder = currentHolder;
      LoopHandle current = (LoopHandle)holder.get();
      if (current == null) {
         current = new ThreadHolder(Thread.currentThread());
         holder.set(current);
      }

      return current;
   }
}
