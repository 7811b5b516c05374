/*
 * Loading this class runs the static initializer, which creates the shared TaskExecutor and
 * configures a thread pool.
 */
package com.quavadex.launcher;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorHolder {
   public static final Object lock = null;
   public static final TaskExecutor executor;

   static {
      executor = new TaskExecutor(0);
      ExecutorThreadFactory threadFactory = new ExecutorThreadFactory();
      // Allows at most one worker thread, and the unbounded deque queues any extra tasks; with
      // core timeout enabled, the worker dies after 10000 ms idle.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
      pool.allowCoreThreadTimeOut(true);
      new ItemAccessor();
   }
}
