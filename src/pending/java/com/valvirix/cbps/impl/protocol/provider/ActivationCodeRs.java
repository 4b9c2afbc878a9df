/*
 * Holds an activation-code response as an EntryList of keyed entries and moves it to and from a
 * Dispatcher stream. writeTo walks the list and, for each entry whose key hash is one of three
 * known values, emits a field id (1, 2 or 3) followed by the entry's value. readFrom reads ids
 * back and stores each value under the matching key hash, so the two methods mirror each other.
 * wrap and toTaggedBuffer convert between this class and its bare EntryList. Every method also
 * advances the shared static counters state and sequence.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.ArithOps;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.sdk.common.crypto.CryptoConfig;

import java.util.Objects;

/*
 * This class represents an Activation Code response.
 */
public final class ActivationCodeRs implements ClosableSource, ZoneAdjustable<ActivationCodeRs, EntryList> {

	// Counters driving the parity checks spread through every method
	public static int state = 1;

	/**
	 * Paired with state and shared by all instances: each method reads one counter and writes a
	 * value reduced modulo 128 into the other.
	 */
	public static int sequence;
	/**
	 * Holds all entries; the reference is final, but the list's contents can still be changed
	 * through it.
	 */
	public final EntryList delegate;

	/**
	 * Adopts the given list as it is, without copying; a null list fails at once with
	 * NullPointerException.
	 */
	public ActivationCodeRs(final EntryList f) {
		Objects.requireNonNull(f);
		delegate = f;
	}

	public ActivationCodeRs() {
		// Starts with an empty list, which writeTo emits through its zero-count path.
		delegate = new EntryList();
	}

	public final EntryList getDelegate() {
		// The mask arithmetic amounts to sequence + 63: for sequence 1, low is 1, merged is 63,
		// and next is 1 + 63 = 64, so state becomes 64.
		int seq = sequence;
		int low = seq & 0x3f;
		int merged = seq ^ 0x3f | low;
		int next = (low & merged) + (merged | low);
		state = next % 128;
		int parity = next % 2;
		// Returns the backing list itself, so changes made through the result affect this
		// response.
		EntryList f = delegate;
		if (parity == 0) {
			int trap = 92 / 0;
		}
		return f;
	}

	@Override
	public final ZoneAdjustable wrap(final TaggedBuffer buffer) {
		int current = state;
		int next = (current ^ 0x5e) + ((current & 0x5e) << 1) - 1;
		sequence = next % 128;
		int parity = next % 2;
		// The cast throws ClassCastException when the buffer is not an EntryList.
		EntryList f = (EntryList) buffer;
		if (parity != 0) {
			new ActivationCodeRs(f);
			int seq = sequence;
			state = (((seq | 0x1b) << 1) - (seq ^ 0x1b)) % 128;
			throw null;
		}
		// The new response shares the given list rather than a copy.
		ActivationCodeRs rs = new ActivationCodeRs(f);
		int seq = sequence;
		int updated = (((seq | 0x1b) << 1) - (seq ^ 0x1b)) % 128;
		state = updated;
		int mixed = (updated ^ 0x29) + ((updated & 0x29) << 1);
		sequence = mixed % 128;
		if (mixed % 2 != 0) {
			int trap = 85 / 0;
		}
		return rs;
	}

	@Override
	public final TaggedBuffer toTaggedBuffer() {
		int current = state;
		int low = current & 0x25;
		int merged = -(-(current ^ 0x25 | low));
		int next = (low & merged) + (merged | low);
		sequence = next % 128;
		if (next % 2 != 0) {
			getDelegate();
			throw null;
		}
		// The response's buffer form is its list, so callers get the same object held in delegate.
		return getDelegate();
	}

