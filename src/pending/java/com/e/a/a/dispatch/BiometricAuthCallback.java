/*
 * Makes close hand this resource's TaggedBuffer to Reflector.invoke, passing the current time
 * truncated to int as the last argument.
 */
package com.e.a.a.dispatch;

import com.e.c.crypto.Resource;

public interface BiometricAuthCallback extends Resource {
    TaggedBuffer buffer();

    void emitCodec(Codec codec);

    void processCodec(Codec codec);

    @Override
    default void close() {
        Reflector.invoke(new Object[]{buffer()}, -48417458, 48417477, (int) System.currentTimeMillis());
    }
}
