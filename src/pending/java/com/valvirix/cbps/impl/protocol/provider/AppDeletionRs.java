/*
 * Holds an EntryList of tagged entries and moves it to and from a Dispatcher stream as numbered
 * fields. writeTo walks the entries by index and writes each recognised tag under field 1, 2 or 3.
 * mergeFrom reads those field numbers back and re-adds values under the matching tags, sending
 * field 3 through an Evaluator built by createCursor. deserialize and unwrap convert between this
 * wrapper and the bare EntryList, and equals, hashCode and toString all defer to that list. Every
 * method except the constructors also rewrites the two class-wide static counters, whose parity
 * picks the guard branches.
 */
package com.valvirix.cbps.impl.protocol.provider;

import com.e.c.crypto.Resource;

import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ElementList;
import com.e.a.a.dispatch.Evaluator;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.OpcodeDispatcher;

import java.util.Objects;

public final class AppDeletionRs implements ClosableSource, ZoneAdjustable<AppDeletionRs, EntryList> {
    // Control-flow state shared by all methods; only its parity decides the guard branches
    public static int branchState;
    /**
     * Starts at 1 while branchState starts at 0. Each update reduces with % 128, and Java's
     * remainder keeps the dividend's sign, so both stay within -127..127. Being static, the pair
     * is shared by every instance and thread.
     */
    public static int branchSeed = 1;
    /**
     * Final and never reassigned, so every method below reads and writes this one list.
     */
    public final EntryList delegate;

    public AppDeletionRs() {
        // A fresh empty list, so writeTo on a new instance takes the count == 0 path.
        this.delegate = new EntryList();
    }

