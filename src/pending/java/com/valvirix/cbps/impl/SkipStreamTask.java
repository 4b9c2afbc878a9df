/*
 * Task that, when called, skips a stored number of bytes in a stream held as a
 * SentryFileInputStream and returns the skip result boxed as an Object.
 */
package com.valvirix.cbps.impl;

import io.sentry.instrumentation.file.SentryFileInputStream;

public final class SkipStreamTask implements io.sentry.instrumentation.file.______________________________________________________________________________________________________2 {

    /**
     * Stored as Object and cast only inside call(), so a stream of another type fails there with
     * ClassCastException, not at construction.
     */
    public final Object stream;

    public final long bytesToSkip;

    public SkipStreamTask(Object stream, long bytesToSkip) {
        this.stream = stream;
        this.bytesToSkip = bytesToSkip;
    }

    @Override
    public Object call() {
        try {
            return ((SentryFileInputStream) stream).__________________________________________________________________________________________________________________________
                    .skip(bytesToSkip);
        } catch (Throwable thrown) {
            // Any failure, including a checked exception from skip, is rethrown unwrapped,
            // although call() declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
