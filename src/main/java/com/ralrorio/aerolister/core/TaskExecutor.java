/*
 * Runs Task objects on a pool of three threads with an unbounded queue, so extra tasks wait rather
 * than add threads. submit counts each hand-off in a static counter. hasPendingTasks compares that
 * counter with the pool's completed count, and shutdown purges the queue and stops further
 * submissions.
 */
package com.ralrorio.aerolister.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

  private static int corePoolSize = 3;
  private static int maxPoolSize = 3;
  private static long keepAliveTime = 0;

  public static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, 
      maxPoolSize, 
      keepAliveTime, 
      TimeUnit.MILLISECONDS, 
      new LinkedBlockingQueue<Runnable>());

  private static long submittedCount = 0;
  
  public static void submit(final Task task) {
    new BackgroundTask() {
      @Override
      protected void execute() throws Throwable {
        submittedCount++;
        executor.execute(task);
      }
      
      @Override
      protected void onError(Throwable e) {
        reportError(e, null, null);
      }
    };
  }

  public static boolean hasPendingTasks() {
    long completedTaskCount = executor.getCompletedTaskCount();
    // The pool's completed count is approximate while tasks are running, so the result is an
    // estimate.
    return submittedCount - completedTaskCount > 0;
  }
  
  public static void shutdown() {
    // purge drops cancelled tasks still in the queue; shutdown rejects new tasks but lets queued
    // ones finish.
    executor.purge();
    executor.shutdown();
  }
}
