/*
 * Maps three fixed int codes, and the indexes 0 to 2, to three shared instances, and exposes each
 * instance's code and index through Identified. Every method also rewrites the static seed and
 * counter fields, each call reading what the previous call left behind. Return values depend only
 * on the argument and the instance. Whether a call throws, with NullPointerException via throw
 * null or ArithmeticException via division by zero, depends on the parity of that shared state,
 * and so on call order.
 */
package enums;

import arith.ArithOps;
import com.e.a.a.dispatch.CodeTable;
import com.e.a.a.dispatch.Identified;

public final class AndroidKeyStoreLoader implements Identified {
	/**
	 * Matched by fromCode and returned by name and hashCode; equals compares only this field.
	 */
	public final int code;
	/**
	 * Index 0, 1 or 2, matched by fromIndex and returned by getId.
	 */
	public final int ordinal;

	// Mixing state updated on every call; some values make a call throw on purpose
	public static int counter;
	public static final AndroidKeyStoreLoader FIRST = new AndroidKeyStoreLoader(-2123970542, 0);
	public static final AndroidKeyStoreLoader SECOND = new AndroidKeyStoreLoader(-201942933, 1);
	public static final AndroidKeyStoreLoader THIRD = new AndroidKeyStoreLoader(1257927398, 2);
	/**
	 * Starts at 37: -(-37) is 37, ~37 is -38, and -1 - (-38) is 37.
	 */
	public static int seed = (-1 - ~-(-37)) % 128;

	public AndroidKeyStoreLoader(int i10, int i11) {
		this.code = i10;
		this.ordinal = i11;
	}

	/**
	 * Returns the instance whose code equals value, or null for any other value; the unmatched and
	 * SECOND paths throw instead when their mixed value is odd.
	 */
	public static AndroidKeyStoreLoader fromCode(int value) {
		int start = seed;
		int next = (start + 29) % 128;
		counter = next;
		if (value != -2123970542) {
			if (value != -201942933) {
				if (value != 1257927398) {
					// low + high equals start + 0x55, and the next line is only their sum written
					// another way; with seed 37, mixed is 37 + 85 = 122, which is even, so null is
					// returned.
					int low = start & 0x55;
					int high = -(-(start ^ 0x55 | low));
					int mixed = ((low | high) << 1) - (low ^ high);
					counter = mixed % 128;
					if (mixed % 2 != 0) {
						throw null;
					}
					return null;
				}
				return THIRD;
			}
			AndroidKeyStoreLoader result = SECOND;
			int low = (start ^ 0xb | start & 0xb) << 1;
			int high = -(~start & 0xb | start & ~0xb);
			int mixed = (low & high) + (high | low);
			counter = mixed % 128;
			if (mixed % 2 != 0) {
				throw null;
			}
			return result;
		}
		AndroidKeyStoreLoader result = FIRST;
		// With seed 37, next is 66, low is 2 and high is 115, so seed becomes 117.
		int low = next & 0x33;
		int high = -(-(next ^ 0x33 | low));
		seed = ((low ^ high) + ((low & high) << 1)) % 128;
		return result;
	}

	/**
	 * Returns FIRST, SECOND or THIRD for index 0, 1 or 2 and null otherwise; with seed 37, next is
	 * (37 + 115) % 128 = 24, and an unmatched index gives 95, which is odd, so null is returned
	 * without dividing by zero.
	 */
	public static AndroidKeyStoreLoader fromIndex(int index) {
		int start = seed;
		int low = start & 0x73;
		int high = -(-(start ^ 0x73 | low));
		int next = ((low & high) + (low | high)) % 128;
		counter = next;
		if (index != 0) {
			if (index != 1) {
				if (index != 2) {
					next += 71;
					seed = next % 128;
					if (next % 2 == 0) {
						int trap = 90 / 0;
					}
					return null;
				}
				AndroidKeyStoreLoader result = THIRD;
				counter = ((start & 0x63) + (start | 0x63)) % 128;
				return result;
			}
			AndroidKeyStoreLoader result = SECOND;
			next += 102;
			seed = (-2 - ~next) % 128;
			return result;
		}
		AndroidKeyStoreLoader result = FIRST;
		start += 96;
		counter = (~start + (start << 1)) % 128;
		return result;
	}

