/*
 * Base holder that exposes a readiness check, a CipherPrimitives result and a mode field, which
 * getMode returns unless a subclass overrides it.
 */
package com.renvatec.core.base;

import com.e.c.crypto.CipherPrimitives;

public abstract class AbstractValueHolder extends Dispatcher.Holder {
    public int mode = 0;

    public AbstractValueHolder(int ignored) {
        super(0);
    }

    public AbstractValueHolder() {
        this(0);
    }

    // Abstract methods implemented by Segment
    public abstract boolean isReady();
    public abstract CipherPrimitives getResult();

    /**
     * Expects params[0] to be a holder, and returns null instead of the result until isReady is
     * true.
     */
    public static CipherPrimitives resolve(Object[] params) {
        AbstractValueHolder h = (AbstractValueHolder) params[0];
        return h.isReady() ? h.getResult() : null;
    }

    @Override
    public int getMode() {
        return mode;
    }
}
