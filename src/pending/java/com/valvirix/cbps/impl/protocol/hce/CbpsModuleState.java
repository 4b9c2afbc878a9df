/*
 * Holds one EntryList of keyed tokens and converts it to and from a tag-value stream through a
 * Dispatcher. encode walks the list by index and, for each key hash it recognises, passes a tag
 * from 1 to 7 followed by the value, choosing the value writer by tag. decode reads an entry
 * count, then for each entry an opcode and a value, and adds the value back under the key hash
 * that encode pairs with that tag. wrap builds a new instance around a given buffer, and equals,
 * hashCode and toString defer to the held list. Every method also reads and rewrites the two
 * static counters, so all instances share them.
 */
package com.valvirix.cbps.impl.protocol.hce;

import arith.BitMath;
import status.Status;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Final, so equals can compare classes exactly without subclasses to consider.
 */
public final class CbpsModuleState implements ClosableSource, ZoneAdjustable<CbpsModuleState, EntryList> {
    // Rolling counters updated on every call.
    public static int currentState;
    /**
     * Starts at 1; with that value the check in wrap computes (1 & 7) + (1 | 7) = 8.
     */
    public static int initialState = 1;
    /**
     * The only per-instance state; encode reads from it, decode adds to it, and equals, hashCode
     * and toString depend on it alone.
     */
    public final EntryList record;

    /**
     * Starts with an empty list, so a fresh instance encodes through the zero-count branch of
     * encode.
     */
    public CbpsModuleState() {
        record = new EntryList();
    }

    /**
     * Rejects null here, so later methods dereference record without a check.
     */
    public CbpsModuleState(EntryList anEntryList) {
        record = Objects.requireNonNull(anEntryList);
    }

    @Override
    public final ZoneAdjustable wrap(TaggedBuffer taggedBuffer) {
        // The pattern (c ^ m) + ((m & c) << 1), with c = s & 0x35 and m = s | 0x35, adds to s +
        // 0x35; from 1 it gives 54.
        int start = initialState;
        int common = start & 0x35;
        int merged = start ^ 0x35 | common;
        currentState = ((common ^ merged) + ((merged & common) << 1)) % 128;
        // A buffer that is not an EntryList throws ClassCastException; a null one passes the cast
        // and is rejected by the constructor's requireNonNull.
        EntryList entryList = (EntryList) taggedBuffer;
        // The new instance keeps the passed list itself, so later changes to that list show
        // through it.
        CbpsModuleState state = new CbpsModuleState(entryList);
        int next = initialState;
        // (next & 7) + (next | 7) equals next + 7.
        int sum = (next & 7) + (next | 7);
        currentState = sum % 128;
        if (sum % 2 != 0) {
            int trap = 71 / 0;
        }
        return state;
    }

    @Override
    public final TaggedBuffer getRecord() {
        // Worked from initialState 1: start is 46, xored is 71, carry is 80, and total is 174 - 23
        // = 151, which is 46 + 0x69; 151 is odd, so initialState becomes 23.
        int start = (initialState + 45) % 128;
        currentState = start;
        int xored = start & ~0x69 | ~start & 0x69;
        int carry = (start & 0x69) << 1;
        int total = ((xored | carry) << 1) - (carry ^ xored);
        int reduced = total % 128;
        initialState = reduced;
        if (total % 2 == 0) {
            throw null;
        }
        int low = reduced & 5;
        int high = -(-(reduced | 5));
        // (low & high) + (high | low) is reduced + 5, so 23 gives currentState 28.
        currentState = ((low & high) + (high | low)) % 128;
        // Returns the held list itself, so a caller can change this state's entries through it.
        return record;
    }