	@Override
	public final void writeTo(final Dispatcher out) {
		int counter = sequence + 27;
		state = counter % 128;
		int parity = counter % 2;
		EntryList f = delegate;
		if (parity == 0) {
			((Integer) EntryList.dispatch(new Object[] { f }, 206574900, -206574866, System.identityHashCode(f)))
					.getClass();
			throw null;
		}
		// The entry count, read through EntryList's dispatch entry point with the list as its only
		// argument; it bounds the loop below.
		int count = ((Integer) EntryList.dispatch(new Object[] { f }, 206574900, -206574866,
				System.identityHashCode(f))).intValue();
		int index = 0;
		// An empty list takes a short path: one call on out with the value 0, with neither the
		// opening call nor the closing call of the non-empty path.
		if (count == 0) {
			Dispatcher.dispatch(new Object[] { out, 0 }, 2027605755, -2027605748, 0);
			int seq = sequence;
			int xored = seq ^ 0x37;
			int shifted = (seq & 0x37 | xored) << 1;
			int negated = -xored;
			state = ((shifted ^ negated) + ((shifted & negated) << 1)) % 128;
			return;
		}
		// Opens the non-empty form; the call after the loop closes it.
		Dispatcher.dispatch(new Object[] { out }, 1208310311, -1208310305, System.identityHashCode(out));
		int nextSequence = (state + 15) % 128;
		while (true) {
			sequence = nextSequence;
			if (index >= count) {
				break;
			}
			int seq = sequence;
			state = ArithOps.addMod(seq ^ 0x6e, (seq & 0x6e) << 1, 1, 128);
			// Fetches the entry at index; its key hash decides which field id, if any, is written.
			SecureToken token = (SecureToken) EntryList.dispatch(new Object[] { f, index }, -476052109, 476052115,
					index);
			final int keyHash = token.getKeyHash();
			int mixed;
			// Mapping: -1004478178 writes id 2, 80999923 writes id 3, 1752981687 writes id 1, and
			// any other hash writes nothing for that entry; readFrom reverses this mapping.
			if (keyHash != -1004478178) {
				if (keyHash == 80999923) {
					Dispatcher.dispatch(new Object[] { out, 3L }, -1172939656, 1172939670,
							System.identityHashCode(out));
					Object[] args = new Object[2];
					Object[] valueArgs = { token };
					System.identityHashCode(token);
					args[0] = SecureToken.getValue(valueArgs);
					args[1] = out;
					// Id 3 uses a different OpcodeDispatcher operation from ids 1 and 2, matching
					// readFrom, which reads id 3 with CryptoConfig.DEFAULT.
					OpcodeDispatcher.dispatch(args, 148616186, -148616183, (int) System.currentTimeMillis());
					int current = state;
					int low = current & 0x41;
					int merged = current ^ 0x41 | low;
					sequence = ((low & merged) + (merged | low)) % 128;
				} else if (keyHash == 1752981687) {
					Dispatcher.dispatch(new Object[] { out, 1L }, -1172939656, 1172939670,
							System.identityHashCode(out));
					Object[] args = new Object[2];
					Object[] valueArgs = { token };
					System.identityHashCode(token);
					args[0] = SecureToken.getValue(valueArgs);
					args[1] = out;
					OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
					int current = sequence;
					mixed = (current ^ 0x27) + ((current & 0x27) << 1);
					state = mixed % 128;
				}
			} else {
				Dispatcher.dispatch(new Object[] { out, 2L }, -1172939656, 1172939670, System.identityHashCode(out));
				Object[] args = new Object[2];
				Object[] valueArgs = { token };
				System.identityHashCode(token);
				args[0] = SecureToken.getValue(valueArgs);
				args[1] = out;
				OpcodeDispatcher.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
				int current = sequence;
				int low = current & 0x4f;
				mixed = ((current ^ 0x4f | low) << 1) - ((current | 0x4f) & ~low);
				state = mixed % 128;
			}
			// advances the index by one
			index -= 117;
			// Trace from index 0: subtracting 117 gives -117, this step subtracts one more to give
			// -118, and the masked sum that follows adds 119 (0x77), giving 1.
			int decremented = ~index + (index << 1);
			int low = decremented & 0x77;
			int rest = (decremented | 0x77) & ~low;
			int carry = -(-(low << 1));
			index = ((rest | carry) << 1) - (carry ^ rest);
			int current = state;
			nextSequence = ArithOps.subMod((current | 0x28) << 1, current ^ 0x28, -1, 128);
		}
		// Closes the form opened before the loop.
		Dispatcher.dispatch(new Object[] { out }, -1564088360, 1564088362, System.identityHashCode(out));
		int seq = sequence;
		int low = seq & 0x3f;
		int rest = (seq | 0x3f) & ~low;
		int carry = -(-(low << 1));
		state = (((rest | carry) << 1) - (rest ^ carry)) % 128;
	}

