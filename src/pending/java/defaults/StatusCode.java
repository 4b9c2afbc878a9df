/*
 * Models six status values, each pairing an int code with a small index, and reports each one to a
 * device status callback. fromIndex and fromCode map an index or a code back to one of the shared
 * constants, and return null when nothing matches. dispatch forwards the status to the event's
 * device. Most methods also advance the two static counters seed and lastState by adding a
 * constant and reducing the sum with % 128, then check its parity and throw on one parity instead
 * of going on. Because these counters are shared static state, the outcome of a call depends on
 * the calls made before it.
 */
package defaults;

import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;
import com.valvirix.cbps.impl.protocol.common.DeviceInfo;
import enums.CodeEnum;
import events.Event;
import arith.Arith;

/**
 * Instances are compared and hashed by code alone; index is exposed through getId.
 */
public final class StatusCode implements Identified {

	// Rotating counters, updated on every call; their parity guards the trap branches.
	public static int seed = 1;

	/**
	 * Idle status
	 */
	public static final StatusCode IDLE = new StatusCode(-1147502842, 0);
	/**
	 * Active status
	 */
	public static final StatusCode ACTIVE = new StatusCode(1206948873, 1);
	/**
	 * Busy status
	 */
	public static final StatusCode BUSY = new StatusCode(-254589143, 2);
	/**
	 * Error status
	 */
	public static final StatusCode ERROR = new StatusCode(-615517421, 3);
	/**
	 * Closed status
	 */
	public static final StatusCode CLOSED = new StatusCode(857194471, 4);
	/**
	 * Unknown status
	 */
	public static final StatusCode UNKNOWN = new StatusCode(-379892667, 5);

	/**
	 * Second rotating counter. The static block below sets it to 14, and the methods read and
	 * write it alongside seed.
	 */
	public static int lastState;

	/**
	 * Identifier matched by fromCode, dispatch and equals, and returned by hashCode and name.
	 */
	public final int code;
	/**
	 * Position from 0 to 5 among the constants, matched by fromIndex and returned by getId.
	 */
	public final int index;

	static {
		// Runs after the six constants are built, since it follows them in source order. The
		// expression adds 1 and 13 in bitwise form, so lastState starts at 14.
		int low = 1 & 0xd;
		int high = -(-(1 | 0xd));
		lastState = ((low ^ high) + ((low & high) << 1)) % 128;
	}

	/**
	 * Stores both values as given and touches no counter, so building the constants leaves seed at
	 * 1.
	 */
	public StatusCode(int code, int index) {
		this.code = code;
		this.index = index;
	}

	/**
	 * Get a {@link StatusCode} from an index
	 *
	 * @param index Index
	 * @return {@link StatusCode} or null if not found
	 */
	public static StatusCode fromIndex(int index) {
		// The next line equals state + 0x6f. With the initial lastState of 14 it gives 125, which
		// is odd, so the first call takes the else branch.
		int state = lastState;
		int next = ((state | 0x6f) << 1) - (state ^ 0x6f);
		int reduced = next % 128;
		seed = reduced;
		// Both branches hold the same switch, but the even branch first divides by zero, which
		// throws ArithmeticException before the switch is reached.
		if (next % 2 == 0) {
			int trap = 32 / 0;
			switch (index) {
				case 0: {
					// Computes reduced + 0xc - 1, since -2 - ~x equals x - 1. An odd result throws
					// before IDLE is returned.
					int step = -2 - ~((reduced ^ 0xc) + ((reduced & 0xc) << 1));
					lastState = step % 128;
					if (step % 2 != 0) {
						throw null;
					}
					return IDLE;
				}
				case 1: {
					int low = state & 0x51;
					int step = low - ~(state ^ 0x51 | low) - 1;
					seed = step % 128;
					if (step % 2 == 0) {
						throw null;
					}
					return ACTIVE;
				}
				case 2: {
					int step = state + 89;
					seed = step % 128;
					if (step % 2 == 0) {
						int fault = 87 / 0;
					}
					return BUSY;
				}
				case 3: {
					int low = state & 7;
					seed = (low + (state ^ 7 | low)) % 128;
					return ERROR;
				}
				// CLOSED changes no counter beyond the seed already set above.
				case 4:
					return CLOSED;
				case 5: {
					int step = ((reduced | 0x71) << 1) - (reduced ^ 0x71);
					lastState = step % 128;
					if (step % 2 != 0) {
						int fault = 69 / 0;
					}
					return UNKNOWN;
				}
				default:
					// reduced ^ 3 plus (reduced & 3) << 1 is reduced + 3. An unmatched index
					// yields null without throwing.
					lastState = ((reduced & ~3 | ~reduced & 3) + ((reduced & 3) << 1)) % 128;
					return null;
			}
		} else {
			switch (index) {
				case 0: {
					int step = -2 - ~((reduced ^ 0xc) + ((reduced & 0xc) << 1));
					lastState = step % 128;
					if (step % 2 != 0) {
						throw null;
					}
					return IDLE;
				}
				case 1: {
					int low = state & 0x51;
					int step = low - ~(state ^ 0x51 | low) - 1;
					seed = step % 128;
					if (step % 2 == 0) {
						throw null;
					}
					return ACTIVE;
				}
				case 2: {
					int step = state + 89;
					seed = step % 128;
					if (step % 2 == 0) {
						int fault = 87 / 0;
					}
					return BUSY;
				}
				case 3: {
					int low = state & 7;
					seed = (low + (state ^ 7 | low)) % 128;
					return ERROR;
				}
				case 4:
					return CLOSED;
				case 5: {
					int step = ((reduced | 0x71) << 1) - (reduced ^ 0x71);
					lastState = step % 128;
					if (step % 2 != 0) {
						int fault = 69 / 0;
					}
					return UNKNOWN;
				}
				default:
					lastState = ((reduced & ~3 | ~reduced & 3) + ((reduced & 3) << 1)) % 128;
					return null;
			}
		}
	}

