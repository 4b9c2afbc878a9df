/*
 * Computes an 8-byte MAC value over a byte array. Whole 8-byte blocks are chained through firstKey
 * in CBC fashion, and a trailing partial block is padded through a BaseBlockCodec. When three keys
 * exist, the value is then decrypted under thirdKey and encrypted under secondKey. The constructor
 * splits an 8, 16 or 24 byte key into CipherWord keys, and any other length throws
 * InvalidLengthException. processBlock is the single entry point: a selector computed from A, B
 * and C chooses between the MAC computation, building a Resource that pairs this segment with a
 * codec, and wiping all three keys.
 */
package com.e.c.crypto;

public final class Segment implements Resource {
   public final CipherWord firstKey;
   public final CipherWord secondKey;
   public final CipherWord thirdKey;
   public static int cursorA = 0, cursorB = 1;

    public static Object processBlock(Object[] params, int A, int B, int C) {
        Object retObj;
        switch ((~(A | C) | ~(~B | A)) * 464 + ((~B | (~A | C)) * -464 + ((~(~C | A) | (~(~B | ~C) | ~(~B | A))) * 464 + (B * -463 + A * 465)))) {
            case 2: {
                Segment self = (Segment) params[0];
                BaseBlockCodec codec = (BaseBlockCodec) params[1];
                // Returns a new Resource linking this segment and the given codec; no data is
                // processed in this branch.
                Resource resource = new Resource();
                resource.segment = self;
                resource.codec = codec;
                cursorA = (cursorB + 19) % 128;
                retObj = resource;
                break;
            }
            case 1: {
                Segment self = (Segment) params[0];
                byte[] data = (byte[]) params[1];
                BaseBlockCodec codec = (BaseBlockCodec) params[2];
                int counter = (cursorA + 93) % 128;
                cursorB = counter;
                // A null codec falls back to BaseBlockCodec.DEFAULT_BLOCK.
                if (codec == null) {
                    codec = BaseBlockCodec.DEFAULT_BLOCK;
                    cursorA = (counter + 33) % 128;
                }
                int length = data.length;
                // Clearing the low three bits rounds down to a multiple of 8: for 20 bytes,
                // fullLength is 16 and the remainder computed below is 4.
                int fullLength = data.length & ~7;
                cursorA = (counter + 11) % 128;
                long mac = 0L;
                int offset = 0;
                // CBC over the whole 8-byte blocks with the first key
                while (offset < fullLength) {
                    cursorA = (cursorB + 123) % 128;
                    // Each block is read as a long from data at offset through ByteCodec.dispatch,
                    // XORed into the running value and encrypted; the chain starts from 0L.
                    mac = self.firstKey.encrypt(mac ^ ((Long) ByteCodec.dispatch(new Object[] {data, offset}, -1247666019, 1247666025, offset)).longValue());
                    offset += 8;
                    cursorB = (cursorA + 29) % 128;
                }
                int remainder = length & 7;
                // The codec decides how many padding bytes follow the remainder; when remainder
                // plus padding is zero, as with a length divisible by 8 and no padding, no final
                // block is encrypted.
                int padLength = codec.blockLength(remainder);
                if (remainder + padLength > 0) {
                    cursorA = (cursorB + 59) % 128;
                    // The last partial block is read from offset and adjusted by codec.offsetFor
                    // using the remainder, then XORed with the chain and encrypted.
                    mac = self.firstKey.encrypt(codec.offsetFor(remainder, ((Long) ByteCodec.dispatch(new Object[] {data, offset}, -962133094, 962133114, offset)).longValue()) ^ mac);
                    cursorB = (cursorA + 13) % 128;
                }
                CipherWord third = self.thirdKey;
                // With a single key, which the constructor sets up for an 8-byte key, the CBC
                // value itself is returned, boxed as a Long.
                if (third == null) {
                    int current = cursorB;
                    int check = current + 73;
                    cursorA = check % 128;
                    if (check % 2 != 0) {
                        int unreachable = 13 / 0;
                    }
                    int next = current + 89;
                    cursorA = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    retObj = mac;
                } else {
                    // with three keys: decrypt with the third, then encrypt with the second
                    long result = self.secondKey.encrypt(third.decrypt(mac));
                    int next = cursorA + 57;
                    cursorB = next % 128;
                    if (next % 2 == 0) {
                        int unreachable = 47 / 0;
                    }
                    retObj = result;
                }
                break;
            }
            default: {
                Segment self = (Segment) params[0];
                int current = cursorB;
                cursorA = CursorMath.SHARED.combine(current & 0x25, ~(current | 0x25), 1, 128);
                // For an 8-byte key, thirdKey and secondKey are null, so wipe receives null
                // elements for those two calls.
                ArrayWiper.wipe(new Object[] {self.firstKey}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                ArrayWiper.wipe(new Object[] {self.thirdKey}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                ArrayWiper.wipe(new Object[] {self.secondKey}, -2081069510, 2081069513, (int) System.currentTimeMillis());
                cursorB = (cursorA + 75) % 128;
                retObj = null;
                break;
            }
        }
        return retObj;
    }



    public Segment(byte[] key) {
        long word;

        // The key length picks the mode: 8 bytes gives one key, while 16 and 24 bytes give three.
        switch(key.length) {
            case 8:
               word = ((Long) ByteCodec.dispatch(new Object[] {key, 0}, -1247666019, 1247666025, 0)).longValue();
               this.firstKey = new CipherWord(word);
               this.secondKey = null;
               this.thirdKey = null;
               break;
            case 16:
            case 24:
               word = ((Long) ByteCodec.dispatch(new Object[] {key, 0}, -1247666019, 1247666025, 0)).longValue();
               this.firstKey = new CipherWord(word);
               word = ((Long) ByteCodec.dispatch(new Object[] {key, 8}, -1247666019, 1247666025, 8)).longValue();
               // Bytes 8 to 15 become thirdKey.
               this.thirdKey = new CipherWord(word);
               // For a 16-byte key, secondKey is read from bytes 0 to 7 again, so it holds the
               // same word as firstKey; a 24-byte key takes bytes 16 to 23.
               int offset = (key.length == 16 ? 0 : 16);
               long lastWord = ((Long)ByteCodec.dispatch(new Object[] {key, offset}, -1247666019, 1247666025, offset)).longValue();
               this.secondKey = new CipherWord(lastWord);
               break;
            default:
               throw new InvalidLengthException();
        }

    }

   @Override
   public final void close() {
      Object[] args = new Object[] {this};
      // Only this is passed as params; the constants and this object's identity hash form the
      // selector.
      processBlock(args, 1920712610, -1920712610, System.identityHashCode(this));
   }
}
