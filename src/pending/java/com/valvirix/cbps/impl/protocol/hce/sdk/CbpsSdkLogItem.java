/*
 * Wraps an EntryList of keyed entries as a message that can be turned into and back from a
 * TaggedBuffer and streamed through a Dispatcher. writeTo emits a count, then, for each entry it
 * knows, a numeric kind tag followed by the value, then a closing call. readFrom reads a count (or
 * reads until the dispatcher reports it is finished), then a tag per entry, and stores the decoded
 * value in the delegate list under the key that matches the tag. Tags 1 to 5 pair one-to-one with
 * the five key hashes handled in writeTo, so both switches must change together. Two static
 * counters are rewritten by every method other than the constructors and are shared by all
 * instances.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import util.DeliverActivationCodeCoroutine;

import com.hce.core.common.dispatch.BiometricAuthCallback;
import com.e.a.a.dispatch.CalendarTime;
import com.hce.core.common.dispatch.ApduPipe;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

/**
 * Final type whose identity is its delegate list: equals, hashCode and toString all defer to it.
 */
public final class CbpsSdkLogItem implements BiometricAuthCallback, ZoneAdjustable<CbpsSdkLogItem, EntryList> {

    // rolling counters, updated on every call
    public static int baseSequence = 1;

    /**
     * Second shared counter; most methods derive one counter from the other and store the result
     * modulo 128.
     */
    public static int EMPTY;

    /**
     * Delegate holding all entries; never null, since one constructor creates it and the other
     * rejects null.
     */
    public final EntryList action;

    public CbpsSdkLogItem() {
        action = new EntryList();
    }

    public CbpsSdkLogItem(EntryList EntryList) {
        // Keeps the caller's list itself rather than a copy, so later changes by the caller show
        // through this item; a null list throws NullPointerException.
        this.action = Objects.requireNonNull(EntryList);
    }

    /**
     * Returns the time entry held by the delegate list.
     * @return CalendarTime
     */
    public final CalendarTime getTime(){
        int i = EMPTY;
        int i1 = i ^ 0x69;
        int i2 = (i & 0x69 | i1) << 1;
        int i3 = -i1;
        // Works out to (EMPTY + 105) % 128, because 2*(a|b) - (a^b) equals a + b; for EMPTY = 30
        // that gives 135 % 128 = 7.
        baseSequence = (((i2 | i3) << 1) - (i2 ^ i3)) % 128;

        // Fetches the entry under the same key that writeTo emits as kind 1 and readFrom fills for
        // tag 1, cast to CalendarTime.
        CalendarTime time = (CalendarTime)EntryList.dispatch(new Object[]{action,
                -1561499504}, -1625242220, 1625242251, -1561499504);

        EMPTY = (baseSequence + 57) % 128;

        return time;
    }

    /**
     * Returns the delegate entry list.
     * @return the delegate list.
     */
    public final EntryList getDelegate() {

        int i = EMPTY + 112;
        // ~i + 2i equals i - 1, so this is (EMPTY + 111) % 128; for EMPTY = 20, i = 132 and the
        // result is 131 % 128 = 3.
        int i1 = ~i + (i << 1);
        baseSequence = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 65 / 0;
        }

