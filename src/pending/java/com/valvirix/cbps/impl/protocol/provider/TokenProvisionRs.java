/*
 * Holds the fields of a token provisioning response in one EntryList of keyed entries and moves
 * them to and from a Dispatcher stream. Accessors read single entries through EntryList.invoke
 * using the same integer keys that writeTo and readFrom pair with the numeric tags 1 to 11, so a
 * value written under a tag is stored back under the same key when that tag is read. writeTo walks
 * the entries by index and switches on each token's key hash. readFrom reads tags until a count or
 * an end signal is reached and dispatches on the tag. Nested values such as DigitalEnvelope,
 * CardInfoMetaData and PinHolder serialize themselves against the same Dispatcher, and each method
 * other than the constructors also rewrites two static counters shared by all instances.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.ModArith;

import com.e.a.a.dispatch.CalendarTime;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.engine.api.model.types.PinHolder;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.engine.security.crypto.PinCodec;
import com.valvirix.cbps.impl.protocol.common.ActivationMethod;
import com.valvirix.cbps.impl.protocol.common.CardInfoMetaData;
import com.valvirix.cbps.impl.protocol.common.DigitalEnvelope;

import java.util.Objects;

/**
 * Declared final, so the exact-class check in equals accepts the same objects an instanceof check
 * would; wrap and unwrap convert between this type and its EntryList for the ZoneAdjustable
 * contract.
 */
