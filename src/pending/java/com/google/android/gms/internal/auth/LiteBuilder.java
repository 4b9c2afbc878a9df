/*
 * Copy-on-write builder for ProtoMessage. Edits go into a mutable message until buildPartial
 * freezes it. After that, the next mergeFrom first copies the frozen message into a fresh instance
 * and then applies the merge.
 */
package com.google.android.gms.internal.auth;

public final class LiteBuilder extends MessageBuilder {
    public final ProtoMessage defaultInstance;
    public MessageBase message;
    /**
     * True once buildPartial has made message immutable; mergeFrom clears it after copying.
     */
    public boolean isBuilt;

    public LiteBuilder() {
        ProtoMessage protoMessage = ProtoMessage.getDefaultInstance();
        this.defaultInstance = protoMessage;
        // dynamicMethod(4) on ProtoMessage returns a new ProtoMessage, so each builder starts from
        // its own empty instance.
        this.message = (MessageBase) protoMessage.dynamicMethod(4);
        this.isBuilt = false;
    }

    @Override
    public final LiteBuilder newBuilder() {
        // Code 5 yields a new LiteBuilder. Merging buildPartial() into it also freezes this
        // builder's message, so a later mergeFrom here copies first.
        LiteBuilder liteBuilder = (LiteBuilder) this.defaultInstance.dynamicMethod(5);
        liteBuilder.mergeFrom(buildPartial());
        return liteBuilder;
    }

    public final void mergeFrom(MessageBase messageBase) {
        if (this.isBuilt) {
            MessageBase base = (MessageBase) this.message.dynamicMethod(4);
            MessageBase messageBase2 = this.message;
            SchemaRegistry.INSTANCE.getSchema(base.getClass()).mergeFrom(base, messageBase2);
            this.message = base;
            this.isBuilt = false;
        }
        MessageBase messageBase3 = this.message;
        SchemaRegistry.INSTANCE.getSchema(messageBase3.getClass()).mergeFrom(messageBase3, messageBase);
    }

    public final MessageBase buildPartial() {
        if (this.isBuilt) {
            return this.message;
        }
        MessageBase messageBase = this.message;
        SchemaRegistry.INSTANCE.getSchema(messageBase.getClass()).makeImmutable(messageBase);
        this.isBuilt = true;
        return this.message;
    }

    @Override
    public final Object clone() {
        LiteBuilder liteBuilder = (LiteBuilder) this.defaultInstance.dynamicMethod(5);
        liteBuilder.mergeFrom(buildPartial());
        return liteBuilder;
    }
}
