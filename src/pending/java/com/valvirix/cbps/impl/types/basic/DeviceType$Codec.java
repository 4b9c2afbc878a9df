/*
 * Converts an int to a StatusCode in two ways, returned as an Identified: minusUnits looks it up
 * with StatusCode.fromIndex and plusUnits with StatusCode.fromCode. Both also advance the static
 * counters m and n.
 */
package com.valvirix.cbps.impl.types.basic;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import defaults.StatusCode;

public final class DeviceType$Codec implements UnitShiftable {
	public static int m = 1;
	public static int n;

	@Override
	public final Identified minusUnits(int i) {
		int counter = m;
		int shared = counter & 0x7b;
		int shiftedOr = (counter ^ 0x7b | shared) << 1;
		int negated = -((counter | 0x7b) & ~shared);
		// Equals counter + 123, since shiftedOr + negated is 2(c|0x7b) − (c^0x7b).
		int next = (shiftedOr & negated) + (negated | shiftedOr);
		n = next % 128;
		if (next % 2 != 0) {
			StatusCode.fromIndex(i);
			throw null;
		}
		StatusCode t = StatusCode.fromIndex(i);
		int current = n;
		m = ((current ^ 0x2d) + ((current & 0x2d) << 1)) % 128;
		return t;
	}

	@Override
	public final Identified plusUnits(int i) {
		int counter = n;
		int shared = counter & 0xd;
		int merged = counter ^ 0xd | shared;
		m = (((shared | merged) << 1) - (merged ^ shared)) % 128;
		StatusCode t = StatusCode.fromCode(i);
		n = (m + 69) % 128;
		return t;
	}

}
