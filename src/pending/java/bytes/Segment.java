/*
 * Packs a flags value and an optional payload into one byte array: one or two header bytes taken
 * from the flags, a length field whose width comes from sizeClass, then the payload. Both methods
 * read and rewrite the static mode and cursor counters. The parity of sums built from these
 * counters picks between branches, so the result depends on the order of earlier calls across all
 * instances and threads. unpack calls sizeClass before it builds its array.
 */
package bytes;

import util.Util;

public class Segment {
    /**
     * Updated as a side value in both methods, mostly as (mode + constant) % 128; later steps of
     * unpack read it back to derive mode.
     */
    public static int cursor;
    /**
     * Shared branch state starting at 1; because its parity steers the branches, two identical
     * calls can take different paths.
     */
    public static int mode = 1;
    /**
     * 7936 equals 0x1f00, so comparing flags & 0x1f00 against it tests whether bits 8 to 12 are
     * all set, which asks for a two-byte header; in both building paths the low byte of flags is
     * written as the flag byte.
     */
    public final int flags;
    public final byte[] payload;

    /**
     * Keeps the caller's array reference without copying it, so later changes to that array show
     * up in unpack.
     */
    public Segment(int flags, byte[] payload) {
        this.flags = flags;
        this.payload = payload;
    }

    // Number of bytes used to encode the given length.
    public static Integer sizeClass(Object[] args) {
        int zero = 0;
        // args[0] must be a Number; negative values fall into the first branch because only upper
        // bounds are tested.
        int intValue = ((Number) args[0]).intValue();
        int state = mode;
        int masked = state & 0x65;
        // (state ^ 0x65) + 2 * (state & 0x65) is state + 0x65, so next is (mode + 101) % 128,
        // which is 102 from the starting mode of 1.
        int next = ((~masked & (state | 0x65)) + (masked << 1)) % 128;
        cursor = next;
        Integer integer;
        if (intValue <= 127) {
            next += 63;
            int nextMode = next % 128;
            mode = nextMode;
            // Lengths up to 127 give 1 or 0 according to the parity of next + 63; from mode 1 that
            // sum is 165, which is odd, so the result is 1 and mode becomes 37.
            int result = next % 2 != 0 ? 1 : zero;
            int low = nextMode & 0x41;
            cursor = (low
                    + (nextMode ^ 0x41 | low)) % 128;
            integer = result;
        } else if (intValue <= 255) {
            int xored = next & ~0x23 | ~next & 0x23;
            int carry = (next & 0x23) << 1;
            int sum = ((xored | carry) << 1) - (xored ^ carry);
            mode = sum % 128;
            if (sum % 2 == 0) {
                int trap = 46 / 0;
            }
            integer = 2;
        } else {
            int size;
            // Lengths from 256 to 65535 give 3; because ~sum + (sum << 1) is sum - 1, mode ends as
            // ((mode + 27) % 128 + 65) % 128.
            if (intValue <= 65535) {
                state += 27;
                int nextCursor = state % 128;
                cursor = nextCursor;
                int sum = (nextCursor ^ 0x42) + ((nextCursor & 0x42) << 1);
                mode = (~sum + (sum << 1)) % 128;
                size = 3;
            } else {
                // Anything larger, such as 70000, gives 4; (next & 0x71) + (next | 0x71) is next +
                // 0x71, so mode becomes (next + 113) % 128.
                int low = next & 0x71;
                int high = -(-(next ^ 0x71 | low));
                mode = ((low ^ high) + ((low & high) << 1)) % 128;
                size = 4;
            }
            integer = size;
        }
        return integer;
    }

