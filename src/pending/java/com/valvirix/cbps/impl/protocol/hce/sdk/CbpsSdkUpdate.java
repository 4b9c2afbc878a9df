/*
 * Wraps an Element, exposes some of its stored fields as typed reads, and writes the whole element
 * to a Codec or reads it back as a stream of numeric tags, each followed by that field's data. The
 * typed readers get a value by passing a fixed key to Element.dispatch. process writes each
 * present token under the tag its key hash selects, and processAll reads tags back and stores each
 * value under the matching key, so the two tag tables must stay in step. Every method also
 * advances the static counters stepSeed and stepIndex, which all instances share, and several
 * methods branch on their parity. Equality, hash code and text come from the wrapped element.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import arith.StepMath;

import com.e.a.a.dispatch.ClosableSource;
import com.engine.api.model.dispatch.Codec;
import com.engine.api.model.dispatch.Digest;
import com.engine.api.model.dispatch.Element;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.engine.api.model.dispatch.SukSection;
import com.engine.api.model.dispatch.Token;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.c.crypto.Resource;
import com.valvirix.cbps.impl.protocol.hce.CbpsSuk;

import java.util.Objects;

import codes.Mode2;
import switch_.Opcode;
import states.Phase;

/**
 * Both interfaces are implemented over the single final delegate, and the class keeps no other
 * per-instance state.
 */
