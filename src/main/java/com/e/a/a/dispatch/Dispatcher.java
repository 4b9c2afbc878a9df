/*
 * Reads and writes tagged items through a PacketBuffer. Each item starts with a header whose top
 * three bits hold a tag. Its low five bits hold either a small value below 24, or a width code
 * from 24 to 27 that names 1, 2, 4 or 8 trailing bytes. dispatch picks a case from code + mask.
 * Its cases call one another: writers go through case 12 to build header and value, and readers go
 * through readLong (case 3) or readValue (case 8). The static counters cursor and step are shared
 * by every instance and rewritten on each path, but they only choose between branches, never the
 * value written or returned. A header that breaks the expected layout raises FrameException.
 */
package com.e.a.a.dispatch;

import com.e.c.crypto.PacketBuffer;
import java.io.Serializable;
import java.util.Objects;

/**
 * Every routine is static and takes its Dispatcher as objArr[0], so a call names its target
 * through the argument array rather than a receiver.
 */
public class Dispatcher {
    // Rolling counters advanced on every call; their parity drives the opaque branches below.
    public static int cursor = 0;
    public static int step = 1;
    /**
     * Every case hands this buffer to PacketBuffer.dispatchOp. Being final, a Dispatcher stays
     * bound to one buffer for its whole life.
     */
    public final PacketBuffer codec;

    /**
     * Creates a private buffer, so nothing is shared with other Dispatchers except the static
     * counters.
     */
    public Dispatcher() {
        this.codec = new PacketBuffer();
    }

    public Dispatcher(PacketBuffer packetBuffer) {
        // Rejects null at construction with a NullPointerException, so later dispatchOp calls
        // always receive a real codec.
        Objects.requireNonNull(packetBuffer);
        this.codec = packetBuffer;
    }

