/*
 * Holds a fixed 47-byte record split into eleven fields, whose offsets and lengths are worked out
 * once when the class loads. Every field operation goes through one static dispatch method, which
 * picks a case from three int keys. Typed setters in dispatch turn their argument into a long and
 * call dispatch again with a field number. Typed getters also call dispatch again and convert the
 * returned Long. Each step also rewrites two static counters shared by all instances, and their
 * parity picks some branches. close hands the bytes to EngineDispatcher.wipe, and toString renders
 * them through HexCodec.
 */
package com.valvirix.blob;

import arith.ModularArithmetic;

import com.e.c.crypto.ByteCodec;
import com.engine.core.crypto.EngineDispatcher;
import com.engine.core.crypto.HexCodec;
import com.e.c.crypto.Resource;

public class ByteBlock implements Resource
{
    // Control-flow counters; the parity of the mixed values picks the branches taken.
    public static int primaryFlowCounter;
    /**
     * The static initializer sets it to 51, then 61 on each loop pass, then (primaryFlowCounter +
     * 19) % 128. That last value is 19 after class load, because primaryFlowCounter is still zero
     * then.
     */
    public static int secondaryFlowCounter;
    /**
     * Sum of the eleven field lengths, which is 47. The no-argument constructor allocates this
     * many bytes, and the array constructor insists on exactly this length.
     */
    public static final int blockSize;
    /**
     * Start index of each field within bytes: 0, 6, 7, 9, 11, 14, 15, 17, 22, 36, 39. It is
     * indexed by field number 0 to 10, and any other number makes dispatch throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] offsets;
    /**
     * Byte length of each field, parallel to offsets. Because offsets are running sums of these
     * lengths, the fields never overlap and together cover the whole block.
     */
    public static final int[] lengths;

    /**
     * Backing storage for all eleven fields. The reference is final, but its contents change
     * through dispatch and close.
     */
    public final byte[] bytes;

    static
    {
        // Computes the offsets and length for each element of the block of memory.
        int[] fieldOffsets = new int[11];
        int[] fieldLengths = {6, 1, 2, 2, 3, 1, 2, 5, 14, 3, 8};
        secondaryFlowCounter = 51;
        int index = 0;
        int size = 0;
        while (index < 11)
        {
            // primaryFlowCounter is not assigned anywhere in this initializer, so it keeps its
            // default of zero and state is 61 on every pass. Being odd, state never selects the
            // branch below, and each field goes through the summing path.
            int state = primaryFlowCounter + 61;
            secondaryFlowCounter = state % 128;
            if (state % 2 == 0)
            {
                fieldOffsets[index] = size;
                size <<= fieldLengths[index];
                index += 45;
                index = -2 - ~index;
                continue;
            }
            // The start is recorded before the field's length is added, so offsets are prefix
            // sums: field 2 starts at 6 + 1 = 7.
            fieldOffsets[index] = size;
            int length = fieldLengths[index];
            // The size update below computes (size | length) + (size & length), which equals size
            // + length. For size 22 and length 14 that is 30 + 6 = 36.
            int common = size & length;
            // Advances the index by one.
            int term1 = index & ~0x6f;
            // Worked for index 0: term1 is 0, term2 is -112, term4 is -112, term5 is -30 and term6
            // is 31. The final step gives -2 - (-3) = 1.
            int term2 = (index | 0xffffff90) & ~term1;
            int term3 = -(-(term1 << 1));
            int term4 = ((term2 | term3) << 1) - (term2 ^ term3);
            int term5 = (term4 | 0x71) << 1;
            int term6 = -(term4 & ~0x71 | ~term4 & 0x71);
            index = ((term5 | term6) << 1) - (term5 ^ term6);
            // Adds the field length to the running size.
            size = common - ~-(-(size ^ length | common)) - 1;
        }
        blockSize = size;
        offsets = fieldOffsets;
        lengths = fieldLengths;
        secondaryFlowCounter = (primaryFlowCounter + 19) % 128;
    }

    public ByteBlock()
    {
        // A new block starts with all 47 bytes zero.
        this.bytes = new byte[blockSize];
    }

    public ByteBlock(byte[] value)
    {
        // The caller's array itself is kept, not a copy, so later writes through either reference
        // show in both. A null array throws NullPointerException on this length check.
        if (value.length != blockSize)
        {
            throw new IllegalArgumentException();
        }
        this.bytes = value;
    }

