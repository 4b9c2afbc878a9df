/*
 * Converts an element between its in-memory form and a tagged stream. writeTo walks the element's
 * indexed entries and writes each recognised key under field number 1 to 4. mergeFrom reads those
 * numbers back and stores the decoded values under the matching keys, so the two methods use the
 * same key-to-tag pairs. Tag 4 carries a nested element that PaymentData encodes and decodes
 * itself. wrap and unwrap move between this wrapper and the bare element, and equals, hashCode and
 * toString defer to that element. Each method apart from the constructors also advances the two
 * static counters, which all instances share.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.ModMath;

import com.e.a.a.dispatch.ClosableSource;
import com.sdk.runtime.core.dispatch.Codec;
import com.sdk.runtime.core.dispatch.Digest;
import com.sdk.runtime.core.dispatch.Element;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.valvirix.cbps.impl.protocol.common.PaymentData;

import java.util.Objects;

/**
 * The wrapped element in request is the only instance state, so two wrappers built around the same
 * element read and write the same data.
 */
public final class QrPaymentRq
        implements ClosableSource,
        ZoneAdjustable<QrPaymentRq, Element> {
    
    // Check counters, updated alternately by every member
    public static int counterBase;
    /**
     * counterBase starts at 0 and counter at 1. Both are static, so every instance reads and
     * rewrites them. Each update stores a sum reduced with % 128; the xor plus doubled-and form
     * used throughout is plain addition.
     */
    public static int counter = 1;
    
    /**
     * Final, so a wrapper keeps one element for its whole life; mergeFrom fills that element in
     * place instead of replacing it.
     */
    public final Element request;
    
    public QrPaymentRq() {
        {
            // A no-argument wrapper starts from a newly constructed element, which mergeFrom can
            // then fill from a codec.
            request = new Element();
        }
    }

    public QrPaymentRq(Element request) {
        {
            // Rejecting null here lets every later method dereference request without a check;
            // Objects.requireNonNull returns the same reference, so the element is shared, not
            // copied.
            this.request = Objects.requireNonNull(request);
        }
    }
    
    public final Element getRequest() {
        // flipped plus carry equals state + 57, so counter becomes (counterBase + 57) % 128; for
        // example, counterBase 10 gives 67.
        int state = counterBase;
        int flipped = state ^ 0x39;
        int carry = (state & 0x39) << 1;
        int next = ((flipped | carry) << 1) - (carry ^ flipped);
        counter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return request;
    }

    @Override
    public final ZoneAdjustable wrap(Digest zone) {
        // The Digest is cast to Element, so a Digest of any other type fails with
        // ClassCastException before a wrapper is built.
        int state = counter;
        // counterBase becomes (counter + 85) % 128; with counter at its starting value 1 that is
        // 86.
        counterBase = ((state ^ 0x55) + ((state & 0x55) << 1)) % 128;
        Element isa = (Element) zone;
        QrPaymentRq rc = new QrPaymentRq(isa);
        state = counterBase;
        int flipped = state ^ 0x79;
        int doubled = (state & 0x79 | flipped) << 1;
        int negated = -flipped;
        // doubled is 2·(state | 0x79), and adding negated subtracts state ^ 0x79, leaving state +
        // 121; from counterBase 86 that is 207, so counter becomes 79.
        int next = (doubled ^ negated) + ((doubled & negated) << 1);
        counter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return rc;
    }
    
    @Override
    public final Digest unwrap() {
        int state = counter;
        // doubled is 2·(state | 0x1d) and negated is −(state ^ 0x1d), so next is counter + 29.
        int doubled = (state ^ 0x1d | state & 0x1d) << 1;
        int negated = -(~state & 0x1d | state & ~0x1d);
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        counterBase = next % 128;
        if (next % 2 != 0) {
            getRequest();
            throw null;
        }
        // Goes through getRequest so its counter step runs as well; the element returned is the
        // same instance held in request.
        Digest zone = getRequest();
        state = counterBase;
        // sum is state + 94, and ~sum + 2·sum equals sum − 1, so counter ends at (counterBase +
        // 93) % 128.
        int sum = (state & 0x5e) + (state | 0x5e);
        counter = (~sum + (sum << 1)) % 128;
        return zone;
    }
    
    @Override
    public final void writeTo(Codec cs) {
        int state = counterBase;
        int flipped = state ^ 0x2d;
        int carry = (state & 0x2d) << 1;
        // counter becomes (counterBase + 45) % 128.
        counter = ((flipped & carry) + (carry | flipped)) % 128;
        Element zone = request;
        // The element is asked for a count through the dispatcher; the loop below uses it as the
        // number of indexed entries to visit.
        int numChildren = ((Integer) Element.dispatch(new Object[]{zone},
                206574900, -206574866, System.identityHashCode(zone))).intValue();
        // With a count of zero the codec gets a single call carrying 0, and the calls that bracket
        // the entries in the other branch are skipped.
        if (numChildren == 0) {
            state = counter;
            int sum = (state & 0x5e) + (state | 0x5e);
            counterBase = (~sum + (sum << 1)) % 128;
            Codec.dispatch(new Object[]{cs, 0}, 2027605755, -2027605748, 0);
            state = counterBase;
            // The xor term plus the doubled-and term, with the −~x − 1 pair cancelling, gives
            // counter = (counterBase + 33) % 128.
            int next = (state & ~0x21 | ~state & 0x21) - ~((state & 0x21) << 1) - 1;
            counter = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        } else {
            // This single-argument codec call and the one after the loop come before and after
            // every entry written in between.
            Codec.dispatch(new Object[]{cs}, 1208310311, -1208310305, System.identityHashCode(cs));
            int shifted = counter + 64;
            // shifted is counter + 64, and ~shifted + 2·shifted is shifted − 1, so counterBase
            // becomes counter + 63.
            counterBase = (~shifted + (shifted << 1)) % 128;
            for (int index = 0; index < numChildren; ++index) {
                state = counterBase;
                int sum = (state & 0x6c) + (state | 0x6c);
                int next = ~sum + (sum << 1);
                counter = next % 128;
                if (next % 2 == 0) {
                    ((SecureToken) Element.dispatch(new Object[]{zone, index},
                            -476052109, 476052115, index)).getKeyHash();
                    throw null;
                }
                // Each entry comes back as a SecureToken, and only its key hash decides which tag,
                // if any, it is written under.
                SecureToken field = (SecureToken) Element.dispatch(new Object[]{zone, index},
                        -476052109, 476052115, index);
                // The cases map keys to tags 2, 1, 3 and 4 in order, the same pairs mergeFrom
                // reads back; a key with no case falls to default and writes nothing.
                switch (field.getKeyHash()) {
                    case -1004478178: {
                        // The tag goes out as a long before the value; the opcode dispatcher then
                        // encodes the token's value into the same codec.
                        Codec.dispatch(new Object[]{cs, 2L}, -1172939656, 1172939670, System.identityHashCode(cs));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {field};
                        System.identityHashCode(field);
                        args[0] = SecureToken.getValue(tokenArgs);
                        args[1] = cs;
                        OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        state = counter;
                        // counterBase becomes counter + 11; the next two cases instead add 39 to
                        // counter and 113 to counterBase.
                        counterBase = ((state ^ 0xb) + ((state & 0xb) << 1)) % 128;
                        break;
                    }
                    case 1752981687: {
                        Codec.dispatch(new Object[]{cs, 1L}, -1172939656, 1172939670, System.identityHashCode(cs));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {field};
                        System.identityHashCode(field);
                        args[0] = SecureToken.getValue(tokenArgs);
                        args[1] = cs;
                        OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        state = counter;
                        counterBase = (((state | 0x27) << 1) - (state ^ 0x27)) % 128;
                        break;
                    }
                    case 1790522850: {
                        Codec.dispatch(new Object[]{cs, 3L}, -1172939656, 1172939670, System.identityHashCode(cs));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {field};
                        System.identityHashCode(field);
                        args[0] = SecureToken.getValue(tokenArgs);
                        args[1] = cs;
                        OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        state = counterBase;
                        int common = state & 0x71;
                        counter = (((state ^ 0x71 | common) << 1) - ((state | 0x71) & ~common)) % 128;
                        break;
                    }
                    case 1815158288: {
                        Object[] args = new Object[1];
                        Object[] tokenArgs = {field};
                        System.identityHashCode(field);
                        args[0] = SecureToken.getValue(tokenArgs);
                        // The token's value is converted to an Element; when that yields null,
                        // neither tag 4 nor a body is written for this entry.
                        Element field1 = (Element) Digest.dispatch(args, 1821810299, -1821810299,
                                System.identityHashCode(args[0]));
                        if (field1 != null) {
                            Codec.dispatch(new Object[]{cs, 4L}, -1172939656, 1172939670, System.identityHashCode(cs));
                            // The nested element is encoded by PaymentData straight after its tag,
                            // in the same codec.
                            new PaymentData(field1).writeTo(cs);
                            state = counterBase;
                            counter = ((state & 0xf) + (state | 0xf)) % 128;
                        }
                        break;
                    }
                    default:
                        break;
                }
                state = counterBase;
                flipped = state ^ 0x3f;
                carry = (state & 0x3f) << 1;
                // Runs after every entry, including skipped ones, and sets counter to (counterBase
                // + 63) % 128.
                counter = ((flipped ^ carry) + ((carry & flipped) << 1)) % 128;
            }
            // Reached after the last index in every non-empty case, so this call always follows
            // the opening one from before the loop.
            Codec.dispatch(new Object[]{cs}, -1564088360, 1564088362, System.identityHashCode(cs));
            state = counter;
            counterBase = ((state ^ 0x2f) + ((state & 0x2f) << 1)) % 128;
        }
    }
    
    @Override
    public final void mergeFrom(Codec cs) {
        int state = counterBase;
        int common = state & 0x4f;
        counter = (common + (state ^ 0x4f | common)) % 128;
        // Despite its name, this value is the number of fields to read; the loop compares index
        // against it.
        int keyHash = ((Integer) Codec.dispatch(new Object[]{cs},
                815120687, -815120665, System.identityHashCode(cs))).intValue();
        counter = (counterBase + 39) % 128;
        int index = 0;
        while (true) {
            // A negative count means fields are read until the codec reports its end
            readField: {
                if (keyHash >= 0) {
                    state = counterBase;
                    counter = (-2 - ~(state + 50)) % 128;
                    // With a non-negative count, fields are read while index is below it; a count
                    // of 2 reads fields at index 0 and 1, then index 2 leads to the return.
                    if (index < keyHash) {
                        counter = ModMath.subtractMod((state ^ 0x1f | state & 0x1f) << 1,
                                ~-(~state & 0x1f | state & ~0x1f), 1, 128);
                        break readField;
                    }
                } else if (!(Boolean) Codec.dispatch(new Object[]{cs},
                        -1014706746, 1014706759, System.identityHashCode(cs))) {
                    break readField;
                }
                state = counterBase;
                int next = ((state | 0x3d) << 1) - (state ^ 0x3d);
                counter = next % 128;
                if (next % 2 == 0) {
                    int fault = 90 / 0;
                }
                return;
            }
            // The field number arrives as a long and is narrowed to int before the switch.
            int fieldNumber = (int) ((Long) Codec.dispatch(new Object[]{cs},
                    1223668793, -1223668793, System.identityHashCode(cs))).longValue();
            Element zone = request;
            Digest field = null;
            // Numbers 1 to 3 store one decoded value under a fixed key, and 4 fills a nested
            // element; any other number matches no case and only advances the index.
            switch (fieldNumber) {
                case (1): {
                    Object[] args = new Object[3];
                    args[0] = zone;
                    // The value is decoded from the codec first; the element dispatcher then
                    // stores it in zone under the key passed as the second argument.
                    Digest value = (Digest) OpcodeDispatcher.dispatch(new Object[]{cs},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1752981687;
                    args[2] = value;
                    field = (Digest) Element.dispatch(args, 2116549048, -2116549025, 1752981687);
                    state = counter;
                    // counterBase becomes counter + 71; cases 2 and 3 instead add 19 to
                    // counterBase and 123 to counter.
                    counterBase = ((state ^ 0x47) + ((state & 0x47) << 1)) % 128;
                    break;
                }
                case (2): {
                    Object[] args = new Object[3];
                    args[0] = zone;
                    Digest value = (Digest) OpcodeDispatcher.dispatch(new Object[]{cs},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    field = (Digest) Element.dispatch(args, 2116549048, -2116549025, -1004478178);
                    state = counterBase;
                    common = state & 0x13;
                    int either = state ^ 0x13 | common;
                    counter = ((common ^ either) + ((either & common) << 1)) % 128;
                    break;
                }
                case (3): {
                    Object[] args = new Object[3];
                    args[0] = zone;
                    Digest value = (Digest) OpcodeDispatcher.dispatch(new Object[]{cs},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1790522850;
                    args[2] = value;
                    field = (Digest) Element.dispatch(args, 2116549048, -2116549025, 1790522850);
                    state = counter;
                    common = state & 0x7b;
                    int doubled = (state ^ 0x7b | common) << 1;
                    int negated = -((state | 0x7b) & ~common);
                    counterBase = ((doubled & negated) + (negated | doubled)) % 128;
                    break;
                }
                case (4): {
                    // PaymentData decodes directly into the element that child returns for the
                    // tag-4 key, the same key writeTo uses for tag 4.
                    Element zone2 = zone.child(1815158288);
                    PaymentData cpt = new PaymentData(zone2);
                    // counter is set to counterBase + 3 before the nested parse, which may update
                    // both counters itself.
                    counter = (counterBase + 3) % 128;
                    cpt.mergeFrom(cs);
                    state = counter;
                    counterBase = (((state | 0x49) << 1) - (state ^ 0x49)) % 128;
                    break;
                }
            }
            ++index;
            state = counter;
            int flipped = state ^ 0x5d;
            int doubled = (state & 0x5d | flipped) << 1;
            int negated = -flipped;
            // After each field the index grows by one and counterBase becomes (counter + 93) %
            // 128.
            counterBase = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
        }
    }
    
    @Override
    public final boolean equals(Object obj) {
        int state = counter;
        counterBase = (((state | 0x73) << 1) - (state ^ 0x73)) % 128;
        if (this == obj) {
            int common = state & 0x61;
            int next = common + (state ^ 0x61 | common);
            counterBase = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return true;
        }
        if (obj != null) {
            int common = state & 0x6d;
            int either = -(-(state ^ 0x6d | common));
            int next = (common ^ either) + ((either & common) << 1);
            counterBase = next % 128;
            if (next % 2 != 0) {
                obj.getClass();
                throw null;
            }
            // The class is final, so this exact-class check accepts the same objects instanceof
            // would.
            if (getClass() == obj.getClass()) {
                QrPaymentRq other = (QrPaymentRq) obj;
                Element otherZone = other.request;
                boolean rc = request.equals(otherZone);
                state = counter;
                int masked = state & 0x5b;
                int joined = state | 0x5b;
                counterBase = ((masked ^ joined) + ((joined & masked) << 1)) % 128;
                return rc;
            }
        }
        // Check values derived from the identity hash
        int identityHash = System.identityHashCode(this);
        // Null and objects of other classes reach this block; it mixes this object's identity hash
        // with fixed masks, so its outcome depends on that hash alone, not on obj.
        int commonBits = 0x9f79dfd7 & identityHash;
        int differentBits = (0x9f79dfd7 | identityHash) & ~commonBits;
        int inverted = ~identityHash;
        int invertedCopy = ~identityHash & (inverted | identityHash);
        int maskedLow = 0xb619a93 & invertedCopy;
        int flippedLow = (invertedCopy | 0xb619a93) & ~maskedLow;
        int unionLow = flippedLow & maskedLow | flippedLow ^ maskedLow;
        int maskedMid = unionLow & 0x69a7223b;
        int flippedMid = (unionLow | 0x69a7223b) & ~maskedMid;
        int unionMid = flippedMid & maskedMid | flippedMid ^ maskedMid;
        int scaledFirst = (~(differentBits & commonBits | differentBits ^ commonBits) | (unionMid | ~unionMid) & ~unionMid) * 497;
        int xorFirst = 0xbdad9a18 ^ scaledFirst;
        int carryFirst = (scaledFirst & 0xbdad9a18) << 1;
        int sumFirst = (xorFirst & carryFirst) + (carryFirst | xorFirst);
        int xorInverted = 0x9658ddc4 ^ inverted;
        int andInverted = 0x9658ddc4 & inverted;
        int noneInverted = ~(andInverted & xorInverted | xorInverted ^ andInverted);
        int selected = 0xf6defdec & noneInverted | ~noneInverted & 0x9210213;
        int selectedLow = noneInverted & 0x9210213;
        int unionSelected = selectedLow & selected | selected ^ selectedLow;
        int andHash = 0x6be7babb & identityHash;
        int xorHash = (identityHash | 0x6be7babb) & ~andHash;
        int noneHash = ~(xorHash & andHash | xorHash ^ andHash);
        int xorSecond = unionSelected ^ noneHash;
        int andSecond = noneHash & unionSelected;
        int scaledSecond = (andSecond & xorSecond | xorSecond ^ andSecond) * 497;
        int carryLeft = sumFirst & scaledSecond;
        int left = ((sumFirst ^ scaledSecond | carryLeft) << 1) - ~-((scaledSecond | sumFirst) & ~carryLeft) - 1;
        int identityHashAgain = System.identityHashCode(this);
        int invertedAgain = ~identityHashAgain;
        int mixedAgain = 0x61e3574d & invertedAgain | identityHashAgain & 0x9e1ca8b2;
        int andAgain = 0x61e3574d & identityHashAgain;
        int unionAgain = mixedAgain & andAgain | mixedAgain ^ andAgain;
        int maskedAgain = unionAgain & 0xb2db6357;
        int flippedAgain = (unionAgain | 0xb2db6357) & ~maskedAgain;
        int scaledThird = -~-(-((flippedAgain & maskedAgain | flippedAgain ^ maskedAgain) * -676));
        int invertedOnceMore = ~identityHashAgain;
        int mixedOnceMore = 0x9e1ca8b2 & invertedOnceMore | ~invertedOnceMore & 0x61e3574d;
        int andOnceMore = 0x61e3574d & invertedOnceMore;
        int unionOnceMore = andOnceMore & mixedOnceMore | mixedOnceMore ^ andOnceMore;
        int partialRight = ((0x76accfa9 | scaledThird) << 1) - (scaledThird ^ 0x76accfa9) - 1
                - ~(((unionOnceMore | ~unionOnceMore) & ~unionOnceMore | 0xc0488a0) * 676) - 1;
        int clearedAgain = (invertedAgain | identityHashAgain) & ~identityHashAgain;
        int xorClear = 0xb2db6357 ^ clearedAgain;
        int andClear = clearedAgain & 0xb2db6357;
        int unionClear = andClear & xorClear | xorClear ^ andClear;
        int notUnionClear = (unionClear | ~unionClear) & ~unionClear;
        int selectedClear = ~notUnionClear & 0x41201408 | 0xbedfebf7 & notUnionClear;
        int selectedClearLow = notUnionClear & 0x41201408;
        int unionSelectedClear = selectedClearLow & selectedClear | selectedClear ^ selectedClearLow;
        int noneClear = ~(identityHashAgain & 0x6de7dfed | 0x6de7dfed ^ identityHashAgain);
        int scaledFourth = (noneClear & unionSelectedClear | unionSelectedClear ^ noneClear) * 676;
        int carryRight = partialRight & scaledFourth;
        int xorRight = (scaledFourth | partialRight) & ~carryRight;
        int shiftedCarry = carryRight << 1;
        // false is returned only when left is strictly greater than the right-hand value built
        // from the second reading of the identity hash.
        if (left <= ((xorRight | shiftedCarry) << 1) - (xorRight ^ shiftedCarry)) {
            throw null;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Sets counter to (counterBase + 43) % 128 before hashing.
        int state = counterBase;
        int flipped = state ^ 0x2b;
        int doubled = (state & 0x2b | flipped) << 1;
        int negated = -flipped;
        int next = (doubled ^ negated) + ((doubled & negated) << 1);
        counter = next % 128;
        int parity = next % 2;
        // Hashing the same field that equals compares means instances equal under equals share a
        // hash, as long as Element keeps that contract itself.
        int hashCode = request.hashCode();
        if (parity == 0) {
            int fault = 41 / 0;
        }
        state = counterBase;
        flipped = state ^ 0x4b;
        counter = ModMath.subtractMod((state & 0x4b | flipped) << 1, ~-flipped, 1, 128);
        return hashCode;
    }
    
    @Override
    public final String toString() {
        // counterBase becomes counter + 57 (shifted − 1), then counter becomes counterBase + 49;
        // for example, counter 1 gives 58 and then 107.
        int shifted = counter + 58;
        counterBase = (~shifted + (shifted << 1)) % 128;
        // The text is the wrapped element's own toString, returned unchanged.
        String text = request.toString();
        counter = (-2 - ~(counterBase + 50)) % 128;
        return text;
    }
    
}
