/*
 * Abstract base, generic over its own type and its builder type, holding one integer field that
 * starts at zero.
 */
package com.google.android.gms.internal.auth;

public abstract class MessageLite<MessageType extends MessageLite<MessageType, BuilderType>, BuilderType extends MessageBuilder<MessageType, BuilderType>> {
    protected int bitField0 = 0;

}
