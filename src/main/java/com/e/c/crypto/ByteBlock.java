package com.e.c.crypto;

public final class ByteBlock extends ByteCursor
{

    /**
     * fail never returns normally; it always throws InvalidStateException.
     */
    @Override
    public final void fail() {
        Object[] args = { this };
        System.identityHashCode(this);
        ByteBlock block = (ByteBlock) args[0];
        throw new InvalidStateException();
    }

    public ByteBlock(final byte[] bytes) {
        super(bytes);
    }
}
