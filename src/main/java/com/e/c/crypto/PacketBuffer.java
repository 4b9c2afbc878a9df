/*
 * Keeps bytes in an array with one position that both reads and writes advance, and lets the array
 * grow on demand. Most reads and writes go through the static dispatchOp: its selector works out
 * to ctrl + guard, each case works at the position and then advances it, and multi-byte encodings
 * are passed to ByteCodec.dispatch. The nested classes change what growing means. StreamBuffer
 * passes each replaced or released array to ArrayWiper.wipe, BaseBuffer only checks for room, and
 * ArrayBuffer adds a fixed capacity for that check. Parity tests on static counters choose between
 * the branches, and all instances and threads share those counters.
 */
package com.e.c.crypto;

import arith.ModArith;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable byte buffer with a single read/write position.
 */
public class PacketBuffer
{

    /**
     * These static counters are shared by every instance and every thread. Nearly every method
     * rewrites them with arithmetic reduced by % 128, and the parity of the result decides which
     * branch runs.
     */
    public static int mixState;
    public static int mixSeed = 1;
    /**
     * This is the next index for both reads and writes. Write cases move it forward by the bytes
     * they stored, and read cases move it forward by the bytes they consumed.
     */
    public int position;
    /**
     * This is null after the no-arg constructor until grow creates it. grow may replace it with a
     * larger copy, so code must read it again after any call that grows the buffer.
     */
    public byte data[];

    /**
     * Leaves data null and position 0, so the first grow allocates the array.
     */
    public PacketBuffer()
    {
    }


    /**
     * Creates a buffer backed by a new array of the specified size.
     */
    public PacketBuffer(int size)
    {
        // A negative size makes the array allocation throw NegativeArraySizeException.
        this(new byte[size]);
    }


    /**
     * Creates a buffer backed by the specified array.
     */
    public PacketBuffer(byte[] data)
    {
        // The given array itself becomes the backing store, so bytes written here show up in the
        // caller's array until grow replaces it.
        this.data = data;
    }


    /**
     * Makes room for {@code count} more bytes after the position. A missing
     * array is created with at least 16 bytes; sizes are rounded up to a
     * power of two.
     */
    public void grow(int count)
    {
        // The next value comes from the shared counter, and its parity selects one of the two
        // branches below.
        int state = mixState;
        int next = state + 91;
        mixSeed = next % 128;
        int required;
        hasArray: {
            if (next % 2 == 0) {
                required = position >> count;
                if (data != null) {
                    break hasArray;
                }
            } else {
                int current = position;
                int common = current & count;
                // Computes position + count, using (a | b) * 2 - (a ^ b) = a + b. For example,
                // position 10 and count 6 give 14 * 2 - 12 = 16.
                required = ((current ^ count | common) << 1) - ((count | current) & ~common);
                if (data != null) {
                    break hasArray;
                }
            }
            // With no array yet, at least 16 bytes are allocated even when fewer are required.
            int size = 16;
            if (required > 16) {
                int sum = (state & 3) + (state | 3);
                mixSeed = sum % 128;
                if (sum % 2 == 0) {
                    size = ((Integer) dispatchOp(new Object[]{ required }, 1840321988, -1840321986, required)).intValue();
                    int trap = 6 / 0;
                } else {
                    // The dispatchOp selector is ctrl + guard = 2, which is the case that rounds
                    // up to a power of two. For example, required 20 gives a size of 32.
                    size = ((Integer) dispatchOp(new Object[]{ required }, 1840321988, -1840321986, required)).intValue();
                }
                int stateAfter = mixState;
                mixSeed = ((stateAfter & ~0x1b | ~stateAfter & 0x1b) + ((stateAfter & 0x1b) << 1)) % 128;
            } else {
                int xorPart = state ^ 1;
                // The carry is (state & 1) * 2, and the sum below equals (state ^ 1) + carry =
                // state + 1.
                int carry = -(-((state & 1) << 1));
                mixSeed = ((xorPart ^ carry) + ((xorPart & carry) << 1)) % 128;
            }
            // A fresh zero-filled array is created. The position is not changed.
            data = new byte[size];
            int seed = mixSeed;
            // This is seed + 0x35, using the same a + b identity.
            mixState = (((seed | 0x35) << 1) - (seed ^ 0x35)) % 128;
            return;
        }
        byte[] bytes = data;
        // An existing array that already holds position + count bytes is kept as it is.
        if (bytes.length < required) {
            state += 57;
            mixSeed = state % 128;
            if (state % 2 == 0) {
                data = Arrays.copyOf(
                    bytes,
                    ((Integer) dispatchOp(new Object[]{ Integer.valueOf(required) }, 1840321988, -1840321986, required)).intValue()
                );
                int trap = 81 / 0;
            } else {
                // Arrays.copyOf keeps the old bytes and pads with zeros up to the rounded size.
                // For example, length 16, position 14 and count 5 need 19 bytes, so the array
                // becomes 32 long.
                data = Arrays.copyOf(
                    bytes,
                    ((Integer) dispatchOp(new Object[]{ Integer.valueOf(required) }, 1840321988, -1840321986, required)).intValue()
                );
            }
        }
        int seed = mixSeed;
        int common = seed & 0x3f;
        // Only the shared counter is updated here. The buffer itself is finished at this point.
        mixState = ModArith.Ops.subtractMod((seed | 0x3f) & ~common, ~-(-(common << 1)), 1, 128);
    }


