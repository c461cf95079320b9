/*
 * Runs SafeRunnable tasks on one of four separate executors chosen by the caller: a single thread
 * that keeps submission order, a pool of at most four threads, a cached pool for work that must
 * not wait, and a single-thread scheduler for delayed work. Every task is a SafeRunnable, so a
 * task's exception is logged and never reaches its executor, and one failing task does not stop
 * later ones. The executors share no threads, so a blocked serial task does not hold back
 * immediate or delayed tasks.
 */
package com.mob.tools.utils;

import com.mob.tools.MobLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorDispatcher implements TaskExecutor {
    private final ExecutorService serial = Executors.newSingleThreadExecutor();
    /**
     * Core and maximum size are both four and the queue is unbounded, so at most four tasks run at
     * once while the rest wait, and idle threads end after 30 seconds.
     */
    private final ThreadPoolExecutor ductile = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final ExecutorService immediate = Executors.newCachedThreadPool();
    /**
     * One scheduler thread runs all delayed tasks, so a long-running delayed task postpones any
     * other task whose delay has already passed.
     */
    private final ScheduledExecutorService delayed = Executors.newSingleThreadScheduledExecutor();

    public ExecutorDispatcher() {
        // threads start as tasks come and end when idle
        ductile.allowCoreThreadTimeOut(true);
    }

    public static abstract class SafeRunnable implements Runnable {
        public abstract void safeRun();

        @Override
        public void run() {
            // Catching Throwable here keeps a failure inside the task, and it is logged only at
            // debug level.
            try {
                safeRun();
            } catch (Throwable t) {
                MobLog.getInstance().d(t);
            }
        }
    }

    @Override
    public <T extends SafeRunnable> void executeSerial(T runnable) {
        serial.execute(runnable);
    }

    @Override
    public <T extends SafeRunnable> void executeDuctile(T runnable) {
        ductile.execute(runnable);
    }

    @Override
    public <T extends SafeRunnable> void executeImmediately(T runnable) {
        immediate.execute(runnable);
    }

    @Override
    public <T extends SafeRunnable> void executeDelayed(T runnable, long delayMillis) {
        delayed.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