    // Header bytes for flags, then the encoded length and the payload; the payload alone when flags is 0.
    public byte[] unpack() {
        int start = mode;
        // These three lines add 0x2f to mode: the xor and carry parts sum to mode + 47, and
        // startCursor is that sum modulo 128.
        int startXor = start & ~0x2f | ~start & 0x2f;
        int startCarry = -(-((start & 0x2f) << 1));
        int startSum = ((startXor | startCarry) << 1) - (startCarry ^ startXor);
        int startCursor = startSum % 128;
        cursor = startCursor;
        if (startSum % 2 != 0) {
            throw null;
        }
        int value = flags;
        byte[] data = payload;
        // Returns the stored array itself, not a copy, so a null payload comes back as null.
        if (value == 0) {
            startCursor += 111;
            mode = startCursor % 128;
            return data;
        }
        // Without a payload, the array holds only the header and a length byte set to zero.
        if (data == null) {
            // step is startCursor + 11, since (x ^ 0xc) + 2 * (x & 0xc) is x + 12; the parity of
            // step picks which mask test decides the header width.
            int step = (startCursor ^ 0xc) + ((startCursor & 0xc) << 1) - 1;
            int stepMode = step % 128;
            mode = stepMode;
            int flagIndex;
            int headerSize;
            header: {
                if (step % 2 == 0) {
                    if ((value & 0x618a) != 22032) {
                        flagIndex = 1;
                        stepMode += 49;
                        cursor = stepMode % 128;
                        headerSize = 1;
                        break header;
                    }
                    flagIndex = 1;
                } else {
                    // A two-byte header is chosen only when bits 8 to 12 of flags are all set;
                    // otherwise the flag byte goes alone at index 0.
                    if ((value & 0x1f00) != 7936) {
                        flagIndex = 0;
                        stepMode += 49;
                        cursor = stepMode % 128;
                        headerSize = 1;
                        break header;
                    }
                    flagIndex = 0;
                }
                stepMode += 126;
                // ~x + (x << 1) is x - 1, so shifted is (stepMode + 125) % 128 before it feeds
                // Util.combine.
                int shifted = (~stepMode + (stepMode << 1)) % 128;
                cursor = shifted;
                mode = Util.combine(shifted & 0x7d, ~(shifted | 0x7d), 1, 128);
                headerSize = 2;
            }
            // The mixing below folds in the identity hash only to size the array; traced with a
            // hash of 0 and headerSize 1, total is 2 and weightedRest is 0, so the array has 2
            // bytes: the flag byte and the zero length byte.
            int identityHashCode = System.identityHashCode(this);
            int sizeProduct = -(-(headerSize * -167));
            int sizeOffset = (~sizeProduct & ~0xa6 | sizeProduct & 0xa6) - ~-(-((sizeProduct & ~0xa6) << 1)) - 1;
            int notSize = ~headerSize;
            int sizeBitMask = 0xfffffffe ^ notSize | ~1 & notSize;
            int sizeLowBit = ~sizeBitMask;
            int notHash = ~identityHashCode;
            int hashComplement = notHash & (notHash | identityHashCode);
            int sizeHashXor = ~notSize & hashComplement | ~hashComplement & notSize;
            int sizeHashAnd = hashComplement & notSize;
            int sizeHashNor = ~(sizeHashXor & sizeHashAnd | sizeHashXor ^ sizeHashAnd);
            int weightedBits = (sizeHashNor & sizeLowBit | (~sizeHashNor & sizeLowBit | ~sizeLowBit & sizeHashNor)) * 168;
            int partialXor = ~weightedBits & sizeOffset | ~sizeOffset & weightedBits;
            int partialCarry = -(-((weightedBits & sizeOffset) << 1));
            int partialSum = (partialXor & partialCarry) + (partialCarry | partialXor);
            int weightedHash = ~(sizeBitMask ^ identityHashCode | sizeBitMask & identityHashCode) * 168;
            int overlap = partialSum & weightedHash;
            int total = overlap - ~-(-(weightedHash ^ partialSum | overlap)) - 1;
            int hashHighBits = ~1 & notHash;
            int hashLowBit = ~(hashHighBits | ~hashHighBits & (0xfffffffe | notHash));
            int sizeClearMask = ~(0xfffffffe | headerSize);
            int lowBits = hashLowBit & sizeClearMask | hashLowBit ^ sizeClearMask;
            int sizeInverted = (headerSize | notSize) & notSize;
            int sizeWithBit = sizeInverted & 1 | sizeInverted ^ 1;
            int hashWithSize = sizeWithBit & identityHashCode | sizeWithBit ^ identityHashCode;
            int notHashWithSize = ~hashWithSize;
            int clearedBits = (hashWithSize | notHashWithSize) & notHashWithSize;
            int sharedBits = lowBits & clearedBits;
            int distinctBits = (clearedBits | lowBits) & ~sharedBits;
            int weightedRest = -(-((distinctBits & sharedBits | distinctBits ^ sharedBits) * 168));
            byte[] result = new byte[(~weightedRest & total | ~total & weightedRest) - ~((weightedRest & total) << 1) - 1];
            // For the two-byte header, the parity of mode + 49 chooses the layout; in the even
            // case the bits above the low byte go at index 0 and the flag byte moves to index 1.
            if ((value & 0x1f00) == 7936) {
                int tagState = mode;
                int tagXor = tagState & ~0x31 | ~tagState & 0x31;
                int tagCarry = -(-((tagState & 0x31) << 1));
                int tagSum = (tagXor ^ tagCarry) + ((tagCarry & tagXor) << 1);
                int tagCursor = tagSum % 128;
                cursor = tagCursor;
                if (tagSum % 2 != 0) {
                    result[0] = (byte) (value >>> 7);
                    flagIndex = 0;
                } else {
                    result[0] = (byte) (value >> 8);
                    flagIndex = 1;
                }
                tagCursor += 5;
                mode = tagCursor % 128;
            }
            // indexDoubled + indexNegated is flagIndex ^ 0x80, and adding the masked parts gives
            // lengthIndex = flagIndex + 1: 128 maps to 1 and 129 maps to 2, so the length byte
            // sits right after the flag byte.
            int indexDoubled = (flagIndex ^ 0x80) << 1;
            int indexNegated = -(0x80 & ~flagIndex | flagIndex & ~0x80);
            int indexSum = ((indexDoubled | indexNegated) << 1) - (indexDoubled ^ indexNegated);
            int lengthIndex = (indexSum & ~0x7e) + (indexSum | 0xffffff81);
            result[flagIndex] = (byte) value;
            result[lengthIndex] = 0;
            int lastCursor = cursor;
            // lastSum is cursor + 0x7b, so mode leaves as (cursor + 123) % 128.
            int lastSum = ((lastCursor | 0x7b) << 1) - ~-(lastCursor ^ 0x7b) - 1;
            mode = lastSum % 128;
            if (lastSum % 2 == 0) {
                int trap = 50 / 0;
            }
            return result;
        }
        // sizeClass runs before the header checks and itself changes mode and cursor, so moving
        // this call would change which branches follow.
        int intValue = sizeClass(new Object[]{data.length}).intValue();
        int length = data.length;
        int typeBits = value & 0x1f00;
        int state = mode;
        int headerSize;
        if (typeBits == 7936) {
            // Both arms only move cursor, to (mode + 37) % 128 or (mode + 57) % 128; the header
            // width comes from typeBits alone.
            int masked = state & 0x25;
            int widened = -(-(state | 0x25));
            cursor = ((masked & widened) + (widened | masked)) % 128;
            headerSize = 2;
        } else {
            int masked = (state | 0x39) << 1;
            int widened = -(~state & 0x39 | state & ~0x39);
            cursor = ((masked & widened) + (widened | masked)) % 128;
            headerSize = 1;
        }
        int headerCount = -(-headerSize);
        int withHeader = (length ^ headerCount) + ((length & headerCount) << 1);
        int lengthBytes = -(-intValue);
        int sumAnd = withHeader & lengthBytes;
        int sumOr = lengthBytes ^ withHeader | sumAnd;
        // The length works out to payload length + headerSize + length-field size; for example,
        // 200 bytes with a one-byte header and a 2 from sizeClass give 203.
        byte[] result = new byte[((sumAnd | sumOr) << 1) - (sumOr ^ sumAnd)];
        int flagIndex;
        if (typeBits == 7936) {
            // tagSum is mode + 25; when it is even, the bits of flags above the low byte are
            // stored first and the flag byte goes to index 1.
            int tagState = mode;
            int tagOr = tagState | 0x19;
            int tagDoubled = tagOr << 1;
            int tagNegated = -(~(tagState & 0x19) & tagOr);
            int tagSum = ((tagDoubled | tagNegated) << 1) - (tagNegated ^ tagDoubled);
            int tagCursor = tagSum % 128;
            cursor = tagCursor;
            if (tagSum % 2 != 0) {
                result[0] = (byte) (value / 78);
                flagIndex = 0;
            } else {
                result[0] = (byte) (value >> 8);
                flagIndex = 1;
            }
            mode = ((tagCursor ^ 9) + ((tagCursor & 9) << 1)) % 128;
        } else {
            flagIndex = 0;
        }
        Object[] args = new Object[4];
        // args[3] is built from flagIndex and the identity hash; traced with a hash of 0 and
        // flagIndex 0, it comes to 1, the index just after the flag byte.
        int identityHashCode = System.identityHashCode(this);
        int indexProduct = -~(flagIndex * -958);
        int indexOffset = (0xfffffc42 ^ indexProduct) + ((indexProduct & ~0x3bd) << 1) - 1;
        int notIndex = ~flagIndex;
        int notHash = ~identityHashCode;
        int bothClear = notIndex & notHash;
        int eitherClear = ~bothClear & (notIndex | notHash);
        int indexHashMix = ~(eitherClear & bothClear | eitherClear ^ bothClear);
        int hashLowBit = identityHashCode & 1;
        int hashLowMask = ~1 & notHash | hashLowBit;
        int hashHighBits = ~1 & identityHashCode;
        int hashLowClear = ~(hashLowMask ^ hashHighBits | hashLowMask & hashHighBits);
        int mixXor = indexHashMix ^ hashLowClear;
        int mixAnd = indexHashMix & hashLowClear;
        int mixed = mixXor & mixAnd | mixXor ^ mixAnd;
        int notHashXorOne = notHash ^ 1;
        int notHashLowBit = notHash & 1;
        int notHashWithOne = notHashXorOne ^ notHashLowBit | notHashXorOne & notHashLowBit;
        int hashCleared = ~notHashWithOne;
        int hashClearedBits = hashCleared & (notHashWithOne | hashCleared);
        int clearedXor = ~mixed & hashClearedBits | ~hashClearedBits & mixed;
        int clearedAnd = hashClearedBits & mixed;
        int weightedMix = (clearedXor & clearedAnd | clearedXor ^ clearedAnd) * 959;
        int offsetOverlap = indexOffset & weightedMix;
        int offsetSum = ((weightedMix | indexOffset) & ~offsetOverlap) + (offsetOverlap << 1);
        int notIndexLowBit = notIndex & 1;
        int weightedIndex = ~(notIndexLowBit & flagIndex | notIndexLowBit ^ flagIndex) * -959;
        int partialAnd = offsetSum & weightedIndex;
        int partialOr = offsetSum | weightedIndex;
        int partialSum = ((partialAnd | partialOr) << 1) - (partialOr ^ partialAnd);
        int notHashOnly = (notHash | identityHashCode) & notHash;
        int notHashHigh = ~1 & notHashOnly;
        int notHashMask = (notHashOnly | 0xfffffffe) & ~notHashHigh;
        int notHashCleared = ~(notHashMask & notHashHigh | notHashMask ^ notHashHigh);
        int indexOrHash = ~notIndex & identityHashCode | bothClear;
        int hashAndNotIndex = identityHashCode & notIndex;
        int indexHashNor = ~(hashAndNotIndex & indexOrHash | indexOrHash ^ hashAndNotIndex);
        int restXor = notHashCleared ^ indexHashNor;
        int restAnd = notHashCleared & indexHashNor;
        int rest = restAnd & restXor | restXor ^ restAnd;
        int lowBits = notHashLowBit | hashHighBits;
        int lowClear = ~(lowBits & hashLowBit | lowBits ^ hashLowBit);
        int finalXor = ~lowClear & rest | ~rest & lowClear;
        int finalAnd = rest & lowClear;
        // Writes the low byte of flags at flagIndex, which is index 0 in the one-byte header case.
        result[flagIndex] = (byte) value;
        // payloadLength is passed both as args[0] and as the last parameter of Dispatcher.call;
        // System.arraycopy then throws if the offset returned leaves fewer than data.length bytes
        // in result.
        int payloadLength = data.length;
        args[0] = payloadLength;
        args[1] = intValue;
        args[2] = result;
        args[3] = partialSum - ~-(-((finalAnd & finalXor | finalXor ^ finalAnd) * 959)) - 1;
        // The dispatched call writes the length and returns the offset where the payload starts.
        System.arraycopy(data, 0, result,
                ((Integer) Dispatcher.call(args, -748790307, 748790310, payloadLength)).intValue(), data.length);
        int lastCursor = cursor;
        // lastDoubled + lastNegated is cursor + 0x25, so mode leaves as (cursor + 37) % 128 for
        // the next call.
        int lastDoubled = (lastCursor | 0x25) << 1;
        int lastNegated = -(lastCursor ^ 0x25);
        mode = (((lastDoubled | lastNegated) << 1) - (lastNegated ^ lastDoubled)) % 128;
        return result;
    }
}
