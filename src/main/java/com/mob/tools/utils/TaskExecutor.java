/*
 * Declares four ways to hand over an ExecutorDispatcher.SafeRunnable: serially, ductile,
 * immediately, or after a delay in milliseconds.
 */
package com.mob.tools.utils;

public interface TaskExecutor {
    <T extends ExecutorDispatcher.SafeRunnable> void executeSerial(final T runnable);

    <T extends ExecutorDispatcher.SafeRunnable> void executeDuctile(final T runnable);

    <T extends ExecutorDispatcher.SafeRunnable> void executeImmediately(final T runnable);

    <T extends ExecutorDispatcher.SafeRunnable> void executeDelayed(final T runnable, long delayMillis);
}
