/*
 * Defines six fixed command constants, each pairing an int code with a position index, and looks a
 * constant up from either value. fromOrdinal and fromValue select a constant by index or by code,
 * getId and name return those values, and equals and hashCode compare by code alone. execute
 * applies a command to the parameter's device object: READY, ACTIVE and STOPPED call
 * processCommand with the matching DeviceState, STOPPED only after the looked-up Mode is
 * SUPPORTED, and the other three throw UnsupportedOperationException. Every method also rewrites
 * the shared static counters sequence and lastResult, and several throw when a counter step is
 * even or odd, so the outcome can depend on earlier calls.
 */
package defaults;

import androidx.media._________________________________________________________________________________________________________________2;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.Identified;
import com.valvirix.cbps.impl.protocol.common.DeviceInfo;

/**
 * Instances are told apart only by code in equals and hashCode. The constructor is public, so
 * values outside the six constants can exist and reach the AssertionError default in execute.
 */
public final class DeviceCommand implements Identified {

    public static final defaults.DeviceCommand ACTIVE;
    public static final defaults.DeviceCommand CLOSED;
    public static final defaults.DeviceCommand INIT;
    public static final defaults.DeviceCommand PAUSED;
    public static final defaults.DeviceCommand READY;
    public static final defaults.DeviceCommand STOPPED;
    /**
     * Key used by fromValue, name, equals, hashCode, toString and the switch in execute. The six
     * constants each use a different value.
     */
    public final int code;

    /**
     * Position 0 to 5 in the order INIT, READY, ACTIVE, PAUSED, STOPPED, CLOSED. fromOrdinal maps
     * it back to the constant, and getId returns it.
     */
    public final int index;

    static {
        // These codes and indexes must match the case labels in fromValue and execute and the
        // branches in fromOrdinal, so changing one means changing all of them.
        INIT =
                new defaults.DeviceCommand(1111211758, 0);
        READY =
                new defaults.DeviceCommand(358139063, 1);
        ACTIVE =
                new defaults.DeviceCommand(-1941789910, 2);
        PAUSED =
                new defaults.DeviceCommand(-968589250, 3);
        STOPPED =
                new defaults.DeviceCommand(-615517421, 4);
        CLOSED =
                new defaults.DeviceCommand(-247174460, 5);
        int shifted = 7 << 1;
        int negated = -(7 & ~0);
        // (a & b) + (a | b) equals a + b, so this is 14 + (-7) = 7. lastResult starts at 7, while
        // sequence starts at 0.
        lastResult = ((shifted & negated) + (negated | shifted)) % 128;
    }

    public DeviceCommand(int code, int index) {
        this.code = code;
        this.index = index;
    }

    // Running counters updated on every call
    public static int sequence;
    public static int lastResult;

