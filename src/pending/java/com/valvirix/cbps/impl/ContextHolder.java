/*
 * Immutable bundle of a timestamp, Mode, AbstractValueHolder, channel and ResponseCallback, each
 * set once in the constructor. It holds no logic, and it accepts null for any reference because
 * none is checked.
 */
package com.valvirix.cbps.impl;

import com.renvatec.core.base.AbstractValueHolder;
import com.renvatec.core.data.base.Channels;
import switch_.Mode;

public final class ContextHolder {

    public final long timestamp;

    public final Mode mode;

    public final AbstractValueHolder holder;

    public final Channels.Channel channel;

    public final ResponseCallback callback;

    public ContextHolder(long timestamp, Mode mode, AbstractValueHolder holder, Channels.Channel channel, ResponseCallback callback) {
        this.timestamp = timestamp;
        this.mode = mode;
        this.holder = holder;
        this.channel = channel;
        this.callback = callback;
    }

}