    public AppDeletionRs(EntryList delegate) {
        // A null argument fails here with NullPointerException, so delegate is never null. equals,
        // hashCode and toString call it without a check. The reference is stored as given, so the
        // caller and this wrapper work on the same list.
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    public final Evaluator createCursor() {
        // The tag passed here is the same constant writeTo checks for element-list entries.
        // mergeFrom uses this cursor for field 3, so data read through it lands under that tag in
        // delegate.
        Evaluator cursor = new Evaluator(delegate, 1489858883);
        int i = branchSeed;
        int i1 = ((i | 0x50) << 1) - (i ^ 0x50);
        // Only the counters change; the returned cursor does not depend on them.
        branchState = (~i1 + (i1 << 1)) % 128;
        return cursor;
    }

    public final EntryList getDelegate() {
        int i = branchSeed;
        int i1 = i ^ 0x5f;
        // Returns the field itself; the nested assignment updates both counters in one expression.
        branchSeed = (-2 - ~((branchState = (((i & 0x5f | i1) << 1) - i1) % 128) + 6)) % 128;
        return delegate;
    }

    @Override
    public final ZoneAdjustable deserialize(TaggedBuffer newInstance) {
        int i = branchSeed;
        branchState = Resource.combine(i & ~0x5b | ~i & 0x5b, ~((i & 0x5b) << 1), 1, 128);
        // Throws ClassCastException unless the buffer is an EntryList. The new wrapper shares that
        // list.
        EntryList delegate = (EntryList) newInstance;
        AppDeletionRs appDeletionRs = new AppDeletionRs(delegate);
        int i1 = branchState;
        int i2 = (i1 & 0x2f) + (i1 | 0x2f);
        branchSeed = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return appDeletionRs;
    }

    @Override
    public final TaggedBuffer unwrap() {
        int i = branchState;
        int i1 = i & 0x41;
        int i2 = ((i ^ 0x41 | i1) << 1) - ~-((i | 0x41) & ~i1) - 1;
        branchSeed = i2 % 128;
        int i3 = i2 % 2;
        // Hands back delegate itself typed as a TaggedBuffer, so deserialize(unwrap()) wraps the
        // very same list.
        EntryList entries = getDelegate();
        if (i3 == 0) {
            int i4 = 77 / 0;
        }
        return entries;
    }

    @Override
    public final void writeTo(Dispatcher out) {
        int i = branchState;
        int i1 = i | 0x37;
        int i2 = i1 << 1;
        int i3 = -(~(i & 0x37) & i1);
        int i4 = (i2 & i3) + (i3 | i2);
        branchSeed = i4 % 128;
        int i5 = i4 % 2;
        EntryList entries = delegate;
        if (i5 == 0) {
            ((Integer) EntryList.invoke(new Object[]{entries},
                    206574900, -206574866, System.identityHashCode(entries))).getClass();
            throw null;
        }
        // The Integer returned for the entries is the exclusive upper bound for the index walk
        // below.
        int count = ((Integer) EntryList.invoke(new Object[]{entries},
                206574900, -206574866, System.identityHashCode(entries))).intValue();
        int index = 0;
        // An empty list writes a single call carrying 0 and returns early. It skips the opening
        // and closing calls made around the loop.
        if (count == 0) {
            Dispatcher.dispatch(new Object[]{out, 0}, 2027605755, -2027605748, 0);
            int i7 = branchState;
            int i8 = i7 & 5;
            int i9 = i7 ^ 5 | i8;
            branchSeed = ((i8 & i9) + (i9 | i8)) % 128;
            return;
        }
        // Opening call on out for a non-empty list, paired with the closing call after the loop.
        Dispatcher.dispatch(new Object[]{out}, 1208310311, -1208310305, System.identityHashCode(out));
        int i7 = branchSeed;
        int i8 = i7 & 0x39;
        branchState = Resource.combine((i7 ^ 0x39 | i8) << 1, ~-((i7 | 0x39) & ~i8), 1, 128);
        while (index < count) {
            branchSeed = (-2 - ~(branchState + 22)) % 128;
            // Fetches the token at the current position; its tag selects which field, if any, is
            // written.
            SecureToken token = (SecureToken) EntryList.invoke(new Object[]{entries, index},
                    -476052109, 476052115, index);
            int i9 = token.getTag();
            int i10;
            int i11;
            int i12;
            // Three tags are recognised. A token with any other tag writes nothing, and the loop
            // just advances the index.
            if (i9 != -1004478178) {
                if (i9 != 1489858883) {
                    if (i9 == 1752981687) {
                        // Field number 1 goes out before the token's payload. mergeFrom maps field
                        // 1 back to this same tag.
                        Dispatcher.dispatch(new Object[]{out, 1L}, -1172939656, 1172939670, System.identityHashCode(out));
                        Object[] args = new Object[2];
                        Object[] tokenArgs = {token};
                        System.identityHashCode(token);
                        args[0] = SecureToken.extract(tokenArgs);
                        args[1] = out;
                        OpcodeDispatcher.execute(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                        int i13 = branchSeed;
                        int i14 = i13 & 0x19;
                        int i15 = (i13 | 0x19) & ~i14;
                        int i16 = -(-(i14 << 1));
                        branchState = (((i15 | i16) << 1) - (i15 ^ i16)) % 128;
                    }
                } else {
                    Object[] args = new Object[1];
                    Object[] tokenArgs = {token};
                    System.identityHashCode(token);
                    // The token's extracted payload is resolved into an ElementList before
                    // anything is written for it.
                    ElementList elements = (ElementList) TaggedBuffer.resolve(args,
                            -1741918908, 1741918916,
                            System.identityHashCode(args[0] = SecureToken.extract(tokenArgs)));
                    // A null result skips the entry completely, so no field number 3 is written
                    // for it.
                    if (elements != null) {
                        // Field 3 is written through an Evaluator over the elements. mergeFrom
                        // reads it back with createCursor.
                        Dispatcher.dispatch(new Object[]{out, 3L}, -1172939656, 1172939670, System.identityHashCode(out));
                        Object[] writeArgs = new Object[2];
                        Evaluator evaluator = (Evaluator) (writeArgs[0] = new Evaluator(elements));
                        writeArgs[1] = out;
                        Evaluator.apply(writeArgs, 332576966, -332576961, System.identityHashCode(evaluator));
                        int i13 = branchState;
                        i10 = (i13 ^ 0x3f | i13 & 0x3f) << 1;
                        i11 = ~i13 & 0x3f | i13 & ~0x3f;
                        i12 = -i11;
                        branchSeed = (((i10 | i12) << 1) - (i12 ^ i10)) % 128;
                    }
                }
            } else {
                // Field number 2 precedes the payload, and mergeFrom maps field 2 back to this
                // tag.
                Dispatcher.dispatch(new Object[]{out, 2L}, -1172939656, 1172939670, System.identityHashCode(out));
                Object[] args = new Object[2];
                Object[] tokenArgs = {token};
                System.identityHashCode(token);
                args[0] = SecureToken.extract(tokenArgs);
                args[1] = out;
                OpcodeDispatcher.execute(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
                int i13 = branchState;
                int i14 = i13 & 0x17;
                i10 = (i13 ^ 0x17 | i14) << 1;
                i11 = (i13 | 0x17) & ~i14;
                i12 = -i11;
                branchSeed = (((i10 | i12) << 1) - (i12 ^ i10)) % 128;
            }
            // Advances index by exactly one. i14 equals index + 106, and i15 + i16 equals i14 -
            // 105. Trace for index 0: i14 = 106, i15 = 106 & ~0x68 = 2, i16 = 106 | ~0x68 = -1.
            // Then ((2 | -1) << 1) - (2 ^ -1) = 2 + (-1) = 1.
            int i13 = index & 0x6a;
            int i14 = i13 + (index ^ 0x6a | i13);
            int i15 = i14 & ~0x68;
            int i16 = -(-(i14 | 0xffffff97));
            index = ((i15 | i16) << 1) - (i15 ^ i16);
            int i17 = branchState;
            int i18 = (i17 & 0x22) + (i17 | 0x22);
            branchSeed = (~i18 + (i18 << 1)) % 128;
        }
        // Closing call that balances the opening one before the loop.
        Dispatcher.dispatch(new Object[]{out}, -1564088360, 1564088362, System.identityHashCode(out));
        int i9 = branchSeed + 67;
        branchState = i9 % 128;
        if (i9 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void mergeFrom(Dispatcher in) {
        int i = branchSeed;
        int i1 = i & 0x13;
        int i2 = -(-(i ^ 0x13 | i1));
        branchState = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        // The field count is read first. A negative value means the stream gives no fixed count.
        int count = ((Integer) Dispatcher.dispatch(new Object[]{in},
                815120687, -815120665, System.identityHashCode(in))).intValue();
        int i3 = branchState;
        branchSeed = ((i3 & 0x6d) + (i3 | 0x6d)) % 128;
        int index = 0;
        while (true) {
            // With a non-negative count the loop ends after count fields. Otherwise it ends when
            // the Boolean dispatch on in returns true, which is checked before each field is read.
            if (count >= 0) {
                int i5 = branchState;
                int i6 = -2 - ~(((i5 | 0x7a) << 1) - (i5 ^ 0x7a));
                branchSeed = i6 % 128;
                if (i6 % 2 == 0) {
                    throw null;
                }
                if (index >= count) {
                    break;
                }
                branchSeed = (((i5 | 0x7b) << 1) - (i5 ^ 0x7b)) % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{in},
                    -1014706746, 1014706759, System.identityHashCode(in))) {
                break;
            }
            // The field number arrives as a Long and is narrowed to int before it is compared with
            // 1, 2 and 3.
            int tag = (int) ((Long) Dispatcher.dispatch(new Object[]{in},
                    1223668793, -1223668793, System.identityHashCode(in))).longValue();
            EntryList entries = delegate;
            int i6;
            // Any field number other than 1, 2 or 3 reads nothing beyond the number itself and
            // adds no entry.
            if (tag != 1) {
                if (tag == 2) {
                    Object[] args = new Object[3];
                    args[0] = entries;
                    // The value is read from in and stored in delegate under the same tag that
                    // writeTo emits as field 2.
                    TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{in},
                            -241019805, 241019823, (int) System.currentTimeMillis());
                    args[1] = -1004478178;
                    args[2] = value;
                    TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                            2116549048, -2116549025, -1004478178);
                    int i7 = branchState;
                    branchSeed = (((i7 | 0x7d) << 1) - (i7 ^ 0x7d)) % 128;
                } else if (tag == 3) {
                    Object[] args = new Object[2];
                    // Field 3 goes through a new cursor bound to delegate with the element-list
                    // tag, and Evaluator.apply reads from in into it.
                    Evaluator cursor = (Evaluator) (args[0] = createCursor());
                    args[1] = in;
                    Evaluator.apply(args, 1374958610, -1374958610, System.identityHashCode(cursor));
                    int i7 = branchSeed;
                    int i8 = i7 & 0x4f;
                    int i9 = i7 | 0x4f;
                    i6 = (i8 & i9) + (i9 | i8);
                    branchState = i6 % 128;
                }
            } else {
                Object[] args = new Object[3];
                args[0] = entries;
                // Field 1 is stored under the tag that writeTo emits as field 1, so a write
                // followed by a merge keeps each entry's tag.
                TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{in},
                        -241019805, 241019823, (int) System.currentTimeMillis());
                args[1] = 1752981687;
                args[2] = value;
                TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
                        2116549048, -2116549025, 1752981687);
                int i7 = branchSeed;
                int i8 = i7 | 0x2b;
                i6 = (i8 << 1) - (~(i7 & 0x2b) & i8);
                branchState = i6 % 128;
            }
            // Equals index + 1. For index 1: ((1 & 1) << 1) + (1 ^ 1) = 2 + 0 = 2. For index 2: 0
            // + 3 = 3.
            index = ((index & 1) << 1) + (index ^ 1);
            int i7 = branchSeed;
            int i8 = i7 & 0x77;
            int i9 = i7 ^ 0x77 | i8;
            branchState = (((i8 | i9) << 1) - (i9 ^ i8)) % 128;
        }
        int i5 = branchState + 1;
        branchSeed = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        int i = branchState;
        int i1 = ((i | 0x6c) << 1) - (i ^ 0x6c);
        int i2 = ~i1 + (i1 << 1);
        int i3 = i2 % 128;
        branchSeed = i3;
        if (i2 % 2 == 0) {
            throw null;
        }
        // The same reference is equal without comparing lists.
        if (this == obj) {
            int i4 = (i ^ 0xd | i & 0xd) << 1;
            int i5 = -(~i & 0xd | i & ~0xd);
            int i6 = (((i4 | i5) << 1) - (i4 ^ i5)) % 128;
            branchSeed = i6;
            branchState = ((i6 ^ 7) + ((i6 & 7) << 1)) % 128;
            return true;
        }
        if (obj != null) {
            int i4 = i3 & 0x5d;
            int i5 = -(-(i3 ^ 0x5d | i4));
            branchState = (((i4 | i5) << 1) - (i4 ^ i5)) % 128;
            Class c = obj.getClass();
            // Requires the exact runtime class and then compares only the delegates, so two
            // wrappers around equal lists are equal.
            if (AppDeletionRs.class == c) {
                EntryList other = ((AppDeletionRs) obj).delegate;
                boolean equals = delegate.equals(other);
                int i6 = branchSeed;
                int i7 = i6 & 0x7b;
                branchState = Resource.combine(i7, ~-(-(i6 ^ 0x7b | i7)), 1, 128);
                return equals;
            }
        }
        int i4 = branchState;
        int i5 = i4 & 0x1b;
        int i6 = (i4 | 0x1b) & ~i5;
        int i7 = -(-(i5 << 1));
        int i8 = (i6 & i7) + (i6 | i7);
        branchSeed = i8 % 128;
        if (i8 % 2 == 0) {
            int i9 = 96 / 0;
        }
        // Reached for null or for an object of another class.
        return false;
    }