	/**
	 * Returns the index, not the code; an even value derived from counter divides by zero first.
	 */
	@Override // com.e.a.a.dispatch.Identified
	public final int getId() {
		int start = counter;
		int low = start & 0x31;
		int next = ((start | 0x31) & ~low) - ~-(-(low << 1)) - 1;
		seed = next % 128;
		if (next % 2 == 0) {
			int trap = 32 / 0;
		}
		return this.ordinal;
	}

	/**
	 * Returns the int code, not a text name.
	 */
	@Override // com.e.a.a.dispatch.Identified
	public final int name() {
		int start = counter;
		seed = (((start | 0x6b) << 1) - (start ^ 0x6b)) % 128;
		return this.code;
	}

	/**
	 * True only for the same object, or for another instance of exactly this class with the same
	 * code; any argument can still throw first, depending on the parity checks.
	 */
	@Override // java.lang.Object
	public final boolean equals(Object obj) {
		int start = seed;
		int next = ArithOps.mixMod(start & ~0xd | ~start & 0xd, ~((start & 0xd) << 1), 1, 128);
		counter = next;
		if (this == obj) {
			start += 5;
			int idx = start % 128;
			counter = idx;
			int low = idx & 0x3f;
			int high = -(-(idx ^ 0x3f | low));
			int mixed = (low & high) + (low | high);
			seed = mixed % 128;
			if (mixed % 2 == 0) {
				throw null;
			}
			return true;
		}
		// Any non-null argument throws here when the mixed value is even, before its class is
		// checked.
		if (obj != null) {
			next += 94;
			int mixed = ~next + (next << 1);
			seed = mixed % 128;
			if (mixed % 2 == 0) {
				throw null;
			}
			Class<?> cls = obj.getClass();
			if (AndroidKeyStoreLoader.class == cls) {
				int otherCode = ((AndroidKeyStoreLoader) obj).code;
				if (this.code == otherCode) {
					int current = seed;
					int step = (current & ~0x53 | ~current & 0x53) - ~-(-((current & 0x53) << 1)) - 1;
					counter = step % 128;
					if (step % 2 != 0) {
						int trap = 29 / 0;
					}
					return true;
				}
				int current = seed;
				int low = current & 0x6b;
				int high = current | 0x6b;
				int step = (low ^ high) + ((high & low) << 1);
				counter = step % 128;
				if (step % 2 != 0) {
					throw null;
				}
				return false;
			}
		}
		int step = counter + 7;
		seed = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return false;
	}

	/**
	 * Returns code, which agrees with equals comparing code alone.
	 */
	@Override // java.lang.Object
	public final int hashCode() {
		int start = seed;
		int low = (start ^ 0xd | start & 0xd) << 1;
		int high = -(~start & 0xd | start & ~0xd);
		int next = ((low ^ high) + ((high & low) << 1)) % 128;
		counter = next;
		seed = ArithOps.foldMod(next ^ 0x30, (next & 0x30) << 1, -1, 128);
		return this.code;
	}

	/**
	 * Returns the String that CodeTable.decodeValue produces for the code; on even parity the
	 * decoded value is discarded and NullPointerException is thrown.
	 */
	@Override // java.lang.Object
	public final String toString() {
		int start = counter;
		int low = start & 0x45;
		int next = ((start ^ 0x45 | low) << 1) - ~-((start | 0x45) & ~low) - 1;
		seed = next % 128;
		int parity = next % 2;
		int value = this.code;
		if (parity == 0) {
			String str = (String) CodeTable.decodeValue(new Object[]{value}, 4186275, -4186272, value);
			throw null;
		}
		String str = (String) CodeTable.decodeValue(new Object[]{value}, 4186275, -4186272, value);
		int current = seed;
		int lowBits = current & 0x25;
		int highBits = -(-(current | 0x25));
		int step = (lowBits ^ highBits) + ((highBits & lowBits) << 1);
		counter = step % 128;
		// A second parity check follows decoding, so a string is returned only when both checks
		// pass.
		if (step % 2 != 0) {
			int trap = 36 / 0;
		}
		return str;
	}
}
