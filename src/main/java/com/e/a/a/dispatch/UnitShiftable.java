/*
 * Shifts a value forward or back by whole units, returning an Identified.
 */
package com.e.a.a.dispatch;

public interface UnitShiftable {
    Identified plusUnits(int units);

    Identified minusUnits(int units);
}
