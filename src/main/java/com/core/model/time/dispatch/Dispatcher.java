/*
 * Converts between a CalendarTime and a tagged long. The branch test reduces to selector + salt,
 * so a sum of exactly 1 decodes the Number in args[0], and any other sum encodes the CalendarTime
 * in args[0]. Only encoding advances the shared flowState counter.
 */
package com.core.model.time.dispatch;

import com.e.c.crypto.Resource;

/**
 * Packs a {@link CalendarTime} into a tagged long value and unpacks it again.
 */
public final class Dispatcher {
    /**
     * Static, so shared by every convert call; only the encoding branch rewrites it.
     */
    public static int flowState = 1;

    public static Object convert(Object[] args, int selector, int salt, int extra) {
        int notSalt = ~salt;
        int notBoth = notSalt | ~extra;
        int either = salt | selector;
        int none = ~(extra | either);
        Object result;
        if ((~(selector | notBoth) | none) * 252 + (either * -252 + ((~(~selector | notSalt) | ~notBoth | none) * -252 + (salt * 253 + selector * 253))) != 1) {
            CalendarTime calendarTime = (CalendarTime) args[0];
            int state = flowState;
            int mixed = Resource.compute(state & 0x64, state | 0x64, 1, 128);
            // Layout from the top: tag nibble 0xE, year, month, day, hour, minute, second, millisecond
            long packed = (((((((calendarTime.year
                    | 0x1c000L) << 4
                    | calendarTime.month)
                    << 5
                    | calendarTime.day)
                    << 5
                    | calendarTime.hour)
                    << 6
                    | calendarTime.minute)
                    << 6
                    | calendarTime.second)
                    << 10
                    | calendarTime.millisecond)
                    << 7;
            // Offset is stored in quarter hours, biased by 64; the low nibble stays zero
            long encoded = (calendarTime.offsetMillis
                    / 900000 + 64 | packed) << 4;
            // Equals mixed + 0x6f, since ((a | b) << 1) - (a ^ b) is a + b.
            int next = ((mixed | 0x6f) << 1) - (mixed ^ 0x6f);
            flowState = next % 128;
            if (next % 2 == 0) {
                int fault = 22 / 0;
            }
            // Integer division truncates toward zero, so a +1 h offset (3,600,000 ms) stores 4 +
            // 64 = 68 and a -5 h offset stores -20 + 64 = 44; any remainder below a quarter hour
            // is dropped.
            result = encoded;
        } else {
            long value = ((Number) args[0]).longValue();
            // Accepts only values whose top nibble is 0xE and whose low nibble is zero, as
            // encoding produces; anything else throws.
            if ((0xf00000000000000fL & value) != -2305843009213693952L) {
                throw new IllegalArgumentException();
            }
            // Seven bits above the low nibble hold the biased offset; code 68 gives 4 quarter
            // hours, so 3,600,000 ms.
            int quarterCode = (int) (value >> 4 & 0x7fL);
            int highBit;
            int low;
            int carry;
            // The last argument restores the quarter-hour offset (quarterCode - 64)
            result = new CalendarTime((int) (value >> 47 & 0xfffL), (int) (value >> 43 & 0xfL),
                    (int) (value >> 38 & 0x1fL), (int) (value >> 33 & 0x1fL), (int) (value >> 27 & 0x3fL),
                    (int) (value >> 21 & 0x3fL), (int) (value >> 11 & 0x3ffL),
                    ((((low = (quarterCode | 0xffffffc0) & ~(highBit = quarterCode & ~0x3f)) | (carry = highBit << 1)) << 1) - (low ^ carry)) * 900000);
        }
        return result;
    }
}