	/**
	 * Get a {@link StatusCode} from a code
	 *
	 * @param code Code
	 * @return {@link StatusCode} or null if not found
	 */
	public static StatusCode fromCode(int code) {
		// The next three lines combine to state + 0x57, so with lastState 14 seed becomes 101.
		int state = lastState;
		int mixed = state & ~0x57 | ~state & 0x57;
		int carry = (state & 0x57) << 1;
		int reduced = ((mixed ^ carry) + ((mixed & carry) << 1)) % 128;
		seed = reduced;
		// IDLE and ACTIVE only move seed and never throw. The other matching cases update
		// lastState and throw on an odd result.
		switch (code) {
			case -1147502842: {
				int step = state + 7;
				seed = step % 128;
				return IDLE;
			}
			case -615517421: {
				int flipped = reduced ^ 0x4f;
				int doubled = (reduced & 0x4f | flipped) << 1;
				int negated = -flipped;
				// doubled is (reduced | 0x4f) << 1 and negated is -(reduced ^ 0x4f), so step is
				// reduced + 0x4f.
				int step = ((doubled | negated) << 1) - (negated ^ doubled);
				lastState = step % 128;
				if (step % 2 != 0) {
					int fault = 95 / 0;
				}
				return ERROR;
			}
			case -379892667: {
				int flipped = reduced ^ 0x6f;
				int carried = (reduced & 0x6f) << 1;
				int step = ((flipped | carried) << 1) - (flipped ^ carried);
				lastState = step % 128;
				if (step % 2 != 0) {
					throw null;
				}
				return UNKNOWN;
			}
			case -254589143: {
				// (reduced & 0x20) + (reduced | 0x20) is reduced + 0x20, and -2 - ~x subtracts
				// one, giving reduced + 0x1f.
				int step = -2 - ~((reduced & 0x20) + (reduced | 0x20));
				lastState = step % 128;
				if (step % 2 != 0) {
					int fault = 9 / 0;
				}
				return BUSY;
			}
			case 857194471: {
				int low = reduced & 0x49;
				int high = -(-(reduced ^ 0x49 | low));
				int step = (low ^ high) + ((low & high) << 1);
				lastState = step % 128;
				if (step % 2 != 0) {
					int fault = 46 / 0;
				}
				return CLOSED;
			}
			case 1206948873:
				seed = ((state & ~0x35 | ~state & 0x35) + ((state & 0x35) << 1)) % 128;
				return ACTIVE;
			default: {
				// Adds 0x2e - 1 to state. An even result throws; otherwise an unmatched code
				// returns null.
				int step = (state ^ 0x2e) + ((state & 0x2e) << 1) - 1;
				seed = step % 128;
				if (step % 2 == 0) {
					int fault = 36 / 0;
				}
				return null;
			}
		}
	}