        return action;

    }

    @Override
    public final ZoneAdjustable wrap(TaggedBuffer message) {
        int i = baseSequence;
        EMPTY = ((i & ~1 | ~i & 1) + ((i & 1) << 1)) % 128;

        // Throws ClassCastException for any message that is not an EntryList; the new item shares
        // that list with the caller instead of copying it.
        EntryList EntryList = (EntryList) message;

        CbpsSdkLogItem ltr = new CbpsSdkLogItem(EntryList);

        int i1 = EMPTY;
        int i2 = (i1 ^ 0x5b) + ((i1 & 0x5b) << 1);
        int i3 = i2 % 128;
        baseSequence = i3;
        if (i2 % 2 == 0) {
            throw null;
        }
        int i4 = i3 ^ 0x49;
        int i5 = (i3 & 0x49 | i4) << 1;
        int i6 = -i4;
        int i7 = (i5 ^ i6) + ((i5 & i6) << 1);
        EMPTY = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }

        return ltr;
    }

    @Override
    public final TaggedBuffer asMessage() {
        int i = baseSequence;
        EMPTY = (((i | 1) << 1) - (i ^ 1)) % 128;

        // Hands back the delegate list itself as the message, so wrap(asMessage()) produces an
        // item sharing this item's delegate.
        EntryList EntryList = getDelegate();

        int i1 = baseSequence + 37;
        EMPTY = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 26 / 0;
        }

        return EntryList;
    }

    /**
     * Writes the entries of the delegate list, each preceded by its kind.
     *
     * @param dispatcher the target the entries are written to.
     */
    @Override
    public final void writeTo(Dispatcher dispatcher) {

        int i = baseSequence;
        int i1 = i & 0x13;
        EMPTY = (i1 + (i ^ 0x13 | i1)) % 128;
        // Number of entries in the delegate; zero takes the short path below, which writes only a
        // zero count and skips the opening and closing calls.
        int count = (int)EntryList.
                dispatch(new Object[]{action}, 206574900, -206574866, System.identityHashCode(action));

        if(count == 0) {
            int i3 = EMPTY;
            baseSequence = ((i3 ^ 0x2b) + ((i3 & 0x2b) << 1)) % 128;

            Dispatcher.dispatch(new Object[]{dispatcher, 0}, 2027605755, -2027605748, 0);
            int i4 = EMPTY;
            int i5 = i4 & 0x13;
            int i6 = (i4 | 0x13) & ~i5;
            int i7 = -(-(i5 << 1));
            int i8 = (i6 & i7) + (i6 | i7);
            baseSequence = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
            return;
        }

        // Opening call before any entry is written; it is paired with the call after the loop.
        Dispatcher.dispatch(new Object[]{dispatcher}, 1208310311, -1208310305, System.identityHashCode(dispatcher));

        int i3 = baseSequence;
        int i4 = i3 & 0x5d;
        int i5 = (i3 ^ 0x5d | i4) << 1;
        int i6 = -((i3 | 0x5d) & ~i4);
        EMPTY = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
        int j = 0;

        for(;;) {

            // The loop ends once j reaches count; each pass fetches entry j by index.
            if(j < count) {

                int i7 = EMPTY;
                int i8 = (i7 ^ 0x71) - ~((i7 & 0x71) << 1) - 1;
                baseSequence = i8 % 128;
                if (i8 % 2 == 0) {
                    ((SecureToken)EntryList.dispatch(new Object[]{action, j},
                            -476052109, 476052115, j)).getKeyHash();
                    throw null;
                }
            }
            else {
                break;
            }

            SecureToken token = (SecureToken)EntryList.dispatch(new Object[]{action, j},
                    -476052109, 476052115, j);

            // The key hash decides how the value is encoded; an entry with any other key falls to
            // default and writes nothing at all.
            int k = token.getKeyHash();

            switch(k) {
                case 1319100357: {
                    // Tag 4 precedes the value; readFrom's case 4 stores it back under this same
                    // key.
                    Dispatcher.dispatch(new Object[]{dispatcher, (long)4}, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{token}), dispatcher}, 148616186, -148616183, (int)System.currentTimeMillis());

                    int i10 = EMPTY;
                    int i11 = i10 & 0x43;
                    int i12 = -(-(i10 ^ 0x43 | i11));
                    baseSequence = (((i11 | i12) << 1) - (i12 ^ i11)) % 128;

                    break;
                }
                case 641418911: {
                    Object value = SecureToken.getValue(new Object[]{token});
                    // Converts the value to an ElementList; if that yields null, neither the tag
                    // nor the value is written, so readFrom never sees this entry.
                    ElementList list = (ElementList)TaggedBuffer.
                            dispatch(new Object[]{value}, -1741918908, 1741918916, System.identityHashCode(value));

                    if(null != list) {

                        Dispatcher.dispatch(new Object[]{dispatcher, (long)5}, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                        // The nested list goes through an ApduPipe built with a CbpsSdkApdu over
                        // EntryList.mode; readFrom's case 5 builds the matching pipe over the
                        // delegate and this key.
                        ApduPipe<ElementList> pipe = new ApduPipe<>(list,
                                new CbpsSdkApdu(EntryList.mode));

                        pipe.writeTo(dispatcher);

                        int i10 = baseSequence;
                        int i11 = i10 & 0x29;
                        EMPTY = DeliverActivationCodeCoroutine.mix((i10 | 0x29) & ~i11, ~-(-(i11 << 1)), 1, 128);
                    }

                    break;
                }
                case -900543307: {

                    // Tag 3 pairs with readFrom's case 3, which stores under this same key.
                    Dispatcher.dispatch(new Object[]{dispatcher, (long)3}, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                    OpcodeDispatcher.dispatch(new Object[]{SecureToken.getValue(new Object[]{token}), dispatcher}, 1204756384, -1204756363, (int)System.currentTimeMillis());

                    EMPTY = (baseSequence + 93) % 128;

                    break;
                }
                case 107748601: {

                    Object value = SecureToken.getValue(new Object[]{token});
                    // Kind 2 writes the tag and then the raw long as two separate writes; readFrom
                    // reads both back with the same call it uses for tags.
                    long entryValue =  (long)TaggedBuffer.dispatch(new Object[]{value}, -1260180363, 1260180373, System.identityHashCode(value));

                    Dispatcher.dispatch(new Object[]{dispatcher, (long)2}, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                    Dispatcher.dispatch(new Object[]{dispatcher, entryValue}, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                    int i10 = baseSequence;
                    int i11 = i10 & 0x67;
                    int i12 = (i10 ^ 0x67 | i11) << 1;
                    int i13 = -((i10 | 0x67) & ~i11);
                    EMPTY = ((i12 ^ i13) + ((i13 & i12) << 1)) % 128;

                    break;
                }
                case -1561499504: {

                    Object value = SecureToken.getValue(new Object[]{token});
                    CalendarTime time = (CalendarTime)TaggedBuffer.
                            dispatch(new Object[]{value}, 962892319, -962892312, System.identityHashCode(value));

                    // A null time skips the entry completely, tag included.
                    if(null != time) {

                        int i10 = EMPTY;
                        baseSequence = DeliverActivationCodeCoroutine.mix((i10 ^ 0x5b | i10 & 0x5b) << 1, ~-(~i10 & 0x5b | i10 & ~0x5b), 1, 128);

                        Dispatcher.dispatch(new Object[]{dispatcher, (long)1}, -1172939656, 1172939670, System.identityHashCode(dispatcher));

                        OpcodeDispatcher.dispatch(new Object[]{dispatcher, time}, 2133055120, -2133055120, (int)System.currentTimeMillis());

                        int i11 = EMPTY;
                        int i12 = i11 & 0x59;
                        baseSequence = DeliverActivationCodeCoroutine.mix(i12, ~-(-(i11 ^ 0x59 | i12)), 1, 128);

                    }

                    break;
                }
                default:
                    break;
            }

            // Equals j + 1: for j = 0, (22 << 1) - 22 - 21 = 1.
            j = ((j | 0x16) << 1) - (j ^ 0x16) - 21;

            baseSequence = (EMPTY + 19) % 128;

        }

        // Closing call, reached only on the non-empty path.
        Dispatcher.dispatch(new Object[]{dispatcher}, -1564088360, 1564088362, System.identityHashCode(dispatcher));
        baseSequence = (EMPTY + 11) % 128;

    }

    @Override
    public final void readFrom(Dispatcher dispatcher) {

        int i = baseSequence;
        EMPTY = ((i & 0x21) + (i | 0x21)) % 128;

        // Count read up front; a non-negative count bounds the loop, while a negative one makes
        // each pass ask the dispatcher whether the stream is finished.
        int count = (int)Dispatcher.
                dispatch(new Object[]{dispatcher}, 815120687, -815120665, System.identityHashCode(dispatcher));

        int i1 = EMPTY;
        baseSequence = (((i1 ^ 0x1b | i1 & 0x1b) << 1) - (~i1 & 0x1b | i1 & ~0x1b)) % 128;
        int j = 0;

        for(;;) {

            if(count >= 0) {

                int i3 = EMPTY;
                baseSequence = ((i3 ^ 0x39) + ((i3 & 0x39) << 1)) % 128;
                // Stops after exactly count entries have been read.
                if(j >= count) {
                    break;
                }
                int i4 = i3 & 0x3b;
                baseSequence = (i4 + (i3 ^ 0x3b | i4)) % 128;

            }
            else {

                Boolean finished = (boolean)Dispatcher.
                        dispatch(new Object[]{dispatcher}, -1014706746, 1014706759, System.identityHashCode(dispatcher));

                if(finished) {
                    break;
                }

            }

            // The tag arrives as a long and is narrowed to int; a tag outside 1 to 5 matches no
            // case, so nothing more is read for it and the loop simply moves on.
            int b = (int)((long)Dispatcher.
                    dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher)));

            switch(b) {
                case 1: {
                    // Tag 1 value is decoded with argument 7 and stored under the key that getTime
                    // reads.
                    TaggedBuffer message = (TaggedBuffer)OpcodeDispatcher.dispatch(
                            new Object[]{dispatcher, 7}, -1789894780, 1789894787, 7);

                    TaggedBuffer added = (TaggedBuffer)EntryList.dispatch(new Object[]{action, -1561499504,
                                    message}, 2116549048, -2116549025, -1561499504);

                    int i5 = EMPTY;
                    int i4 = (i5 & 0x67) + (i5 | 0x67);
                    baseSequence = i4 % 128;

                    break;
                }
                case 2: {
                    // Tag 2 carries a bare long read with the same call as the tag itself, then
                    // stored under the kind-2 key.
                    long entryValue =  (long)Dispatcher.
                            dispatch(new Object[]{dispatcher}, 1223668793, -1223668793, System.identityHashCode(dispatcher));

                    TaggedBuffer added = (TaggedBuffer)EntryList.
                            dispatch(new Object[]{action, 107748601, entryValue}, 711052233, -711052208, 107748601);

                    int i5 = baseSequence;
                    EMPTY = (((i5 | 7) << 1) - (i5 ^ 7)) % 128;

                    break;
                }

                case 3: {

                    // Tag 3 value is decoded and stored under the key writeTo emits as kind 3.
                    TaggedBuffer message = (TaggedBuffer)OpcodeDispatcher.dispatch(new Object[]{dispatcher}, -241019805, 241019823, (int)System.currentTimeMillis());

                    TaggedBuffer added = (TaggedBuffer)EntryList.
                            dispatch(new Object[]{action, -900543307,
                                    message}, 2116549048, -2116549025, -900543307);

                    EMPTY = (-2 - ~(baseSequence + 90)) % 128;

                    break;
                }

                case 4: {

                    // Tag 4 value is decoded and stored under the key writeTo emits as kind 4.
                    TaggedBuffer message = (TaggedBuffer) OpcodeDispatcher.
                            dispatch(new Object[]{dispatcher}, -1807999328, 1807999342, (int)System.currentTimeMillis());

                    TaggedBuffer added = (TaggedBuffer)EntryList.
                            dispatch(new Object[]{action, 1319100357,
                                    message}, 2116549048, -2116549025, 1319100357);

                    int i5 = EMPTY;
                    int i6 = (i5 | 0x33) << 1;
                    int i7 = -(~i5 & 0x33 | i5 & ~0x33);
                    baseSequence = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;

                    break;
                }

                case 5: {

                    // Case 5 gives the pipe the delegate and the key, and the pipe reads the
                    // nested list from the dispatcher on its own.
                    ApduPipe pipe = new ApduPipe<>(action, 641418911,
                            new CbpsSdkApdu(EntryList.mode));

                    int i5 = baseSequence;
                    int i6 = (i5 & 0x57) + (i5 | 0x57);
                    EMPTY = i6 % 128;
                    if (i6 % 2 != 0) {
                        int i8 = 84 / 0;
                    }

                    pipe.readFrom(dispatcher);
                    int i7 = EMPTY;
                    int i4 = ((i7 | 0x41) << 1) - (i7 ^ 0x41);
                    baseSequence = i4 % 128;

                    break;
                }
            }

            // Also j + 1: for j = 2, (3 << 1) - (2 ^ 1) = 6 - 3 = 3.
            j = (((j | 1) << 1) - (j ^ 1));

            EMPTY = (baseSequence + 55) % 128;

        }

        int i3 = EMPTY;
        int i4 = i3 ^ 0x69;
        int i5 = (i3 & 0x69) << 1;
        baseSequence = (((i4 | i5) << 1) - (i5 ^ i4)) % 128;

    }

    @Override
    public final boolean equals(Object o) {

        int i = EMPTY;
        baseSequence = DeliverActivationCodeCoroutine.combine(i ^ 0x6e, (i & 0x6e) << 1, 1, 128);

        if(this == o) {
            System.identityHashCode(this);
            System.identityHashCode(this);
            return true;
        }

        if(null != o) {

            baseSequence = ((i & ~0x1f | ~i & 0x1f) + ((i & 0x1f) << 1)) % 128;

            // Requires the exact runtime class; because the class is final this matches an
            // instanceof check for any non-null argument.
            if(CbpsSdkLogItem.class == o.getClass()) {

                EntryList other = ((CbpsSdkLogItem) o).action;
                // Equality rests wholly on the delegate lists, so two items sharing one list
                // compare equal whenever that list equals itself.
                boolean result = this.action.equals(other);

                int i1 = baseSequence;
                EMPTY = DeliverActivationCodeCoroutine.mix(i1 & ~0x77 | ~i1 & 0x77, ~((i1 & 0x77) << 1), 1, 128);

                return result;
            }
        }
        int i1 = baseSequence + 29;
        EMPTY = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = baseSequence;
        EMPTY = (-2 - ~((i & 0x60) + (i | 0x60))) % 128;
        // Taken from the delegate alone, which keeps hashCode consistent with equals.
        int hash = this.action.hashCode();

        int i1 = baseSequence;
        EMPTY = (((i1 | 0x2d) << 1) - (i1 ^ 0x2d)) % 128;

        return hash;
    }

    @Override
    public final String toString() {

        int i = -2 - ~(EMPTY + 54);
        baseSequence = i % 128;

        if(i % 2 == 0) {
            action.toString();
            throw null;
        }

        // Text comes entirely from the delegate list.
        return action.toString();

    }

}
