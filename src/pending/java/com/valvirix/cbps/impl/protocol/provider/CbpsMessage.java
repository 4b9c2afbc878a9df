/*
 * Wraps one EntryList as a message that can be handed out as a TaggedBuffer payload, rebuilt from
 * one, and written to or filled from a Dispatcher encoding. writeTo and readFrom mirror each
 * other. Entries whose key hash is 1752981687 are written with a 1L marker before their value, and
 * on reading, a marker of 1 stores the following buffer under that same tag. equals, hashCode and
 * toString delegate to the wrapped list. Every method also advances two static counters shared by
 * all instances, and some parities of that arithmetic throw, so results depend on the counter
 * values that earlier calls left.
 */
package com.valvirix.cbps.impl.protocol.provider;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import util.DeliverActivationCodeCoroutine;

import java.util.Objects;

public final class CbpsMessage implements ClosableSource, ZoneAdjustable<CbpsMessage, EntryList> {

	// control-flow counters driving the opaque branch checks below
	public static int controlState;

	/**
	 * Starts at 1, and from that state a first toPayload call passes all three of its parity
	 * checks.
	 */
	public static int controlStep = 1;

	/**
	 * Set once by a constructor and never null; toPayload hands out this same list.
	 */
	public final EntryList inner;

	@Override
	public final TaggedBuffer toPayload() {
		int i = controlStep;
		// (a & b) + (a | b) equals a + b. From controlStep 1 this gives 20, then 20 + 24 - 1 = 43
		// (odd, no throw), then 11 + 59 = 70 (even, no throw), then 70 + 47 = 117 (odd), so the
		// list is returned.
		int i1 = ((i & 19) + (i | 19)) % 128;
		controlState = i1;
		int i2 = -2 - ~((i1 & 0x18) + (i1 | 0x18));
		int i3 = i2 % 128;
		controlStep = i3;
		if (i2 % 2 == 0) {
			throw null;
		}
		int i4 = i3 & 27;
		int i5 = -(-(i3 | 27));
		int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
		int i7 = i6 % 128;
		controlState = i7;
		if (i6 % 2 != 0) {
			throw null;
		}
		int i8 = ((i7 | 47) << 1) - (i7 ^ 47);
		controlStep = i8 % 128;
		int i9 = i8 % 2;
		EntryList list = inner;
		if (i9 == 0) {
			int i10 = 99 / 0;
		}
		return list;
	}

