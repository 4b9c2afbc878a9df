package com.valvirix.cbps.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's task scheduler: delayed work on the main thread, immediate work in order on the pool. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivationTaskTest {
    @Test
    public void delayedWorkRunsOnTheMainThreadWhenItsTimeComes() {
        ActivationTask tasks = new ActivationTask();
        List<Thread> ran = new CopyOnWriteArrayList<>();
        tasks.schedule(500, () -> ran.add(Thread.currentThread()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);
    }

    @Test
    public void immediateWorkRunsInSubmissionOrder() throws Exception {
        ActivationTask tasks = new ActivationTask();
        List<Integer> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            int n = i;
            tasks.execute(() -> {
                ran.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4), ran);
    }
}