    /**
     * Expects [Dispatcher, Number] and writes the number under tag 5. intValue truncates to int
     * before widening to long, so values outside int range lose their upper bits.
     */
    public static void storeValue(Object[] objArr) {
        Object[] args = new Object[3];
        args[0] = (Dispatcher) objArr[0];
        int value = ((Number) objArr[1]).intValue();
        int c = cursor;
        int xor = c ^ 0x6d;
        int carry = -(-((c & 0x6d) << 1));
        // The xor and the shifted carry add up to c + 0x6d, so step becomes (cursor + 109) % 128.
        step = (((xor | carry) << 1) - (carry ^ xor)) % 128;
        args[1] = 5;
        args[2] = (long) value;
        // -1171035931 + 1171035943 = 12, so this reaches case 12 with tag 5 and the value.
        dispatch(args, -1171035931, 1171035943, 5);
        int s = step;
        int both = s & 0x17;
        int either = -(-(s ^ 0x17 | both));
        int next = (both & either) + (either | both);
        cursor = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * objArr[1] is a header already obtained by the caller. The method returns the inline value,
     * or -1 for widths above 27, or reads 1, 2, 4 or 8 bytes from the codec.
     */
    public static Long readValue(Object[] objArr) {
        Dispatcher dispatcher = (Dispatcher) objArr[0];
        int tag = ((Number) objArr[1]).intValue();
        int c = cursor;
        step = (-2 - ~((c ^ 0x7e) + ((c & 0x7e) << 1))) % 128;
        int width = tag & 0x1f;
        // Widths 0 to 23 are the value itself. For example, header 0x17 returns 23 with no further
        // read.
        if (width < 24) {
            int both = c & 3;
            int either = c ^ 3 | both;
            int next = ((both | either) << 1) - (both ^ either);
            step = next % 128;
            long l;
            if (next % 2 == 0) {
                l = width;
                int unused = 58 / 0;
            } else {
                l = width;
            }
            return l;
        }
        // Widths 28 to 31 return -1 without touching the codec, rather than throwing.
        if (width > 27) {
            int both = c & 0x2f;
            int diff = ~both & (c | 0x2f);
            int carry = both << 1;
            int next = (diff & carry) + (carry | diff);
            step = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return -1L;
        }
        Object[] args = new Object[2];
        args[0] = dispatcher.codec;
        // Shift has lower precedence than minus, so the amount is (width | -24) * 2 - (width ^
        // -24), which equals width - 24. Widths 24, 25, 26 and 27 therefore request 1, 2, 4 and 8
        // bytes.
        int size = 1 << ((width | 0xffffffe8) << 1) - (width ^ 0xffffffe8);
        args[1] = size;
        // The result of dispatchOp is cast to Long, so the codec must answer this call with a
        // Long.
        long value = ((Long) PacketBuffer.dispatchOp(args,
                7890433, -7890433, size)).longValue();
        int s = step;
        int both = s & 0x2b;
        int sum = (s ^ 0x2b | both) << 1;
        int diff = -((s | 0x2b) & ~both);
        // This closing update touches only cursor; the returned value is already fixed.
        cursor = ((sum ^ diff) + ((diff & sum) << 1)) % 128;
        return value;
    }

    // Routes to an operation selected from the three int arguments.
    public static Serializable dispatch(Object[] objArr, int code, int mask, int arg) {
        // These complements feed the switch expression below. That expression reduces to code +
        // mask, so arg never affects which case runs.
        int notCode = ~code;
        int notMask = ~mask;
        int notBoth = notCode | notMask;
        int notArg = ~arg;
        // Boxed constants reused as argument slots: 0 to 4 serve as tags, and 8 serves as a fixed
        // length.
        Integer eight = 8;
        Integer three = 3;
        Integer two = 2;
        Integer zero = 0;
        Integer four = 4;
        Serializable result = null;
        Integer one = 1;
        // For each bit, all eight combinations of the code, mask and arg bits weight to (code bit
        // + mask bit), so the selector is code + mask with int wraparound. Any sum outside 1 to 22
        // falls to default.
        switch ((~(code | (notMask | notArg)) | ~(notCode | arg)) * 765 + ((~notBoth | ~(notCode | notArg)) * 1530
                + ((~(mask | notCode | arg) | ~(notBoth | notArg) | ~(notMask | code | arg)) * 765 + (mask * -764 + code * -1529)))) {
            case 1:
                {
                    // Case 1 expects [Dispatcher, byte[]] and writes the whole array. Both parity
                    // branches build the same call.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    byte[] data = (byte[]) objArr[1];
                    int s = step;
                    int both = s & 0x1d;
                    int diff = (s | 0x1d) & ~both;
                    int carry = -(-(both << 1));
                    int next = (diff & carry) + (diff | carry);
                    cursor = next % 128;
                    if (next % 2 != 0) {
                        Object[] args = new Object[4];
                        args[0] = dispatcher;
                        int length = data.length;
                        args[1] = data;
                        args[2] = zero;
                        args[3] = length;
                        // 1099750571 - 1099750551 = 20, which is case 20 with offset 0 and the
                        // full length.
                        dispatch(args, 1099750571, -1099750551, 0);
                        break;
                    }
                    Object[] args = new Object[4];
                    args[0] = dispatcher;
                    int length = data.length;
                    args[1] = data;
                    args[2] = zero;
                    args[3] = length;
                    dispatch(args, 1099750571, -1099750551, 0);
                    break;
                }
            case 2:
                {
                    Object[] args = new Object[2];
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    // Case 2 passes the constant 255 to the codec through dispatchOp and returns
                    // null.
                    step = (cursor + 95) % 128;
                    args[0] = dispatcher.codec;
                    args[1] = 255;
                    PacketBuffer.dispatchOp(args, 1117947646, -1117947645, 255);
                    int next = step + 115;
                    cursor = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    break;
                }
            case 3:
                // Case 3 is readLong and expects [Dispatcher, tag].
                result = readLong(objArr);
                break;
            case 4:
                {
                    // Case 4 expects [Dispatcher, Number]. It writes a tag 2 header carrying 8,
                    // then passes the long to the codec. Case 16 reads this pair back and insists
                    // on the 8.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    long value = ((Number) objArr[1]).longValue();
                    // Opaque predicate over the identity hash; both branches do the same work.
                    int hash = System.identityHashCode(dispatcher);
                    int t7 = ~hash;
                    int t8 = ~t7 & 0x938778c0 | t7 & 0x6c78873f;
                    int t9 = 0x938778c0 & t7;
                    int t10 = -(-((~(t8 & t9 | t8 ^ t9) | 0x922fdc90) * -90));
                    int t11 = (0xc241ef32 & t10) - ~(t10 | 0xc241ef32) - 1;
                    int t12 = 0x938778c0 & hash;
                    int t13 = ~(t12 | ~t12 & (0x938778c0 | hash));
                    int t14 = t13 & 0x1802040;
                    int t15 = ~t14 & (t13 | 0x1802040);
                    int t16 = -(-((t15 & t14 | t15 ^ t14) * -45));
                    int t17 = t11 & t16;
                    int t18 = (t11 | t16) & ~t17;
                    int t19 = -(-(t17 << 1));
                    int t20 = (t18 ^ t19) + ((t18 & t19) << 1);
                    int t21 = 0x6dd0236f & hash;
                    int t22 = (0x6dd0236f | hash) & ~t21;
                    int t23 = ~(t22 & t21 | t22 ^ t21);
                    int t24 = ~t23 & 0x938778c0 | t23 & 0x6c78873f;
                    int t25 = t23 & 0x938778c0;
                    int t26 = t25 & t24 | t24 ^ t25;
                    int t27 = t7 & 0x922fdc90;
                    int t28 = (t7 | 0x922fdc90) & ~t27;
                    int t29 = ~(t27 & t28 | t28 ^ t27);
                    int t30 = (t26 & t29 | (~t29 & t26 | ~t26 & t29)) * 45;
                    int t31 = t20 & t30;
                    int t32 = (t20 ^ t30 | t31) << 1;
                    int t33 = -((t30 | t20) & ~t31);
                    int left = (t32 & t33) + (t33 | t32);
                    int hash2 = System.identityHashCode(dispatcher);
                    int t35 = ~(0xc58633ab ^ hash2 | 0xc58633ab & hash2);
                    int t36 = ~t35 & 0x2a588c10 | 0xd5a773ef & t35;
                    int t37 = t35 & 0x2a588c10;
                    int t38 = ~hash2;
                    int t39 = t38 ^ 0x6b588d1b;
                    int t40 = t38 & 0x6b588d1b;
                    int t41 = t39 & t40 | t39 ^ t40;
                    int t42 = t41 & 0xc58633ab | 0x3a79cc54 & ~t41;
                    int t43 = t41 & 0x3a79cc54;
                    int t44 = 1295639962 - ~((t37 & t36 | t36 ^ t37 | ~(t43 & t42 | t42 ^ t43)) * 886);
                    int t45 = (hash2 | t38) & t38;
                    int t46 = ~t45;
                    int t47 = ~(0xc58633ab & t45 | 0x3a79cc54 & t46 | t45 & 0x3a79cc54);
                    int t48 = 0x6b588d1b ^ t47;
                    int t49 = t47 & 0x6b588d1b;
                    int t50 = -(-((t49 & t48 | t48 ^ t49) * -1772));
                    int t51 = ~t50 & t44 | ~t44 & t50;
                    int t52 = -(-((t50 & t44) << 1));
                    int t53 = (t51 ^ t52) + ((t52 & t51) << 1);
                    int t54 = 0x94a772e4 & t45 | t46 & 0x6b588d1b;
                    int t55 = t45 & 0x6b588d1b;
                    int t56 = -~-(-(~(t55 & t54 | t54 ^ t55) * 886));
                    if (left <= (t53 & t56) + (t56 | t53) - 1) {
                        // Routed to case 12 with tag 2 and value 8. Since 8 < 23, the header packs
                        // inline as 64 | 8 = 72.
                        dispatch(new Object[]{dispatcher, two, 8L}, -1171035931, 1171035943, 2);
                        PacketBuffer.dispatchOp(new Object[]{dispatcher.codec, value, 61}, -160930881, 160930893, 61);
                    } else {
                        dispatch(new Object[]{dispatcher, two, 8L}, -1171035931, 1171035943, 2);
                        PacketBuffer.dispatchOp(new Object[]{dispatcher.codec, value, eight}, -160930881, 160930893, 8);
                    }
                    int s = step;
                    int both = s & 0x1b;
                    int sum = (s ^ 0x1b | both) << 1;
                    int diff = -((s | 0x1b) & ~both);
                    cursor = (((sum | diff) << 1) - (diff ^ sum)) % 128;
                    break;
                }
            case 5:
                {
                    // Case 5 reads through readLong (code + mask = 3) with tag 3 or 4, chosen by
                    // the parity of step + 21. The Long is truncated to int before being returned.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    int next = step + 21;
                    cursor = next % 128;
                    int size = (int) ((Long) (next % 2 != 0
                            ? dispatch(new Object[]{dispatcher, three}, -872803909, 872803912, 3)
                            : dispatch(new Object[]{dispatcher, four}, -872803909, 872803912, 4))).longValue();
                    int c = cursor;
                    int diff = c & ~0x3f | ~c & 0x3f;
                    int carry = (c & 0x3f) << 1;
                    step = ((diff & carry) + (carry | diff)) % 128;
                    result = size;
                    break;
                }
            case 6:
                {
                    Object[] args = new Object[2];
                    // Case 6 passes the constant 191 to the codec and returns null.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    int s = step;
                    int diff = s & ~0xf | ~s & 0xf;
                    int carry = -(-((s & 0xf) << 1));
                    cursor = ((diff ^ carry) + ((carry & diff) << 1)) % 128;
                    args[0] = dispatcher.codec;
                    args[1] = 191;
                    PacketBuffer.dispatchOp(args, 1117947646, -1117947645, 191);
                    int next = step + 18;
                    cursor = (~next + (next << 1)) % 128;
                    break;
                }
            case 7:
                // Case 7 is storeValue and expects [Dispatcher, Number].
                storeValue(objArr);
                break;
            case 8:
                // Case 8 is readValue, with objArr[1] holding a header.
                result = readValue(objArr);
                break;
            case 9:
                {
                    // Case 9 expects [Dispatcher, Boolean] and writes it under tag 7, as 21 for
                    // true and 20 for false. Case 18 reads it back.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    boolean flag = (Boolean) objArr[1];
                    int c = cursor;
                    int diff = c & ~0x33 | ~c & 0x33;
                    int carry = (c & 0x33) << 1;
                    int next = ((diff & carry) + (diff | carry)) % 128;
                    step = next;
                    long l;
                    if (flag) {
                        next += 71;
                        cursor = next % 128;
                        l = 21L;
                    } else {
                        int both = c & 0x5f;
                        int diff2 = (c | 0x5f) & ~both;
                        int carry2 = both << 1;
                        step = ((diff2 & carry2) + (carry2 | diff2)) % 128;
                        l = 20L;
                    }
                    // Both values are under 23, so case 12 packs them inline: 7 << 5 | 21 = 245
                    // for true, and 244 for false.
                    dispatch(new Object[]{dispatcher, 7, l}, -1171035931, 1171035943, 7);
                    int c2 = cursor;
                    int next2 = (c2 & 0x23) - ~-(-(c2 | 0x23)) - 1;
                    step = next2 % 128;
                    if (next2 % 2 == 0) {
                        throw null;
                    }
                    break;
                }
            case 10:
                {
                    // Case 10 expects [Dispatcher, byte[], length]. It writes a tag 2 header
                    // carrying length, then hands data from offset 0 for that length to the codec.
                    // length may be smaller than data.length.
                    Object[] args = new Object[4];
                    Object[] headerArgs = new Object[3];
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    headerArgs[0] = dispatcher;
                    headerArgs[1] = two;
                    byte[] data = (byte[]) objArr[1];
                    int length = ((Number) objArr[2]).intValue();
                    step = (cursor + 37) % 128;
                    headerArgs[2] = (long) length;
                    dispatch(headerArgs, -1171035931, 1171035943, 2);
                    args[0] = dispatcher.codec;
                    args[1] = data;
                    args[2] = zero;
                    args[3] = length;
                    PacketBuffer.dispatchOp(args, 1771245545, -1771245531, 0);
                    int s = step;
                    int next = ((s | 0xc) << 1) - (s ^ 0xc);
                    cursor = (~next + (next << 1)) % 128;
                    break;
                }
            case 11:
                {
                    // Case 11 reads a tag 2 length, then asks the codec for that many bytes as a
                    // byte[]. It mirrors case 10.
                    Object[] args = new Object[2];
                    Object[] sizeArgs = new Object[2];
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    sizeArgs[0] = dispatcher;
                    sizeArgs[1] = two;
                    int s = step;
                    // The value from Codec.context only seeds cursor; the read below does not
                    // depend on it.
                    cursor = Codec.context.onAuthenticationSucceeded((s | 0x5a) << 1, s ^ 0x5a, 1, 128);
                    // Goes to readLong expecting tag 2. A header with any other tag throws
                    // FrameException before any bytes are requested.
                    int size = (int) ((Long) dispatch(sizeArgs, -872803909, 872803912, 2)).longValue();
                    args[0] = dispatcher.codec;
                    args[1] = size;
                    result = (byte[]) PacketBuffer.dispatchOp(args, -1836152886, 1836152899, size);
                    int c = cursor;
                    int next = (c & 0x15) + (c | 0x15);
                    step = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    break;
                }
            case 12:
                {
                    // Case 12 is the core writer and expects [Dispatcher, tag, value]. The tag
                    // goes in the top three bits of the header. Values below 23 travel inside the
                    // header; larger ones get a width code plus trailing bytes.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    int tag = ((Number) objArr[1]).intValue();
                    long value = ((Number) objArr[2]).longValue();
                    int c = cursor;
                    int next = ((c | 0x31) << 1) - (c ^ 0x31);
                    step = next % 128;
                    int header;
                    narrow: {
                        if (next % 2 == 0) {
                            int diff = tag & 3 | ~tag & ~3;
                            int carry = (tag & ~3) << 1;
                            header = (diff & carry) + (diff | carry);
                            // The test is >= 23, so 23 itself takes the wide path and is written
                            // as width code 24 plus one byte.
                            if (value >= 23L) {
                                break narrow;
                            }
                        } else {
                            // Shifting by 5 puts the tag in bits 5 to 7; for example, tag 2 gives
                            // 64.
                            header = tag << 5;
                            if (value >= 23L) {
                                break narrow;
                            }
                        }
                        // Small values are packed into the header itself.
                        Object[] args = new Object[2];
                        args[0] = dispatcher.codec;
                        int small = (int) value;
                        // This is small | header. Since small < 23, it fits the five low bits. For
                        // example, tag 3 with value 10 gives 96 | 10 = 106.
                        int combined = small & header | header ^ small;
                        args[1] = combined;
                        PacketBuffer.dispatchOp(args, 1117947646, -1117947645, combined);
                        int next2 = cursor + 123;
                        step = next2 % 128;
                        if (next2 % 2 == 0) {
                            throw null;
                        }
                        break;
                    }
                    c += 63;
                    step = c % 128;
                    // Find the smallest width that holds the value.
                    int shift = 3;
                    while (shift > 0) {
                        int s = step;
                        int c2 = Codec.context.foldCounter(s & 0x44, s | 0x44, -1, 128);
                        cursor = c2;
                        int low = shift & 2;
                        int high = shift ^ 2 | low;
                        // low + high equals shift + 2, so the mask keeps bits at or above 32, 16
                        // or 8 for shift 3, 2 or 1. The loop stops while the next smaller width
                        // would still lose bits. For 300, shift 3 and 2 pass, 300 >= 256 stops at
                        // shift 1, and 2 bytes are used.
                        if ((-(1L << (1 << low + high)) & value) != 0L) {
                            break;
                        }
                        int sum = ((c2 | 5) << 1) - ~-(~c2 & 5 | c2 & ~5) - 1;
                        int s2 = sum % 128;
                        step = s2;
                        if (sum % 2 == 0) {
                            int h = -(-high);
                            // low + high - 3 is (shift + 2) - 3, so this branch decrements shift.
                            shift = (low & h) + (h | low) - 3;
                        } else {
                            int both = shift & 0x37;
                            int either = shift ^ 0x37 | both;
                            // (shift & 0x37) + (shift | 0x37) is shift + 55, and minus 56 gives
                            // shift - 1. Both branches therefore step the same way.
                            shift = (both ^ either) + ((either & both) << 1) - 56;
                        }
                        cursor = (((s2 | 0x3f) << 1) - (s2 ^ 0x3f)) % 128;
                    }
                    Object[] args = new Object[2];
                    args[0] = dispatcher.codec;
                    // For tags 0 to 7 and shift 0 to 3, this chain through t49 reduces to 24 +
                    // shift. combined is then header | width code; for tag 2 with value 300, that
                    // is 64 | 25 = 89.
                    int t11 = -~(shift * -69);
                    int t12 = (0x6a8 & t11) + (t11 | 0x6a8) - 1;
                    int t13 = ~0x18 & shift;
                    int t14 = ~t13 & (0xffffffe7 | shift);
                    int t15 = ~shift;
                    int t16 = t14 & t13 | t14 ^ t13;
                    int t17 = ~t16;
                    int t18 = (t16 | t17) & t17;
                    int t19 = shift & tag;
                    int t20 = ~t19 & (shift | tag);
                    int t21 = ~(t20 ^ t19 | t19 & t20);
                    int t22 = -(-((t18 & t21 | t18 ^ t21) * -140));
                    int t23 = ~t22 & t12 | ~t12 & t22;
                    int t24 = -(-((t22 & t12) << 1));
                    int t25 = (t23 & t24) + (t24 | t23);
                    int t26 = shift & 0x18;
                    int t27 = ~t26 & (shift | 0x18);
                    int t28 = t26 & t27 | t27 ^ t26;
                    int t29 = t28 & tag;
                    int t30 = (t28 | tag) & ~t29;
                    int t31 = ~(t30 & t29 | t30 ^ t29) * 70;
                    int t32 = t25 & t31;
                    int t33 = -(-(t31 ^ t25 | t32));
                    int t34 = (t32 ^ t33) + ((t33 & t32) << 1);
                    int t35 = (t15 | shift) & t15;
                    int t36 = t35 & 0x18 | t35 ^ 0x18;
                    int t37 = ~t36;
                    int t38 = ~(0xffffffe7 ^ shift | t13) | (t36 | t37) & t37;
                    int t39 = tag ^ 0x18;
                    int t40 = tag & 0x18;
                    int t41 = t40 & t39 | t39 ^ t40;
                    int t42 = ~t41;
                    int t43 = (t41 | t42) & t42;
                    int t44 = ~t43 & t38 | ~t38 & t43;
                    int t45 = t43 & t38;
                    int t46 = (t45 & t44 | t44 ^ t45) * 70;
                    int t47 = t34 & t46;
                    int t48 = t46 ^ t34 | t47;
                    int t49 = ((t47 | t48) << 1) - (t48 ^ t47);
                    int combined = header ^ t49 | header & t49;
                    args[1] = combined;
                    PacketBuffer.dispatchOp(args, 1117947646, -1117947645, combined);
                    Object[] writeArgs = new Object[3];
                    // Any negative long has its top bits set, so it keeps shift 3 and is passed as
                    // 8 bytes.
                    int width = 1 << shift;
                    Long boxedValue = value;
                    Integer boxedWidth = width;
                    writeArgs[0] = dispatcher.codec;
                    writeArgs[1] = boxedValue;
                    writeArgs[2] = boxedWidth;
                    PacketBuffer.dispatchOp(writeArgs, -160930881, 160930893, width);
                    int c3 = cursor;
                    int xor = c3 ^ 0x49;
                    int carry = (c3 & 0x49) << 1;
                    int end = (xor ^ carry) + ((carry & xor) << 1);
                    step = end % 128;
                    if (end % 2 == 0) {
                        throw null;
                    }
                    break;
                }
            case 13:
                {
                    // Case 13 asks the codec, through its own selector, for an int. If that int
                    // matches the branch's constant, it makes a second dispatchOp call with 1 and
                    // returns TRUE. Otherwise it returns FALSE without the second call.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    int s = step;
                    int next = (s & ~0x39 | ~s & 0x39) - ~-(-((s & 0x39) << 1)) - 1;
                    cursor = next % 128;
                    if (next % 2 != 0) {
                        Object[] args = new Object[1];
                        if (((Integer) PacketBuffer.dispatchOp(args,
                                -478169065, 478169073,
                                System.identityHashCode(args[0] = dispatcher.codec)))
                                .intValue() == 4815) {
                            PacketBuffer.dispatchOp(new Object[]{dispatcher.codec,
                                    one}, -1006039500, 1006039511, 1);
                            cursor = (step + 27) % 128;
                            result = Boolean.TRUE;
                            break;
                        }
                    } else {
                        Object[] args = new Object[1];
                        if (((Integer) PacketBuffer.dispatchOp(args,
                                -478169065, 478169073,
                                System.identityHashCode(args[0] = dispatcher.codec)))
                                .intValue() == 255) {
                            PacketBuffer.dispatchOp(new Object[]{dispatcher.codec,
                                    one}, -1006039500, 1006039511, 1);
                            cursor = (step + 27) % 128;
                            result = Boolean.TRUE;
                            break;
                        }
                    }
                    int s2 = step;
                    int sum = (s2 ^ 0x71 | s2 & 0x71) << 1;
                    int diff = -(~s2 & 0x71 | s2 & ~0x71);
                    int c = (((sum | diff) << 1) - (diff ^ sum)) % 128;
                    cursor = c;
                    int both = c & 0x6f;
                    int either = -(-(c ^ 0x6f | both));
                    step = ((both & either) + (both | either)) % 128;
                    result = Boolean.FALSE;
                    break;
                }
            case 14:
                {
                    // Case 14 writes a signed long. Non-negative values go under tag 0 unchanged;
                    // negative values go under tag 1 as ~value, so -5 is stored as 4.
                    // ~Long.MIN_VALUE is Long.MAX_VALUE, so no input overflows.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    long value = ((Number) objArr[1]).longValue();
                    int c = cursor;
                    int next = (c & ~0x6d | ~c & 0x6d) - ~((c & 0x6d) << 1) - 1;
                    step = next % 128;
                    // Both arms of the conditional test value < 0, so parity has no effect on
                    // which path runs.
                    if (next % 2 == 0 ? value < 0L : value < 0L) {
                        // Negative values are written as their complement.
                        step = Codec.context.wrapCounter(c ^ 0x14, (c & 0x14) << 1, 1, 128);
                        dispatch(new Object[]{dispatcher, one, ~value}, -1171035931, 1171035943, 1);
                        int s = step;
                        int n = ((s | 0x3d) << 1) - (s ^ 0x3d);
                        cursor = n % 128;
                        if (n % 2 != 0) {
                            throw null;
                        }
                        break;
                    }
                    dispatch(new Object[]{dispatcher, zero, value}, -1171035931, 1171035943, 0);
                    int s = step;
                    int both = s & 0x23;
                    int sum = (s ^ 0x23 | both) << 1;
                    int diff = -((s | 0x23) & ~both);
                    int n = (sum & diff) + (diff | sum);
                    cursor = n % 128;
                    if (n % 2 != 0) {
                        throw null;
                    }
                    break;
                }
            case 15:
                {
                    // Case 15 expects [Dispatcher, byte[]] and routes to case 10 (code + mask =
                    // 10) with the array's full length.
                    Object[] args = new Object[3];
                    args[0] = (Dispatcher) objArr[0];
                    byte[] data = (byte[]) objArr[1];
                    int c = cursor;
                    step = ((c & 0x59) + (c | 0x59)) % 128;
                    int length = data.length;
                    args[1] = data;
                    args[2] = length;
                    dispatch(args, -124435661, 124435671, length);
                    int next = cursor + 42;
                    step = (~next + (next << 1)) % 128;
                    break;
                }
            case 16:
                {
                    Object[] args = new Object[2];
                    // Case 16 reads a tag 2 length through readLong and requires exactly 8,
                    // throwing FrameException otherwise. It then fetches an 8-byte Long from the
                    // codec and returns it.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    args[0] = dispatcher;
                    args[1] = two;
                    int c = cursor;
                    int xor = c ^ 0x7d;
                    step = (((c & 0x7d | xor) << 1) - xor) % 128;
                    if (8 != (int) ((Long) dispatch(args, -872803909, 872803912, 2)).longValue()) {
                        throw new FrameException();
                    }
                    long value = ((Long) PacketBuffer.dispatchOp(new Object[]{dispatcher.codec,
                            eight}, 7890433, -7890433, 8)).longValue();
                    int c2 = cursor;
                    int sum = (c2 ^ 0x7b | c2 & 0x7b) << 1;
                    int diff = -(~c2 & 0x7b | c2 & ~0x7b);
                    step = ((sum & diff) + (diff | sum)) % 128;
                    result = value;
                    break;
                }
            case 17:
                {
                    Object[] args = new Object[2];
                    // Case 17 passes the constant 159 to the codec and returns null.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    int s = step;
                    cursor = Codec.context.onAuthenticationSucceeded(s & 1, ~-(-(s | 1)), 1, 128);
                    args[0] = dispatcher.codec;
                    args[1] = 159;
                    PacketBuffer.dispatchOp(args, 1117947646, -1117947645, 159);
                    int next = step + 45;
                    cursor = next % 128;
                    if (next % 2 != 0) {
                        int unused = 97 / 0;
                    }
                    break;
                }
            case 18:
                {
                    // Case 18 reads a header from the codec and decodes a boolean. A low-five-bit
                    // value of 21 gives TRUE and 20 gives FALSE; any other value, or a failed tag
                    // check, throws FrameException.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    int next = cursor + 19;
                    step = next % 128;
                    check: {
                        int header;
                        if (next % 2 == 0) {
                            Object[] args = new Object[1];
                            header = ((Integer) PacketBuffer.dispatchOp(args,
                                    487004211, -487004204,
                                    System.identityHashCode(args[0] = dispatcher.codec)))
                                    .intValue();
                            if (header >>> 4 != 61) {
                                break check;
                            }
                        } else {
                            Object[] args = new Object[1];
                            header = ((Integer) PacketBuffer.dispatchOp(args,
                                    487004211, -487004204,
                                    System.identityHashCode(args[0] = dispatcher.codec)))
                                    .intValue();
                            if (header >> 5 != 7) {
                                break check;
                            }
                        }
                        // Only the low five bits are judged once the tag test has passed.
                        int width = header & 0x1f;
                        if (width != 20) {
                            if (width != 21) {
                                throw new FrameException();
                            }
                            int c = cursor;
                            int both = c & 0x29;
                            int either = -(-(c ^ 0x29 | both));
                            step = ((both ^ either) + ((either & both) << 1)) % 128;
                            result = Boolean.TRUE;
                            break;
                        }
                        int c = cursor;
                        int n = ((c | 0x65) << 1) - (c ^ 0x65);
                        step = n % 128;
                        if (n % 2 == 0) {
                            int unused = 4 / 0;
                            result = Boolean.FALSE;
                            break;
                        }
                        result = Boolean.FALSE;
                        break;
                    }
                    throw new FrameException();
                }
            case 19:
                {
                    // Case 19 expects [Dispatcher, Number]. It writes the int-truncated value
                    // under tag 4 through case 12.
                    Object[] args = new Object[3];
                    args[0] = (Dispatcher) objArr[0];
                    args[1] = four;
                    int value = ((Number) objArr[1]).intValue();
                    int c = cursor;
                    int both = c & 0x6f;
                    int diff = (c | 0x6f) & ~both;
                    int carry = both << 1;
                    step = ((diff ^ carry) + ((diff & carry) << 1)) % 128;
                    args[2] = (long) value;
                    dispatch(args, -1171035931, 1171035943, 4);
                    int c2 = cursor;
                    int n = (c2 ^ 0x3b) + ((c2 & 0x3b) << 1);
                    step = n % 128;
                    if (n % 2 == 0) {
                        int unused = 90 / 0;
                    }
                    break;
                }
            case 20:
                {
                    // Case 20 expects [Dispatcher, byte[], offset, length]. It writes a length
                    // header under tag 2 or 3, depending on parity, then passes the slice to the
                    // codec with offset as the selector argument.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    byte[] data = (byte[]) objArr[1];
                    int offset = ((Number) objArr[2]).intValue();
                    int length = ((Number) objArr[3]).intValue();
                    int c = cursor;
                    int both = c & 0x4b;
                    int either = c | 0x4b;
                    int n = (both & either) + (either | both);
                    step = n % 128;
                    if (n % 2 == 0) {
                        dispatch(new Object[]{dispatcher, two, (long) length}, -1171035931, 1171035943, 2);
                        PacketBuffer.dispatchOp(new Object[]{dispatcher.codec,
                                data, offset, length}, 1771245545, -1771245531, offset);
                        break;
                    }
                    dispatch(new Object[]{dispatcher, three, (long) length}, -1171035931, 1171035943, 3);
                    PacketBuffer.dispatchOp(new Object[]{dispatcher.codec,
                            data, offset, length}, 1771245545, -1771245531, offset);
                    break;
                }
            case 21:
                {
                    // Case 21 reads a tag 3 length through readLong, then requests that many bytes
                    // as a byte[], in the same pattern as case 11.
                    Object[] args = new Object[2];
                    Object[] sizeArgs = new Object[2];
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    sizeArgs[0] = dispatcher;
                    sizeArgs[1] = three;
                    int s = step;
                    cursor = Codec.context.onAuthenticationSucceeded(s & 0x55, ~-(-(s | 0x55)), 1, 128);
                    int size = (int) ((Long) dispatch(sizeArgs, -872803909, 872803912, 3)).longValue();
                    args[0] = dispatcher.codec;
                    args[1] = size;
                    result = (byte[]) PacketBuffer.dispatchOp(args, -1836152886, 1836152899, size);
                    int c = cursor;
                    int diff = c & ~0x3d | ~c & 0x3d;
                    int carry = -(-((c & 0x3d) << 1));
                    int n = (diff & carry) + (carry | diff);
                    step = n % 128;
                    if (n % 2 == 0) {
                        int unused = 45 / 0;
                    }
                    break;
                }
            case 22:
                {
                    // Case 22 reads a tag 5 item, the counterpart of storeValue, and truncates it
                    // to int.
                    Object[] args = new Object[2];
                    args[0] = (Dispatcher) objArr[0];
                    int c = cursor;
                    step = (((c | 0x3d) << 1) - (0x3d ^ c)) % 128;
                    args[1] = 5;
                    int size = (int) ((Long) dispatch(args, -872803909, 872803912, 5)).longValue();
                    int c2 = cursor;
                    int xor = c2 ^ 0x2f;
                    int sum = (c2 & 0x2f | xor) << 1;
                    int neg = -xor;
                    step = ((sum ^ neg) + ((sum & neg) << 1)) % 128;
                    result = size;
                    break;
                }
            default:
                {
                    // The default case decodes the signed form written by case 14. Tag 0 returns
                    // the value as is, tag 1 returns its bitwise complement, and any other tag
                    // throws FrameException. Every unmatched code + mask also lands here and
                    // consumes a header from the codec.
                    Dispatcher dispatcher = (Dispatcher) objArr[0];
                    int s = step;
                    int both = s & 0x59;
                    int sum = (s ^ 0x59 | both) << 1;
                    int diff = -((s | 0x59) & ~both);
                    int n = (sum ^ diff) + ((diff & sum) << 1);
                    cursor = n % 128;
                    long l;
                    decoded: {
                        int header;
                        direct: {
                            rejected: {
                                if (n % 2 != 0) {
                                    Object[] args = new Object[1];
                                    header = ((Integer) PacketBuffer.dispatchOp(args,
                                            487004211, -487004204,
                                            System.identityHashCode(args[0] = dispatcher.codec)))
                                            .intValue();
                                    int kind = header - 3;
                                    if (kind == 0) {
                                        break direct;
                                    }
                                    if (kind != 1) {
                                        break rejected;
                                    }
                                } else {
                                    Object[] args = new Object[1];
                                    header = ((Integer) PacketBuffer.dispatchOp(args,
                                            487004211, -487004204,
                                            System.identityHashCode(args[0] = dispatcher.codec)))
                                            .intValue();
                                    // header >> 5 is the tag: 0 leads to direct, 1 falls through
                                    // to the complement read.
                                    int kind = header >> 5;
                                    if (kind == 0) {
                                        break direct;
                                    }
                                    if (kind != 1) {
                                        break rejected;
                                    }
                                }
                                // code + mask = 8 gives readValue. The complement undoes case 14,
                                // so a stored 4 returns -5. A width of 28 to 31 makes readValue
                                // return -1, which the complement turns into 0.
                                l = ~((Long) dispatch(new Object[]{dispatcher,
                                        header}, 1010070461, -1010070453, header)).longValue();
                                int c = step;
                                int both2 = c & 0x71;
                                int either = c ^ 0x71 | both2;
                                int n2 = (both2 & either) + (either | both2);
                                cursor = n2 % 128;
                                if (n2 % 2 != 0) {
                                    throw null;
                                }
                                break decoded;
                            }
                            throw new FrameException();
                        }
                        // Tag 0 path: readValue's result is returned unchanged.
                        l = ((Long) dispatch(new Object[]{dispatcher,
                                header}, 1010070461, -1010070453, header)).longValue();
                        int c = step;
                        int merged = c | 0x45;
                        cursor = ((merged << 1) - (~(c & 0x45) & merged)) % 128;
                    }
                    result = l;
                    break;
                }
        }
        // The write cases leave result null; the read cases return a Long, Integer, Boolean or
        // byte[].
        return result;
    }

    /**
     * Expects [Dispatcher, expected tag]. It reads one header from the codec, enforces the tag,
     * then applies the same width rules as readValue.
     */
    public static Long readLong(Object[] objArr) {
        Object[] args = new Object[1];
        Dispatcher dispatcher = (Dispatcher) objArr[0];
        int expected = ((Number) objArr[1]).intValue();
        step = (cursor + 125) % 128;
        int header = ((Integer) PacketBuffer.dispatchOp(args,
                487004211, -487004204,
                System.identityHashCode(args[0] = dispatcher.codec)))
                .intValue();
        // A tag mismatch throws before the width is examined. Header 89 passes for an expected tag
        // of 2, since 89 >> 5 = 2.
        if (header >> 5 != expected) {
            throw new FrameException();
        }
        int width = header & 0x1f;
        // Widths under 24 are returned as the value with no further read.
        if (width < 24) {
            int s = step;
            long l = width;
            int both = s & 0x1f;
            int either = s | 0x1f;
            int next = (both ^ either) + ((both & either) << 1);
            cursor = next % 128;
            if (next % 2 != 0) {
                int unused = 71 / 0;
                return l;
            }
            return l;
        }
        // Widths 28 to 31 return -1 without reading more.
        if (width > 27) {
            int c = cursor;
            int counter = Codec.context.mixCounter((c | 0x66) << 1, c ^ 0x66, -1, 128);
            step = counter;
            int both = counter & 0x63;
            int either = -(-(counter | 0x63));
            int next = ((both | either) << 1) - (either ^ both);
            cursor = next % 128;
            if (next % 2 != 0) {
                int unused = 31 / 0;
                return -1L;
            }
            return -1L;
        }
        Object[] args2 = new Object[2];
        int sum = (width ^ 0xffffffe8 | header & 8) << 1;
        int diff = -(~width & ~0x17 | header & 0x17);
        // The header masks only touch bits that equal width's own, so sum + diff reduces to width
        // - 24. Width 26 therefore requests 1 << 2 = 4 bytes.
        int size = 1 << (sum & diff) + (diff | sum);
        Integer boxedSize = size;
        args2[0] = dispatcher.codec;
        args2[1] = boxedSize;
        // The codec's answer must be a Long; intValue is never applied, so all 64 bits survive.
        long value = ((Long) PacketBuffer.dispatchOp(args2,
                7890433, -7890433, size)).longValue();
        int s = step;
        int both = s & 0x45;
        int diff2 = (s | 0x45) & ~both;
        int carry = -(-(both << 1));
        int next = (diff2 & carry) + (diff2 | carry);
        cursor = next % 128;
        if (next % 2 != 0) {
            int unused = 56 / 0;
            return value;
        }
        return value;
    }
}
