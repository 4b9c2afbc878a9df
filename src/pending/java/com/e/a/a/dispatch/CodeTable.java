/*
 * Builds a byte table once when the class loads and answers queries against it through
 * decodeValue, which picks an operation from selector + selectorCheck. Operation 0 (and any value
 * other than 1 to 4) maps a 32-bit hash to a packed entry through lookupCode. Operation 1 turns
 * that entry into a ByteSlice over the table, operation 3 turns the slice into a string, operation
 * 4 hashes a CharSequence through Resource, and operation 2 hashes a CharSequence, looks up its
 * entry and compares it with the table bytes one character at a time. The operations call each
 * other through decodeValue: 3 calls 1, and both 1 and 2 call 0. Two static ints, rollingSeed and
 * rollingResult, are shared by all these paths; many steps add a constant to one of them and store
 * the sum % 128 into the other, and some branches test the parity of that sum. decodedBytes is
 * assigned in the static initializer, so it is ready before any static method of the class can
 * run.
 */
package com.e.a.a.dispatch;

import com.app.support.crypto.ByteDecoder;
import com.e.c.crypto.Resource;

/**
 * Only static members are declared, so callers use the class directly and all of them share one
 * table and one pair of state fields.
 */
public class CodeTable {
    /**
     * Starts at 1 and is shared by every caller of the class; many steps read it, add a constant
     * and store the sum % 128 into rollingResult, while other steps write back into this field.
     */
    public static int rollingSeed = 1;
    /**
     * Assigned only once, in the static block below; a packed entry from lookupCode gives an
     * offset into this array in its upper bits (entry >> 5) and a span length in its low five bits
     * (entry & 0x1f), so a span is at most 31 bytes long.
     */
    public static final byte[] decodedBytes;
    /**
     * Partner of rollingSeed; holds the latest mixed value % 128, and several branches in
     * decodeValue and lookupCode read it as their starting state.
     */
    public static int rollingResult;

