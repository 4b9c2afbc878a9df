/*
 * Packs three fields of a CalendarTime into one int. The selector arguments a, b and c choose
 * between hour, minute and second, or year, month and day. Each field goes through
 * LongDecoder.decode with mode 2, and the results are stacked 8 bits apart, with the first field
 * highest. Both paths advance the static counters modulo 128, each path writing one counter from
 * the value of the other.
 */
package app.codec;

import com.e.a.a.dispatch.CalendarTime;
import com.e.c.crypto.LongDecoder;

public final class ChecksumMixer {

    /**
     * The time path writes this as state plus 59, modulo 128, and the date path reads it. It
     * starts at 0.
     */
    public static int phase;
    /**
     * The date path writes this as phase plus 73, modulo 128, and the time path reads it. It
     * starts at 1.
     */
    public static int state;
    static {
        phase = 0;
        state = 1;
    }

    public static Integer mixValue(Object[] args, int a, int b, int c) {
        int notA = ~a;
        int notC = ~c;
        Integer mode = 2;
        Integer result;
        // The selector arguments pick between packing the time of day and packing the date.
        if ((~(a | b) | ~(notA | notC)) * 564
                + (~(c | (notA | b)) * 1128 + ((~(~b | notC) | notA | ~(b | c)) * -564 + (b * 565 + a * -563))) != 1) {
            // This path runs when the weighted sum of bitwise terms of a, b and c differs from 1.
            // A sum of exactly 1 selects the date branch below.
            Object[] lowArgs = new Object[2];
            Object[] midArgs = new Object[2];
            Object[] highArgs = new Object[2];
            CalendarTime instant = (CalendarTime) args[0];
            int current = state;
            phase = ((current & ~0x19 | ~current & 0x19) + ((current & 0x19) << 1)) % 128;
            int hour = instant.hour;
            highArgs[0] = hour;
            highArgs[1] = mode;
            // The cast to int binds before the shift, so the decoded hour is cut to 32 bits and
            // shifted as an int, then widened.
            long highPart = (int) ((Long) LongDecoder.decode(highArgs,
                    962200406, -962200402, hour)).longValue() << 8;
            int minute = instant.minute;
            midArgs[0] = minute;
            midArgs[1] = mode;
            long midPart = (int) (highPart
                    | ((Long) LongDecoder.decode(midArgs,
                    962200406, -962200402, minute)).longValue()) << 8;
            int second = instant.second;
            lowArgs[0] = second;
            lowArgs[1] = mode;
            // The result is (H << 8 | M) << 8 | S of the decoded values, so decoded values 1, 2
            // and 3 give 0x010203.
            int packed = (int) (((Long) LongDecoder.decode(lowArgs,
                    962200406, -962200402, second)).longValue() | midPart);
            int updated = state;
            // This equals state plus 59. State is unchanged since the read above, so an even state
            // gives an odd value and the NullPointerException below instead of a result. The
            // starting state of 1 gives 60, which passes.
            int next = ((updated | 0x3c) << 1) - (updated ^ 0x3c) - 1;
            phase = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            result = packed;
        } else {
            Object[] lowArgs = new Object[2];
            Object[] midArgs = new Object[2];
            Object[] highArgs = new Object[2];
            CalendarTime instant = (CalendarTime) args[0];
            int current = phase;
            state = ((current & ~0x7d | ~current & 0x7d) + ((current & 0x7d) << 1)) % 128;
            int year = instant.year;
            highArgs[0] = year;
            highArgs[1] = mode;
            long highPart = (int) ((Long) LongDecoder.decode(highArgs,
                    962200406, -962200402, year)).longValue() << 8;
            int month = instant.month;
            int now = (int) System.currentTimeMillis();
            int scaled = month * 868;
            // Adding x & 868 to x | 868 gives x + 868, so scaledSum is 868 times (month + 1).
            int scaledSum = (0x364 & scaled) + (scaled | 0x364);
            int notNow = ~now;
            int maskNow = (notNow | now) & notNow;
            int xorOne = ~maskNow & ~1 | maskNow & 1;
            int maskNoOne = ~1 & maskNow;
            int notEither = ~(xorOne ^ maskNoOne | xorOne & maskNoOne);
            int notMonth = ~month;
            int notMonthOrNow = notMonth ^ maskNow | maskNow & notMonth;
            int inverted = ~notMonthOrNow;
            int maskInverted = inverted & (notMonthOrNow | inverted);
            int termA = -(-((maskInverted & notEither | notEither ^ maskInverted) * -867));
            // Twice the OR minus the XOR is the plain sum, so this is scaledSum + termA. The same
            // identity makes sumB equal sumA + termB.
            int sumA = ((scaledSum | termA) << 1) - (termA ^ scaledSum);
            int monthBit = ~(0xfffffffe | notMonth);
            int nowHigh = ~1 & now;
            int nowLow = ~nowHigh & (0xfffffffe | now);
            int notNowBits = ~(nowLow ^ nowHigh | nowHigh & nowLow);
            int xorB = monthBit ^ notNowBits;
            int andB = monthBit & notNowBits;
            int orB = andB & xorB | xorB ^ andB;
            int neitherB = ~(notMonth ^ now | notMonth & now);
            int andC = orB & neitherB;
            int termB = ((orB | neitherB) & ~andC | andC) * -1734;
            int andD = sumA & termB;
            int sumB = ((sumA ^ termB | andD) << 1) - ~-((termB | sumA) & ~andD) - 1;
            int maskMonth = (notMonth | month) & notMonth;
            int xorE = 0xfffffffe ^ maskMonth;
            int notMaskMonth = ~maskMonth;
            int highMonth = ~1 & maskMonth;
            int orE = xorE & highMonth | xorE ^ highMonth;
            int andF = orE & notNow;
            int xorF = ~andF & (notNow | orE);
            int orF = xorF & andF | xorF ^ andF;
            int notOrF = ~orF;
            int maskF = (orF | notOrF) & notOrF;
            int orG = month & ~1 | 0xfffffffe ^ month;
            int andG = orG & now;
            int xorG = (orG | now) & ~andG;
            int neitherG = ~(xorG & andG | xorG ^ andG);
            int xorH = ~neitherG & maskF | ~maskF & neitherG;
            int andH = maskF & neitherG;
            int orH = andH & xorH | xorH ^ andH;
            int orI = notMaskMonth & 1 | highMonth;
            int lowMonth = maskMonth & 1;
            int neitherI = ~(lowMonth & orI | orI ^ lowMonth | now);
            int andJ = orH & neitherI;
            int xorJ = (orH | neitherI) & ~andJ;
            // The chain reduces to sumB plus 867 times the last term. Month 0 with a clock value
            // of 0 gives 868 - 1734 + 867 = 1, and month 1 with a clock value of 1 gives 2.
            int adjustedMonth = sumB - ~-~-(-((xorJ & andJ | xorJ ^ andJ) * 867)) - 2;
            midArgs[0] = adjustedMonth;
            midArgs[1] = mode;
            long midPart = (int) (((Long) LongDecoder.decode(midArgs,
                    962200406, -962200402, adjustedMonth)).longValue() | highPart) << 8;
            int day = instant.day;
            // This equals day + 1, because (day ^ 1) plus twice (day & 1) restores the low bit and
            // adds one. Day 5 gives 4 + 2 = 6.
            int nextDay = (day ^ 1) - ~-(-((day & 1) << 1)) - 1;
            lowArgs[0] = nextDay;
            lowArgs[1] = mode;
            int packed = (int) (((Long) LongDecoder.decode(lowArgs,
                    962200406, -962200402, nextDay)).longValue() | midPart);
            int updated = phase;
            int shared = updated & 0x49;
            int carry = (updated ^ 0x49 | shared) << 1;
            int rest = -((updated | 0x49) & ~shared);
            // State becomes phase plus 73, modulo 128, so a phase of 0 gives 73.
            state = ((carry & rest) + (rest | carry)) % 128;
            result = packed;
        }
        return result;
    }
}