	@Override
	public final void readFrom(Dispatcher encoding) {
		int i = controlState + 76;
		// ~i + 2i equals i - 1, so controlStep becomes (controlState + 75) mod 128; both arms of
		// the choice below make the same call.
		int i1 = ~i + (i << 1);
		controlStep = i1 % 128;
		// The Integer from this first dispatch on the encoding is the entry count that bounds the
		// loop.
		int count = ((Integer) (i1 % 2 == 0
				? Dispatcher.dispatch(new Object[]{encoding}, 815120687, -815120665, System.identityHashCode(encoding))
				: Dispatcher.dispatch(new Object[]{encoding}, 815120687, -815120665, System.identityHashCode(encoding))))
						.intValue();
		int i2 = controlStep;
		controlState = ((i2 & 47) + (i2 | 47)) % 128;
		int index = 0;
		// a negative count means: read until the source reports its end
		while (true) {
			if (count >= 0) {
				int i4 = controlStep;
				controlState = DeliverActivationCodeCoroutine.select(i4 & 104, i4 | 104, 1, 128);
				if (index >= count) {
					break;
				}
				controlState = ((i4 ^ 47) + ((i4 & 47) << 1)) % 128;
			} else if ((Boolean) Dispatcher.dispatch(new Object[]{encoding}, -1014706746, 1014706759,
					System.identityHashCode(encoding))) {
				break;
			}
			// An entry counts only when the Long taken from the encoding is 1, which pairs with
			// the 1L that writeTo emits before each value; the index advances either way.
			if ((int) ((Long) Dispatcher.dispatch(new Object[]{encoding}, 1223668793, -1223668793,
					System.identityHashCode(encoding))).longValue() == 1) {
				Object[] args = new Object[3];
				TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{encoding}, -241019805,
						241019823, (int) System.currentTimeMillis());
				Integer tag = 1752981687;
				args[0] = inner;
				args[1] = tag;
				args[2] = buffer;
				// Stores the buffer in inner under tag 1752981687, the same key hash that writeTo
				// filters on.
				TaggedBuffer previous = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, 1752981687);
				int i4 = controlStep;
				controlState = ((i4 & 117) + (i4 | 117)) % 128;
			}
			// Equals index + 1, computed as (index | 1) * 2 - (index ^ 1); index 2 gives 6 - 3 =
			// 3.
			index = ((index ^ 1 | index & 1) << 1) - (~index & 1 | index & ~1);
			int i4 = controlStep;
			controlState = ((i4 & ~53 | ~i4 & 53) + ((i4 & 53) << 1)) % 128;
		}
		int i4 = controlStep;
		int i5 = (i4 & 102) + (i4 | 102) - 1;
		controlState = i5 % 128;
		// An odd result throws ArithmeticException after the entries have already been stored in
		// inner.
		if (i5 % 2 != 0) {
			int i6 = 73 / 0;
		}
	}

	@Override
	public final ZoneAdjustable fromPayload(TaggedBuffer payload) {
		int i = controlState;
		controlStep = DeliverActivationCodeCoroutine.selectComplement((i ^ 125 | i & 125) << 1,
				~-(~i & 125 | i & ~125), 1, 128);
		// A payload that is not an EntryList fails with ClassCastException; a null one passes the
		// cast but is rejected by the constructor.
		EntryList list = (EntryList) payload;
		CbpsMessage newMessage = new CbpsMessage(list);
		int i1 = controlStep;
		int i2 = i1 & 37;
		int i3 = i1 ^ 37 | i2;
		int i4 = (i2 & i3) + (i2 | i3);
		controlState = i4 % 128;
		// An odd sum throws NullPointerException before the new message is returned.
		if (i4 % 2 != 0) {
			throw null;
		}
		int i5 = i1 & 33;
		int i6 = i1 ^ 33 | i5;
		controlState = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
		return newMessage;
	}

	@Override
	public final void writeTo(Dispatcher encoding) {
		int i = controlStep;
		int i1 = (i ^ 45) + ((i & 45) << 1);
		controlState = i1 % 128;
		int i2 = i1 % 2;
		EntryList list = inner;
		// On an odd sum the size is fetched, then the method throws before anything reaches the
		// encoding.
		if (i2 != 0) {
			((Integer) EntryList.dispatch(new Object[]{list}, 206574900, -206574866, System.identityHashCode(list)))
					.getClass();
			throw null;
		}
		int size = ((Integer) EntryList.dispatch(new Object[]{list}, 206574900, -206574866,
				System.identityHashCode(list))).intValue();
		// An empty list passes 0 with the encoding to a single dispatch and returns, skipping the
		// opening and closing calls used for non-empty lists.
		if (size == 0) {
			int i3 = controlStep;
			int i4 = ((i3 | 63) << 1) - ~-(i3 ^ 63) - 1;
			controlState = i4 % 128;
			if (i4 % 2 != 0) {
				Dispatcher.dispatch(new Object[]{encoding, 0}, 2027605755, -2027605748, 0);
			} else {
				Dispatcher.dispatch(new Object[]{encoding, 0}, 2027605755, -2027605748, 0);
			}
			return;
		}
		// Non-empty lists get this dispatch before their entries and another one after the loop.
		Dispatcher.dispatch(new Object[]{encoding}, 1208310311, -1208310305, System.identityHashCode(encoding));
		int i3 = controlState;
		int i4 = i3 & 1;
		int i5 = i3 ^ 1 | i4;
		controlStep = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
		int j = 0;
		while (j < size) {
			int i7 = controlState;
			controlStep = ((i7 ^ 13) + ((i7 & 13) << 1)) % 128;
			// Fetches the SecureToken at index j; tokens with any other key hash are skipped.
			SecureToken token = (SecureToken) EntryList.dispatch(new Object[]{list, j}, -476052109, 476052115, j);
			// only entries with this key hash are written out
			if (token.getKeyHash() == 1752981687) {
				Dispatcher.dispatch(new Object[]{encoding, 1L}, -1172939656, 1172939670,
						System.identityHashCode(encoding));
				Object[] args = new Object[2];
				Object[] tokenArgs = {token};
				System.identityHashCode(token);
				// The token's value and the encoding go to one OpcodeDispatcher call, placed after
				// the 1L marker in the order readFrom checks them.
				args[0] = SecureToken.getValue(tokenArgs);
				args[1] = encoding;
				OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
				int i8 = controlState;
				controlStep = DeliverActivationCodeCoroutine.select(i8 ^ 44, (i8 & 44) << 1, 1, 128);
			}
			// Equals j + 1, computed as (j ^ 1) + 2 * (j & 1); j 3 gives 2 + 2 = 4.
			j = (j & ~1 | ~j & 1) - ~-(-((j & 1) << 1)) - 1;
			int i8 = controlState;
			int i9 = i8 & 55;
			int i10 = i8 | 55;
			controlStep = ((i9 ^ i10) + ((i10 & i9) << 1)) % 128;
		}
		Dispatcher.dispatch(new Object[]{encoding}, -1564088360, 1564088362, System.identityHashCode(encoding));
		int i7 = controlStep;
		int i8 = ((i7 ^ 115 | i7 & 115) << 1) - ~-(~i7 & 115 | i7 & ~115) - 1;
		controlState = i8 % 128;
		if (i8 % 2 != 0) {
			int i9 = 32 / 0;
		}
	}

	/**
	 * Starts with a new, empty list.
	 */
	public CbpsMessage() {
		inner = new EntryList();
	}

	/**
	 * A null list is rejected with NullPointerException; the given list itself is kept.
	 */
	public CbpsMessage(EntryList i) {
		inner = (EntryList) Objects.requireNonNull(i);
	}

	@Override
	public final boolean equals(Object o1) {
		// Identity returns true. Otherwise only an object of exactly this class is compared, by
		// its inner list, and null or any other class gives false. An odd first sum throws
		// ArithmeticException even on the identity path.
		int i = controlStep;
		int i1 = i & 49;
		int i2 = i ^ 49 | i1;
		int i3 = (i1 & i2) + (i1 | i2);
		int i4 = i3 % 128;
		controlState = i4;
		sameInstance: {
			if (i3 % 2 != 0) {
				int i5 = 84 / 0;
				if (this != o1) {
					break sameInstance;
				}
			} else if (this != o1) {
				break sameInstance;
			}
			int i5 = i4 & 125;
			int i6 = (~i5 & (i4 | 125)) - ~-(-(i5 << 1)) - 1;
			controlStep = i6 % 128;
			if (i6 % 2 == 0) {
				int i7 = 42 / 0;
			}
			return true;
		}
		if (o1 != null) {
			i += 33;
			controlState = i % 128;
			if (i % 2 != 0) {
				o1.getClass();
				throw null;
			}
			Class<?> type = o1.getClass();
			// Requiring the exact class keeps the comparison symmetric, and equality rests
			// entirely on inner.
			if (CbpsMessage.class == type) {
				EntryList other = ((CbpsMessage) o1).inner;
				boolean equals = inner.equals(other);
				int i5 = controlState;
				int i6 = (i5 & 24) + (i5 | 24);
				int i7 = ~i6 + (i6 << 1);
				controlStep = i7 % 128;
				if (i7 % 2 == 0) {
					throw null;
				}
				return equals;
			}
		}
		int i5 = controlState;
		int i6 = i5 & 117;
		int i7 = (i5 | 117) & ~i6;
		int i8 = i6 << 1;
		int i9 = (i7 ^ i8) + ((i7 & i8) << 1);
		controlStep = i9 % 128;
		if (i9 % 2 == 0) {
			throw null;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int i = controlState;
		int i1 = i & 61;
		int i2 = i | 61;
		int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
		controlStep = i3 % 128;
		int i4 = i3 % 2;
		EntryList list = inner;
		if (i4 == 0) {
			list.hashCode();
			throw null;
		}
		// Delegating to inner keeps hashes consistent with equals; when the counter sum is even,
		// the method throws before reaching this call.
		int hash = list.hashCode();
		int i5 = controlState;
		controlStep = ((i5 & 1) + (i5 | 1)) % 128;
		return hash;
	}

	@Override
	public final String toString() {
		// Delegates to the inner list's toString, but throws instead whenever controlStep + 115 is
		// odd.
		int i = controlStep + 115;
		controlState = i % 128;
		int i1 = i % 2;
		TaggedBuffer buffer = inner;
		if (i1 != 0) {
			buffer.toString();
			throw null;
		}
		return buffer.toString();
	}

}