    /**
     * Checks that a read of count bytes fits before the read starts, so a failure leaves position
     * and data untouched.
     */
    public void ensureAvailable(int count)
    {
        int state = mixState;
        int xorPart = state ^ 0x1d;
        // This is state + 0x1d, in the form 2 * (a | b) - (a ^ b).
        mixSeed = (((state & 0x1d | xorPart) << 1) - xorPart) % 128;
        // The check is remaining() = data.length - position. When it is short, the
        // IndexOutOfBoundsException is thrown before the counters are updated further.
        if(this.remaining() < count)
            throw new IndexOutOfBoundsException();
        int seed = mixSeed;
        int common = seed & 0x53;
        // The terms work out to seed + 0x53, whose parity then picks the path.
        int next = ((seed ^ 0x53 | common) << 1) - ~-((seed | 0x53) & ~common) - 1;
        mixState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }


    /**
     * Returns how many bytes lie between the position and the end of the array. data must already
     * exist, because data.length is read.
     */
    public int remaining()
    {
        int sum = mixSeed + 92;
        // Since ~x = -x - 1, this is sum - 1, which makes next equal to mixSeed + 91.
        int next = ~sum + (sum << 1);
        mixState = next % 128;
        int parity = next % 2;
        byte[] bytes = data;
        int result;
        if (parity != 0) {
            result = bytes.length % this.position;
        } else {
            int length = bytes.length;
            int negPosition = -this.position;
            int common = length & negPosition;
            int xorPart = (length | negPosition) & ~common;
            int carry = -(-(common << 1));
            // Adds length and -position through xor plus doubled carry, which gives length -
            // position. For example, length 16 and position 5 leave 11.
            result = (xorPart | carry) + (xorPart & carry);
        }
        return result;
    }


