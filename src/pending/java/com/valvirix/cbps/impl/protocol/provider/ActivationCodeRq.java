/*
 * Holds a list of tagged entries and moves it between a dispatcher stream and envelope form.
 * writeTo emits each recognised entry as a numeric code followed by its value, and readFrom reads
 * codes back and hands each value to the payload under the matching tag. Code 5 nests a
 * DigitalEnvelope kept under tag 1048672853. The code-to-tag pairs must stay the same in both
 * methods, or a round trip lands values under the wrong tag. Every method except the constructors
 * advances the static guard and seed counters, which all instances share, and throws a
 * NullPointerException when a parity test on them fails.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.ModMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

public final class ActivationCodeRq implements ClosableSource, ZoneAdjustable<ActivationCodeRq, EntryList> {

    // Rolling counters updated on every call; their parity gates the throw branches below.
    public static int guard;
    /**
     * Starting at 1 makes the first getPayload call see state 26 and mixed 55. That is odd, so the
     * call returns and leaves seed at 55.
     */
    public static int seed = 1;

    /**
     * The one list that every conversion and stream method reads or hands on. Both constructors
     * leave it non-null.
     */
    public final EntryList payload;

    public ActivationCodeRq() {
        this.payload = new EntryList();
    }

    public ActivationCodeRq(final EntryList payload) {
        // Rejecting null here lets equals, hashCode and toString dereference payload with no check
        // of their own.
        Objects.requireNonNull(payload);
        this.payload = payload;
    }

    public final EntryList getPayload() {
        int state = (seed + 25) % 128;
        guard = state;
        // (state & 0x1e) + (state | 0x1e) equals state + 30, so mixed is state + 29. An even
        // state, as from an odd non-negative seed, gives an odd mixed and returns the list.
        int mixed = (state & 0x1e) + (state | 0x1e) - 1;
        seed = mixed % 128;
        if (mixed % 2 == 0) {
            throw null;
        }
        return payload;
    }

    public final void handleEnvelope(final DigitalEnvelope envelope) {
        int state = seed;
        int low = state & 0x35;
        // These bit steps add up to state + 53. With seed 1 that is 54, which is even, so the call
        // goes on; an odd result throws before anything is stored.
        int mixed = ((state | 0x35) & ~low) + (low << 1);
        guard = mixed % 128;
        if (mixed % 2 != 0) {
            throw null;
        }
        Object[] args = new Object[3];
        EntryList entries = envelope.getDelegate();
        int next = guard;
        // Equal to guard + 79 mod 128, so guard 54 gives seed 5.
        seed = (((next ^ 0x4f | next & 0x4f) << 1) - (~next & 0x4f | next & ~0x4f)) % 128;
        Integer tag = 1048672853;
        args[0] = payload;
        args[1] = tag;
        args[2] = entries;
        // Passes this payload, tag 1048672853 and the envelope's own entries in the same argument
        // layout that readFrom uses per opcode. 1048672853 is also the tag that writeTo and
        // readFrom treat as the nested envelope.
        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1048672853);
        int last = seed;
        guard = ((last & 0x3b) + (last | 0x3b)) % 128;
    }

    @Override
    public final ZoneAdjustable fromMessage(final TaggedBuffer message) {
        int state = seed;
        int doubled = (state ^ 1 | state & 1) << 1;
        int negated = -(~state & 1 | state & ~1);
        // doubled plus negated reduces to state + 1. An even seed therefore gives odd parity and
        // throws, while seed 5 gives 6 and returns a request.
        int mixed = (doubled & negated) + (negated | doubled);
        guard = mixed % 128;
        int parity = mixed % 2;
        // The cast comes before the parity test, so a TaggedBuffer that is not an EntryList raises
        // ClassCastException first.
        EntryList entries = (EntryList) message;
        if (parity != 0) {
            new ActivationCodeRq(entries);
            guard = (seed + 101) % 128;
            throw null;
        }
        // The request keeps the caller's list reference, so later changes through either side are
        // seen by both.
        ActivationCodeRq request = new ActivationCodeRq(entries);
        int next = seed;
        // Reduces to seed + 43 mod 128.
        guard = (((next | 0x2b) << 1) - (next ^ 0x2b)) % 128;
        return request;
    }

    @Override
    public final TaggedBuffer toMessage() {
        int state = seed;
        // guard becomes seed + 53 mod 128, but getPayload overwrites it on the next line with its
        // own state value.
        guard = ((state ^ 0x35) + ((state & 0x35) << 1)) % 128;
        EntryList entries = getPayload();
        int next = guard;
        // next is the even state that getPayload left in guard when it returned, so next + 101 is
        // odd and this check passes for non-negative counters. For example, seed 1 gives guard 26,
        // mixed 127 and seed 127.
        int mixed = (next & 0x65) + (next | 0x65);
        seed = mixed % 128;
        if (mixed % 2 == 0) {
            throw null;
        }
        return entries;
    }

    @Override
    public final void writeTo(final Dispatcher dispatcher) {
        int state = seed;
        int xored = state ^ 0x61;
        int carry = -(-((state & 0x61) << 1));
        // Reduces to state + 97 mod 128.
        guard = (((xored | carry) << 1) - (carry ^ xored)) % 128;
        Object[] args = new Object[1];
        EntryList entries = payload;
        args[0] = entries;
        // count bounds the index loop below, which fetches each index from 0 to count - 1 as a
        // SecureToken.
        int count = ((Integer) EntryList.invoke(args, 206574900, -206574866, System.identityHashCode(entries))).intValue();
        int index = 0;
        // An empty list writes a single 0 through the dispatcher and returns without the calls
        // that bracket the loop. Both parity branches make the same call.
        if (count == 0) {
            int next = guard;
            int mixed = ((next | 0x17) << 1) - (next ^ 0x17);
            seed = mixed % 128;
            if (mixed % 2 == 0) {
                Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.invoke(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        // Issued once before the first entry and paired with the call after the loop. Both run
        // only for a non-empty list.
        Dispatcher.invoke(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));
        int next = guard;
        int low = next & 0x49;
        int nextSeed = ModMath.combine(low, ~-(-(next ^ 0x49 | low)), 1, 128);
        // seed is reset at the top of every pass, including the final pass that exits when index
        // reaches count.
        while (true) {
            seed = nextSeed;
            if (index >= count) {
                break;
            }
            int loopState = guard;
            int sum = (loopState ^ 0x30) + ((loopState & 0x30) << 1);
            // ~sum + (sum << 1) equals sum - 1, so mixed is guard + 47. An odd guard therefore
            // throws before the entry at this index is written.
            int mixed = ~sum + (sum << 1);
            seed = mixed % 128;
            if (mixed % 2 == 0) {
                ((SecureToken) EntryList.invoke(new Object[]{entries, index}, -476052109, 476052115, index)).getTag();
                throw null;
            }
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entries, index}, -476052109, 476052115, index);
            // Each recognised tag writes its code, 1 to 5, and then its value through
            // OpcodeDispatcher. These codes must match the opcode branches in readFrom. An entry
            // whose tag matches no case writes nothing, though index still advances.
            switch (token.getTag()) {
                case -1842058026: {
                    Dispatcher.invoke(new Object[]{dispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] callArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    callArgs[0] = SecureToken.invoke(tokenArgs);
                    callArgs[1] = dispatcher;
                    OpcodeDispatcher.invoke(callArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseState = guard;
                    seed = ModMath.combine((caseState | 0x24) << 1, caseState ^ 0x24, 1, 128);
                    break;
                }
                case -1004478178: {
                    Dispatcher.invoke(new Object[]{dispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] callArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    callArgs[0] = SecureToken.invoke(tokenArgs);
                    callArgs[1] = dispatcher;
                    OpcodeDispatcher.invoke(callArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseState = guard;
                    int flipped = caseState & ~0x25 | ~caseState & 0x25;
                    int shifted = (caseState & 0x25) << 1;
                    seed = ((flipped ^ shifted) + ((shifted & flipped) << 1)) % 128;
                    break;
                }
                case 1048672853: {
                    Object[] callArgs = new Object[1];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    // The token's value goes through TaggedBuffer.invoke and is cast to EntryList.
                    // Only a non-null result writes code 5, followed by a whole DigitalEnvelope
                    // whose own writeTo emits the nested list.
                    EntryList nested = (EntryList) TaggedBuffer.invoke(callArgs, 1821810299, -1821810299,
                            System.identityHashCode(callArgs[0] = SecureToken.invoke(tokenArgs)));
                    if (nested != null) {
                        Dispatcher.invoke(new Object[]{dispatcher, 5L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                        new DigitalEnvelope(nested).writeTo(dispatcher);
                        int caseState = seed;
                        int masked = caseState & 0x25;
                        int doubled = (caseState ^ 0x25 | masked) << 1;
                        int negated = -((caseState | 0x25) & ~masked);
                        guard = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                    }
                    break;
                }
                case 1752981687: {
                    Dispatcher.invoke(new Object[]{dispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] callArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    callArgs[0] = SecureToken.invoke(tokenArgs);
                    callArgs[1] = dispatcher;
                    OpcodeDispatcher.invoke(callArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseState = guard;
                    seed = ((caseState & ~0x2f | ~caseState & 0x2f) + ((caseState & 0x2f) << 1)) % 128;
                    break;
                }
                case 1790522850: {
                    Dispatcher.invoke(new Object[]{dispatcher, 4L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
                    Object[] callArgs = new Object[2];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    callArgs[0] = SecureToken.invoke(tokenArgs);
                    callArgs[1] = dispatcher;
                    OpcodeDispatcher.invoke(callArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int caseState = seed;
                    guard = (((caseState | 0x79) << 1) - (caseState ^ 0x79)) % 128;
                    break;
                }
                default:
                    break;
            }
            int bit = index & 1;
            // index | 1 plus the low bit equals index + 1. For example, 2 gives 3 + 0 = 3, and 3
            // gives 3 + 1 = 4.
            index = (index ^ 1 | bit) + bit;
            nextSeed = (guard + 75) % 128;
        }
        // Runs after the last entry and matches the call made before the loop.
        Dispatcher.invoke(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        seed = (guard + 45) % 128;
    }

    @Override
    public final void readFrom(final Dispatcher dispatcher) {
        int state = seed;
        // mixed is seed + 111. Both branches below make the same dispatcher call, so count is read
        // the same way whatever the parity.
        int mixed = (state ^ 0x6f) + ((state & 0x6f) << 1);
        guard = mixed % 128;
        int count = ((Integer) (mixed % 2 != 0
                ? Dispatcher.invoke(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher))
                : Dispatcher.invoke(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher)))).intValue();
        int next = guard;
        seed = (((next | 0x2b) << 1) - (next ^ 0x2b)) % 128;
        int index = 0;
        while (true) {
            // A non-negative count reads exactly count items. A negative count instead reads items
            // until the dispatcher call in the else branch returns true.
            if (count >= 0) {
                int loopState = guard;
                // -2 - ~x equals x - 1, so loopSeed is guard + 115 mod 128.
                int loopSeed = (-2 - ~((loopState & 0x74) + (loopState | 0x74))) % 128;
                seed = loopSeed;
                if (index >= count) {
                    break;
                }
                int low = loopSeed & 0xb;
                guard = ModMath.combine(low, ~(loopSeed ^ 0xb | low), 1, 128);
            } else if ((Boolean) Dispatcher.invoke(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher))) {
                break;
            }
            // Each item starts with a long code that is narrowed to int. A code outside 1 to 5
            // reads no value and changes nothing, yet the item still counts toward count.
            int opcode = (int) ((Long) Dispatcher.invoke(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
            EntryList entries = payload;
            // Codes 1 to 4 each read one value through OpcodeDispatcher and pass it, with payload
            // and a tag, to the call handleEnvelope uses. The pairs are 1 with 1752981687, 2 with
            // -1004478178, 3 with -1842058026 and 4 with 1790522850, the reverse of writeTo.
            if (opcode != 1) {
                if (opcode != 2) {
                    if (opcode != 3) {
                        if (opcode != 4) {
                            if (opcode == 5) {
                                // Code 5 stores no fresh value. It wraps the nested list already
                                // held under 1048672853 and lets that envelope read from the
                                // dispatcher.
                                EntryList nested = entries.getEntry(1048672853);
                                DigitalEnvelope envelope = new DigitalEnvelope(nested);
                                int caseState = seed;
                                int masked = caseState & 0x43;
                                int merged = -(-(caseState ^ 0x43 | masked));
                                // sum reduces to seed + 67, so an even seed throws before the
                                // nested envelope reads anything.
                                int sum = (masked ^ merged) + ((merged & masked) << 1);
                                guard = sum % 128;
                                if (sum % 2 != 0) {
                                    throw null;
                                }
                                envelope.readFrom(dispatcher);
                                int after = seed;
                                int xored = after ^ 0x67;
                                int carry = -(-((after & 0x67) << 1));
                                guard = (((xored | carry) << 1) - (carry ^ xored)) % 128;
                            }
                        } else {
                            Object[] args = new Object[3];
                            args[0] = entries;
                            TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                                    -241019805, 241019823, (int) System.currentTimeMillis());
                            args[1] = 1790522850;
                            args[2] = value;
                            TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1790522850);
                            int caseState = guard;
                            int masked = caseState & 5;
                            int merged = -(-(caseState ^ 5 | masked));
                            seed = ((masked ^ merged) + ((merged & masked) << 1)) % 128;
                        }
                    } else {
                        Object[] args = new Object[3];
                        args[0] = entries;
                        TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -1842058026;
                        args[2] = value;
                        TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1842058026);
                        int caseState = guard;
                        seed = (((caseState | 5) << 1) - (caseState ^ 5)) % 128;
                    }
                } else {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1004478178);
                    guard = (seed + 119) % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{dispatcher},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer result = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1752981687);
                int caseState = guard;
                int bit = caseState & 1;
                seed = (bit + (caseState ^ 1 | bit)) % 128;
            }
            // Equals index + 1, since 0xffffffd3 is ~0x2c. Index 0 gives -45 + 0 + 46 = 1, and
            // index 1 gives -46 + 2 + 46 = 2.
            index = (index ^ 0xffffffd3) + ((index & ~0x2c) << 1) + 46;
            int tail = guard;
            int tailBit = tail & 0x37;
            seed = (((tail | 0x37) & ~tailBit) + (tailBit << 1)) % 128;
        }
        int last = guard;
        // finalMix is guard + 61. An even value throws only after every item has been read from
        // the dispatcher.
        int finalMix = (last ^ 0x3d) + ((last & 0x3d) << 1);
        seed = finalMix % 128;
        if (finalMix % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        int state = guard;
        boolean result = true;
        int doubled = (state ^ 0x33 | state & 0x33) << 1;
        int negated = -(~state & 0x33 | state & ~0x33);
        // These steps give guard + 51, and an even sum throws. An odd non-negative sum leaves
        // reduced odd; for example, guard 0 gives 51.
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        int reduced = sum % 128;
        seed = reduced;
        if (sum % 2 == 0) {
            throw null;
        }
        if (this == obj) {
            // An odd reduced plus 79 is even, so the identity case returns true; for example, 51 +
            // 79 = 130.
            reduced += 79;
            guard = reduced % 128;
            return reduced % 2 != 0 ? false : result;
        }
        if (obj != null) {
            // reduced + 101 is even when reduced is odd, so the path that did not throw above also
            // passes this check.
            int mixed = (reduced & 0x65) + (reduced | 0x65);
            guard = mixed % 128;
            if (mixed % 2 != 0) {
                obj.getClass();
                throw null;
            }
            Class<?> type = obj.getClass();
            // The exact class comparison means only another ActivationCodeRq can match. Equality
            // then rests entirely on the two payload lists.
            if (ActivationCodeRq.class == type) {
                EntryList other = ((ActivationCodeRq) obj).payload;
                boolean equals = payload.equals(other);
                int next = guard;
                seed = (((next | 0x19) << 1) - (next ^ 0x19)) % 128;
                return equals;
            }
        }
        int next = guard;
        seed = (((next ^ 0x23 | next & 0x23) << 1) - (~next & 0x23 | next & ~0x23)) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int state = seed;
        int masked = state & 0x71;
        int rest = (state | 0x71) & ~masked;
        int shifted = masked << 1;
        // The sum reduces to seed + 113, and an odd value throws. Seed 0 gives 113 and throws,
        // while seed 1 gives 114 and returns the payload's hash, which keeps hashCode in line with
        // equals.
        int sum = (rest & shifted) + (rest | shifted);
        guard = sum % 128;
        int parity = sum % 2;
        EntryList entries = payload;
        if (parity != 0) {
            entries.hashCode();
            throw null;
        }
        int hash = entries.hashCode();
        int next = guard;
        // Reduces to guard + 1 mod 128.
        seed = (((next | 1) << 1) - (next ^ 1)) % 128;
        return hash;
    }

    @Override
    public final String toString() {
        int state = guard;
        // sum is guard + 85, and an even value throws. Guard 0 gives 85, so the payload's text is
        // returned; guard 1 gives 86 and throws.
        int sum = (state & 0x55) + (state | 0x55);
        seed = sum % 128;
        int parity = sum % 2;
        TaggedBuffer message = payload;
        if (parity == 0) {
            message.toString();
            throw null;
        }
        return message.toString();
    }

}
