/*
 * Turns integers into Phase values for UnitShiftable. plusUnits goes through fromCode, which uses
 * Phase.fromOrdinal, while minusUnits calls Phase.fromValue, so the two directions may read the
 * same integer differently. Each lookup is surrounded by updates to the two static counters, which
 * are shared across all callers.
 */
package com.valvirix.cbps.impl.types.basic;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import defaults.Phase;

public final class OsFamily$Codec implements UnitShiftable {
	// Opaque counters that every method stirs; they hold no program state.
	public static int holdState;
	public static int floatCode = 1;

	public static Phase fromCode(final int i) {
		int seed = floatCode;
		int both = seed & 0x6b;
		// The masked expression is floatCode plus 0x6b, stored modulo 128.
		holdState = (((seed | 0x6b) & ~both) + (both << 1)) % 128;
		final Phase returned = Phase.fromOrdinal(i);
		int current = floatCode;
		// next is floatCode plus 0x6f; an odd sum throws NullPointerException instead of returning
		// the Phase.
		int next = (current & 0x6f) + (current | 0x6f);
		holdState = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return returned;
	}

	@Override
	public final Identified minusUnits(int i) {
		int seed = floatCode;
		int state = ((seed | 0x27) << 1) - (~seed & 0x27 | seed & ~0x27);
		holdState = state % 128;
		int parity = state % 2;
		// Unlike plusUnits, this looks the integer up by value rather than by ordinal.
		final Phase returned = (Phase.fromValue(i));
		if (parity != 0) {
			int trap = 7 / 0;
		}
		int current = holdState;
		int diff = current ^ 0x63;
		int carry = (current & 0x63) << 1;
		int next = ((diff | carry) << 1) - (diff ^ carry);
		floatCode = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		int last = (current & 0x6c) + (current | 0x6c) - 1;
		floatCode = last % 128;
		if (last % 2 == 0) {
			int trap = 14 / 0;
		}
		return returned;
	}

	@Override()
	public final Identified plusUnits(final int i) {
		int state = holdState + 35;
		floatCode = state % 128;
		int parity = state % 2;
		// Goes through fromCode, so the integer is treated as an ordinal.
		final Phase returned = fromCode(i);
		if (parity == 0) {
			int trap = 75 / 0;
		}
		int current = floatCode;
		int both = current & 0xf;
		int doubled = (current ^ 0xf | both) << 1;
		int negated = -((current | 0xf) & ~both);
		int next = (doubled & negated) + (negated | doubled);
		holdState = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return returned;
	}
}