	public final void dispatch(Event event) {
		int state = seed;
		int doubled = (state | 0x67) << 1;
		int negated = -(state ^ 0x67);
		// Doubling the OR and adding the negated XOR of two values gives their sum, so step is
		// seed + 0x67. An odd step throws at the division below, before any device is called.
		int step = ((doubled | negated) << 1) - (negated ^ doubled);
		lastState = step % 128;
		int parity = step % 2;
		int value = code;
		if (parity != 0) {
			int trap = 60 / 0;
		}
		// Each case casts event.device to DeviceInfo and reports one CodeEnum variant: IDLE gives
		// Variant1, ACTIVE Variant2, BUSY and CLOSED both Variant0, UNKNOWN Variant3 and ERROR
		// Variant5.
		switch (value) {
			case -1147502842: {
				int current = Event.flags;
				int left = (current ^ 0x1f | current & 0x1f) << 1;
				int right = -(~current & 0x1f | current & ~0x1f);
				// left + right equals Event.flags + 0x1f, stored in altFlags before the callback.
				Event.altFlags = ((left ^ right) + ((right & left) << 1)) % 128;
				CodeEnum status = CodeEnum.Variant1;
				((DeviceInfo) event.device).onStatus(status);
				int again = Event.flags;
				int sum = (again & 0x4f) + (again | 0x4f);
				Event.altFlags = sum % 128;
				// The sum is flags + 0x4f. An even value throws after the device has already
				// received the status.
				if (sum % 2 == 0) {
					throw null;
				}
				int counter = lastState;
				int high = (counter | 0x69) << 1;
				int low = -(counter ^ 0x69);
				int next = (high ^ low) + ((low & high) << 1);
				seed = next % 128;
				if (next % 2 == 0) {
					int fault = 36 / 0;
				}
				return;
			}
			case -615517421: {
				int current = Event.altFlags;
				int low = current & 0x1b;
				int high = current | 0x1b;
				int sum = (low & high) + (high | low);
				Event.flags = sum % 128;
				int check = sum % 2;
				((DeviceInfo) event.device).onStatus(CodeEnum.Variant5);
				// The parity was taken before the callback but is checked after it, so the device
				// is notified even when the call then throws.
				if (check != 0) {
					int fault = 99 / 0;
				}
				int counter = seed;
				lastState = Arith.subtractMod((counter ^ 0x37 | counter & 0x37) << 1, ~-(~counter & 0x37 | counter & ~0x37), 1, 128);
				return;
			}
			case -379892667: {
				int current = Event.flags;
				int low = current & 0x5f;
				Event.altFlags = Arith.subtractMod((current ^ 0x5f | low) << 1, ~-((current | 0x5f) & ~low), 1, 128);
				CodeEnum status = CodeEnum.Variant3;
				((DeviceInfo) event.device).onStatus(status);
				int again = Event.altFlags;
				Event.flags = ((again & ~0x5b | ~again & 0x5b) + ((again & 0x5b) << 1)) % 128;
				int counter = seed;
				int masked = counter & 0x53;
				int merged = counter ^ 0x53 | masked;
				int next = (masked ^ merged) + ((merged & masked) << 1);
				lastState = next % 128;
				if (next % 2 != 0) {
					throw null;
				}
				return;
			}
			case -254589143: {
				int current = Event.flags;
				int low = current & 0x71;
				int high = current | 0x71;
				int sum = ((low | high) << 1) - (high ^ low);
				Event.altFlags = sum % 128;
				int check = sum % 2;
				((DeviceInfo) event.device).onStatus(CodeEnum.Variant0);
				// For BUSY, an even sum of flags + 0x71 throws after the callback.
				if (check == 0) {
					throw null;
				}
				// Both lookups discard their results and leave all state unchanged.
				System.identityHashCode(this);
				System.identityHashCode(this);
				return;
			}
			case 857194471: {
				int current = Event.flags;
				int sum = (current & 0x17) + (current | 0x17);
				Event.altFlags = sum % 128;
				int check = sum % 2;
				((DeviceInfo) event.device).onStatus(CodeEnum.Variant0);
				if (check == 0) {
					throw null;
				}
				// lastState becomes seed + 45, and an odd value throws.
				int next = seed + 45;
				lastState = next % 128;
				if (next % 2 != 0) {
					throw null;
				}
				return;
			}
			case 1206948873: {
				int current = Event.flags;
				Event.altFlags = ((current ^ 0x19) + ((current & 0x19) << 1)) % 128;
				CodeEnum status = CodeEnum.Variant2;
				((DeviceInfo) event.device).onStatus(status);
				int again = Event.flags;
				int low = again & 0x27;
				int high = -(-(again ^ 0x27 | low));
				Event.altFlags = ((low & high) + (high | low)) % 128;
				int counter = lastState;
				// (counter & 8) + (counter | 8) - 1 is lastState + 7.
				int next = (counter & 8) + (counter | 8) - 1;
				seed = next % 128;
				if (next % 2 == 0) {
					int fault = 38 / 0;
				}
				return;
			}
			default:
				break;
		}
		// Reached only when code matches none of the six constants, which the public constructor
		// allows.
		throw new AssertionError();
	}

