/*
 * Wraps a DataElement as a record of fields, each stored under a fixed integer key and read back
 * by typed getters for byte arrays, an int, longs, two nested elements and tagged DataValues.
 * writeTo walks the element's entries and, for each known key, writes a small numeric tag followed
 * by the value. The nested token and records elements are written by their own writeTo methods.
 * readFrom reads tag and value pairs back and stores each value under the key that writeTo takes
 * that tag from, so the two switch tables must change together. equals, hashCode and toString
 * delegate to the wrapped element, and most methods also rewrite the two public static int fields
 * that all instances share.
 */
package com.valvirix.cbps.impl.protocol.common;

import arith.Arithmetic;

import com.vendor.codec.core.model.DataElement;
import com.vendor.codec.core.model.DataEntry;
import com.vendor.codec.core.model.DataStream;
import com.vendor.codec.core.model.DataValue;
import com.vendor.codec.core.model.StreamSerializable;
import com.vendor.codec.core.model.ValueCodec;
import com.vendor.codec.core.model.ValueConvertible;

import java.util.Objects;

/**
 * Holds one final reference to its element and no data of its own. Two instances are equal exactly
 * when their elements are equal, and converting to or from DataValue just wraps or returns that
 * element.
 */
public final class ProvisioningData implements StreamSerializable, 
    ValueConvertible<ProvisioningData, DataElement> {
	/*
	 * Shared state stepped on every call; some resulting parities deliberately throw.
	 */
	public static int counter;
	/**
	 * Starts at 1. Like counter, it is reassigned by most methods as a remainder modulo 128. Both
	 * fields are static, so a call on one instance changes what the next call on any other
	 * instance computes.
	 */
	public static int seed = 1;
    
	/*
	 * This is the library element where all data of a record is actually stored 
	 */
	public final DataElement element;
	
	/*
	 * Wraps an existing element.
	 */
	public ProvisioningData(final DataElement element) {
		// Fails with NullPointerException at construction when the element is null. Every getter,
		// writeTo, readFrom, equals, hashCode and toString uses this field without checking it.
		Objects.requireNonNull(element);
		this.element = element;
	}
	
	/*
	 * Creates an instance backed by a new, empty element.
	 */
	public ProvisioningData() {
		// An instance made this way owns a fresh element, and readFrom can fill it because each of
		// its cases stores into this field.
		this(new DataElement());
	}
	
	/*
	 * Gets the key bytes.
	 */
	public final byte[] getKeyBytes() {
		// The bit expression (i ^ 0x71) + ((i & 0x71) << 1) equals i + 0x71: the XOR is the sum
		// without carries and the shifted AND is the carries. With the initial seed of 1, counter
		// becomes 114.
		int i = seed;
		counter = ((i ^ 0x71) + ((i & 0x71) << 1)) % 128;
		Object[] os = new Object[2];
		Integer integer = -1343708555;
		os[0] = element;
		os[1] = integer;
		// Fetches the bytes stored under key -1343708555, the key that writeTo emits as tag 6 and
		// that readFrom case 6 stores back. The selector pair -2043086592, 2043086635 is shared by
		// all four byte getters, and only the key differs; it appears both in os[1] and as the
		// last argument.
		byte[] bs = (byte[]) DataElement.dispatch(os, -2043086592, 2043086635, -1343708555);
		int i1 = counter + 85;
		// Continuing the trace from seed 1, counter 114 plus 85 is 199, so seed becomes 199 % 128
		// = 71 for the next call on any instance.
		seed = i1 % 128;
		if (i1 % 2 == 0) {
			int i2 = 52 / 0;
		}
		return bs;
	}
	
	/*
	 * Gets the salt bytes.
	 */
	public final byte[] getSaltBytes() {
		int i = seed;
		int i1 = i & 0x63;
		counter = Arithmetic.combine(i1, ~-(-(i ^ 0x63 | i1)), 1, 128);
		Object[] os = new Object[2];
		Integer integer = 1177257913;
		os[0] = element;
		os[1] = integer;
		// Reads key 1177257913, which writeTo emits as tag 7 through the same codec writer as the
		// key bytes and which readFrom case 7 stores back. getTaggedAlt returns the same key as a
		// DataValue instead of a byte array.
		byte[] bs = (byte[]) DataElement.dispatch(os, -2043086592, 2043086635, 1177257913);
		int i2 = seed;
		int i3 = i2 & 0x45;
		// -~x - 1 equals x, and (i2 | 0x45) & ~(i2 & 0x45) is i2 ^ 0x45, so i4 is i2 + 69. With
		// seed 71 that gives 140, and counter becomes 12.
		int i4 = ((i2 | 0x45) & ~i3) - ~(i3 << 1) - 1;
		counter = i4 % 128;
		if (i4 % 2 != 0) {
			throw null;
		}
		return bs;
	}
	
	/*
	 * Gets the count value.
	 */
	public final int getCount() {
		// seed + 63, taken modulo 128, becomes counter before the lookup.
		int i = seed + 63;
		counter = i % 128;
		int i1 = i % 2;
		DataElement f = element;
		int intValue;
		if (i1 != 0) {
			intValue = ((Integer) DataElement.dispatch(new Object[]{f, 941346490}, -1953940871, 1953940876, 941346490)).intValue();
			int i2 = 97 / 0;
		} else {
			// Unboxes the Integer stored under key 941346490, which is read through its own
			// selector pair. writeTo sends this key as tag 1 with the value widened to long, and
			// readFrom case 1 narrows it back to int before storing.
			intValue = ((Integer) DataElement.dispatch(new Object[]{f, 941346490}, -1953940871, 1953940876, 941346490)).intValue();
		}
		return intValue;
	}
	
	/*
	 * Gets the initialization vector bytes.
	 */
	public final byte[] getIvBytes() {
		int i = seed;
		// The AND and the OR of two numbers always add up to their sum, so this is i + 0x51. With
		// seed 71, counter becomes 152 % 128 = 24.
		counter = ((i & 0x51) + (i | 0x51)) % 128;
		Object[] os = new Object[2];
		Integer integer = 663073109;
		os[0] = element;
		os[1] = integer;
		// Key 663073109 pairs with tag 11 in both writeTo and readFrom case 11, through the same
		// codec writer and reader as the other byte fields.
		byte[] bs = (byte[]) DataElement.dispatch(os, -2043086592, 2043086635, 663073109);
		int i1 = seed;
		// This assignment replaces the earlier one, so after the method returns counter holds only
		// (seed + 21) modulo 128.
		counter = ((i1 ^ 0x15) + ((i1 & 0x15) << 1)) % 128;
		return bs;
	}
	
	/*
	 * Gets the tail bytes.
	 */
	public final byte[] getTailBytes() {
		counter = (seed + 5) % 128;
		Object[] os = new Object[2];
		Integer integer = 628447718;
		os[0] = element;
		os[1] = integer;
		// Key 628447718 is written as tag 4 and read back by case 4. As in the other byte getters,
		// a non-null result of any other type makes the cast throw ClassCastException.
		byte[] bs = (byte[]) DataElement.dispatch(os, -2043086592, 2043086635, 628447718);
		int i = seed;
		// (i ^ 0x55) + ((i & 0x55) << 1) equals i + 85, so with seed 71 counter ends at 156 % 128
		// = 28.
		counter = ((i ^ 0x55) + ((i & 0x55) << 1)) % 128;
		return bs;
	}
	
	/*
	 * Gets the long value stored in the element.
	 */
	public final long getLongValue() {
		// Unlike the getters above, this one starts from counter and writes seed. ((i | 0x37) &
		// ~(i & 0x37)) is i ^ 0x37, and adding the shifted carries makes seed (counter + 55)
		// modulo 128.
		int i = counter;
		int i1 = i & 0x37;
		int i2 = ((i | 0x37) & ~i1) + (i1 << 1);
		seed = i2 % 128;
		int i3 = i2 % 2;
		DataElement f = element;
		if (i3 == 0) {
			((Long) DataElement.dispatch(new Object[]{f, 1908815840}, -58677266, 58677307, 1908815840)).longValue();
			throw null;
		}
		// Returns the long under key 1908815840 through the selector pair that all four long
		// getters share. writeTo emits this key as tag 19 followed by the value, and readFrom case
		// 19 stores it back.
		return ((Long) DataElement.dispatch(new Object[]{f, 1908815840}, -58677266, 58677307, 1908815840)).longValue();
	}
	
	/*
	 * Gets the time value.
	 */
	public final long getTimeValue() {
		int i = seed;
		int i1 = i | 0x63;
		int i2 = i1 << 1;
		int i3 = -(~(i & 0x63) & i1);
		// i2 is 2 * (i | 0x63) and i3 is -(i ^ 0x63), and the final XOR-plus-carry step just adds
		// them. Twice the OR minus the XOR is the plain sum, so counter becomes (seed + 99) modulo
		// 128.
		counter = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
		Object[] os = new Object[2];
		Integer integer = 630817392;
		os[0] = element;
		os[1] = integer;
		// Reads key 630817392, which writeTo sends as tag 20 and which readFrom case 20 stores
		// back as a long.
		final long lCe = ((Long) DataElement.dispatch(os, -58677266, 58677307, 630817392)).longValue();
		int i4 = seed;
		int i5 = i4 & 0x69;
		int i6 = i4 | 0x69;
		// By the same OR-and-XOR identity, counter is left at (seed + 105) modulo 128.
		counter = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
		return lCe;
	}
	
	/*
	 * Gets the offset value.
	 */
	public final long getOffsetValue() {
		int i = seed;
		int i1 = i & 0xb;
		// The double negation cancels, -~x - 1 is x, and (i & 0xb) plus (i | 0xb) is i + 11. So
		// counter becomes (seed + 11) modulo 128.
		int i2 = i1 - ~-(-(i ^ 0xb | i1)) - 1;
		counter = i2 % 128;
		int i3 = i2 % 2;
		DataElement f = element;
		if (i3 != 0) {
			((Long) DataElement.dispatch(new Object[]{f, -1670212400}, -58677266, 58677307, -1670212400)).longValue();
			throw null;
		}
		// Key -1670212400 pairs with tag 22 in writeTo and with case 22 in readFrom.
		final long m27215g = ((Long) DataElement.dispatch(new Object[]{f, -1670212400}, -58677266, 58677307, -1670212400)).longValue();
		int i4 = counter;
		int i5 = i4 | 0x17;
		// Twice (i4 | 0x17) minus (i4 ^ 0x17) is i4 + 23, so seed becomes (counter + 23) modulo
		// 128.
		seed = ((i5 << 1) - (~(i4 & 0x17) & i5)) % 128;
		return (m27215g);
	}
	
	/*
	 * Gets the flag value.
	 */
	public final long getFlagValue() {
		int i = counter;
		int i1 = i & 0x61;
		int i2 = -(-(i ^ 0x61 | i1));
		// After the double negation, i2 equals i | 0x61, and i1 + i2 is counter + 97. seed becomes
		// that value modulo 128.
		int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
		seed = i3 % 128;
		int i4 = i3 % 2;
		DataElement f = element;
		if (i4 == 0) {
			((Long) DataElement.dispatch(new Object[]{f, -539366104}, -58677266, 58677307, -539366104)).longValue();
			throw null;
		}
		// Returns the long under key -539366104, which writeTo writes as tag 23 and readFrom case
		// 23 restores.
		return ((Long) DataElement.dispatch(new Object[]{f, -539366104}, -58677266, 58677307, -539366104)).longValue();
	}
	
	/*
	 * Wraps the given value, which must be an element, in a new instance.
	 */
	@Override
	public final ValueConvertible fromBuffer(DataValue value) {
		int i = counter;
		int i1 = i & 0x1b;
		int i2 = i ^ 0x1b | i1;
		// i2 is i | 0x1b, so i3 is (i & 0x1b) + (i | 0x1b) = counter + 27, and seed becomes that
		// modulo 128.
		int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
		seed = i3 % 128;
		int i4 = i3 % 2;
		// The cast throws ClassCastException for any DataValue that is not a DataElement. A null
		// value passes the cast and then fails in the constructor's requireNonNull, reached
		// through fromElement.
		DataElement f = (DataElement) value;
		if (i4 == 0) {
			fromElement(f);
			throw null;
		}
		return fromElement(f);
	}
	
	/*
	 * Creates a new instance around the given element.
	 */
	public static ProvisioningData fromElement(final DataElement element) {
		// The wrapper is built before the shared fields are touched, so a null element throws from
		// the constructor and leaves seed unchanged.
		ProvisioningData data = new ProvisioningData(element);
		int i = counter;
		int i1 = i ^ 0x11;
		// Twice (i | 0x11) minus (i ^ 0x11) is i + 17, so seed becomes (counter + 17) modulo 128.
		seed = (((i & 0x11 | i1) << 1) - i1) % 128;
		return data;
	}
	
	/*
	 * Returns the backing element.
	 */
	@Override
	public final DataValue toValue() {
		int i = counter;
		int i1 = (i ^ 0x25) + ((i & 0x25) << 1);
		seed = i1 % 128;
		int i2 = i1 % 2;
		// getElement supplies the field itself, so the returned value is the same object this
		// wrapper holds, not a copy.
		DataElement f = getElement();
		if (i2 == 0) {
			int i3 = 54 / 0;
		}
		int i3 = seed;
		int i4 = i3 & 0x3d;
		int i5 = -(-(i3 ^ 0x3d | i4));
		// i5 is seed | 0x3d, and i4 + i5 is seed + 61, so counter becomes that value modulo 128.
		int i6 = (i4 & i5) + (i5 | i4);
		counter = i6 % 128;
		if (i6 % 2 != 0) {
			throw null;
		}
		return f;
	}
	
	/*
	 * Writes the provisioning object into the stream.
	 */
	@Override
	public final void writeTo(DataStream stream) {
		// seed + 77, taken modulo 128, goes to counter. The element is then asked, through
		// selector 206574900, for an int that bounds the entry loop below.
		int i = seed + 77;
		counter = i % 128;
		int i1 = i % 2;
		int i2 = 0;
		DataElement f = element;
		int intValue;
		l1: {
			if (i1 != 0) {
				intValue = ((Integer) DataElement.dispatch(new Object[]{f}, 206574900, -206574866, System.identityHashCode(f))).intValue();
				int i3 = 59 / 0;
				if (intValue != 0) {
					break l1;
				}
			} else {
				// intValue is the number of entries the loop visits: the index i2 runs from 0 to
				// intValue - 1, and each index goes to the entry lookup inside the loop.
				intValue = ((Integer) DataElement.dispatch(new Object[]{f}, 206574900, -206574866, System.identityHashCode(f))).intValue();
				if (intValue != 0) {
					break l1;
				}
			}
			// Reached only when the element reports zero entries. The stream gets a single call
			// carrying 0, and the method returns before the opening call, the loop and the closing
			// call.
			int i3 = seed;
			counter = Arithmetic.combine((i3 ^ 0x39 | i3 & 0x39) << 1, ~-(~i3 & 0x39 | i3 & ~0x39), 1, 128);
			DataStream.dispatch(new Object[]{stream, 0}, 2027605755, -2027605748, 0);
			return;
		}
		// Opens the sequence of tagged entries for any nonzero count. A negative count also
		// arrives here, but then the loop body never runs and only this call and the closing call
		// reach the stream.
		DataStream.dispatch(new Object[]{stream}, 1208310311, -1208310305, System.identityHashCode(stream));
		int i3 = seed;
		counter = ((i3 ^ 0x13) + ((i3 & 0x13) << 1)) % 128;
		int i4;
		int i5;
		// The update adds i4 and i5, which the bottom of the body builds from i2 so that their sum
		// is i2 + 1. i2 starts at 0 from its declaration.
		for (; i2 < intValue; i2 = ((i4 | i5) << 1) - (i4 ^ i5)) {
			int i6 = seed;
			int i7 = (i6 ^ 0x2e) + ((i6 & 0x2e) << 1) - 1;
			counter = i7 % 128;
			if (i7 % 2 != 0) {
				((DataEntry) DataElement.dispatch(new Object[]{f, i2}, -476052109, 476052115, i2)).getKeyHash();
				throw null;
			}
			// Fetches the entry at index i2. Its key hash selects the case below, and a hash with
			// no case is skipped, so that entry is not written at all.
			DataEntry entry = (DataEntry) DataElement.dispatch(new Object[]{f, i2}, -476052109, 476052115, i2);
			int i8;
			int i9;
			int i10;
			int i11;
			int i12;
			int i13;
			// Each case writes a numeric tag through selector -1172939656 and then the value. Long
			// and int keys reuse that selector for the value, while the other keys go through a
			// ValueCodec writer. For example, key 630817392 is written as 20L plus its long, and
			// readFrom case 20 stores the long under 630817392 again.
			switch (entry.getKeyHash()) {
			    case -1996207592:
			        {
			        	Object[] os = new Object[2];
			        	os[0] = stream;
			        	Object[] os1 = new Object[1];
			        	Object[] os2 = {entry};
			        	System.identityHashCode(entry);
			        	// The long is extracted from the unwrapped entry before the tag is
			        	// written, but it reaches the stream only after it: first 21L, then os
			        	// carrying the value in os[1].
			        	long longValue = ((Long) DataValue.dispatch(os1, -1260180363, 1260180373,
			        	        System.identityHashCode(os1[0] = DataEntry.unwrap(os2)))).longValue();
			        	DataStream.dispatch(new Object[]{stream, 21L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	os[1] = longValue;
			        	DataStream.dispatch(os, -1172939656, 1172939670, System.identityHashCode(stream));
			        	break;
			        }
			    case -1670212400:
			        {
			        	Object[] os = new Object[2];
			        	os[0] = stream;
			        	Object[] os1 = new Object[1];
			        	Object[] os2 = {entry};
			        	System.identityHashCode(entry);
			        	long longValue = ((Long) DataValue.dispatch(os1, -1260180363, 1260180373,
			        	        System.identityHashCode(os1[0] = DataEntry.unwrap(os2)))).longValue();
			        	DataStream.dispatch(new Object[]{stream, 22L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	os[1] = longValue;
			        	DataStream.dispatch(os, -1172939656, 1172939670, System.identityHashCode(stream));
			        	break;
			        }
			    case -1343708555:
			        {
			        	// Here the tag goes out first and the unwrapped entry follows through the
			        	// writer selected by 148616186. That writer serves tags 4, 6 to 14, 17 and
			        	// 18, while tags 3, 15 and 16 use the writer selected by 1204756384.
			        	DataStream.dispatch(new Object[]{stream, 6L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = counter;
			        	seed = (((i14 | 0x3b) << 1) - (i14 ^ 0x3b)) % 128;
			        	break;
			        }
			    case -1218677585:
			        {
			        	DataStream.dispatch(new Object[]{stream, 13L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = seed;
			        	int i15 = i14 & 0x4d;
			        	counter = (i15 + (i14 ^ 0x4d | i15)) % 128;
			        	break;
			        }
			    case -1171644634:
			        {
			        	Object[] os = new Object[1];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	DataElement f1 = (DataElement) DataValue.dispatch(os, 1821810299, -1821810299,
			        	        System.identityHashCode(os[0] = DataEntry.unwrap(os1)));
			        	// The nested element may be absent. Only a non-null one produces tag 5 and
			        	// a TokenInfo body, so a missing token leaves nothing in the stream.
			        	if (f1 != null) {
			        		DataStream.dispatch(new Object[]{stream, 5L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        		new TokenInfo(f1).writeTo(stream);
			        		int i14 = seed;
			        		int i15 = (i14 ^ 0x77 | i14 & 0x77) << 1;
			        		int i16 = -(~i14 & 0x77 | i14 & ~0x77);
			        		counter = ((i15 ^ i16) + ((i16 & i15) << 1)) % 128;
			        	}
			        	break;
			        }
			    case -1154673045:
			        {
			        	Object[] os = new Object[2];
			        	os[0] = stream;
			        	Object[] os1 = new Object[1];
			        	Object[] os2 = {entry};
			        	System.identityHashCode(entry);
			        	// This int key (tag 2) is widened to long before writing, as is key
			        	// 941346490 (tag 1), so both share the long writer. readFrom narrows both
			        	// back to int.
			        	int intValue1 = ((Integer) DataValue.dispatch(os1, 1668574130, -1668574118,
			        	        System.identityHashCode(os1[0] = DataEntry.unwrap(os2)))).intValue();
			        	DataStream.dispatch(new Object[]{stream, 2L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	os[1] = (long) intValue1;
			        	DataStream.dispatch(os, -1172939656, 1172939670, System.identityHashCode(stream));
			        	int i14 = seed;
			        	i9 = Arithmetic.fold((i14 | 0x5e) << 1, i14 ^ 0x5e, -1, 128);
			        	counter = i9;
			        	break;
			        }
			    case -1091979298:
			        {
			        	DataStream.dispatch(new Object[]{stream, 14L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = counter;
			        	i12 = (i14 ^ 0x3f | i14 & 0x3f) << 1;
			        	i13 = ~i14 & 0x3f | i14 & ~0x3f;
			        	seed = (i12 - i13) % 128;
			        	break;
			        }
			    case -539366104:
			        {
			        	Object[] os = new Object[2];
			        	os[0] = stream;
			        	Object[] os1 = new Object[1];
			        	Object[] os2 = {entry};
			        	System.identityHashCode(entry);
			        	long longValue = ((Long) DataValue.dispatch(os1, -1260180363, 1260180373,
			        	        System.identityHashCode(os1[0] = DataEntry.unwrap(os2)))).longValue();
			        	DataStream.dispatch(new Object[]{stream, 23L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	os[1] = longValue;
			        	DataStream.dispatch(os, -1172939656, 1172939670, System.identityHashCode(stream));
			        	break;
			        }
			    case -521028949:
			        {
			        	DataStream.dispatch(new Object[]{stream, 15L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	// One of the three keys written with the 1204756384 writer; readFrom case
			        	// 15 reads it with the matching -241019805 reader.
			        	ValueCodec.dispatch(os, 1204756384, -1204756363, (int) System.currentTimeMillis());
			        	break;
			        }
			    case -267881488:
			        {
			        	DataStream.dispatch(new Object[]{stream, 18L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	i8 = seed + 15;
			        	i9 = i8 % 128;
			        	counter = i9;
			        	break;
			        }
			    case -137569458:
			        {
			        	DataStream.dispatch(new Object[]{stream, 10L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = counter;
			        	i12 = (i14 | 0x2d) << 1;
			        	i13 = i14 ^ 0x2d;
			        	seed = (i12 - i13) % 128;
			        	break;
			        }
			    case 82130697:
			        {
			        	DataStream.dispatch(new Object[]{stream, 9L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = counter;
			        	int i15 = i14 & 0x49;
			        	int i16 = (i14 | 0x49) & ~i15;
			        	int i17 = -(-(i15 << 1));
			        	i10 = i16 ^ i17;
			        	i11 = (i16 & i17) << 1;
			        	seed = (i10 + i11) % 128;
			        	break;
			        }
			    case 628447718:
			        {
			        	DataStream.dispatch(new Object[]{stream, 4L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = counter;
			        	int i15 = i14 ^ 0xd;
			        	int i16 = -(-((i14 & 0xd) << 1));
			        	i10 = i15 & i16;
			        	i11 = i16 | i15;
			        	seed = (i10 + i11) % 128;
			        	break;
			        }
			    case 630817392:
			        {
			        	Object[] os = new Object[2];
			        	os[0] = stream;
			        	Object[] os1 = new Object[1];
			        	Object[] os2 = {entry};
			        	System.identityHashCode(entry);
			        	long longValue = ((Long) DataValue.dispatch(os1, -1260180363, 1260180373,
			        	        System.identityHashCode(os1[0] = DataEntry.unwrap(os2)))).longValue();
			        	DataStream.dispatch(new Object[]{stream, 20L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	os[1] = longValue;
			        	DataStream.dispatch(os, -1172939656, 1172939670, System.identityHashCode(stream));
			        	break;
			        }
			    case 663073109:
			        {
			        	DataStream.dispatch(new Object[]{stream, 11L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	break;
			        }
			    case 941346490:
			        {
			        	Object[] os = new Object[2];
			        	os[0] = stream;
			        	Object[] os1 = new Object[1];
			        	Object[] os2 = {entry};
			        	System.identityHashCode(entry);
			        	int intValue1 = ((Integer) DataValue.dispatch(os1, 1668574130, -1668574118,
			        	        System.identityHashCode(os1[0] = DataEntry.unwrap(os2)))).intValue();
			        	DataStream.dispatch(new Object[]{stream, 1L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	os[1] = (long) intValue1;
			        	DataStream.dispatch(os, -1172939656, 1172939670, System.identityHashCode(stream));
			        	counter = (seed + 71) % 128;
			        	break;
			        }
			    case 1124222114:
			        {
			        	DataStream.dispatch(new Object[]{stream, 3L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 1204756384, -1204756363, (int) System.currentTimeMillis());
			        	int i14 = seed;
			        	int i15 = i14 & ~0x2b | ~i14 & 0x2b;
			        	int i16 = (i14 & 0x2b) << 1;
			        	counter = ((i15 ^ i16) + ((i16 & i15) << 1)) % 128;
			        	break;
			        }
			    case 1177257913:
			        {
			        	DataStream.dispatch(new Object[]{stream, 7L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	break;
			        }
			    case 1203904044:
			        {
			        	DataStream.dispatch(new Object[]{stream, 16L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 1204756384, -1204756363, (int) System.currentTimeMillis());
			        	int i14 = counter;
			        	seed = Arithmetic.blend(i14 & 0x30, i14 | 0x30, 1, 128);
			        	break;
			        }
			    case 1251663633:
			        {
			        	DataStream.dispatch(new Object[]{stream, 12L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = counter + 106;
			        	seed = (~i14 + (i14 << 1)) % 128;
			        	break;
			        }
			    case 1429518607:
			        {
			        	DataStream.dispatch(new Object[]{stream, 17L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	int i14 = seed;
			        	counter = (-2 - (0xffffffff ^ (i14 ^ 0x4a) + ((i14 & 0x4a) << 1))) % 128;
			        	break;
			        }
			    case 1722998863:
			        {
			        	Object[] os = new Object[1];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	DataElement f1 = (DataElement) DataValue.dispatch(os, 1821810299, -1821810299,
			        	        System.identityHashCode(os[0] = DataEntry.unwrap(os1)));
			        	// As with the token, an absent records element writes nothing. A present
			        	// one gets tag 24, and its body is written by ReadRecords.writeTo.
			        	if (f1 != null) {
			        		DataStream.dispatch(new Object[]{stream, 24L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        		new ReadRecords(f1).writeTo(stream);
			        		int i14 = seed;
			        		int i15 = i14 ^ 0xb;
			        		i8 = ((i14 & 0xb | i15) << 1) - i15;
			        		i9 = i8 % 128;
			        		counter = i9;
			        	}
			        	break;
			        }
			    case 1908815840:
			        {
			        	Object[] os = new Object[2];
			        	os[0] = stream;
			        	Object[] os1 = new Object[1];
			        	Object[] os2 = {entry};
			        	System.identityHashCode(entry);
			        	long longValue = ((Long) DataValue.dispatch(os1, -1260180363, 1260180373,
			        	        System.identityHashCode(os1[0] = DataEntry.unwrap(os2)))).longValue();
			        	DataStream.dispatch(new Object[]{stream, 19L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	os[1] = longValue;
			        	DataStream.dispatch(os, -1172939656, 1172939670, System.identityHashCode(stream));
			        	int i14 = counter;
			        	int i15 = i14 & ~0x75 | ~i14 & 0x75;
			        	int i16 = (i14 & 0x75) << 1;
			        	seed = ((i15 & i16) + (i16 | i15)) % 128;
			        	break;
			        }
			    case 1977746294:
			        {
			        	DataStream.dispatch(new Object[]{stream, 8L}, -1172939656, 1172939670, System.identityHashCode(stream));
			        	Object[] os = new Object[2];
			        	Object[] os1 = {entry};
			        	System.identityHashCode(entry);
			        	os[0] = DataEntry.unwrap(os1);
			        	os[1] = stream;
			        	ValueCodec.dispatch(os, 148616186, -148616183, (int) System.currentTimeMillis());
			        	counter = (seed + 23) % 128;
			        	break;
			        }
			    // An entry whose key hash is not listed is dropped silently. A new key needs a
			    // case here and a matching tag case in readFrom.
			    default:
			        break;
			}
			// Computes the next index. i16 is i2 + 3, i4 is ~(i16 ^ 1), i5 is (i16 & ~1) << 1, and
			// i4 + i5 is i2 + 1. Example: from i2 = 0, i16 = 3, i4 = -3 and i5 = 4, so the next
			// index is 1.
			int i14 = i2 & 3;
			int i15 = i2 ^ 3 | i14;
			int i16 = ((i14 | i15) << 1) - (i14 ^ i15);
			i4 = i16 & 1 | ~i16 & ~1;
			i5 = (i16 & ~1) << 1;
		}
		// Closes the sequence opened before the loop. Both calls happen only for a nonzero entry
		// count.
		DataStream.dispatch(new Object[]{stream}, -1564088360, 1564088362, System.identityHashCode(stream));
		int i6 = seed;
		counter = (((i6 | 0x6b) << 1) - (i6 ^ 0x6b)) % 128;
	}
	
	/*
	 * Reads the provisioning object from the stream.
	 */
	@Override
	public final void readFrom(DataStream stream) {
		int i = seed;
		int i1 = (i & ~0x1f | ~i & 0x1f) + ((i & 0x1f) << 1);
		counter = i1 % 128;
		int intValue;
		int i2;
		if (i1 % 2 != 0) {
			// counter becomes (seed + 31) modulo 128, from the XOR-plus-carries identity. The
			// stream is then asked, through selector 815120687, for an item count that may be
			// negative.
			intValue = ((Integer) DataStream.dispatch(new Object[]{stream}, 815120687, -815120665, System.identityHashCode(stream))).intValue();
			i2 = 1;
		} else {
			intValue = ((Integer) DataStream.dispatch(new Object[]{stream}, 815120687, -815120665, System.identityHashCode(stream))).intValue();
			i2 = 0;
		}
		// A negative count means the stream marks its own end.
		while (true) {
			// For a nonnegative count the loop stops once i2 reaches it, so a count of zero ends
			// at once and reads no items.
			if (intValue >= 0) {
				int i3 = seed;
				int i4 = (i3 ^ 0x1d | i3 & 0x1d) << 1;
				int i5 = -(~i3 & 0x1d | i3 & ~0x1d);
				int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
				counter = i6 % 128;
				if (i6 % 2 != 0) {
					int i7 = 58 / 0;
					if (i2 >= intValue) {
						break;
					}
				} else if (i2 >= intValue) {
					break;
				}
			} else if ((Boolean) DataStream.dispatch(new Object[]{stream}, -1014706746, 1014706759, System.identityHashCode(stream))) {
				break;
			}
			// Each item begins with a tag read as a long and narrowed to int. The switch stores
			// the value that follows under the key writeTo took that tag from.
			int i3 = (int) ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			DataElement f = element;
			int i4;
			int i5;
			int i6;
			int i7;
			int i8;
			int i9;
			int i10;
			int i11;
			int i12;
			int i13;
			// Tags 1, 2 and 19 to 23 store a long read from the stream, using selector 711052233.
			// Tags 3, 4 and 6 to 18 read a DataValue through ValueCodec and store it with selector
			// 2116549048. Tags 5 and 24 hand the stream to a nested reader.
			switch (i3) {
			    case 1:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	// The value is narrowed to int and widened again, so only its low 32 bits
			        	// are kept: an incoming 4294967297 would be stored as 1. writeTo produces
			        	// only values that fit, because it widens an int.
			        	long l = (int) ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			        	os[1] = 941346490;
			        	os[2] = l;
			        	DataValue value = (DataValue) DataElement.dispatch(os, 711052233, -711052208, 941346490);
			        	int i14 = counter;
			        	int i15 = (i14 ^ 0x53 | i14 & 0x53) << 1;
			        	int i16 = -(~i14 & 0x53 | i14 & ~0x53);
			        	i11 = (i15 | i16) << 1;
			        	i12 = i16 ^ i15;
			        	seed = (i11 - i12) % 128;
			        	break;
			        }
			    case 2:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	long l = (int) ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			        	os[1] = -1154673045;
			        	os[2] = l;
			        	DataValue value = (DataValue) DataElement.dispatch(os, 711052233, -711052208, -1154673045);
			        	i4 = seed + 81;
			        	i5 = i4 % 128;
			        	counter = i5;
			        	break;
			        }
			    case 3:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	// Tags 3, 15 and 16 use the reader selected by -241019805, which pairs
			        	// with the 1204756384 writer in writeTo. The other codec tags use
			        	// -1807999328.
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -241019805, 241019823, (int) System.currentTimeMillis());
			        	os[1] = 1124222114;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 1124222114);
			        	int i14 = seed;
			        	int i15 = i14 & ~0x57 | ~i14 & 0x57;
			        	int i16 = -(-((i14 & 0x57) << 1));
			        	i7 = ((i15 | i16) << 1) - (i16 ^ i15);
			        	counter = i7 % 128;
			        	break;
			        }
			    case 4:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = 628447718;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 628447718);
			        	break;
			        }
			    case 5:
			        // Reads the nested token into the element that getTokenInfo wraps, under key
			        // -1171644634, instead of reading a value here. The next tag lines up only if
			        // TokenInfo.readFrom consumes exactly its own part of the stream.
			        getTokenInfo().readFrom(stream);
			        i13 = counter + 35;
			        seed = i13 % 128;
			        break;
			    case 6:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = -1343708555;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, -1343708555);
			        	counter = (seed + 73) % 128;
			        	break;
			        }
			    case 7:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = 1177257913;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 1177257913);
			        	int i14 = counter;
			        	int i15 = i14 ^ 1;
			        	int i16 = (i14 & 1) << 1;
			        	i6 = (i15 ^ i16) + ((i16 & i15) << 1);
			        	seed = i6 % 128;
			        	break;
			        }
			    case 8:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = 1977746294;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 1977746294);
			        	int i14 = seed;
			        	i10 = ((i14 | 0x49) << 1) - (i14 ^ 0x49);
			        	counter = i10 % 128;
			        	break;
			        }
			    case 9:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = 82130697;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 82130697);
			        	break;
			        }
			    case 10:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = -137569458;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, -137569458);
			        	int i14 = seed;
			        	i8 = i14 ^ 0x61;
			        	i9 = (i14 & 0x61) << 1;
			        	i10 = i8 + i9;
			        	counter = i10 % 128;
			        	break;
			        }
			    case 11:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = 663073109;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 663073109);
			        	break;
			        }
			    case 12:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = 1251663633;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 1251663633);
			        	i13 = -2 - ~(counter + 48);
			        	seed = i13 % 128;
			        	break;
			        }
			    case 13:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = -1218677585;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, -1218677585);
			        	int i14 = counter;
			        	seed = ((i14 & ~0x1d | ~i14 & 0x1d) + ((i14 & 0x1d) << 1)) % 128;
			        	break;
			        }
			    case 14:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = -1091979298;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, -1091979298);
			        	break;
			        }
			    case 15:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -241019805, 241019823, (int) System.currentTimeMillis());
			        	os[1] = -521028949;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, -521028949);
			        	int i14 = seed;
			        	counter = ((i14 ^ 0x33) + ((i14 & 0x33) << 1)) % 128;
			        	break;
			        }
			    case 16:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -241019805, 241019823, (int) System.currentTimeMillis());
			        	os[1] = 1203904044;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 1203904044);
			        	int i14 = seed;
			        	int i15 = i14 & 0x23;
			        	i5 = Arithmetic.combine(i15, ~(i14 ^ 0x23 | i15), 1, 128);
			        	counter = i5;
			        	break;
			        }
			    case 17:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = 1429518607;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, 1429518607);
			        	break;
			        }
			    case 18:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	DataValue value = (DataValue) ValueCodec.dispatch(new Object[]{stream}, -1807999328, 1807999342, (int) System.currentTimeMillis());
			        	os[1] = -267881488;
			        	os[2] = value;
			        	DataValue stored = (DataValue) DataElement.dispatch(os, 2116549048, -2116549025, -267881488);
			        	int i14 = counter;
			        	int i15 = i14 | 0x7d;
			        	i11 = i15 << 1;
			        	i12 = ~(i14 & 0x7d) & i15;
			        	seed = (i11 - i12) % 128;
			        	break;
			        }
			    case 19:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	// Unlike tags 1 and 2, the long tags 19 to 23 store the read value as is,
			        	// with no narrowing.
			        	long longValue = ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			        	os[1] = 1908815840;
			        	os[2] = longValue;
			        	DataValue value = (DataValue) DataElement.dispatch(os, 711052233, -711052208, 1908815840);
			        	int i14 = seed;
			        	i8 = i14 & 0x49;
			        	i9 = i14 | 0x49;
			        	i10 = i8 + i9;
			        	counter = i10 % 128;
			        	break;
			        }
			    case 20:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	long longValue = ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			        	os[1] = 630817392;
			        	os[2] = longValue;
			        	DataValue value = (DataValue) DataElement.dispatch(os, 711052233, -711052208, 630817392);
			        	int i14 = seed;
			        	int i15 = i14 & 0x2b;
			        	int i16 = -(-(i14 ^ 0x2b | i15));
			        	i7 = (i15 ^ i16) + ((i16 & i15) << 1);
			        	counter = i7 % 128;
			        	break;
			        }
			    case 21:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	long longValue = ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			        	os[1] = -1996207592;
			        	os[2] = longValue;
			        	DataValue value = (DataValue) DataElement.dispatch(os, 711052233, -711052208, -1996207592);
			        	int i14 = counter;
			        	int i15 = (i14 | 0x35) << 1;
			        	int i16 = -(~i14 & 0x35 | i14 & ~0x35);
			        	i6 = ((i15 | i16) << 1) - (i16 ^ i15);
			        	seed = i6 % 128;
			        	break;
			        }
			    case 22:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	long longValue = ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			        	os[1] = -1670212400;
			        	os[2] = longValue;
			        	DataValue value = (DataValue) DataElement.dispatch(os, 711052233, -711052208, -1670212400);
			        	break;
			        }
			    case 23:
			        {
			        	Object[] os = new Object[3];
			        	os[0] = f;
			        	long longValue = ((Long) DataStream.dispatch(new Object[]{stream}, 1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			        	os[1] = -539366104;
			        	os[2] = longValue;
			        	DataValue value = (DataValue) DataElement.dispatch(os, 711052233, -711052208, -539366104);
			        	break;
			        }
			    case 24:
			        // Nested records go through getRecords, which wraps the entry under key
			        // 1722998863, the key writeTo emits as tag 24.
			        getRecords().readFrom(stream);
			        i4 = seed + 35;
			        i5 = i4 % 128;
			        counter = i5;
			        break;
			    // An unknown tag reads no value, so whatever follows it is taken as the next tag.
			    // The item index still advances.
			    default:
			        break;
			}
			// i15 + i16 is 2 * (i2 | 1) - (i2 ^ 1), which equals i2 + 1. From 0 it gives 2 - 1 =
			// 1, and from 2 it gives 6 - 3 = 3.
			int i14 = i2 ^ 1;
			int i15 = (i2 & 1 | i14) << 1;
			int i16 = -i14;
			i2 = ((i15 | i16) << 1) - (i16 ^ i15);
			int i17 = seed;
			counter = Arithmetic.combine((i17 | 0x13) << 1, ~-(i17 ^ 0x13), 1, 128);
		}
		int i3 = seed;
		int i4 = i3 & 0x41;
		int i5 = -(-(i3 ^ 0x41 | i4));
		// i5 is seed | 0x41, so counter ends at (seed + 65) modulo 128.
		counter = (((i4 | i5) << 1) - (i5 ^ i4)) % 128;
	}
	
	/*
	 * Checks if the object is equal to another.
	 */
	@Override
	public final boolean equals(Object other) {
		int i = seed;
		// Equals (seed + 27) modulo 128, from the XOR-plus-carries identity.
		int i1 = ((i ^ 0x1b) + ((i & 0x1b) << 1)) % 128;
		counter = i1;
		if (this == other) {
			i1 += 117;
			seed = i1 % 128;
			return true;
		}
		
		if (other != null) {
			int i2 = -2 - ~(((i | 0x5a) << 1) - (i ^ 0x5a));
			counter = i2 % 128;
			if (i2 % 2 != 0) {
				other.getClass();
				throw null;
			}
			Class c = other.getClass();
			// Compares exact classes, so only another ProvisioningData can be equal. The result
			// then rests on the elements' own equals, which keeps it consistent with hashCode
			// below.
			if (ProvisioningData.class == c) {
				final DataElement that = ((ProvisioningData) other).element;
				final boolean result = this.element.equals(that);
				int i3 = counter;
				seed = ((i3 & 0x49) + (i3 | 0x49)) % 128;
				return result;
			}
		}
		
		// null and objects of any other class end up here and return false.
		int i2 = counter;
		int i3 = i2 ^ 0x25;
		int i4 = ((i2 & 0x25 | i3) << 1) - i3;
		seed = i4 % 128;
		if (i4 % 2 == 0) {
			int i5 = 96 / 0;
		}
		return false;
	}
	
	/*
	 * Returns the hash-code of the object.
	 */
	@Override
	public final int hashCode() {
		counter = (seed + 85) % 128;
		// Delegates to the element, so equal wrappers give equal hashes as long as DataElement
		// keeps its equals and hashCode consistent.
		final int hash = this.element.hashCode();
		
		// seed depends on the counter this method just set. With seed 0, counter becomes 85 and
		// seed becomes 160 % 128 = 32.
		seed = (counter + 75) % 128;
		return hash;
	}
	
	/*
	 * Returns a string representation of the object.
	 */
	@Override
	public final String toString() {
		int i = seed;
		int i1 = i & 0x43;
		int i2 = i ^ 0x43 | i1;
		// i2 is i | 0x43, so counter becomes (seed + 67) modulo 128.
		counter = ((i1 & i2) + (i2 | i1)) % 128;
		final String toString = this.element.toString();
		
		int i3 = counter;
		seed = Arithmetic.combine(i3 ^ 0x11, ~-(-((i3 & 0x11) << 1)), 1, 128);
		return toString;
	}

	/*
	 * Retrieves the underlying value.
	 */
	public final DataElement getElement() {
		// seed becomes (counter + 105) modulo 128. The field itself is returned, so changes made
		// through the result are changes to this record.
		int i = counter + 105;
		seed = i % 128;
		if (i % 2 == 0) {
			throw null;
		}
		return this.element;
	}
	
	/*
	 * Gets the records held in a nested element.
	 */
	public final ReadRecords getRecords() {
		// Builds a new ReadRecords around the entry stored under key 1722998863, the key that
		// writeTo emits as tag 24. Each call creates a fresh wrapper.
		final DataElement taggedData = this.element.getEntry(1722998863);
		final ReadRecords result = new ReadRecords(taggedData);
		
		int i = seed;
		int i1 = i ^ 0x51;
		// ~-i1 - 1 is i1 - 2, and subtracting it and 1 leaves -i1, so i2 is 2 * (i | 0x51) - (i ^
		// 0x51) = seed + 81.
		int i2 = ((i & 0x51 | i1) << 1) - ~-i1 - 1;
		counter = i2 % 128;
		if (i2 % 2 != 0) {
			throw null;
		}
		return result;
	}

	/*
	 * Gets the token information held in a nested element.
	 */
	public final TokenInfo getTokenInfo() {
		// Key -1171644634 is the nested token entry, which writeTo emits as tag 5 and readFrom
		// case 5 fills through this getter.
		final DataElement taggedData = this.element.getEntry(-1171644634);
		final TokenInfo result = new TokenInfo(taggedData);
		
		int i = seed;
		int i1 = i & 0x41;
		counter = Arithmetic.combine((i | 0x41) & ~i1, ~(i1 << 1), 1, 128);
		return result;
	}
	
	/*
	 * Returns the tagged value stored under the key-bytes key.
	 */
	public final DataValue getTaggedRecords() {
		// seed becomes (counter + 41) modulo 128.
		seed = (counter + 41) % 128;
		Object[] os = new Object[2];
		Integer integer = -1343708555;
		os[0] = element;
		os[1] = integer;
		// Reads key -1343708555, the same key getKeyBytes uses, but through selector -259198221,
		// and returns it as a DataValue without casting to byte[]. All six getTagged methods share
		// that selector and differ only in the key.
		final DataValue taggedData = (DataValue) DataElement.dispatch(os, -259198221, 259198234, -1343708555);
		
		int i = seed;
		// The AND plus the OR is seed + 45, so counter becomes that value modulo 128.
		int i1 = (i & 0x2d) + (i | 0x2d);
		counter = i1 % 128;
		if (i1 % 2 != 0) {
			throw null;
		}
		return taggedData;
	}
	
	/*
	 * Returns the tagged value stored under the salt key.
	 */
	public final DataValue getTaggedAlt() {
		int i = counter;
		int i1 = (i ^ 0x3d | i & 0x3d) << 1;
		int i2 = -(~i & 0x3d | i & ~0x3d);
		// i1 is 2 * (i | 0x3d) and i2 is -(i ^ 0x3d), so seed becomes (counter + 61) modulo 128.
		seed = ((i1 & i2) + (i2 | i1)) % 128;
		Object[] os = new Object[2];
		Integer integer = 1177257913;
		os[0] = element;
		os[1] = integer;
		// Returns the value under the salt key 1177257913, which travels as tag 7 in the stream.
		final DataValue taggedData = (DataValue) DataElement.dispatch(os, -259198221, 259198234, 1177257913);
		
		int i3 = counter;
		int i4 = i3 & 0x53;
		int i5 = (i3 | 0x53) & ~i4;
		int i6 = i4 << 1;
		// This assignment replaces the earlier one. i5 is i3 ^ 0x53 and i6 holds the carries, so
		// seed ends at (counter + 83) modulo 128.
		seed = (((i5 | i6) << 1) - (i5 ^ i6)) % 128;
		return taggedData;
	}
	
	/*
	 * Returns the tagged value stored under key 1251663633.
	 */
	public final DataValue getTaggedBranch() {
		int i = seed;
		int i1 = i & 0x7b;
		int i2 = -(-(i | 0x7b));
		// i2 is seed | 0x7b after the double negation, and i1 + i2 is seed + 123.
		int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
		counter = i3 % 128;
		int i4 = i3 % 2;
		DataElement f = element;
		if (i4 != 0) {
			DataValue value = (DataValue) DataElement.dispatch(new Object[]{f, 1251663633}, -259198221, 259198234, 1251663633);
			throw null;
		}
		// Key 1251663633 is written as tag 12 and stored back by readFrom case 12.
		final DataValue taggedData = (DataValue) DataElement.dispatch(new Object[]{f, 1251663633}, -259198221, 259198234, 1251663633);
		
		int i5 = seed + 81;
		counter = i5 % 128;
		if (i5 % 2 != 0) {
			throw null;
		}
		return taggedData;
	}
	
	/*
	 * Returns the tagged value stored under key -521028949.
	 */
	public final DataValue getTaggedFallback() {
		int i = seed;
		counter = Arithmetic.blend(i & 2, i | 2, 1, 128);
		Object[] os = new Object[2];
		Integer integer = -521028949;
		os[0] = element;
		os[1] = integer;
		// Key -521028949 is written as tag 15 through the 1204756384 writer and read by case 15.
		final DataValue taggedData = (DataValue) DataElement.dispatch(os, -259198221, 259198234, -521028949);
		
		int i1 = counter;
		int i2 = i1 & 0x51;
		int i3 = (i1 | 0x51) & ~i2;
		int i4 = i2 << 1;
		// i3 is i1 ^ 0x51 and i4 holds the carries, so i5 is counter + 81.
		int i5 = (i3 & i4) + (i3 | i4);
		seed = i5 % 128;
		if (i5 % 2 == 0) {
			throw null;
		}
		return taggedData;
	}
	
	/*
	 * Returns the tagged value stored under key -267881488.
	 */
	public final DataValue getTaggedLast() {
		int i = seed;
		counter = Arithmetic.mix(i & 0x62, i | 0x62, -1, 128);
		Object[] os = new Object[2];
		Integer integer = -267881488;
		os[0] = element;
		os[1] = integer;
		// Key -267881488 is written as tag 18 and restored by readFrom case 18.
		final DataValue taggedData = (DataValue) DataElement.dispatch(os, -259198221, 259198234, -267881488);
		
		int i1 = seed;
		int i2 = i1 & 0x4b;
		// The double negation cancels and -~x - 1 is x, so i3 is (i1 & 0x4b) + (i1 | 0x4b) = seed
		// + 75.
		int i3 = i2 - ~-(-(i1 ^ 0x4b | i2)) - 1;
		counter = i3 % 128;
		if (i3 % 2 != 0) {
			throw null;
		}
		return taggedData;
	}
	
	/*
	 * Returns the tagged value stored under key -1218677585.
	 */
	public final DataValue getTaggedDefault() {
		int i = seed;
		counter = Arithmetic.combine((i | 0x38) << 1, i ^ 0x38, 1, 128);
		Object[] os = new Object[2];
		Integer integer = -1218677585;
		os[0] = element;
		os[1] = integer;
		// Key -1218677585 is written as tag 13 and restored by readFrom case 13.
		final DataValue taggedData = (DataValue) DataElement.dispatch(os, -259198221, 259198234, -1218677585);
		
		int i1 = seed;
		int i2 = i1 & 0x47;
		// ~-y - 1 with y equal to i1 ^ 0x47 leaves -y after subtraction, so i3 is 2 * (i1 | 0x47)
		// - (i1 ^ 0x47) = seed + 71.
		int i3 = ((i1 ^ 0x47 | i2) << 1) - ~-((i1 | 0x47) & ~i2) - 1;
		counter = i3 % 128;
		if (i3 % 2 != 0) {
			throw null;
		}
		return taggedData;
	}
}
