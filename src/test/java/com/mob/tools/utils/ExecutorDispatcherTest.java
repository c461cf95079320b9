/*
 * Robolectric tests checking that serial tasks keep their order even when one throws, that an
 * immediate task is not held back by a blocked serial queue, and that a delayed task waits at
 * least its delay. Each test waits on CountDownLatch objects with a five-second limit instead of
 * sleeping, so a hung executor fails the test rather than blocking it.
 */
package com.mob.tools.utils;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorDispatcherTest {
    private final ExecutorDispatcher dispatcher = new ExecutorDispatcher();

    /**
     * Wraps a lambda so that it can be passed where a SafeRunnable is required.
     */
    private static ExecutorDispatcher.SafeRunnable task(Runnable body) {
        return new ExecutorDispatcher.SafeRunnable() {
            @Override
            public void safeRun() {
                body.run();
            }
        };
    }

    @Test
    public void serialTasksRunInOrderPastAFailingOne() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        // The last serial task counts this down, and the single serial thread runs tasks in order,
        // so once it fires every earlier task has finished.
        CountDownLatch done = new CountDownLatch(1);
        dispatcher.executeSerial(task(() -> order.add(1)));
        // SafeRunnable catches and logs this exception, so the serial thread moves on to the next
        // task and order ends as [1, 2].
        dispatcher.executeSerial(task(() -> {
            throw new IllegalStateException("task failed");
        }));
        dispatcher.executeSerial(task(() -> order.add(2)));
        dispatcher.executeSerial(task(done::countDown));
        assertTrue(done.await(5, SECONDS));
        assertEquals(Arrays.asList(1, 2), order);
    }

    @Test
    public void immediateTaskRunsWhileASerialTaskIsBlocked() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        CountDownLatch nextSerial = new CountDownLatch(1);
        // This task holds the only serial thread until release fires, so the task that counts down
        // nextSerial cannot start before then.
        dispatcher.executeSerial(task(() -> {
            try {
                release.await(5, SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        dispatcher.executeSerial(task(nextSerial::countDown));
        dispatcher.executeImmediately(task(ran::countDown));
        assertTrue(ran.await(5, SECONDS));
        // A count still at 1 proves that the immediate task ran while the serial queue was
        // blocked.
        assertEquals(1, nextSerial.getCount());
        // Releasing the blocker lets the queued serial task run; this must come after the check
        // above, or the count could already be zero.
        release.countDown();
        assertTrue(nextSerial.await(5, SECONDS));
    }

    @Test
    public void delayedTaskRunsOnlyAfterItsDelay() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // The start time is taken before scheduling, so the measured interval covers the whole 500
        // ms delay.
        long start = System.nanoTime();
        dispatcher.executeDelayed(task(ran::countDown), 500);
        assertTrue(ran.await(5, SECONDS));
        assertTrue(System.nanoTime() - start >= MILLISECONDS.toNanos(500));
    }
}
