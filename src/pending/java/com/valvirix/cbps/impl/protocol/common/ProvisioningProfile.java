/*
 * Wraps a StructValue so that it can be written to and read from a WireStream. writeTo walks the
 * struct's fields and emits each one it handles as a numeric kind tag followed by its payload, and
 * readFrom reads those tags back into the same delegate: kind 1 is a single value stored under one
 * fixed field id, and kind 2 is a nested struct handled by ProvisioningData. fromModel, toModel,
 * equals, hashCode and toString all defer to the delegate. Every method also rewrites two static
 * int fields that are shared by all instances.
 */
package com.valvirix.cbps.impl.protocol.common;

import runtime.ArithmeticOps;

import com.serial.core.data.model.WireStream;
import com.serial.core.data.model.StructValue;
import com.serial.core.data.model.DataValue;
import com.serial.core.data.model.StreamSerializable;
import com.serial.core.data.model.ModelWrapper;
import com.serial.core.data.model.StructField;
import com.serial.core.data.model.ValueCodec;

import java.util.Objects;

/**
 * Identity is the wrapped struct alone, so two wrappers around equal structs are equal and hash
 * alike.
 */
public final class ProvisioningProfile implements StreamSerializable,
		ModelWrapper<ProvisioningProfile, StructValue> {

	/**
	 * Never null: the no-argument constructor creates a fresh struct, and the other constructor
	 * rejects null.
	 */
	public final StructValue delegate;
	/**
	 * Each method combines one of these two fields with a constant and stores the result in the
	 * other. For example, writeTo stores (predicateIndex & 0x79) + (predicateIndex | 0x79), which
	 * equals predicateIndex + 121, reduced % 128; with predicateIndex = 1 that gives 122.
	 */
	public static int predicateState;
	public static int predicateIndex = 1;

	public ProvisioningProfile() {
		delegate = new StructValue();
	}

	/**
	 * Throws NullPointerException at construction, so a null never reaches later field access.
	 */
	public ProvisioningProfile(StructValue delegate) {
		this.delegate = Objects.requireNonNull(delegate);
	}

	/**
	 * Same as the constructor, and it also rewrites both shared static fields.
	 */
	public static ProvisioningProfile of(StructValue delegate) {
		ProvisioningProfile profile = new ProvisioningProfile(delegate);
		int seed = predicateState;
		int next = (seed & 0x13) - ~-(-(seed | 0x13)) - 1;
		predicateIndex = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return profile;
	}

	public final StructValue getDelegate() {
		int seed = (predicateIndex + 61) % 128;
		predicateState = seed;
		int doubled = (seed ^ 0x2f | seed & 0x2f) << 1;
		int negated = -(~seed & 0x2f | seed & ~0x2f);
		int next = (doubled & negated) + (negated | doubled);
		predicateIndex = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return delegate;
	}

	@Override
	public final ModelWrapper fromModel(DataValue model) {
		int seed = predicateIndex;
		int next = ((seed | 0x45) << 1) - (seed ^ 0x45);
		predicateState = next % 128;
		int parity = next % 2;
		// A model that is not a StructValue fails here with ClassCastException, and a null one
		// fails in the constructor.
		ProvisioningProfile profile = of((StructValue) model);
		if (parity != 0) {
			int unused = 53 / 0;
		}
		return profile;
	}

	@Override
	public final DataValue toModel() {
		int seed = predicateState;
		int low = seed & 0x65;
		int doubled = (seed ^ 0x65 | low) << 1;
		int negated = -((seed | 0x65) & ~low);
		int next = (doubled & negated) + (negated | doubled);
		predicateIndex = next % 128;
		int parity = next % 2;
		// Returns the wrapped struct itself rather than a copy, so changes to the result show up
		// in this wrapper.
		StructValue value = getDelegate();
		if (parity == 0) {
			int unused = 5 / 0;
		}
		return value;
	}

	@Override
	public final void writeTo(WireStream stream) {
		int seed = predicateIndex;
		int next = (seed & 0x79) + (seed | 0x79);
		predicateState = next % 128;
		int parity = next % 2;
		StructValue value = delegate;
		if (parity != 0) {
			((Integer) StructValue.dispatch(new Object[]{value},
					206574900, -206574866, System.identityHashCode(value))).getClass();
			throw null;
		}
		// The struct's field count, used below as the loop bound over field positions.
		int fieldCount = ((Integer) StructValue.dispatch(new Object[]{value},
				206574900, -206574866, System.identityHashCode(value))).intValue();
		int index = 0;
		// An empty struct writes one value and returns, without the begin and end calls used for a
		// non-empty struct.
		if (fieldCount == 0) {
			int state = predicateState;
			int step = ((state | 3) << 1) - (state ^ 3);
			predicateIndex = step % 128;
			if (step % 2 == 0) {
				WireStream.dispatch(new Object[]{stream, 1}, 2027605755, -2027605748, 1);
			} else {
				WireStream.dispatch(new Object[]{stream, 0}, 2027605755, -2027605748, 0);
			}
			return;
		}
		// Opens the field sequence, which the call after the loop closes; both must be issued
		// around the loop.
		WireStream.dispatch(new Object[]{stream}, 1208310311, -1208310305, System.identityHashCode(stream));
		int state = predicateIndex;
		int doubled = (state ^ 7 | state & 7) << 1;
		int negated = -(~state & 7 | state & ~7);
		predicateState = ((doubled & negated) + (negated | doubled)) % 128;
		while (index < fieldCount) {
			int loopState = predicateState;
			predicateIndex = ArithmeticOps.addMod(loopState & 0x12, loopState | 0x12, 1, 128);
			StructField field = (StructField) StructValue.dispatch(new Object[]{value, index},
					-476052109, 476052115, index);
			int fieldId = field.getFieldId();
			// Only two field ids are written. Fields with any other id are skipped silently and
			// produce no output.
			if (fieldId != -1737061407) {
				// nested struct, written through ProvisioningData
				if (fieldId == 989116115) {
					Object[] args = new Object[1];
					Object[] fieldArgs = {field};
					System.identityHashCode(field);
					StructValue nested = (StructValue) DataValue.dispatch(args,
							1821810299, -1821810299,
							System.identityHashCode(args[0] = StructField.valueOf(fieldArgs)));
					if (nested != null) {
						// The tag 2 here is what readFrom matches to rebuild the nested struct
						// through ProvisioningData.
						WireStream.dispatch(new Object[]{stream, 2L}, -1172939656, 1172939670,
								System.identityHashCode(stream));
						// A nested field whose value is null writes neither a tag nor a payload,
						// so readFrom sees no entry for it.
						new ProvisioningData(nested).writeTo(stream);
						int branchState = predicateIndex;
						int low = branchState & 5;
						int mixed = branchState ^ 5 | low;
						predicateState = (((low | mixed) << 1) - (mixed ^ low)) % 128;
					}
				}
			} else {
				// Tag 1 comes before the encoded value, because readFrom reads the tag first to
				// choose how to decode what follows.
				WireStream.dispatch(new Object[]{stream, 1L}, -1172939656, 1172939670,
						System.identityHashCode(stream));
				Object[] args = new Object[2];
				Object[] fieldArgs = {field};
				System.identityHashCode(field);
				args[0] = StructField.valueOf(fieldArgs);
				args[1] = stream;
				ValueCodec.dispatch(args, 1204756384, -1204756363, (int) System.currentTimeMillis());
				int branchState = predicateState;
				int flipped = branchState ^ 0x29;
				int doubledBranch = (branchState & 0x29 | flipped) << 1;
				int negatedBranch = -flipped;
				predicateIndex = ((doubledBranch ^ negatedBranch) + ((doubledBranch & negatedBranch) << 1)) % 128;
			}
			// These three lines compute index + 1. For index = 1: flipped = 0 and carry = 2, which
			// gives 0 + 2 = 2. For index = 3: flipped = 2 and carry = 2, which gives 4 + 0 = 4.
			int flippedIndex = index ^ 1;
			int carry = -(-((index & 1) << 1));
			index = ((carry & flippedIndex) << 1) + (flippedIndex ^ carry);
			int endState = predicateIndex;
			predicateState = ArithmeticOps.subtractMod((endState ^ 9 | endState & 9) << 1,
					~-(~endState & 9 | endState & ~9), 1, 128);
		}
		// Closes the sequence opened before the loop.
		WireStream.dispatch(new Object[]{stream}, -1564088360, 1564088362, System.identityHashCode(stream));
		int finalState = predicateState;
		int low = finalState & 0xf;
		int mixed = -(-(finalState ^ 0xf | low));
		int closing = ((low | mixed) << 1) - (mixed ^ low);
		predicateIndex = closing % 128;
		if (closing % 2 == 0) {
			throw null;
		}
	}

	@Override
	public final void readFrom(WireStream stream) {
		int seed = predicateIndex;
		int flipped = seed ^ 0x7b;
		int carry = -(-((seed & 0x7b) << 1));
		predicateState = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
		// The count that bounds the loop. A non-negative value is compared with the number of
		// entries read so far.
		int size = ((Integer) WireStream.dispatch(new Object[]{stream},
				815120687, -815120665, System.identityHashCode(stream))).intValue();
		int state = predicateState;
		predicateIndex = ((state ^ 0x63) + ((state & 0x63) << 1)) % 128;
		int index = 0;
		// a negative size means the stream marks its own end
		while (true) {
			if (size >= 0) {
				int loopState = predicateState;
				int low = loopState & 0x67;
				int high = ~low & (loopState | 0x67);
				int doubledLow = low << 1;
				predicateIndex = ((high ^ doubledLow) + ((doubledLow & high) << 1)) % 128;
				if (index >= size) {
					break;
				}
				loopState += 77;
				predicateIndex = loopState % 128;
			} else if ((Boolean) WireStream.dispatch(new Object[]{stream},
					-1014706746, 1014706759, System.identityHashCode(stream))) {
				break;
			}
			// The kind tag that writeTo emits, either 1 or 2.
			int fieldKind = (int) ((Long) WireStream.dispatch(new Object[]{stream},
					1223668793, -1223668793, System.identityHashCode(stream))).longValue();
			StructValue value = delegate;
			// A tag other than 1 or 2 consumes nothing beyond the tag itself but still counts
			// toward size, so any payload after it would be read as the next tag.
			if (fieldKind != 1) {
				if (fieldKind == 2) {
					// The nested struct comes from the delegate's own field, so ProvisioningData
					// fills it in place rather than building a detached copy.
					StructValue nested = value.select(989116115);
					ProvisioningData data = new ProvisioningData(nested);
					int branchState = predicateState;
					int low = branchState & 0x37;
					int mixed = -(-(branchState ^ 0x37 | low));
					int next = (low & mixed) + (mixed | low);
					predicateIndex = next % 128;
					if (next % 2 == 0) {
						int unused = 35 / 0;
					}
					data.readFrom(stream);
					int afterState = predicateIndex;
					int sum = (afterState & 0x3e) + (afterState | 0x3e);
					predicateState = (~sum + (sum << 1)) % 128;
				}
			} else {
				Object[] args = new Object[3];
				args[0] = value;
				// Decodes one value from the stream, which is the reverse of the ValueCodec call
				// in writeTo.
				DataValue fieldValue = (DataValue) ValueCodec.dispatch(new Object[]{stream},
						-241019805, 241019823, (int) System.currentTimeMillis());
				args[1] = -1737061407;
				args[2] = fieldValue;
				// Stores the value under the same fixed field id that writeTo checks for,
				// replacing any earlier value. The previous value it returns is not used.
				DataValue previous = (DataValue) StructValue.dispatch(args,
						2116549048, -2116549025, -1737061407);
				int branchState = predicateIndex;
				int low = branchState & 0x13;
				int doubled = (branchState ^ 0x13 | low) << 1;
				int negated = -((branchState | 0x13) & ~low);
				predicateState = ((doubled & negated) + (negated | doubled)) % 128;
			}
			// These lines also compute index + 1. The first three give sum = index + 0x72, and the
			// last two give sum + ~0x70 = sum - 113. For index = 0: sum = 0x72, cleared = 2 and
			// filled = -1, so the new index is 1.
			int masked = index & 0x72;
			int merged = -(-(index | 0x72));
			int sum = ((masked | merged) << 1) - (merged ^ masked);
			int cleared = sum & ~0x70;
			int filled = -(-(sum | 0xffffff8f));
			index = ((cleared | filled) << 1) - (cleared ^ filled);
			int endState = predicateIndex;
			int flippedEnd = endState ^ 0x7d;
			int doubledEnd = (endState & 0x7d | flippedEnd) << 1;
			int negatedEnd = -flippedEnd;
			predicateState = (((doubledEnd | negatedEnd) << 1) - (doubledEnd ^ negatedEnd)) % 128;
		}
		int finalState = predicateState;
		int low = finalState & 0x45;
		int high = finalState | 0x45;
		int closing = ((low | high) << 1) - (high ^ low);
		predicateIndex = closing % 128;
		if (closing % 2 == 0) {
			int unused = 2 / 0;
		}
	}

	@Override
	public final boolean equals(Object obj) {
		int seed = predicateState;
		int sum = (seed & 0x4f) + (seed | 0x4f);
		int state = sum % 128;
		predicateIndex = state;
		if (sum % 2 == 0) {
			throw null;
		}
		// Identity short-circuits before any class or content check.
		if (this == obj) {
			int low = state & 1;
			int high = (state | 1) & ~low;
			int doubledLow = -(-(low << 1));
			int next = (high ^ doubledLow) + ((doubledLow & high) << 1);
			predicateState = next % 128;
			if (next % 2 != 0) {
				int unused = 32 / 0;
			}
			return true;
		}
		if (obj != null) {
			int low = state & 0x33;
			int mixed = -(-(state ^ 0x33 | low));
			int next = ((low | mixed) << 1) - (mixed ^ low);
			predicateState = next % 128;
			if (next % 2 != 0) {
				obj.getClass();
				throw null;
			}
			Class<?> type = obj.getClass();
			// Requires the exact runtime class, then compares the wrapped structs by their own
			// equals.
			if (ProvisioningProfile.class == type) {
				StructValue other = ((ProvisioningProfile) obj).delegate;
				boolean equals = delegate.equals(other);
				int branchState = predicateState;
				int lowBranch = branchState & 0x29;
				int doubledBranch = (branchState ^ 0x29 | lowBranch) << 1;
				int negatedBranch = -((branchState | 0x29) & ~lowBranch);
				predicateIndex = ((doubledBranch ^ negatedBranch) + ((negatedBranch & doubledBranch) << 1)) % 128;
				return equals;
			}
		}
		int endState = predicateIndex;
		int doubled = (endState ^ 0xb | endState & 0xb) << 1;
		int negated = -(~endState & 0xb | endState & ~0xb);
		int closing = ((doubled | negated) << 1) - (negated ^ doubled);
		predicateState = closing % 128;
		if (closing % 2 != 0) {
			throw null;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int seed = predicateState;
		int next = (seed ^ 0x17) - ~-(-((seed & 0x17) << 1)) - 1;
		predicateIndex = next % 128;
		int parity = next % 2;
		// Defers to the delegate, which keeps this consistent with equals comparing delegates.
		int result = delegate.hashCode();
		if (parity == 0) {
			int unused = 96 / 0;
		}
		int state = predicateIndex;
		int merged = state | 0x21;
		int closing = (merged << 1) - (~(state & 0x21) & merged);
		predicateState = closing % 128;
		if (closing % 2 != 0) {
			throw null;
		}
		return result;
	}

	@Override
	public final String toString() {
		int seed = predicateIndex;
		int low = seed & 0x21;
		int high = (seed | 0x21) & ~low;
		int doubledLow = -(-(low << 1));
		int next = ((high | doubledLow) << 1) - (high ^ doubledLow);
		predicateState = next % 128;
		int parity = next % 2;
		DataValue value = delegate;
		if (parity != 0) {
			value.toString();
			throw null;
		}
		// The text is the delegate's own representation, with nothing added for the wrapper.
		String result = value.toString();
		int state = predicateState;
		predicateIndex = (((state | 0xb) << 1) - (~state & 0xb | state & ~0xb)) % 128;
		return result;
	}
}