    static {
        // The whole initialization sits in one try so that any Throwable from the encoding lookup,
        // the copy or the decoder reaches rethrow; the JVM then wraps anything that is not an
        // Error in ExceptionInInitializerError and marks the class as failed.
        try {
            // The raw table is passed through the decoder before use.
            Object[] decodeArgs = new Object[1];
            // The raw array is created and stored in decodeArgs[0] in one expression, so the
            // decoder receives it as its only argument.
            byte[] raw = (byte[]) (decodeArgs[0] = new byte[2785]);
            // ISO-8859-1 encodes each char from 0 to 255 as exactly one byte, so byte position i
            // in raw comes from char position i of the literal; the copy writes 2785 bytes
            // starting at index 0.
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, raw, 0, 2785);
            // The decoder's return value, cast to byte[], becomes the table; raw itself is not
            // referenced after this call, and every later read goes through decodedBytes.
            decodedBytes = (byte[]) ByteDecoder.invoke(decodeArgs,
                    1955097444, -1955097444, (int) System.currentTimeMillis());
            // The field is copied into a local so the expression below reads it only once.
            int seed = rollingSeed;
            // Uses the identity 2(a | b) - (a ^ b) = a + b, so the value stored is (seed + 0x77) %
            // 128; with the initial seed of 1 this is (1 + 119) % 128 = 120.
            rollingResult = (((seed
                    | 0x77) << 1) - (seed ^ 0x77)) % 128;
        } catch (Throwable thrown) {
            // rethrow never returns; it is written as the operand of throw so the compiler accepts
            // that the block cannot complete normally, which the final field decodedBytes needs.
            throw rethrow(thrown);
        }
    }

    /**
     * Dispatches on an opcode derived from the selector arguments: table entry
     * lookup, slice creation, string matching, string hashing or slice to string.
     */
    public static Comparable decodeValue(Object[] args,
            int selector, int selectorCheck, int noise) {
        // The complements of selector and selectorCheck are reused several times in the opcode
        // expression below.
        int notSelector = ~selector;
        int notCheck = ~selectorCheck;
        // Checked over all eight bit combinations, the expression reduces to selector +
        // selectorCheck, and noise cancels out; for example 1745517819 + (-1745517818) = 1,
        // 1570506291 + (-1570506291) = 0 and 259032437 + (-259032435) = 2, which are the selector
        // pairs this class passes to itself.
        int opcode = ~(selector | notCheck) * 69 + ((~(selectorCheck | noise) | (~(notSelector | noise) | ~(notSelector | selectorCheck))) * -69
                + ((~(notSelector | notCheck | noise) | ~(selector | selectorCheck | noise)) * 69 + (selectorCheck * -68 + selector * 70)));
        // Local alias of the decoded table, read only by the character comparison in operation 2.
        byte[] table = decodedBytes;
        // Stays null when operation 1 finds entry 0, and when operation 3 gets no slice back from
        // operation 1.
        Comparable result = null;
        // Result of operation 2 unless a full match returns the hash earlier; it becomes 1 only in
        // the mismatch branch below, so a null sequence, an unknown hash or a length difference
        // all yield 0.
        int mismatchFlag = 0;
        // Opcode 1 (slice creation) is handled in the else branch further down.
        if (opcode != 1) {
            // Opcode 2 (comparing a CharSequence with its table span) is handled in the else
            // branch further down.
            if (opcode != 2) {
                // Opcode 3 (slice to string) is handled in the else branch below.
                if (opcode != 3) {
                    // Opcode 4 hashes text; opcode 0 and every value outside 1 to 4 fall through
                    // to the table lookup.
                    if (opcode != 4) {
                        // args[0] is read there as a Number hash, so a caller landing here with
                        // anything else fails with a ClassCastException inside lookupCode.
                        result = lookupCode(args);
                    } else {
                        // Wraps the caller's text alone; the cast fails with ClassCastException if
                        // args[0] is not a CharSequence, while null passes through to Resource.
                        Object[] hashArgs = {(CharSequence) args[0]};
                        int seed = rollingSeed;
                        // Equals seed + 0x37 through the identity (a ^ b) + 2(a & b) = a + b,
                        // written with ~x = -x - 1; for seed 10 this gives 65.
                        int mixed = (seed & ~0x37 | ~seed & 0x37) - ~((seed & 0x37) << 1) - 1;
                        // Stores the mixed value % 128 so that later steps start from it.
                        rollingResult = mixed
                                % 128;
                        // Execution continues to the hash call below only when mixed is even.
                        if (mixed % 2 != 0) {
                            Resource.invoke(hashArgs,
                                    223722297, -223722297, (int) System.currentTimeMillis());
                            throw null;
                        }
                        // The int value of Resource.invoke's result is the hash that operation 4
                        // returns; operation 2 calls Resource with the same constants.
                        int hash = Resource.invoke(hashArgs,
                                223722297, -223722297, (int) System.currentTimeMillis()).intValue();
                        // Re-reads the field, because other calls on the same class may have
                        // written it since the previous read.
                        int nextSeed = rollingSeed;
                        // Equals nextSeed + 0x51 by the 2(a | b) - (a ^ b) identity.
                        int nextMixed = ((nextSeed | 0x51) << 1) - (nextSeed ^ 0x51);
                        // Stores the second mixed value % 128.
                        rollingResult = nextMixed
                                % 128;
                        // Execution reaches the result assignment only when nextMixed is even.
                        if (nextMixed % 2 != 0) {
                            throw null;
                        }
                        // The int is autoboxed to an Integer, which satisfies the Comparable
                        // return type.
                        result = hash;
                    }
                } else {
                    // One-element argument array passed to the recursive call for operation 1.
                    Object[] indexArgs = new Object[1];
                    // Despite its name, this value is passed on as the hash that operation 1 looks
                    // up, not as a position in the table.
                    int index = ((Number) args[0]).intValue();
                    // State is read before the recursive call, which may change both fields again.
                    int seed = rollingSeed;
                    // Stores (seed + 0x63) % 128.
                    rollingResult = (((seed
                            | 0x63) << 1) - (seed ^ 0x63)) % 128;
                    // Autoboxed Integer, which operation 1 reads back through Number.intValue.
                    indexArgs[0] = index;
                    // 1745517819 + (-1745517818) = 1 selects slice creation; the noise argument
                    // has no effect on the opcode.
                    ByteSlice slice = (ByteSlice) decodeValue(indexArgs,
                            1745517819, -1745517818, index);
                    // Null comes back when lookupCode gave entry 0 for this hash; result then
                    // stays null.
                    if (slice == null) {
                        // Starts from rollingResult, the value the recursive call left there.
                        int state = rollingResult;
                        // Low bits shared by state and 0x19, one half of the sum built below.
                        int low = state & 0x19;
                        // The double negation is a no-op, so high is state | 0x19.
                        int high = -(-(state ^ 0x19 | low));
                        // (low | high) << 1 minus (high ^ low) equals low + high, which is state +
                        // 0x19.
                        int mixed = ((low | high) << 1) - (high ^ low);
                        // Unlike the branches above, this branch stores its value in rollingSeed.
                        rollingSeed = mixed
                                % 128;
                        // The parity of mixed decides whether this null-slice path still returns
                        // null normally.
                        if (mixed % 2 == 0) {
                            throw null;
                        }
                    } else {
                        // Text form of the span through ByteSlice.toString.
                        result = slice.toString();
                        // State for the mixing step that follows a successful conversion.
                        int state = rollingSeed;
                        // Bits shared by state and 0x1d.
                        int low = state & 0x1d;
                        // (state | 0x1d) with the shared bits removed is state ^ 0x1d.
                        int rest = (state | 0x1d) & ~low;
                        // The shared bits count twice in a sum, hence the shift.
                        int carry = low << 1;
                        // (a & b) + (a | b) = a + b, so mixed is state + 0x1d.
                        int mixed = (rest & carry) + (rest | carry);
                        // Stores the sum % 128.
                        rollingResult = mixed
                                % 128;
                        // The parity of mixed decides whether the converted string is returned
                        // normally.
                        if (mixed % 2 != 0) {
                            int trap = 91 / 0;
                        }
                    }
                }
            } else {
                // Null is accepted and gives 0; any non-null object that is not a CharSequence
                // fails here with a ClassCastException.
                CharSequence sequence = (CharSequence) args[0];
                // Seed for the mixing steps in this operation.
                int seed = rollingSeed;
                // Stores (seed + 47) % 128 before any lookup starts.
                rollingResult = (seed
                        + 47) % 128;
                // Breaking out of this block skips the nextState assignment at its end and lands
                // on result = mismatchFlag.
                decode: {
                    // Assigned only on the paths that need an intermediate sum before reducing it.
                    int mixed;
                    // Every path that completes the block normally writes this into rollingResult.
                    int nextState;
                    // A null sequence skips hashing and lookup entirely, so the result is 0.
                    if (sequence == null) {
                        // (seed ^ 0x6b) + 2(seed & 0x6b) = seed + 0x6b.
                        mixed = (seed ^ 0x6b) + ((seed & 0x6b) << 1);
                        nextState = mixed % 128;
                    } else {
                        // One-element array that carries the hash into the recursive lookup.
                        Object[] hashArgs = new Object[1];
                        // Hashes the text with the same Resource call and constants as operation
                        // 4.
                        int hash = Resource.invoke(new Object[]{sequence},
                                223722297, -223722297, (int) System.currentTimeMillis()).intValue();
                        // The hash is boxed so that lookupCode can read it back through Number.
                        hashArgs[0] = hash;
                        // 1570506291 + (-1570506291) = 0, so this recursive call reaches
                        // lookupCode and returns the packed entry, or 0 for an unknown hash.
                        int entry = ((Integer) decodeValue(hashArgs,
                                1570506291, -1570506291, hash)).intValue();
                        // Entry 0 marks an unknown hash and takes the else branch, which leaves
                        // result at 0.
                        if (entry != 0) {
                            // An entry packs the offset into the table (upper bits) and the length (low 5 bits).
                            int length = entry & 0x1f;
                            // A length difference means the text cannot match, so the comparison
                            // loop is skipped and the method returns 0.
                            if (sequence.length() == length) {
                                // Arithmetic shift; for a non-negative entry it equals entry / 32.
                                int offset = entry >> 5;
                                // State used to mix once before the loop starts.
                                int loopSeed = rollingSeed;
                                // Bits shared by loopSeed and 0x51.
                                int low = loopSeed & 0x51;
                                // Union of loopSeed and 0x51.
                                int high = loopSeed | 0x51;
                                // (low & high) + (high | low) = low + high = loopSeed + 0x51,
                                // stored % 128.
                                rollingResult = ((low
                                        & high) + (high | low)) % 128;
                                // Index into the sequence; offset moves through the table in step
                                // with it.
                                int position = 0;
                                // Runs at most length times, which is at most 31, and stops early
                                // at the first mismatch.
                                while (position < length) {
                                    // Each round re-reads the field, because the previous round
                                    // wrote rollingSeed.
                                    int stepSeed = rollingSeed;
                                    // Bits shared by stepSeed and 0x1d.
                                    int stepLow = stepSeed & 0x1d;
                                    // Equals stepSeed | 0x1d.
                                    int stepHigh = stepSeed ^ 0x1d | stepLow;
                                    // Sum stepSeed + 0x1d, stored % 128 on every round.
                                    rollingResult = (((stepLow
                                            | stepHigh) << 1) - (stepHigh ^ stepLow)) % 128;
                                    // Both sides are widened to int and byte is sign-extended, so
                                    // only table bytes 0 to 127 can ever equal a char.
                                    if (sequence.charAt(position) != table[offset]) {
                                        // The flag below depends on the value the previous step
                                        // left in rollingResult.
                                        int state = rollingResult;
                                        // ~-x equals x - 1, so flagMix = 2(state | 0x4f) - (state
                                        // ^ 0x4f) = state + 0x4f.
                                        int flagMix = ((state | 0x4f) << 1) - ~-(state & ~0x4f | ~state & 0x4f) - 1;
                                        // Stores the flag mix % 128.
                                        rollingSeed = flagMix
                                                % 128;
                                        // Because 0x4f is odd, state + 0x4f is even exactly when
                                        // state is odd, so the flag is set to 1 only for an odd
                                        // state; an even state leaves the result at 0.
                                        if (flagMix % 2 == 0) {
                                            mismatchFlag = 1;
                                        }
                                        // Bits shared by state and 7.
                                        int stateLow = state & 7;
                                        // Equals state | 7.
                                        int stateHigh = state ^ 7 | stateLow;
                                        // (a ^ b) + 2(a & b) = a + b, so rollingSeed becomes
                                        // (state + 7) % 128, replacing the flag mix stored just
                                        // above.
                                        rollingSeed = ((stateLow
                                                ^ stateHigh) + ((stateHigh & stateLow) << 1)) % 128;
                                        // Leaves the labeled block at once, so the remaining
                                        // characters are not compared and rollingResult is not
                                        // overwritten by nextState.
                                        break decode;
                                    }
                                    // position ^ 1 together with (position & 1) | (position ^ 1) =
                                    // position | 1 sets up the increment below.
                                    int flipped = position ^ 1;
                                    // Twice position | 1.
                                    int doubled = (position & 1 | flipped) << 1;
                                    // Negative of position ^ 1.
                                    int negated = -flipped;
                                    // Equals doubled + negated = 2(position | 1) - (position ^ 1)
                                    // = position + 1; for position 2 this gives 6 - 3 = 3.
                                    position = ((doubled | negated) << 1) - (doubled ^ negated);
                                    // Equals offset ^ 1.
                                    int offsetFlip = offset & ~1 | ~offset & 1;
                                    // Twice the low bit of offset.
                                    int offsetCarry = (offset & 1) << 1;
                                    // (a | b) + (a & b) = a + b = (offset ^ 1) + 2(offset & 1) =
                                    // offset + 1; for offset 5 this gives 4 + 2 = 6.
                                    offset = (offsetCarry | offsetFlip) + (offsetFlip & offsetCarry);
                                    // End-of-round mixing starts from the value this round stored
                                    // in rollingResult.
                                    int tailSeed = rollingResult;
                                    // Bits shared by tailSeed and 0x61.
                                    int tailLow = tailSeed & 0x61;
                                    // Equals tailSeed | 0x61.
                                    int tailHigh = tailSeed ^ 0x61 | tailLow;
                                    // Stores (tailSeed + 0x61) % 128.
                                    rollingSeed = ((tailLow
                                            & tailHigh) + (tailHigh | tailLow)) % 128;
                                }
                                // Reached only when all length characters matched.
                                int endSeed = rollingResult;
                                // 2(endSeed | 0x53), since (a ^ b) | (a & b) = a | b.
                                int endHigh = (endSeed ^ 0x53 | endSeed & 0x53) << 1;
                                // -(endSeed ^ 0x53).
                                int endLow = -(~endSeed & 0x53 | endSeed & ~0x53);
                                // (a & b) + (a | b) = a + b, so rollingSeed becomes (endSeed +
                                // 0x53) % 128.
                                rollingSeed = ((endHigh
                                        & endLow) + (endLow | endHigh)) % 128;
                                // A full match returns the hash itself, autoboxed, not
                                // mismatchFlag.
                                return hash;
                            }
                            // The length difference path mixes once more before storing nextState.
                            int lengthSeed = rollingSeed;
                            // The arguments are 2(lengthSeed | 0x3d) and (lengthSeed ^ 0x3d) - 1,
                            // since ~-x = x - 1; ModArith.subtractMod combines them with 1 and
                            // 128.
                            nextState = ModArith.instance.subtractMod((lengthSeed
                                    | 0x3d) << 1, ~-(lengthSeed & ~0x3d | ~lengthSeed & 0x3d), 1, 128);
                        } else {
                            // Unknown-hash path; result stays 0 here too.
                            int emptySeed = rollingResult;
                            // Equals emptySeed + 0x72.
                            int emptyMix = ((emptySeed | 0x72) << 1) - (emptySeed ^ 0x72);
                            // ~x + 2x = x - 1, so rollingSeed becomes (emptySeed + 0x71) % 128,
                            // and mixed is that stored value plus 49.
                            mixed = (rollingSeed = (~emptyMix
                                    + (emptyMix << 1)) % 128) + 49;
                            // Final state for the unknown-hash path, reduced again % 128.
                            nextState = mixed % 128;
                        }
                    }
                    // Skipped by break decode, so a mismatch leaves rollingResult as the loop last
                    // set it.
                    rollingResult = nextState;
                }
                // 0 or 1, autoboxed; 1 only comes from the mismatch branch with an odd state.
                result = mismatchFlag;
            }
        } else {
            // One-element argument array for the recursive lookup.
            Object[] indexArgs = new Object[1];
            // Passed on as the hash for lookupCode; callers of operation 1 supply a hash here, not
            // a position.
            int index = ((Number) args[0]).intValue();
            // Stores (rollingSeed + 73) % 128 before the recursive lookup.
            rollingResult = (rollingSeed
                    + 73) % 128;
            // Boxed so that lookupCode can read it through Number.
            indexArgs[0] = index;
            // Opcode 1570506291 + (-1570506291) = 0, so this recursive call goes through
            // lookupCode.
            int entry = ((Integer) decodeValue(indexArgs,
                    1570506291, -1570506291, index)).intValue();
            // Entry 0 means the hash is unknown, and result stays null.
            if (entry == 0) {
                // Seed for the unknown-entry mixing.
                int seed = rollingSeed;
                // 2(seed | 5).
                int doubled = (seed | 5) << 1;
                // -(seed ^ 5).
                int negated = -(seed ^ 5);
                // (a ^ b) + 2(a & b) = a + b, so mixed = (seed + 5) % 128.
                int mixed = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                // The same value goes into rollingResult and, after further mixing, into
                // rollingSeed.
                rollingResult = mixed;
                // The two arguments sum to mixed + 0x5c, by the (a ^ b) + 2(a & b) identity;
                // ModArith.addMod combines them with 1 and 128.
                rollingSeed = ModArith.instance.addMod(mixed
                        ^ 0x5c, (mixed & 0x5c) << 1, 1, 128);
            } else {
                // Offset and length come from the packed entry, for example entry 100 gives new
                // ByteSlice(table, 3, 4).
                ByteSlice slice = new ByteSlice(table, entry >> 5, entry & 0x1f);
                // Mixing after a successful lookup starts from rollingResult, which the recursive
                // call may have changed.
                int state = rollingResult;
                // Bits shared by state and 0x61.
                int low = state & 0x61;
                // 2(state | 0x61).
                int high = (state ^ 0x61 | low) << 1;
                // -((state | 0x61) without the shared bits) = -(state ^ 0x61).
                int negated = -((state | 0x61) & ~low);
                // (a & b) + (a | b) = a + b, so mixed = state + 0x61.
                int mixed = (high & negated) + (negated | high);
                // Stores the sum % 128 in rollingSeed.
                rollingSeed = mixed
                        % 128;
                // The parity of mixed decides whether the new slice is returned normally.
                if (mixed % 2 == 0) {
                    throw null;
                }
                // Returned as Comparable, so the slice type has to implement Comparable for this
                // assignment to compile.
                result = slice;
            }
        }
        // Null, an Integer, a ByteSlice or a String depending on the operation and on whether the
        // hash was known.
        return result;
    }

    /**
     * Runs operation 2, since 259032437 + (-259032435) = 2, on the given slice; that path casts
     * the slice to CharSequence, and the int result is the slice's hash when its text matches its
     * table span, and otherwise 0 or 1.
     */
    public static int codeOf(ByteSlice slice) {
        // The current time fills the noise argument, which has no effect on the opcode; the boxed
        // Integer from decodeValue is unboxed here.
        return ((Integer) decodeValue(new Object[]{slice},
                259032437, -259032435, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Maps a string hash to its packed table entry, or 0 when the hash is unknown.
     */
    public static Integer lookupCode(Object[] args) {
        // Fails with ClassCastException if args[0] is not a Number; any int value is accepted.
        int hash = ((Number) args[0]).intValue();
        // Mixing starts from rollingResult; this local is also reused by a few switch cases below.
        int state = rollingResult;
        // Bits shared by state and 0x19.
        int low = state & 0x19;
        // The double negation is a no-op, so high = state | 0x19.
        int high = -(-(state ^ 0x19 | low));
        // low + high = state + 0x19; with state 120 this gives 145.
        int mixed = ((low | high) << 1) - (low ^ high);
        // Reduced % 128, so state 120 gives 145 % 128 = 17.
        int seed = mixed % 128;
        // Also kept in the local seed, which several cases and tails below build on.
        rollingSeed = seed;
        // The labels nest: a case that breaks to returnsN leaves every block inside that label and
        // runs only the code after that label's closing brace, which mixes the state and returns
        // the entry N.
        returns10826: {
            returns109479: {
                returns110403: {
                    returns82787: {
                        returns2630: {
                            returns96739: {
                                returns33678: {
                                    returns83203: {
                                        returns36199: {
                                            returns95427: {
                                                returns1766: {
                                                    returns4742: {
                                                        // An even mixed selects the first switch and an odd
                                                        // one the second, which starts further down.
                                                        if (mixed % 2 == 0) {
                                                            int trap = 3 / 0;
                                                            // Each case returns the packed entry for one hash,
                                                            // and the default returns 0, which operations 1 and
                                                            // 2 treat as an unknown hash.
                                                            switch (hash) {
                                                                case -2142010166:
                                                                    return 51338;
                                                                case -2130450059:
                                                                    return 95043;
                                                                case -2124013896:
                                                                    return 105194;
                                                                case -2123970542:
                                                                    return 91602;
                                                                case -2120557579:
                                                                    return 79248;
                                                                case -2108870610:
                                                                    return 33571;
                                                                case -2096993864:
                                                                    return 8107;
                                                                case -2058513491:
                                                                    return 10436;
                                                                case -2058386521:
                                                                    return 85521;
                                                                case -2044574726:
                                                                    return 105699;
                                                                case -2043783707:
                                                                    return 87955;
                                                                case -2043517350:
                                                                    return 103907;
                                                                case -2032365346:
                                                                    return 86947;
                                                                case -2029929289:
                                                                    return 117123;
                                                                case -2023482956:
                                                                    return 100995;
                                                                case -2021355022:
                                                                    return 31031;
                                                                case -2002770656:
                                                                    return 17771;
                                                                case -1996207592:
                                                                    return 38717;
                                                                case -1984318407:
                                                                    return 4359;
                                                                case -1975203152:
                                                                    return 99587;
                                                                case -1972685007:
                                                                    return 115395;
                                                                case -1963706364:
                                                                    return 90915;
                                                                case -1960413959:
                                                                    return 22182;
                                                                case -1953198508:
                                                                    return 115299;
                                                                case -1942502812:
                                                                    return 29637;
                                                                case -1941789910:
                                                                    return 103619;
                                                                case -1939564904:
                                                                    return 33320;
                                                                case -1937911219:
                                                                    return 43781;
                                                                case -1932010902:
                                                                    return 110700;
                                                                case -1899826270:
                                                                    return 62795;
                                                                case -1899276770:
                                                                    return 115491;
                                                                case -1892543456:
                                                                    return 98531;
                                                                case -1892338828:
                                                                    return 43218;
                                                                case -1870635800:
                                                                    return 55847;
                                                                case -1856229223:
                                                                    return 98339;
                                                                case -1847213418:
                                                                    return 95747;
                                                                case -1842058026:
                                                                    return 68781;
                                                                case -1835280117:
                                                                    return 87331;
                                                                case -1821768452:
                                                                    return 56070;
                                                                case -1801964169:
                                                                    return 49992;
                                                                case -1785033252:
                                                                    return 21032;
                                                                case -1777072684:
                                                                    return 43945;
                                                                case -1771689271:
                                                                    return 99107;
                                                                case -1767945312:
                                                                    return 112035;
                                                                case -1762278983:
                                                                    return 113283;
                                                                case -1738333136:
                                                                    return 13836;
                                                                case -1737061407:
                                                                    return 3458;
                                                                case -1717167407:
                                                                    return 2835;
                                                                case -1714243554:
                                                                    return 5072;
                                                                case -1700038032:
                                                                    return 33126;
                                                                case -1688289974:
                                                                    return 53100;
                                                                case -1678800811:
                                                                    return 88743;
                                                                case -1670212400:
                                                                    return 39646;
                                                                case -1670060188:
                                                                    return 116073;
                                                                case -1665859945:
                                                                    return 112131;
                                                                case -1645865592:
                                                                    return 96163;
                                                                case -1624715654:
                                                                    return 49674;
                                                                case -1620349776:
                                                                    return 103811;
                                                                case -1594696126:
                                                                    return 76656;
                                                                case -1577042714:
                                                                    return 83847;
                                                                case -1567476176:
                                                                    return 21297;
                                                                case -1563803460:
                                                                    return 32708;
                                                                case -1561499504:
                                                                    return 15109;
                                                                case -1541263599:
                                                                    return 104211;
                                                                case -1513492675:
                                                                    return 99522;
                                                                case -1509919542:
                                                                    // Before returning, this case stores (state + 45) %
                                                                    // 128 into rollingSeed, overwriting the value set at
                                                                    // the top of the method.
                                                                    state += 45;
                                                                    rollingSeed = state
                                                                            % 128;
                                                                    return 14442;
                                                                case -1507981412:
                                                                    return 18475;
                                                                case -1490256623:
                                                                    return 101283;
                                                                case -1475313930:
                                                                    return 81093;
                                                                case -1473196523:
                                                                    return 94947;
                                                                case -1469015996:
                                                                    return 89801;
                                                                case -1449824703:
                                                                    return 107237;
                                                                case -1442119401:
                                                                    return 135;
                                                                case -1434880225:
                                                                    return 66288;
                                                                case -1431042238:
                                                                    return 19622;
                                                                case -1426611283:
                                                                    return 99011;
                                                                case -1408952976:
                                                                    return 93667;
                                                                case -1383363011:
                                                                    return 58513;
                                                                case -1375080544:
                                                                    return 100163;
                                                                case -1348783053:
                                                                    return 64586;
                                                                case -1344709797:
                                                                    return 610;
                                                                case -1343708555:
                                                                    return 32739;
                                                                case -1334210135:
                                                                    return 20007;
                                                                case -1322034070:
                                                                    return 113763;
                                                                case -1321514573:
                                                                    return 113955;
                                                                case -1318051521:
                                                                    return 49005;
                                                                case -1310221637:
                                                                    return 50346;
                                                                case -1304512209:
                                                                    return 91107;
                                                                case -1292809058:
                                                                    return 105795;
                                                                case -1291407129:
                                                                    return 98147;
                                                                case -1284705985:
                                                                    return 617;
                                                                case -1283074230:
                                                                    return 104003;
                                                                case -1264435050:
                                                                    return 116455;
                                                                case -1261995068:
                                                                    return 81258;
                                                                case -1255465777:
                                                                    return 106499;
                                                                case -1237253360:
                                                                    return 101667;
                                                                case -1229803959:
                                                                    return 99203;
                                                                case -1229043436:
                                                                    return 113571;
                                                                case -1218847687:
                                                                    return 71407;
                                                                case -1218677585:
                                                                    return 73768;
                                                                case -1212267866:
                                                                    return 97379;
                                                                case -1202768635:
                                                                    return 112227;
                                                                case -1189656475:
                                                                    return 101475;
                                                                case -1171644634:
                                                                    return 10153;
                                                                case -1163631871:
                                                                    return 45300;
                                                                case -1154673045:
                                                                    return 59859;
                                                                case -1147502842:
                                                                    return 96357;
                                                                case -1136758695:
                                                                    return 37204;
                                                                case -1127092662:
                                                                    return 94243;
                                                                case -1126564168:
                                                                    return 17067;
                                                                case -1120941908:
                                                                    return 79768;
                                                                case -1116436577:
                                                                    return 79765;
                                                                case -1107683166:
                                                                    // Leaves every block nested inside returns10826, so
                                                                    // the outermost tail runs and returns 10826.
                                                                    break returns10826;
                                                                case -1100855371:
                                                                    return 14215;
                                                                case -1097587730:
                                                                    return 101982;
                                                                case -1097148395:
                                                                    return 87235;
                                                                case -1091979298:
                                                                    return 73512;
                                                                case -1089128888:
                                                                    return 118222;
                                                                case -1063607986:
                                                                    return 115587;
                                                                case -1063055913:
                                                                    return 62474;
                                                                case -1048270903:
                                                                    return 94534;
                                                                case -1045393655:
                                                                    return 85039;
                                                                case -1041148776:
                                                                    return 24486;
                                                                case -1040369234:
                                                                    return 51656;
                                                                case -1030947610:
                                                                    // Goes to the tail after the returns109479 block,
                                                                    // which returns 109479.
                                                                    break returns109479;
                                                                case -1021038554:
                                                                    return 42346;
                                                                case -1004478178:
                                                                    return 9072;
                                                                case -993875253:
                                                                    return 74405;
                                                                case -982512956:
                                                                    return 53485;
                                                                case -979784159:
                                                                    return 81797;
                                                                case -978218601:
                                                                    return 103241;
                                                                case -977804720:
                                                                    // Goes to the tail after the returns110403 block,
                                                                    // which returns 110403.
                                                                    break returns110403;
                                                                case -970674652:
                                                                    return 10692;
                                                                case -968589250:
                                                                    return 91844;
                                                                case -954058844:
                                                                    return 117411;
                                                                case -933663982:
                                                                    return 57547;
                                                                case -929418282:
                                                                    return 100803;
                                                                case -920721146:
                                                                    return 90946;
                                                                case -917062287:
                                                                    return 40772;
                                                                case -911637468:
                                                                    return 110019;
                                                                case -908710103:
                                                                    return 25040;
                                                                case -905794135:
                                                                    return 48070;
                                                                case -901712024:
                                                                    return 12937;
                                                                case -900543307:
                                                                    // (seed & 0x6f) + (seed | 0x6f) = seed + 0x6f,
                                                                    // stored % 128 in rollingResult.
                                                                    rollingResult = ((seed
                                                                            & 0x6f) + (seed | 0x6f)) % 128;
                                                                    return 14758;
                                                                case -898327276:
                                                                    return 91299;
                                                                case -876365997:
                                                                    return 93571;
                                                                case -871806397:
                                                                    return 90371;
                                                                case -865946139:
                                                                    return 55024;
                                                                case -860793985:
                                                                    return 36812;
                                                                case -842096717:
                                                                    return 74928;
                                                                case -821093299:
                                                                    return 102916;
                                                                case -786393671:
                                                                    return 56429;
                                                                case -752368150:
                                                                    return 52326;
                                                                case -730744740:
                                                                    return 2531;
                                                                case -725869738:
                                                                    return 3431;
                                                                case -725775283:
                                                                    return 4;
                                                                case -719034886:
                                                                    return 45941;
                                                                case -695094921:
                                                                    return 87043;
                                                                case -692905836:
                                                                    return 117827;
                                                                case -677085438:
                                                                    return 104899;
                                                                case -664146255:
                                                                    return 117923;
                                                                case -653705362:
                                                                    return 1765;
                                                                case -653455188:
                                                                    // Adds 121 to the starting state and stores the sum
                                                                    // % 128 in rollingSeed.
                                                                    state += 121;
                                                                    rollingSeed = state
                                                                            % 128;
                                                                    return 70896;
                                                                case -649436324:
                                                                    // Jumps to the tail that returns 82787.
                                                                    break returns82787;
                                                                case -633466521:
                                                                    return 95527;
                                                                case -628479181:
                                                                    return 20006;
                                                                case -626163561:
                                                                    return 65732;
                                                                case -625913420:
                                                                    return 1970;
                                                                case -620188187:
                                                                    return 18123;
                                                                case -617910646:
                                                                    return 24803;
                                                                case -615517421:
                                                                    return 97314;
                                                                case -609270800:
                                                                    return 34500;
                                                                case -601087831:
                                                                    return 100707;
                                                                case -589324760:
                                                                    return 91011;
                                                                case -574108763:
                                                                    return 74028;
                                                                case -573126334:
                                                                    return 109379;
                                                                case -564090374:
                                                                    return 54726;
                                                                case -559333049:
                                                                    return 104099;
                                                                case -557666404:
                                                                    return 59045;
                                                                case -546673880:
                                                                    return 106276;
                                                                case -544304585:
                                                                    // Jumps to the tail that returns 2630.
                                                                    break returns2630;
                                                                case -543904578:
                                                                    return 36428;
                                                                case -539366104:
                                                                    return 37851;
                                                                case -536087864:
                                                                    return 71888;
                                                                case -530996098:
                                                                    return 90819;
                                                                case -527547821:
                                                                    return 13475;
                                                                case -521546338:
                                                                    return 51911;
                                                                case -521028949:
                                                                    return 68334;
                                                                case -520715992:
                                                                    return 54633;
                                                                case -516270379:
                                                                    return 101379;
                                                                case -504842826:
                                                                    return 84559;
                                                                case -498050612:
                                                                    // Jumps to the tail that returns 96739.
                                                                    break returns96739;
                                                                case -463179689:
                                                                    return 39010;
                                                                case -456707081:
                                                                    return 22396;
                                                                case -455520439:
                                                                    return 63607;
                                                                case -454639353:
                                                                    return 114065;
                                                                case -450685269:
                                                                    return 32131;
                                                                case -450422450:
                                                                    return 98435;
                                                                case -400458324:
                                                                    return 87139;
                                                                case -394861811:
                                                                    return 72391;
                                                                case -379892667:
                                                                    return 87941;
                                                                case -372721026:
                                                                    return 64903;
                                                                case -371930118:
                                                                    return 116362;
                                                                case -369908451:
                                                                    return 56522;
                                                                case -362932159:
                                                                    return 7237;
                                                                case -343225932:
                                                                    return 104803;
                                                                case -335348587:
                                                                    return 29288;
                                                                case -334689527:
                                                                    return 96259;
                                                                case -332908308:
                                                                    return 35013;
                                                                case -323542010:
                                                                    return 113667;
                                                                case -322744194:
                                                                    return 74571;
                                                                case -321705280:
                                                                    return 73318;
                                                                case -306631723:
                                                                    return 89475;
                                                                case -300897448:
                                                                    return 100357;
                                                                case -296786764:
                                                                    return 93091;
                                                                case -286346209:
                                                                    return 115683;
                                                                case -286004410:
                                                                    return 57288;
                                                                case -270556199:
                                                                    return 42341;
                                                                case -269618196:
                                                                    return 82437;
                                                                case -268331856:
                                                                    return 94435;
                                                                case -267881488:
                                                                    return 60611;
                                                                case -254589143:
                                                                    return 96519;
                                                                case -247174460:
                                                                    return 87843;
                                                                case -245350191:
                                                                    return 74404;
                                                                case -239808599:
                                                                    return 113091;
                                                                case -238862251:
                                                                    return 111683;
                                                                case -232641414:
                                                                    return 77255;
                                                                case -231968504:
                                                                    return 12460;
                                                                case -227449525:
                                                                    return 34630;
                                                                case -224428960:
                                                                    return 93859;
                                                                case -223017166:
                                                                    return 92995;
                                                                case -221915691:
                                                                    return 50851;
                                                                case -201942933:
                                                                    return 108787;
                                                                case -192259896:
                                                                    return 70477;
                                                                case -176568662:
                                                                    return 110115;
                                                                case -162311428:
                                                                    return 61937;
                                                                case -162253460:
                                                                    return 63147;
                                                                case -157939280:
                                                                    return 117027;
                                                                case -152138529:
                                                                    return 115203;
                                                                case -149100262:
                                                                    return 31971;
                                                                case -146248045:
                                                                    return 100259;
                                                                case -137569458:
                                                                    return 83210;
                                                                case -128748657:
                                                                    return 91491;
                                                                case -104180717:
                                                                    return 106179;
                                                                case -104009705:
                                                                    return 93763;
                                                                case -98055117:
                                                                    return 53911;
                                                                case -90541671:
                                                                    return 99395;
                                                                case -90481395:
                                                                    return 11154;
                                                                case -78921761:
                                                                    return 97827;
                                                                case -78098436:
                                                                    return 111463;
                                                                case -77165717:
                                                                    return 17419;
                                                                case -75199368:
                                                                    return 96844;
                                                                case -44367831:
                                                                    return 105507;
                                                                case -35972143:
                                                                    return 48644;
                                                                case -25116296:
                                                                    return 67065;
                                                                case -1244227:
                                                                    return 95940;
                                                                case 3191576:
                                                                    return 15269;
                                                                case 34367628:
                                                                    return 100899;
                                                                case 50957744:
                                                                    return 107401;
                                                                case 51890776:
                                                                    return 106403;
                                                                case 58439862:
                                                                    return 99875;
                                                                case 67370663:
                                                                    return 105411;
                                                                case 68653346:
                                                                    return 48260;
                                                                case 72070537:
                                                                    return 42119;
                                                                case 76462887:
                                                                    return 60710;
                                                                case 80999923:
                                                                    // Jumps to the tail that returns 33678.
                                                                    break returns33678;
                                                                case 82130697:
                                                                    // Jumps to the tail that returns 83203.
                                                                    break returns83203;
                                                                case 85745401:
                                                                    return 90467;
                                                                case 89228382:
                                                                    return 89063;
                                                                case 99263613:
                                                                    return 52649;
                                                                case 107748601:
                                                                    return 59207;
                                                                case 116854575:
                                                                    return 31973;
                                                                case 120924872:
                                                                    return 61034;
                                                                case 141769820:
                                                                    return 99491;
                                                                case 143311391:
                                                                    return 111363;
                                                                case 147840285:
                                                                    return 24490;
                                                                case 152854851:
                                                                    return 3778;
                                                                case 156467237:
                                                                    return 9577;
                                                                case 157565157:
                                                                    return 93187;
                                                                case 158590211:
                                                                    return 50853;
                                                                case 180081397:
                                                                    return 91203;
                                                                case 180436919:
                                                                    return 9865;
                                                                case 184705606:
                                                                    return 111781;
                                                                case 184899412:
                                                                    return 110211;
                                                                case 190839516:
                                                                    return 12045;
                                                                case 205594011:
                                                                    return 99747;
                                                                case 205909578:
                                                                    return 117315;
                                                                case 209647491:
                                                                    return 101315;
                                                                case 222380868:
                                                                    return 112995;
                                                                case 229534020:
                                                                    return 108427;
                                                                case 229536692:
                                                                    return 88643;
                                                                case 238523902:
                                                                    return 103523;
                                                                case 245590360:
                                                                    return 10440;
                                                                case 247201842:
                                                                    return 48775;
                                                                case 257141012:
                                                                    // Adds 25 to the mixed seed; for seed 17
                                                                    // rollingResult becomes 42.
                                                                    seed += 25;
                                                                    rollingResult = seed
                                                                            % 128;
                                                                    return 75687;
                                                                case 260521936:
                                                                    return 90659;
                                                                case 266313772:
                                                                    return 51018;
                                                                case 269508131:
                                                                    return 16425;
                                                                case 271014769:
                                                                    return 96067;
                                                                case 271476553:
                                                                    return 41709;
                                                                case 288761777:
                                                                    return 41256;
                                                                case 300132527:
                                                                    return 60231;
                                                                case 300547464:
                                                                    return 116931;
                                                                case 306497533:
                                                                    return 92483;
                                                                case 306645906:
                                                                    return 106083;
                                                                case 333904661:
                                                                    return 105987;
                                                                case 344065877:
                                                                    // Jumps to the tail that returns 36199.
                                                                    break returns36199;
                                                                case 351303050:
                                                                    return 111939;
                                                                case 358139063:
                                                                    return 117607;
                                                                case 366744955:
                                                                    return 89379;
                                                                case 379308288:
                                                                    return 40582;
                                                                case 387985731:
                                                                    return 21835;
                                                                case 408069262:
                                                                    return 28143;
                                                                case 412404263:
                                                                    return 86318;
                                                                case 434100374:
                                                                    return 82091;
                                                                case 441917774:
                                                                    return 50662;
                                                                case 442064690:
                                                                    return 20838;
                                                                case 442514281:
                                                                    return 56839;
                                                                case 447518875:
                                                                    return 27244;
                                                                case 467096684:
                                                                    return 94147;
                                                                case 488482847:
                                                                    return 113379;
                                                                case 495426072:
                                                                    return 87523;
                                                                case 497662524:
                                                                    return 6071;
                                                                case 499549952:
                                                                    return 903;
                                                                case 501894977:
                                                                    return 8467;
                                                                case 511554947:
                                                                    return 93475;
                                                                case 533224450:
                                                                    return 24931;
                                                                case 545502758:
                                                                    return 87623;
                                                                case 549953928:
                                                                    return 61354;
                                                                case 550270097:
                                                                    return 35193;
                                                                case 552246113:
                                                                    return 4591;
                                                                case 571164583:
                                                                    return 103139;
                                                                case 574462895:
                                                                    return 41031;
                                                                case 582874320:
                                                                    return 94051;
                                                                case 584624256:
                                                                    return 116680;
                                                                case 584647004:
                                                                    return 93379;
                                                                case 591275696:
                                                                    return 109923;
                                                                case 596787123:
                                                                    return 19628;
                                                                case 605771508:
                                                                    return 104995;
                                                                case 628447718:
                                                                    return 27911;
                                                                case 630817392:
                                                                    return 44335;
                                                                case 634376924:
                                                                    return 90089;
                                                                case 641418911:
                                                                    return 81956;
                                                                case 654282289:
                                                                    return 16168;
                                                                case 657076846:
                                                                    // Jumps to the tail that returns 95427.
                                                                    break returns95427;
                                                                case 660592555:
                                                                    return 97570;
                                                                case 661815319:
                                                                    return 63491;
                                                                case 663073109:
                                                                    return 50243;
                                                                case 663713859:
                                                                    // (state ^ 3) + 2(state & 3) = state + 3, stored %
                                                                    // 128 in rollingSeed.
                                                                    rollingSeed = ((state
                                                                            & ~3 | ~state & 3) + ((state & 3) << 1)) % 128;
                                                                    return 57640;
                                                                case 666500285:
                                                                    return 94339;
                                                                case 672878548:
                                                                    return 111171;
                                                                case 675913360:
                                                                    return 89283;
                                                                case 681705469:
                                                                    return 114611;
                                                                case 681994155:
                                                                    return 20548;
                                                                case 696681851:
                                                                    return 76330;
                                                                case 700848472:
                                                                    return 90563;
                                                                case 703677226:
                                                                    return 86755;
                                                                case 706814243:
                                                                    return 73002;
                                                                case 722829366:
                                                                    return 14949;
                                                                case 733541424:
                                                                    return 36130;
                                                                case 748500003:
                                                                    return 95843;
                                                                case 778714851:
                                                                    return 107779;
                                                                case 802663841:
                                                                    return 20234;
                                                                case 816211635:
                                                                    return 28629;
                                                                case 816872732:
                                                                    return 88963;
                                                                case 823578326:
                                                                    return 55754;
                                                                case 844931296:
                                                                    return 105891;
                                                                case 857194471:
                                                                    return 90754;
                                                                case 858062460:
                                                                    return 55527;
                                                                case 862217935:
                                                                    return 92775;
                                                                case 867520968:
                                                                    // Jumps to the tail that returns 1766.
                                                                    break returns1766;
                                                                case 871085674:
                                                                    return 106603;
                                                                case 882901243:
                                                                    return 34819;
                                                                case 887341562:
                                                                    return 98243;
                                                                case 913951781:
                                                                    // Jumps to the tail that returns 4742, the innermost
                                                                    // labeled tail.
                                                                    break returns4742;
                                                                case 938330044:
                                                                    return 46622;
                                                                case 939139526:
                                                                    return 100067;
                                                                case 941346490:
                                                                    return 65263;
                                                                case 960795139:
                                                                    return 99779;
                                                                case 966547271:
                                                                    return 101763;
                                                                case 968171531:
                                                                    return 111075;
                                                                case 979230259:
                                                                    return 109703;
                                                                case 989116115:
                                                                    return 63588;
                                                                case 993015885:
                                                                    return 117507;
                                                                case 1013267293:
                                                                    return 97507;
                                                                case 1021187573:
                                                                    return 60714;
                                                                case 1022641609:
                                                                    return 44227;
                                                                case 1027422946:
                                                                    return 83530;
                                                                case 1044952546:
                                                                    return 105603;
                                                                case 1048672853:
                                                                    return 57907;
                                                                case 1051993944:
                                                                    return 3949;
                                                                case 1058166706:
                                                                    return 101187;
                                                                case 1066669013:
                                                                    return 86056;
                                                                case 1077131462:
                                                                    return 11164;
                                                                case 1082867806:
                                                                    return 29539;
                                                                case 1093428072:
                                                                    return 65869;
                                                                case 1094840945:
                                                                    return 107883;
                                                                case 1097822658:
                                                                    return 92170;
                                                                case 1111211758:
                                                                    return 97924;
                                                                case 1111334478:
                                                                    return 13483;
                                                                case 1120944743:
                                                                    return 31751;
                                                                case 1124222114:
                                                                    return 77479;
                                                                case 1137830689:
                                                                    return 42673;
                                                                case 1138622409:
                                                                    return 118022;
                                                                case 1145978612:
                                                                    return 110307;
                                                                case 1153782665:
                                                                    return 36424;
                                                                case 1172383616:
                                                                    return 35973;
                                                                case 1177257913:
                                                                    return 82883;
                                                                case 1191988092:
                                                                    return 30388;
                                                                case 1195240648:
                                                                    return 16715;
                                                                case 1196866475:
                                                                    return 52134;
                                                                case 1203904044:
                                                                    return 67855;
                                                                case 1206156914:
                                                                    return 98051;
                                                                case 1206948873:
                                                                    return 92582;
                                                                case 1208617421:
                                                                    return 115785;
                                                                case 1211037657:
                                                                    return 64328;
                                                                case 1213644979:
                                                                    return 44326;
                                                                case 1215830341:
                                                                    return 99683;
                                                                case 1225758337:
                                                                    return 98819;
                                                                case 1235209082:
                                                                    return 82598;
                                                                case 1251663633:
                                                                    return 80530;
                                                                case 1253280768:
                                                                    return 3427;
                                                                case 1257927398:
                                                                    return 112434;
                                                                case 1259044443:
                                                                    return 3843;
                                                                case 1262789974:
                                                                    return 6790;
                                                                case 1269976903:
                                                                    return 65124;
                                                                case 1280057684:
                                                                    return 77720;
                                                                case 1282088511:
                                                                    return 81575;
                                                                case 1282909077:
                                                                    return 23749;
                                                                case 1290609664:
                                                                    return 117219;
                                                                case 1303191493:
                                                                    return 35;
                                                                case 1306836523:
                                                                    return 57063;
                                                                case 1308518649:
                                                                    // ((seed | 0x18) << 1) - (seed ^ 0x18) = seed + 24,
                                                                    // and -2 - ~x = x - 1, so rollingResult becomes
                                                                    // (seed + 23) % 128; for seed 17 that is 40.
                                                                    rollingResult = (-2
                                                                            - ~(((seed | 0x18) << 1) - (seed ^ 0x18))) % 128;
                                                                    return 94727;
                                                                case 1311607424:
                                                                    return 47847;
                                                                case 1319100357:
                                                                    return 52933;
                                                                case 1321489684:
                                                                    return 113187;
                                                                case 1365372684:
                                                                    return 23922;
                                                                case 1371007321:
                                                                    return 56261;
                                                                case 1387197340:
                                                                    return 101091;
                                                                case 1387232152:
                                                                    return 24804;
                                                                case 1400919849:
                                                                    return 105091;
                                                                case 1402863325:
                                                                    return 69397;
                                                                case 1412240707:
                                                                    return 32841;
                                                                case 1415445116:
                                                                    return 49416;
                                                                case 1417270926:
                                                                    return 107683;
                                                                case 1429518607:
                                                                    return 60453;
                                                                case 1434663418:
                                                                    return 15437;
                                                                case 1438802751:
                                                                    return 48392;
                                                                case 1444624492:
                                                                    return 97635;
                                                                case 1454438199:
                                                                    return 88547;
                                                                case 1460287496:
                                                                    return 108323;
                                                                case 1461455811:
                                                                    return 108227;
                                                                case 1464887292:
                                                                    return 87427;
                                                                case 1489858883:
                                                                    return 7445;
                                                                case 1491835735:
                                                                    return 72744;
                                                                case 1493067273:
                                                                    return 93283;
                                                                case 1521313331:
                                                                    return 100515;
                                                                case 1542938461:
                                                                    return 15845;
                                                                case 1547575500:
                                                                    return 93955;
                                                                case 1574736882:
                                                                    return 95139;
                                                                case 1603891700:
                                                                    return 100611;
                                                                case 1606149049:
                                                                    return 40900;
                                                                case 1617024118:
                                                                    return 111267;
                                                                case 1626663448:
                                                                    return 7139;
                                                                case 1634820420:
                                                                    return 26922;
                                                                case 1635511639:
                                                                    return 98723;
                                                                case 1646015152:
                                                                    return 75432;
                                                                case 1670159428:
                                                                    return 103043;
                                                                case 1671444968:
                                                                    return 89575;
                                                                case 1672601094:
                                                                    return 110502;
                                                                case 1678348498:
                                                                    return 52325;
                                                                case 1678673211:
                                                                    return 61672;
                                                                case 1684012955:
                                                                    return 5583;
                                                                case 1691488127:
                                                                    return 360;
                                                                case 1697186183:
                                                                    return 32146;
                                                                case 1703373755:
                                                                    return 113475;
                                                                case 1722998863:
                                                                    return 23279;
                                                                case 1732001917:
                                                                    return 78488;
                                                                case 1735007773:
                                                                    return 95331;
                                                                case 1742544497:
                                                                    return 99299;
                                                                case 1751388255:
                                                                    return 26044;
                                                                case 1752981687:
                                                                    return 6981;
                                                                case 1757559924:
                                                                    return 20674;
                                                                case 1758835809:
                                                                    return 29799;
                                                                case 1770865346:
                                                                    return 25551;
                                                                case 1775010435:
                                                                    return 113859;
                                                                case 1790522850:
                                                                    return 7444;
                                                                case 1795378125:
                                                                    return 34124;
                                                                case 1795473456:
                                                                    return 95235;
                                                                case 1804044419:
                                                                    return 99971;
                                                                case 1806192443:
                                                                    return 57156;
                                                                case 1807849009:
                                                                    return 52330;
                                                                case 1808806484:
                                                                    return 7238;
                                                                case 1812625181:
                                                                    // An unlabeled break leaves only this switch, so
                                                                    // control reaches the tail just after the two
                                                                    // switches, which returns 75917.
                                                                    break;
                                                                case 1815158288:
                                                                    return 30027;
                                                                case 1817387567:
                                                                    return 84079;
                                                                case 1827309016:
                                                                    return 41510;
                                                                case 1841213413:
                                                                    return 13224;
                                                                case 1843855142:
                                                                    return 54931;
                                                                case 1853176582:
                                                                    return 72612;
                                                                case 1854414630:
                                                                    return 27625;
                                                                case 1894237356:
                                                                    return 106953;
                                                                case 1896744857:
                                                                    return 97219;
                                                                case 1908815840:
                                                                    return 44815;
                                                                case 1931071374:
                                                                    return 34822;
                                                                case 1951081742:
                                                                    return 1667;
                                                                case 1955484492:
                                                                    return 101571;
                                                                case 1968650929:
                                                                    return 101859;
                                                                case 1977746294:
                                                                    return 82890;
                                                                case 1981988676:
                                                                    return 98627;
                                                                case 1991480938:
                                                                    return 112451;
                                                                case 1995448737:
                                                                    return 16005;
                                                                case 2001678614:
                                                                    return 59437;
                                                                case 2003720780:
                                                                    return 103715;
                                                                case 2008816826:
                                                                    return 112323;
                                                                case 2010778991:
                                                                    return 91395;
                                                                case 2045916435:
                                                                    return 3652;
                                                                case 2047583883:
                                                                    return 95363;
                                                                case 2064225063:
                                                                    return 66792;
                                                                case 2065450425:
                                                                    return 70061;
                                                                case 2070360011:
                                                                    return 97475;
                                                                case 2074390905:
                                                                    return 19151;
                                                                case 2079125319:
                                                                    return 86851;
                                                                case 2082420384:
                                                                    return 18826;
                                                                case 2083580577:
                                                                    return 1137;
                                                                case 2093768974:
                                                                    return 47561;
                                                                case 2094425815:
                                                                    return 98915;
                                                                case 2099113864:
                                                                    return 69190;
                                                                case 2110586585:
                                                                    return 97731;
                                                                case 2114948387:
                                                                    return 27239;
                                                                case 2123565203:
                                                                    return 77155;
                                                                case 2143534083:
                                                                    return 12835;
                                                                case 2145634555:
                                                                    return 20739;
                                                                default:
                                                                    // Unknown hashes give 0, the value callers check
                                                                    // for.
                                                                    return 0;
                                                            }
                                                        } else {
                                                            // Lookup used when mixed is odd; its cases return
                                                            // straight away or break to the same labeled tails
                                                            // as the first switch.
                                                            switch (hash) {
                                                                case -2142010166:
                                                                    return 51338;
                                                                case -2130450059:
                                                                    return 95043;
                                                                case -2124013896:
                                                                    return 105194;
                                                                case -2123970542:
                                                                    return 91602;
                                                                case -2120557579:
                                                                    return 79248;
                                                                case -2108870610:
                                                                    return 33571;
                                                                case -2096993864:
                                                                    return 8107;
                                                                case -2058513491:
                                                                    return 10436;
                                                                case -2058386521:
                                                                    return 85521;
                                                                case -2044574726:
                                                                    return 105699;
                                                                case -2043783707:
                                                                    return 87955;
                                                                case -2043517350:
                                                                    return 103907;
                                                                case -2032365346:
                                                                    return 86947;
                                                                case -2029929289:
                                                                    return 117123;
                                                                case -2023482956:
                                                                    return 100995;
                                                                case -2021355022:
                                                                    return 31031;
                                                                case -2002770656:
                                                                    return 17771;
                                                                case -1996207592:
                                                                    return 38717;
                                                                case -1984318407:
                                                                    return 4359;
                                                                case -1975203152:
                                                                    return 99587;
                                                                case -1972685007:
                                                                    return 115395;
                                                                case -1963706364:
                                                                    return 90915;
                                                                case -1960413959:
                                                                    return 22182;
                                                                case -1953198508:
                                                                    return 115299;
                                                                case -1942502812:
                                                                    return 29637;
                                                                case -1941789910:
                                                                    return 103619;
                                                                case -1939564904:
                                                                    return 33320;
                                                                case -1937911219:
                                                                    return 43781;
                                                                case -1932010902:
                                                                    return 110700;
                                                                case -1899826270:
                                                                    return 62795;
                                                                case -1899276770:
                                                                    return 115491;
                                                                case -1892543456:
                                                                    return 98531;
                                                                case -1892338828:
                                                                    return 43218;
                                                                case -1870635800:
                                                                    return 55847;
                                                                case -1856229223:
                                                                    return 98339;
                                                                case -1847213418:
                                                                    return 95747;
                                                                case -1842058026:
                                                                    return 68781;
                                                                case -1835280117:
                                                                    return 87331;
                                                                case -1821768452:
                                                                    return 56070;
                                                                case -1801964169:
                                                                    return 49992;
                                                                case -1785033252:
                                                                    return 21032;
                                                                case -1777072684:
                                                                    return 43945;
                                                                case -1771689271:
                                                                    return 99107;
                                                                case -1767945312:
                                                                    return 112035;
                                                                case -1762278983:
                                                                    return 113283;
                                                                case -1738333136:
                                                                    return 13836;
                                                                case -1737061407:
                                                                    return 3458;
                                                                case -1717167407:
                                                                    return 2835;
                                                                case -1714243554:
                                                                    return 5072;
                                                                case -1700038032:
                                                                    return 33126;
                                                                case -1688289974:
                                                                    return 53100;
                                                                case -1678800811:
                                                                    return 88743;
                                                                case -1670212400:
                                                                    return 39646;
                                                                case -1670060188:
                                                                    return 116073;
                                                                case -1665859945:
                                                                    return 112131;
                                                                case -1645865592:
                                                                    return 96163;
                                                                case -1624715654:
                                                                    return 49674;
                                                                case -1620349776:
                                                                    return 103811;
                                                                case -1594696126:
                                                                    return 76656;
                                                                case -1577042714:
                                                                    return 83847;
                                                                case -1567476176:
                                                                    return 21297;
                                                                case -1563803460:
                                                                    return 32708;
                                                                case -1561499504:
                                                                    return 15109;
                                                                case -1541263599:
                                                                    return 104211;
                                                                case -1513492675:
                                                                    return 99522;
                                                                case -1509919542:
                                                                    // As in the first switch, adds 45 to the starting
                                                                    // state before returning.
                                                                    state += 45;
                                                                    rollingSeed = state
                                                                            % 128;
                                                                    return 14442;
                                                                case -1507981412:
                                                                    return 18475;
                                                                case -1490256623:
                                                                    return 101283;
                                                                case -1475313930:
                                                                    return 81093;
                                                                case -1473196523:
                                                                    return 94947;
                                                                case -1469015996:
                                                                    return 89801;
                                                                case -1449824703:
                                                                    return 107237;
                                                                case -1442119401:
                                                                    return 135;
                                                                case -1434880225:
                                                                    return 66288;
                                                                case -1431042238:
                                                                    return 19622;
                                                                case -1426611283:
                                                                    return 99011;
                                                                case -1408952976:
                                                                    return 93667;
                                                                case -1383363011:
                                                                    return 58513;
                                                                case -1375080544:
                                                                    return 100163;
                                                                case -1348783053:
                                                                    return 64586;
                                                                case -1344709797:
                                                                    return 610;
                                                                case -1343708555:
                                                                    return 32739;
                                                                case -1334210135:
                                                                    return 20007;
                                                                case -1322034070:
                                                                    return 113763;
                                                                case -1321514573:
                                                                    return 113955;
                                                                case -1318051521:
                                                                    return 49005;
                                                                case -1310221637:
                                                                    return 50346;
                                                                case -1304512209:
                                                                    return 91107;
                                                                case -1292809058:
                                                                    return 105795;
                                                                case -1291407129:
                                                                    return 98147;
                                                                case -1284705985:
                                                                    return 617;
                                                                case -1283074230:
                                                                    return 104003;
                                                                case -1264435050:
                                                                    return 116455;
                                                                case -1261995068:
                                                                    return 81258;
                                                                case -1255465777:
                                                                    return 106499;
                                                                case -1237253360:
                                                                    return 101667;
                                                                case -1229803959:
                                                                    return 99203;
                                                                case -1229043436:
                                                                    return 113571;
                                                                case -1218847687:
                                                                    return 71407;
                                                                case -1218677585:
                                                                    return 73768;
                                                                case -1212267866:
                                                                    return 97379;
                                                                case -1202768635:
                                                                    return 112227;
                                                                case -1189656475:
                                                                    return 101475;
                                                                case -1171644634:
                                                                    return 10153;
                                                                case -1163631871:
                                                                    return 45300;
                                                                case -1154673045:
                                                                    return 59859;
                                                                case -1147502842:
                                                                    return 96357;
                                                                case -1136758695:
                                                                    return 37204;
                                                                case -1127092662:
                                                                    return 94243;
                                                                case -1126564168:
                                                                    return 17067;
                                                                case -1120941908:
                                                                    return 79768;
                                                                case -1116436577:
                                                                    return 79765;
                                                                case -1107683166:
                                                                    // Also breaks to the outermost tail, returning
                                                                    // 10826.
                                                                    break returns10826;
                                                                case -1100855371:
                                                                    return 14215;
                                                                case -1097587730:
                                                                    return 101982;
                                                                case -1097148395:
                                                                    return 87235;
                                                                case -1091979298:
                                                                    return 73512;
                                                                case -1089128888:
                                                                    return 118222;
                                                                case -1063607986:
                                                                    return 115587;
                                                                case -1063055913:
                                                                    return 62474;
                                                                case -1048270903:
                                                                    return 94534;
                                                                case -1045393655:
                                                                    return 85039;
                                                                case -1041148776:
                                                                    return 24486;
                                                                case -1040369234:
                                                                    return 51656;
                                                                case -1030947610:
                                                                    break returns109479;
                                                                case -1021038554:
                                                                    return 42346;
                                                                case -1004478178:
                                                                    return 9072;
                                                                case -993875253:
                                                                    return 74405;
                                                                case -982512956:
                                                                    return 53485;
                                                                case -979784159:
                                                                    return 81797;
                                                                case -978218601:
                                                                    return 103241;
                                                                case -977804720:
                                                                    break returns110403;
                                                                case -970674652:
                                                                    return 10692;
                                                                case -968589250:
                                                                    return 91844;
                                                                case -954058844:
                                                                    return 117411;
                                                                case -933663982:
                                                                    return 57547;
                                                                case -929418282:
                                                                    return 100803;
                                                                case -920721146:
                                                                    return 90946;
                                                                case -917062287:
                                                                    return 40772;
                                                                case -911637468:
                                                                    return 110019;
                                                                case -908710103:
                                                                    return 25040;
                                                                case -905794135:
                                                                    return 48070;
                                                                case -901712024:
                                                                    return 12937;
                                                                case -900543307:
                                                                    // seed + 0x6f, stored % 128, before returning this
                                                                    // entry.
                                                                    rollingResult = ((seed
                                                                            & 0x6f) + (seed | 0x6f)) % 128;
                                                                    return 14758;
                                                                case -898327276:
                                                                    return 91299;
                                                                case -876365997:
                                                                    return 93571;
                                                                case -871806397:
                                                                    return 90371;
                                                                case -865946139:
                                                                    return 55024;
                                                                case -860793985:
                                                                    return 36812;
                                                                case -842096717:
                                                                    return 74928;
                                                                case -821093299:
                                                                    return 102916;
                                                                case -786393671:
                                                                    return 56429;
                                                                case -752368150:
                                                                    return 52326;
                                                                case -730744740:
                                                                    return 2531;
                                                                case -725869738:
                                                                    return 3431;
                                                                case -725775283:
                                                                    return 4;
                                                                case -719034886:
                                                                    return 45941;
                                                                case -695094921:
                                                                    return 87043;
                                                                case -692905836:
                                                                    return 117827;
                                                                case -677085438:
                                                                    return 104899;
                                                                case -664146255:
                                                                    return 117923;
                                                                case -653705362:
                                                                    return 1765;
                                                                case -653455188:
                                                                    // state + 121, stored % 128 in rollingSeed.
                                                                    state += 121;
                                                                    rollingSeed = state
                                                                            % 128;
                                                                    return 70896;
                                                                case -649436324:
                                                                    break returns82787;
                                                                case -633466521:
                                                                    return 95527;
                                                                case -628479181:
                                                                    return 20006;
                                                                case -626163561:
                                                                    return 65732;
                                                                case -625913420:
                                                                    return 1970;
                                                                case -620188187:
                                                                    return 18123;
                                                                case -617910646:
                                                                    return 24803;
                                                                case -615517421:
                                                                    return 97314;
                                                                case -609270800:
                                                                    return 34500;
                                                                case -601087831:
                                                                    return 100707;
                                                                case -589324760:
                                                                    return 91011;
                                                                case -574108763:
                                                                    return 74028;
                                                                case -573126334:
                                                                    return 109379;
                                                                case -564090374:
                                                                    return 54726;
                                                                case -559333049:
                                                                    return 104099;
                                                                case -557666404:
                                                                    return 59045;
                                                                case -546673880:
                                                                    return 106276;
                                                                case -544304585:
                                                                    break returns2630;
                                                                case -543904578:
                                                                    return 36428;
                                                                case -539366104:
                                                                    return 37851;
                                                                case -536087864:
                                                                    return 71888;
                                                                case -530996098:
                                                                    return 90819;
                                                                case -527547821:
                                                                    return 13475;
                                                                case -521546338:
                                                                    return 51911;
                                                                case -521028949:
                                                                    return 68334;
                                                                case -520715992:
                                                                    return 54633;
                                                                case -516270379:
                                                                    return 101379;
                                                                case -504842826:
                                                                    return 84559;
                                                                case -498050612:
                                                                    break returns96739;
                                                                case -463179689:
                                                                    return 39010;
                                                                case -456707081:
                                                                    return 22396;
                                                                case -455520439:
                                                                    return 63607;
                                                                case -454639353:
                                                                    return 114065;
                                                                case -450685269:
                                                                    return 32131;
                                                                case -450422450:
                                                                    return 98435;
                                                                case -400458324:
                                                                    return 87139;
                                                                case -394861811:
                                                                    return 72391;
                                                                case -379892667:
                                                                    return 87941;
                                                                case -372721026:
                                                                    return 64903;
                                                                case -371930118:
                                                                    return 116362;
                                                                case -369908451:
                                                                    return 56522;
                                                                case -362932159:
                                                                    return 7237;
                                                                case -343225932:
                                                                    return 104803;
                                                                case -335348587:
                                                                    return 29288;
                                                                case -334689527:
                                                                    return 96259;
                                                                case -332908308:
                                                                    return 35013;
                                                                case -323542010:
                                                                    return 113667;
                                                                case -322744194:
                                                                    return 74571;
                                                                case -321705280:
                                                                    return 73318;
                                                                case -306631723:
                                                                    return 89475;
                                                                case -300897448:
                                                                    return 100357;
                                                                case -296786764:
                                                                    return 93091;
                                                                case -286346209:
                                                                    return 115683;
                                                                case -286004410:
                                                                    return 57288;
                                                                case -270556199:
                                                                    return 42341;
                                                                case -269618196:
                                                                    return 82437;
                                                                case -268331856:
                                                                    return 94435;
                                                                case -267881488:
                                                                    return 60611;
                                                                case -254589143:
                                                                    return 96519;
                                                                case -247174460:
                                                                    return 87843;
                                                                case -245350191:
                                                                    return 74404;
                                                                case -239808599:
                                                                    return 113091;
                                                                case -238862251:
                                                                    return 111683;
                                                                case -232641414:
                                                                    return 77255;
                                                                case -231968504:
                                                                    return 12460;
                                                                case -227449525:
                                                                    return 34630;
                                                                case -224428960:
                                                                    return 93859;
                                                                case -223017166:
                                                                    return 92995;
                                                                case -221915691:
                                                                    return 50851;
                                                                case -201942933:
                                                                    return 108787;
                                                                case -192259896:
                                                                    return 70477;
                                                                case -176568662:
                                                                    return 110115;
                                                                case -162311428:
                                                                    return 61937;
                                                                case -162253460:
                                                                    return 63147;
                                                                case -157939280:
                                                                    return 117027;
                                                                case -152138529:
                                                                    return 115203;
                                                                case -149100262:
                                                                    return 31971;
                                                                case -146248045:
                                                                    return 100259;
                                                                case -137569458:
                                                                    return 83210;
                                                                case -128748657:
                                                                    return 91491;
                                                                case -104180717:
                                                                    return 106179;
                                                                case -104009705:
                                                                    return 93763;
                                                                case -98055117:
                                                                    return 53911;
                                                                case -90541671:
                                                                    return 99395;
                                                                case -90481395:
                                                                    return 11154;
                                                                case -78921761:
                                                                    return 97827;
                                                                case -78098436:
                                                                    return 111463;
                                                                case -77165717:
                                                                    return 17419;
                                                                case -75199368:
                                                                    return 96844;
                                                                case -44367831:
                                                                    return 105507;
                                                                case -35972143:
                                                                    return 48644;
                                                                case -25116296:
                                                                    return 67065;
                                                                case -1244227:
                                                                    return 95940;
                                                                case 3191576:
                                                                    return 15269;
                                                                case 34367628:
                                                                    return 100899;
                                                                case 50957744:
                                                                    return 107401;
                                                                case 51890776:
                                                                    return 106403;
                                                                case 58439862:
                                                                    return 99875;
                                                                case 67370663:
                                                                    return 105411;
                                                                case 68653346:
                                                                    return 48260;
                                                                case 72070537:
                                                                    return 42119;
                                                                case 76462887:
                                                                    return 60710;
                                                                case 80999923:
                                                                    break returns33678;
                                                                case 82130697:
                                                                    break returns83203;
                                                                case 85745401:
                                                                    return 90467;
                                                                case 89228382:
                                                                    return 89063;
                                                                case 99263613:
                                                                    return 52649;
                                                                case 107748601:
                                                                    return 59207;
                                                                case 116854575:
                                                                    return 31973;
                                                                case 120924872:
                                                                    return 61034;
                                                                case 141769820:
                                                                    return 99491;
                                                                case 143311391:
                                                                    return 111363;
                                                                case 147840285:
                                                                    return 24490;
                                                                case 152854851:
                                                                    return 3778;
                                                                case 156467237:
                                                                    return 9577;
                                                                case 157565157:
                                                                    return 93187;
                                                                case 158590211:
                                                                    return 50853;
                                                                case 180081397:
                                                                    return 91203;
                                                                case 180436919:
                                                                    return 9865;
                                                                case 184705606:
                                                                    return 111781;
                                                                case 184899412:
                                                                    return 110211;
                                                                case 190839516:
                                                                    return 12045;
                                                                case 205594011:
                                                                    return 99747;
                                                                case 205909578:
                                                                    return 117315;
                                                                case 209647491:
                                                                    return 101315;
                                                                case 222380868:
                                                                    return 112995;
                                                                case 229534020:
                                                                    return 108427;
                                                                case 229536692:
                                                                    return 88643;
                                                                case 238523902:
                                                                    return 103523;
                                                                case 245590360:
                                                                    return 10440;
                                                                case 247201842:
                                                                    return 48775;
                                                                case 257141012:
                                                                    // seed + 25, stored % 128 in rollingResult.
                                                                    seed += 25;
                                                                    rollingResult = seed
                                                                            % 128;
                                                                    return 75687;
                                                                case 260521936:
                                                                    return 90659;
                                                                case 266313772:
                                                                    return 51018;
                                                                case 269508131:
                                                                    return 16425;
                                                                case 271014769:
                                                                    return 96067;
                                                                case 271476553:
                                                                    return 41709;
                                                                case 288761777:
                                                                    return 41256;
                                                                case 300132527:
                                                                    return 60231;
                                                                case 300547464:
                                                                    return 116931;
                                                                case 306497533:
                                                                    return 92483;
                                                                case 306645906:
                                                                    return 106083;
                                                                case 333904661:
                                                                    return 105987;
                                                                case 344065877:
                                                                    break returns36199;
                                                                case 351303050:
                                                                    return 111939;
                                                                case 358139063:
                                                                    return 117607;
                                                                case 366744955:
                                                                    return 89379;
                                                                case 379308288:
                                                                    return 40582;
                                                                case 387985731:
                                                                    return 21835;
                                                                case 408069262:
                                                                    return 28143;
                                                                case 412404263:
                                                                    return 86318;
                                                                case 434100374:
                                                                    return 82091;
                                                                case 441917774:
                                                                    return 50662;
                                                                case 442064690:
                                                                    return 20838;
                                                                case 442514281:
                                                                    return 56839;
                                                                case 447518875:
                                                                    return 27244;
                                                                case 467096684:
                                                                    return 94147;
                                                                case 488482847:
                                                                    return 113379;
                                                                case 495426072:
                                                                    return 87523;
                                                                case 497662524:
                                                                    return 6071;
                                                                case 499549952:
                                                                    return 903;
                                                                case 501894977:
                                                                    return 8467;
                                                                case 511554947:
                                                                    return 93475;
                                                                case 533224450:
                                                                    return 24931;
                                                                case 545502758:
                                                                    return 87623;
                                                                case 549953928:
                                                                    return 61354;
                                                                case 550270097:
                                                                    return 35193;
                                                                case 552246113:
                                                                    return 4591;
                                                                case 571164583:
                                                                    return 103139;
                                                                case 574462895:
                                                                    return 41031;
                                                                case 582874320:
                                                                    return 94051;
                                                                case 584624256:
                                                                    return 116680;
                                                                case 584647004:
                                                                    return 93379;
                                                                case 591275696:
                                                                    return 109923;
                                                                case 596787123:
                                                                    return 19628;
                                                                case 605771508:
                                                                    return 104995;
                                                                case 628447718:
                                                                    return 27911;
                                                                case 630817392:
                                                                    return 44335;
                                                                case 634376924:
                                                                    return 90089;
                                                                case 641418911:
                                                                    return 81956;
                                                                case 654282289:
                                                                    return 16168;
                                                                case 657076846:
                                                                    break returns95427;
                                                                case 660592555:
                                                                    return 97570;
                                                                case 661815319:
                                                                    return 63491;
                                                                case 663073109:
                                                                    return 50243;
                                                                case 663713859:
                                                                    // state + 3, stored % 128 in rollingSeed.
                                                                    rollingSeed = ((state
                                                                            & ~3 | ~state & 3) + ((state & 3) << 1)) % 128;
                                                                    return 57640;
                                                                case 666500285:
                                                                    return 94339;
                                                                case 672878548:
                                                                    return 111171;
                                                                case 675913360:
                                                                    return 89283;
                                                                case 681705469:
                                                                    return 114611;
                                                                case 681994155:
                                                                    return 20548;
                                                                case 696681851:
                                                                    return 76330;
                                                                case 700848472:
                                                                    return 90563;
                                                                case 703677226:
                                                                    return 86755;
                                                                case 706814243:
                                                                    return 73002;
                                                                case 722829366:
                                                                    return 14949;
                                                                case 733541424:
                                                                    return 36130;
                                                                case 748500003:
                                                                    return 95843;
                                                                case 778714851:
                                                                    return 107779;
                                                                case 802663841:
                                                                    return 20234;
                                                                case 816211635:
                                                                    return 28629;
                                                                case 816872732:
                                                                    return 88963;
                                                                case 823578326:
                                                                    return 55754;
                                                                case 844931296:
                                                                    return 105891;
                                                                case 857194471:
                                                                    return 90754;
                                                                case 858062460:
                                                                    return 55527;
                                                                case 862217935:
                                                                    return 92775;
                                                                case 867520968:
                                                                    break returns1766;
                                                                case 871085674:
                                                                    return 106603;
                                                                case 882901243:
                                                                    return 34819;
                                                                case 887341562:
                                                                    return 98243;
                                                                case 913951781:
                                                                    break returns4742;
                                                                case 938330044:
                                                                    return 46622;
                                                                case 939139526:
                                                                    return 100067;
                                                                case 941346490:
                                                                    return 65263;
                                                                case 960795139:
                                                                    return 99779;
                                                                case 966547271:
                                                                    return 101763;
                                                                case 968171531:
                                                                    return 111075;
                                                                case 979230259:
                                                                    return 109703;
                                                                case 989116115:
                                                                    return 63588;
                                                                case 993015885:
                                                                    return 117507;
                                                                case 1013267293:
                                                                    return 97507;
                                                                case 1021187573:
                                                                    return 60714;
                                                                case 1022641609:
                                                                    return 44227;
                                                                case 1027422946:
                                                                    return 83530;
                                                                case 1044952546:
                                                                    return 105603;
                                                                case 1048672853:
                                                                    return 57907;
                                                                case 1051993944:
                                                                    return 3949;
                                                                case 1058166706:
                                                                    return 101187;
                                                                case 1066669013:
                                                                    return 86056;
                                                                case 1077131462:
                                                                    return 11164;
                                                                case 1082867806:
                                                                    return 29539;
                                                                case 1093428072:
                                                                    return 65869;
                                                                case 1094840945:
                                                                    return 107883;
                                                                case 1097822658:
                                                                    return 92170;
                                                                case 1111211758:
                                                                    return 97924;
                                                                case 1111334478:
                                                                    return 13483;
                                                                case 1120944743:
                                                                    return 31751;
                                                                case 1124222114:
                                                                    return 77479;
                                                                case 1137830689:
                                                                    return 42673;
                                                                case 1138622409:
                                                                    return 118022;
                                                                case 1145978612:
                                                                    return 110307;
                                                                case 1153782665:
                                                                    return 36424;
                                                                case 1172383616:
                                                                    return 35973;
                                                                case 1177257913:
                                                                    return 82883;
                                                                case 1191988092:
                                                                    return 30388;
                                                                case 1195240648:
                                                                    return 16715;
                                                                case 1196866475:
                                                                    return 52134;
                                                                case 1203904044:
                                                                    return 67855;
                                                                case 1206156914:
                                                                    return 98051;
                                                                case 1206948873:
                                                                    return 92582;
                                                                case 1208617421:
                                                                    return 115785;
                                                                case 1211037657:
                                                                    return 64328;
                                                                case 1213644979:
                                                                    return 44326;
                                                                case 1215830341:
                                                                    return 99683;
                                                                case 1225758337:
                                                                    return 98819;
                                                                case 1235209082:
                                                                    return 82598;
                                                                case 1251663633:
                                                                    return 80530;
                                                                case 1253280768:
                                                                    return 3427;
                                                                case 1257927398:
                                                                    return 112434;
                                                                case 1259044443:
                                                                    return 3843;
                                                                case 1262789974:
                                                                    return 6790;
                                                                case 1269976903:
                                                                    return 65124;
                                                                case 1280057684:
                                                                    return 77720;
                                                                case 1282088511:
                                                                    return 81575;
                                                                case 1282909077:
                                                                    return 23749;
                                                                case 1290609664:
                                                                    return 117219;
                                                                case 1303191493:
                                                                    return 35;
                                                                case 1306836523:
                                                                    return 57063;
                                                                case 1308518649:
                                                                    // Same x - 1 form as above, giving (seed + 23) %
                                                                    // 128.
                                                                    rollingResult = (-2
                                                                            - ~(((seed | 0x18) << 1) - (seed ^ 0x18))) % 128;
                                                                    return 94727;
                                                                case 1311607424:
                                                                    return 47847;
                                                                case 1319100357:
                                                                    return 52933;
                                                                case 1321489684:
                                                                    return 113187;
                                                                case 1365372684:
                                                                    return 23922;
                                                                case 1371007321:
                                                                    return 56261;
                                                                case 1387197340:
                                                                    return 101091;
                                                                case 1387232152:
                                                                    return 24804;
                                                                case 1400919849:
                                                                    return 105091;
                                                                case 1402863325:
                                                                    return 69397;
                                                                case 1412240707:
                                                                    return 32841;
                                                                case 1415445116:
                                                                    return 49416;
                                                                case 1417270926:
                                                                    return 107683;
                                                                case 1429518607:
                                                                    return 60453;
                                                                case 1434663418:
                                                                    return 15437;
                                                                case 1438802751:
                                                                    return 48392;
                                                                case 1444624492:
                                                                    return 97635;
                                                                case 1454438199:
                                                                    return 88547;
                                                                case 1460287496:
                                                                    return 108323;
                                                                case 1461455811:
                                                                    return 108227;
                                                                case 1464887292:
                                                                    return 87427;
                                                                case 1489858883:
                                                                    return 7445;
                                                                case 1491835735:
                                                                    return 72744;
                                                                case 1493067273:
                                                                    return 93283;
                                                                case 1521313331:
                                                                    return 100515;
                                                                case 1542938461:
                                                                    return 15845;
                                                                case 1547575500:
                                                                    return 93955;
                                                                case 1574736882:
                                                                    return 95139;
                                                                case 1603891700:
                                                                    return 100611;
                                                                case 1606149049:
                                                                    return 40900;
                                                                case 1617024118:
                                                                    return 111267;
                                                                case 1626663448:
                                                                    return 7139;
                                                                case 1634820420:
                                                                    return 26922;
                                                                case 1635511639:
                                                                    return 98723;
                                                                case 1646015152:
                                                                    return 75432;
                                                                case 1670159428:
                                                                    return 103043;
                                                                case 1671444968:
                                                                    return 89575;
                                                                case 1672601094:
                                                                    return 110502;
                                                                case 1678348498:
                                                                    return 52325;
                                                                case 1678673211:
                                                                    return 61672;
                                                                case 1684012955:
                                                                    return 5583;
                                                                case 1691488127:
                                                                    return 360;
                                                                case 1697186183:
                                                                    return 32146;
                                                                case 1703373755:
                                                                    return 113475;
                                                                case 1722998863:
                                                                    return 23279;
                                                                case 1732001917:
                                                                    return 78488;
                                                                case 1735007773:
                                                                    return 95331;
                                                                case 1742544497:
                                                                    return 99299;
                                                                case 1751388255:
                                                                    return 26044;
                                                                case 1752981687:
                                                                    return 6981;
                                                                case 1757559924:
                                                                    return 20674;
                                                                case 1758835809:
                                                                    return 29799;
                                                                case 1770865346:
                                                                    return 25551;
                                                                case 1775010435:
                                                                    return 113859;
                                                                case 1790522850:
                                                                    return 7444;
                                                                case 1795378125:
                                                                    return 34124;
                                                                case 1795473456:
                                                                    return 95235;
                                                                case 1804044419:
                                                                    return 99971;
                                                                case 1806192443:
                                                                    return 57156;
                                                                case 1807849009:
                                                                    return 52330;
                                                                case 1808806484:
                                                                    return 7238;
                                                                case 1812625181:
                                                                    // The unlabeled break again reaches the tail that
                                                                    // returns 75917.
                                                                    break;
                                                                case 1815158288:
                                                                    return 30027;
                                                                case 1817387567:
                                                                    return 84079;
                                                                case 1827309016:
                                                                    return 41510;
                                                                case 1841213413:
                                                                    return 13224;
                                                                case 1843855142:
                                                                    return 54931;
                                                                case 1853176582:
                                                                    return 72612;
                                                                case 1854414630:
                                                                    return 27625;
                                                                case 1894237356:
                                                                    return 106953;
                                                                case 1896744857:
                                                                    return 97219;
                                                                case 1908815840:
                                                                    return 44815;
                                                                case 1931071374:
                                                                    return 34822;
                                                                case 1951081742:
                                                                    return 1667;
                                                                case 1955484492:
                                                                    return 101571;
                                                                case 1968650929:
                                                                    return 101859;
                                                                case 1977746294:
                                                                    return 82890;
                                                                case 1981988676:
                                                                    return 98627;
                                                                case 1991480938:
                                                                    return 112451;
                                                                case 1995448737:
                                                                    return 16005;
                                                                case 2001678614:
                                                                    return 59437;
                                                                case 2003720780:
                                                                    return 103715;
                                                                case 2008816826:
                                                                    return 112323;
                                                                case 2010778991:
                                                                    return 91395;
                                                                case 2045916435:
                                                                    return 3652;
                                                                case 2047583883:
                                                                    return 95363;
                                                                case 2064225063:
                                                                    return 66792;
                                                                case 2065450425:
                                                                    return 70061;
                                                                case 2070360011:
                                                                    return 97475;
                                                                case 2074390905:
                                                                    return 19151;
                                                                case 2079125319:
                                                                    return 86851;
                                                                case 2082420384:
                                                                    return 18826;
                                                                case 2083580577:
                                                                    return 1137;
                                                                case 2093768974:
                                                                    return 47561;
                                                                case 2094425815:
                                                                    return 98915;
                                                                case 2099113864:
                                                                    return 69190;
                                                                case 2110586585:
                                                                    return 97731;
                                                                case 2114948387:
                                                                    return 27239;
                                                                case 2123565203:
                                                                    return 77155;
                                                                case 2143534083:
                                                                    return 12835;
                                                                case 2145634555:
                                                                    return 20739;
                                                                default:
                                                                    // Default of the second switch, also 0 for an
                                                                    // unknown hash.
                                                                    return 0;
                                                            }
                                                        }
                                                        // Reached only through the unlabeled break in either
                                                        // switch; bits shared by seed and 0x71.
                                                        int part = seed & 0x71;
                                                        // ~(seed & 0x71) & (seed | 0x71) = seed ^ 0x71.
                                                        int rest = ~part & (seed | 0x71);
                                                        // The double negation is a no-op, so carry = 2(seed
                                                        // & 0x71).
                                                        int carry = -(-(part << 1));
                                                        // 2(rest | carry) - (carry ^ rest) = rest + carry =
                                                        // seed + 0x71, stored % 128.
                                                        rollingResult = (((rest
                                                                | carry) << 1) - (carry ^ rest)) % 128;
                                                        // Packed entry for hash 1812625181.
                                                        return 75917;
                                                    }
                                                    // The arguments are 2(seed | 0x45), since (a ^ b) |
                                                    // (a & b) = a | b, and (seed ^ 0x45) - 1;
                                                    // ModArith.subtractMod combines them with 1 and 128.
                                                    rollingResult = ModArith.instance.subtractMod((seed
                                                            ^ 0x45 | seed & 0x45) << 1, ~-(seed & ~0x45 | ~seed & 0x45), 1,
                                                            128);
                                                    // Entry for hash 913951781, the case that breaks to
                                                    // returns4742.
                                                    return 4742;
                                                }
                                                // Same pattern with 0x21: 2(seed | 0x21) and (seed ^
                                                // 0x21) - 1 go to subtractMod.
                                                rollingResult = ModArith.instance.subtractMod((seed
                                                        ^ 0x21 | seed & 0x21) << 1, ~-(seed & ~0x21 | ~seed & 0x21), 1, 128);
                                                // Entry for hash 867520968.
                                                return 1766;
                                            }
                                            // Bits shared by state and 0x25.
                                            int part = state & 0x25;
                                            // (state & 0x25) + (state | 0x25) = state + 0x25.
                                            int step = part + (state ^ 0x25 | part);
                                            // This tail stores into rollingSeed, not
                                            // rollingResult.
                                            rollingSeed = step
                                                    % 128;
                                            // Both branches of this parity test end in return
                                            // 95427.
                                            if (step % 2 == 0) {
                                                int trap = 82 / 0;
                                                return 95427;
                                            }
                                            // Entry for hash 657076846.
                                            return 95427;
                                        }
                                        // Simply state + 1, the smallest step among these tails.
                                        int step = state + 1;
                                        // Stored % 128 in rollingSeed.
                                        rollingSeed = step
                                                % 128;
                                        // The parity of step decides whether this tail returns
                                        // normally.
                                        if (step % 2 == 0) {
                                            throw null;
                                        }
                                        // Entry for hash 344065877.
                                        return 36199;
                                    }
                                    // Bits shared by state and 0x3d.
                                    int part = state & 0x3d;
                                    // (state ^ 0x3d) + 2(state & 0x3d) = state + 0x3d.
                                    int step = (~part & (state | 0x3d)) + (part << 1);
                                    // Stored % 128 in rollingSeed.
                                    rollingSeed = step
                                            % 128;
                                    // The parity of step decides whether this tail returns
                                    // normally.
                                    if (step % 2 == 0) {
                                        throw null;
                                    }
                                    // Entry for hash 82130697.
                                    return 83203;
                                }
                                // Bits shared by seed and 0x59.
                                int part = seed & 0x59;
                                // The double negation is a no-op, so rest = seed | 0x59.
                                int rest = -(-(seed | 0x59));
                                // 2(part | rest) - (part ^ rest) = part + rest = seed + 0x59.
                                int step = ((part | rest) << 1) - (part ^ rest);
                                // Stored % 128 in rollingResult.
                                rollingResult = step
                                        % 128;
                                // Both branches of this parity test end in return 33678.
                                if (step % 2 != 0) {
                                    int trap = 29 / 0;
                                    return 33678;
                                }
                                // Entry for hash 80999923.
                                return 33678;
                            }
                            // (state ^ 0x33) + 2(state & 0x33) = state + 0x33.
                            int step = (state ^ 0x33) + ((state & 0x33) << 1);
                            // Stored % 128 in rollingSeed.
                            rollingSeed = step
                                    % 128;
                            // The parity of step decides whether this tail returns normally.
                            if (step % 2 == 0) {
                                throw null;
                            }
                            // Entry for hash -498050612.
                            return 96739;
                        }
                        // -~x - 1 = x, so step = (seed ^ 0x13) + 2(seed & 0x13) = seed + 0x13.
                        int step = (seed ^ 0x13) - ~((seed & 0x13) << 1) - 1;
                        // Stored % 128 in rollingResult.
                        rollingResult = step
                                % 128;
                        // The parity of step decides whether this tail returns normally.
                        if (step % 2 != 0) {
                            throw null;
                        }
                        // Entry for hash -544304585.
                        return 2630;
                    }
                    // (a & b) + (a | b) = a + b, so part = state + 0x26.
                    int part = (state & 0x26) + (state | 0x26);
                    // ~part + 2 * part = part - 1, so step = state + 0x25; for state 120 this
                    // gives 157, stored as 29.
                    int step = ~part + (part << 1);
                    // Stored % 128 in rollingSeed.
                    rollingSeed = step
                            % 128;
                    // The parity of step decides whether this tail returns normally.
                    if (step % 2 == 0) {
                        throw null;
                    }
                    // Entry for hash -649436324.
                    return 82787;
                }
                // Union of state and 0x29.
                int part = state | 0x29;
                // Twice that union.
                int carry = part << 1;
                // Removing the shared bits from the union leaves state ^ 0x29, so rest = -(state ^
                // 0x29).
                int rest = -(part & ~(state & 0x29));
                // (a & b) + (a | b) = a + b = 2(state | 0x29) - (state ^ 0x29) = state + 0x29,
                // stored % 128.
                rollingSeed = ((carry
                        & rest) + (rest | carry)) % 128;
                // Entry for hash -977804720.
                return 110403;
            }
            // Bits shared by seed and 0x77.
            int part = seed & 0x77;
            // Equals seed ^ 0x77.
            int rest = ~part & (seed | 0x77);
            // Twice the shared bits.
            int carry = part << 1;
            // rest + carry = seed + 0x77, stored % 128 in rollingResult.
            rollingResult = (((rest
                    | carry) << 1) - (carry ^ rest)) % 128;
            // Entry for hash -1030947610.
            return 109479;
        }
        // Equals seed ^ 0x25.
        int part = seed & ~0x25 | ~seed & 0x25;
        // The double negation is a no-op, so carry = 2(seed & 0x25).
        int carry = -(-((seed & 0x25) << 1));
        // 2(part | carry) - (part ^ carry) = part + carry = seed + 0x25.
        int step = ((part | carry) << 1) - (part ^ carry);
        // Stored % 128 in rollingResult.
        rollingResult = step
                % 128;
        // The parity of step decides whether this outermost tail returns normally.
        if (step % 2 != 0) {
            throw null;
        }
        // Entry for hash -1107683166, the case that breaks to the outermost label.
        return 10826;
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // as is, while the compiler, which infers T for the call, does not require a checked
        // exception to be declared; the RuntimeException return type exists only so that a call
        // can be written after throw.
        throw (T) thrown;
    }
}
