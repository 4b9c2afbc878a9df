/*
 * Keeps only the bits of an integer under mask 0xbf00fd and accepts five exact results, such as
 * 0x10000. Any other result yields 0 and moves the static cursor.
 */
package app.codec;

public final class MaskHelper {
    public static int cursor = 1;

    // Returns the masked flags when they form one of the accepted combinations, otherwise 0.
    public static Integer maskBits(Object[] args) {
        int c = ((Number) args[0]).intValue();
        int current = cursor;
        int shared = current & 0x4f;
        // This equals cursor plus 79, modulo 128. The reject path adds 33 more, so a cursor of 1
        // becomes 113.
        int next = (((current | 0x4f) & ~shared) + (shared << 1)) % 128;
        int masked = c & 0xbf00fd;
        Integer result;
        if (masked != 65536 && masked != 131072 && masked != 262144 && masked != 1966080 && masked != 2359296) {
            next += 33;
            cursor = next % 128;
            result = 0;
        } else {
            result = masked;
        }
        return result;
    }
}
