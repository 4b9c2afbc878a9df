/*
 * Maps an integer to a Mode2 for the UnitShiftable contract: plusUnits calls Mode2.fromValue
 * directly, and minusUnits goes through modeForIndex, which calls Mode2.fromIndex. Each call also
 * advances the static counters state and nextState modulo 128.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import switch_.Mode2;

public final class CbpsSdkClaimError$Codec
  implements UnitShiftable
{
  // Rolling counters used by the parity checks below
  public static int state;
  public static int nextState = 1;

  public static Mode2 modeForIndex(int value)
  {
    int i1 = nextState;
    // state becomes (nextState + 29) % 128, and the check below uses state + 41, throwing a
    // NullPointerException when that is even. For example, nextState 1 gives state 30 and then 71,
    // which is odd, so the mode is returned.
    state = ((i1 ^ 0x1d) + ((i1 & 0x1d) << 1)) % 128;
    Mode2 mode = Mode2.fromIndex(value);
    int i2 = state;
    int i3 = i2 & 0x29;
    int i4 = ((i2 | 0x29) & ~i3) + (i3 << 1);
    nextState = i4 % 128;
    if (i4 % 2 == 0) {
      throw null;
    }
    return mode;
  }

  @Override
  public final Identified plusUnits(int value)
  {
    int i1 = state;
    int i2 = i1 & 0x17;
    int i3 = (i1 ^ 0x17 | i2) << 1;
    int i4 = -((i1 | 0x17) & ~i2);
    nextState = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
    Mode2 mode = Mode2.fromValue(value);
    int i5 = state;
    // i6 is state + 31; an even result throws a NullPointerException before the mode is returned.
    int i6 = (i5 & 0x1f) + (i5 | 0x1f);
    nextState = i6 % 128;
    if (i6 % 2 == 0) {
      throw null;
    }
    int i7 = ((i5 | 0x2a) << 1) - (i5 ^ 0x2a) - 1;
    nextState = i7 % 128;
    if (i7 % 2 == 0) {
      int i8 = 8 / 0;
    }
    return mode;
  }

  @Override
  public final Identified minusUnits(int value)
  {
    // state + 3 picks the branch. An even sum throws a NullPointerException after the lookup; for
    // example, state 0 gives 3 and proceeds.
    int i1 = state + 3;
    nextState = i1 % 128;
    if (i1 % 2 == 0)
    {
      modeForIndex(value);
      throw null;
    }
    Mode2 mode = modeForIndex(value);
    int i2 = nextState;
    // i3 plus i4 equals nextState + 57, which is written back to state.
    int i3 = i2 ^ 0x39;
    int i4 = -(-((i2 & 0x39) << 1));
    state = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
    return mode;
  }
}
