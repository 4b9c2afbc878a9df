/*
 * Coalesces requests to run a task after a delay: one AtomicLong holds the state as 0 for idle, -1
 * for claimed, or a pending deadline in milliseconds. runIfDue pushes the deadline 60000 ms past
 * the current time and hands the runner object to the executor only on the move out of idle, so
 * repeated calls before it runs just extend the deadline. tryAcquire claims a non-idle state by
 * swapping it to -1 with compare-and-set. The nested Scheduler forwards both schedule and execute
 * to a wrapped DelayedExecutor. The static flowCounter and flowToggle are recomputed on each call,
 * and their parity picks between paired branches.
 */
package com.valvirix.cbps.impl;

import import_.DelayedExecutor;
import util.IntOps;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class DelayedTask {

    // Counters that drive the opaque branch predicates.
    public static int flowCounter;
    /**
     * Both counters are static, so every instance and thread shares them, and each public method
     * rewrites them with plain writes.
     */
    public static int flowToggle = 1;
    // 0 while idle, -1 once claimed, otherwise the current deadline in millis.
    public final AtomicLong nextRunAt = new AtomicLong(0L);
    /**
     * Passed to Executor.execute, so it is a Runnable; it carries a back-reference to this task
     * that the constructor sets.
     */
    public final com.google.android.material.bottomsheet._______________________________________________________________________________________________________2 runner;
    /**
     * Non-null, because the constructor checks it; runIfDue uses it as a plain Executor to start
     * the runner.
     */
    public final DelayedExecutor executor;
    /**
     * Stored as given, with no null check.
     */
    public final Runnable task;

    public DelayedTask(DelayedExecutor executor,
                Runnable task) {
        com.google.android.material.bottomsheet._______________________________________________________________________________________________________2 newRunner = new com.google.android.material.bottomsheet._______________________________________________________________________________________________________2();
        // The back-reference is set before this.runner is assigned, so the runner is tied to this
        // instance before any method can hand it to the executor.
        newRunner.___________________________________________________________________________________________________________________________ = this;
        this.runner = newRunner;
        // A null executor throws NullPointerException here, after the runner has already been
        // built.
        this.executor = Objects.requireNonNull(executor);
        this.task = task;
    }

    /**
     * Returns true only when the compare-and-set from the observed state to -1 succeeds; a state
     * seen as idle, or a swap lost to another thread, falls through to the shared tail and yields
     * false.
     */
    public final boolean tryAcquire() {
        int i = flowCounter;
        int i1 = i ^ 0x41;
        int i2 = (i & 0x41) << 1;
        // Uses the identity (a&b)+(a|b)=a+b, so i3 equals flowCounter+65; with flowCounter at 0,
        // i3 is 65, which is odd, so the branch that tests for 0 runs.
        int i3 = (i1 & i2) + (i2 | i1);
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        AtomicLong nextRun = nextRunAt;
        attempt: {
            long current;
            if (i4 == 0) {
                current = nextRun.get();
                if (current == 1L) {
                    break attempt;
                }
            } else {
                current = nextRun.get();
                if (current == 0L) {
                    break attempt;
                }
            }
            int i5 = flowCounter;
            flowToggle = (-2 - ~((i5 ^ 0x58) + ((i5 & 0x58) << 1))) % 128;
            // The swap must match the value just read; if runIfDue moved the deadline in between,
            // the swap fails and no claim is made.
            if (nextRun.compareAndSet(current, -1L)) {
                int i6 = flowToggle;
                int i7 = i6 & 0x1b;
                int i8 = i6 ^ 0x1b | i7;
                flowCounter = ((i7 & i8) + (i8 | i7)) % 128;
                return true;
            }
        }
        int i5 = flowCounter;
        int i6 = i5 & ~0x6f | ~i5 & 0x6f;
        int i7 = (i5 & 0x6f) << 1;
        int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
        flowToggle = i8 % 128;
        if (i8 % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Moves the deadline later and never earlier: a stored value at or past the new deadline is
     * left alone. Example: at now = 1,000,000 with state 0, the code stores 1,060,000 and submits
     * the runner; a call 10 ms later raises the value to 1,060,010 without a second submission.
     */
    public final void runIfDue() {
        int i = flowCounter;
        int i1 = (i ^ 0x5d | i & 0x5d) << 1;
        int i2 = -(~i & 0x5d | i & ~0x5d);
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        AtomicLong nextRun = nextRunAt;
        update: {
            long deadline;
            long current;
            if (i4 == 0) {
                deadline = System.currentTimeMillis() * 60000L;
                current = nextRun.get();
                if (current >= deadline) {
                    break update;
                }
            } else {
                deadline = System.currentTimeMillis() + 60000L;
                current = nextRun.get();
                // The stored states 0 and -1 are both below any real deadline, so both get
                // replaced, but only 0 also leads to a submission further down.
                if (current >= deadline) {
                    break update;
                }
            }
            int i5 = flowCounter;
            int i6 = i5 ^ 0x45;
            int i7 = (i5 & 0x45) << 1;
            flowToggle = ((i6 & i7) + (i7 | i6)) % 128;
            // A failed swap is not retried, so the value the competing thread wrote stays.
            if (nextRun.compareAndSet(current, deadline)) {
                int i8 = flowToggle;
                int i9 = i8 & ~0x5d | ~i8 & 0x5d;
                int i10 = (i8 & 0x5d) << 1;
                int i11 = ((i9 & i10) + (i10 | i9)) % 128;
                flowCounter = i11;
                // Only the transition out of the idle state starts the runner.
                if (current == 0L) {
                    int i12 = ((i11 | 0x73) << 1) - (i11 ^ 0x73);
                    flowToggle = i12 % 128;
                    int i13 = i12 % 2;
                    com.google.android.material.bottomsheet._______________________________________________________________________________________________________2 pendingRunner = this.runner;
                    Executor executor = this.executor;
                    if (i13 == 0) {
                        executor.execute(pendingRunner);
                        int i14 = 35 / 0;
                    } else {
                        executor.execute(pendingRunner);
                    }
                }
            }
        }
        int i5 = flowCounter;
        int i6 = i5 & 0x61;
        int i7 = (i5 ^ 0x61 | i6) << 1;
        int i8 = -((i5 | 0x61) & ~i6);
        flowToggle = ((i7 ^ i8) + ((i8 & i7) << 1)) % 128;
    }

    /**
     * Decorator over a non-null delegate; the delegate is assigned to an Executor variable in
     * execute, so DelayedExecutor is assignable to Executor.
     */
    public static class Scheduler implements DelayedExecutor {

        public static int flowCounter;
        public static int flowToggle = 1;
        public final DelayedExecutor delegate;

        public Scheduler(DelayedExecutor delegate) {
            super();
            this.delegate = Objects.requireNonNull(delegate);
        }

        @Override
        public final void schedule(long delayMs, Runnable task) {
            int i = flowToggle;
            int i1 = (i ^ 9) + ((i & 9) << 1);
            flowCounter = i1 % 128;
            int i2 = i1 % 2;
            DelayedExecutor target = delegate;
            if (i2 != 0) {
                target.schedule(delayMs, task);
                int i3 = 28 / 0;
            } else {
                target.schedule(delayMs, task);
            }
            int i3 = flowCounter;
            int i4 = i3 & 1;
            flowToggle = IntOps.mixMod((i3 | 1) & ~i4, ~(i4 << 1), 1, 128);
        }

        @Override
        public final void execute(Runnable task) {
            int i = flowToggle;
            int i1 = i & 0x47;
            int i2 = -(-(i ^ 0x47 | i1));
            int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
            flowCounter = i3 % 128;
            int i4 = i3 % 2;
            Executor executor = delegate;
            if (i4 != 0) {
                Objects.requireNonNull(task);
                executor.execute(task);
                throw null;
            }
            Objects.requireNonNull(task);
            executor.execute(task);
        }
    }
}