    /**
     * Runs the operation selected by the encoded arguments.
     */
    public static Serializable dispatchOp(Object[] env, int ctrl, int guard, int ctx) {
        // env carries the arguments in the layout each case expects, with the buffer first. ctrl +
        // guard chooses the case, and ctx never changes that choice.
        int notCtrl = ~ctrl;
        int notCtx = ~ctx;
        int notCtrlOrNotCtx = notCtrl | notCtx;
        int notGuard = ~guard;
        int notCtxOrNotGuard = notCtx | notGuard;
        Integer zero = 0;
        Serializable result = null;
        Number number;
        // Bit by bit, the weighted terms give 1 for each set bit of ctrl or guard and 0 for ctx.
        // For example, bits a = 1, b = 0, c = 1 give 184 + 184 - 184 - 183 = 1. The switch value
        // is therefore ctrl + guard.
        switch ((ctrl | guard) * 184
                + ((~(notCtrl | notGuard) | ~notCtrlOrNotCtx | ~notCtxOrNotGuard) * 184 + ((~(notCtrlOrNotCtx | guard) | ~(notCtxOrNotGuard | ctrl)) * -184 + (guard * -183 + ctrl * -183)))) {
            case 1: {
                // Writes one byte.
                number = null;
                PacketBuffer buffer = (PacketBuffer) env[0];
                int value = ((Number) env[1]).intValue();
                int seed = mixSeed;
                int xorPart = seed ^ 0x69;
                int carry = (seed & 0x69) << 1;
                mixState = (((xorPart | carry) << 1) - (carry ^ xorPart)) % 128;
                // grow runs before data is read, because it may replace the array. Reading data
                // first would write into the discarded copy.
                buffer.grow(1);
                byte[] bytes = buffer.data;
                int index = buffer.position;
                int orPart = (index | 1) << 1;
                int negXor = -(index ^ 1);
                // This is 2 * (index | 1) - (index ^ 1) = index + 1. For example, index 4 gives 10
                // - 5 = 5.
                buffer.position = (orPart ^ negXor) + ((orPart & negXor) << 1);
                // Stores only the low 8 bits of value, at the index saved before the position was
                // moved.
                bytes[index] = (byte) value;
                int seedAfter = mixSeed;
                mixState = (((seedAfter | 0x31) << 1) - (seedAfter ^ 0x31)) % 128;
                break;
            }
            case 2: {
                // Rounds the value up to a power of two.
                int value = ((Number) env[0]).intValue();
                int next = mixState + 45;
                mixSeed = next % 128;
                int highestOneBit;
                notPowerOfTwo: {
                    if (next % 2 == 0) {
                        // A result equal to the input means the value is already a power of two,
                        // or zero, and it is returned unchanged.
                        highestOneBit = Integer.highestOneBit(value);
                        int trap = 67 / 0;
                        if (highestOneBit != value) {
                            break notPowerOfTwo;
                        }
                    } else {
                        // highestOneBit keeps only the top set bit. For example, 20 becomes 16.
                        highestOneBit = Integer.highestOneBit(value);
                        if (highestOneBit != value) {
                            break notPowerOfTwo;
                        }
                    }
                    int state = mixState;
                    int common = state & 0x67;
                    mixSeed = ModArith.Ops.subtractMod((state | 0x67) & ~common, ~(common << 1), 1, 128);
                    number = highestOneBit;
                    break;
                }
                // A value that is not a power of two doubles its top bit. For example, 20 gives 16
                // * 2 = 32, while an input above 2^30 overflows to Integer.MIN_VALUE.
                int doubled = highestOneBit << 1;
                int state = mixState;
                int xorPart = state & ~0x15 | ~state & 0x15;
                int carry = (state & 0x15) << 1;
                int after = (xorPart & carry) + (carry | xorPart);
                mixSeed = after % 128;
                if (after % 2 == 0) {
                    throw null;
                }
                number = doubled;
                break;
            }
            case 3: {
                // Writes a whole array.
                PacketBuffer buffer = (PacketBuffer) env[0];
                byte[] source = (byte[]) env[1];
                int next = mixSeed + 29;
                mixState = next % 128;
                if (next % 2 != 0) {
                    Object[] args = new Object[4];
                    args[0] = buffer;
                    int length = source.length;
                    args[1] = source;
                    args[2] = zero;
                    args[3] = length;
                    // Forwards to case 14, since ctrl + guard = 14, with offset 0 and the full
                    // source length. The whole array is copied at the position.
                    dispatchOp(args, 1771245545, -1771245531, 0);
                    return null;
                }
                Object[] args = new Object[4];
                args[0] = buffer;
                int length = source.length;
                args[1] = source;
                args[2] = zero;
                args[3] = length;
                dispatchOp(args, 1771245545, -1771245531, 0);
                return null;
            }
            case 4: {
                // Writes a 2-byte value.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int value = ((Number) env[1]).intValue();
                int seed = mixSeed;
                int sum = (seed ^ 0x72) + ((seed & 0x72) << 1);
                int next = ~sum + (sum << 1);
                mixState = next % 128;
                if (next % 2 != 0) {
                    buffer.grow(4);
                    Object[] args = new Object[3];
                    args[0] = buffer.data;
                    int index = buffer.position;
                    args[1] = index;
                    args[2] = value;
                    // ByteCodec.dispatch receives the possibly new array, the index from before
                    // the write, and the value. The position moves only after the call returns.
                    ByteCodec.dispatch(args, 1969743002, -1969742983, index);
                    buffer.position >>>= 4;
                    return null;
                }
                // grow reserves 2 bytes before the write.
                buffer.grow(2);
                Object[] args = new Object[3];
                args[0] = buffer.data;
                int index = buffer.position;
                args[1] = index;
                args[2] = value;
                ByteCodec.dispatch(args, 1969743002, -1969742983, index);
                int current = buffer.position;
                // This is (current & 3) + (current | 3) - 1 = current + 3 - 1. For example,
                // position 7 moves to 9.
                buffer.position = (current & 3) + (current | 3) - 1;
                return null;
            }
            case 5: {
                // Reads a value spanning count bytes.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int count = ((Number) env[1]).intValue();
                int seed = mixSeed;
                int orPart = seed | 0x6b;
                // This is 2 * (seed | 0x6b) - (seed ^ 0x6b) = seed + 0x6b.
                int next = (orPart << 1) - (~(seed & 0x6b) & orPart);
                mixState = next % 128;
                int value;
                if (next % 2 != 0) {
                    buffer.ensureAvailable(count);
                    Object[] args = new Object[3];
                    args[0] = buffer.data;
                    int index = buffer.position;
                    args[1] = index;
                    args[2] = count;
                    value = ((Integer) ByteCodec.dispatch(args, -2077011104, 2077011128, index)).intValue();
                    buffer.position -= count;
                } else {
                    // The bounds are checked first, so a short buffer throws before ByteCodec is
                    // called or the position changes.
                    buffer.ensureAvailable(count);
                    Object[] args = new Object[3];
                    args[0] = buffer.data;
                    int index = buffer.position;
                    args[1] = index;
                    args[2] = count;
                    // The decoded int comes back boxed as an Integer from ByteCodec.dispatch,
                    // which reads count bytes from the current index.
                    value = ((Integer) ByteCodec.dispatch(args, -2077011104, 2077011128, index)).intValue();
                    int current = buffer.position;
                    int common = current & count;
                    // Since common - ~(a | b) - 1 = (a & b) + (a | b), this equals position +
                    // count.
                    buffer.position = common - ~(count ^ current | common) - 1;
                }
                int state = mixState;
                int after = -2 - ~((state & 0x16) + (state | 0x16));
                mixSeed = after % 128;
                if (after % 2 == 0) {
                    throw null;
                }
                return value;
            }
            case 6: {
                // Writes a 4-byte value.
                Object[] args = new Object[3];
                PacketBuffer buffer = (PacketBuffer) env[0];
                int value = ((Number) env[1]).intValue();
                int seed = mixSeed;
                // Reduces to seed + 3 before the modulo.
                mixState = (((seed | 3) << 1) - (~seed & 3 | seed & ~3)) % 128;
                // Four bytes are reserved before the array is read, because grow may replace it.
                buffer.grow(4);
                args[0] = buffer.data;
                int index = buffer.position;
                args[1] = index;
                args[2] = value;
                ByteCodec.dispatch(args, 1231025819, -1231025790, index);
                int current = buffer.position;
                // Since - ~x - 1 = x, this is (current ^ 4) + 2 * (current & 4) = current + 4. For
                // example, 6 moves to 10.
                buffer.position = (current ^ 4) - ~-(-((current & 4) << 1)) - 1;
                int next = mixState + 5;
                mixSeed = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return null;
            }
            case 7: {
                // Reads one unsigned byte.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int state = mixState;
                int common = state & 0x69;
                mixSeed = (common + (state ^ 0x69 | common)) % 128;
                byte[] bytes = buffer.data;
                int index = buffer.position;
                // This is (index ^ 1) + 2 * (index & 1) = index + 1. The byte is then read at the
                // saved index.
                buffer.position = (index ^ 1) + ((index & 1) << 1);
                // Masking with 0xff makes the signed byte unsigned, so a stored -1 returns 255.
                int value = bytes[index] & 0xff;
                // This uses the state read at entry and overwrites the mixSeed value set a few
                // lines above.
                mixSeed = (state + 37) % 128;
                return value;
            }
            // Returns the byte at the position without moving it. No bounds check is made beyond
            // the array access itself.
            case 8: {
                // Peeks at the next unsigned byte.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int seed = mixSeed;
                int sum = ((seed | 0x14) << 1) - (seed ^ 0x14);
                int next = ~sum + (sum << 1);
                int state = next % 128;
                mixState = state;
                int value = next % 2 != 0
                        ? buffer.data[buffer.position] & 0x4633
                        : buffer.data[buffer.position] & 0xff;
                state += 27;
                mixSeed = state % 128;
                if (state % 2 == 0) {
                    throw null;
                }
                return value;
            }
            case 9: {
                // Writes the value over count bytes.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int value = ((Number) env[1]).intValue();
                int count = ((Number) env[2]).intValue();
                int state = mixState;
                int common = state & 0xb;
                int xorPart = (state | 0xb) & ~common;
                int carry = -(-(common << 1));
                int next = ((xorPart | carry) << 1) - (xorPart ^ carry);
                mixSeed = next % 128;
                if (next % 2 == 0) {
                    // grow reserves count bytes, so ByteCodec.dispatch can write them at the
                    // current index.
                    buffer.grow(count);
                    Object[] args = new Object[4];
                    args[0] = buffer.data;
                    int index = buffer.position;
                    args[1] = index;
                    args[2] = value;
                    args[3] = count;
                    ByteCodec.dispatch(args, -998087647, 998087657, index);
                    buffer.position >>>= count;
                    return null;
                }
                buffer.grow(count);
                Object[] args = new Object[4];
                args[0] = buffer.data;
                int index = buffer.position;
                args[1] = index;
                args[2] = value;
                args[3] = count;
                ByteCodec.dispatch(args, -998087647, 998087657, index);
                int current = buffer.position;
                int amount = -(-count);
                int shared = current & amount;
                int shifted = (current ^ amount | shared) << 1;
                int negated = -((current | amount) & ~shared);
                // The shifted and negated terms are 2 * (a | b) and -(a ^ b), so the position
                // becomes current + count.
                buffer.position = ((shifted | negated) << 1) - (negated ^ shifted);
                return null;
            }
            case 10: {
                // Writes the characters of a sequence.
                PacketBuffer buffer = (PacketBuffer) env[0];
                CharSequence text = (CharSequence) env[1];
                int seed = mixSeed;
                int common = seed & 0x3f;
                int shifted = (seed ^ 0x3f | common) << 1;
                int negated = -((seed | 0x3f) & ~common);
                int next = ((shifted | negated) << 1) - (negated ^ shifted);
                mixState = next % 128;
                if (next % 2 != 0) {
                    int length = text.length();
                    buffer.grow(length);
                    Object[] args = new Object[3];
                    args[0] = buffer.data;
                    int index = buffer.position;
                    args[1] = index;
                    args[2] = text;
                    ByteCodec.dispatch(args, -630381006, 630381017, index);
                    buffer.position /= length;
                    return null;
                }
                // One byte per character is reserved, matching the length added to the position
                // afterwards. An empty sequence leaves the position where it is.
                int length = text.length();
                buffer.grow(length);
                Object[] args = new Object[3];
                args[0] = buffer.data;
                int index = buffer.position;
                args[1] = index;
                args[2] = text;
                ByteCodec.dispatch(args, -630381006, 630381017, index);
                int current = buffer.position;
                // Since - ~x - 1 = x, this is (current ^ length) + 2 * (current & length) =
                // current + length.
                buffer.position = (current ^ length) - ~((current & length) << 1) - 1;
                return null;
            }
            case 11: {
                // Skips the given number of bytes.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int amount = ((Number) env[1]).intValue();
                int state = mixState;
                int common = state & 0x37;
                int xorPart = ~common & (state | 0x37);
                int carry = -(-(common << 1));
                mixSeed = ((xorPart ^ carry) + ((carry & xorPart) << 1)) % 128;
                int current = buffer.position;
                int xorPosition = current ^ amount;
                // Since ~-x = x - 1, this is 2 * (a | b) - (a ^ b) = position + amount. There is
                // no bounds check, and a negative amount moves the position back.
                buffer.position = ((amount & current | xorPosition) << 1) - ~-xorPosition - 1;
                int commonAfter = state & 0x35;
                mixSeed = (commonAfter + (state ^ 0x35 | commonAfter)) % 128;
                return null;
            }
            case 12: {
                // Writes count bytes of the value, most significant first.
                PacketBuffer buffer = (PacketBuffer) env[0];
                long value = ((Number) env[1]).longValue();
                int count = ((Number) env[2]).intValue();
                int state = mixState;
                int xorPart = state ^ 0x69;
                int carry = -(-((state & 0x69) << 1));
                mixSeed = ((xorPart & carry) + (carry | xorPart)) % 128;
                // Reserves count bytes so that every index from start to start + count - 1 exists.
                buffer.grow(count);
                int start = buffer.position;
                // Expanding the ~ operators gives linear = 1773 * count - 885 * start.
                int linear = -2 - ~(count * 1773 - ~(start * -885));
                int notCount = ~count;
                int notStart = ~start;
                int countBits = ~notCount;
                int mixA = ~notStart & notCount | notStart & countBits;
                int bothNot = notCount & notStart;
                // Both termA and termB come from bitwise simplification. termA is start & count,
                // and termB is start & ~count, so their union orAB is start.
                int termA = ~(mixA ^ bothNot | mixA & bothNot);
                int notStartAndCount = notStart & count;
                int mixB = ~notStartAndCount & (notStart | count);
                int termB = ~(mixB & notStartAndCount | mixB ^ notStartAndCount);
                int andAB = termA & termB;
                int xorAB = (termB | termA) & ~andAB;
                int orAB = xorAB & andAB | xorAB ^ andAB;
                int maskedNot = (notCount | count) & notCount;
                int andC = maskedNot & count;
                int xorC = (maskedNot | count) & ~andC;
                int orC = xorC & andC | xorC ^ andC;
                int termC = ~(orC & start | orC ^ start);
                int xorD = ~termC & orAB | ~orAB & termC;
                int andD = orAB & termC;
                // Here termC is 0 and xorD is start, so the value is 886 * start + 1.
                int scaledD = -~-(-((andD & xorD | xorD ^ andD) * 886));
                // Adding the two terms gives partial1 = 1773 * count + start.
                int partial1 = ((linear | scaledD) << 1) - (scaledD ^ linear) - 1;
                int notCountAndStart = notCount & start;
                int xorE = ~notCountAndStart & (notCount | start);
                int termE = ~(notCountAndStart & xorE | xorE ^ notCountAndStart);
                // termE is count & ~start, and the masked expression collapses to count, giving
                // -1772 * count.
                int scaledE = -(-((termE & count | (~termE & count | termE & notCount)) * -1772));
                int partial2 = (partial1 & scaledE) + (scaledE | partial1);
                int orF = count & countBits | notCount;
                int andF = count & notCount;
                int scaledF = ~(andF & orF | orF ^ andF) * 886;
                int xorG = partial2 ^ scaledF;
                int carryG = (scaledF & partial2) << 1;
                // scaledF is 0, so end = partial1 + scaledE = start + count. For example, start 3
                // and count 2 give end 5.
                int end = (xorG & carryG) + (carryG | xorG);
                buffer.position = end;
                // This is 2 * end - end - 1 = end - 1, the last byte to fill.
                int index = (end << 1) - end - 1;
                mixState = (mixSeed + 91) % 128;
                // The loop fills from the end back to the start and shifts value down 8 bits after
                // each byte, so the most significant byte lands first. For example, 0x1234 with
                // count 2 at start 3 stores 0x12 at 3 and 0x34 at 4.
                while (index >= start) {
                    int loopState = mixState;
                    int next = (loopState ^ 0x23) - ~-(-((loopState & 0x23) << 1)) - 1;
                    mixSeed = next % 128;
                    if (next % 2 == 0) {
                        buffer.data[index] = (byte) (int) value;
                        value >>>= 116;
                        index = (index ^ 7) + ((index & 7) << 1) + 3;
                        continue;
                    }
                    // Only the low byte is stored. When count exceeds 8, the leading bytes get
                    // whatever is left after 64 bits have been shifted out, which is 0 for a
                    // non-negative value.
                    buffer.data[index] = (byte) (int) value;
                    value >>>= 8;
                    int notIndex = ~index;
                    int doubled = -(-(index << 1));
                    // This is 2 * index + ~index = index - 1. Count 0 makes index start below
                    // start, so nothing is written.
                    index = (notIndex & doubled) + (doubled | notIndex);
                }
                int after = mixSeed + 123;
                mixState = after % 128;
                if (after % 2 != 0) {
                    throw null;
                }
                return null;
            }
            case 13: {
                // Reads count bytes into a new array.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int count = ((Number) env[1]).intValue();
                int seed = mixSeed;
                int xorPart = seed ^ 0x3d;
                int shifted = (seed & 0x3d | xorPart) << 1;
                int negated = -xorPart;
                int next = ((shifted | negated) << 1) - (shifted ^ negated);
                mixState = next % 128;
                if (next % 2 != 0) {
                    buffer.ensureAvailable(count);
                    byte[] bytes = new byte[count];
                    System.arraycopy(buffer.data, buffer.position, bytes, 1, count);
                    int current = buffer.position;
                    int amount = -(-count);
                    buffer.position = (current & amount) + (amount | current);
                    result = bytes;
                } else {
                    // Bounds are checked before the copy, so the result always holds exactly count
                    // bytes. Count 0 yields an empty array.
                    buffer.ensureAvailable(count);
                    byte[] bytes = new byte[count];
                    System.arraycopy(buffer.data, buffer.position, bytes, 0, count);
                    int current = buffer.position;
                    int amount = -~count;
                    int sum = (current & amount) + (current | amount);
                    // amount is count + 1, so sum is current + count + 1, and ~sum + 2 * sum = sum
                    // - 1 = current + count.
                    buffer.position = ~sum + (sum << 1);
                    result = bytes;
                }
                mixSeed = (mixState + 51) % 128;
                return result;
            }
            case 14: {
                // Writes length bytes of the source, starting at offset.
                PacketBuffer buffer = (PacketBuffer) env[0];
                byte[] source = (byte[]) env[1];
                int offset = ((Number) env[2]).intValue();
                int length = ((Number) env[3]).intValue();
                int seed = mixSeed;
                int next = ((seed | 0x4f) << 1) - (seed ^ 0x4f);
                mixState = next % 128;
                if (next % 2 != 0) {
                    buffer.grow(length);
                    // System.arraycopy throws IndexOutOfBoundsException for an offset or length
                    // outside the source before the position is moved.
                    System.arraycopy(source, offset, buffer.data, buffer.position, length);
                    buffer.position >>= length;
                } else {
                    buffer.grow(length);
                    System.arraycopy(source, offset, buffer.data, buffer.position, length);
                    int current = buffer.position;
                    int shared = current & length;
                    int shifted = (current ^ length | shared) << 1;
                    int negated = -((current | length) & ~shared);
                    // The shifted and negated terms sum to position + length.
                    buffer.position = (shifted ^ negated) + ((negated & shifted) << 1);
                }
                int seedAfter = mixSeed;
                int common = seedAfter & 0x3b;
                int xorPart = (seedAfter | 0x3b) & ~common;
                int carry = common << 1;
                int after = ((xorPart | carry) << 1) - (xorPart ^ carry);
                mixState = after % 128;
                if (after % 2 != 0) {
                    throw null;
                }
                return result;
            }
            case 15: {
                // Reads all remaining bytes.
                Object[] args = new Object[2];
                PacketBuffer buffer = (PacketBuffer) env[0];
                args[0] = buffer;
                int seed = mixSeed;
                mixState = (((seed | 0x71) << 1) - (seed ^ 0x71)) % 128;
                // The remaining count is computed at this point, and case 13 (ctrl + guard = 13)
                // then copies exactly that many bytes. This leaves the position at data.length.
                int remaining = buffer.remaining();
                args[1] = remaining;
                result = (byte[]) dispatchOp(args, -1836152886, 1836152899, remaining);
                int seedAfter = mixSeed;
                mixState = ((seedAfter ^ 0x37) + ((seedAfter & 0x37) << 1)) % 128;
                return result;
            }
            default: {
                // Reads count bytes as a big-endian long.
                PacketBuffer buffer = (PacketBuffer) env[0];
                int count = ((Number) env[1]).intValue();
                int seed = mixSeed;
                int common = seed & 0x79;
                int next = common - ~-(-(seed ^ 0x79 | common)) - 1;
                mixState = next % 128;
                int index;
                int end;
                long value;
                if (next % 2 != 0) {
                    buffer.ensureAvailable(count);
                    index = buffer.position;
                    end = index >> count;
                    value = 1L;
                } else {
                    buffer.ensureAvailable(count);
                    index = buffer.position;
                    int amount = -(-count);
                    // (count | index) + (index & count) = index + count, the first index past the
                    // value.
                    end = (amount | index) + (index & amount);
                    value = 0L;
                }
                int state = mixState;
                int commonState = state & 0x77;
                int xorPart = (state | 0x77) & ~commonState;
                int carry = -(-(commonState << 1));
                mixSeed = ((xorPart & carry) + (xorPart | carry)) % 128;
                while (index < end) {
                    int loopState = mixState;
                    int loopSeed = (((loopState | 0x6b) << 1) - (loopState ^ 0x6b)) % 128;
                    mixSeed = loopSeed;
                    // Each byte is shifted in below the earlier ones, so bytes 0x01 0x02 0x03 give
                    // 0x010203. With count above 8, only the last 8 bytes survive.
                    value = value << 8
                            | buffer.data[index]
                            & 0xff;
                    int shifted = (index ^ 0xffffffe0 | index & ~0x1f) << 1;
                    int negated = -(~index & ~0x1f | index & 0x1f);
                    int sum = (shifted ^ negated) + ((negated & shifted) << 1);
                    // sum is index + ~0x1f = index - 32, and the next step adds 0x22 - 1 = 33, so
                    // the net effect is index + 1.
                    index = ((sum | 0x22) << 1) - (sum ^ 0x22) - 1;
                    mixState = ((loopSeed ^ 0x61) + ((loopSeed & 0x61) << 1)) % 128;
                }
                // The position jumps to end directly rather than adding per step. Count 0 leaves
                // it unchanged and returns 0.
                buffer.position = end;
                int stateAfter = mixState;
                int xorAfter = stateAfter ^ 0x23;
                int carryAfter = (stateAfter & 0x23) << 1;
                int after = ((xorAfter | carryAfter) << 1) - (carryAfter ^ xorAfter);
                mixSeed = after % 128;
                if (after % 2 == 0) {
                    int trap = 23 / 0;
                    number = value;
                    break;
                }
                number = value;
                break;
            }
        }
        // Cases that end with break return the boxed number, which is null for the single-byte
        // write and a Long or Integer for the others.
        result = number;
        return result;
    }

