/*
 * Reads and writes numeric values in a byte payload at positions taken from two parallel int
 * tables, dispatching on a number folded from id, flag and page. Cases 1 and 2 read through
 * ByteCodec.process, and case 2 also passes the read value to ValueCodec.convert. Case 3 sums the
 * last entries of both tables. Case 4 and every other number write a value back and return null.
 * Each call updates the static seed and state counters, which all instances share. In cases 1 and
 * 4, the parity of the new state chooses how the start position is computed.
 */
package app.codec;

import com.e.c.crypto.ByteCodec;
import com.e.c.crypto.LongDecoder;
import com.valvirix.codec.ValueCodec;

import counter.CounterMath;

import java.io.Serializable;

public final class PayloadDecoder {

    /**
     * Starts at 0. After cases 1 and 4 store it, its parity picks the start arithmetic. After the
     * default case stores it, an odd value throws.
     */
    public static int state;
    public static int seed;
    static {
        seed = 1;
        state = 0;
    }

    /**
     * Indexed in step with secondTable. Entry i gives the base for the start position, and
     * secondTable[i] gives the width passed to ByteCodec.process.
     */
    public final int[] firstTable;
    public final int[] secondTable;

    public PayloadDecoder(int[] firstTable, int[] secondTable) {
        this.firstTable = firstTable;
        this.secondTable = secondTable;
    }