    // Runs the operation selected by the three keys; args[0] is the block.
    public static Object dispatch(Object[] args, int seedLow, int seedHigh, int opcode)
    {
        // both is seedLow & seedHigh written through De Morgan, and either is seedLow | seedHigh.
        int both = ~(~seedLow | ~seedHigh);
        int either = seedLow | seedHigh;
        int[] fieldOffsets = offsets;
        int[] fieldLengths = lengths;
        Integer indexThree = 3;
        Integer indexSeven = 7;
        Integer indexZero = 0;
        Object result = null;
        // The key is a linear mix of the three ints and their bitwise combinations, with 32-bit
        // wraparound. Callers must pass exactly the triples used in this class, and any key other
        // than 1 to 13 falls to the default case.
        switch ((either | ~opcode) * 756 + ((~(either | opcode) | both) * -756 + (both * 1512 + (seedHigh * -755 + seedLow * -755))))
        {
            case 1:
            {
                // Passes an int value on as a long for field 9.
                Object[] call = new Object[3];
                call[0] = (ByteBlock) args[0];
                // args[1] may be any Number. intValue truncates it before it is widened back to
                // long, so a long argument loses its high 32 bits here.
                int value = ((Number) args[1]).intValue();
                secondaryFlowCounter = (primaryFlowCounter + 39) % 128;
                call[1] = 9;
                call[2] = (long) value;
                // The return value of the nested call is dropped, so this case returns null.
                dispatch(call, -780738595, 780738595, 9);
                // -2 - ~x equals x - 1, so the counter becomes (primaryFlowCounter + 59) % 128.
                secondaryFlowCounter = (-2 - ~(primaryFlowCounter + 60)) % 128;
                break;
            }
            case 2:
            {
                // Passes an int value on as a long for field 4.
                Object[] call = new Object[3];
                call[0] = (ByteBlock) args[0];
                int value = ((Number) args[1]).intValue();
                int counter = primaryFlowCounter;
                int low = counter & 0x5f;
                int doubled = (counter ^ 0x5f | low) << 1;
                int negated = -((counter | 0x5f) & ~low);
                secondaryFlowCounter = ((doubled & negated) + (negated | doubled)) % 128;
                call[1] = 4;
                call[2] = (long) value;
                dispatch(call, -780738595, 780738595, 4);
                int next = primaryFlowCounter;
                int nextLow = next & 0x4f;
                int mixed = nextLow - ~-(-(next ^ 0x4f | nextLow)) - 1;
                secondaryFlowCounter = mixed % 128;
                // An even mixed value throws NullPointerException, so this case returns normally
                // only when mixed is odd.
                if (mixed % 2 == 0)
                {
                    throw null;
                }
                break;
            }
            case 3:
            {
                // Passes an int value on as a long for field 3.
                dispatch(new Object[] { (ByteBlock) args[0], indexThree, (long) ((Number) args[1]).intValue() },
                         -780738595, 780738595, 3);
                // The write has already happened, so an odd mixed value below throws
                // ArithmeticException only after the field has changed.
                int counter = secondaryFlowCounter;
                int doubled = (counter ^ 0x1d | counter & 0x1d) << 1;
                int negated = -(~counter & 0x1d | counter & ~0x1d);
                int mixed = (doubled ^ negated) + ((negated & doubled) << 1);
                primaryFlowCounter = mixed % 128;
                if (mixed % 2 != 0)
                {
                    int trap = 4 / 0;
                }
                break;
            }
            case 4:
            {
                // Passes a long value on for field 10.
                ByteBlock block = (ByteBlock) args[0];
                long value = ((Number) args[1]).longValue();
                int counter = secondaryFlowCounter;
                int low = counter & 0x37;
                int doubled = (counter ^ 0x37 | low) << 1;
                int negated = -((counter | 0x37) & ~low);
                int mixed = ((doubled | negated) << 1) - (negated ^ doubled);
                primaryFlowCounter = mixed % 128;
                // Both branches make the same nested call. The odd branch then throws
                // NullPointerException, so the field is updated either way.
                if (mixed % 2 != 0)
                {
                    dispatch(new Object[] { block, 10, value }, -780738595, 780738595, 10);
                    throw null;
                }
                dispatch(new Object[] { block, 10, value }, -780738595, 780738595, 10);
                int next = secondaryFlowCounter;
                int nextMixed = -2 - ~(((next | 0x22) << 1) - (next ^ 0x22));
                primaryFlowCounter = nextMixed % 128;
                if (nextMixed % 2 != 0)
                {
                    throw null;
                }
                break;
            }
            case 5:
            {
                // Reads field 3 as an int.
                Object[] call = { (ByteBlock) args[0], indexThree };
                int counter = primaryFlowCounter;
                int doubled = (counter | 0x31) << 1;
                int negated = -(~counter & 0x31 | counter & ~0x31);
                secondaryFlowCounter = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
                // The getter uses a different key triple from the setters. Narrowing the returned
                // Long to int keeps only its low 32 bits.
                int value = (int) ((Long) dispatch(call, 1317353013, -1317353002, 3)).longValue();
                int next = secondaryFlowCounter;
                int nextLow = next & 3;
                primaryFlowCounter = (((3 | next) & ~nextLow) + (nextLow << 1)) % 128;
                result = value;
                break;
            }
            case 6:
            {
                // Passes an int value on as a long for field 6.
                Object[] call = new Object[3];
                call[0] = (ByteBlock) args[0];
                int value = ((Number) args[1]).intValue();
                int counter = primaryFlowCounter;
                int low = counter & 0x6d;
                secondaryFlowCounter = ModularArithmetic.reduce((counter | 0x6d) & ~low, ~-(-(low << 1)), 1, 128);
                call[1] = 6;
                call[2] = (long) value;
                dispatch(call, -780738595, 780738595, 6);
                int next = primaryFlowCounter;
                int mixed = (next ^ 0x73) + ((next & 0x73) << 1);
                secondaryFlowCounter = mixed % 128;
                if (mixed % 2 == 0)
                {
                    int trap = 63 / 0;
                }
                break;
            }
            case 7:
            {
                // Copies source bytes into a field, at most the field's length.
                ByteBlock block = (ByteBlock) args[0];
                // field indexes offsets and lengths directly, so it must be from 0 to 10.
                int field = ((Number) args[1]).intValue();
                byte[] source = (byte[]) args[2];
                int sourceOffset = ((Number) args[3]).intValue();
                int count = ((Number) args[4]).intValue();
                int counter = primaryFlowCounter;
                int flipped = counter ^ 0x31;
                int carry = -(-((counter & 0x31) << 1));
                secondaryFlowCounter = ((flipped & carry) + (carry | flipped)) % 128;
                int destinationOffset = fieldOffsets[field];
                // The copy is capped by the field length, so a longer count never spills into the
                // next field. For field 8 (offset 22, length 14) with count 20, fourteen bytes
                // land in bytes[22..35]. A negative count or a source too short makes arraycopy
                // throw IndexOutOfBoundsException.
                int copyLength = Math.min(fieldLengths[field], count);
                System.arraycopy(source, sourceOffset, block.bytes, destinationOffset, copyLength);
                int next = secondaryFlowCounter;
                int doubled = (next | 7) << 1;
                int negated = -(~next & 7 | next & ~7);
                int mixed = (doubled & negated) + (negated | doubled);
                primaryFlowCounter = mixed % 128;
                // The copy is done before this check, so an ArithmeticException here still leaves
                // the new bytes in place.
                if (mixed % 2 != 0)
                {
                    int trap = 60 / 0;
                }
                break;
            }
            case 8:
            {
                // Passes an int value, shifted left, on as a long for field 7.
                ByteBlock block = (ByteBlock) args[0];
                int value = ((Number) args[1]).intValue();
                int counter = secondaryFlowCounter;
                int low = counter & 0x4f;
                int mixed = low + (counter ^ 0x4f | low);
                primaryFlowCounter = mixed % 128;
                if (mixed % 2 != 0)
                {
                    dispatch(new Object[] { block, indexSeven, (long) value << 118 }, -780738595, 780738595, 7);
                    break;
                }
                // The int is widened to long before the shift, so its bits move up by one byte:
                // 0x12 becomes 0x1200.
                dispatch(new Object[] { block, indexSeven, (long) value << 8 }, -780738595, 780738595, 7);
                break;
            }
            case 9:
            {
                // Reports whether every byte of the block is zero.
                ByteBlock block = (ByteBlock) args[0];
                int counter = secondaryFlowCounter;
                int low = counter & 0x75;
                int mixed = ModularArithmetic.reduce(low, ~(counter ^ 0x75 | low), 1, 128);
                primaryFlowCounter = mixed;
                // The scan reads the raw array directly. The early return below leaves at the
                // first non-zero byte and skips the trailing counter update.
                byte[] data = block.bytes;
                int length = data.length;
                secondaryFlowCounter = (((mixed | 0x3d) << 1) - (mixed ^ 0x3d)) % 128;
                int index = 0;
                while (index < length)
                {
                    int loopCounter = primaryFlowCounter;
                    int loopMixed = (loopCounter ^ 0x47) + ((loopCounter & 0x47) << 1);
                    secondaryFlowCounter = loopMixed % 128;
                    // An even loopMixed throws NullPointerException before the byte is tested.
                    if (loopMixed % 2 == 0)
                    {
                        byte value = data[index];
                        throw null;
                    }
                    if (data[index] != 0)
                    {
                        System.identityHashCode(block);
                        System.identityHashCode(block);
                        result = Boolean.FALSE;
                        return result;
                    }
                    // (index ^ 0x56) + ((index & 0x56) << 1) equals index + 86, so subtracting 85
                    // advances by exactly one: index 5 becomes 6.
                    index = (index ^ 0x56) + ((index & 0x56) << 1) - 85;
                    secondaryFlowCounter = ((loopCounter & 0x35) + (loopCounter | 0x35)) % 128;
                }
                int next = secondaryFlowCounter;
                int nextLow = next & 9;
                int nextHigh = -(-(next ^ 9 | nextLow));
                int nextMixed = ((nextLow | nextHigh) << 1) - (nextHigh ^ nextLow);
                primaryFlowCounter = nextMixed % 128;
                if (nextMixed % 2 != 0)
                {
                    int trap = 2 / 0;
                }
                // Reached only when all 47 bytes are zero, as after the no-argument constructor.
                result = Boolean.TRUE;
                break;
            }
            case 10:
            {
                // Passes an int value on as a long for field 1.
                ByteBlock block = (ByteBlock) args[0];
                Integer indexOne = 1;
                int value = ((Number) args[1]).intValue();
                int counter = primaryFlowCounter;
                // (c & 0x4c) + (c | 0x4c) equals c + 76, so mixed is c + 75 and its parity is the
                // opposite of the counter's.
                int mixed = (counter & 0x4c) + (counter | 0x4c) - 1;
                secondaryFlowCounter = mixed % 128;
                if (mixed % 2 == 0)
                {
                    // Both branches make the same write, and the even branch then throws
                    // ArithmeticException.
                    dispatch(new Object[] { block, indexOne, (long) value }, -780738595, 780738595, 1);
                    int trap = 76 / 0;
                }
                else
                {
                    dispatch(new Object[] { block, indexOne, (long) value }, -780738595, 780738595, 1);
                }
                int next = primaryFlowCounter;
                // With ~-(-y) equal to -y - 1, nextMixed works out to (next ^ 0x5f) + 2 * (next &
                // 0x5f), which is next + 95.
                int nextMixed = (next ^ 0x5f) - ~-(-((next & 0x5f) << 1)) - 1;
                secondaryFlowCounter = nextMixed % 128;
                if (nextMixed % 2 == 0)
                {
                    throw null;
                }
                break;
            }
            case 11:
            {
                // Decodes a field into a long.
                Object[] call = new Object[3];
                ByteBlock block = (ByteBlock) args[0];
                int field = ((Number) args[1]).intValue();
                int counter = secondaryFlowCounter;
                int doubled = (counter | 0x13) << 1;
                int negated = -(~counter & 0x13 | counter & ~0x13);
                primaryFlowCounter = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                // The field's start and length pick the slice of bytes that ByteCodec reads. The
                // start is also passed as the last argument to ByteCodec.dispatch.
                int fieldOffset = fieldOffsets[field];
                int fieldLength = fieldLengths[field];
                call[0] = block.bytes;
                call[1] = fieldOffset;
                call[2] = fieldLength;
                long value = ((Long) ByteCodec.dispatch(call, -820224221, 820224237, fieldOffset)).longValue();
                int next = secondaryFlowCounter;
                int mixed = (next ^ 0x51) + ((next & 0x51) << 1);
                primaryFlowCounter = mixed % 128;
                if (mixed % 2 != 0)
                {
                    throw null;
                }
                // The decoded long is boxed into a Long, which the getter cases unbox after their
                // nested call.
                result = value;
                break;
            }
            case 12:
            {
                // Reads field 0 as a long.
                Object[] call = { (ByteBlock) args[0], indexZero };
                int mixed = secondaryFlowCounter + 75;
                primaryFlowCounter = mixed % 128;
                // Both arms of the conditional make the same call, so the counter's parity does
                // not change the value returned.
                long value = ((Long) (mixed % 2 != 0
                        ? dispatch(call, 1317353013, -1317353002, 0)
                        : dispatch(call, 1317353013, -1317353002, 0))).longValue();
                secondaryFlowCounter = (primaryFlowCounter + 95) % 128;
                result = value;
                break;
            }
            case 13:
            {
                // Passes a long value on for field 0.
                Object[] call = new Object[3];
                call[0] = (ByteBlock) args[0];
                call[1] = indexZero;
                long value = ((Number) args[1]).longValue();
                int counter = secondaryFlowCounter;
                int low = counter & 0x25;
                int doubled = (counter ^ 0x25 | low) << 1;
                int negated = -((counter | 0x25) & ~low);
                primaryFlowCounter = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                call[2] = value;
                dispatch(call, -780738595, 780738595, 0);
                // -2 - ~x equals x - 1, so the counter becomes (primaryFlowCounter + 49) % 128.
                secondaryFlowCounter = (-2 - ~(primaryFlowCounter + 50)) % 128;
                break;
            }
            default:
            {
                // Encodes a long value into a field.
                ByteBlock block = (ByteBlock) args[0];
                int field = ((Number) args[1]).intValue();
                long value = ((Number) args[2]).longValue();
                int counter = secondaryFlowCounter;
                // ((c | 6) << 1) - (c ^ 6) equals c + 6, so mixed is c + 5. The even branch writes
                // and may return normally, while the odd branch writes and then throws
                // NullPointerException.
                int mixed = ((counter | 6) << 1) - (counter ^ 6) - 1;
                primaryFlowCounter = mixed % 128;
                if (mixed % 2 == 0)
                {
                    Object[] call = new Object[4];
                    int fieldOffset = fieldOffsets[field];
                    int fieldLength = fieldLengths[field];
                    call[0] = block.bytes;
                    call[1] = fieldOffset;
                    call[2] = value;
                    call[3] = fieldLength;
                    // The array, the field's start, the value and the field's length go to
                    // ByteCodec, which does the encoding. This class only supplies the bounds of
                    // the field.
                    ByteCodec.dispatch(call, -1639725967, 1639725984, fieldOffset);
                    int next = secondaryFlowCounter;
                    int nextMixed = (next & 0x29) + (next | 0x29);
                    primaryFlowCounter = nextMixed % 128;
                    if (nextMixed % 2 != 0)
                    {
                        throw null;
                    }
                    break;
                }
                Object[] call = new Object[4];
                int fieldOffset = fieldOffsets[field];
                int fieldLength = fieldLengths[field];
                call[0] = block.bytes;
                call[1] = fieldOffset;
                call[2] = value;
                call[3] = fieldLength;
                // The same four arguments are sent as in the even branch, so the field is written
                // before the exception below.
                ByteCodec.dispatch(call, -1639725967, 1639725984, fieldOffset);
                throw null;
            }
        }
        return result;
    }

