/*
 * Keeps an ordered, growable list of TaggedBuffer elements inside a TaggedBuffer whose tag byte is
 * 91. The list operations are reached through one static entry point, dispatch, which takes its
 * operands in an Object array and picks the operation from numeric keys. Equality and hashing look
 * only at the element list, so two instances with different slices but equal elements compare
 * equal. The static counters stride and tally are rewritten by equals, hashCode and dispatch and
 * are shared by every instance.
 */
package com.e.a.a.dispatch;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Objects;

public class ElementList extends TaggedBuffer {
    /**
     * Static counters shared by all instances; each method advances them with masked additions
     * reduced modulo 128, and no returned value is computed from them.
     */
    public static int stride = 1;
    public static int tally;

    /**
     * Holds TaggedBuffer elements; dispatch casts what it reads back to TaggedBuffer, so any other
     * object stored here fails with ClassCastException when it is removed, fetched or replaced.
     */
    public final ArrayList items;

    public ElementList() {
        super((byte) 91, ByteSlice.EMPTY);
        this.items = new ArrayList();
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show in
     * this instance.
     */
    public ElementList(ByteSlice e, ArrayList arrayList) {
        super((byte) 91, e);
        this.items = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        int i = stride;
        int i1 = i & 0x47;
        int i2 = -(-(i ^ 0x47 | i1));
        // The masked sum works out to stride + 0x47, so with stride at its start value of 1, tally
        // becomes (1 + 71) % 128 = 72.
        tally = ((i1 & i2) + (i1 | i2)) % 128;
        if (this == obj) {
            i += 3;
            int i3 = i % 128;
            tally = i3;
            stride = ((i3 & 0x25) + (i3 | 0x25)) % 128;
            return true;
        }
        compare:
        {
            // A null argument falls through to the false result; otherwise runtime classes must
            // match exactly, so a subclass instance never equals a plain ElementList.
            if (obj != null) {
                int i3 = (i & 0x72) + (i | 0x72) - 1;
                tally = i3 % 128;
                if (i3 % 2 != 0) {
                    Class c = getClass();
                    Class c1 = obj.getClass();
                    int i4 = 94 / 0;
                    if (c != c1) {
                        break compare;
                    }
                } else if (getClass() != obj.getClass()) {
                    break compare;
                }
                // ArrayList.equals compares size and then each element pairwise in order; tag and
                // slice play no part.
                boolean equals = items.equals(((ElementList) obj).items);
                int i4 = tally;
                stride = (((i4 | 0xb) << 1) - (i4 ^ 0xb)) % 128;
                return equals;
            }
        }
        int i3 = stride;
        int i4 = i3 & 0x3b;
        int i5 = (i3 ^ 0x3b | i4) << 1;
        int i6 = -((i3 | 0x3b) & ~i4);
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        tally = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = tally;
        stride = Holder.ZoneAdjustable.adjust((i ^ 0x4d | i & 0x4d) << 1, ~-(~i & 0x4d | i & ~0x4d), 1, 128);
        // Hashes only the element list, matching equals, so equal lists give equal hash codes.
        int hashCode = this.items.hashCode();
        int i1 = stride;
        tally = ((i1 & ~0x53 | ~i1 & 0x53) + ((i1 & 0x53) << 1)) % 128;
        return hashCode;
    }

    // Picks the list operation from the three key values and runs it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int i4 = ~i;
        int i5 = ~i3;
        int i6 = ~i2;
        int i7 = i4 | i6;
        Object obj = null;
        TaggedBuffer buffer;
        // The key expression reduces to i + i2 for every input, and i3 has no effect: for example,
        // the keys -690092357 and 690092363 passed by case 7 sum to 6 and reach the get case. Any
        // sum outside 1 to 7 takes the default set branch.
        switch ((~(i | i6 | i3) | (~(i2 | i4 | i3) | ~(i7 | i5))) * 867
                + ((~i7 | ~(i4 | i3) | ~(i6 | i3)) * -1734 + ((~(i4 | i5) | ~(i6 | i5)) * -867 + (i2 * 868 + i * 868)))) {
            // Key sum 1 empties the list and returns null.
            case 1: {
                ElementList list = (ElementList) objArr[0];
                int i8 = stride;
                int i9 = (i8 ^ 2) + ((i8 & 2) << 1) - 1;
                tally = i9 % 128;
                if (i9 % 2 != 0) {
                    list.items.clear();
                    throw null;
                }
                list.items.clear();
                return obj;
            }
            // Key sum 2 appends objArr[1] and returns null; requireNonNull rejects a null element
            // before the list is touched.
            case 2: {
                ElementList list = (ElementList) objArr[0];
                TaggedBuffer element = (TaggedBuffer) objArr[1];
                int i8 = stride;
                int i9 = i8 & 0x61;
                int i10 = -(-(i8 ^ 0x61 | i9));
                tally = ((i9 ^ i10) + ((i10 & i9) << 1)) % 128;
                AbstractCollection collection = list.items;
                Objects.requireNonNull(element);
                collection.add(element);
                int i11 = tally;
                int i12 = (i11 | 0x1d) << 1;
                int i13 = -(i11 ^ 0x1d);
                stride = ((i12 & i13) + (i13 | i12)) % 128;
                return obj;
            }
            // Key sum 3 removes the element at index objArr[1] and shifts later elements left; an
            // index outside 0 to size minus 1 makes ArrayList throw IndexOutOfBoundsException.
            case 3: {
                ElementList list = (ElementList) objArr[0];
                int intValue = ((Number) objArr[1]).intValue();
                int i8 = tally + 25;
                stride = i8 % 128;
                int i9 = i8 % 2;
                buffer = (TaggedBuffer) list.items.remove(intValue);
                if (i9 == 0) {
                    throw null;
                }
                int i10 = stride + 74;
                int i11 = ~i10 + (i10 << 1);
                tally = i11 % 128;
                if (i11 % 2 != 0) {
                    throw null;
                }
                break;
            }
            // Key sum 4 inserts objArr[2] at index objArr[1]; an index equal to size appends, and
            // null elements are rejected first.
            case 4: {
                ElementList list = (ElementList) objArr[0];
                int intValue = ((Number) objArr[1]).intValue();
                TaggedBuffer element = (TaggedBuffer) objArr[2];
                int i8 = stride;
                int i9 = i8 & 5;
                int i10 = (i8 ^ 5 | i9) << 1;
                int i11 = -((i8 | 5) & ~i9);
                tally = (((i10 | i11) << 1) - (i11 ^ i10)) % 128;
                AbstractList target = list.items;
                Objects.requireNonNull(element);
                target.add(intValue, element);
                int i12 = tally;
                int i13 = (i12 & 0x3c) + (i12 | 0x3c) - 1;
                stride = i13 % 128;
                if (i13 % 2 == 0) {
                    throw null;
                }
                return obj;
            }
            // Key sum 5 returns the element count boxed as an Integer.
            case 5: {
                ElementList list = (ElementList) objArr[0];
                int i8 = tally;
                int i9 = i8 & 0x39;
                int i10 = i9 + (i8 ^ 0x39 | i9);
                stride = i10 % 128;
                int size;
                if (i10 % 2 == 0) {
                    size = list.items.size();
                    int i11 = 83 / 0;
                } else {
                    size = list.items.size();
                }
                int i11 = stride;
                int i12 = i11 & 0x57;
                int i13 = ((i11 ^ 0x57 | i12) << 1) - ~-((i11 | 0x57) & ~i12) - 1;
                tally = i13 % 128;
                if (i13 % 2 != 0) {
                    throw null;
                }
                return size;
            }
            // Key sum 6 fetches the element at index objArr[1] without removing it.
            case 6: {
                ElementList list = (ElementList) objArr[0];
                int intValue = ((Number) objArr[1]).intValue();
                int i8 = stride;
                int i9 = i8 & 0x19;
                int i10 = i9 - ~(i8 ^ 0x19 | i9) - 1;
                tally = i10 % 128;
                int i11 = i10 % 2;
                buffer = (TaggedBuffer) list.items.get(intValue);
                if (i11 != 0) {
                    throw null;
                }
                int i12 = tally;
                int i13 = (i12 & 0x55) + (i12 | 0x55);
                stride = i13 % 128;
                if (i13 % 2 == 0) {
                    throw null;
                }
                break;
            }
            // Key sum 7 fetches the element through the sum-6 case and returns it as an EntryList
            // only when its tag is 123; any other tag yields null.
            case 7: {
                Object[] objArr2 = new Object[2];
                objArr2[0] = (ElementList) objArr[0];
                int intValue = ((Number) objArr[1]).intValue();
                stride = (-2 - ~(tally + 120)) % 128;
                objArr2[1] = intValue;
                TaggedBuffer element = (TaggedBuffer) dispatch(objArr2, -690092357, 690092363, intValue);
                if (element.tag != 123) {
                    int i8 = -2 - ~(stride + 120);
                    int i9 = i8 % 128;
                    tally = i9;
                    if (i8 % 2 != 0) {
                        throw null;
                    }
                    int i10 = ((i9 | 0x2e) << 1) - (i9 ^ 0x2e);
                    int i11 = ~i10 + (i10 << 1);
                    stride = i11 % 128;
                    if (i11 % 2 == 0) {
                        int i12 = 56 / 0;
                    }
                    return obj;
                }
                obj = (EntryList) element;
                int i8 = stride;
                tally = ((i8 & 0x2d) + (i8 | 0x2d)) % 128;
                return obj;
            }
            // Any other key sum replaces the element at index objArr[1] with objArr[2] and returns
            // the element it replaced.
            default: {
                ElementList list = (ElementList) objArr[0];
                int intValue = ((Number) objArr[1]).intValue();
                TaggedBuffer element = (TaggedBuffer) objArr[2];
                int i8 = tally;
                stride = (-2 - ~((i8 ^ 0x18) + ((i8 & 0x18) << 1))) % 128;
                // getClass acts as the null check here, throwing NullPointerException before the
                // list is changed.
                element.getClass();
                obj = (TaggedBuffer) list.items.set(intValue, element);
                int i9 = stride;
                int i10 = ((i9 | 0x49) << 1) - (i9 ^ 0x49);
                tally = i10 % 128;
                if (i10 % 2 != 0) {
                    int i11 = 6 / 0;
                }
                return obj;
            }
        }
        // Cases 3 and 6 break out of the switch to here, returning the element they removed or
        // fetched.
        obj = buffer;
        return obj;
    }
}
