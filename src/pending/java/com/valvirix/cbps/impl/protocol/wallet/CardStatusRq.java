/*
 * Holds a request's EntryList payload and moves it between a Dispatcher stream and a TaggedBuffer.
 * On write, each payload entry whose key hash is one of five known values is passed to the writer
 * with a numeric tag from 1 to 5, followed by its value. Read walks the same tags back, storing
 * each value in the payload under the matching key hash. fromMessage and toMessage wrap and unwrap
 * a payload, and equals, hashCode and toString delegate to it. Every method except the
 * constructors also updates the two static counters, which every instance shares, so their values
 * depend on the order of all earlier calls.
 */
package com.valvirix.cbps.impl.protocol.wallet;

import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.e.a.a.dispatch.OpcodeDispatcher;
import com.e.a.a.dispatch.SecureToken;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import enums.Mode2;

import java.util.Objects;

import support.PhaseMath;

/**
 * The payload is the only per-instance state; everything else lives in the static counters.
 */
public final class CardStatusRq
	implements ClosableSource, ZoneAdjustable<CardStatusRq, EntryList> {
	/**
	 * Final and non-null after construction; equality, hashing and text form all come from this
	 * list.
	 */
	public final EntryList payload;
	// Rolling counters advanced by every method; some parity branches deliberately fail.
	public static int opPhaseSeed = 1;
	/**
	 * Starts at 0 while opPhaseSeed starts at 1; each method reads one counter and writes the
	 * other.
	 */
	public static int opPhase;

	public CardStatusRq() {
		this.payload = new EntryList();
	}

	public CardStatusRq(EntryList payload) {
		// A null payload is rejected here with NullPointerException, so every instance has a list
		// to delegate to.
		Objects.requireNonNull(payload);
		this.payload = payload;
	}

	public static CardStatusRq of(EntryList payload) {
		CardStatusRq request = new CardStatusRq(payload);
		int phase = opPhase;
		int low = phase & 0x4d;
		// low - ~(x) - 1 equals low + x, and (p & m) + (p | m) equals p + m, so next is opPhase +
		// 77; for opPhase 10 that gives 87.
		int next = low - ~(phase ^ 0x4d | low) - 1;
		opPhaseSeed = next % 128;
		if (next % 2 == 0) {
			int trap = 88 / 0;
		}
		return request;
	}

	@Override
	public final ZoneAdjustable fromMessage(TaggedBuffer message) {
		int phase = opPhaseSeed;
		int flipped = phase ^ 0x43;
		int carry = (phase & 0x43) << 1;
		// Adding flipped and carry this way yields phase + 0x43, so opPhase becomes (opPhaseSeed +
		// 67) % 128; a seed of 1 gives 68.
		int next = ((flipped | carry) << 1) - (carry ^ flipped);
		opPhase = next % 128;
		int parity = next % 2;
		// A TaggedBuffer that is not an EntryList fails this cast with ClassCastException; a null
		// message passes the cast but is then rejected by the constructor inside of.
		EntryList entries = (EntryList) message;
		if (parity != 0) {
			of(entries);
			throw null;
		}
		return of(entries);
	}

	@Override
	public final TaggedBuffer toMessage() {
		// opPhaseSeed becomes (opPhase + 99) % 128 and opPhase then moves on by 103; from opPhase
		// 0 this gives seed 99, then (99 + 103) % 128 = 74.
		int phase = opPhase + 99;
		int rolled = phase % 128;
		opPhaseSeed = rolled;
		if (phase % 2 == 0) {
			throw null;
		}
		rolled += 103;
		opPhase = rolled % 128;
		int identityHashCode = System.identityHashCode(this);
		int inverted = ~identityHashCode;
		int flipped = 0xfff7fdf5 ^ inverted;
		int cleared = inverted & ~0x8020a;
		int scaled = -(-((~(cleared & flipped | flipped ^ cleared) | 0xb2507814) * -591));
		int left = ((0x7f97786 | scaled) << 1) - (scaled ^ 0x7f97786);
		int shared = identityHashCode & 0xfa56f8b4;
		int distinct = (identityHashCode | 0xfa56f8b4) & ~shared;
		int merged = distinct & shared | distinct ^ shared;
		int sharedAgain = merged & 0xb7f17d55;
		int distinctAgain = (merged | 0xb7f17d55) & ~sharedAgain;
		int right = -(-((distinctAgain & sharedAgain | distinctAgain ^ sharedAgain) * 591));
		int lhs = (left & right) + (right | left);
		int secondHash = System.identityHashCode(this);
		int invertedSecond = ~secondHash;
		int sharedSecond = invertedSecond & 0xbdfd936b;
		int distinctSecond = (invertedSecond | 0xbdfd936b) & ~sharedSecond;
		int mergedSecond = distinctSecond & sharedSecond | distinctSecond ^ sharedSecond;
		int sharedThird = mergedSecond & 0x67f6bea5;
		int distinctThird = (mergedSecond | 0x67f6bea5) & ~sharedThird;
		int product = (~(distinctThird & sharedThird | distinctThird ^ sharedThird) | 0x25f49221) * -828;
		int overlap = 0xe82dbdd0 & product;
		int doubled = (0xe82dbdd0 ^ product | overlap) << 1;
		int negated = -((product | 0xe82dbdd0) & ~overlap);
		int partial = (doubled & negated) + (negated | doubled);
		int invertedThird = ~secondHash;
		int productSecond = -(-((invertedThird & ~0x4010 | 0xffffbfef ^ invertedThird) * -828));
		int overlapSecond = partial & productSecond;
		int total = overlapSecond + (productSecond ^ partial | overlapSecond);
		int doubledTotal = (total | 0xcf33c0) << 1;
		int negatedTotal = -(0xcf33c0 & ~total | ~0xcf33c0 & total);
		if (lhs <= (doubledTotal ^ negatedTotal) + ((negatedTotal & doubledTotal) << 1)) {
			throw null;
		}
		// The payload object itself is returned, so changes made through the result show up in
		// this request.
		return payload;
	}

	/**
	 * Passes the payload to wrt as tag and value pairs; the tag numbers must stay matched with the
	 * ones read() switches on.
	 */
	@Override
	public final void write(Dispatcher wrt) {
		int phase = opPhase;
		int low = phase & 0x59;
		int high = phase | 0x59;
		// (a ^ b) + ((a & b) << 1) is a + b, and low + high is phase + 0x59, so opPhaseSeed
		// becomes (opPhase + 89) % 128.
		opPhaseSeed = ((low ^ high) + ((high & low) << 1)) % 128;
		Object[] args = new Object[1];
		EntryList entries = this.payload;
		args[0] = entries;
		// The entry count comes from an EntryList dispatch on the payload and bounds the index
		// loop below.
		int count = ((Integer) EntryList.dispatch(args, 206574900, -206574866, System.identityHashCode(entries)))
				.intValue();
		int index = 0;
		// An empty payload makes one dispatch carrying wrt and 0, then returns without the opening
		// and closing calls that a non-empty payload gets.
		if (count == 0) {
			// -2 - ~x equals x - 1, so next is opPhaseSeed + 113.
			int next = -2 - ~(opPhaseSeed + 114);
			opPhase = next % 128;
			if (next % 2 != 0) {
				Dispatcher.dispatch(new Object[] { wrt, 0 }, 2027605755, -2027605748, 0);
			} else {
				Dispatcher.dispatch(new Object[] { wrt, 0 }, 2027605755, -2027605748, 0);
			}
			int current = opPhase;
			opPhaseSeed = PhaseMath.adjust(current & 0x2e, current | 0x2e, 1, 128);
			return;
		}
		// Opening call on wrt, made only once at least one entry exists.
		Dispatcher.dispatch(new Object[] { wrt }, 1208310311, -1208310305, System.identityHashCode(wrt));
		opPhaseSeed = (opPhase + 117) % 128;
		while (index < count) {
			opPhaseSeed = (opPhase + 103) % 128;
			// Each entry is fetched from the payload by its position, from 0 up to count - 1.
			SecureToken token = (SecureToken) EntryList.dispatch(new Object[] { entries, index }, -476052109,
					476052115, index);
			int next;
			// Key hash to tag: 1752981687 to 1, -1004478178 to 2, -1842058026 to 3, -1097587730 to
			// 4, -900543307 to 5. In each case the tag is passed first and the value second.
			switch (token.getKeyHash()) {
			case 1752981687: {
				Dispatcher.dispatch(new Object[] { wrt, 1L }, -1172939656, 1172939670, System.identityHashCode(wrt));
				Object[] pair = new Object[2];
				Object[] tokenArgs = { token };
				System.identityHashCode(token);
				pair[0] = SecureToken.getValue(tokenArgs);
				pair[1] = wrt;
				// The token's value goes to OpcodeDispatcher together with wrt; the last argument
				// is the current time in milliseconds narrowed to int.
				OpcodeDispatcher.dispatch(pair, 1204756384, -1204756363, (int) System.currentTimeMillis());
				opPhaseSeed = (opPhase + 1) % 128;
				break;
			}
			case -1842058026: {
				Dispatcher.dispatch(new Object[] { wrt, 3L }, -1172939656, 1172939670, System.identityHashCode(wrt));
				Object[] pair = new Object[2];
				Object[] tokenArgs = { token };
				System.identityHashCode(token);
				pair[0] = SecureToken.getValue(tokenArgs);
				pair[1] = wrt;
				OpcodeDispatcher.dispatch(pair, 1204756384, -1204756363, (int) System.currentTimeMillis());
				opPhase = (opPhaseSeed + 67) % 128;
				break;
			}
			case -1097587730: {
				Dispatcher.dispatch(new Object[] { wrt, 4L }, -1172939656, 1172939670, System.identityHashCode(wrt));
				Object[] pair = new Object[2];
				Object[] tokenArgs = { token };
				System.identityHashCode(token);
				pair[0] = SecureToken.getValue(tokenArgs);
				pair[1] = wrt;
				OpcodeDispatcher.dispatch(pair, 1204756384, -1204756363, (int) System.currentTimeMillis());
				int value = opPhase;
				int flipped = value ^ 0x77;
				int carry = (value & 0x77) << 1;
				next = ((flipped | carry) << 1) - (carry ^ flipped);
				opPhaseSeed = next % 128;
				break;
			}
			case -1004478178: {
				Dispatcher.dispatch(new Object[] { wrt, 2L }, -1172939656, 1172939670, System.identityHashCode(wrt));
				Object[] pair = new Object[2];
				Object[] tokenArgs = { token };
				System.identityHashCode(token);
				pair[0] = SecureToken.getValue(tokenArgs);
				pair[1] = wrt;
				OpcodeDispatcher.dispatch(pair, 1204756384, -1204756363, (int) System.currentTimeMillis());
				int value = opPhaseSeed;
				int common = value & 0x77;
				int merged = -(-(value ^ 0x77 | common));
				opPhase = ((common & merged) + (merged | common)) % 128;
				break;
			}
			case -900543307: {
				Object[] codeArgs = new Object[1];
				Object[] tokenArgs = { token };
				System.identityHashCode(token);
				// The mode code comes from a TaggedBuffer dispatch on the token's value.
				// codeArgs[0] is assigned inside the last argument, and Java evaluates every
				// argument before the call, so the array is filled by the time dispatch runs.
				Mode2 mode = Mode2.fromCode(((Integer) TaggedBuffer.dispatch(codeArgs, 133283821, -133283820,
						System.identityHashCode(codeArgs[0] = SecureToken.getValue(tokenArgs)))).intValue());
				// If no Mode2 matches the code, nothing at all is passed to wrt for this entry,
				// not even tag 5.
				if (mode != null) {
					int value = opPhaseSeed;
					int flipped = value ^ 0x51;
					int carry = (value & 0x51) << 1;
					opPhase = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
					Dispatcher.dispatch(new Object[] { wrt, 5L }, -1172939656, 1172939670,
							System.identityHashCode(wrt));
					// Tag 5 is followed by the mode's code as a long, not by the raw token value.
					Dispatcher.dispatch(new Object[] { wrt, (long) mode.code() }, -1172939656, 1172939670,
							System.identityHashCode(wrt));
					int base = opPhase;
					int common = base & 0x43;
					int rest = (base | 0x43) & ~common;
					int doubled = common << 1;
					next = (rest ^ doubled) + ((rest & doubled) << 1);
					opPhaseSeed = next % 128;
				}
				break;
			}
			default:
				// Entries with any other key hash are skipped without a call on wrt.
				break;
			}
			index += 106;
			int kept = index & ~0x68;
			// With a - ~b - 1 = a + b, the step is +1 overall; for index 0, it goes to 106, kept
			// is 2, (106 ^ 0xffffff97 | 2) is -1, and index becomes 2 - 0 - 1 = 1.
			index = kept - ~(index ^ 0xffffff97 | kept) - 1;
			int seed = opPhaseSeed;
			opPhase = (((seed ^ 0x5b | seed & 0x5b) << 1) - (~seed & 0x5b | seed & ~0x5b)) % 128;
		}
		// Closing call on wrt, reached only through the non-empty path.
		Dispatcher.dispatch(new Object[] { wrt }, -1564088360, 1564088362, System.identityHashCode(wrt));
		int last = opPhase;
		int common = last & 0x67;
		int merged = -(-(last ^ 0x67 | common));
		opPhaseSeed = (((common | merged) << 1) - (merged ^ common)) % 128;
	}

	/**
	 * Fills the payload from con, expecting the tag numbers write() produces.
	 */
	@Override
	public final void read(Dispatcher con) {
		int phase = opPhaseSeed;
		int common = phase & 0x29;
		int doubled = (phase ^ 0x29 | common) << 1;
		int negated = -((phase | 0x29) & ~common);
		// doubled is 2(p | 0x29) and negated is -(p ^ 0x29), and their sum is p + 0x29, so opPhase
		// becomes (opPhaseSeed + 41) % 128.
		int next = (doubled & negated) + (negated | doubled);
		opPhase = next % 128;
		// The count comes from a dispatch on con; a negative value switches the loop to the end
		// check below.
		int count = ((Integer) (next % 2 != 0
				? Dispatcher.dispatch(new Object[] { con }, 815120687, -815120665, System.identityHashCode(con))
				: Dispatcher.dispatch(new Object[] { con }, 815120687, -815120665, System.identityHashCode(con))))
				.intValue();
		int spinNumber = 0;

		// With a negative count, entries are read until the end check returns true.
		while (true) {
			if (count >= 0) {
				int seed = opPhaseSeed;
				opPhase = ((seed & 0xd) + (seed | 0xd)) % 128;
				// A non-negative count stops the loop after exactly count entries, so a count of 0
				// reads nothing.
				if (spinNumber >= count) {
					break;
				}
				seed += 7;
				opPhase = seed % 128;
			} else if ((Boolean) Dispatcher.dispatch(new Object[] { con }, -1014706746, 1014706759,
					System.identityHashCode(con))) {
				break;
			}
			// Each entry starts with a tag that arrives as a Long and is narrowed to int.
			int tag = (int) ((Long) Dispatcher.dispatch(new Object[] { con }, 1223668793, -1223668793,
					System.identityHashCode(con))).longValue();
			EntryList entries = this.payload;
			// Tags map back to the same key hashes write() uses, so data written by write() reads
			// back under its original keys.
			switch (tag) {
			case 1: {
				Object[] args = new Object[3];
				args[0] = entries;
				TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { con }, -241019805,
						241019823, (int) System.currentTimeMillis());
				args[1] = 1752981687;
				args[2] = value;
				// The value read from con through OpcodeDispatcher is stored in the payload under
				// the tag's key hash.
				TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, 1752981687);
				int seed = opPhase;
				int shared = seed & 0x51;
				int sum = ((seed | 0x51) & ~shared) + (shared << 1);
				opPhaseSeed = sum % 128;
				break;
			}
			case 2: {
				Object[] args = new Object[3];
				args[0] = entries;
				TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { con }, -241019805,
						241019823, (int) System.currentTimeMillis());
				args[1] = -1004478178;
				args[2] = value;
				TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, -1004478178);
				int seed = opPhaseSeed;
				int sum = (seed ^ 5) + ((seed & 5) << 1);
				opPhase = sum % 128;
				break;
			}
			case 3: {
				Object[] args = new Object[3];
				args[0] = entries;
				TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { con }, -241019805,
						241019823, (int) System.currentTimeMillis());
				args[1] = -1842058026;
				args[2] = value;
				TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, -1842058026);
				int seed = opPhaseSeed;
				int shared = seed & 0x6b;
				int sum = ((seed ^ 0x6b | shared) << 1) - ((seed | 0x6b) & ~shared);
				opPhase = sum % 128;
				break;
			}
			case 4: {
				Object[] args = new Object[3];
				args[0] = entries;
				TaggedBuffer value = (TaggedBuffer) OpcodeDispatcher.dispatch(new Object[] { con }, -241019805,
						241019823, (int) System.currentTimeMillis());
				args[1] = -1097587730;
				args[2] = value;
				TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, 2116549048, -2116549025, -1097587730);
				int seed = opPhase;
				opPhaseSeed = (((seed ^ 0x39 | seed & 0x39) << 1) - (~seed & 0x39 | seed & ~0x39)) % 128;
				break;
			}
			case 5: {
				// Tag 5 is followed by a second long that Mode2.fromIndex converts; if no mode
				// matches, that long has still been consumed, but nothing is stored.
				Mode2 mode = Mode2.fromIndex((int) ((Long) Dispatcher.dispatch(new Object[] { con }, 1223668793,
						-1223668793, System.identityHashCode(con))).longValue());
				if (mode != null) {
					int seed = opPhaseSeed;
					int sum = (seed & 0x5f) + (seed | 0x5f);
					opPhase = sum % 128;
					if (sum % 2 != 0) {
						Object[] args = new Object[3];
						args[0] = entries;
						// For tag 5 the payload receives mode.name(), through a different
						// EntryList dispatch id than tags 1 to 4.
						int name = mode.name();
						args[1] = -900543307;
						args[2] = name;
						TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, -901054084, 901054088,
								-900543307);
						throw null;
					}
					Object[] args = new Object[3];
					args[0] = entries;
					int name = mode.name();
					args[1] = -900543307;
					args[2] = name;
					TaggedBuffer result = (TaggedBuffer) EntryList.dispatch(args, -901054084, 901054088, -900543307);
					int advanced = opPhase + 85;
					opPhaseSeed = advanced % 128;
				}
				break;
			}
			default:
				// For an unknown tag, only the tag has been read from con; no value is consumed
				// and nothing is stored.
				break;
			}
			int raised = (spinNumber ^ 0x20 | spinNumber & 0x20) << 1;
			int lowered = -(~spinNumber & 0x20 | spinNumber & ~0x20);
			int stepped = ((raised | lowered) << 1) - (lowered ^ raised);
			// stepped is spinNumber + 32, and this line subtracts 31; for 0, stepped is 32, 32 ^
			// 0xffffffe1 is -63, plus (32 << 1) = 64 gives 1.
			spinNumber = (stepped ^ 0xffffffe1) - ~((stepped & ~0x1e) << 1) - 1;
			int current = opPhase;
			opPhaseSeed = ((current & 0x71) + (current | 0x71)) % 128;
		}
		int seed = opPhaseSeed;
		int mixed = (seed ^ 0x3c) + ((seed & 0x3c) << 1);
		// ~mixed + (mixed << 1) equals mixed - 1, so opPhase becomes (opPhaseSeed + 59) % 128.
		int result = ~mixed + (mixed << 1);
		opPhase = result % 128;
		if (result % 2 != 0) {
			int trap = 94 / 0;
		}
	}

	/**
	 * The text is the payload's own toString; around it, opPhase becomes (opPhaseSeed + 47) % 128
	 * and opPhaseSeed becomes (opPhase + 89) % 128.
	 */
	@Override
	public final String toString() {
		opPhase = opPhaseSeed + 47;
		opPhase %= 128;
		String text = this.payload.toString();
		int phase = opPhase;
		int low = phase & 0x59;
		int high = phase | 0x59;
		opPhaseSeed = ((low ^ high) + ((high & low) << 1)) % 128;
		return text;
	}

	/**
	 * The hash is the payload's hash, which keeps it consistent with equals comparing payloads.
	 */
	@Override
	public final int hashCode() {
		int phase = opPhase;
		int next = ((phase | 0x13) << 1) - (~phase & 0x13 | phase & ~0x13);
		opPhaseSeed = next % 128;
		int parity = next % 2;
		EntryList entries = this.payload;
		if (parity == 0) {
			entries.hashCode();
			throw null;
		}
		// For the hash to be returned, the next update must come out even: opPhase becomes
		// (opPhaseSeed + 89) % 128.
		int hash = entries.hashCode();
		int seed = opPhaseSeed;
		int common = seed & 0x59;
		int rest = (seed | 0x59) & ~common;
		int doubled = common << 1;
		int sum = (rest ^ doubled) + ((rest & doubled) << 1);
		opPhase = sum % 128;
		if (sum % 2 != 0) {
			throw null;
		}
		return hash;
	}

	/**
	 * Equal when other is the same reference, or when it is a CardStatusRq whose payload equals
	 * this one; null and other types give false.
	 */
	@Override
	public final boolean equals(Object other) {
		int phase = opPhase;
		int raised = (phase ^ 0x67 | phase & 0x67) << 1;
		int lowered = -(~phase & 0x67 | phase & ~0x67);
		int next = ((raised | lowered) << 1) - (lowered ^ raised);
		int seed = next % 128;
		opPhaseSeed = seed;
		if (next % 2 == 0) {
			throw null;
		}
		if (this == other) {
			int advanced = ((seed & 0x2f) + (seed | 0x2f)) % 128;
			opPhase = advanced;
			opPhaseSeed = ((advanced ^ 0x29) + ((advanced & 0x29) << 1)) % 128;
			return true;
		}
		if (other != null) {
			int common = seed & 9;
			// merged is seed | 9 and sum is (seed & 9) + (seed | 9), which is seed + 9.
			int merged = -(-(seed | 9));
			int sum = (common ^ merged) + ((merged & common) << 1);
			opPhase = sum % 128;
			if (sum % 2 != 0) {
				other.getClass();
				throw null;
			}
			Class<?> type = other.getClass();
			// The classes are compared exactly rather than with instanceof.
			if (CardStatusRq.class == type) {
				EntryList otherPayload = ((CardStatusRq) other).payload;
				boolean same = this.payload.equals(otherPayload);
				int current = opPhase;
				int shared = current & 0x3f;
				int joined = current ^ 0x3f | shared;
				int total = (shared ^ joined) + ((joined & shared) << 1);
				opPhaseSeed = total % 128;
				if (total % 2 == 0) {
					int trap = 83 / 0;
				}
				return same;
			}
		}
		// Both null and objects of another class reach this final update before false is returned.
		int last = opPhaseSeed;
		int shared = last & 0x5b;
		int rest = (last | 0x5b) & ~shared;
		int doubled = -(-(shared << 1));
		int total = (rest ^ doubled) + ((rest & doubled) << 1);
		opPhase = total % 128;
		if (total % 2 != 0) {
			throw null;
		}
		return false;
	}
}
