/*
 * Appends bytes to an array at a moving offset, and every write reads the shared buffer and offset
 * and then advances the offset. dispatch either stores one byte and moves on by one, or gets a
 * long from LongDecoder using value and count, passes it to BytePacker.encode at the current
 * offset, and moves on by (count + 1) / 2. The static counter and baseSequence are rewritten from
 * each other on each call, modulo 128.
 */
package com.e.a.a.dispatch;

public final class ByteWriter {
    public static int counter = 1;
    public byte[] buffer;
    /**
     * Index of the next byte to write; each operation writes at this index and then moves it
     * forward.
     */
    public int offset;

    public static int baseSequence;

    // Operation 1 writes a single byte; any other operation writes an encoded long and advances by its length.
    public static void dispatch(Object[] args, int codeA, int codeB, int identityHash) {
        int notA = ~codeA;
        int notB = ~codeB;
        // The weighted sum reduces to codeA + codeB whatever identityHash is, so codes summing to
        // 1 take the single-byte branch and any other sum takes the encoded-long branch.
        if (~(notB | notA | identityHash) * 566 + (~(codeA | notB) * 566
                + ((~(notA | codeB) | ~(notA | identityHash)) * -566 + (codeB * -565 + codeA * 567))) != 1) {
            ByteWriter writer = (ByteWriter) args[0];
            Object[] decodeArgs = new Object[2];
            int value = ((Number) args[1]).intValue();
            int count = ((Number) args[2]).intValue();
            counter = (baseSequence + 15) % 128;
            byte[] target = writer.buffer;
            int position = writer.offset;
            decodeArgs[0] = value;
            decodeArgs[1] = count;
            long decoded = ((Long) com.e.c.crypto.LongDecoder.dispatch(decodeArgs,
                    962200406, -962200402, value)).longValue();
            int countOdd = count & 1;
            // An odd count shifts the decoded value left by four bits, since (count & 1) << 2 is
            // then 4; an even count leaves it as is.
            long shifted = decoded << (countOdd << 2);
            // The steps from here to the encode call reduce to (count + 1) >> 1, and value cancels
            // out. scaledSum is 659 - 657 * count, countTerm is count ^ 1, joinInverse and
            // inverseOnly are count & ~1, and valueNone equals valueCleared. So count 5 yields 3
            // and count 4 yields 2.
            int scaledCount = count * -657;
            int scaledLow = 0x293 & scaledCount;
            int scaledHigh = -(-(scaledCount ^ 0x293 | scaledLow));
            int scaledSum = (scaledLow & scaledHigh) + (scaledHigh | scaledLow);
            int notCount = ~count;
            int oddOrNot = countOdd | ~1 & notCount;
            int countEven = ~1 & count;
            int neither = ~(oddOrNot & countEven | oddOrNot ^ countEven);
            int notCountOdd = notCount & 1;
            int notCountRest = ~notCountOdd & (notCount | 1);
            int notCountJoin = notCountOdd & notCountRest | notCountRest ^ notCountOdd;
            int joinInverse = ~notCountJoin;
            int countTerm = ~neither & joinInverse | ~joinInverse & neither | neither & joinInverse;
            int valueOdd = value & 1;
            int valueRest = ~valueOdd & (value | 1);
            int notValue = ~value;
            int valueNone = ~(valueRest ^ valueOdd | valueRest & valueOdd);
            int mixedXor = ~countTerm & valueNone | ~valueNone & countTerm;
            int mixedAnd = countTerm & valueNone;
            int partial = (mixedAnd & mixedXor | mixedXor ^ mixedAnd) * -658 + scaledSum;
            int correction = -~-(-(((joinInverse | notCountJoin) & joinInverse) * 658));
            int combined = ((partial | correction) << 1) - (partial ^ correction);
            int adjusted = ~combined + (combined << 1);
            int notCountAgain = (notCount | count) & notCount;
            int lowBit = notCountAgain & 1;
            int withLowBit = (notCountAgain | 1) & ~lowBit;
            int merged = withLowBit & lowBit | withLowBit ^ lowBit;
            int mergedInverse = ~merged;
            int inverseOnly = (merged | mergedInverse) & mergedInverse;
            int valueFlipped = value & ~1 | notValue & 1;
            int valueCleared = ~(valueFlipped & valueOdd | valueFlipped ^ valueOdd);
            int bothSet = inverseOnly & valueCleared;
            int eitherSet = (inverseOnly | valueCleared) & ~bothSet;
            int tail = -(-((eitherSet & bothSet | eitherSet ^ bothSet) * 658));
            int tailXor = adjusted ^ tail;
            int tailCarry = -(-((adjusted & tail) << 1));
            com.app.codec.crypto.BytePacker.encode(shifted,
                    target, position, (tailXor & tailCarry) + (tailCarry | tailXor) >> 1);
            int current = writer.offset;
            int packed = (count + 1) >> 1;
            int overlap = current & packed;
            // overlap + ((current ^ packed) | overlap) equals current + packed, so the offset moves
            // forward by the (count + 1) / 2 packed bytes. For example, offset 8 with count 4 becomes 10.
            writer.offset = overlap + (current ^ packed | overlap);
            int seq = counter;
            // Equals seq + 27, so a counter of 1 gives 28.
            int next = -2 - ~((seq & 0x1c) + (seq | 0x1c));
            baseSequence = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        } else {
            ByteWriter writer = (ByteWriter) args[0];
            int value = ((Number) args[1]).intValue();
            // Both branches below store the low eight bits of value at the old offset and move the
            // offset up by exactly one.
            int seq = counter + 95;
            baseSequence = seq % 128;
            if (seq % 2 != 0) {
                byte[] target = writer.buffer;
                int position = writer.offset;
                int flipped = position ^ 1;
                int carry = (position & 1) << 1;
                // (position ^ 1) + 2 * (position & 1) is position + 1, so offset 7 gives 6 + 2 =
                // 8.
                writer.offset = (flipped ^ carry) + ((flipped & carry) << 1);
                target[position] = (byte) value;
            } else {
                byte[] target = writer.buffer;
                int position = writer.offset;
                // (position & 1) + (position | 1) is position + 1 as well, so offset 6 gives 0 + 7
                // = 7.
                writer.offset = (position & 1) + (position | 1);
                target[position] = (byte) value;
            }
        }
    }
}
