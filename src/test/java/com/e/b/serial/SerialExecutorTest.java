package com.e.b.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's serial executor: one task at a time on the pool, in order, and a failing task stalls nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SerialExecutorTest {
    private final List<Runnable> pool = new ArrayList<>();
    private final List<String> ran = new ArrayList<>();

    private void runNextOnPool() {
        pool.remove(0).run();
    }

    @Test
    public void tasksReachThePoolOneAtATimeInOrder() {
        SerialExecutor serial = new SerialExecutor(pool::add);
        serial.execute(() -> ran.add("a"));
        serial.execute(() -> ran.add("b"));
        serial.execute(() -> ran.add("c"));
        assertEquals(1, pool.size());
        runNextOnPool();
        assertEquals(1, pool.size());
        runNextOnPool();
        runNextOnPool();
        assertEquals(List.of("a", "b", "c"), ran);
        assertEquals(0, pool.size());
    }

    @Test
    public void aFailingTaskStillHandsOnToTheNext() {
        SerialExecutor serial = new SerialExecutor(pool::add);
        serial.execute(() -> {
            throw new IllegalStateException("card store busy");
        });
        serial.execute(() -> ran.add("next"));
        assertThrows(IllegalStateException.class, this::runNextOnPool);
        runNextOnPool();
        assertEquals(List.of("next"), ran);
    }
}