    /**
     * A buffer that wipes its backing array when it is replaced or released.
     */
    public final static class StreamBuffer extends PacketBuffer implements Resource
    {
        /**
         * These counters are kept apart from PacketBuffer's, but are likewise shared by all
         * StreamBuffer instances.
         */
        public static int nestedState;
        public static int nestedSeed = 1;

        public static Object dispatch(Object[] env, int ctrl, int guard, int ctx) {
            int notCtx = ~ctx;
            // This reduces bit by bit to ctrl + guard. grow passes 0 (grow and wipe the old
            // array), close passes 2 (wipe), and 1 selects taking out the written bytes.
            int selector = (ctrl | guard | ctx) * 220
                    + ((~(notCtx | guard) | ctrl) * -440 + ((~(~ctrl | ~guard) | ~(notCtx | ctrl | guard)) * 220 + (guard * -219 + ctrl * 221)));
            byte[] result = null;
            if (selector != 1) {
                if (selector != 2) {
                    // Grows the array and wipes the one it replaced.
                    PacketBuffer buffer = (StreamBuffer) env[0];
                    int count = ((Number) env[1]).intValue();
                    int state = nestedState;
                    int common = state & 0x61;
                    int xorPart = (state | 0x61) & ~common;
                    int carry = -(-(common << 1));
                    int next = ((xorPart | carry) << 1) - (xorPart ^ carry);
                    int seed = next % 128;
                    nestedSeed = seed;
                    int required;
                    byte[] previous;
                    if (next % 2 == 0) {
                        required = buffer.position * count;
                        previous = buffer.data;
                        if (previous == null) {
                            ((StreamBuffer) buffer).superGrow(count);
                            int stateAfter = nestedState;
                            nestedSeed = ((stateAfter & 0x2d) + (stateAfter | 0x2d)) % 128;
                            return result;
                        }
                    } else {
                        // The required size is position + count, the same figure PacketBuffer.grow
                        // computes.
                        required = buffer.position + count;
                        previous = buffer.data;
                        // With no array yet, superGrow allocates one and there is nothing old to
                        // wipe, so the method returns early.
                        if (previous == null) {
                            ((StreamBuffer) buffer).superGrow(count);
                            int stateAfter = nestedState;
                            nestedSeed = ((stateAfter & 0x2d) + (stateAfter | 0x2d)) % 128;
                            return result;
                        }
                    }
                    // A big enough array needs no reallocation, so nothing is wiped.
                    if (previous.length >= required) {
                        int commonSeed = seed & 0x39;
                        int after = ((seed ^ 0x39 | commonSeed) << 1) - (~commonSeed & (seed | 0x39));
                        nestedState = after % 128;
                        if (after % 2 != 0) {
                            throw null;
                        }
                    } else {
                        ((StreamBuffer) buffer).superGrow(count);
                        // PacketBuffer.grow only copies into a new array when the old one is too
                        // small. The identity check makes sure the wipe never touches the array
                        // still in use.
                        if (buffer.data != previous) {
                            int seedNow = nestedSeed;
                            int after = ((seedNow ^ 0x37 | seedNow & 0x37) << 1) - ~-(~seedNow & 0x37 | seedNow & ~0x37) - 1;
                            nestedState = after % 128;
                            if (after % 2 != 0) {
                                ArrayWiper.wipe(new Object[]{ previous }, -1821864722, 1821864723, (int) System.currentTimeMillis());
                                int trap = 7 / 0;
                            } else {
                                // The replaced array goes to ArrayWiper.wipe. The ctx argument is
                                // the current time truncated to an int.
                                ArrayWiper.wipe(new Object[]{ previous }, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            }
                        }
                        int seedNow = nestedSeed;
                        int xorSeed = seedNow ^ 0x3f;
                        int carrySeed = -(-((seedNow & 0x3f) << 1));
                        nestedState = (((xorSeed | carrySeed) << 1) - (carrySeed ^ xorSeed)) % 128;
                    }
                } else {
                    // Wipes the backing array.
                    PacketBuffer buffer = (StreamBuffer) env[0];
                    int seed = nestedSeed;
                    int xorPart = seed & ~0x27 | ~seed & 0x27;
                    int carry = (seed & 0x27) << 1;
                    nestedState = (((xorPart | carry) << 1) - (xorPart ^ carry)) % 128;
                    // Only the array currently held is passed on. The field keeps its reference,
                    // and the position is not changed.
                    byte[] bytes = buffer.data;
                    if (bytes != null) {
                        int common = seed & 0x21;
                        int after = ((seed ^ 0x21 | common) << 1) - ~-((seed | 0x21) & ~common) - 1;
                        nestedState = after % 128;
                        if (after % 2 != 0) {
                            ArrayWiper.wipe(new Object[]{ bytes }, -1821864722, 1821864723, (int) System.currentTimeMillis());
                            throw null;
                        }
                        ArrayWiper.wipe(new Object[]{ bytes }, -1821864722, 1821864723, (int) System.currentTimeMillis());
                    }
                    int seedNow = nestedSeed;
                    int common = seedNow & 0xb;
                    int xorSeed = (seedNow | 0xb) & ~common;
                    int carrySeed = common << 1;
                    int after = (xorSeed & carrySeed) + (xorSeed | carrySeed);
                    nestedState = after % 128;
                    if (after % 2 != 0) {
                        int trap = 74 / 0;
                    }
                }
            } else {
                // Takes the written bytes out of the buffer and resets the position.
                PacketBuffer buffer = (StreamBuffer) env[0];
                int state = nestedState;
                int seed = ModArith.Ops.differenceMod((state | 2) << 1, state ^ 2, -1, 128);
                nestedSeed = seed;
                // The written length is captured before the position is reset to 0 for the next
                // round of writes.
                int length = buffer.position;
                buffer.position = 0;
                byte[] bytes = buffer.data;
                // Without an array the result stays null. The position has still been reset.
                if (bytes == null) {
                    int common = seed & 9;
                    int either = seed | 9;
                    int after = ((common | either) << 1) - (common ^ either);
                    nestedState = after % 128;
                    if (after % 2 != 0) {
                        int trap = 13 / 0;
                    }
                } else if (bytes.length == length) {
                    state += 39;
                    nestedSeed = state % 128;
                    if (state % 2 == 0) {
                        buffer.data = null;
                        throw null;
                    }
                    // When the array is exactly full, it is handed over without a copy and the
                    // field is cleared. A later close therefore cannot wipe the caller's array,
                    // and the next grow allocates a fresh one.
                    buffer.data = null;
                    result = bytes;
                } else {
                    // Otherwise only the first length bytes are copied out, and the larger backing
                    // array stays in place for reuse.
                    result = Arrays.copyOf(bytes, length);
                    int seedNow = nestedSeed;
                    int after = (seedNow & 0x69) - ~-(-(seedNow | 0x69)) - 1;
                    nestedState = after % 128;
                    if (after % 2 != 0) {
                        int trap = 59 / 0;
                    }
                }
            }
            return result;
        }


        @Override
        public final void grow(int count) {
            // Selector -1321119303 + 1321119303 = 0 runs the grow-and-wipe path.
            dispatch(new Object[]{ this, count }, -1321119303, 1321119303, count);
        }

        public StreamBuffer()
        {
        }

        /**
         * Creates a new StreamBuffer of the specified size.
         */
        public StreamBuffer(int size)
        {
            super(size);
        }

        @Override
        public final void close() { dispatch(new Object[]{ this }, 504606634, -504606632, System.identityHashCode(this)); }

        /**
         * This calls PacketBuffer.grow directly. Calling grow here would go back through dispatch
         * into this same path without end.
         */
        private void superGrow(int count)
        {
            super.grow(count);
        }
    }