public final class CbpsSdkUpdate implements ClosableSource,
        ZoneAdjustable<CbpsSdkUpdate, Element> {
    // Counters mixed on every call; their parity selects the branches below.
    public static int stepSeed = 1;
    /**
     * Starts at zero while stepSeed starts at one. Most updates read one counter, add a constant,
     * reduce modulo 128 and store the result in the other counter, so non-negative counters stay
     * within 0..127.
     */
    public static int stepIndex;

    /**
     * The wrapped element that every read, write, equals and hashCode goes through. It is never
     * reassigned after construction.
     */
    public final Element delegate;

    /**
     * Wraps a fresh Element created here, so the wrapper never shares it with a caller.
     */
    public CbpsSdkUpdate() {this.delegate = new Element();}

    public CbpsSdkUpdate(Element delegate) {
        // Fails fast with NullPointerException, so every later dispatch, equals and hashCode call
        // can dereference delegate without a check.
        Objects.requireNonNull(delegate);

        this.delegate = delegate;
    }

    /**
     * Factory used by getHandle. Besides building the wrapper, it advances stepSeed from
     * stepIndex.
     */
    public static CbpsSdkUpdate wrap(Element delegate) {
        CbpsSdkUpdate update = new CbpsSdkUpdate(delegate);
        int seed = stepIndex;
        // The bit mixing reduces to stepSeed = (stepIndex + 83) % 128, because 2*(a|b) - (a^b)
        // equals a + b. For stepIndex 0 that gives 83, and for stepIndex 50 it gives 133 % 128 =
        // 5.
        int doubled = (seed ^ 0x53 | seed & 0x53) << 1;
        int negated = -(~seed & 0x53 | seed & ~0x53);
        stepSeed = ((doubled & negated) + (negated | doubled)) % 128;

        return update;
    }

    /**
     * Returns the byte array the delegate holds under key 882901243, the same field process writes
     * with tag 3 and processAll restores from tag 3.
     */
    public final byte[] toBytes() {
        int seed = stepIndex;
        // common is stepIndex & 0x2b and either is stepIndex | 0x2b, so next is stepIndex + 43.
        // For stepIndex 10 that is 53, which is stored in stepSeed and is odd.
        int common = seed & 0x2b;
        int either = -(-(seed ^ 0x2b | common));
        int next = (common ^ either) + ((either & common) << 1);
        stepSeed = next % 128;
        int parity = next % 2;
        Element element = this.delegate;
        byte[] bytes;
        if (parity == 0) {
            // Both branches make the same Element.dispatch call. The trailing integers are passed
            // through unchanged, and the last one repeats the key.
            bytes = (byte[]) Element.dispatch(new Object[]{element, 882901243}, -2043086592, 2043086635, 882901243);
            int trap = 58 / 0;
        } else {
            bytes = (byte[]) Element.dispatch(new Object[]{element, 882901243}, -2043086592, 2043086635, 882901243);
        }
        return bytes;
    }

    /**
     * Returns the bytes under key -332908308, which process writes with tag 13 and processAll
     * fills from tag 13.
     */
    public final byte[] readBytes() {
        // stepIndex is written twice from stepSeed, with +87 before the dispatch and +9 after it.
        // With stepSeed 1 these give 88 and then 10.
        stepIndex = (stepSeed + 87) % 128;
        byte[] value = (byte[]) Element.dispatch(new Object[]{this.delegate, -332908308}, -2043086592, 2043086635, -332908308);
        stepIndex = (stepSeed + 9) % 128;
        return value;
    }

    /**
     * Returns the long held under key 1931071374, the field process writes with tag 4. The
     * dispatch result is unboxed, so a null result would throw NullPointerException here.
     */
    public final long readLong() {
        int seed = stepIndex;
        // sum is stepIndex + 98, and ~sum + 2*sum equals sum - 1, so stepSeed becomes (stepIndex +
        // 97) % 128. For example, stepIndex 3 gives 100.
        int sum = (seed ^ 0x62) + ((seed & 0x62) << 1);
        stepSeed = (~sum + (sum << 1)) % 128;
        long value = ((Long) Element.dispatch(new Object[]{this.delegate, 1931071374}, -58677266, 58677307, 1931071374)).longValue();
        int current = stepIndex;
        // common and the complement of stepIndex | 0x5b are passed to StepMath.mix together with 1
        // and 128 to produce the new stepSeed.
        int common = current & 0x5b;
        stepSeed = StepMath.mix(common, ~-(-(current ^ 0x5b | common)), 1, 128);
        return value;
    }

    /**
     * Returns the bytes under key 681994155, written by process with tag 5 and restored by
     * processAll from tag 5.
     */
    public final byte[] readPayload() {
        int seed = stepSeed;
        // sum is stepSeed + 79, and its parity picks the branch. With stepSeed 1, sum is 80, which
        // is even, so the main path below runs.
        int sum = (seed ^ 0x4f) + ((seed & 0x4f) << 1);
        stepIndex = sum % 128;
        int parity = sum % 2;
        Element element = this.delegate;
        if (parity != 0) {
            byte[] bytes = (byte[]) Element.dispatch(new Object[]{element, 681994155}, -2043086592, 2043086635, 681994155);
            throw null;
        }
        byte[] bytes = (byte[]) Element.dispatch(new Object[]{element, 681994155}, -2043086592, 2043086635, 681994155);
        int current = stepSeed;
        // next equals stepSeed + 33, because 2*(a|b) - (a^b) is a + b. Its parity is tested once
        // more before the bytes are returned.
        int next = ((current | 0x21) << 1) - (current ^ 0x21);
        stepIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    @Override
    public final ZoneAdjustable getHandle(Digest handle) {
        int seed = stepSeed;
        // (a & b) + (a | b) equals a + b, so stepIndex becomes (stepSeed + 115) % 128 before wrap
        // overwrites stepSeed.
        int sum = (seed & 0x73) + (seed | 0x73);
        stepIndex = sum % 128;
        int parity = sum % 2;
        CbpsSdkUpdate update = wrap((Element) handle);
        if (parity != 0) {
            int trap = 20 / 0;
        }
        // Reads stepSeed as wrap left it, so this step depends on wrap having already run. With
        // stepSeed 83, next is 190 and stepIndex becomes 62.
        int next = stepSeed + 107;
        stepIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return update;
    }

    @Override
    public final Digest getDigest() {
        int seed = stepSeed;
        // common | either is either itself, and either ^ common is stepSeed ^ 0x11, so next is
        // stepSeed + 17. For example, stepSeed 5 gives 22.
        int common = seed & 0x11;
        int either = -(-(seed ^ 0x11 | common));
        int next = ((common | either) << 1) - (either ^ common);
        stepIndex = next % 128;
        int parity = next % 2;
        Element element = SwitchTmpEvent();
        if (parity != 0) {
            int trap = 15 / 0;
        }
        return element;
    }

    /**
     * Returns the string under key 1259044443, which process writes with tag 7 and processAll
     * restores from tag 7.
     */
    public final String readString() {
        int seed = stepSeed;
        // -2 - ~x equals x - 1, and x is stepSeed + 20, so stepIndex becomes (stepSeed + 19) %
        // 128.
        stepIndex = (-2 - ~((seed & 0x14) + (seed | 0x14))) % 128;

        String value = (String) Element.dispatch(new Object[]{this.delegate, 1259044443}, -294506830, 294506862, 1259044443);

        int current = stepIndex;
        // Folds to stepIndex + 45. It reads stepIndex after the dispatch, so it sees the value
        // stored just above.
        int common = current & 0x2d;
        int either = -(-(current ^ 0x2d | common));
        stepSeed = (((common | either) << 1) - (either ^ common)) % 128;

        return value;
    }

    // Writes a numeric tag for every present field, followed by the field's data.
    @Override
    public final void process(Codec codec) {
        // The toggled and carried bits add back to stepSeed + 0x6b, so stepIndex becomes (stepSeed
        // + 107) % 128.
        int seed = stepSeed;
        int toggled = seed & ~0x6b | ~seed & 0x6b;
        int carry = (seed & 0x6b) << 1;
        stepIndex = ((toggled ^ carry) + ((carry & toggled) << 1)) % 128;
        Element element = this.delegate;
        // size is the token count the delegate reports. The element's identity hash travels as the
        // last dispatch argument.
        int size = ((Integer) Element.dispatch(new Object[]{element}, 206574900, -206574866, System.identityHashCode(element))).intValue();

        // An empty element is written as a single explicit zero, and the method returns at once,
        // so no tags and no closing call follow.
        if (size == 0) {
            stepIndex = (stepSeed + 67) % 128;
            Codec.storeValue(new Object[]{codec, 0}, 2027605755, -2027605748, 0);
            int current = stepSeed;
            stepIndex = (((current ^ 0x57 | current & 0x57) << 1) - (~current & 0x57 | current & ~0x57)) % 128;

            return;
        }
        // For a non-empty element this header call carries only the codec and no count. It is
        // paired with the closing call after the loop.
        Codec.storeValue(new Object[]{codec}, 1208310311, -1208310305, System.identityHashCode(codec));
        int current = stepSeed;
        int toggledStart = current ^ 0xb;
        int carryStart = -(-((current & 0xb) << 1));
        stepIndex = (((toggledStart | carryStart) << 1) - (carryStart ^ toggledStart)) % 128;

        // Tokens are visited by position from 0 to size - 1, and each is fetched by its index
        // through the delegate.
        int index = 0;
        while (index < size) {
            int loopSeed = stepSeed;
            int loopSum = (loopSeed & ~0x71 | ~loopSeed & 0x71) + ((loopSeed & 0x71) << 1);
            stepIndex = loopSum % 128;
            if (loopSum % 2 != 0) {
                ((Token) Element.dispatch(new Object[]{element, index}, -476052109, 476052115, index)).getKeyHash();
                throw null;
            }
            // The token's key hash picks the tag. Every case writes its tag as a long before the
            // value, and a key with no case writes nothing at all.
            Token token = (Token) Element.dispatch(new Object[]{element, index}, -476052109, 476052115, index);
            int sum;
            int next;
            int mixed;
            int low;
            int high;
            switch (token.getKeyHash()) {
                case -2096993864:
                    {
                        Object[] lookupArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        // Phase field: Digest.dispatch turns the token value into an Integer,
                        // Phase.fromKey maps it, and only a known phase is written, as tag 12
                        // followed by its id.
                        Phase phase = Phase.fromKey(((Integer) Digest.dispatch(lookupArgs,
                                133283821, -133283820,
                                System.identityHashCode(lookupArgs[0] = Token.getValue(tokenArgs))))
                                .intValue());
                        if (phase != null) {
                            // counter is stepSeed + 5, and its parity decides which of the two
                            // identical write sequences runs.
                            int counter = stepSeed + 5;
                            stepIndex = counter % 128;
                            if (counter % 2 != 0) {
                                Codec.storeValue(new Object[]{codec, 12L}, -1172939656, 1172939670, System.identityHashCode(codec));
                                Codec.storeValue(new Object[]{codec, (long) phase.getId()}, -1172939656, 1172939670, System.identityHashCode(codec));
                                throw null;
                            }
                            // Tag and value go out as two separate longs, tag first, so the reader
                            // takes the tag and then one more long for this field.
                            Codec.storeValue(new Object[]{codec, 12L}, -1172939656, 1172939670, System.identityHashCode(codec));
                            Codec.storeValue(new Object[]{codec, (long) phase.getId()}, -1172939656, 1172939670, System.identityHashCode(codec));
                            int masked = stepIndex;
                            // This block folds to stepIndex + 101. shifted is stepIndex ^ 0x65 and
                            // spread is twice stepIndex & 0x65, and their sum is the addition.
                            int merged = masked & 0x65;
                            int shifted = (masked | 0x65) & ~merged;
                            int spread = merged << 1;
                            low = shifted ^ spread;
                            high = (shifted & spread) << 1;
                            stepSeed = (low + high) % 128;
                        }
                        break;
                    }
                case -1348783053:
                    {
                        // Key -1348783053 goes out as tag 14. The raw token value and the codec
                        // are then handed to OpcodeDispatcher, with the current time truncated to
                        // int as the last argument.
                        Codec.storeValue(new Object[]{codec, 14L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int counter = stepIndex;
                        // merged is stepIndex | 0x41 and low is stepIndex & 0x41, so stepSeed
                        // becomes stepIndex + 65. For example, stepIndex 70 gives 135 % 128 = 7.
                        int masked = counter & 0x41;
                        int merged = counter ^ 0x41 | masked;
                        low = masked & merged;
                        high = merged | masked;
                        stepSeed = (low + high) % 128;
                        break;
                    }
                case -1344709797:
                    {
                        // Tag 6 uses OpcodeDispatcher selector 398408985. Tags 7, 9, 10, 11, 14
                        // and 15 all share 1204756384 instead.
                        Codec.storeValue(new Object[]{codec, 6L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 398408985, -398408968, (int) System.currentTimeMillis());
                        int counter = stepIndex;
                        int masked = counter & 0x53;
                        int merged = (counter | 0x53) & ~masked;
                        int shifted = masked << 1;
                        low = merged & shifted;
                        high = merged | shifted;
                        stepSeed = (low + high) % 128;
                        break;
                    }
                case -1261995068:
                    {
                        // Key -1261995068 is written as tag 15 through the shared selector
                        // 1204756384, and the counter then adds 25 to stepSeed.
                        Codec.storeValue(new Object[]{codec, 15L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int counter = stepSeed;
                        int masked = counter & 0x19;
                        int merged = -(-(counter ^ 0x19 | masked));
                        sum = (masked & merged) + (merged | masked);
                        stepIndex = sum % 128;
                        break;
                    }
                case -1040369234:
                    {
                        Object[] lookupArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        // For tag 16 the token value is first converted to a SecureToken. A null
                        // result skips the field entirely, tag included.
                        SecureToken secureToken = (SecureToken) Digest.dispatch(lookupArgs,
                                962892319, -962892312,
                                System.identityHashCode(lookupArgs[0] = Token.getValue(tokenArgs)));
                        if (secureToken != null) {
                            int counter = stepSeed;
                            int masked = counter & 0x1d;
                            stepIndex = (masked + (counter ^ 0x1d | masked)) % 128;
                            Codec.storeValue(new Object[]{codec, 16L}, -1172939656, 1172939670, System.identityHashCode(codec));
                            // Here the codec comes first and the SecureToken second, the reverse
                            // of the argument order in the token-value cases.
                            OpcodeDispatcher.dispatch(new Object[]{codec, secureToken}, 2133055120, -2133055120, (int) System.currentTimeMillis());
                            next = stepIndex + 55;
                            stepSeed = next % 128;
                        }
                        break;
                    }
                case -332908308:
                    {
                        // Tags 13, 5 and 3 share OpcodeDispatcher selector 148616186 for their
                        // values.
                        Codec.storeValue(new Object[]{codec, 13L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 148616186, -148616183, (int) System.currentTimeMillis());
                        int counter = stepIndex;
                        int doubledKey = (counter ^ 0x55 | counter & 0x55) << 1;
                        int negatedKey = -(~counter & 0x55 | counter & ~0x55);
                        stepSeed = ((doubledKey ^ negatedKey) + ((negatedKey & doubledKey) << 1)) % 128;
                        break;
                    }
                case -270556199:
                    {
                        // Key -270556199 becomes tag 9. Afterwards stepIndex is stepSeed + 39
                        // modulo 128.
                        Codec.storeValue(new Object[]{codec, 9L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int counter = stepSeed;
                        mixed = ((counter | 0x27) << 1) - (counter ^ 0x27);
                        stepIndex = mixed % 128;
                        break;
                    }
                case -232641414:
                    {
                        // Key -232641414 becomes tag 11, and stepSeed then becomes stepIndex + 15.
                        Codec.storeValue(new Object[]{codec, 11L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        stepSeed = (stepIndex + 15) % 128;
                        break;
                    }
                case -221915691:
                    {
                        // Key -221915691 becomes tag 10, and stepSeed then becomes stepIndex + 19.
                        Codec.storeValue(new Object[]{codec, 10L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        next = stepIndex + 19;
                        stepSeed = next % 128;
                        break;
                    }
                case 180436919:
                    {
                        Object[] lookupArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        // The list field is written only when the conversion yields a list. Its
                        // items are written by a SukSection built over a CbpsSuk with
                        // Element.sukConfig, nested right after tag 8.
                        ElementList list = (ElementList) Digest.dispatch(lookupArgs,
                                -1741918908, 1741918916,
                                System.identityHashCode(lookupArgs[0] = Token.getValue(tokenArgs)));
                        if (list != null) {
                            Codec.storeValue(new Object[]{codec, 8L}, -1172939656, 1172939670, System.identityHashCode(codec));
                            new SukSection<>(list,
                                    new CbpsSuk(Element.sukConfig))
                                    .process(codec);
                            int counter = stepSeed;
                            mixed = (counter ^ 0x37) + ((counter & 0x37) << 1);
                            stepIndex = mixed % 128;
                        }
                        break;
                    }
                case 387985731:
                    {
                        Object[] lookupArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        SecureToken secureToken = (SecureToken) Digest.dispatch(lookupArgs,
                                962892319, -962892312,
                                System.identityHashCode(lookupArgs[0] = Token.getValue(tokenArgs)));
                        if (secureToken != null) {
                            int counter = stepSeed;
                            int masked = counter & 0x2f;
                            int merged = counter ^ 0x2f | masked;
                            stepIndex = ((masked & merged) + (merged | masked)) % 128;
                            Codec.storeValue(new Object[]{codec, 17L}, -1172939656, 1172939670, System.identityHashCode(codec));
                            OpcodeDispatcher.dispatch(new Object[]{codec, secureToken}, 2133055120, -2133055120, (int) System.currentTimeMillis());
                            int shifted = stepIndex;
                            int spread = shifted ^ 0x7b;
                            next = ((shifted & 0x7b | spread) << 1) - spread;
                            stepSeed = next % 128;
                        }
                        break;
                    }
                case 681994155:
                    {
                        // Key 681994155 becomes tag 5. The counter then folds to stepIndex + 35,
                        // from (stepIndex & 0x23) + (stepIndex | 0x23).
                        Codec.storeValue(new Object[]{codec, 5L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 148616186, -148616183, (int) System.currentTimeMillis());
                        int counter = stepIndex;
                        int masked = counter & 0x23;
                        stepSeed = (masked + (counter ^ 0x23 | masked)) % 128;
                        break;
                    }
                case 882901243:
                    {
                        // Key 882901243 becomes tag 3, and stepSeed becomes stepIndex + 119 modulo
                        // 128.
                        Codec.storeValue(new Object[]{codec, 3L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 148616186, -148616183, (int) System.currentTimeMillis());
                        int counter = stepIndex;
                        stepSeed = ((counter & 0x77) + (counter | 0x77)) % 128;
                        break;
                    }
                case 1259044443:
                    {
                        // Key 1259044443 becomes tag 7. StepMath.blend then derives stepIndex from
                        // stepSeed & 0x36 and stepSeed | 0x36.
                        Codec.storeValue(new Object[]{codec, 7L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        Object[] dispatchArgs = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        dispatchArgs[0] = Token.getValue(tokenArgs);
                        dispatchArgs[1] = codec;
                        OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int counter = stepSeed;
                        stepIndex = StepMath.blend(counter & 0x36, counter | 0x36, 1, 128);
                        break;
                    }
                case 1678348498:
                    {
                        Object[] lookupArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        Opcode opcode = Opcode.fromKey(((Integer) Digest.dispatch(lookupArgs,
                                133283821, -133283820,
                                System.identityHashCode(lookupArgs[0] = Token.getValue(tokenArgs))))
                                .intValue());
                        // Opcode field, written like the phase field: tag 2 followed by the id,
                        // and only for an opcode the lookup recognises.
                        if (opcode != null) {
                            System.identityHashCode(this);
                            System.identityHashCode(this);
                            Codec.storeValue(new Object[]{codec, 2L}, -1172939656, 1172939670, System.identityHashCode(codec));
                            Codec.storeValue(new Object[]{codec, (long) opcode.getId()}, -1172939656, 1172939670, System.identityHashCode(codec));
                        }
                        break;
                    }
                case 1931071374:
                    {
                        Object[] writeArgs = new Object[2];
                        writeArgs[0] = codec;
                        Object[] lookupArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        // The value is unboxed to a long before any write, so a null conversion
                        // result throws NullPointerException. Unlike the lookup-based cases, this
                        // field has no null skip before tag 4.
                        long value = ((Long) Digest.dispatch(lookupArgs,
                                -1260180363, 1260180373,
                                System.identityHashCode(lookupArgs[0] = Token.getValue(tokenArgs))))
                                .longValue();
                        Codec.storeValue(new Object[]{codec, 4L}, -1172939656, 1172939670, System.identityHashCode(codec));
                        writeArgs[1] = value;
                        Codec.storeValue(writeArgs, -1172939656, 1172939670, System.identityHashCode(codec));
                        int counter = stepSeed;
                        int masked = (counter | 0x1d) << 1;
                        int merged = -(~counter & 0x1d | counter & ~0x1d);
                        sum = ((masked | merged) << 1) - (merged ^ masked);
                        stepIndex = sum % 128;
                        break;
                    }
                case 2045916435:
                    {
                        Object[] lookupArgs = new Object[1];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        Mode2 mode = Mode2.fromKey(((Integer) Digest.dispatch(lookupArgs,
                                133283821, -133283820,
                                System.identityHashCode(lookupArgs[0] = Token.getValue(tokenArgs))))
                                .intValue());
                        // Mode2 field, tag 1. Here stepSeed is advanced before the two writes
                        // instead of after them.
                        if (mode != null) {
                            int counter = stepIndex;
                            int masked = counter & 0x51;
                            int merged = (counter ^ 0x51 | masked) << 1;
                            int shifted = -((counter | 0x51) & ~masked);
                            stepSeed = ((merged & shifted) + (shifted | merged)) % 128;
                            Codec.storeValue(new Object[]{codec, 1L}, -1172939656, 1172939670, System.identityHashCode(codec));
                            Codec.storeValue(new Object[]{codec, (long) mode.getId()}, -1172939656, 1172939670, System.identityHashCode(codec));
                        }
                        break;
                    }
                // Unrecognised key hashes are skipped silently, so fewer tags than tokens can be
                // written.
                default:
                    break;
            }
            // The bit mixing reduces to index + 1. Adding ~0x5a makes total index - 91, and the
            // last line adds 92. For example, index 0 gives total -91 and then 1.
            int kept = index & ~0x5a;
            int doubled = (index ^ 0xffffffa5 | kept) << 1;
            int negated = -((index | 0xffffffa5) & ~kept);
            int total = (doubled ^ negated) + ((doubled & negated) << 1);
            index = (total & 0x5c) - ~(total | 0x5c) - 1;
            // Every iteration ends by setting stepSeed to stepIndex + 45, whichever case ran.
            stepSeed = (stepIndex + 45) % 128;
        }

        // Closes the sequence opened by the header call before the loop.
        Codec.storeValue(new Object[] {codec}, -1564088360, 1564088362, System.identityHashCode(codec));
        int endSeed = stepSeed;
        // Folds to (stepSeed + 103) % 128.
        int endDoubled = (endSeed ^ 0x67 | endSeed & 0x67) << 1;
        int endNegated = -(~endSeed & 0x67 | endSeed & ~0x67);
        int endSum = (endDoubled ^ endNegated) + ((endNegated & endDoubled) << 1);
        stepIndex = endSum % 128;

        if (endSum % 2 != 0) {
            int trap = 24 / 0;
        }
    }

    /**
     * Returns the Mode2 stored under key 2045916435, which process writes as tag 1. A value that
     * maps to no Mode2 leaves state null, and Objects.requireNonNull then throws
     * NullPointerException.
     */
    public final Mode2 readState() {
        int seed = stepSeed;
        // sum is stepSeed + 69, because 2*(a|b) - (a^b) is a + b.
        int sum = ((seed | 0x45) << 1) - (~seed & 0x45 | seed & ~0x45);
        stepIndex = sum % 128;
        int parity = sum % 2;
        Mode2 state = null;
        Element element = this.delegate;
        if (parity != 0) {
            Mode2.fromKey(((Integer) Element.dispatch(new Object[]{element, 2045916435}, 1418429785, -1418429783, 2045916435)).intValue());
            throw null;
        }

        Mode2 found = Mode2.fromKey(((Integer) Element.dispatch(new Object[]{element, 2045916435}, 1418429785, -1418429783, 2045916435)).intValue());

        if (found != null) {
            int current = stepIndex;
            // next is stepIndex + 51, and stepIndex then becomes next + 29, both modulo 128. For
            // example, stepIndex 10 gives 61 and then 90.
            int next = ((current ^ 0x33) + ((current & 0x33) << 1)) % 128;
            stepSeed = next;
            stepIndex = ((next & 0x1d) + (next | 0x1d)) % 128;
            state = found;
        } else {
            int current = stepSeed;
            int masked = current & 0x61;
            // masked - ~x - 1 equals masked + x, so next is stepSeed + 97.
            int next = masked - ~-(-(current ^ 0x61 | masked)) - 1;
            stepIndex = next % 128;
            if (next % 2 != 0) {
                int trap = 40 / 0;
            }
        }
        Objects.requireNonNull(state);
        // Reached only with a non-null state. It sets stepSeed to stepIndex + 39.
        stepSeed = (stepIndex + 39) % 128;
        return state;
    }

    /**
     * Returns the bytes under key -1344709797, which process writes with tag 6 and processAll
     * restores from tag 6.
     */
    public final byte[] readLongBytes() {
        int seed = stepSeed;
        int toggled = seed ^ 0x37;
        // -~-t - 1 cancels to -t, so next is 2*(stepSeed | 0x37) - (stepSeed ^ 0x37), which is
        // stepSeed + 55.
        int next = ((seed & 0x37 | toggled) << 1) - ~-toggled - 1;
        stepIndex = next % 128;
        int parity = next % 2;
        Element element = this.delegate;
        if (parity != 0) {
            byte[] bytes = (byte[]) Element.dispatch(new Object[]{element, -1344709797}, 308722771, -308722762, -1344709797);
            throw null;
        }
        byte[] bytes = (byte[]) Element.dispatch(new Object[]{element, -1344709797}, 308722771, -308722762, -1344709797);
        int current = stepIndex;
        // stepSeed becomes (stepIndex + 107) % 128.
        stepSeed = ((current & 0x6b) + (current | 0x6b)) % 128;

        return bytes;

    }

    // Reads tagged fields until the announced count is reached or, without a count, until the codec reports the end.
    @Override
    public final void processAll(Codec codec) {
        int seed = stepSeed;
        // sum is stepSeed + 82 and ~sum + 2*sum is sum - 1, so next is stepSeed + 81. Both
        // branches read the count with the same call.
        int sum = ((seed | 0x52) << 1) - (seed ^ 0x52);
        int next = ~sum + (sum << 1);
        stepIndex = next % 128;

        int count;
        int read;
        if (next % 2 != 0) {
            // count is the announced number of fields. A negative value means no count, and the
            // loop then runs until the codec's end check returns true.
            count = ((Integer) Codec.storeValue(new Object[]{codec}, 815120687, -815120665, System.identityHashCode(codec))).intValue();
            read = 0;
        } else {
            count = ((Integer) Codec.storeValue(new Object[]{codec}, 815120687, -815120665, System.identityHashCode(codec))).intValue();
            read = 0;
        }

        int current = stepIndex;
        stepSeed = ((current & 0x5d) + (current | 0x5d)) % 128;

        while (true) {
            // With a count, reading stops once read reaches it, so a count of zero reads no tags
            // and never consults the end check.
            if (count >= 0) {
                int loopSeed = stepIndex;
                stepSeed = (((loopSeed | 0x43) << 1) - (loopSeed ^ 0x43)) % 128;
                if (read >= count) {
                    break;
                }
            } else if ((Boolean) Codec.storeValue(new Object[]{codec}, -1014706746, 1014706759, System.identityHashCode(codec))) {
                break;
            }

            // Each field starts with a tag read as a long and narrowed to int. The case then reads
            // the value and stores it in the delegate under the key that process maps to that tag.
            int tag = (int) ((Long) Codec.storeValue(new Object[]{codec}, 1223668793, -1223668793, System.identityHashCode(codec))).longValue();
            Element element = this.delegate;
            int raised;
            int result;
            int low;
            int high;
            int mixed;
            int left;
            int right;
            int total;
            int merged;
            switch (tag) {
                case 1:
                    {
                        // Mode2.fromCode maps the number back. An unknown code leaves the element
                        // unchanged, but the number has still been consumed.
                        Mode2 mode = Mode2.fromCode((int) ((Long) Codec.storeValue(new Object[]{codec},
                                1223668793, -1223668793, System.identityHashCode(codec))).longValue());
                        if (mode != null) {
                            int counter = stepSeed;
                            int masked = (counter & 1) + (counter | 1);
                            stepIndex = masked % 128;
                            if (masked % 2 != 0) {
                                Object[] args = new Object[3];
                                args[0] = element;
                                int name = mode.name();
                                args[1] = 2045916435;
                                args[2] = name;
                                // Stores the mode's name() value under key 2045916435 through
                                // selector -901054084, which the opcode and phase cases use as
                                // well.
                                Digest digest = (Digest) Element.dispatch(args, -901054084, 901054088, 2045916435);
                                throw null;
                            }
                            Object[] args = new Object[3];
                            args[0] = element;
                            int name = mode.name();
                            args[1] = 2045916435;
                            args[2] = name;
                            Digest digest = (Digest) Element.dispatch(args, -901054084, 901054088, 2045916435);
                        }
                        break;
                    }
                case 2:
                    {
                        Opcode opcode = Opcode.fromCode((int) ((Long) Codec.storeValue(new Object[]{codec},
                                1223668793, -1223668793, System.identityHashCode(codec))).longValue());
                        if (opcode != null) {
                            int counter = stepIndex;
                            int masked = counter & 0x67;
                            int shifted = (counter | 0x67) & ~masked;
                            int spread = masked << 1;
                            stepSeed = ((shifted & spread) + (shifted | spread)) % 128;
                            Object[] args = new Object[3];
                            args[0] = element;
                            int name = opcode.name();
                            args[1] = 1678348498;
                            args[2] = name;
                            Digest digest = (Digest) Element.dispatch(args, -901054084, 901054088, 1678348498);
                            int later = stepIndex;
                            int combined = later | 0x1f;
                            total = (combined << 1) - (~(later & 0x1f) & combined);
                            stepSeed = total % 128;
                        }
                        break;
                    }
                case 3:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        // Tags 3, 5 and 13 read their value through OpcodeDispatcher with
                        // Resource.lowerHexDigits, then store the resulting Digest with selector
                        // 2116549048.
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec,
                                Resource.lowerHexDigits},
                                -1199257055, 1199257074, (int) System.currentTimeMillis());
                        args[1] = 882901243;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, 882901243);
                        int counter = stepSeed;
                        low = counter & 0x2d;
                        high = counter ^ 0x2d | low;
                        result = StepMath.mix(low, ~high, 1, 128);
                        stepIndex = result;
                        break;
                    }
                case 4:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        long value = ((Long) Codec.storeValue(new Object[]{codec},
                                1223668793, -1223668793, System.identityHashCode(codec))).longValue();
                        args[1] = 1931071374;
                        args[2] = value;
                        // The long for tag 4 is stored directly through its own selector, with no
                        // Digest conversion.
                        Digest digest = (Digest) Element.dispatch(args, 711052233, -711052208, 1931071374);
                        raised = stepSeed + 73;
                        result = raised % 128;
                        stepIndex = result;
                        break;
                    }
                case 5:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec,
                                Resource.lowerHexDigits},
                                -1199257055, 1199257074, (int) System.currentTimeMillis());
                        args[1] = 681994155;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, 681994155);
                        int counter = stepIndex;
                        stepSeed = (-2 - ~((counter ^ 0x2e) + ((counter & 0x2e) << 1))) % 128;
                        break;
                    }
                case 6:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        // Tag 6 reads through its own selector and passes no extra argument.
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                                1044636992, -1044636982, (int) System.currentTimeMillis());
                        args[1] = -1344709797;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -1344709797);
                        int counter = stepIndex;
                        int masked = counter ^ 0x45;
                        int shifted = (counter & 0x45) << 1;
                        stepSeed = ((masked ^ shifted) + ((shifted & masked) << 1)) % 128;
                        break;
                    }
                case 7:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        // Tags 7, 9, 10, 11, 14 and 15 all read with selector -241019805 and
                        // differ only in the key they store under.
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = 1259044443;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, 1259044443);
                        int counter = stepSeed;
                        mixed = StepMath.mix(counter & ~0x4b | ~counter & 0x4b, ~((counter & 0x4b) << 1), 1, 128);
                        stepIndex = mixed;
                        break;
                    }
                case 8:
                    {
                        // Tag 8 builds a SukSection bound to this element under key 180436919. Its
                        // processAll then reads the nested items from the same codec.
                        SukSection section = new SukSection<>(element, 180436919,
                                new CbpsSuk(Element.sukConfig));
                        int counter = stepIndex;
                        int masked = counter ^ 0x61;
                        int shifted = ((counter & 0x61 | masked) << 1) - ~-masked - 1;
                        stepSeed = shifted % 128;
                        if (shifted % 2 == 0) {
                            throw null;
                        }
                        section.processAll(codec);
                        int spread = stepSeed;
                        int later = spread & 0x3f;
                        int combined = -(-(spread ^ 0x3f | later));
                        stepIndex = ((later ^ combined) + ((combined & later) << 1)) % 128;
                        break;
                    }
                case 9:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -270556199;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -270556199);
                        int counter = stepIndex;
                        int masked = counter & 0x3b;
                        merged = masked + (counter ^ 0x3b | masked);
                        stepSeed = merged % 128;
                        break;
                    }
                case 10:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -221915691;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -221915691);
                        int counter = stepIndex;
                        merged = ((counter | 0x65) << 1) - (counter ^ 0x65);
                        stepSeed = merged % 128;
                        break;
                    }
                case 11:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -232641414;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -232641414);
                        int counter = stepIndex;
                        int masked = counter & ~0x6f | ~counter & 0x6f;
                        int shifted = -(-((counter & 0x6f) << 1));
                        left = masked & shifted;
                        right = shifted | masked;
                        total = left + right;
                        stepSeed = total % 128;
                        break;
                    }
                case 12:
                    {
                        // Phase.fromCode restores the phase. Only a known phase is stored, under
                        // key -2096993864.
                        Phase phase = Phase.fromCode((int) ((Long) Codec.storeValue(new Object[]{codec},
                                1223668793, -1223668793, System.identityHashCode(codec))).longValue());
                        if (phase != null) {
                            int counter = stepIndex;
                            int masked = counter & ~0xf | ~counter & 0xf;
                            int shifted = (counter & 0xf) << 1;
                            int spread = (masked ^ shifted) + ((shifted & masked) << 1);
                            stepSeed = spread % 128;
                            if (spread % 2 != 0) {
                                Object[] args = new Object[3];
                                args[0] = element;
                                int name = phase.name();
                                args[1] = -2096993864;
                                args[2] = name;
                                Digest digest = (Digest) Element.dispatch(args, -901054084, 901054088, -2096993864);
                                int later = stepIndex;
                                int combined = later ^ 0x3f;
                                int doubled = (later & 0x3f | combined) << 1;
                                int negated = -combined;
                                left = doubled ^ negated;
                                right = (doubled & negated) << 1;
                                total = left + right;
                                stepSeed = total % 128;
                                break;
                            }
                            Object[] args = new Object[3];
                            args[0] = element;
                            int name = phase.name();
                            args[1] = -2096993864;
                            args[2] = name;
                            Digest digest = (Digest) Element.dispatch(args, -901054084, 901054088, -2096993864);
                            throw null;
                        }
                        break;
                    }
                case 13:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec,
                                Resource.lowerHexDigits},
                                -1199257055, 1199257074, (int) System.currentTimeMillis());
                        args[1] = -332908308;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -332908308);
                        mixed = (stepSeed + 115) % 128;
                        stepIndex = mixed;
                        break;
                    }
                case 14:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -1348783053;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -1348783053);
                        // Of the numbered cases, only tag 14 leaves both counters untouched.
                        break;
                    }
                case 15:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec},
                                -241019805, 241019823, (int) System.currentTimeMillis());
                        args[1] = -1261995068;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -1261995068);
                        int counter = stepIndex;
                        stepSeed = StepMath.mix(counter & ~0x11 | ~counter & 0x11, ~((counter & 0x11) << 1), 1, 128);
                        break;
                    }
                case 16:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        // Tags 16 and 17 read with selector -1789894780 and the extra argument 7.
                        // They mirror the two SecureToken cases in process.
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec,
                                7}, -1789894780, 1789894787, 7);
                        args[1] = -1040369234;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, -1040369234);
                        int counter = stepSeed;
                        low = (counter ^ 0x7d | counter & 0x7d) << 1;
                        high = -(~counter & 0x7d | counter & ~0x7d);
                        result = StepMath.mix(low, ~high, 1, 128);
                        stepIndex = result;
                        break;
                    }
                case 17:
                    {
                        Object[] args = new Object[3];
                        args[0] = element;
                        Digest source = (Digest) OpcodeDispatcher.dispatch(new Object[]{codec,
                                7}, -1789894780, 1789894787, 7);
                        args[1] = 387985731;
                        args[2] = source;
                        Digest digest = (Digest) Element.dispatch(args, 2116549048, -2116549025, 387985731);
                        raised = stepSeed + 95;
                        result = raised % 128;
                        stepIndex = result;
                        break;
                    }
                // For an unknown tag nothing beyond the tag itself is read.
                default:
                    break;
            }
            // read grows by one per tag: step is read + 6, and ~step + 2*step - 4 is step - 5. For
            // example, read 0 gives step 6 and then 1.
            int step = (read & 6) + (read | 6);
            read = ~step + (step << 1) - 4;
            int stepCounter = stepSeed;
            int flipped = stepCounter ^ 0x35;
            int stepDoubled = (stepCounter & 0x35 | flipped) << 1;
            int stepNegated = -flipped;
            stepIndex = (((stepDoubled | stepNegated) << 1) - (stepDoubled ^ stepNegated)) % 128;
        }
        int last = stepIndex;
        // A final StepMath.mix call derives stepSeed from the last stepIndex.
        stepSeed = StepMath.mix((last | 8) << 1, last ^ 8, 1, 128);
    }

    /**
     * Returns the delegate itself, not a copy, after setting stepSeed to (stepIndex + 9) % 128.
     * getDigest reaches the element through this method.
     */
    public final Element SwitchTmpEvent() {
        int seed = stepIndex;
        int sum = (seed & 0xa) + (seed | 0xa);
        int next = ~sum + (sum << 1);
        stepSeed = next % 128;

        if (next % 2 == 0) {
            throw null;
        }
        return this.delegate;
    }

    @Override
    public final boolean equals(Object object) {
        int seed = stepIndex;
        boolean result = true;
        int mixed = StepMath.mix((seed | 0x55) << 1, ~-(seed ^ 0x55), 1, 128);
        stepSeed = mixed;

        if (this == object) {
            // On the identity path stepSeed becomes stepIndex + 17, because seed is raised by 18
            // and -2 - ~x is x - 1.
            seed += 18;
            int next = -2 - ~seed;
            stepSeed = next % 128;
            return result;
        }

        if (object != null) {
            int masked = mixed & 0x49;
            int merged = -(-(mixed ^ 0x49 | masked));
            stepIndex = ((masked ^ merged) + ((masked & merged) << 1)) % 128;
            Class type = object.getClass();
            // The exact class comparison matches only CbpsSdkUpdate instances.
            if (CbpsSdkUpdate.class == type) {
                Element delegate = ((CbpsSdkUpdate) object).delegate;
                boolean same = this.delegate.equals(delegate);
                int current = stepIndex;
                stepSeed = (((current | 5) << 1) - (current ^ 5)) % 128;
                return same;
            }
        }
        int current = stepIndex;
        int masked = current & 0x2f;
        int merged = current ^ 0x2f | masked;
        stepSeed = ((masked ^ merged) + ((merged & masked) << 1)) % 128;

        return false;
    }

    @Override
    public final int hashCode() {
        int seed = stepSeed;
        // StepMath.blend sets stepIndex from stepSeed & 0x42 and stepSeed | 0x42. It is then
        // overwritten with (stepSeed + 33) % 128.
        stepIndex = StepMath.blend(seed & 0x42, seed | 0x42, 1, 128);

        final int delegate = this.delegate.hashCode();
        int current = stepSeed;
        stepIndex = ((current & 0x21) + (current | 0x21)) % 128;

        return delegate;
    }

    @Override
    public final String toString() {
        int seed = stepSeed;
        int next = (seed ^ 0x46) + ((seed & 0x46) << 1) - 1;
        stepIndex = next % 128;
        int parity = next % 2;
        String text = this.delegate.toString();
        if (parity != 0) {
            int trap = 39 / 0;
        }
        return text;
    }


}
