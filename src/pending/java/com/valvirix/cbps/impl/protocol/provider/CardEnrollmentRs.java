/*
 * Wraps an EntryList body and moves it through a Dispatcher stream. readFrom gets an item count,
 * or reads until an end check reports true, and for each entry reads a numeric tag that selects
 * one of six value readers; it adds the value under a matching int key. writeTo walks the list and
 * writes each known key back as its tag code, followed by the value. fromMessage and toMessage
 * convert between this wrapper and a raw TaggedBuffer, while equals, hashCode and toString
 * delegate to the body. Every method also reassigns the two static mixing counters, which all
 * instances share.
 */
package com.valvirix.cbps.impl.protocol.provider;

import arith.ModArith;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.engine.api.protocol.dispatch.FieldValue;
import com.engine.api.protocol.dispatch.ListEntry;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;
import com.engine.common.crypto.CryptoTables;

import java.util.Objects;

public final class CardEnrollmentRs
		implements ClosableSource, ZoneAdjustable<CardEnrollmentRs, EntryList> {

	// Mixing state advanced by every member
	public static int mixScratch;
	/**
	 * Starts at 1. Methods set this field and mixScratch from each other plus a constant, reduced
	 * with % 128.
	 */
	public static int mixState = 1;

	/**
	 * @see #getBody()
	 */
	public final EntryList body;

	public CardEnrollmentRs() {
		// Starts with an empty list, which readFrom can then fill.
		body = new EntryList();
	}

	public CardEnrollmentRs(final EntryList body) {
		// A null body fails here with NullPointerException, so every later method can dereference
		// body without a check.
		Objects.requireNonNull(body);

		this.body = body;
	}

	public final EntryList getBody() {
		int state = mixState;
		// (s & 4) + (s | 4) equals s + 4, so next is mixState + 3. From the initial mixState of 1,
		// next is 4, mixScratch becomes 4, and the body is returned.
		int next = (state & 4) + (state | 4) - 1;
		mixScratch = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return body;
	}

	@Override
	public final ZoneAdjustable<CardEnrollmentRs, EntryList> fromMessage(TaggedBuffer taggedBuffer) {
		int previousState = mixState;
		int sharedBits = previousState & 65;
		int overlayBits = (previousState | 65) & ~sharedBits;
		int carryBits = sharedBits << 1;
		mixScratch = ((overlayBits & carryBits) + (overlayBits | carryBits)) % 128;
		// The buffer must actually be an EntryList or the cast throws ClassCastException. The new
		// wrapper stores that same list object, so changes made through either one show in both.
		EntryList entryList = (EntryList) taggedBuffer;
		CardEnrollmentRs result = new CardEnrollmentRs(entryList);
		// Continuing the trace, 66 + 1 gives 67, which becomes mixState.
		int counter = mixScratch + 1;
		int nextState = counter % 128;
		mixState = nextState;
		if (counter % 2 == 0) {
			throw null;
		}
		int xorBits = nextState ^ 77;
		int carry = -(-((nextState & 77) << 1));
		// ((x | c) << 1) - (x ^ c) equals x + c, here nextState + 77. From 67 this is 144, so
		// mixScratch becomes 16 and the wrapper is returned.
		int mixed = ((xorBits | carry) << 1) - (xorBits ^ carry);
		mixScratch = mixed % 128;
		if (mixed % 2 != 0) {
			throw null;
		}
		return result;
	}

	@Override
	public final TaggedBuffer toMessage() {
		int state = mixScratch;
		int shifted = (state ^ 39 | state & 39) << 1;
		int negated = -(~state & 39 | state & ~39);
		int next = (shifted & negated) + (negated | shifted);
		mixState = next % 128;
		int parity = next % 2;
		// The message handed back is the body list itself, reached through getBody.
		EntryList entryList = getBody();
		if (parity == 0) {
			int unused = 20 / 0;
		}
		return entryList;
	}

	@Override
	public final void readFrom(Dispatcher dispatcher) {
		mixScratch = (mixState + 95) % 128;
		int itemCount = ((Integer) Dispatcher.dispatch(new Object[]{dispatcher},
				815120687, -815120665, System.identityHashCode(dispatcher))).intValue();
		int state = mixState;
		int sharedBits = state & 7;
		mixScratch = ModArith.subtractMod((state | 7) & ~sharedBits, ~(sharedBits << 1), 1, 128);
		int loopCounter = 0;
		// Read entries until the count or the end marker is reached
		while (true) {
			readNext: {
				if (itemCount >= 0) {
					int checkState = mixState;
					mixScratch = ((checkState & 65) + (checkState | 65)) % 128;
					// With itemCount 3, entries are read at loopCounter 0, 1 and 2, and the method
					// returns at 3. With itemCount 0 it returns before reading anything.
					if (loopCounter < itemCount) {
						checkState += 107;
						mixScratch = checkState % 128;
						break readNext;
					}
				} else if (!(Boolean) Dispatcher.dispatch(new Object[]{dispatcher},
						-1014706746, 1014706759, System.identityHashCode(dispatcher))) {
					// When no count was given, a false result from the end check means another
					// entry follows.
					break readNext;
				}
				int exitState = mixScratch + 51;
				mixState = exitState % 128;
				if (exitState % 2 == 0) {
					throw null;
				}
				return;
			}
			// The tag arrives as a long and is narrowed to int before the switch.
			int tag = (int) ((Long) Dispatcher.dispatch(new Object[]{dispatcher},
					1223668793, -1223668793, System.identityHashCode(dispatcher))).longValue();
			EntryList entries = body;
			int sumBits;
			int carryBits;
			// Each tag from 1 to 6 reads one value and stores it through EntryList.invoke under
			// its own int key, the same key writeTo later switches on. Any other tag reads no
			// value and adds nothing.
			switch (tag) {
				case 1: {
					Object[] args = new Object[3];
					args[0] = entries;
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
							-241019805, 241019823, (int) System.currentTimeMillis());
					// This key for tag 1 is what writeTo maps back to type code 1L.
					args[1] = 1752981687;
					args[2] = value;
					TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, 1752981687);
					int caseState = mixState;
					mixScratch = ModArith.addMod(caseState ^ 36, (caseState & 36) << 1, 1, 128);
					break;
				}
				case 2: {
					Object[] args = new Object[3];
					args[0] = entries;
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
							-241019805, 241019823, (int) System.currentTimeMillis());
					args[1] = -1004478178;
					args[2] = value;
					TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, -1004478178);
					int caseState = mixState;
					int lowBits = caseState & 9;
					int highBits = (caseState | 9) & ~lowBits;
					int shiftedBits = -(-(lowBits << 1));
					sumBits = highBits ^ shiftedBits;
					carryBits = (highBits & shiftedBits) << 1;
					mixScratch = (sumBits + carryBits) % 128;
					break;
				}
				case 3: {
					Object[] args = new Object[3];
					args[0] = entries;
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
							-241019805, 241019823, (int) System.currentTimeMillis());
					args[1] = 1697186183;
					args[2] = value;
					TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, 1697186183);
					int caseState = mixScratch;
					mixState = ((caseState & ~47 | ~caseState & 47) + ((caseState & 47) << 1)) % 128;
					break;
				}
				case 4: {
					Object[] args = new Object[3];
					args[0] = entries;
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher},
							-241019805, 241019823, (int) System.currentTimeMillis());
					args[1] = -90481395;
					args[2] = value;
					TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, -90481395);
					int caseState = mixState;
					int lowBits = caseState & 59;
					int mergedBits = -(-(caseState ^ 59 | lowBits));
					sumBits = lowBits & mergedBits;
					carryBits = mergedBits | lowBits;
					mixScratch = (sumBits + carryBits) % 128;
					break;
				}
				case 5: {
					Object[] args = new Object[3];
					args[0] = entries;
					// Tag 5 values use a different reader that gets an extra argument of 15.
					// writeTo turns these entries into a FieldValue instead of unwrapping them.
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher,
							15}, -1789894780, 1789894787, 15);
					args[1] = -455520439;
					args[2] = value;
					TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, -455520439);
					System.identityHashCode(this);
					System.identityHashCode(this);
					break;
				}
				case 6: {
					Object[] args = new Object[3];
					args[0] = entries;
					TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.execute(new Object[]{dispatcher,
							CryptoTables.keyChars},
							-1199257055, 1199257074, (int) System.currentTimeMillis());
					args[1] = 80999923;
					args[2] = value;
					TaggedBuffer added = (TaggedBuffer) EntryList.invoke(args,
							2116549048, -2116549025, 80999923);
					mixState = (mixScratch + 19) % 128;
					break;
				}
				default:
					break;
			}
			// The counter advances for every tag, unknown ones included, so unknown tags still use
			// up the item count.
			loopCounter++;
			int stepState = mixState;
			int stepXor = stepState ^ 23;
			int stepCarry = -(-((stepState & 23) << 1));
			mixScratch = ((stepXor & stepCarry) + (stepCarry | stepXor)) % 128;
		}
	}

	@Override
	public final void writeTo(final Dispatcher dispatcher) {
		int state = mixState;
		int sharedBits = state & 95;
		mixScratch = (((state | 95) & ~sharedBits) + (sharedBits << 1)) % 128;
		Object[] args = new Object[1];
		EntryList entries = body;
		args[0] = entries;
		// The entry count, fetched once, bounds the write loop below.
		int entryCount = ((Integer) EntryList.invoke(args,
				206574900, -206574866, System.identityHashCode(entries))).intValue();
		int index = 0;
		if (entryCount == 0) {
			int emptyState = mixState;
			int emptyBits = emptyState & 39;
			int emptyNext = emptyBits - ~(emptyState ^ 39 | emptyBits) - 1;
			mixScratch = emptyNext % 128;
			if (emptyNext % 2 != 0) {
				Dispatcher.dispatch(new Object[]{dispatcher,
						0}, 2027605755, -2027605748, 0);
			} else {
				Dispatcher.dispatch(new Object[]{dispatcher,
						0}, 2027605755, -2027605748, 0);
			}
			int exitState = mixState;
			int exitNext = ((exitState | 121) << 1) - (exitState ^ 121);
			mixScratch = exitNext % 128;
			if (exitNext % 2 != 0) {
				throw null;
			}
			return;
		}
		Dispatcher.dispatch(new Object[]{dispatcher},
				1208310311, -1208310305, System.identityHashCode(dispatcher));
		int startState = mixState;
		int startXor = startState ^ 29;
		int startShift = (startState & 29 | startXor) << 1;
		int startNeg = -startXor;
		mixScratch = ((startShift & startNeg) + (startShift | startNeg)) % 128;
		while (index < entryCount) {
			int loopState = mixState;
			int loopXor = loopState & ~33 | ~loopState & 33;
			int loopCarry = (loopState & 33) << 1;
			int loopNext = (loopXor ^ loopCarry) + ((loopCarry & loopXor) << 1);
			mixScratch = loopNext % 128;
			if (loopNext % 2 != 0) {
				((ListEntry) EntryList.invoke(new Object[]{entries,
						index}, -476052109, 476052115, index))
						.getTag();
				throw null;
			}
			ListEntry entry = (ListEntry) EntryList.invoke(new Object[]{entries,
					index}, -476052109, 476052115, index);
			// Write each entry's type code and value by its tag
			switch (entry.getTag()) {
				// Each known key writes the type code that readFrom treats as its tag, then the
				// value. For example, key -1004478178 writes 2L, matching what tag 2 stored on
				// read.
				case -1004478178: {
					Dispatcher.dispatch(new Object[]{dispatcher,
							2L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
					Object[] writeArgs = new Object[2];
					Object[] entryArgs = {entry};
					System.identityHashCode(entry);
					writeArgs[0] = ListEntry.unwrap(entryArgs);
					writeArgs[1] = dispatcher;
					OpcodeDispatcher.execute(writeArgs,
							1204756384, -1204756363, (int) System.currentTimeMillis());
					int caseState = mixState;
					mixScratch = ModArith.addMod(caseState ^ 70, (caseState & 70) << 1, 1, 128);
					break;
				}
				case -455520439: {
					Object[] convertArgs = new Object[1];
					Object[] entryArgs = {entry};
					System.identityHashCode(entry);
					// The entry is unwrapped and resolved to a FieldValue. A null result writes
					// neither the type code nor the value for this entry.
					FieldValue value = (FieldValue) TaggedBuffer.resolve(convertArgs,
							962892319, -962892312,
							System.identityHashCode(convertArgs[0] = ListEntry.unwrap(entryArgs)));
					if (value != null) {
						int caseState = mixState;
						int caseBits = caseState & 87;
						int caseOr = caseState ^ 87 | caseBits;
						int caseNext = (caseBits ^ caseOr) + ((caseOr & caseBits) << 1);
						mixScratch = caseNext % 128;
						if (caseNext % 2 != 0) {
							Dispatcher.dispatch(new Object[]{dispatcher,
									5L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
							OpcodeDispatcher.execute(new Object[]{dispatcher,
									value}, 2133055120, -2133055120, (int) System.currentTimeMillis());
							throw null;
						}
						Dispatcher.dispatch(new Object[]{dispatcher,
								5L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
						OpcodeDispatcher.execute(new Object[]{dispatcher,
								value}, 2133055120, -2133055120, (int) System.currentTimeMillis());
						int doneState = mixState;
						mixScratch = ((doneState & ~121 | ~doneState & 121) + ((doneState & 121) << 1)) % 128;
					}
					break;
				}
				case -90481395: {
					Dispatcher.dispatch(new Object[]{dispatcher,
							4L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
					Object[] writeArgs = new Object[2];
					Object[] entryArgs = {entry};
					System.identityHashCode(entry);
					writeArgs[0] = ListEntry.unwrap(entryArgs);
					writeArgs[1] = dispatcher;
					OpcodeDispatcher.execute(writeArgs,
							1204756384, -1204756363, (int) System.currentTimeMillis());
					int caseState = mixState;
					int andBits = caseState & 109;
					int orBits = caseState | 109;
					mixScratch = ((andBits & orBits) + (orBits | andBits)) % 128;
					break;
				}
				case 80999923: {
					Dispatcher.dispatch(new Object[]{dispatcher,
							6L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
					Object[] writeArgs = new Object[2];
					Object[] entryArgs = {entry};
					System.identityHashCode(entry);
					writeArgs[0] = ListEntry.unwrap(entryArgs);
					writeArgs[1] = dispatcher;
					// Key 80999923 (tag 6) writes its value through opcode 148616186 instead of
					// the 1204756384 used by tags 1 to 4.
					OpcodeDispatcher.execute(writeArgs,
							148616186, -148616183, (int) System.currentTimeMillis());
					int caseState = mixScratch;
					mixState = (((caseState | 37) << 1) - (caseState ^ 37)) % 128;
					break;
				}
				case 1697186183: {
					Dispatcher.dispatch(new Object[]{dispatcher,
							3L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
					Object[] writeArgs = new Object[2];
					Object[] entryArgs = {entry};
					System.identityHashCode(entry);
					writeArgs[0] = ListEntry.unwrap(entryArgs);
					writeArgs[1] = dispatcher;
					OpcodeDispatcher.execute(writeArgs,
							1204756384, -1204756363, (int) System.currentTimeMillis());
					int caseState = mixState;
					mixScratch = ModArith.subtractMod((caseState | 96) << 1, caseState ^ 96, 1, 128);
					break;
				}
				case 1752981687: {
					Dispatcher.dispatch(new Object[]{dispatcher,
							1L}, -1172939656, 1172939670, System.identityHashCode(dispatcher));
					Object[] writeArgs = new Object[2];
					Object[] entryArgs = {entry};
					System.identityHashCode(entry);
					writeArgs[0] = ListEntry.unwrap(entryArgs);
					writeArgs[1] = dispatcher;
					OpcodeDispatcher.execute(writeArgs,
							1204756384, -1204756363, (int) System.currentTimeMillis());
					int caseState = mixState;
					int caseBits = caseState & 49;
					mixScratch = ModArith.subtractMod(caseBits,
							~-(-(caseState ^ 49 | caseBits)), 1, 128);
					break;
				}
				// Keys outside the six known ones write nothing, and the loop moves on.
				default:
					break;
			}
			int lowBit = index & 1;
			int highBits = (index | 1) & ~lowBit;
			int carryBit = lowBit << 1;
			index = ((highBits | carryBit) << 1) - (highBits ^ carryBit);
			int stepState = mixState;
			mixScratch = (((stepState | 65) << 1) - (stepState ^ 65)) % 128;
		}
		// This closing call follows the last written entry.
		Dispatcher.dispatch(new Object[]{dispatcher},
				-1564088360, 1564088362, System.identityHashCode(dispatcher));
		mixState = (mixScratch + 89) % 128;
	}

	@Override
	public final boolean equals(Object arg) {
		int state = mixState;
		int next = (state + 91) % 128;
		mixScratch = next;
		// The same instance returns true without comparing bodies.
		if (this == arg) {
			int sameState = ModArith.offsetMod((state | 104) << 1, state ^ 104, -1, 128);
			mixScratch = sameState;
			int sameBits = sameState & 27;
			int shifted = (sameState ^ 27 | sameBits) << 1;
			int negated = -((sameState | 27) & ~sameBits);
			mixState = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
			return true;
		}
		notEqual: {
			// A null argument skips to the false path after the labelled block.
			if (arg != null) {
				int checkBits = next & 121;
				int checkNext = checkBits + (next ^ 121 | checkBits);
				mixState = checkNext % 128;
				if (checkNext % 2 == 0) {
					Class<?> clazz = arg.getClass();
					int unused = 79 / 0;
					if (CardEnrollmentRs.class != clazz) {
						break notEqual;
					}
				} else {
					Class<?> clazz = arg.getClass();
					// The class is compared exactly, so only another CardEnrollmentRs is
					// considered for body equality.
					if (CardEnrollmentRs.class != clazz) {
						break notEqual;
					}
				}
				EntryList otherBody = ((CardEnrollmentRs) arg).body;
				// Equality delegates to EntryList.equals, so two wrappers over equal lists are
				// equal. This agrees with hashCode.
				boolean equals = body.equals(otherBody);
				int resultState = mixState;
				int orBits = resultState | 85;
				int shiftedOr = orBits << 1;
				int negated = -(~(resultState & 85) & orBits);
				int resultNext = ((shiftedOr | negated) << 1) - (negated ^ shiftedOr);
				mixScratch = resultNext % 128;
				if (resultNext % 2 != 0) {
					throw null;
				}
				return equals;
			}
		}
		int falseState = mixState;
		int falseSum = ((falseState | 40) << 1) - (falseState ^ 40);
		int falseNext = ~falseSum + (falseSum << 1);
		mixScratch = falseNext % 128;
		if (falseNext % 2 != 0) {
			int unused = 8 / 0;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int state = mixScratch + 45;
		mixState = state % 128;
		int parity = state % 2;
		EntryList entryList = body;
		int hashCode;
		if (parity == 0) {
			hashCode = entryList.hashCode();
			int unused = 14 / 0;
		} else {
			// The hash comes from the body alone, which keeps it consistent with equals.
			hashCode = entryList.hashCode();
		}
		int resultState = mixScratch;
		int resultNext = (resultState ^ 13) + ((resultState & 13) << 1);
		mixState = resultNext % 128;
		if (resultNext % 2 == 0) {
			throw null;
		}
		return hashCode;
	}

	@Override
	public final String toString() {
		int state = mixScratch;
		int next = (state & 66) + (state | 66) - 1;
		mixState = next % 128;
		int parity = next % 2;
		TaggedBuffer buffer = body;
		if (parity == 0) {
			buffer.toString();
			throw null;
		}
		// The text is the body list's own toString.
		String result = buffer.toString();
		int resultState = mixScratch;
		int resultBits = resultState & 45;
		int resultNext = ((resultState | 45) & ~resultBits) + (resultBits << 1);
		mixState = resultNext % 128;
		if (resultNext % 2 == 0) {
			throw null;
		}
		return result;
	}

}
