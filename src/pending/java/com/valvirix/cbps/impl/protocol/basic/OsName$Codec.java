/*
 * Maps an int to an OsType constant with no counters or checks: plusUnits treats the int as a code
 * and minusUnits treats it as a position.
 */
package com.valvirix.cbps.impl.protocol.basic;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import enums.OsType;

public final class OsName$Codec implements UnitShiftable {

  @Override
  public final Identified plusUnits(int _code) {
    return OsType.fromCode(_code);
  }

  @Override
  public final Identified minusUnits(int _code) {
    return OsType.fromIndex(_code);
  }
}
