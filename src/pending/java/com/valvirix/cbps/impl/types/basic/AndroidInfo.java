/*
 * Holds one EntryList payload and streams it to and from a Dispatcher as numbered tag/value pairs.
 * On write, each entry's key hash is mapped to a tag from 1 to 8, and the tag is written before
 * the entry's value. On read, a count is read first, then each tag is mapped back to the same key
 * hash and the read value is stored in the list. equals, hashCode and toString all use the
 * payload. Every method also advances the static ints counter and step, which all instances share.
 * Several methods throw or return depending on the parity of a freshly mixed value, so each call's
 * outcome depends on the calls made before it on any instance.
 */
package com.valvirix.cbps.impl.types.basic;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import util.StateMixer;

import java.util.Objects;

/**
 * Exposes the payload through getPayload and getBuffer, and wrap builds a new instance over
 * another list; ZoneAdjustable is parameterised with this class and EntryList.
 */
public final class AndroidInfo implements
        ClosableSource, ZoneAdjustable<AndroidInfo, EntryList> {
    // Rolling state values, advanced on every call.
    public static int counter;

    /**
     * Starts at 1 while counter starts at 0. getBuffer, toString and part of wrap read step first,
     * so on a fresh class toString computes 1+37=38, which is even, and returns normally.
     */
    public static int step = 1;

    /**
     * A final reference: getPayload and getBuffer return this same list, and readFromParcel fills
     * it in place, so changes made through any of them show up in this instance's equals and
     * hashCode.
     */
    public final EntryList payload;

    public AndroidInfo() {
        // A default instance starts with an empty list; writing it produces only the single zero
        // count.
        payload = new EntryList();
    }

    public AndroidInfo(final EntryList input) {
        // A null list fails here with NullPointerException before the field is assigned; a
        // non-null list is kept by reference.
        Objects.requireNonNull(input);
        payload = input;
    }

    public final EntryList getPayload() {
        int i = counter;
        int i1 = i ^ 125;
        int i2 = -(-((i & 125) << 1));
        int i3 = (i1 & i2) + (i2 | i1);
        int i4 = i3 % 128;
        step = i4;
        // If the sum is even, throw null raises NullPointerException and the payload is not
        // returned; with counter 0 the sum 125 is odd, so the method continues.
        if (i3 % 2 == 0) {
            throw null;
        }
        int i5 = i4 & 19;
        int i6 = -(-(i4 | 19));
        // Works out to (step+19)%128; step 125 gives 144%128=16. Java's % keeps the dividend's
        // sign, so both fields stay within -127..127.
        counter = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
        return payload;
    }

    @Override
    public final ZoneAdjustable wrap(final TaggedBuffer input) {
        int i = counter;
        // (i&~1|~i&1) is i^1, and adding (i&1)<<1 restores the carry, so step becomes
        // (counter+1)%128.
        step = ((i & ~1 | ~i & 1) + ((i & 1) << 1)) % 128;
        // Any TaggedBuffer that is not an EntryList fails this cast with ClassCastException; the
        // new instance wraps the same list object.
        EntryList list = (EntryList) input;
        AndroidInfo info = new AndroidInfo(list);
        int i1 = step;
        // (a&b)+(a|b)-1 is step+25. For example, counter 0 gives step 1, then i2=26, which is
        // even, so there is no division. An odd i2 reaches 13/0, which throws ArithmeticException
        // before info is returned.
        int i2 = (i1 & 26) + (i1 | 26) - 1;
        int i3 = i2 % 128;
        counter = i3;
        if (i2 % 2 != 0) {
            int i4 = 13 / 0;
        }
        // With i3=26 from the example above, step becomes 61.
        i3 += 35;
        step = i3 % 128;
        return info;
    }

    @Override
    public final TaggedBuffer getBuffer() {
        // -2-~x equals x-1, so i is step+23. With step 1, i is 24, which is even, so the payload
        // is returned through getPayload.
        int i = -2 - ~(step + 24);
        counter = i % 128;
        EntryList list;
        // On an odd i, getPayload still runs and advances the shared state, and then 30/0 throws
        // ArithmeticException.
        if (i % 2 != 0) {
            list = getPayload();
            int i1 = 30 / 0;
        } else {
            list = getPayload();
        }
        return list;
    }

    @Override
    public final void writeToParcel(final Dispatcher input) {
        // With counter 0, i is 119, which is odd, so the even branch below, which queries the
        // count and then throws NullPointerException without writing, is skipped.
        int i = counter + 119;
        step = i % 128;
        int i1 = i % 2;
        EntryList list = payload;
        if (i1 == 0) {
            ((Integer) EntryList.dispatch(new Object[]{list}, 206574900, -206574866, System.identityHashCode(list))).getClass();
            throw null;
        }
        // The entry count returned by this EntryList.dispatch call bounds the index loop.
        final int elements = ((Integer) EntryList.dispatch(new Object[]{list}, 206574900, -206574866, System.identityHashCode(list))).intValue();
        int index = 0;
        // An empty list writes just a single 0 to input and returns. The two branches make the
        // same call and differ only in how the state parity was reached.
        if (elements == 0) {
            int i2 = step;
            int i3 = i2 & 47;
            int i4 = i3 - ~-(-(i2 ^ 47 | i3)) - 1;
            counter = i4 % 128;
            if (i4 % 2 != 0) {
                Dispatcher.dispatch(new Object[]{input, 0}, 2027605755, -2027605748, 0);
            } else {
                Dispatcher.dispatch(new Object[]{input, 0}, 2027605755, -2027605748, 0);
            }
            return;
        }
        // A non-empty list gets this call on input before any entry and the matching call at the
        // end of the method after the loop, so every tag/value pair sits between the two.
        Dispatcher.dispatch(new Object[]{input}, 1208310311, -1208310305, System.identityHashCode(input));
        int i4 = counter;
        int i5 = i4 & 103;
        int i6 = (i4 | 103) & ~i5;
        int i7 = -(-(i5 << 1));
        step = ((i6 ^ i7) + ((i6 & i7) << 1)) % 128;
        // index runs from 0 to elements-1; each entry is fetched as a SecureToken by its index.
        while (index < elements) {
            int i8 = counter;
            step = StateMixer.mixCarry((i8 | 69) << 1, ~-(~i8 & 69 | i8 & ~69), 1, 128);
            SecureToken secureToken = (SecureToken) EntryList.dispatch(new Object[]{list, index}, -476052109, 476052115, index);
            int i9;
            int i10;
            // Maps key hash to tag: -917062287→1, -35972143→2, -1431042238→3, 722829366→4,
            // 76462887→5, -1442119401→6, 269508131→7, 654282289→8. Entries with any other key hash
            // write nothing. readFromParcel uses the same pairs, so a change on one side needs the
            // same change on the other.
            switch (secureToken.getKeyHash()) {
                case -1442119401: {
                    // Tag 6 is written as a long before its value. It is the only case whose value
                    // goes through OpcodeDispatcher id 398408985, and that pairs with the distinct
                    // reader id used for tag 6 in readFromParcel.
                    Dispatcher.dispatch(new Object[]{input, 6L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    // The token's value comes from SecureToken.getValue on a one-element array and
                    // is passed with input as a two-element argument, value first.
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 398408985, -398408968, (int) System.currentTimeMillis());
                    int i11 = counter;
                    int i12 = i11 & 43;
                    int i13 = (i11 | 43) & ~i12;
                    int i14 = i12 << 1;
                    step = ((i13 ^ i14) + ((i13 & i14) << 1)) % 128;
                    break;
                }
                case -1431042238: {
                    Dispatcher.dispatch(new Object[]{input, 3L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = step;
                    counter = StateMixer.mixCarry(i11 ^ 51, ~-(-((i11 & 51) << 1)), 1, 128);
                    break;
                }
                case -917062287: {
                    Dispatcher.dispatch(new Object[]{input, 1L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = step;
                    counter = (((i11 | 77) << 1) - (i11 ^ 77)) % 128;
                    break;
                }
                case -35972143: {
                    Dispatcher.dispatch(new Object[]{input, 2L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = counter;
                    int i12 = i11 & 119;
                    int i13 = -(-(i11 ^ 119 | i12));
                    i9 = i12 & i13;
                    i10 = i13 | i12;
                    step = (i9 + i10) % 128;
                    break;
                }
                case 76462887: {
                    Dispatcher.dispatch(new Object[]{input, 5L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = counter;
                    int i12 = i11 & 75;
                    int i13 = -(-(i11 | 75));
                    i9 = i12 ^ i13;
                    i10 = (i13 & i12) << 1;
                    step = (i9 + i10) % 128;
                    break;
                }
                case 269508131: {
                    Dispatcher.dispatch(new Object[]{input, 7L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = step;
                    int i12 = i11 & 89;
                    int i13 = (i11 | 89) & ~i12;
                    int i14 = -(-(i12 << 1));
                    counter = ((i13 ^ i14) + ((i13 & i14) << 1)) % 128;
                    break;
                }
                case 654282289: {
                    Dispatcher.dispatch(new Object[]{input, 8L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = step;
                    counter = ((i11 & 27) + (i11 | 27)) % 128;
                    break;
                }
                case 722829366: {
                    Dispatcher.dispatch(new Object[]{input, 4L}, -1172939656, 1172939670, System.identityHashCode(input));
                    Object[] objArr = new Object[2];
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = secureToken;
                    System.identityHashCode(secureToken);
                    objArr[0] = SecureToken.getValue(objArr2);
                    objArr[1] = input;
                    OpcodeDispatcher.dispatch(objArr, 1204756384, -1204756363, (int) System.currentTimeMillis());
                    int i11 = step;
                    int i12 = i11 & 15;
                    int i13 = -(-(i11 ^ 15 | i12));
                    counter = ((i12 & i13) + (i13 | i12)) % 128;
                    break;
                }
                default:
                    break;
            }
            index += 72;
            int i11 = ~index + (index << 1);
            index = (i11 & 69 | ~i11 & ~69) - ~-(-((i11 & ~69) << 1)) - 1;
            int i12 = counter;
            step = StateMixer.mixSum(i12 & 60, i12 | 60, 1, 128);
        }
        Dispatcher.dispatch(new Object[]{input}, -1564088360, 1564088362, System.identityHashCode(input));
        // step ends as (counter+23)%128.
        step = (counter + 23) % 128;
    }

    @Override
    public final void readFromParcel(final Dispatcher input) {
        int i = counter;
        int i1 = i & 25;
        int i2 = (i | 25) & ~i1;
        int i3 = i1 << 1;
        int i4 = (i2 & i3) + (i2 | i3);
        step = i4 % 128;
        final int size;
        int index;
        if (i4 % 2 == 0) {
            // The size is the first value read from input; both branches make the same read.
            size = ((Integer) Dispatcher.dispatch(new Object[]{input}, 815120687, -815120665, System.identityHashCode(input))).intValue();
            index = 1;
        } else {
            size = ((Integer) Dispatcher.dispatch(new Object[]{input}, 815120687, -815120665, System.identityHashCode(input))).intValue();
            index = 0;
        }
        while (true) {
            // A non-negative size stops the loop once index reaches size. A negative size instead
            // keeps reading pairs until the boolean query on input returns true.
            if (size >= 0) {
                int i5 = step;
                counter = StateMixer.mixSum(i5 ^ 74, (i5 & 74) << 1, 1, 128);
                if (index >= size) {
                    break;
                }
                // On the path that continues, counter is overwritten with (step+49)%128; the
                // mixSum result survives only when the loop exits.
                i5 += 49;
                counter = i5 % 128;
            } else if ((Boolean) Dispatcher.dispatch(new Object[]{input}, -1014706746, 1014706759, System.identityHashCode(input))) {
                break;
            }
            // The tag is read as a long and narrowed to int. A tag outside 1..8 falls to default,
            // where no value is read for it and only index advances.
            final int property = (int) ((Long) Dispatcher.dispatch(new Object[]{input}, 1223668793, -1223668793, System.identityHashCode(input))).longValue();
            EntryList list = payload;
            int i7;
            int i8;
            int i9;
            int i10;
            int i11;
            switch (property) {
                case 1: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    // Each case reads a TaggedBuffer from input and stores it in the payload under
                    // the key hash paired with that tag; the key hash also goes as the dispatch's
                    // last argument.
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805, 241019823, (int) System.currentTimeMillis());
                    objArr[1] = -917062287;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, -917062287);
                    int i12 = counter;
                    i8 = (i12 ^ 119 | i12 & 119) << 1;
                    i9 = i12 & ~119;
                    i10 = ~i12 & 119;
                    i11 = -(i10 | i9);
                    step = ((i8 ^ i11) + ((i11 & i8) << 1)) % 128;
                    break;
                }
                case 2: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805, 241019823, (int) System.currentTimeMillis());
                    objArr[1] = -35972143;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, -35972143);
                    int i12 = counter;
                    i8 = (i12 ^ 81 | i12 & 81) << 1;
                    i9 = i12 & ~81;
                    i10 = ~i12 & 81;
                    i11 = -(i10 | i9);
                    step = ((i8 ^ i11) + ((i11 & i8) << 1)) % 128;
                    break;
                }
                case 3: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805, 241019823, (int) System.currentTimeMillis());
                    objArr[1] = -1431042238;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, -1431042238);
                    int i12 = step;
                    int i13 = i12 & 61;
                    int i14 = (i12 | 61) & ~i13;
                    int i15 = -(-(i13 << 1));
                    counter = ((i14 & i15) + (i14 | i15)) % 128;
                    break;
                }
                case 4: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805, 241019823, (int) System.currentTimeMillis());
                    objArr[1] = 722829366;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, 722829366);
                    int i12 = counter;
                    step = StateMixer.mixSum(i12 ^ 44, (i12 & 44) << 1, 1, 128);
                    break;
                }
                case 5: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805, 241019823, (int) System.currentTimeMillis());
                    objArr[1] = 76462887;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, 76462887);
                    int i12 = counter;
                    step = (((i12 | 89) << 1) - (i12 ^ 89)) % 128;
                    break;
                }
                case 6: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    // Tag 6 reads its buffer with a different OpcodeDispatcher id from tags 1 to
                    // 5, 7 and 8, matching the distinct id its writer uses.
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, 1044636992, -1044636982, (int) System.currentTimeMillis());
                    objArr[1] = -1442119401;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, -1442119401);
                    int i12 = step;
                    i7 = (i12 & 77) + (i12 | 77);
                    counter = i7 % 128;
                    break;
                }
                case 7: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805, 241019823, (int) System.currentTimeMillis());
                    objArr[1] = 269508131;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, 269508131);
                    int i12 = step;
                    i7 = ((i12 ^ 67 | i12 & 67) << 1) - (~i12 & 67 | i12 & ~67);
                    counter = i7 % 128;
                    break;
                }
                case 8: {
                    Object[] objArr = new Object[3];
                    objArr[0] = list;
                    TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{input}, -241019805, 241019823, (int) System.currentTimeMillis());
                    objArr[1] = 654282289;
                    objArr[2] = buffer;
                    TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(objArr, 2116549048, -2116549025, 654282289);
                    int i12 = step;
                    int i13 = i12 ^ 51;
                    int i14 = -(-((i12 & 51) << 1));
                    counter = ((i13 ^ i14) + ((i14 & i13) << 1)) % 128;
                    break;
                }
                default:
                    break;
            }
            int i12 = index & 128;
            int i13 = i12 + (index ^ 128 | i12);
            index = (i13 & 126 | ~i13 & ~126) - ~((i13 & ~126) << 1) - 1;
            int i14 = counter;
            int i15 = i14 & 111;
            int i16 = i14 ^ 111 | i15;
            step = (((i15 | i16) << 1) - (i16 ^ i15)) % 128;
        }
        int i17 = step;
        // (a^b)+2(a&b) is a sum, so counter ends as (step+83)%128.
        counter = ((i17 ^ 83) + ((i17 & 83) << 1)) % 128;
    }

    @Override
    public final boolean equals(final Object obj) {
        int i = counter;
        // i3 is counter+125, and an even value throws NullPointerException before any comparison.
        // With counter 0 it is 125, so the method continues.
        int i1 = i & 125;
        int i2 = -(-(i | 125));
        int i3 = (i1 & i2) + (i1 | i2);
        int i4 = i3 % 128;
        step = i4;
        if (i3 % 2 == 0) {
            throw null;
        }
        if (this == obj) {
            // Same-object path: i4+116 and then ~x+2x gives i5=i4-1. With counter 0 that is
            // 125+116-1=240, which is even, so counter becomes 112 and true is returned; an odd i5
            // reaches 39/0 and throws ArithmeticException.
            i4 += 116;
            int i5 = ~i4 + (i4 << 1);
            counter = i5 % 128;
            if (i5 % 2 != 0) {
                int i6 = 39 / 0;
            }
            return true;
        }
        if (obj != null) {
            step = StateMixer.mixCarry(i ^ 109, ~-(-((i & 109) << 1)), 1, 128);
            // Requires the exact class, then compares the two payloads with EntryList.equals.
            if (AndroidInfo.class == obj.getClass()) {
                final EntryList input = ((AndroidInfo) obj).payload;
                final boolean output = payload.equals(input);
                step = (counter + 39) % 128;
                return output;
            }
        }
        // A null argument or another class reaches here: counter becomes (step+39)%128, and an odd
        // sum throws ArithmeticException instead of returning false.
        int i7 = step + 39;
        counter = i7 % 128;
        if (i7 % 2 != 0) {
            int i8 = 42 / 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = counter;
        int i1 = i ^ 95;
        int i2 = (i & 95) << 1;
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        step = i3 % 128;
        int i4 = i3 % 2;
        EntryList list = payload;
        if (i4 == 0) {
            list.hashCode();
            throw null;
        }
        // The result is the payload's own hash, which keeps it consistent with equals comparing
        // payloads.
        final int hashCode = list.hashCode();
        int i5 = step;
        // i6 is step+108 and ~i6+2*i6 is i6-1, so counter becomes (step+107)%128; step 95 gives
        // 202%128=74.
        int i6 = ((i5 | 108) << 1) - (i5 ^ 108);
        counter = (~i6 + (i6 << 1)) % 128;
        return hashCode;
    }

    @Override
    public final String toString() {
        int i = step;
        // -2-~x is x-1 and (i&38)+(i|38) is i+38, so i1 is step+37. An odd i1 throws
        // NullPointerException after calling toString; with step 1 the value is 38, so the
        // payload's string is returned.
        int i1 = (-2) - (~((i & 38) + (i | 38)));
        counter = i1 % 128;
        int i2 = i1 % 2;
        TaggedBuffer buffer = payload;
        if (i2 != 0) {
            buffer.toString();
            throw null;
        }
        return buffer.toString();
    }
}