public final class TokenProvisionRs
        implements ClosableSource, ZoneAdjustable<TokenProvisionRs, EntryList> {

    /**
     * Static counters shared by every instance and thread rather than held per object; methods
     * read one, add a constant and store the remainder modulo 128 in the other, so their values
     * depend on the whole call history. They start at 0 and 1.
     */
    public static int dispatchState = 0;
    public static int dispatchStep = 1;

    /**
     * Backing store for every field of the response; public and final, so callers can reach the
     * list directly, and both constructors leave it non-null.
     */
    public final EntryList delegate;

    /**
     * Starts from a new, empty EntryList, which takes the zero-size path in writeTo.
     */
    public TokenProvisionRs() {
        delegate = new EntryList();
    }

    /**
     * Keeps the given list by reference without copying it, so later changes through either
     * reference are seen by both; a null argument throws NullPointerException from
     * Objects.requireNonNull.
     */
    public TokenProvisionRs(EntryList iEntryList) {
        delegate = Objects.requireNonNull(iEntryList);
    }

    /**
     * Reads the entry under key -1842058026, the key writeTo emits with tag 3 and readFrom fills
     * from tag 3; the key goes both into args[1] and as the last argument, and the result is cast
     * to String, so a value of another type raises ClassCastException.
     */
    public final String getIdentifier() {
        System.identityHashCode(this);
        System.identityHashCode(this);
        Object[] args = new Object[2];
        Integer key = -1842058026;
        args[0] = delegate;
        args[1] = key;
        String iString = (String) EntryList.invoke(args, -294506830, 294506862, -1842058026);
        // Sets dispatchStep to (dispatchState + 7) % 128; with dispatchState 125 that is 132 % 128
        // = 4.
        int i = dispatchState + 7;
        dispatchStep = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return iString;
    }

    /**
     * Looks up key -455520439, the key paired with tag 11 in writeTo and readFrom, and casts the
     * result to CalendarTime.
     */
    public final CalendarTime getCalendarTime() {
        int i = dispatchState;
        // ((i | 5) << 1) - (i ^ 5) equals i + 5, because twice the OR minus the XOR is the sum;
        // for i = 3 it is 14 - 6 = 8.
        dispatchStep = (((i | 5) << 1) - (i ^ 5)) % 128;
        Object[] args = new Object[2];
        Integer key = -455520439;
        args[0] = delegate;
        args[1] = key;
        CalendarTime iCalendarTime = (CalendarTime) EntryList.invoke(args, -1625242220, 1625242251, -455520439);
        int i1 = dispatchStep;
        int i2 = i1 & 0xd;
        // i2 + ((i1 ^ 13) | i2) is the AND plus the OR of i1 and 13, which sums to i1 + 13; for i1
        // = 2 it gives 0 + 15 = 15.
        int i3 = i2 + (i1 ^ 0xd | i2);
        dispatchState = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 32 / 0;
        }
        return iCalendarTime;
    }

    /**
     * Resolves the sub-list under key 1843855142, which writeTo emits with tag 5, and wraps it in
     * a new DigitalEnvelope on each call; readFrom's tag 5 case goes through this method, so the
     * getter and the reader both work on the list resolve returns for that key.
     */
    public final DigitalEnvelope getDigitalEnvelope() {
        EntryList iEntryList = delegate.resolve(1843855142);
        DigitalEnvelope iDigitalEnvelope = new DigitalEnvelope(iEntryList);
        int i = dispatchStep;
        int i1 = (i ^ 0x35 | i & 0x35) << 1;
        int i2 = -(~i & 0x35 | i & ~0x35);
        // The three steps add 53 to i: i1 is twice (i | 0x35), i2 is -(i ^ 0x35), and the last
        // line sums them; for i = 0 it gives 106 - 53 = 53.
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        dispatchState = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return iDigitalEnvelope;
    }

    /**
     * Reads key 1790522850, the same key that write passes to EntryList.invoke and that writeTo
     * emits with tag 4.
     */
    public final String getDescription() {
        int i = dispatchState;
        // (i & 0x7b) + (i | 0x7b) is i + 123; for i = 10 that is 10 + 123 = 133, stored as 133 %
        // 128 = 5.
        int i1 = (i & 0x7b) + (i | 0x7b);
        dispatchStep = i1 % 128;
        int i2 = i1 % 2;
        EntryList entries = delegate;
        if (i2 == 0) {
            String iString = (String) EntryList.invoke(new Object[]{entries, 1790522850}, -294506830, 294506862, 1790522850);
            throw null;
        }
        return (String) EntryList.invoke(new Object[]{entries, 1790522850}, -294506830, 294506862, 1790522850);
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it alter this object's
     * equals result and hash code.
     */
    public final EntryList getDelegate() {
        int i = dispatchState;
        // -2 - ~x equals x - 1, and x is i + 0x44, so i1 is i + 67.
        int i1 = -2 - ~((i & 0x44) + (i | 0x44));
        dispatchStep = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        // This second update starts from the dispatchState value read on entry, not from the step
        // just written, and stores (i + 85) % 128.
        int i2 = i ^ 0x55;
        int i3 = (i & 0x55) << 1;
        dispatchStep = ((i2 & i3) + (i3 | i2)) % 128;
        return delegate;
    }

    /**
     * Builds a new instance around the given buffer instead of changing this one.
     */
    @Override
    public final ZoneAdjustable wrap(TaggedBuffer iTaggedBuffer) {
        int i = dispatchStep;
        int i1 = i ^ 0x29;
        int i2 = -(-((i & 0x29) << 1));
        // (i1 ^ i2) plus twice (i1 & i2) is i1 + i2, so dispatchState becomes (i + 41) % 128.
        dispatchState = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        // The buffer must be an EntryList or the cast throws ClassCastException; a null buffer
        // passes the cast but fails requireNonNull in the constructor.
        EntryList entries = (EntryList) iTaggedBuffer;
        TokenProvisionRs iTokenProvisionRsTokenProcessor = new TokenProvisionRs(entries);
        int i3 = dispatchState;
        int i4 = ((i3 ^ 0x2d) + ((i3 & 0x2d) << 1)) % 128;
        dispatchStep = i4;
        int i5 = (i4 & 0x38) + (i4 | 0x38);
        // i5 is i4 + 56 and ~i5 + (i5 << 1) is i5 - 1, so dispatchState ends at (i4 + 55) % 128;
        // for i4 = 0 that is 55.
        dispatchState = (~i5 + (i5 << 1)) % 128;
        return iTokenProvisionRsTokenProcessor;
    }

    /**
     * Returns the same list getDelegate gives, typed as TaggedBuffer, so wrap(unwrap()) produces a
     * new instance over this very list.
     */
    @Override
    public final TaggedBuffer unwrap() {
        int i = dispatchStep;
        int i1 = (i ^ 0x4b) + ((i & 0x4b) << 1);
        dispatchState = i1 % 128;
        if (i1 % 2 != 0) {
            getDelegate();
            throw null;
        }
        return getDelegate();
    }

    /**
     * Passes the character sequence with key 1790522850 to EntryList.invoke, the key
     * getDescription reads and writeTo emits with tag 4; the returned buffer is only cast.
     */
    public final void write(CharSequence iCharSequence) {
        int i = dispatchStep;
        int i1 = i ^ 0x2f;
        int i2 = (i & 0x2f | i1) << 1;
        int i3 = -i1;
        // i2 is twice (i | 0x2f) and i3 is -(i ^ 0x2f), and their sum is i + 47; for i = 1 that is
        // 94 - 46 = 48.
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        dispatchState = i4 % 128;
        int i5 = i4 % 2;
        EntryList entries = delegate;
        if (i5 != 0) {
            TaggedBuffer iTaggedBuffer = (TaggedBuffer) EntryList.invoke(new Object[]{entries,
                    1790522850, iCharSequence}, -1925167351, 1925167393, 1790522850);
            throw null;
        }
        TaggedBuffer iTaggedBuffer = (TaggedBuffer) EntryList.invoke(new Object[]{entries,
                1790522850, iCharSequence}, -1925167351, 1925167393, 1790522850);
        int i6 = dispatchStep;
        int i7 = (i6 & 0x37) + (i6 | 0x37);
        dispatchState = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
    }

    // Writes the entry count, then each entry as a numeric tag followed by its value.
    @Override
    public final void writeTo(Dispatcher iDispatcher) {
        int i = dispatchStep;
        dispatchState = ((i & ~0x6d | ~i & 0x6d) + ((i & 0x6d) << 1)) % 128;
        Object[] args = new Object[1];
        EntryList entries = delegate;
        args[0] = entries;
        // The entry count comes from EntryList.invoke with the list as its only argument and is
        // unboxed from Integer; the loop relies on it staying fixed, since the size is not read
        // again.
        int iSize = ((Integer) EntryList.invoke(args, 206574900, -206574866, System.identityHashCode(entries))).intValue();
        // An empty list passes the literal 0 to the dispatcher and returns at once, so neither of
        // the one-argument dispatcher calls that surround the entries on the non-empty path is
        // made.
        if (iSize == 0) {
            dispatchState = (dispatchStep + 121) % 128;
            Dispatcher.invoke(new Object[]{iDispatcher, 0}, 2027605755, -2027605748, 0);
            int i1 = dispatchStep;
            dispatchState = (((i1 | 0x2d) << 1) - (i1 ^ 0x2d)) % 128;
            return;
        }
        // Paired with the one-argument call after the loop, which uses a different opcode; both
        // run only when at least one entry exists.
        Dispatcher.invoke(new Object[]{iDispatcher}, 1208310311, -1208310305, System.identityHashCode(iDispatcher));
        int i1 = dispatchStep;
        int i2 = i1 & 0x6d;
        int i3 = 0x6d ^ i1 | i2;
        dispatchState = ((i2 & i3) + (i3 | i2)) % 128;
        int iIterator = 0;
        // Visits entries by index from 0 to iSize - 1; readFrom's counted mode mirrors this by
        // reading one tag per count.
        while (iIterator < iSize) {
            int i5 = dispatchStep;
            int i6 = i5 & 0x47;
            int i7 = i6 - ~-(-(i5 ^ 0x47 | i6)) - 1;
            dispatchState = i7 % 128;
            if (i7 % 2 != 0) {
                ((SecureToken) EntryList.invoke(new Object[]{entries, iIterator}, -476052109, 476052115, iIterator))
                        .getKeyHash();
                throw null;
            }
            // Fetches the token at the current index, passing the index both inside args and as
            // the last argument.
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entries, iIterator}, -476052109, 476052115, iIterator);
            int i8;
            int i9;
            // Maps each key hash to a tag: 1752981687 to 1, -1004478178 to 2, -1842058026 to 3,
            // 1790522850 to 4, 1843855142 to 5, -2058386521 to 6, -842096717 to 7, 80999923 to 8,
            // 1213644979 to 9, -322744194 to 10 and -455520439 to 11, and readFrom maps the tags
            // back to the same keys. A key hash outside this list reaches default and writes
            // nothing for that entry, not even a tag.
            switch (token.getKeyHash()) {
                case -2058386521: {
                    Object[] args1 = new Object[1];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    // Tag 6 converts the token value to an ElementList first; a null result skips
                    // the entry entirely, so no tag is written without its value.
                    ElementList iElementList = (ElementList) TaggedBuffer.invoke(args1, -1741918908, 1741918916,
                            System.identityHashCode(args1[0] = SecureToken.valueOf(args2)));
                    if (iElementList != null) {
                        Dispatcher.invoke(new Object[]{iDispatcher, 6L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                        // The ElementList is written as a PinHolder with an ActivationMethod in
                        // EntryList.DEFAULT_MODE, matching the holder readFrom builds for tag 6.
                        new PinHolder<>(iElementList, new ActivationMethod(EntryList.DEFAULT_MODE)).writeTo(iDispatcher);
                        System.identityHashCode(this);
                        System.identityHashCode(this);
                    }
                    break;
                }
                case -1842058026: {
                    // Plain values write their tag before converting the token, then pass the
                    // token value and the dispatcher to OpcodeDispatcher.invoke; tags 1, 2, 3, 4,
                    // 9 and 10 use opcode 1204756384, while tag 8 uses 148616186.
                    Dispatcher.invoke(new Object[]{iDispatcher, 3L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.valueOf(args2);
                    args1[1] = iDispatcher;
                    OpcodeDispatcher.invoke(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i10 = dispatchState;
                    int i11 = i10 & 0x37;
                    dispatchStep = (((i10 | 0x37) & ~i11) + (i11 << 1)) % 128;
                    break;
                }
                case -1004478178: {
                    Dispatcher.invoke(new Object[]{iDispatcher, 2L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.valueOf(args2);
                    args1[1] = iDispatcher;
                    OpcodeDispatcher.invoke(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i10 = dispatchState;
                    int i11 = i10 & 0x55;
                    int i12 = i10 ^ 0x55 | i11;
                    dispatchStep = ((i11 & i12) + (i12 | i11)) % 128;
                    break;
                }
                case -842096717: {
                    Object[] args1 = new Object[1];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    // Tag 7 converts the token to an EntryList and, when that is not null, writes
                    // the tag and then the list as CardInfoMetaData, the type readFrom builds for
                    // tag 7.
                    EntryList iEntryList2 = (EntryList) TaggedBuffer.invoke(args1, 1821810299, -1821810299,
                            System.identityHashCode(args1[0] = SecureToken.valueOf(args2)));
                    if (iEntryList2 != null) {
                        Dispatcher.invoke(new Object[]{iDispatcher, 7L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                        new CardInfoMetaData(iEntryList2).writeTo(iDispatcher);
                        int i10 = dispatchState;
                        int i11 = i10 & 9;
                        int i12 = i10 ^ 9 | i11;
                        i9 = ((i11 | i12) << 1) - (i12 ^ i11);
                        dispatchStep = i9 % 128;
                    }
                    break;
                }
                case -455520439: {
                    Object[] args1 = new Object[1];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    // Tag 11 converts the token to a CalendarTime and writes the tag and value
                    // only when the conversion is not null.
                    CalendarTime iCalendarTime = (CalendarTime) TaggedBuffer.invoke(args1, 962892319, -962892312,
                            System.identityHashCode(args1[0] = SecureToken.valueOf(args2)));
                    if (iCalendarTime != null) {
                        int i10 = dispatchStep;
                        int i11 = ((i10 | 0x7d) << 1) - ~-(~i10 & 0x7d | i10 & ~0x7d) - 1;
                        dispatchState = i11 % 128;
                        if (i11 % 2 != 0) {
                            Dispatcher.invoke(new Object[]{iDispatcher, 11L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                            OpcodeDispatcher.invoke(new Object[]{iDispatcher, iCalendarTime}, 2133055120, -2133055120, (int) System.currentTimeMillis());
                            throw null;
                        }
                        Dispatcher.invoke(new Object[]{iDispatcher, 11L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                        OpcodeDispatcher.invoke(new Object[]{iDispatcher, iCalendarTime}, 2133055120, -2133055120, (int) System.currentTimeMillis());
                    }
                    break;
                }
                case -322744194: {
                    Dispatcher.invoke(new Object[]{iDispatcher, 10L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.valueOf(args2);
                    args1[1] = iDispatcher;
                    OpcodeDispatcher.invoke(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i10 = dispatchState;
                    int i11 = i10 & ~1 | ~i10 & 1;
                    int i12 = (i10 & 1) << 1;
                    i9 = (i11 & i12) + (i12 | i11);
                    dispatchStep = i9 % 128;
                    break;
                }
                case 80999923: {
                    Dispatcher.invoke(new Object[]{iDispatcher, 8L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.valueOf(args2);
                    args1[1] = iDispatcher;
                    // Tag 8's value goes through its own opcode; readFrom likewise reads tag 8
                    // differently, passing PinCodec.DEFAULT_FORMAT.
                    OpcodeDispatcher.invoke(args1, 148616186, -148616183, (int) System.currentTimeMillis());
                    int i10 = dispatchStep;
                    int i11 = i10 & 0x4b;
                    int i12 = (i10 | 0x4b) & ~i11;
                    int i13 = -(-(i11 << 1));
                    dispatchState = (((i12 | i13) << 1) - (i12 ^ i13)) % 128;
                    break;
                }
                case 1213644979: {
                    Dispatcher.invoke(new Object[]{iDispatcher, 9L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.valueOf(args2);
                    args1[1] = iDispatcher;
                    OpcodeDispatcher.invoke(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i10 = dispatchStep;
                    int i11 = (i10 ^ 0x5f | i10 & 0x5f) << 1;
                    int i12 = -(~i10 & 0x5f | i10 & ~0x5f);
                    i8 = ((i11 | i12) << 1) - (i12 ^ i11);
                    dispatchState = i8 % 128;
                    break;
                }
                case 1752981687: {
                    Dispatcher.invoke(new Object[]{iDispatcher, 1L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.valueOf(args2);
                    args1[1] = iDispatcher;
                    OpcodeDispatcher.invoke(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i10 = dispatchStep;
                    dispatchState = ModArith.modDiff((i10 ^ 0x37 | i10 & 0x37) << 1, ~-(~i10 & 0x37 | i10 & ~0x37), 1, 128);
                    break;
                }
                case 1790522850: {
                    Dispatcher.invoke(new Object[]{iDispatcher, 4L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                    Object[] args1 = new Object[2];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    args1[0] = SecureToken.valueOf(args2);
                    args1[1] = iDispatcher;
                    OpcodeDispatcher.invoke(args1, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i10 = dispatchStep;
                    int i11 = i10 & ~5 | ~i10 & 5;
                    int i12 = (i10 & 5) << 1;
                    i8 = (i11 ^ i12) + ((i12 & i11) << 1);
                    dispatchState = i8 % 128;
                    break;
                }
                case 1843855142: {
                    Object[] args1 = new Object[1];
                    Object[] args2 = {token};
                    System.identityHashCode(token);
                    // Tag 5 uses the same EntryList conversion opcode as tag 7 and writes the
                    // result as a DigitalEnvelope, matching getDigitalEnvelope on the read side.
                    EntryList iEntryList = (EntryList) TaggedBuffer.invoke(args1, 1821810299, -1821810299,
                            System.identityHashCode(args1[0] = SecureToken.valueOf(args2)));
                    if (iEntryList != null) {
                        Dispatcher.invoke(new Object[]{iDispatcher, 5L}, -1172939656, 1172939670, System.identityHashCode(iDispatcher));
                        new DigitalEnvelope(iEntryList).writeTo(iDispatcher);
                        int i10 = dispatchState;
                        dispatchStep = ModArith.modDiff(i10 ^ 0x29, ~((i10 & 0x29) << 1), 1, 128);
                    }
                    break;
                }
                default:
                    break;
            }
            int i10 = iIterator & 0x45 | ~iIterator & ~0x45;
            int i11 = -(-((iIterator & ~0x45) << 1));
            int i12 = (i10 & i11) + (i11 | i10);
            int i13 = i12 & ~0x47 | ~i12 & 0x47;
            int i14 = (i12 & 0x47) << 1;
            // These steps advance iIterator by one: i12 is ~(i ^ 0x45) + ((i & ~0x45) << 1) and
            // adding 0x47 completes it; for i = 0 it is -70 + 0 + 71 = 1, for i = 2 it is -72 + 4
            // + 71 = 3.
            iIterator = ((i13 & i14) << 1) + (i13 ^ i14);
            int i15 = dispatchState;
            dispatchStep = ModArith.modDiff((i15 ^ 0x1d | i15 & 0x1d) << 1, ~-(~i15 & 0x1d | i15 & ~0x1d), 1, 128);
        }
        // Runs once after every index has been visited, and only on the non-empty path.
        Dispatcher.invoke(new Object[]{iDispatcher}, -1564088360, 1564088362, System.identityHashCode(iDispatcher));
        int i5 = dispatchStep;
        // ((i5 | 0xb) << 1) - (i5 ^ 0xb) is i5 + 11.
        int i6 = ((i5 | 0xb) << 1) - (i5 ^ 0xb);
        dispatchState = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 0 / 0;
        }
    }

    // With a negative count, entries are read until the dispatcher signals the end.
    @Override
    public final void readFrom(Dispatcher iDispatcher) {
        dispatchState = (dispatchStep + 115) % 128;
        // Reads the count as an Integer before any entry; a negative value switches the loop from
        // counting to end-signal mode.
        int iSize = ((Integer) Dispatcher.invoke(new Object[]{iDispatcher}, 815120687, -815120665, System.identityHashCode(iDispatcher))).intValue();
        int i = dispatchStep;
        int i1 = i | 0x37;
        int i2 = i1 << 1;
        int i3 = -(~(i & 0x37) & i1);
        // i2 is twice (i | 0x37) and i3 is -(i ^ 0x37), so dispatchState becomes (i + 55) % 128.
        dispatchState = ((i2 & i3) + (i3 | i2)) % 128;
        int iIterator = 0;
        while (true) {
            // Leaving block l1 by break reads one more entry; falling out of it reaches the
            // return. With a non-negative count that happens once iIterator reaches iSize, so a
            // count of 0 reads nothing.
            l1: {
                if (iSize >= 0) {
                    int i5 = dispatchState;
                    int i6 = i5 & 0x35;
                    int i7 = -(-(i5 ^ 0x35 | i6));
                    int i8 = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;
                    dispatchStep = i8;
                    if (iIterator < iSize) {
                        int i9 = i8 & ~0x35 | ~i8 & 0x35;
                        int i10 = (i8 & 0x35) << 1;
                        dispatchState = ((i9 ^ i10) + ((i9 & i10) << 1)) % 128;
                        break l1;
                    }
                } else if (!(Boolean) Dispatcher.invoke(new Object[]{iDispatcher}, -1014706746, 1014706759, System.identityHashCode(iDispatcher))) {
                    break l1;
                }
                int i5 = dispatchStep;
                int i6 = (i5 & 0x17) + (i5 | 0x17);
                dispatchState = i6 % 128;
                if (i6 % 2 != 0) {
                    throw null;
                }
                return;
            }
            // The tag arrives as a Long and is narrowed to int, so a value outside the int range
            // keeps only its low 32 bits before the switch.
            int iKey = (int) ((Long) Dispatcher.invoke(new Object[]{iDispatcher}, 1223668793, -1223668793, System.identityHashCode(iDispatcher))).longValue();
            EntryList entries = delegate;
            int i6;
            int i7;
            int i8;
            int i9;
            int i10;
            int i11;
            int i12;
            // Each known tag stores its value under the key writeTo mapped to that tag; an unknown
            // tag reads no value here and, in counted mode, still uses up one count.
            switch (iKey) {
                case 1: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    // Tags 1, 2, 3, 4, 9 and 10 read the value through opcode -241019805 and store
                    // it with EntryList opcode 2116549048, passing the key both in args[1] and as
                    // the last argument.
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1752981687;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1752981687);
                    int i13 = dispatchState;
                    i11 = (i13 | 0x1b) << 1;
                    i12 = ~-(i13 ^ 0x1b);
                    i8 = ModArith.modDiff(i11, i12, 1, 128);
                    dispatchStep = i8;
                    break;
                }
                case 2: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1004478178);
                    int i13 = dispatchStep;
                    int i14 = i13 & 0x39;
                    int i15 = (i13 | 0x39) & ~i14;
                    int i16 = -(-(i14 << 1));
                    i9 = i15 & i16;
                    i10 = i15 | i16;
                    dispatchState = (i9 + i10) % 128;
                    break;
                }
                case 3: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1842058026;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -1842058026);
                    int i13 = dispatchState;
                    int i14 = (i13 & 0x60) + (i13 | 0x60);
                    i8 = (~i14 + (i14 << 1)) % 128;
                    dispatchStep = i8;
                    break;
                }
                case 4: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1790522850;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1790522850);
                    int i13 = dispatchStep;
                    int i14 = i13 & 0x65;
                    i6 = (i13 ^ 0x65 | i14) << 1;
                    i7 = -((i13 | 0x65) & ~i14);
                    dispatchState = ModArith.modDiff(i6, ~i7, 1, 128);
                    break;
                }
                case 5: {
                    // Tag 5 hands the stream to a DigitalEnvelope over the list resolve returns
                    // for key 1843855142, so the nested read works on that sub-list rather than on
                    // entries directly.
                    getDigitalEnvelope().readFrom(iDispatcher);
                    int i13 = dispatchState;
                    i11 = (i13 | 2) << 1;
                    i12 = i13 ^ 2;
                    i8 = ModArith.modDiff(i11, i12, 1, 128);
                    dispatchStep = i8;
                    break;
                }
                case 6: {
                    // Tag 6 builds a PinHolder bound to entries and key -2058386521 with the same
                    // ActivationMethod mode writeTo uses, then has it read from the dispatcher.
                    PinHolder iActivationMethodPinHolder = new PinHolder<>(entries, -2058386521,
                            new ActivationMethod(EntryList.DEFAULT_MODE));
                    System.identityHashCode(this);
                    System.identityHashCode(this);
                    iActivationMethodPinHolder.readFrom(iDispatcher);
                    int i13 = dispatchStep;
                    int i14 = i13 & 0x77;
                    int i15 = i13 | 0x77;
                    i9 = i14 ^ i15;
                    i10 = (i15 & i14) << 1;
                    dispatchState = (i9 + i10) % 128;
                    break;
                }
                case 7: {
                    // Tag 7 resolves key -842096717 into a sub-list and reads a CardInfoMetaData
                    // over it, mirroring the write side.
                    EntryList iEntryList = entries.resolve(-842096717);
                    CardInfoMetaData iCardInfoMetaData = new CardInfoMetaData(iEntryList);
                    int i13 = dispatchStep;
                    int i14 = i13 | 0x1f;
                    int i15 = i14 << 1;
                    int i16 = -(~(i13 & 0x1f) & i14);
                    int i17 = (i15 ^ i16) + ((i16 & i15) << 1);
                    dispatchState = i17 % 128;
                    if (i17 % 2 != 0) {
                        int i18 = 9 / 0;
                    }
                    iCardInfoMetaData.readFrom(iDispatcher);
                    int i18 = dispatchState;
                    int i19 = i18 & ~0x47 | ~i18 & 0x47;
                    int i20 = -(-((i18 & 0x47) << 1));
                    dispatchStep = ((i19 ^ i20) + ((i20 & i19) << 1)) % 128;
                    break;
                }
                case 8: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    // Tag 8 passes PinCodec.DEFAULT_FORMAT along with the dispatcher and uses its
                    // own read opcode before storing under key 80999923.
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher,
                            PinCodec.DEFAULT_FORMAT},
                            -1199257055, 1199257074, (int) System.currentTimeMillis());
                    args[1] = 80999923;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 80999923);
                    int i13 = dispatchStep;
                    int i14 = i13 ^ 0x79;
                    int i15 = (i13 & 0x79) << 1;
                    i9 = i14 & i15;
                    i10 = i15 | i14;
                    dispatchState = (i9 + i10) % 128;
                    break;
                }
                case 9: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = 1213644979;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, 1213644979);
                    int i13 = dispatchState;
                    i8 = ModArith.modMix(i13 & 0x18, i13 | 0x18, 1, 128);
                    dispatchStep = i8;
                    break;
                }
                case 10: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -322744194;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -322744194);
                    int i13 = dispatchState;
                    dispatchStep = ((i13 ^ 0x25) + ((i13 & 0x25) << 1)) % 128;
                    break;
                }
                case 11: {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    TaggedBuffer iTaggedBuffer = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{iDispatcher,
                            7}, -1789894780, 1789894787, 7);
                    args[1] = -455520439;
                    args[2] = iTaggedBuffer;
                    TaggedBuffer iTaggedBuffer1 = (TaggedBuffer) EntryList.invoke(args, 2116549048, -2116549025, -455520439);
                    int i13 = dispatchStep;
                    i6 = i13 & 0x4d;
                    i7 = i13 | 0x4d;
                    dispatchState = ModArith.modDiff(i6, ~i7, 1, 128);
                    break;
                }
                default:
                    break;
            }
            // ((i & 1) << 1) + (i ^ 1) is i + 1; for i = 1 it is 2 + 0 = 2, for i = 2 it is 0 + 3
            // = 3.
            iIterator = ((iIterator & 1) << 1) + (iIterator ^ 1);
            int i13 = dispatchState;
            dispatchStep = ModArith.modSum(i13 & 0x3e, i13 | 0x3e, -1, 128);
        }
    }

    /**
     * Two instances are equal when they are the same object, or when the other is exactly
     * TokenProvisionRs and the backing lists compare equal through EntryList.equals; null and
     * other classes give false.
     */
    @Override
    public final boolean equals(Object iObject) {
        int i = dispatchState + 86;
        // ~i + (i << 1) is i - 1, so dispatchStep becomes (dispatchState + 85) % 128.
        int i1 = (~i + (i << 1)) % 128;
        dispatchStep = i1;
        if (this == iObject) {
            int i2 = (i1 | 0x35) << 1;
            int i3 = -(~i1 & 0x35 | i1 & ~0x35);
            int i4 = ((i2 ^ i3) + ((i2 & i3) << 1)) % 128;
            dispatchState = i4;
            int i5 = i4 & 0x67;
            int i6 = ~i5 & (i4 | 0x67);
            int i7 = i5 << 1;
            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
            dispatchStep = i8 % 128;
            if (i8 % 2 == 0) {
                int i9 = 41 / 0;
            }
            return true;
        }
        if (iObject != null) {
            i1 += 17;
            dispatchState = i1 % 128;
            Class otherClass = iObject.getClass();
            if (TokenProvisionRs.class == otherClass) {
                EntryList other = ((TokenProvisionRs) iObject).delegate;
                boolean iEquals = delegate.equals(other);
                int i2 = dispatchState;
                int i3 = i2 ^ 0x73;
                int i4 = -(-((i2 & 0x73) << 1));
                dispatchStep = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
                return iEquals;
            }
        }
        int i2 = dispatchState;
        int i3 = (i2 ^ 0x29) + ((i2 & 0x29) << 1);
        dispatchStep = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Uses only the backing list's hash code, so equals and hashCode both depend on the list
     * alone; changing the list through getDelegate or the public field changes the hash, which
     * matters for instances kept in hash-based collections.
     */
    @Override
    public final int hashCode() {
        int i = dispatchState;
        // The AND/NOT terms form i ^ 0x41, and adding twice i & 0x41 gives i + 65.
        int i1 = (i & ~0x41 | ~i & 0x41) + ((i & 0x41) << 1);
        dispatchStep = i1 % 128;
        int i2 = i1 % 2;
        EntryList entries = delegate;
        if (i2 == 0) {
            entries.hashCode();
            throw null;
        }
        int iHashCode = entries.hashCode();
        int i3 = dispatchStep;
        int i4 = i3 & 0x4f;
        int i5 = i4 - ~-(-(i3 ^ 0x4f | i4)) - 1;
        dispatchState = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        return iHashCode;
    }

    /**
     * Returns the backing list's own toString text with nothing added; the list is held in a
     * TaggedBuffer variable, which compiles because EntryList is a TaggedBuffer.
     */
    @Override
    public final String toString() {
        int i = dispatchStep + 118;
        // ~i + (i << 1) is i - 1, so dispatchState becomes (dispatchStep + 117) % 128.
        int i1 = ~i + (i << 1);
        dispatchState = i1 % 128;
        int i2 = i1 % 2;
        TaggedBuffer buffer = delegate;
        if (i2 != 0) {
            buffer.toString();
            throw null;
        }
        String iString = buffer.toString();
        int i3 = dispatchState;
        // Gives i3 + 45 by the same twice-the-OR-minus-the-XOR identity.
        int i4 = ((i3 | 0x2d) << 1) - (i3 ^ 0x2d);
        dispatchStep = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return iString;
    }
}
