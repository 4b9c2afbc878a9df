/*
 * Wraps an EntryList so it can be turned into and back from a TaggedBuffer and streamed through a
 * Dispatcher. accept walks the list's entries. For each entry whose key hash is one of two fixed
 * values, it writes a tag of 1 or 2 and then the entry's value; entries with other hashes are
 * skipped. traverse reads such a stream back: it reads a tag and stores the next buffer in the
 * list under the matching hash. Equality, hashing and text all come from the delegate, and the
 * static counters are shared by every instance.
 */
package com.valvirix.cbps.impl.types.basic;

import counter.CounterMath;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class IosInfo implements ClosableSource, ZoneAdjustable<IosInfo, EntryList> {
	// Opaque counters that every method stirs; they hold no program state.
	public static int holdState;
	public static int floatCode = 1;

	/**
	 * Never null: the one-argument constructor rejects null through Objects.requireNonNull, and
	 * the default constructor creates a new EntryList.
	 */
	public final EntryList delegate;

	public IosInfo() {
		this.delegate = new EntryList();
	}

	public IosInfo(final EntryList delegate) {
		Objects.requireNonNull(delegate);
		this.delegate = delegate;
	}

	public final EntryList getDelegate() {
		int seed = floatCode;
		// The masked steps add 0x15 to floatCode, since both<<1 plus either is the sum. From the
		// initial floatCode of 1, next is 22, which is even, so the delegate is returned; an odd
		// next throws NullPointerException.
		int both = seed & 0x15;
		int either = (seed | 0x15) & ~both;
		int carry = -(-(both << 1));
		int next = (either & carry) + (either | carry);
		holdState = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return this.delegate;
	}

	@Override()
	public final ZoneAdjustable wrap(final TaggedBuffer object) {
		int seed = floatCode;
		int diff = seed ^ 0x65;
		// doubled plus negated equals seed plus 0x65. With floatCode at 1 that is 102, which is
		// even, so the lower path builds and returns a new IosInfo.
		int doubled = (seed & 0x65 | diff) << 1;
		int negated = -diff;
		int next = (doubled ^ negated) + ((doubled & negated) << 1);
		holdState = next % 128;
		int parity = next % 2;
		// wrap accepts only buffers that are EntryLists; any other TaggedBuffer fails this cast
		// with ClassCastException.
		EntryList list = (EntryList) object;
		if (parity != 0) {
			new IosInfo(list);
			int state = floatCode;
			holdState = (((state | 0xf) << 1) - (state ^ 0xf)) % 128;
			throw null;
		}
		IosInfo info = new IosInfo(list);
		int state = floatCode;
		holdState = (((state | 0xf) << 1) - (state ^ 0xf)) % 128;
		return info;
	}

	@Override()
	public final TaggedBuffer unwrap() {
		int seed = holdState;
		int both = seed & 0x6f;
		// next is holdState plus 0x6f. Unlike getDelegate, an even value here takes the throwing
		// branch.
		int next = both + (seed ^ 0x6f | both);
		floatCode = next % 128;
		if (next % 2 == 0) {
			getDelegate();
			throw null;
		}
		// The caller receives the wrapper's own list as the TaggedBuffer, not a new object.
		EntryList list = getDelegate();
		int shifted = floatCode + 20;
		// ~x plus 2x equals x minus 1, so state is floatCode plus 19; the list is returned only
		// when that is even.
		int state = ~shifted + (shifted << 1);
		holdState = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return list;
	}

	@Override()
	public final void accept(final Dispatcher visitor) {
		int seed = floatCode;
		int both = seed & 0x43;
		int doubled = (seed ^ 0x43 | both) << 1;
		int negated = -((seed | 0x43) & ~both);
		holdState = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
		Object[] args = new Object[1];
		EntryList list = delegate;
		args[0] = list;
		// The Integer returned here bounds the entry loop. Each entry is then fetched as a
		// SecureToken by calling EntryList.invoke with the list and the index.
		final int count = ((Integer) EntryList.invoke(args,
				206574900, -206574866, System.identityHashCode(list))).intValue();
		// With no entries, one call passes the visitor plus 1 or 0, chosen by the parity of
		// holdState plus 0x6b. The method then returns without the visitor-only calls that enclose
		// the non-empty loop.
		if (count == 0) {
			int state = holdState;
			int mask = state & 0x6b;
			int next = mask + (state ^ 0x6b | mask);
			floatCode = next % 128;
			if (next % 2 == 0) {
				Dispatcher.execute(new Object[]{visitor, 1}, 2027605755, -2027605748, 1);
			}
			else {
				Dispatcher.execute(new Object[]{visitor, 0}, 2027605755, -2027605748, 0);
			}
			return;
		}
		Dispatcher.execute(new Object[]{visitor}, 1208310311, -1208310305, System.identityHashCode(visitor));
		holdState = (floatCode + 17) % 128;
		int index = 0;
		while (index < count) {
			int current = floatCode;
			holdState = CounterMath.step(current & ~7 | ~current & 7, ~((current & 7) << 1), 1, 128);
			final SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{list, index},
					-476052109, 476052115, index);
			// Only two key hashes are written. The first gets tag 1L and the other gets 2L, and
			// each tag is followed by the entry's value, dispatched with the visitor. An entry
			// with any other hash writes nothing.
			int keyHash = entry.getKeyHash();
			if (keyHash != -1738333136) {
				if (keyHash == -625913420) {
					Dispatcher.execute(new Object[]{visitor, 2L}, -1172939656, 1172939670,
							System.identityHashCode(visitor));
					Object[] dispatchArgs = new Object[2];
					Object[] valueArgs = {entry};
					System.identityHashCode(entry);
					dispatchArgs[0] = SecureToken.getValue(valueArgs);
					dispatchArgs[1] = visitor;
					OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
					int after = floatCode;
					holdState = ((after & ~0x65 | ~after & 0x65) + ((after & 0x65) << 1)) % 128;
				}
			}
			else {
				Dispatcher.execute(new Object[]{visitor, 1L}, -1172939656, 1172939670,
						System.identityHashCode(visitor));
				Object[] dispatchArgs = new Object[2];
				Object[] valueArgs = {entry};
				System.identityHashCode(entry);
				dispatchArgs[0] = SecureToken.getValue(valueArgs);
				dispatchArgs[1] = visitor;
				OpcodeDispatcher.dispatch(dispatchArgs, 1204756384, -1204756363, (int) System.currentTimeMillis());
				System.identityHashCode(this);
				System.identityHashCode(this);
			}
			// (index|1)+(index&1) equals index+1: index 2 gives 3+0 and index 3 gives 3+1.
			index = (index | 1) + (index & 1);
			holdState = (floatCode + 21) % 128;
		}
		// Made once after every entry has been handled, pairing with the visitor-only call made
		// before the loop.
		Dispatcher.execute(new Object[]{visitor}, -1564088360, 1564088362, System.identityHashCode(visitor));
		int last = holdState;
		int lastMask = last & 0x3f;
		int result = lastMask - ~-(-(last ^ 0x3f | lastMask)) - 1;
		floatCode = result % 128;
		if (result % 2 == 0) {
			int trap = 78 / 0;
		}
	}

	@Override()
	public final void traverse(final Dispatcher visitor) {
		int seed = holdState;
		int both = seed & 0x17;
		floatCode = CounterMath.step(both, ~-(-(seed ^ 0x17 | both)), 1, 128);
		// The visitor supplies the count. A negative count makes the loop ask the visitor on each
		// round whether to stop instead.
		final int count = ((Integer) Dispatcher.execute(new Object[]{visitor},
				815120687, -815120665, System.identityHashCode(visitor))).intValue();
		holdState = (-2 - ~(floatCode + 96)) % 128;
		int index = 0;
		while (true) {
			int state;
			int mask;
			// A non-negative count ends the loop once index reaches it, and both parity branches
			// make that same check.
			if (count >= 0) {
				int current = holdState;
				int next = current + 57;
				floatCode = next % 128;
				if (next % 2 == 0) {
					int trap = 34 / 0;
					if (index >= count) {
						state = floatCode;
						mask = state & 0x2b;
						holdState = (mask + (state ^ 0x2b | mask)) % 128;
						return;
					}
					floatCode = ((current & 0x1f) + (current | 0x1f)) % 128;
				}
				else {
					if (index >= count) {
						state = floatCode;
						mask = state & 0x2b;
						holdState = (mask + (state ^ 0x2b | mask)) % 128;
						return;
					}
					floatCode = ((current & 0x1f) + (current | 0x1f)) % 128;
				}
			}
			else if ((Boolean) Dispatcher.execute(new Object[]{visitor},
					-1014706746, 1014706759, System.identityHashCode(visitor))) {
				state = floatCode;
				mask = state & 0x2b;
				holdState = (mask + (state ^ 0x2b | mask)) % 128;
				return;
			}
			// The tag selects the key hash. Tag 1 maps to the hash that accept writes as 1L, and
			// tag 2 to the one written as 2L. Any other tag reads no buffer and stores nothing.
			final int key = (int) ((Long) Dispatcher.execute(new Object[]{visitor},
					1223668793, -1223668793, System.identityHashCode(visitor))).longValue();
			EntryList list = delegate;
			if (key != 1) {
				if (key == 2) {
					Object[] args = new Object[3];
					args[0] = list;
					TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{visitor},
							-241019805, 241019823, (int) System.currentTimeMillis());
					args[1] = -625913420;
					args[2] = buffer;
					// The list, the key hash and the buffer read from the visitor are passed
					// together, mirroring the entry shape that accept walks.
					final TaggedBuffer encoded = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, -625913420);
					int after = floatCode;
					int afterMask = after & 9;
					int doubled = (after ^ 9 | afterMask) << 1;
					int negated = -((after | 9) & ~afterMask);
					holdState = ((doubled & negated) + (negated | doubled)) % 128;
				}
			}
			else {
				Object[] args = new Object[3];
				args[0] = list;
				TaggedBuffer buffer = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[]{visitor},
						-241019805, 241019823, (int) System.currentTimeMillis());
				args[1] = -1738333136;
				args[2] = buffer;
				final TaggedBuffer encoded = (TaggedBuffer) EntryList.invoke(args,
						2116549048, -2116549025, -1738333136);
				floatCode = (holdState + 121) % 128;
			}
			// Advances index by one through masked arithmetic.
			int flipped = index & ~0x18 | ~index & 0x18;
			int carry = -(-((index & 0x18) << 1));
			int raised = (flipped ^ carry) + ((carry & flipped) << 1);
			// raised is index plus 24, and low plus high equals raised minus 23. For index 0,
			// raised is 24 and the new index is 1.
			int low = raised & ~0x16;
			int high = raised | 0xffffffe9;
			index = ((low | high) << 1) - (low ^ high);
			int tail = holdState;
			floatCode = CounterMath.advance(tail & 0x3e, tail | 0x3e, -1, 128);
		}
	}

	@Override()
	public final boolean equals(final Object that) {
		int seed = holdState;
		int both = seed & 0x13;
		int state = (both + (seed ^ 0x13 | both)) % 128;
		floatCode = state;
		// Identity returns true before any class check.
		if (this == that) {
			state += 65;
			holdState = state % 128;
			return true;
		}
		if (that != null) {
			holdState = ((state ^ 0x1f) + ((state & 0x1f) << 1)) % 128;
			final Class klass = that.getClass();
			// The class must match exactly; null and every other type fall through to false.
			if (IosInfo.class == klass) {
				final EntryList other = ((IosInfo) (that)).delegate;
				// Two wrappers are equal when their delegates are equal, which matches hashCode's
				// use of the delegate's hash.
				final boolean returned = (delegate.equals(other));
				int current = floatCode;
				holdState = CounterMath.step(current & ~0x5d | ~current & 0x5d, ~((current & 0x5d) << 1), 1, 128);
				return returned;
			}
		}
		int current = holdState;
		int next = (current & 0x10) + (current | 0x10) - 1;
		floatCode = next % 128;
		if (next % 2 == 0) {
			int trap = 62 / 0;
		}
		return false;
	}

	@Override()
	public final int hashCode() {
		int seed = floatCode;
		int both = seed & 0x65;
		int either = (seed | 0x65) & ~both;
		int carry = both << 1;
		holdState = ((either & carry) + (either | carry)) % 128;
		// Taken from the delegate, so equal wrappers hash alike.
		final int returned = delegate.hashCode();
		int current = holdState;
		int flipped = current & ~0x47 | ~current & 0x47;
		int shifted = (current & 0x47) << 1;
		int next = (flipped ^ shifted) + ((shifted & flipped) << 1);
		floatCode = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return returned;
	}

	@Override()
	public final String toString() {
		int seed = floatCode;
		int doubled = (seed ^ 0x4d | seed & 0x4d) << 1;
		int negated = -(~seed & 0x4d | seed & ~0x4d);
		holdState = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
		// The text is the delegate's own toString, with nothing added for the wrapper.
		final String returned = delegate.toString();
		holdState = (floatCode + 35) % 128;
		return returned;
	}
}
