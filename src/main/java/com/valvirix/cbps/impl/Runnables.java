package com.valvirix.cbps.impl;

/**
 * Runnables that the SDK's schedulers post.
 */
public final class Runnables {
    private Runnables() {
    }

    /**
     * Wraps a task posted by a scheduler: running it runs the task where it was posted. kind names the
     * posting site and owner the scheduler that posted it.
     */
    public static final class ForwardingRunnable implements Runnable {
        public final int kind;
        public final Object owner;
        public final Runnable target;

        public ForwardingRunnable(int kind, Object owner, Runnable target) {
            this.kind = kind;
            this.owner = owner;
            this.target = target;
        }

        @Override
        public void run() {
            target.run();
        }
    }
}
