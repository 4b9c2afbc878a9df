/*
 * Holds one EntryList of card status entries and converts it to and from messages. writeTo walks
 * the entries and, for each one, emits a numeric tag picked from its key hash followed by its
 * value. readFrom reads a count and then, per entry, a tag, and rebuilds entries under the
 * matching key hash. Every method except the constructors also advances two static counters shared
 * by all instances, reducing them mod 128. Several methods throw when a freshly computed counter
 * has a given parity, so whether a call succeeds depends on the order of earlier calls across all
 * instances.
 */
package com.valvirix.cbps.impl.protocol.wallet;

import util.StateMixer;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.engine.wire.codec.dispatch.EvalHolder;
import com.e.a.a.dispatch.Evaluator;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class CardStatusRs implements ZoneAdjustable<CardStatusRs, EntryList>, ClosableSource {

	/**
	 * The counters start at 0 and 1, and each method derives a new value for one of them from the
	 * current value of the other.
	 */
	public static int sequenceState; public static int initialState = 1;
    public final EntryList status;

    public CardStatusRs() {
        status = new EntryList();
    }

    public CardStatusRs(EntryList status) {
        // A null list is rejected here with NullPointerException, so status is never null.
        this.status = Objects.requireNonNull(status);
    }

    public static CardStatusRs of(EntryList status) {
		CardStatusRs card = new CardStatusRs(status);
		int state = sequenceState;
		int doubledOr = (state | 0x2d) << 1;
		int negXor = -(state ^ 0x2d);
		// The bit arithmetic equals sequenceState + 45, so with sequenceState at 0 initialState
		// becomes 45.
		initialState = (((doubledOr | negXor) << 1) - (negXor ^ doubledOr)) % 128;
		return card;
	}

	public final EntryList getStatus() {
		int state = initialState;
		// This computes initialState + 27. With initialState 1 it gives 28, which is even, so the
		// division by zero is skipped. An odd result throws ArithmeticException before status is
		// returned.
		int next = ((state | 0x1b) << 1) - (state ^ 0x1b);
		sequenceState = next % 128;
		if (next % 2 != 0) {
			int trap = 48 / 0;
		}
		return status;
	}

    @Override
    public final ZoneAdjustable fromMessage(TaggedBuffer buffer) {
		int state = initialState;
		int both = state & 0x47;
		int either = (state | 0x47) & ~both;
		int carry = -(-(both << 1));
		// This sums to initialState + 71. The parity is taken before of() runs, because of()
		// overwrites initialState.
		int next = (either ^ carry) + ((either & carry) << 1);
		sequenceState = next % 128;
		int parity = next % 2;
		// buffer must be an EntryList or this throws ClassCastException. A null passes the cast
		// but is then rejected by the constructor.
		CardStatusRs card = of((EntryList) buffer);
		if (parity != 0) {
			int trap = 56 / 0;
		}
		return card;
	}

    @Override
    public final TaggedBuffer toMessage() {
		int state = sequenceState;
		int both = state & 0x13;
		// This evaluates to sequenceState + 19. An even result calls getStatus and then throws
		// NullPointerException through throw null. An odd result returns status through getStatus,
		// which can still throw on its own parity check.
		int next = ((state ^ 0x13 | both) << 1) - ~-((state | 0x13) & ~both) - 1;
		initialState = next % 128;
		if (next % 2 == 0) {
			getStatus();
			throw null;
		}
		return getStatus();
	}

    @Override
    public final void writeTo(Dispatcher writer) {
		int state = initialState;
		// This is initialState + 11.
		int next = (state ^ 0xb) + ((state & 0xb) << 1);
		sequenceState = next % 128;
		int parity = next % 2;
		int i = 0;
		EntryList list = status;
		int entrySetSize;
		int current;
		// Both branches fetch the entry count through the same call. Only the odd branch throws
		// ArithmeticException before the count is used.
		if (parity != 0) {
			entrySetSize = ((Integer) EntryList.invoke(new Object[]{list},
					206574900, -206574866, System.identityHashCode(list))).intValue();
			int trap = 67 / 0;
			// An empty list hands the writer a zero and returns early, skipping the per-entry loop
			// and the writer calls around it.
			if (entrySetSize == 0) {
				Dispatcher.invoke(new Object[]{writer,
						0}, 2027605755, -2027605748, 0);
				current = initialState;
				sequenceState = StateMixer.nextState((current | 0x22) << 1, current ^ 0x22, 1, 128);
				return;
			}
		} else {
			entrySetSize = ((Integer) EntryList.invoke(new Object[]{list},
					206574900, -206574866, System.identityHashCode(list))).intValue();
			if (entrySetSize == 0) {
				Dispatcher.invoke(new Object[]{writer,
						0}, 2027605755, -2027605748, 0);
				current = initialState;
				sequenceState = StateMixer.nextState((current | 0x22) << 1, current ^ 0x22, 1, 128);
				return;
			}
		}
		Dispatcher.invoke(new Object[]{writer},
				1208310311, -1208310305, System.identityHashCode(writer));
		int afterStart = sequenceState;
		// This is afterStart + 71.
		initialState = ((afterStart ^ 0x47) + ((afterStart & 0x47) << 1)) % 128;
		while (i < entrySetSize) {
			int bumped = initialState + 54;
			// ~b + (b << 1) equals b - 1, so this stores initialState + 53.
			sequenceState = (~bumped + (bumped << 1)) % 128;
			SecureToken entry = (SecureToken) EntryList.invoke(new Object[]{list,
					i}, -476052109, 476052115, i);
			// Each entry is written with a type tag chosen by its key hash
			int keyHash = entry.getKeyHash();
			// A key hash of -1004478178 writes tag 2, 1752981687 writes tag 1, and 1489858883
			// writes tag 3. Any other key hash writes nothing for that entry. readFrom maps tags
			// 1, 2 and 3 back to these same key hashes.
			if (keyHash != -1004478178) {
				int stepped;
				if (keyHash != 1489858883) {
					if (keyHash == 1752981687) {
						Dispatcher.invoke(new Object[]{writer,
								1L}, -1172939656, 1172939670, System.identityHashCode(writer));
						Object[] args = new Object[2];
						Object[] valueArgs = {entry};
						System.identityHashCode(entry);
						args[0] = SecureToken.value(valueArgs);
						args[1] = writer;
						OpcodeDispatcher.invoke(args,
								1204756384, -1204756363, (int) System.currentTimeMillis());
						int seq = sequenceState;
						int orMask = seq | 0xf;
						stepped = (orMask << 1) - (~(seq & 0xf) & orMask);
						initialState = stepped % 128;
					}
				} else {
					Object[] args = new Object[1];
					Object[] valueArgs = {entry};
					System.identityHashCode(entry);
					EvalHolder holder = (EvalHolder) TaggedBuffer.invoke(args,
							-1741918908, 1741918916,
							System.identityHashCode(args[0] = SecureToken.value(valueArgs)));
					// A null holder skips the entry completely, so neither a tag nor a value is
					// written for it.
					if (holder != null) {
						Dispatcher.invoke(new Object[]{writer,
								3L}, -1172939656, 1172939670, System.identityHashCode(writer));
						Object[] evalArgs = new Object[2];
						Evaluator evaluator = (Evaluator) (evalArgs[0] = new Evaluator(holder));
						evalArgs[1] = writer;
						Evaluator.invoke(evalArgs,
								332576966, -332576961, System.identityHashCode(evaluator));
						int seq = sequenceState;
						int flipped = seq & ~5 | ~seq & 5;
						int carry = (seq & 5) << 1;
						stepped = (flipped ^ carry) + ((carry & flipped) << 1);
						initialState = stepped % 128;
					}
				}
			} else {
				Dispatcher.invoke(new Object[]{writer,
						2L}, -1172939656, 1172939670, System.identityHashCode(writer));
				Object[] args = new Object[2];
				Object[] valueArgs = {entry};
				System.identityHashCode(entry);
				args[0] = SecureToken.value(valueArgs);
				args[1] = writer;
				OpcodeDispatcher.invoke(args,
						1204756384, -1204756363, (int) System.currentTimeMillis());
				int seq = initialState;
				sequenceState = StateMixer.nextState((seq | 0x38) << 1, seq ^ 0x38, 1, 128);
			}
			int fourBit = i & 4;
			int withoutFour = ~fourBit & (i | 4);
			int carry = -(-(fourBit << 1));
			int plusFour = ((withoutFour | carry) << 1) - (carry ^ withoutFour);
			// The net effect is i + 1. The i & 4 and i ^ 4 terms rebuild i + 4, and adding
			// 0xfffffffd subtracts 3. For example, i = 0 gives 4 and then 1.
			i = ((plusFour | 0xfffffffd) << 1) - (plusFour ^ 0xfffffffd);
			int seq = initialState;
			sequenceState = (((seq | 0x45) << 1) - (seq ^ 0x45)) % 128;
		}
		// This writer call runs once after all entries, and only on the non-empty path.
		Dispatcher.invoke(new Object[]{writer},
				-1564088360, 1564088362, System.identityHashCode(writer));
		int last = initialState;
		int both = last & 0x33;
		int either = last ^ 0x33 | both;
		// (l & 0x33) + (l | 0x33) equals l + 51.
		sequenceState = ((both & either) + (either | both)) % 128;
	}

    @Override
    public final void readFrom(Dispatcher reader) {
		int state = initialState;
		int both = state & 0x29;
		// This is initialState + 41. An odd result starts the index at 1, so one fewer entry is
		// read than the count says.
		int next = ((state | 0x29) & ~both) + (both << 1);
		sequenceState = next % 128;
		int entrySetSize;
		int i;
		if (next % 2 != 0) {
			entrySetSize = ((Integer) Dispatcher.invoke(new Object[]{reader},
					815120687, -815120665, System.identityHashCode(reader))).intValue();
			i = 1;
		} else {
			entrySetSize = ((Integer) Dispatcher.invoke(new Object[]{reader},
					815120687, -815120665, System.identityHashCode(reader))).intValue();
			i = 0;
		}
		while (true) {
			// Leaving this block reads one more entry; finishing it ends the method
			readEntry: {
				// A non-negative count reads entries until the index reaches it. A negative count
				// instead asks the reader for a boolean each time, reading another entry while it
				// is false and finishing once it is true.
				if (entrySetSize >= 0) {
					int counter = sequenceState;
					initialState = StateMixer.nextState(counter & 0x73, ~(counter | 0x73), 1, 128);
					if (i < entrySetSize) {
						int differing = counter ^ 0x43;
						int doubled = (counter & 0x43 | differing) << 1;
						int negated = -differing;
						initialState = ((doubled & negated) + (doubled | negated)) % 128;
						break readEntry;
					}
				} else if (!(Boolean) Dispatcher.invoke(new Object[]{reader},
						-1014706746, 1014706759, System.identityHashCode(reader))) {
					break readEntry;
				}
				int finalState = initialState;
				// This is finalState + 115. An odd result throws NullPointerException instead of
				// returning normally.
				int finalNext = ((finalState ^ 0x73 | finalState & 0x73) << 1) - ~-(~finalState & 0x73 | finalState & ~0x73) - 1;
				sequenceState = finalNext % 128;
				if (finalNext % 2 != 0) {
					throw null;
				}
				return;
			}
			// The tag arrives as a long and is narrowed to int. Tags 1 and 2 read an element and
			// add it under key hash 1752981687 or -1004478178. Tag 3 lets an Evaluator built on
			// the list with 1489858883 read from the reader. Any other tag reads nothing more, yet
			// still counts as one entry.
			int keyType = (int) ((Long) Dispatcher.invoke(new Object[]{reader},
					1223668793, -1223668793, System.identityHashCode(reader))).longValue();
			EntryList list = status;
			if (keyType != 1) {
				if (keyType != 2) {
					if (keyType == 3) {
						Object[] args = new Object[2];
						Evaluator evaluator = (Evaluator) (args[0] = new Evaluator(list, 1489858883));
						args[1] = reader;
						int seq = sequenceState;
						int shared = seq & 0x47;
						// This sets initialState to sequenceState + 71 before the Evaluator reads.
						initialState = (((seq ^ 0x47 | shared) << 1) - ((seq | 0x47) & ~shared)) % 128;
						Evaluator.invoke(args,
								1374958610, -1374958610, System.identityHashCode(evaluator));
						int afterRead = initialState;
						int common = afterRead & 0x63;
						int rest = (afterRead | 0x63) & ~common;
						int carry = common << 1;
						// This is afterRead + 99.
						sequenceState = ((rest ^ carry) + ((rest & carry) << 1)) % 128;
					}
				} else {
					Object[] args = new Object[3];
					args[0] = list;
					TaggedBuffer element = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{reader},
							-241019805, 241019823, (int) System.currentTimeMillis());
					args[1] = -1004478178;
					args[2] = element;
					TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, -1004478178);
					int seq = sequenceState;
					initialState = StateMixer.advanceState((seq | 0xc) << 1, seq ^ 0xc, -1, 128);
				}
			} else {
				Object[] args = new Object[3];
				args[0] = list;
				TaggedBuffer element = (TaggedBuffer) OpcodeDispatcher.invoke(new Object[]{reader},
						-241019805, 241019823, (int) System.currentTimeMillis());
				args[1] = 1752981687;
				args[2] = element;
				TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
						2116549048, -2116549025, 1752981687);
				int seq = sequenceState;
				// This is sequenceState + 75.
				initialState = ((seq ^ 0x4b) + ((seq & 0x4b) << 1)) % 128;
			}
			i += 55;
			int decremented = -2 - ~i;
			// The net effect is i + 1. For example, 0 becomes 55, then 54 after the first -2 - ~i
			// step, then 2 after adding 0xffffffcc, then 1.
			i = -2 - ~((decremented & ~0x33) + (decremented | 0xffffffcc));
			int loopState = initialState;
			sequenceState = StateMixer.nextState((loopState ^ 0x17 | loopState & 0x17) << 1, ~-(~loopState & 0x17 | loopState & ~0x17), 1, 128);
		}
	}

    @Override
    public final boolean equals(Object o) {
		int state = initialState;
		int differing = state ^ 0xd;
		int carry = -(-((state & 0xd) << 1));
		// This is state + 13. An odd result throws before even the identity check runs.
		int next = ((differing | carry) << 1) - (differing ^ carry);
		int reduced = next % 128;
		sequenceState = reduced;
		if (next % 2 != 0) {
			throw null;
		}
        if (this == o) {
			int flipped = state & ~0x1f | ~state & 0x1f;
			int shifted = (state & 0x1f) << 1;
			// This is state + 31.
			sequenceState = ((flipped & shifted) + (flipped | shifted)) % 128;
            return true;
        }
		if (o != null) {
			// This is reduced + 29. An even result calls getClass and then throws
			// NullPointerException.
			int stepped = (reduced ^ 0x1e) + ((reduced & 0x1e) << 1) - 1;
			initialState = stepped % 128;
			if (stepped % 2 == 0) {
				o.getClass();
				throw null;
			}
			Class otherClass = o.getClass();
			if (CardStatusRs.class == otherClass) {
				EntryList otherStatus = ((CardStatusRs) o).status;
				// Equality rests only on the two status lists, consistent with hashCode returning
				// the status hash.
				boolean equals = status.equals(otherStatus);
				int identityHashCode = System.identityHashCode(this);
				int commonBits = 0xf4761229 & identityHashCode;
				int merged = (identityHashCode | 0xf4761229) & ~commonBits | commonBits;
				int inverted = ~merged;
				int lowMask = 0xb0740209 & inverted;
				int lowRest = (inverted | 0xb0740209) & ~lowMask;
				int leftSum = (lowRest & lowMask | lowRest ^ lowMask) * -196 + 1702473225;
				int invertedAgain = ~merged;
				int highMask = 0x44021020 & invertedAgain;
				int highRest = (invertedAgain | 0x44021020) & ~highMask;
				int left = (highRest & highMask | highRest ^ highMask) * 196 + ((leftSum ^ 0xe3bd96e9) + ((leftSum & 0xe3bd96e9) << 1) - 1);
				int hashAgain = System.identityHashCode(this);
				int xored = 0xfcf19a50 ^ hashAgain;
				int complement = ~hashAgain;
				int shared = hashAgain & 0xfcf19a50;
				int combined = ~(shared & xored | xored ^ shared);
				int firstMask = 0xf91d5d28 & combined;
				int firstRest = (combined | 0xf91d5d28) & ~firstMask;
				int complementXor = complement ^ 0xfcf19a50;
				int complementShared = 0xfcf19a50 & complement;
				int complementMerged = complementShared & complementXor | complementXor ^ complementShared;
				int cleared = (complementMerged | ~complementMerged) & ~complementMerged;
				int secondMask = 0x10c4528 & cleared;
				int secondRest = (cleared | 0x10c4528) & ~secondMask;
				// When this comparison on identity-hash arithmetic holds, the method throws
				// NullPointerException instead of returning the computed equality.
				if (left <= (firstRest & firstMask | firstRest ^ firstMask) * 191 - 781674225 - ~-(-((secondRest & secondMask | secondRest ^ secondMask) * 191)) - 1) {
					throw null;
				}
				return equals;
			}
		}
		// A null argument or a different class ends here. initialState becomes sequenceState +
		// 111.
		initialState = (sequenceState + 111) % 128;
		return false;
    }

    @Override
    public final int hashCode() {
		int state = sequenceState;
		int differing = state ^ 0xb;
		int doubled = (state & 0xb | differing) << 1;
		int negated = -differing;
		// This is sequenceState + 11. It only sets initialState and leaves sequenceState
		// unchanged.
		initialState = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
		int o = status.hashCode();
		int current = sequenceState;
		int xored = current ^ 0x41;
		int carry = (current & 0x41) << 1;
		// Because the step above left sequenceState untouched, this is the same sequenceState +
		// 65. An even result throws ArithmeticException, so the status hash is returned only when
		// the result is odd.
		int next = ((xored | carry) << 1) - (carry ^ xored);
		initialState = next % 128;
		if (next % 2 == 0) {
			int trap = 53 / 0;
		}
		return o;
	}

    @Override
    public final String toString() {
		int state = initialState;
		int both = state & 0x17;
		int doubled = (state ^ 0x17 | both) << 1;
		int negated = -((state | 0x17) & ~both);
		// This is initialState + 23.
		sequenceState = ((doubled & negated) + (negated | doubled)) % 128;
		String o = status.toString();
		int current = sequenceState;
		// This is current + 71. An even result throws NullPointerException, so the status string
		// is returned only when the result is odd.
		int next = (current & ~0x47 | ~current & 0x47) - ~((current & 0x47) << 1) - 1;
		initialState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return o;
	}

}
