/*
 * A builder base whose clone returns the subclass's newBuilder() result instead of the
 * field-by-field copy Object.clone would make.
 */
package com.google.android.gms.internal.auth;

public abstract class MessageBuilder<MessageType extends MessageLite<MessageType, BuilderType>, BuilderType extends MessageBuilder<MessageType, BuilderType>> implements Cloneable {
    @Override
    public Object clone() {
        return newBuilder();
    }

    public abstract BuilderCopy newBuilder();
}