    public static Number decodeValue(Object[] args, int id, int flag, int page) {
        int notId = ~id;
        int notFlag = ~flag;
        // The three selector arguments are folded into the number of the operation to run.
        int branch = notId * 490 + ((~(id | notFlag) | ~(notFlag | page)) * 490 + ((notId | notFlag | ~page) * -490 + (flag * -489 + id * 491)));
        Number number;
        switch (branch) {
            // Reads a value. The args are the decoder, the payload, a number combined with the
            // offset, and a table index. It returns the Long from ByteCodec.process as a long.
            case 1: {
                PayloadDecoder decoder = (PayloadDecoder) args[0];
                byte[] payload = (byte[]) args[1];
                int mixed = ((Number) args[2]).intValue();
                int index = ((Number) args[3]).intValue();
                int current = seed;
                int diff = current ^ 0x7b;
                // This equals seed plus 123. A seed of 1 gives 124, which is even, so the addition
                // branch runs.
                int next = ((current & 0x7b | diff) << 1) - diff;
                state = next % 128;
                Serializable result;
                if (next % 2 != 0) {
                    Object[] codecArgs = new Object[3];
                    codecArgs[0] = payload;
                    int offset = decoder.firstTable[index];
                    int width = decoder.secondTable[index];
                    // On this path, start is mixed times offset, so 3 and 10 give 30.
                    int start = mixed * offset;
                    codecArgs[1] = start;
                    codecArgs[2] = width;
                    result = ByteCodec.process(codecArgs, -820224221, 820224237, start);
                } else {
                    Object[] codecArgs = new Object[3];
                    codecArgs[0] = payload;
                    int offset = decoder.firstTable[index];
                    int width = decoder.secondTable[index];
                    int negated = -(-offset);
                    int both = mixed & negated;
                    int carry = (mixed ^ negated | both) << 1;
                    int rest = -((negated | mixed) & ~both);
                    // Twice (mixed | offset) minus their XOR is mixed + offset, so 3 and 10 give
                    // 13.
                    int start = (carry ^ rest) + ((rest & carry) << 1);
                    codecArgs[1] = start;
                    codecArgs[2] = width;
                    result = ByteCodec.process(codecArgs, -820224221, 820224237, start);
                }
                number = ((Long) result).longValue();
                break;
            }
            case 2: {
                Object[] valueArgs = new Object[1];
                Object[] codecArgs = new Object[3];
                PayloadDecoder decoder = (PayloadDecoder) args[0];
                codecArgs[0] = (byte[]) args[1];
                int index = ((Number) args[2]).intValue();
                int current = state;
                seed = CounterMath.sumMod(current ^ 0x7a, (current & 0x7a) << 1, -1, 128);
                int offset = decoder.firstTable[index];
                int width = decoder.secondTable[index];
                int carry = (offset ^ 5 | offset & 5) << 1;
                int rest = -(~offset & 5 | offset & ~5);
                // The OR/XOR identity again gives offset + 5, so an offset of 10 gives 15.
                int start = (carry ^ rest) + ((carry & rest) << 1);
                codecArgs[1] = start;
                codecArgs[2] = width;
                valueArgs[0] = ((Long) ByteCodec.process(codecArgs, -820224221, 820224237, start)).longValue();
                long value = ((Long) ValueCodec.convert(valueArgs, 1264259646, -1264259643, (int) System.currentTimeMillis())).longValue();
                int updated = seed;
                state = CounterMath.differenceMod((updated | 0x1c) << 1, updated ^ 0x1c, 1, 128);
                number = value;
                break;
            }
            case 3: {
                PayloadDecoder decoder = (PayloadDecoder) args[0];
                int current = state;
                int shared = current & 0x4d;
                int combined = -(-(current | 0x4d));
                // Seed becomes state plus 77, modulo 128.
                seed = ((shared & combined) + (combined | shared)) % 128;
                int[] widths = decoder.secondTable;
                int length = widths.length;
                int minusOne = -(-(~length | length));
                // index of the last table entry
                int last = (length & minusOne) + (length | minusOne);
                // A secondTable of length 0 makes last -1, and this read throws
                // ArrayIndexOutOfBoundsException. firstTable must be at least as long as
                // secondTable.
                int offset = decoder.firstTable[last];
                int iv = widths[last];
                // The identity hash only enters terms that cancel out in the chain below.
                int roundKey = System.identityHashCode(decoder);
                int linear = offset * 111 + iv * -109;
                int notIv = ~iv;
                int offsetOrKey = offset | roundKey;
                int notOffsetOrKey = ~offsetOrKey;
                int maskA = (offsetOrKey | notOffsetOrKey) & notOffsetOrKey;
                int bothA = notIv & maskA;
                int eitherA = (maskA | notIv) & ~bothA;
                int termA = (eitherA & bothA | eitherA ^ bothA) * -220;
                int sumOr = (linear | termA) << 1;
                int sumXor = -(~linear & termA | ~termA & linear);
                int ivOrOffset = iv ^ offset | iv & offset;
                int notIvOrOffset = ~ivOrOffset;
                int maskB = (ivOrOffset | notIvOrOffset) & notIvOrOffset;
                int maskC = ~(roundKey & offset | offset ^ roundKey);
                int bothB = maskB & maskC;
                int eitherB = (maskC | maskB) & ~bothB;
                int partial = (sumOr & sumXor) + (sumXor | sumOr) - ~-(-((eitherB & bothB | eitherB ^ bothB) * 220));
                int maskD = notIv & (notIv | iv);
                int bothD = maskD & offset;
                int notOffset = ~offset;
                int eitherD = (maskD | offset) & ~bothD | bothD;
                int notEitherD = ~eitherD;
                int maskE = (eitherD | notEitherD) & notEitherD;
                int bothE = notOffset & iv;
                int maskF = ~((iv | notOffset) & ~bothE | bothE);
                int mixed = ~partial + (partial << 1) - ~((maskF & maskE | maskE ^ maskF) * 110);
                int updated = state;
                // Seed becomes state plus 81, modulo 128.
                seed = ((updated ^ 0x51) + ((updated & 0x51) << 1)) % 128;
                // This is mixed - 1, which works out to firstTable[last] + secondTable[last]. For
                // example, offset 10 and iv 4 give 14 whatever roundKey is.
                number = ~mixed + (mixed << 1);
                break;
            }
            // Writes a value. The args add the value to store as a fifth element, the codec result
            // is discarded, and the case returns null.
            case 4: {
                PayloadDecoder decoder = (PayloadDecoder) args[0];
                byte[] payload = (byte[]) args[1];
                int mixed = ((Number) args[2]).intValue();
                int index = ((Number) args[3]).intValue();
                long value = ((Number) args[4]).longValue();
                int current = seed;
                int combined = current | 0x55;
                int doubled = combined << 1;
                int rest = -(~(current & 0x55) & combined);
                int next = (doubled & rest) + (rest | doubled);
                // This is seed plus 85, modulo 128. A seed of 1 gives 86, which is even, so the
                // addition branch runs.
                state = next % 128;
                if (next % 2 != 0) {
                    Object[] codecArgs = new Object[4];
                    codecArgs[0] = payload;
                    int offset = decoder.firstTable[index];
                    int width = decoder.secondTable[index];
                    // Integer division truncates toward zero, and an offset of 0 throws
                    // ArithmeticException.
                    int start = mixed / offset;
                    codecArgs[1] = start;
                    codecArgs[2] = value;
                    codecArgs[3] = width;
                    ByteCodec.process(codecArgs, -1639725967, 1639725984, start);
                } else {
                    Object[] codecArgs = new Object[4];
                    codecArgs[0] = payload;
                    int offset = decoder.firstTable[index];
                    int width = decoder.secondTable[index];
                    int carry = (mixed | offset) << 1;
                    int diff = -(offset ^ mixed);
                    // Start is mixed + offset, by the same OR/XOR identity as in case 1.
                    int start = (carry & diff) + (diff | carry);
                    codecArgs[1] = start;
                    codecArgs[2] = value;
                    codecArgs[3] = width;
                    ByteCodec.process(codecArgs, -1639725967, 1639725984, start);
                }
                int updated = state;
                int shared = updated & 9;
                seed = CounterMath.differenceMod((updated ^ 9 | shared) << 1, ~-((updated | 9) & ~shared), 1, 128);
                number = null;
                break;
            }
            // Taken for any folded number other than 1 to 4. It writes a key derived from the
            // value at offset + 5.
            default: {
                Object[] codecArgs = new Object[4];
                Object[] keyArgs = new Object[2];
                PayloadDecoder decoder = (PayloadDecoder) args[0];
                byte[] payload = (byte[]) args[1];
                int index = ((Number) args[2]).intValue();
                long value = ((Number) args[3]).longValue();
                int current = state;
                int shared = current & 0x23;
                // Seed becomes state plus 35, modulo 128.
                seed = (((current | 0x23) & ~shared) + (shared << 1)) % 128;
                int offset = decoder.firstTable[index];
                int width = decoder.secondTable[index];
                int start = offset + 5;
                // This is twice the width, passed with the value to LongDecoder.decode to build
                // the long that gets written.
                int shift = width << 1;
                keyArgs[0] = value;
                keyArgs[1] = shift;
                codecArgs[0] = payload;
                long key = ((Long) LongDecoder.decode(keyArgs, 675034519, -675034519, shift)).longValue();
                codecArgs[1] = start;
                codecArgs[2] = key;
                codecArgs[3] = width;
                ByteCodec.process(codecArgs, -1639725967, 1639725984, start);
                int updated = seed;
                int low = updated & 0x5f;
                // This equals seed plus 95. An even seed makes it odd and throws
                // NullPointerException, but the payload write above has already happened. A state
                // of 0 gives seed 35 and 130, which passes.
                int next = low - ~(updated ^ 0x5f | low) - 1;
                state = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                number = null;
                break;
            }
        }
        return number;
    }
}
