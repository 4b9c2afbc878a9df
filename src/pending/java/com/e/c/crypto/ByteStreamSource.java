/*
 * Adapts an abstract readInto(offset, length, target) into the InputStream read methods. read()
 * asks the static dispatch for a one-byte array; dispatch allocates that array and fills it
 * through fillBuffer, which hands the whole array to readInto. The two array reads call fillBuffer
 * or readInto directly. Every call also rewrites the static counter and baseSequence fields, which
 * all instances share, and their parity picks between branches. dispatch also serves other
 * selectors: one reads a four-byte int and one creates a CodecImpl.
 */
package com.e.c.crypto;

import java.io.InputStream;
import java.io.Serializable;

public abstract class ByteStreamSource extends InputStream {

    /**
     * Static, so every instance shares these; each read path and dispatch rewrites them modulo
     * 128.
     */
    public static int counter = 1;
    public static int baseSequence = 0;

    /**
     * Fills the entire target by asking readInto for offset 0 and target.length bytes; an empty
     * array asks for zero bytes.
     */
    public void fillBuffer(byte[] target) {
        int seq = baseSequence;
        int masked = seq & 0x7d;
        int merged = -(-(seq | 0x7d));
        counter = (((masked | merged) << 1) - (merged ^ masked)) % 128;
        this.readInto(0, target.length, target);
        int seq1 = counter;
        int masked1 = seq1 & 0x21;
        int merged1 = seq1 ^ 0x21 | masked1;
        int step = (masked1 ^ merged1) + ((merged1 & masked1) << 1);
        baseSequence = step % 128;
        if (step % 2 != 0) {
            int trap = 68 / 0;
        }
    }

    @Override
    public final int read() {
        int step = baseSequence + 48;
        counter = (~step + (step << 1)) % 128;
        // With these keys (882920478 and -882920478 sum to zero, ctxId 1), the selector in
        // dispatch works out to 0, so the byte path runs and returns a fresh one-byte array filled
        // through fillBuffer.
        byte b = ((byte[]) ByteStreamSource.dispatch(new Object[]{this, 1}, 882920478, -882920478, 1))[0];
        // The byte is widened without its sign, so every stored value comes back in the range 0-255.
        int retValue = b & 0xFF;
        int step1 = counter + 87;
        baseSequence = step1 % 128;
        if (step1 % 2 != 0) {
            int trap = 88 / 0;
        }
        return retValue;
    }

    @Override
    public final int read(byte[] b) {
        int seq = baseSequence;
        int masked = seq & 0x6d;
        int step = ((seq ^ 0x6d | masked) << 1) - ~-((seq | 0x6d) & ~masked) - 1;
        counter = step % 128;
        if (step % 2 == 0) {
            this.fillBuffer(b);
            throw null;
        }
        // Reports b.length as the count because fillBuffer fills the whole array and returns no
        // count of its own.
        this.fillBuffer(b);
        return b.length;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        int seq = counter;
        int step = (seq ^ 0x68) + ((seq & 0x68) << 1);
        baseSequence = (~step + (step << 1)) % 128;
        // off and len go straight through to readInto, and len is returned as the count whatever
        // readInto delivers.
        this.readInto(off, len, b);
        int step1 = -2 - ~(counter + 52);
        baseSequence = step1 % 128;
        if (step1 % 2 != 0) {
            int trap = 88 / 0;
        }
        return len;
    }

    /**
     * Routes on a selector computed from the three keys. pseudoData[0] must be a ByteStreamSource
     * for the int and byte paths, and pseudoData[1] gives the buffer length for the byte path.
     */
    public static Object dispatch(Object[] pseudoData, int accessFlags, int callbackId, int ctxId) {
        int notAccessFlags = ~accessFlags;
        int notCallbackId = ~callbackId;
        int either = notAccessFlags | notCallbackId;
        int notCtxId = ~ctxId;
        // Selector derived from the three keys: 1 reads an int, 2 creates a codec, otherwise reads bytes.
        int pseudoAccessFlag = (~(accessFlags | notCallbackId | ctxId) | (~(callbackId | notAccessFlags) | ~(notCtxId | notAccessFlags))) * 497
                + ((~(either | ctxId) | ~(notCallbackId | notCtxId | accessFlags)) * 497 + (~either * 497 + (callbackId * -496 + accessFlags * -496)));
        Object retValue;
        if (pseudoAccessFlag != 1) {
            if (pseudoAccessFlag != 2) {
                ByteStreamSource source = (ByteStreamSource) pseudoData[0];
                // The length may be any Number; a negative value makes the array allocation throw
                // NegativeArraySizeException.
                byte[] buffer = new byte[((Number) pseudoData[1]).intValue()];
                retValue = buffer;
                source.fillBuffer(buffer);
                int seq = baseSequence;
                int masked = seq & 0x3f;
                int merged = seq ^ 0x3f | masked;
                int step = ((masked | merged) << 1) - (merged ^ masked);
                counter = step % 128;
                if (step % 2 == 0) {
                    throw null;
                }
            } else {
                // This path ignores pseudoData and only builds a new CodecImpl.
                retValue = new CodecImpl();
                int seq = counter;
                int flipped = seq & ~0x3b | ~seq & 0x3b;
                int carry = (seq & 0x3b) << 1;
                baseSequence = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
            }
        } else {
            ByteStreamSource source = (ByteStreamSource) pseudoData[0];
            int seq = counter;
            int step = (seq & 0x17) - ~(seq | 0x17) - 1;
            baseSequence = step % 128;
            Serializable buzz;
            // Both branches read four bytes from the source and convert them through
            // BufferUtils.dispatch. They differ only in the flag 1 or 0, passed as args[1] and as
            // the last key, which the parity of step chooses.
            if (step % 2 != 0) {
                Object[] args = new Object[2];
                byte[] bytes = new byte[4];
                args[0] = bytes;
                source.fillBuffer(bytes);
                args[1] = 1;
                buzz = BufferUtils.dispatch(args, -1734886235, 1734886260, 1);
            } else {
                Object[] args = new Object[2];
                byte[] bytes = new byte[4];
                args[0] = bytes;
                source.fillBuffer(bytes);
                args[1] = 0;
                buzz = BufferUtils.dispatch(args, -1734886235, 1734886260, 0);
            }
            // The conversion result must be an Integer; it is unboxed here and returned boxed as
            // retValue.
            int buzz1 = ((Integer) buzz).intValue();
            int seq1 = baseSequence;
            counter = ((seq1 ^ 0x59) + ((seq1 & 0x59) << 1)) % 128;
            retValue = buzz1;
        }
        return retValue;
    }

    /**
     * Subclasses supply the bytes: every read path, directly or through fillBuffer, ends in this
     * call.
     */
    public abstract void readInto(int offset, int length, byte[] target);
}
