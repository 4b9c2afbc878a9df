/*
 * Keeps a per-instance deadline and a stored key behind one static entry point, dispatchMix, which
 * picks an operation from the sum of its second and third arguments. Operation 1 sets the deadline
 * from the current time and timeFactor, and 5 reports whether that deadline is still ahead.
 * Operation 2 resets deadline and key together, 4 packs a long and an int into one long, and 3 and
 * the fallback branch call 4 to compare against or store elapsedOffset. The static mixIndex and
 * mixStep are rewritten by the calls, and several branch choices depend on their parity, so calls
 * are not independent.
 */
package app.codec;

public final class TimedMixer {

    /**
     * Shared by all instances without synchronization; each call reads one counter and writes the
     * other, mostly as a remainder modulo 128.
     */
    public static int mixIndex;
    public static int mixStep = 1;

    /**
     * Added to or multiplied with the current millisecond time when operation 1 sets deadline.
     */
    public long timeFactor;
    /**
     * Operation 5 treats a value at or below 0 or 1, depending on counter parity, as no deadline.
     */
    public long deadline;
    /**
     * Holds a packed key, not a time: the fallback branch stores one here and operation 3 compares
     * against it.
     */
    public long elapsedOffset;

    /**
     * Callers must shape args for the selected branch: a TimedMixer in args[0] for all but
     * operation 4, followed by two Numbers for 3 and the fallback. boundBias is not read, and the
     * result is null, a Boolean or a Long depending on the branch.
     */
    public static Object dispatchMix(Object[] args, int skipLevel, int mixMask, int boundBias) {
        // the operation is encoded as the sum of the two selector arguments
        int operation = skipLevel + mixMask;
        Object result = null;
        if (operation == 1) {
            // start: deadline = now + timeFactor
            TimedMixer timer = (TimedMixer) args[0];
            int next = mixIndex + 35;
            mixStep = next % 128;
            // The parity of next decides whether the factor is multiplied with or added to the
            // current time.
            timer.deadline = next % 2 == 0
                    ? System.currentTimeMillis() * timer.timeFactor
                    : System.currentTimeMillis() + timer.timeFactor;
            result = null;
        } else if (operation == 2) {
            // reset of deadline and stored key
            TimedMixer timer = (TimedMixer) args[0];
            int hash = System.identityHashCode(timer);
            int left = 0xc845e9e6 + 0xd4e9dee8
                    + (~(0xfef7de6f | hash) | 0xa0c00c20) * 501
                    + (hash & ~(0xb2e35c28 | 0xecd48e67)) * 501;
            int hashAgain = System.identityHashCode(timer);
            int right = 0x53c05865
                    + ((hashAgain & ~0x14dc8e04) | (~hashAgain & ~0xc40e38c6)) * -1808
                    + (~(0xef2f79ff | hashAgain) | (hashAgain & 0xc40e38c6 & ~0x14dc8e04)) * 904
                    + (~(0xeb2371fb | hashAgain) | 0x2b214139 | (hashAgain & 0xc40e38c6)) * 904;
            // Both fields receive the same value, so the key is reset together with the deadline.
            if (left > right) {
                timer.deadline = 1L;
                timer.elapsedOffset = 1L;
            } else {
                timer.deadline = 0L;
                timer.elapsedOffset = 0L;
            }
            int next = mixIndex + 53;
            mixStep = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            result = null;
        } else if (operation == 3) {
            // compares the stored key with the key packed from the arguments
            TimedMixer timer = (TimedMixer) args[0];
            Object[] packArgs = new Object[2];
            long longValue = ((Number) args[1]).longValue();
            int intValue = ((Number) args[2]).intValue();
            mixStep = (mixIndex + 11) % 128;
            long stored = timer.elapsedOffset;
            packArgs[0] = longValue;
            packArgs[1] = intValue;
            // The selectors -1748085917 and 1748085921 sum to 4, so this recomputes the key
            // through the packing branch with the same long and int.
            if (stored == ((Long) dispatchMix(packArgs, -1748085917, 1748085921, intValue)).longValue()) {
                int next = mixStep + 21;
                mixIndex = next % 128;
                // On a match the result is the parity of the new counter, not a plain true.
                result = next % 2 == 0;
            } else {
                mixStep = (mixIndex + 93) % 128;
                result = Boolean.FALSE;
            }
        } else if (operation == 4) {
            // packs a long and an int into one key
            long longValue = ((Number) args[0]).longValue();
            int intValue = ((Number) args[1]).intValue();
            int counter = mixStep;
            mixIndex = MixTable.cache.pick(counter ^ 0x15, ~((counter & 0x15) << 1), 1, 128);
            // Shifting by 16 drops the top 16 bits of longValue, and a negative intValue
            // sign-extends over the high bits; longValue 2 and intValue 5 give 0x20005.
            long packed = longValue << 16 | intValue;
            int left = ((~0x12aa12d2 & intValue) | (~0x9ec2e1e2 & ~intValue)) * 210 + 2100800320
                    + ((~(0x9ec2e1e2 | 0xed55ed2d) & intValue) | (~0x73bf1edf & ~intValue)) * 210;
            int right = (0x5d9cdf99 | ~intValue) * 754
                    + 0x6934c530
                    + (0x82632024 | (~intValue & ~(0x5d9cdf99 & 0x61105dc2))) * -754
                    + (~(intValue | 0x7d9cdfdb) | (intValue & 0x5d9cdf99 & ~0x61105dc2)) * -754;
            if (left <= right) {
                throw null;
            }
            result = packed;
        } else if (operation == 5) {
            // true while the deadline lies in the future
            TimedMixer timer = (TimedMixer) args[0];
            int counter = mixIndex + 29;
            int step = counter % 128;
            mixStep = step;
            // Leaving this block early means no deadline is set and falls through to the false
            // result below.
            checkDeadline: {
                long expiry;
                if (counter % 2 == 0) {
                    expiry = timer.deadline;
                    if (expiry <= 1L) {
                        break checkDeadline;
                    }
                } else {
                    expiry = timer.deadline;
                    if (expiry <= 0L) {
                        break checkDeadline;
                    }
                }
                int next = step + 121;
                mixIndex = next % 128;
                if (next % 2 != 0) {
                    System.currentTimeMillis();
                    throw null;
                }
                // Only a deadline strictly after the current millisecond counts as running; an
                // equal time gives false.
                if (System.currentTimeMillis() < expiry) {
                    mixStep = (mixIndex + 73) % 128;
                    return Boolean.TRUE;
                }
            }
            mixStep = (mixIndex + 7) % 128;
            result = Boolean.FALSE;
        } else {
            // stores the key packed from the arguments
            TimedMixer timer = (TimedMixer) args[0];
            long longValue = ((Number) args[1]).longValue();
            int intValue = ((Number) args[2]).intValue();
            // Routing through the packing branch makes the stored key match what operation 3
            // recomputes from the same arguments.
            int next = mixStep + 117;
            mixIndex = next % 128;
            if (next % 2 != 0) {
                timer.elapsedOffset = ((Long) dispatchMix(new Object[]{longValue, intValue},
                        -1748085917, 1748085921, intValue)).longValue();
                int fault = 99 / 0;
            } else {
                timer.elapsedOffset = ((Long) dispatchMix(new Object[]{longValue, intValue},
                        -1748085917, 1748085921, intValue)).longValue();
            }
        }
        // Operations 1 and 2 and the fallback branch leave result null.
        return result;
    }
}