    @Override
    public final int hashCode() {
        int i = branchSeed;
        branchState = (((i | 0x6f) << 1) - (i ^ 0x6f)) % 128;
        // Derived from delegate alone, which matches equals and keeps equal wrappers hashing the
        // same.
        int hashCode = delegate.hashCode();
        int i1 = branchSeed;
        int i2 = ((i1 | 0x64) << 1) - (i1 ^ 0x64) - 1;
        branchState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        // The identity-hash arithmetic from here on feeds only the comparison guarding the
        // division below. The returned text never depends on it.
        int identityHashCode = System.identityHashCode(this);
        int i = ~identityHashCode;
        int i1 = 0x5ee6fee9 & i;
        int i2 = (i | 0x5ee6fee9) & ~i1;
        int i3 = -(-((i2 & i1 | i2 ^ i1) * -369));
        int i4 = 0xebeaac4 & i3;
        int i5 = i3 ^ 0xebeaac4 | i4;
        int i6 = ~identityHashCode;
        int i7 = 0xf1df6376 ^ i6 | 0xf1df6376 & i6;
        int i8 = (i7 | ~i7) & ~i7;
        int i9 = ~i8 & 0x52c6fee9 | 0xad390116 & i8;
        int i10 = i8 & 0x52c6fee9;
        int i11 = (i4 & i5) + (i5 | i4) - ~((i10 & i9 | i9 ^ i10) * -369) - 1;
        int i12 = ~(identityHashCode & 0xe209c89 | 0xe209c89 ^ identityHashCode);
        int i13 = 0x50c66260 & i12;
        int i14 = (i12 | 0x50c66260) & ~i13;
        int i15 = i14 & i13 | i14 ^ i13;
        int i16 = 0xf1df6376 ^ i6;
        int i17 = i6 & 0xf1df6376;
        int i18 = i17 & i16 | i16 ^ i17;
        int i19 = i18 & 0x52c6fee9;
        int i20 = (i18 | 0x52c6fee9) & ~i19;
        int i21 = ~(i20 & i19 | i20 ^ i19);
        int i22 = (i15 & i21 | i15 ^ i21) * 369;
        int i23 = ((i11 ^ i22 | i11 & i22) << 1) - ~-(i22 & ~i11 | ~i22 & i11) - 1;
        int identityHashCode1 = System.identityHashCode(this);
        int i24 = ~identityHashCode1;
        int i25 = 0x71145298 & i24;
        int i26 = i25 | ~i25 & (0x71145298 | i24);
        int i27 = ((i26 | ~i26) & ~i26) * 979;
        int i28 = ~0x20885 & i27;
        int i29 = i28 + (i27 ^ 0xfffdf77a | i28);
        int i30 = -(-((0x39bb2106 ^ identityHashCode1 | 0x39bb2106 & identityHashCode1) * -979));
        int i31 = (~i30 & i29 | ~i29 & i30) - ~-(-((i30 & i29) << 1)) - 1;
        int i32 = 0x71145298 & identityHashCode1;
        int i33 = (0x71145298 | identityHashCode1) & ~i32;
        int i34 = i33 & i32 | i33 ^ i32;
        int i35 = (i34 | ~i34) & ~i34;
        int i36 = (identityHashCode1 | ~identityHashCode1) & i24;
        int i37 = i36 ^ 0x39bb2106;
        int i38 = i36 & 0x39bb2106;
        int i39 = i38 & i37 | i37 ^ i38;
        int i40 = (i39 | ~i39) & ~i39;
        int i41 = -(-((i40 & i35 | i35 ^ i40) * 979));
        int i42 = i31 & i41;
        // The result is exactly the delegate's own string form.
        String s = delegate.toString();
        if (i23 <= i42 + (i41 ^ i31 | i42)) {
            int i43 = 45 / 0;
        }
        int i43 = branchState;
        branchSeed = (((i43 | 0x1f) << 1) - (i43 ^ 0x1f)) % 128;
        return s;
    }
}