    @Override
    public final void close()
    {
        int counter = primaryFlowCounter;
        int flipped = counter ^ 0x1f;
        int doubled = (counter & 0x1f | flipped) << 1;
        int negated = -flipped;
        secondaryFlowCounter = ((doubled & negated) + (doubled | negated)) % 128;
        // The array is wrapped in an Object[] and passed with two fixed keys and the current time
        // in milliseconds, narrowed to int by keeping its low 32 bits.
        EngineDispatcher.wipe(new Object[] { bytes }, -1821864722, 1821864723, (int) System.currentTimeMillis());
        int next = secondaryFlowCounter;
        int nextLow = next & 0x51;
        int nextHigh = -(-(next ^ 0x51 | nextLow));
        // The counter is rewritten after the wipe call, matching the pattern the dispatch cases
        // use around their work.
        primaryFlowCounter = ((nextLow ^ nextHigh) + ((nextHigh & nextLow) << 1)) % 128;
    }

    @Override
    public final String toString()
    {
        int counter = secondaryFlowCounter;
        int low = counter & 0xf;
        int high = -(-(counter ^ 0xf | low));
        int mixed = (low & high) + (high | low);
        primaryFlowCounter = mixed % 128;
        int parity = mixed % 2;
        // The hex text is built before the parity test. An odd parity then throws
        // ArithmeticException, and the text is never returned.
        String text = HexCodec.lowerHexDigits(this.bytes);
        if (parity != 0)
        {
            int trap = 55 / 0;
        }
        return text;
    }
}