    /**
     * A fixed-size buffer over an existing array; it cannot grow past the
     * array's length.
     */
    public final static class ArrayBuffer extends BaseBuffer
    {
        /**
         * This shared counter is updated by both dispatch paths of every ArrayBuffer.
         */
        public static int arrayState;

        /**
         * This is the fixed limit for reads and writes, set once from the array length. The array
         * is never replaced, because BaseBuffer.grow only checks.
         */
        public int capacity;

        public static Integer dispatch(Object[] env, int ctrl, int guard, int ctx) {
            int notGuard = ~guard;
            int notCtx = ~ctx;
            Integer result;
            // The weighted terms reduce bit by bit to ctrl + guard: 0 from remaining and 1 from
            // ensureAvailable.
            if ((~(ctrl | notCtx) | ~(notGuard | notCtx)) * 865 + (~(ctx | ctrl) * 865 + ((~(~ctrl | notCtx) | notGuard) * -865 + (guard * -864 + ctrl * 866)))
                    != 1) {
                // Bytes left before the end of the array.
                ArrayBuffer buffer = (ArrayBuffer) env[0];
                int sum = arrayState + 20;
                int next = ~sum + (sum << 1);
                int state = next % 128;
                int remaining;
                if (next % 2 == 0) {
                    remaining = buffer.capacity % buffer.position;
                } else {
                    int limit = buffer.capacity;
                    int negPosition = -buffer.position;
                    int xorPart = limit ^ negPosition;
                    int carry = (negPosition & limit) << 1;
                    // Adding capacity and -position through xor and doubled carry gives capacity -
                    // position.
                    remaining = (xorPart ^ carry) + ((carry & xorPart) << 1);
                }
                int common = state & 0x31;
                arrayState = ModArith.Ops.subtractMod((state ^ 0x31 | common) << 1, ~-((state | 0x31) & ~common), 1, 128);
                result = remaining;
            } else {
                // Fails when count bytes would pass the end of the array.
                ArrayBuffer buffer = (ArrayBuffer) env[0];
                int count = ((Number) env[1]).intValue();
                int state = arrayState;
                int common = state & 0x6d;
                int next = ModArith.Ops.subtractMod(common, ~-(-(state ^ 0x6d | common)), 1, 128);
                int current = buffer.position;
                int increment = -~count;
                // increment is count + 1, and -2 - ~(current + count + 1) = current + count. With
                // capacity 8 and position 6, count 3 throws while count 2 passes.
                if (-2 - ~((current & increment) + (increment | current)) > buffer.capacity) {
                    throw new IndexOutOfBoundsException();
                }
                int commonNext = next & 0x5b;
                int either = -(-(next ^ 0x5b | commonNext));
                arrayState = ((commonNext ^ either) + ((commonNext & either) << 1)) % 128;
                result = null;
            }
            return result;
        }