    /**
     * Maps 0 to 5 onto INIT to CLOSED and any other index to null. It reads sequence once into
     * current, so later branches use that snapshot even when one of them writes sequence.
     */
    public static defaults.DeviceCommand fromOrdinal(int index) {
        int current = sequence;
        // (x & m) + (x | m) is x + m, so mixed is sequence + 63. With sequence 0 it is 63, which
        // is odd, so the guard passes. An odd sequence makes mixed even, and the call throws
        // NullPointerException before index is examined.
        int mixed = (current & 0x3f) + (current | 0x3f);
        int reduced = mixed % 128;
        lastResult = reduced;
        if (mixed % 2 == 0) {
            throw null;
        }
        defaults.DeviceCommand result = null;
        if(index == 0) {
            result = defaults.DeviceCommand.INIT;
            // 2(x | m) - (x ^ m) is x + m, so step is current + 105. From 0 this gives 105, which
            // is odd, so no ArithmeticException is raised.
            int step = ((current | 0x69) << 1) - (current ^ 0x69);
            lastResult = step % 128;
            if (step % 2 == 0) {
                int unused = 42 / 0;
            }
        }
        else if(index == 1) {
            result = defaults.DeviceCommand.READY;
            int low = current ^ 0x67;
            int high = -(-((current & 0x67) << 1));
            // low + high is (current ^ 0x67) + 2(current & 0x67), which is current + 103.
            lastResult = ((low ^ high) + ((high & low) << 1)) % 128;
        }
        else if(index == 2) {
            result = defaults.DeviceCommand.ACTIVE;
            int common = current & 0x1f;
            int rest = (current | 0x1f) & ~common;
            int carry = common << 1;
            // rest is current ^ 31 and carry is twice their common bits, so this stores (current +
            // 31) % 128.
            lastResult = ((rest ^ carry) + ((rest & carry) << 1)) % 128;
        }
        else if(index == 3) {
            result = defaults.DeviceCommand.PAUSED;
            // Uses reduced, not current. With sequence 0, reduced is 63 and step is 63 + 85 = 148,
            // so sequence becomes 20 and the even step passes the check.
            int step = (reduced ^ 0x55) + ((reduced & 0x55) << 1);
            sequence = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
        }
        else if(index == 4) {
            result = defaults.DeviceCommand.STOPPED;
            current += 69;
            lastResult = current % 128;
            if (current % 2 == 0) {
                throw null;
            }
        }
        else if(index == 5) {
            result = defaults.DeviceCommand.CLOSED;
            // step is reduced + 59. From sequence 0 that is 122, which is written to sequence and
            // is even, so no exception is raised.
            int step = (reduced & 0x3b) + (reduced | 0x3b);
            sequence = step % 128;
            if (step % 2 != 0) {
                int unused = 41 / 0;
            }
        }
        else {
            // Out-of-range indexes land here. step is current + 97 and result stays null, which
            // the caller must handle.
            int common = current & 0x61;
            int rest = current ^ 0x61 | common;
            int step = (common ^ rest) + ((common & rest) << 1);
            lastResult = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
        }
        return result;
    }

    /**
     * Reverse of the code field: returns the constant whose code matches, or null for an unknown
     * code.
     */
    public static defaults.DeviceCommand fromValue(int code) {
        defaults.DeviceCommand result = null;
        int current = sequence;
        int lowBit = current & 1;
        int doubled = (current ^ 1 | lowBit) << 1;
        int negated = -(~lowBit & (current | 1));
        // doubled is 2(current | 1) and negated is -(current ^ 1). Their sum reduces to current +
        // 1, so reduced is 1 when sequence is 0.
        int reduced = ((doubled & negated) + (doubled | negated)) % 128;
        lastResult = reduced;
        switch(code) {
            case -1941789910: {
                result = defaults.DeviceCommand.ACTIVE;
                current += 105;
                lastResult = current % 128;
                break;
            }
            case -968589250: {
                result = defaults.DeviceCommand.PAUSED;
                int doubledSum = (reduced ^ 0x4f | reduced & 0x4f) << 1;
                int negatedXor = -(reduced & ~0x4f | ~reduced & 0x4f);
                // doubledSum plus negatedXor is reduced + 79. From reduced 1, sequence becomes 80.
                sequence = ((doubledSum & negatedXor) + (doubledSum | negatedXor)) % 128;
                break;
            }
            case -615517421: {
                result = defaults.DeviceCommand.STOPPED;
                reduced += 69;
                sequence = reduced % 128;
                break;
            }
            case -247174460: {
                result = defaults.DeviceCommand.CLOSED;
                int xor = current & ~0x13 | ~current & 0x13;
                int carry = (current & 0x13) << 1;
                // xor plus carry is current + 19, stored in lastResult. This case has no parity
                // check.
                lastResult = ((xor ^ carry) + ((carry & xor) << 1)) % 128;
                break;
            }
            case 358139063: {
                result = defaults.DeviceCommand.READY;
                current += 79;
                lastResult = current % 128;
                // current is now sequence + 79. An even value, which comes from an odd sequence,
                // raises ArithmeticException before READY is returned.
                if (current % 2 == 0) {
                    int unused = 45 / 0;
                }
                break;
            }
            case 1111211758: {
                result = defaults.DeviceCommand.INIT;
                reduced++;
                // From sequence 0, reduced goes from 1 to 2 and sequence becomes 2. The even value
                // passes the check.
                sequence = reduced % 128;
                if (reduced % 2 != 0) {
                    int unused = 10 / 0;
                }
                break;
            }
            default: {
                current += 53;
                lastResult = current % 128;
                break;
            }
        }
        return result;
    }

