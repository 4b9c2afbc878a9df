/*
 * Schedules work for a TaskScheduler: schedule posts the runnable, wrapped in a forwarding
 * runnable, to a main-thread Handler after the given delay, while execute hands it to a serial
 * executor backed by the AsyncTask thread pool. Each call also rewrites the static counter and
 * baseSequence, which every instance shares.
 */
package com.valvirix.cbps.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.e.b.serial.SerialExecutor;

import tasks.TaskScheduler;

public class ActivationTask implements TaskScheduler {
    public final Handler action = new Handler(Looper.getMainLooper());
    public static int baseSequence = 1;
    public static int counter;
    public final SerialExecutor EMPTY = new SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    @Override
    public final void schedule(long delay, Runnable runnable) {
        int current = baseSequence;
        // Works out to baseSequence plus 71, mod 128: starting from 1, 142 minus 70 gives 72.
        counter = (((current ^ 71 | current & 71) << 1) - (~current & 71 | current & ~71)) % 128;
        this.action.postDelayed(new Runnables.ForwardingRunnable(25, this, runnable), delay);
        int next = baseSequence;
        int masked = next & 115;
        int sum = masked + (next ^ 115 | masked);
        counter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        int current = counter;
        int masked = current & 83;
        int merged = current ^ 83 | masked;
        // Reduces to counter plus 83, mod 128; from 0 it gives 83.
        baseSequence = ((masked & merged) + (merged | masked)) % 128;
        this.EMPTY.execute(runnable);
        int next = counter;
        int sum = (next ^ 85) + ((next & 85) << 1);
        baseSequence = sum % 128;
        if (sum % 2 == 0) {
            int unused = 41 / 0;
        }
    }
}