    @Override
    public final void encode(Dispatcher dispatcher) {
        int start = initialState;
        int startXor = start ^ 0x6f;
        int startShift = (start & 0x6f | startXor) << 1;
        int startNeg = -startXor;
        // startShift plus startNeg works out to start + 0x6f; from 1 that is 112.
        int startSum = (startShift & startNeg) + (startShift | startNeg);
        currentState = startSum % 128;
        int parity = startSum % 2;
        EntryList entryList = record;
        if (parity != 0) {
            EntryList.invoke(new Object[]{entryList},
                    206574900, -206574866, System.identityHashCode(entryList));
            throw null;
        }
        // The entry count is taken from the list once, before any writing, and bounds the loop
        // below.
        int entryCount = ((Integer) EntryList.invoke(new Object[]{entryList},
                206574900, -206574866, System.identityHashCode(entryList))).intValue();
        // An empty list passes 0 to the dispatcher and returns early, skipping both the opening
        // call below and the closing call after the loop.
        if (entryCount == 0) {
            int current = currentState;
            int common = current & 0x73;
            initialState = BitMath.combine(common, ~(current ^ 0x73 | common), 1, 128);
            Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int next = currentState;
            int low = next & 0x3f;
            int high = -(-(next ^ 0x3f | low));
            initialState = (((low | high) << 1) - (high ^ low)) % 128;
            return;
        }
        // A non-empty list gets this one-argument call before its entries and the matching
        // one-argument call after the loop.
        Dispatcher.invoke(new Object[]{dispatcher},
                1208310311, -1208310305, System.identityHashCode(dispatcher));
        initialState = (currentState + 41) % 128;
        int index = 0;
        // Visits positions 0 to entryCount - 1 in order, fetching each token from the list by
        // index.
        while (index < entryCount) {
            int current = initialState;
            currentState = ((current ^ 0x4f) + ((current & 0x4f) << 1)) % 128;
            SecureToken secureToken = (SecureToken) EntryList.invoke(new Object[]{entryList, index},
                    -476052109, 476052115, index);
            // Each entry is written as a tag followed by its value.
            switch (secureToken.getKeyHash()) {
                // Writes tag 4, then the value through the writer selector 398408985; decode's
                // opcode 4 adds it back under this same key hash.
                case -1821768452: {
                    Dispatcher.invoke(new Object[]{dispatcher, 4L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {secureToken};
                    System.identityHashCode(secureToken);
                    args[0] = SecureToken.getValue(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatchOpcodeWithData(args,
                            398408985, -398408968, (int) System.currentTimeMillis());
                    int next = currentState;
                    int low = next & 0x77;
                    int high = next | 0x77;
                    initialState = ((low & high) + (high | low)) % 128;
                    break;
                }
                // Writes tag 5 with the writer selector 1204756384; decode's opcode 5 reads it
                // with its own reader selector, -241019805.
                case -617910646: {
                    Dispatcher.invoke(new Object[]{dispatcher, 5L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {secureToken};
                    System.identityHashCode(secureToken);
                    args[0] = SecureToken.getValue(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatchOpcodeWithData(args,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int next = currentState;
                    initialState = BitMath.combine(next & ~0x1f | ~next & 0x1f, ~((next & 0x1f) << 1), 1, 128);
                    break;
                }
                // Converts the token's value to an int, maps it with Status.fromValue, and writes
                // nothing at all, not even a tag, when that gives null.
                case -286004410: {
                    Object[] args = new Object[1];
                    Object[] tokenArgs = {secureToken};
                    System.identityHashCode(secureToken);
                    Status status = Status.fromValue(((Integer) TaggedBuffer.invoke(args,
                            133283821, -133283820,
                            System.identityHashCode(args[0] = SecureToken.getValue(tokenArgs)))).intValue());
                    // Writes tag 1 and then status.getCode() widened to long; decode's opcode 1
                    // reads that long back and maps it with Status.fromCode.
                    if (status != null) {
                        int next = currentState;
                        initialState = (((next | 7) << 1) - (next ^ 7)) % 128;
                        Dispatcher.invoke(new Object[]{dispatcher, 1L},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        Dispatcher.invoke(new Object[]{dispatcher, (long) status.getCode()},
                                -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        int after = currentState;
                        initialState = (((after | 0x57) << 1) - (~after & 0x57 | after & ~0x57)) % 128;
                    }
                    break;
                }
                // Writes tag 2 and uses the same writer selector as tags 3 and 4.
                case 442514281: {
                    Dispatcher.invoke(new Object[]{dispatcher, 2L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {secureToken};
                    System.identityHashCode(secureToken);
                    args[0] = SecureToken.getValue(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatchOpcodeWithData(args,
                            398408985, -398408968, (int) System.currentTimeMillis());
                    int next = currentState;
                    int common = next & 0x6f;
                    initialState = BitMath.combine((next | 0x6f) & ~common, ~(common << 1), 1, 128);
                    break;
                }
                // The Boolean is taken from the token before any tag is written; then tag 6 and
                // the flag follow, the flag through its own selector instead of OpcodeDispatcher.
                case 1111334478: {
                    Object[] args = new Object[2];
                    Object[] valueArgs = new Object[1];
                    Object[] tokenArgs = {secureToken};
                    System.identityHashCode(secureToken);
                    Boolean flag = (Boolean) TaggedBuffer.invoke(valueArgs,
                            -142015533, 142015547,
                            System.identityHashCode(valueArgs[0] = SecureToken.getValue(tokenArgs)));
                    Object[] tagArgs = {dispatcher, 6L};
                    args[0] = dispatcher;
                    args[1] = flag;
                    Dispatcher.invoke(tagArgs,
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Dispatcher.invoke(args,
                            -279122820, 279122829, System.identityHashCode(dispatcher));
                    int next = currentState;
                    int sum = ((next | 0x39) << 1) - (next ^ 0x39);
                    initialState = sum % 128;
                    break;
                }
                // Writes tag 7 with the same writer selector as tag 5.
                case 1259044443: {
                    Dispatcher.invoke(new Object[]{dispatcher, 7L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {secureToken};
                    System.identityHashCode(secureToken);
                    args[0] = SecureToken.getValue(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatchOpcodeWithData(args,
                            1204756384, -1204756363, (int) System.currentTimeMillis());
                    int next = currentState;
                    int sum = (next & 0x69) + (next | 0x69);
                    initialState = sum % 128;
                    break;
                }
                // Writes tag 3; unlike the other cases it leaves initialState unchanged.
                case 1371007321: {
                    Dispatcher.invoke(new Object[]{dispatcher, 3L},
                            -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] args = new Object[2];
                    Object[] tokenArgs = {secureToken};
                    System.identityHashCode(secureToken);
                    args[0] = SecureToken.getValue(tokenArgs);
                    args[1] = dispatcher;
                    OpcodeDispatcher.dispatchOpcodeWithData(args,
                            398408985, -398408968, (int) System.currentTimeMillis());
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    break;
                }
                // An unrecognised key hash writes nothing, so the stream can hold fewer tag-value
                // pairs than the list has entries.
                default:
                    break;
            }
            int flipped = index ^ 1;
            int shifted = (index & 1 | flipped) << 1;
            int negated = -flipped;
            // Adds one to index: from 0, flipped is 1, shifted is 2, negated is -1, and the result
            // is 2 - 1 = 1.
            index = ((shifted | negated) << 1) - (shifted ^ negated);
            int tail = initialState;
            int tailCommon = tail & 0x49;
            // Works out to initialState + 0x49 before the % 128.
            currentState = (((tail ^ 0x49 | tailCommon) << 1) - ((tail | 0x49) & ~tailCommon)) % 128;
        }
        Dispatcher.invoke(new Object[]{dispatcher},
                -1564088360, 1564088362, System.identityHashCode(dispatcher));
        int end = initialState + 87;
        currentState = end % 128;
        if (end % 2 != 0) {
            int trap = 72 / 0;
        }
    }

    @Override
    public final void decode(Dispatcher dispatcher) {
        int start = initialState + 59;
        currentState = start % 128;
        // Both branches make the same call, so the count is read exactly once whatever the parity.
        int entryCount = ((Integer) (start % 2 != 0
                ? Dispatcher.invoke(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher))
                : Dispatcher.invoke(new Object[]{dispatcher},
                815120687, -815120665, System.identityHashCode(dispatcher)))).intValue();
        initialState = (currentState + 67) % 128;
        int index = 0;
        // A negative count means entries are read until the source reports its end.
        while (true) {
            if (entryCount >= 0) {
                int current = initialState;
                int common = current & 0x7d;
                int sum = common + (current ^ 0x7d | common);
                currentState = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                // Stops once entryCount entries are read; a count of zero leaves before any opcode
                // is read.
                if (index >= entryCount) {
                    break;
                }
                currentState = ((current ^ 0x37) + ((current & 0x37) << 1)) % 128;
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                    -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                // The end check comes before each opcode, so a source already at its end adds no
                // entries.
                break;
            }
            // The opcode arrives as a long and is narrowed to int, so 4294967297 becomes 1.
            int opcode = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                    1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entryList = record;
            switch (opcode) {
                case 1: {
                    // The status code is read with the same call as the opcode and narrowed to int
                    // the same way.
                    Status status = Status.fromCode((int) ((Long) Dispatcher.invoke(new Object[]{dispatcher},
                            1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue());
                    // A code that Status.fromCode does not map gives null, and nothing is added
                    // for this entry.
                    if (status != null) {
                        int current = initialState;
                        int sum = (current ^ 0x4c) + ((current & 0x4c) << 1);
                        int adjusted = ~sum + (sum << 1);
                        currentState = adjusted % 128;
                        if (adjusted % 2 != 0) {
                            Object[] args = new Object[3];
                            args[0] = entryList;
                            // name() returns an int here, and that int is stored under the key
                            // hash that encode's status case looks for.
                            int name = status.name();
                            args[1] = -286004410;
                            args[2] = name;
                            TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(args,
                                    -901054084, 901054088, -286004410);
                            int trap = 50 / 0;
                            break;
                        }
                        Object[] args = new Object[3];
                        args[0] = entryList;
                        int name = status.name();
                        args[1] = -286004410;
                        args[2] = name;
                        // Adds through selector -901054084, not the add selector used by opcodes
                        // 2, 3, 4, 5 and 7.
                        TaggedBuffer buffer = (TaggedBuffer) EntryList.invoke(args,
                                -901054084, 901054088, -286004410);
                    }
                    break;
                }
                // Reads the value with selector 1044636992 and adds it under 442514281, the key
                // encode writes with tag 2.
                case 2: {
                    Object[] args = new Object[3];
                    args[0] = entryList;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcodeWithData(new Object[]{dispatcher},
                            1044636992, -1044636982, (int) System.currentTimeMillis());
                    args[1] = 442514281;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, 442514281);
                    int current = currentState;
                    initialState = ((current & 0x59) + (current | 0x59)) % 128;
                    break;
                }
                // Opcode 3 pairs with key 1371007321, the key encode writes with tag 3.
                case 3: {
                    Object[] args = new Object[3];
                    args[0] = entryList;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcodeWithData(new Object[]{dispatcher},
                            1044636992, -1044636982, (int) System.currentTimeMillis());
                    args[1] = 1371007321;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, 1371007321);
                    int current = initialState;
                    currentState = BitMath.combine((current ^ 0xb | current & 0xb) << 1,
                            ~-(~current & 0xb | current & ~0xb), 1, 128);
                    break;
                }
                // Opcode 4 pairs with key -1821768452 and, like opcode 3, leaves the counters as
                // they were.
                case 4: {
                    Object[] args = new Object[3];
                    args[0] = entryList;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcodeWithData(new Object[]{dispatcher},
                            1044636992, -1044636982, (int) System.currentTimeMillis());
                    args[1] = -1821768452;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -1821768452);
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    break;
                }
                // Opcodes 5 and 7 read their values with -241019805, the reader paired with
                // encode's writer 1204756384.
                case 5: {
                    Object[] args = new Object[3];
                    args[0] = entryList;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcodeWithData(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -617910646;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -617910646);
                    int current = initialState;
                    currentState = (-2 - ~((current ^ 0x48) + ((current & 0x48) << 1))) % 128;
                    break;
                }
                // Reads a Boolean straight from the dispatcher and adds it through its own
                // EntryList selector, -998178901.
                case 6: {
                    Object[] args = new Object[3];
                    args[0] = entryList;
                    Boolean flag = (Boolean) Dispatcher.invoke(new Object[]{dispatcher},
                            -1733313076, 1733313094, System.identityHashCode(dispatcher));
                    args[1] = 1111334478;
                    args[2] = flag;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            -998178901, 998178941, 1111334478);
                    int current = currentState;
                    int xored = current & ~0x33 | ~current & 0x33;
                    int carry = (current & 0x33) << 1;
                    initialState = ((xored & carry) + (carry | xored)) % 128;
                    break;
                }
                // Opcode 7 pairs with key 1259044443, the key encode writes with tag 7.
                case 7: {
                    Object[] args = new Object[3];
                    args[0] = entryList;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatchOpcodeWithData(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1259044443;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, 1259044443);
                    int current = initialState;
                    currentState = ((current ^ 0x27) + ((current & 0x27) << 1)) % 128;
                    break;
                }
                // An opcode outside 1 to 7 adds nothing to the list.
                default:
                    break;
            }
            int step = ((index | 0xffffffb8) << 1) - (index ^ 0xffffffb8);
            // step is index + 0xffffffb8, that is index - 72, and adding 0x49 gives index + 1;
            // from 0, step is -72 and index becomes 1.
            index = (step ^ 0x49) + ((step & 0x49) << 1);
            int tail = currentState;
            int tailXor = tail & ~0x1b | ~tail & 0x1b;
            int tailCarry = (tail & 0x1b) << 1;
            // (xor & carry) + (carry | xor) equals tail + 0x1b.
            initialState = ((tailXor & tailCarry) + (tailCarry | tailXor)) % 128;
        }
        int end = initialState;
        // Works out to initialState + 0x55 before the % 128.
        currentState = ((end & 0x55) + (end | 0x55)) % 128;
    }

    @Override
    public final boolean equals(Object o) {
        // The counters are updated before the comparison, so every call changes them whatever the
        // result.
        int current = currentState;
        initialState = BitMath.combine((current | 0x23) << 1,
                ~-(current & ~0x23 | ~current & 0x23), 1, 128);
        // The same reference is equal without looking at the list.
        if (this == o) {
            int shifted = (current ^ 0x27 | current & 0x27) << 1;
            int negated = -(~current & 0x27 | current & ~0x27);
            int sum = (((shifted | negated) << 1) - (shifted ^ negated)) % 128;
            initialState = sum;
            int xored = sum & ~0x2b | ~sum & 0x2b;
            int carry = (sum & 0x2b) << 1;
            currentState = ((xored & carry) + (xored | carry)) % 128;
            return true;
        }
        if (o != null) {
            int common = current & 0x65;
            int rest = (current | 0x65) & ~common;
            int carry = -(-(common << 1));
            initialState = ((rest & carry) + (rest | carry)) % 128;
            Class<?> type = o.getClass();
            // Only an object of exactly this class is compared; two states are equal when their
            // lists are equal by EntryList.equals.
            if (CbpsModuleState.class == type) {
                EntryList other = ((CbpsModuleState) o).record;
                boolean equals = record.equals(other);
                int next = initialState;
                int low = next & 0x33;
                int high = -(-(next ^ 0x33 | low));
                int sum = (low & high) + (high | low);
                currentState = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return equals;
            }
        }
        // Reached for null and for objects of any other class, which are never equal.
        int tail = initialState;
        currentState = (((tail ^ 0x6b | tail & 0x6b) << 1) - (~tail & 0x6b | tail & ~0x6b)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        // The result depends only on the list's hash, so states that equals treats as equal get
        // the same hash.
        int current = currentState;
        int shifted = (current | 0x4f) << 1;
        int negated = -(current ^ 0x4f);
        int sum = (shifted ^ negated) + ((negated & shifted) << 1);
        initialState = sum % 128;
        int parity = sum % 2;
        EntryList entryList = record;
        if (parity == 0) {
            entryList.hashCode();
            throw null;
        }
        // The hash is taken once, after the counter updates above.
        int hashCode = entryList.hashCode();
        int next = -2 - ~(initialState + 114);
        currentState = next % 128;
        if (next % 2 != 0) {
            int trap = 26 / 0;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        // The text is the list's own toString; the counters are updated before it is built.
        int current = initialState;
        int common = current & 0x73;
        int sum = common + (current ^ 0x73 | common);
        currentState = sum % 128;
        int parity = sum % 2;
        String text = record.toString();
        if (parity != 0) {
            int trap = 30 / 0;
        }
        return text;
    }
}