    @Override
    public final int getId() {
        // common + union reduces to current + 47. The returned index does not depend on it, but an
        // even step, which comes from an odd sequence, raises ArithmeticException first.
        int current = sequence;
        int common = current & 0x2f;
        int union = current | 0x2f;
        int step = (common & union) + (union | common);
        lastResult = step % 128;
        if (step % 2 == 0) {
            int unused = 14 / 0;
        }
        return this.index;
    }

    /**
     * Dispatches on code, not index. The per-case arithmetic also advances the static counters of
     * the parameter's class, as well as sequence and lastResult.
     */
    public final void execute(_________________________________________________________________________________________________________________2 in) {
        int current = sequence;
        int union = current | 0x79;
        lastResult = command.InputStream.decode(union << 1, ~-(~(current & 0x79) & union), 1, 128);
        switch(this.code) {
            case -1941789910: {
                int cursor = _________________________________________________________________________________________________________________2._____________________________________________________________________________________________________________________________;
                int xor = cursor & ~0x11 | ~cursor & 0x11;
                int carry = (cursor & 0x11) << 1;
                // xor + carry equals cursor + 17, stored into the other counter of the parameter's
                // class.
                _________________________________________________________________________________________________________________2.______________________________________________________________________________________________________________________________ = ((xor ^ carry) + ((carry & xor) << 1)) % 128;
                enums.DeviceState state = enums.DeviceState.ACTIVE;
                ((DeviceInfo) in.___________________________________________________________________________________________________________________________).processCommand(state);
                int next = _________________________________________________________________________________________________________________2._____________________________________________________________________________________________________________________________;
                int common = next & 0x79;
                // ~-(-X) is -X - 1, so step is (next & 0x79) + (next | 0x79), which is next + 121.
                // An even result throws NullPointerException after processCommand has already run.
                int step = common - ~-(-(next ^ 0x79 | common)) - 1;
                _________________________________________________________________________________________________________________2.______________________________________________________________________________________________________________________________ = step % 128;
                if (step % 2 == 0) {
                    throw null;
                }
                int last = lastResult;
                // Folds lastResult + 85 into sequence before returning.
                sequence = (((last | 0x55) << 1) - (last ^ 0x55)) % 128;
                return;
            }
            case -968589250: {
                // PAUSED is rejected with UnsupportedOperationException, as are CLOSED and INIT
                // below.
                throw new UnsupportedOperationException();
            }
            case -615517421: {
                int cursor = _________________________________________________________________________________________________________________2.______________________________________________________________________________________________________________________________;
                // By the same x + m identity, the other counter becomes cursor + 95.
                _________________________________________________________________________________________________________________2._____________________________________________________________________________________________________________________________ = (((cursor ^ 0x5f | cursor & 0x5f) << 1) - (~cursor & 0x5f | cursor & ~0x5f)) % 128;
                Object[] args = new Object[2];
                com.valvirix.cbps.impl.types.common.DeviceInfo info = (com.valvirix.cbps.impl.types.common.DeviceInfo) in.____________________________________________________________________________________________________________________________;
                // stateSeed is set from stateCounter + 33 before the lookup, and the branches
                // below rewrite both fields.
                com.valvirix.cbps.impl.types.common.DeviceInfo.stateSeed = (com.valvirix.cbps.impl.types.common.DeviceInfo.stateCounter + 33) % 128;
                Integer key = -1939564904;
                args[0] = info.mode;
                args[1] = key;
                // The device info's mode and the fixed key go to CodeTable.lookupCode. Its Integer
                // result is turned into a Mode by Mode.fromValue, which can yield null.
                Mode state = Mode.fromValue(((Integer) CodeTable.lookupCode(args, 1418429785, -1418429783, -1939564904)).intValue());
                if(state != null) {
                    int seed = com.valvirix.cbps.impl.types.common.DeviceInfo.stateSeed;
                    int common = seed & 0x3f;
                    int rest = (seed | 0x3f) & ~common;
                    int carry = -(-(common << 1));
                    // rest + carry equals seed + 63, stored as stateCounter. The next step then
                    // adds 11 and stores the result as stateSeed.
                    int step = ((rest | carry) << 1) - (rest ^ carry);
                    int reduced = step % 128;
                    com.valvirix.cbps.impl.types.common.DeviceInfo.stateCounter = reduced;
                    if (step % 2 == 0) {
                        int unused = 93 / 0;
                    }
                    int next = (reduced & 0xb) - ~-(-(reduced | 0xb)) - 1;
                    com.valvirix.cbps.impl.types.common.DeviceInfo.stateSeed = next % 128;
                    if (next % 2 != 0) {
                        int unused = 59 / 0;
                    }
                }
                else {
                    int seed = com.valvirix.cbps.impl.types.common.DeviceInfo.stateSeed;
                    int common = seed & 0x69;
                    int rest = seed ^ 0x69 | common;
                    // common + rest is seed + 105. state is already null in this branch, so the
                    // check below rejects it.
                    int step = (common ^ rest) + ((rest & common) << 1);
                    com.valvirix.cbps.impl.types.common.DeviceInfo.stateCounter = step % 128;
                    if (step % 2 == 0) {
                        throw null;
                    }
                    state = null;
                }
                Mode specific = Mode.SUPPORTED;
                // Only Mode.SUPPORTED lets STOPPED proceed. Any other mode, including null, throws
                // UnsupportedOperationException before processCommand is called.
                if (state != specific) {
                    throw new UnsupportedOperationException();
                }
                int before = _________________________________________________________________________________________________________________2.______________________________________________________________________________________________________________________________;
                int xor = before ^ 0x55;
                // ~-xor is xor - 1, so step reduces to before + 85.
                int step = ((before & 0x55 | xor) << 1) - ~-xor - 1;
                _________________________________________________________________________________________________________________2._____________________________________________________________________________________________________________________________ = step % 128;
                int parity = step % 2;
                DeviceInfo target = (DeviceInfo) in.___________________________________________________________________________________________________________________________;
                // processCommand(STOPPED) runs in both branches. An odd step throws
                // NullPointerException only after it has run.
                if (parity != 0) {
                    target.processCommand(enums.DeviceState.STOPPED);
                    throw null;
                }
                target.processCommand(enums.DeviceState.STOPPED);
                int after = _________________________________________________________________________________________________________________2.______________________________________________________________________________________________________________________________;
                int doubledSum = (after ^ 0x4b | after & 0x4b) << 1;
                int negatedXor = -(~after & 0x4b | after & ~0x4b);
                // doubledSum plus negatedXor is after + 75.
                _________________________________________________________________________________________________________________2._____________________________________________________________________________________________________________________________ = ((doubledSum & negatedXor) + (negatedXor | doubledSum)) % 128;
                int last = sequence;
                // finalStep is sequence + 9. An even value throws after all state changes are
                // done.
                int finalStep = (last & 0xa) + (last | 0xa) - 1;
                lastResult = finalStep % 128;
                if (finalStep % 2 == 0) {
                    throw null;
                }
                return;
            }
            case -247174460: {
                throw new UnsupportedOperationException();
            }
            case 358139063: {
                // This counter update runs before processCommand: one field is set to the other
                // plus 107.
                _________________________________________________________________________________________________________________2.______________________________________________________________________________________________________________________________ = (_________________________________________________________________________________________________________________2._____________________________________________________________________________________________________________________________ + 107) % 128;
                enums.DeviceState state = enums.DeviceState.READY;
                ((DeviceInfo) in.___________________________________________________________________________________________________________________________).processCommand(state);
                int cursor = _________________________________________________________________________________________________________________2.______________________________________________________________________________________________________________________________;
                int step = ((cursor | 0x50) << 1) - (cursor ^ 0x50);
                // ~step + 2*step is step - 1, so the counter becomes cursor + 80 - 1 = cursor +
                // 79.
                _________________________________________________________________________________________________________________2._____________________________________________________________________________________________________________________________ = (~step + (step << 1)) % 128;
                int last = sequence;
                // (x ^ m) + 2(x & m) is x + m, so lastResult is sequence + 43. READY has no
                // throwing check.
                lastResult = ((last & ~0x2b | ~last & 0x2b) + ((last & 0x2b) << 1)) % 128;
                return;
            }
            case 1111211758: {
                throw new UnsupportedOperationException();
            }
            default: {
                // Reached only by a DeviceCommand built through the public constructor with a code
                // outside the six constants.
                throw new AssertionError();
            }
        }
    }