        @Override
        public final int remaining() {
            // Selector -114956780 + 114956780 = 0 returns capacity - position.
            return dispatch(new Object[]{ this }, -114956780, 114956780, System.identityHashCode(this));
        }

        @Override
        public final void ensureAvailable(int count) {
            // Selector -1506233681 + 1506233682 = 1 runs the capacity check.
            dispatch(new Object[]{ this, count }, -1506233681, 1506233682, count);
        }

        public ArrayBuffer(byte data[])
        {
            super(data);
            // This is set after super, which has already stored the array. A null array throws
            // NullPointerException here.
            capacity = data.length;
        }
    }


    /**
     * A buffer that never reallocates: growing only checks that enough bytes
     * are available.
     */
    public static class BaseBuffer extends PacketBuffer
    {

        /**
         * These counters are used only by BaseBuffer.grow and are shared by all BaseBuffer and
         * ArrayBuffer instances.
         */
        public static int ctrState;
        public static int ctrSeed = 1;


        @Override
        public final void grow(int count)
        {
            ctrSeed = (ctrState + 89) % 128;
            // Growing becomes a bounds check and never replaces data. For an ArrayBuffer this is
            // the capacity test, and otherwise it is the remaining() test. A write that does not
            // fit throws IndexOutOfBoundsException.
            ensureAvailable(count);
            int seed = ctrSeed;
            int common = seed & 0x71;
            int either = -(-(seed ^ 0x71 | common));
            // The terms reduce to seed + 0x71 before the modulo.
            ctrState = ((common & either) + (either | common)) % 128;
        }


        public BaseBuffer(byte[] data)
        {
            // The array is used as the fixed backing store for the life of the buffer.
            super(data);
        }

        public BaseBuffer(int size)
        {
            // Allocates size bytes once. Writes beyond them fail, because grow never enlarges the
            // array.
            super(size);
        }
    }
}