	@Override
	public final void readFrom(final Dispatcher in) {
		int seq = sequence;
		state = ((seq & 0x29) + (seq | 0x29)) % 128;
		// Leading count: a non-negative value is the exact number of fields to read; a negative
		// one leaves the end to the dispatcher's check.
		int count = ((Integer) Dispatcher.dispatch(new Object[] { in }, 815120687, -815120665,
				System.identityHashCode(in))).intValue();
		int current = state;
		sequence = ((current ^ 0x7b) + ((current & 0x7b) << 1)) % 128;
		int index = 0;
		// with a negative count, reading stops once the dispatcher's check returns true
		while (true) {
			if (count >= 0) {
				int loopState = state;
				sequence = (((loopState ^ 0xf | loopState & 0xf) << 1) - (loopState & ~0xf | ~loopState & 0xf))
						% 128;
				// With a count of zero the loop exits before reading any field.
				if (index >= count) {
					break;
				}
				sequence = ((loopState & 0x3b) + (loopState | 0x3b)) % 128;
			} else if ((Boolean) Dispatcher.dispatch(new Object[] { in }, -1014706746, 1014706759,
					System.identityHashCode(in))) {
				break;
			}
			// Each field starts with its id, read as a long and narrowed to int.
			int parameterID = (int) ((Long) Dispatcher.dispatch(new Object[] { in }, 1223668793, -1223668793,
					System.identityHashCode(in))).longValue();
			EntryList f = delegate;
			int mixed;
			// Ids 1 and 2 read a plain value and id 3 reads with CryptoConfig.DEFAULT; each value
			// is stored under the key hash writeTo uses for that id. For any other id no value is
			// read and nothing is stored, but the index still advances.
			if (parameterID != 1) {
				if (parameterID == 2) {
					Object[] args = new Object[3];
					args[0] = f;
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { in }, -241019805,
							241019823, (int) System.currentTimeMillis());
					args[1] = -1004478178;
					args[2] = value;
					// Stores the value in the list under key hash -1004478178, the hash writeTo
					// turns back into id 2.
					TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025,
							-1004478178);
					int branchState = state;
					int xored = branchState ^ 0x49;
					int carry = -(-((branchState & 0x49) << 1));
					sequence = (((xored | carry) << 1) - (carry ^ xored)) % 128;
				} else if (parameterID == 3) {
					Object[] args = new Object[3];
					args[0] = f;
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(
							new Object[] { in, CryptoConfig.DEFAULT }, -1199257055, 1199257074,
							(int) System.currentTimeMillis());
					args[1] = 80999923;
					args[2] = value;
					TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025,
							80999923);
					int branchSeq = sequence;
					mixed = ArithOps.addMod(branchSeq ^ 0x56, (branchSeq & 0x56) << 1, 1, 128);
					state = mixed;
				}
			} else {
				Object[] args = new Object[3];
				args[0] = f;
				TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { in }, -241019805,
						241019823, (int) System.currentTimeMillis());
				args[1] = 1752981687;
				args[2] = value;
				TaggedBuffer stored = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, 1752981687);
				mixed = (sequence + 83) % 128;
				state = mixed;
			}
			// advances the index by one
			int cleared = index & ~0x2d;
			// Trace from index 0: cleared is 0, doubled is -92 and negated is 46, so sum is -46;
			// the xor-and-carry step then adds 47 (0x2f), giving 1.
			int doubled = (index ^ 0xffffffd2 | cleared) << 1;
			int negated = -((index | 0xffffffd2) & ~cleared);
			int sum = (doubled & negated) + (negated | doubled);
			int flipped = sum & ~0x2f | ~sum & 0x2f;
			int carry = (sum & 0x2f) << 1;
			index = ((flipped | carry) << 1) - (flipped ^ carry);
			int latest = state;
			sequence = ArithOps.subMod((latest | 0x4a) << 1, latest ^ 0x4a, -1, 128);
		}
		int finalState = state;
		int low = finalState & 0x79;
		sequence = (((finalState | 0x79) & ~low) + (low << 1)) % 128;
	}

	@Override
	public final boolean equals(final Object o) {
		int seq = sequence;
		int low = seq & 0x73;
		int high = -(-(seq | 0x73));
		state = (((low | high) << 1) - (low ^ high)) % 128;
		// A response always equals itself, so the field comparison is skipped.
		if (this == o) {
			int xored = seq ^ 0x61;
			int carry = (seq & 0x61) << 1;
			int next = (((xored | carry) << 1) - (xored ^ carry)) % 128;
			state = next;
			int doubled = (next ^ 0x35 | next & 0x35) << 1;
			int negated = -(next & ~0x35 | ~next & 0x35);
			sequence = ((doubled & negated) + (doubled | negated)) % 128;
			return true;
		}
		compare: {
			// Null is never equal and is checked before getClass is called on it.
			if (o != null) {
				seq += 19;
				state = seq % 128;
				if (seq % 2 == 0) {
					Class<?> c = o.getClass();
					int trap = 70 / 0;
					// Exact class match, so only another ActivationCodeRs can be equal.
					if (ActivationCodeRs.class != c) {
						break compare;
					}
				} else {
					Class<?> c = o.getClass();
					if (ActivationCodeRs.class != c) {
						break compare;
					}
				}
				EntryList other = ((ActivationCodeRs) o).delegate;
				// Equality rests entirely on the two lists being equal.
				boolean equals = delegate.equals(other);
				int current = sequence;
				int next = (current ^ 5) + ((current & 5) << 1);
				state = next % 128;
				if (next % 2 == 0) {
					throw null;
				}
				return equals;
			}
		}
		int current = state;
		int xored = current ^ 0xb;
		int carry = (current & 0xb) << 1;
		sequence = (((xored | carry) << 1) - (carry ^ xored)) % 128;
		return false;
	}

	@Override
	public final int hashCode() {
		int seq = sequence;
		int xored = seq ^ 0x65;
		int doubled = (seq & 0x65 | xored) << 1;
		int negated = -xored;
		int next = (doubled ^ negated) + ((doubled & negated) << 1);
		state = next % 128;
		int parity = next % 2;
		// Uses the list's hash, so responses that are equal because their lists are equal also
		// share a hash code.
		int hashCode = delegate.hashCode();
		if (parity == 0) {
			int trap = 2 / 0;
		}
		return hashCode;
	}

	@Override
	public final String toString() {
		int seq = sequence;
		int low = seq & 0x6f;
		int next = ((seq ^ 0x6f | low) << 1) - ((seq | 0x6f) & ~low);
		state = next % 128;
		int parity = next % 2;
		TaggedBuffer buffer = delegate;
		if (parity == 0) {
			buffer.toString();
			throw null;
		}
		// The text is the list's own string form.
		String s = buffer.toString();
		int current = state;
		int updated = (current & 7) - ~-(-(current | 7)) - 1;
		sequence = updated % 128;
		if (updated % 2 != 0) {
			throw null;
		}
		return s;
	}
}