    /**
     * Returns code, not a text name, after the counter arithmetic runs.
     */
    @Override
    public final int name() {
        int current = sequence;
        // ~-(-Y) is -Y - 1, so step is (current ^ 0x51) + 2(current & 0x51), which is current +
        // 81. An even step throws before the code is returned.
        int step = (current & ~0x51 | ~current & 0x51) - ~-(-((current & 0x51) << 1)) - 1;
        int reduced = step % 128;
        lastResult = reduced;
        if (step % 2 == 0) {
            throw null;
        }
        int doubledSum = (reduced ^ 0x15 | reduced & 0x15) << 1;
        int negatedXor = -(~reduced & 0x15 | reduced & ~0x15);
        // doubledSum + negatedXor is reduced + 21, so sequence ends as ((sequence + 81) % 128 +
        // 21) % 128.
        sequence = (((doubledSum | negatedXor) << 1) - (negatedXor ^ doubledSum)) % 128;
        return this.code;
    }

    @Override
    public final String toString() {
        // Reads lastResult and writes sequence. step is lastResult + 43.
        int step = lastResult + 43;
        sequence = step % 128;
        int parity = step % 2;
        int value = this.code;
        String text;
        // The display text is resolved from the encoded entry table
        if (parity != 0) {
            // Both branches make the same EntryList.decodeValue call keyed by code.
            text = (String) EntryList.decodeValue(new Object[]{value}, 4186275, -4186272, value);
            int unused = 24 / 0;
        } else {
            text = (String) EntryList.decodeValue(new Object[]{value}, 4186275, -4186272, value);
        }
        return text;
    }