	@Override
	public final int getId() {
		// Moves seed to lastState + 35 and throws when that is even. Otherwise it returns the
		// index, not the code.
		int step = lastState + 35;
		seed = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return index;
	}

	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	@Override
	public final boolean equals(Object o) {
		int state = seed;
		// Sets lastState to seed + 0x6f before any comparison, so every equals call changes shared
		// state.
		int reduced = ((state ^ 0x6f) + ((state & 0x6f) << 1)) % 128;
		lastState = reduced;
		// Identity returns true after moving seed to reduced + 0x3b.
		if (this == o) {
			int low = reduced & 0x3b;
			int merged = reduced ^ 0x3b | low;
			seed = ((low & merged) + (low | merged)) % 128;
			return true;
		}
		if (o != null) {
			int step = (reduced ^ 0x29) + ((reduced & 0x29) << 1);
			seed = step % 128;
			if (step % 2 == 0) {
				o.getClass();
				throw null;
			}
			Class clazz = o.getClass();
			// The class must match exactly, and equality then rests on code alone; index is
			// ignored.
			if (StatusCode.class == clazz) {
				int otherCode = ((StatusCode) o).code;
				if (code == otherCode) {
					int counter = lastState;
					int next = (((counter | 0x1f) << 1) - (counter ^ 0x1f)) % 128;
					seed = next;
					// next + 0x22 - 1 is next + 33. An odd result throws even though the codes
					// matched.
					int check = ((next | 0x22) << 1) - (next ^ 0x22) - 1;
					lastState = check % 128;
					if (check % 2 != 0) {
						throw null;
					}
					return true;
				}
				int counter = lastState;
				seed = Arith.subtractMod((counter | 0x2c) << 1, counter ^ 0x2c, 1, 128);
				return false;
			}
		}
		// Reached for null and for any object of another class.
		int counter = lastState;
		// Subtracting the XOR from the doubled OR gives lastState + 0x77.
		seed = (((counter | 0x77) << 1) - (~counter & 0x77 | counter & ~0x77)) % 128;
		return false;
	}

	@Override
	public final int hashCode() {
		int state = seed;
		int low = state & 0x2f;
		int rest = (state | 0x2f) & ~low;
		int carry = low << 1;
		// rest and carry sum to seed + 0x2f, which goes to lastState and is then raised by 79. For
		// example, seed 1 gives lastState 48 and step 127, which is odd, so the code is returned.
		int step = (lastState = (((rest | carry) << 1) - (rest ^ carry)) % 128) + 79;
		seed = step % 128;
		int parity = step % 2;
		int result = code;
		if (parity == 0) {
			int fault = 14 / 0;
		}
		return result;
	}

	@Override
	public final int name() {
		int state = lastState;
		// The next lines add 0x29 to this value, and an odd sum throws before the code is returned
		// as an int.
		int reduced = Arith.subtractMod((state ^ 0x1b | state & 0x1b) << 1, ~-(~state & 0x1b | state & ~0x1b), 1, 128);
		seed = reduced;
		int low = reduced & 0x29;
		int left = (reduced ^ 0x29 | low) << 1;
		int right = -((reduced | 0x29) & ~low);
		int step = (left ^ right) + ((right & left) << 1);
		lastState = step % 128;
		int parity = step % 2;
		int result = code;
		if (parity != 0) {
			int fault = 99 / 0;
		}
		return result;
	}

	@Override
	public final String toString() {
		int state = lastState;
		int low = state & 0x63;
		// seed becomes lastState + 0x63.
		seed = (low + (state ^ 0x63 | low)) % 128;
		Object[] args = new Object[1];
		int value = code;
		args[0] = value;
		// The code is passed both in the one-element array and as the last argument. The result of
		// CodeTable.decodeValue is cast to String and returned as is.
		String name = (String) CodeTable.decodeValue(args, 4186275, -4186272, value);
		int counter = seed;
		int flipped = counter ^ 0x6d;
		int carried = -(-((counter & 0x6d) << 1));
		// After the lookup, lastState becomes seed + 0x6d.
		lastState = ((flipped ^ carried) + ((carried & flipped) << 1)) % 128;
		return name;
	}

}
