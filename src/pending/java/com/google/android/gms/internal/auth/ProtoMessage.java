/*
 * Protobuf-lite style message with one list field, operated through dynamicMethod codes. parseFrom
 * makes a fresh instance with code 4, has the registered Schema parse the whole array and freeze
 * it, and turns parse failures into InvalidProtocolException. LiteBuilder creates and copies
 * instances through the same codes.
 */
package com.google.android.gms.internal.auth;

import java.io.IOException;

public final class ProtoMessage extends MessageBase {
    /**
     * Shared prototype, registered with MessageBase on class load and returned by
     * getDefaultInstance and by code 6.
     */
    private static final ProtoMessage DEFAULT_INSTANCE;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        MessageBase.registerDefaultInstance(protoMessage);
    }

    /**
     * The RawMessageInfo built in dynamicMethod refers to this field by the string "zzd", so the
     * two names must change together.
     */
    private ProtoList zzd = ListDefaults.DEFAULT_LIST;

    // Lets checked parse exceptions escape without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoMessage parseFrom(byte[] bArr) {
        try {
            ProtoMessage protoMessage = DEFAULT_INSTANCE;
            // A null array throws NullPointerException here, and the outer catch rethrows it
            // unchanged.
            int length = bArr.length;
            ExtensionRegistry extensionRegistry = ExtensionRegistry.EMPTY;
            MessageBase messageBase = (MessageBase) protoMessage.dynamicMethod(4);
            SchemaRegistry schemaRegistry;
            try {
                schemaRegistry = SchemaRegistry.INSTANCE;
                Schema schema = schemaRegistry.getSchema(messageBase.getClass());
                ParseContext parseContext = new ParseContext();
                extensionRegistry.getClass();
                schema.parse(messageBase, bArr, 0, length, parseContext);
                schema.makeImmutable(messageBase);
                if (messageBase.flags != 0) {
                    throw new RuntimeException();
                }
            } catch (InvalidProtocolException e) {
                throw e;
            } catch (UninitializedMessageException e) {
                throw new InvalidProtocolException(e.getMessage());
            } catch (IOException e) {
                if (e.getCause() instanceof InvalidProtocolException) {
                    throw ((InvalidProtocolException) e.getCause());
                }
                throw new InvalidProtocolException(e);
            } catch (IndexOutOfBoundsException e) {
                throw InvalidProtocolException.truncatedMessage();
            }
            // Code 1 gives the cached initialization state. ProtoMessage answers 1, so a
            // successful parse returns below without an isInitialized check.
            byte initState = (Byte) messageBase.dynamicMethod(1);
            if (initState != 1) {
                if (initState != 0) {
                    boolean initialized = schemaRegistry.getSchema(messageBase.getClass()).isInitialized(messageBase);
                    messageBase.dynamicMethod(2);
                    if (initialized) {
                        return (ProtoMessage) messageBase;
                    }
                }
                Throwable e = new UninitializedMessageException(messageBase);
                throw new InvalidProtocolException(e.getMessage());
            }
            return (ProtoMessage) messageBase;
        } catch (Throwable th) {
            // rethrow never returns; the original Throwable propagates unwrapped, whether checked
            // or not.
            throw rethrow(th);
        }
    }

    // Dispatches the message operations by numeric code.
    @Override
    public final Object dynamicMethod(int i) {
        // Cases use i - 1: code 1 gives state 1, 3 the message info, 4 a new ProtoMessage, 5 a new
        // LiteBuilder and 6 the default instance. Code 2 and any other code give null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, new Object[]{"zzd"});
            case 3:
                return new ProtoMessage();
            case 4:
                return new LiteBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