    /**
     * Equality is by exact class and code, and index is not compared. hashCode returns code, which
     * keeps the two consistent.
     */
    @Override
    public final boolean equals(Object o) {
        int current = sequence;
        boolean same = true;
        int mixed = command.InputStream.decode(current & ~5 | ~current & 5, ~-(-((current & 5) << 1)), 1, 128);
        lastResult = mixed;
        if(this == o) {
            int common = current & 0x71;
            int rest = current ^ 0x71 | common;
            int step = ((common | rest) << 1) - (common ^ rest);
            lastResult = step % 128;
            // common + rest is current + 113, and the result for the same object depends on its
            // parity: true only when that sum is odd.
            return step % 2 == 0 ? false : same;
        }
        if(o != null) {
            int common = mixed & 0x31;
            int rest = (mixed | 0x31) & ~common;
            int carry = -(-(common << 1));
            // rest + carry is mixed + 49, written to sequence. An odd value throws
            // NullPointerException before the class check.
            int step = ((rest | carry) << 1) - (carry ^ rest);
            sequence = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            Class<?> clazz = o.getClass();
            // Uses exact class comparison rather than instanceof. The class is final, so no
            // subclass could match anyway.
            if(defaults.DeviceCommand.class == clazz) {
                int code = ((defaults.DeviceCommand) o).code;
                if(this.code == code) {
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    int last = sequence;
                    // next is sequence + 73. An even value throws instead of returning true.
                    int next = (last & 0x4a) + (last | 0x4a) - 1;
                    lastResult = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    return true;
                }
                System.identityHashCode(this);
                System.identityHashCode(this);
                return false;
            }
        }
        int last = sequence;
        int common = last & 0x47;
        // ~(common << 1) is -2*common - 1, so step is (last ^ 0x47) + 2(last & 0x47), which is
        // last + 71. This path is reached for null or a different class.
        int step = ((last | 0x47) & ~common) - ~(common << 1) - 1;
        lastResult = step % 128;
        if (step % 2 == 0) {
            int unused = 1 / 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int current = sequence;
        // 2(x | m) - (x ^ m) is current + 73. The returned hash is just code, so equal objects
        // hash alike.
        int step = ((current | 0x49) << 1) - (current ^ 0x49);
        lastResult = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return this.code;
    }
}
