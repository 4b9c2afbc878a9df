package com.valvirix.codec;

import counter.CounterMath;

import com.e.a.a.dispatch.ByteSlice;
import com.e.a.a.dispatch.CodeTable;
import com.e.c.crypto.ByteCodec;

import java.util.Objects;

// 读取报文头字节并按类型解析；step / state 计数只参与控制流混淆。
public final class PayloadDecoder {
    public static int step = 1;
    /**
     * builder is decoded once at class load. The selector-1 branch compares against it.
     */
    public static final ByteSlice builder = (ByteSlice) CodeTable.decodeValue(new Object[]{-1089128888},
            1745517819, -1745517818, -1089128888);
    public static int state = (PayloadDecoder.step
            + 15) % 128;

    /**
     * The selector is computed from callSite, shift and opcode. Selector 1 compares a slice with
     * builder, 2 reads byte 4, 3 reads through ByteCodec, 4 builds a slice, and any other value
     * classifies by byte 1.
     */
    public static Comparable decodeValue(final Object[] args,
            final int callSite, final int shift, final int opcode) {
        int notSite = ~callSite;
        int notShift = ~shift;
        int both = ~(notSite | notShift);
        int selector = both * 576
                + ((~(callSite | (~opcode | notShift)) | ~(shift | notSite)) * 576 + ((~(notShift | opcode) | both) * 576 + (shift * -575 + callSite * -575)));
        Comparable comparable;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    ByteSlice slice = null;
                    if (selector != 4) {
                        // 按第 2 个字节区分报文类型
                        comparable = 0;
                        byte[] data = (byte[]) args[0];
                        int current = state;
                        int common = current & 0x63;
                        int sum = common + (current ^ 0x63 | common);
                        int next = sum % 128;
                        step = next;
                        if (sum % 2 == 0) {
                            throw null;
                        }
                        // Data that is null or shorter than 4 bytes keeps the default of 0 and
                        // never throws on indexing.
                        if (data != null && data.length >= 4) {
                            // The mask makes the byte unsigned. Kinds 164, 168, 174 and 178 map to
                            // 1, 2, 4 and 3; every other kind gives 0.
                            int kind = data[1] & 0xff;
                            if (kind != 164) {
                                if (kind != 168) {
                                    if (kind != 174) {
                                        if (kind != 178) {
                                            int sum2 = next + 5;
                                            state = sum2
                                                    % 128;
                                            if (sum2 % 2 != 0) {
                                                // An unknown kind throws NullPointerException when
                                                // the counter sum is odd, so 0 is returned only on
                                                // even sums.
                                                throw null;
                                            }
                                        } else {
                                            int either = current | 0x15;
                                            int doubled = either << 1;
                                            int negated = -(either & ~(current & 0x15));
                                            int sum2 = (doubled & negated) + (negated | doubled);
                                            step = sum2
                                                    % 128;
                                            if (sum2 % 2 == 0) {
                                                throw null;
                                            }
                                            comparable = 3;
                                        }
                                    } else {
                                        next += 53;
                                        state = next
                                                % 128;
                                        if (next % 2 != 0) {
                                            int trap = 83 / 0;
                                        }
                                        comparable = 4;
                                    }
                                } else {
                                    int common2 = next & 0x77;
                                    int sum2 = (~common2 & (next | 0x77)) + (common2 << 1);
                                    state = sum2
                                            % 128;
                                    if (sum2 % 2 != 0) {
                                        int trap = 87 / 0;
                                    }
                                    comparable = 2;
                                }
                            } else {
                                int common2 = current & 0x71;
                                int sum2 = common2 - ~-(-(current ^ 0x71 | common2)) - 1;
                                step = sum2
                                        % 128;
                                if (sum2 % 2 == 0) {
                                    // This throws ArithmeticException on even sums, so the
                                    // assignment of 1 on that path is never reached.
                                    int trap = 47 / 0;
                                    comparable = 1;
                                } else {
                                    comparable = 1;
                                }
                            }
                        } else {
                            int common2 = next & 0x61;
                            int rest = ~common2 & (next | 0x61);
                            int carry = -(-(common2 << 1));
                            state = ((rest
                                    & carry) + (carry | rest)) % 128;
                        }
                    } else {
                        byte[] data = (byte[]) args[0];
                        int current = step;
                        int common = current & 0x41;
                        int doubled = (current ^ 0x41 | common) << 1;
                        int negated = -((current | 0x41) & ~common);
                        int sum = (doubled & negated) + (negated | doubled);
                        int next = sum % 128;
                        state = next;
                        done: {
                            invalid: {
                                if (sum % 2 != 0) {
                                    int trap = 17 / 0;
                                    if (data == null) {
                                        break invalid;
                                    }
                                } else if (data == null) {
                                    break invalid;
                                }
                                int common2 = next & 0x65;
                                int doubled2 = (next ^ 0x65 | common2) << 1;
                                int negated2 = -(~common2 & (next | 0x65));
                                int sum2 = (doubled2 ^ negated2) + ((doubled2 & negated2) << 1);
                                step = sum2
                                        % 128;
                                int parity = sum2 % 2;
                                int length = data.length;
                                // data[1] == -92 is the signed-byte form of 164, the same kind
                                // that the classifier maps to 1. The minimum length required
                                // depends on counter parity.
                                if ((parity == 0 ? length > 3 : length > 5) && data[1] == -92) {
                                    // The slice starts at offset 5. Its second integer comes from
                                    // a recursive call, which passes the clock as the opcode
                                    // argument.
                                    slice = new ByteSlice(data, 5,
                                            ((Integer) decodeValue(new Object[]{data},
                                            -325164512, 325164514, (int) System.currentTimeMillis())).intValue());
                                    int counter = step;
                                    int sum3 = ((counter | 0x32) << 1) - (counter ^ 0x32) - 1;
                                    state = sum3
                                            % 128;
                                    if (sum3 % 2 != 0) {
                                        // This throws NullPointerException on an odd sum even
                                        // though a slice was built.
                                        throw null;
                                    }
                                    break done;
                                }
                            }
                            int sum3 = step
                                    + 59;
                            state = sum3
                                    % 128;
                            if (sum3 % 2 != 0) {
                                throw null;
                            }
                        }
                        // The result stays null when data is null, too short, or of another kind
                        // and no trap fired.
                        comparable = slice;
                    }
                } else {
                    Object[] codecArgs = new Object[3];
                    codecArgs[0] = (byte[]) args[0];
                    int current = step;
                    int common = current & 0x6b;
                    int either = -(-(current ^ 0x6b | common));
                    state = (((common
                            | either) << 1) - (either ^ common)) % 128;
                    codecArgs[1] = 2;
                    codecArgs[2] = 2;
                    // The call passes the array with the pair (2, 2). The codec's return value is
                    // expected to be an Integer.
                    int value = ((Integer) ByteCodec.dispatch(codecArgs,
                            -2077011104, 2077011128, 2)).intValue();
                    int counter = state;
                    step = CounterMath.subMod(counter
                            ^ 0x11, ~((0x11 & counter) << 1), 1, 128);
                    comparable = value;
                }
            } else {
                byte[] data = (byte[]) args[0];
                int current = state;
                int sum = (current & ~0xb | ~current & 0xb) + ((current & 0xb) << 1);
                int next = sum % 128;
                step = next;
                // On even sums the mask 0x2ee9 keeps the sign-extended bits. The result can then
                // differ from the unsigned value that data[4] & 0xff gives on odd sums.
                int value = sum % 2 == 0 ? data[4] & 0x2ee9 : data[4] & 0xff;
                state = CounterMath.subMod((next
                        | 0x5e) << 1, next ^ 0x5e, 1, 128);
                comparable = value;
            }
        } else {
            ByteSlice slice = (ByteSlice) args[0];
            int current = step;
            int sum = (current & 0x11) + (current | 0x11);
            state = sum
                    % 128;
            int parity = sum % 2;
            // Objects.equals returns true when both builder and the slice are null, and false when
            // only one of them is null.
            boolean equals = Objects.equals(builder,
                    slice);
            if (parity != 0) {
                // This throws ArithmeticException on an odd sum before the comparison result is
                // returned.
                int trap = 82 / 0;
            }
            comparable = equals;
        }
        return comparable;
    }
}
