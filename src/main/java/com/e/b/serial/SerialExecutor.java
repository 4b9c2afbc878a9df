/*
 * Runs submitted tasks one at a time through a delegate Executor. execute wraps each runnable in a
 * SerialRunnable that holds this executor as its owner and queues it. It calls scheduleNext only
 * when no task is active, and scheduleNext takes the queue head, records it as activeTask and
 * hands it to the delegate. Both methods lock the instance, which guards taskQueue and activeTask.
 */
package com.e.b.serial;

import com.e.c.crypto.Resource;
import serial.SerialRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public static int flowState;
    public static int flowCounter = 1;
    /**
     * Null means idle; scheduleNext stores the null from poll when the queue is empty, which lets
     * the next execute start dispatching again.
     */
    public Runnable activeTask;
    public final ArrayDeque taskQueue = new ArrayDeque();
    public final Executor delegate;

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
    }

    public final synchronized void scheduleNext() {
        System.identityHashCode(this);
        System.identityHashCode(this);
        Runnable runnable = (Runnable) this.taskQueue.poll();
        this.activeTask = runnable;
        if (runnable != null) {
            flowCounter = (49 + flowState) % 128;
            this.delegate.execute(runnable);
            flowCounter = (65 + flowState) % 128;
        }
        int counter = flowCounter;
        // Equals counter + 0x1b, as (a ^ b) + ((a & b) << 1) is a + b.
        int next = (counter ^ 0x1b) + ((counter & 0x1b) << 1);
        flowState = next % 128;
        if (next % 2 != 0) {
            try {
                int fault = 91 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final synchronized void execute(Runnable runnable) {
        ArrayDeque queue = this.taskQueue;
        SerialRunnable queuedTask = new SerialRunnable();
        queuedTask.owner = this;
        queuedTask.delegate = runnable;
        queue.offer(queuedTask);
        if (this.activeTask == null) {
            int counter = flowCounter;
            flowState = Resource.computeDifference((counter | 0x7a) << 1, counter ^ 0x7a, -1, 128);
            scheduleNext();
            int state = flowState;
            // xored and carry split the sum, so flowCounter becomes (state + 0x67) % 128.
            int xored = state & ~0x67 | ~state & 0x67;
            int carry = (state & 0x67) << 1;
            flowCounter = ((xored & carry) + (carry | xored)) % 128;
        }
        int next = flowCounter + 89;
        flowState = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
