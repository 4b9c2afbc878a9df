/*
 * Maps an integer to a Mode for the UnitShiftable contract: plusUnits resolves it through
 * modeForValue, which calls Mode.fromValue, and minusUnits calls Mode.fromIndex directly. Each
 * call also advances the shared static counters state and nextState modulo 128, and throws when a
 * derived counter has the wrong parity.
 */
package com.valvirix.cbps.impl.protocol.hce.sdk;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import switch_.Mode;

public final class CbpsSdkAction$Codec
  implements UnitShiftable
{
  // Rolling counters used by the parity checks below
  public static int state;
  public static int nextState = 1;

  public static Mode modeForValue(int value)
  {
    CbpsSdkAction$Codec.nextState = (state + 17) % 128;
    Mode mode = Mode.fromValue(value);
    int i1 = state;
    // The OR-doubling minus XOR is a sum, so i2 is state + 97. With state 0 it is 97, which is
    // odd, so nextState becomes 97 and the mode is returned.
    int i2 = ((i1 | 0x62) << 1) - (i1 ^ 0x62) - 1;
    CbpsSdkAction$Codec.nextState = i2 % 128;
    if (i2 % 2 == 0) {
      throw null;
    }
    return mode;
  }

  @Override
  public final Identified plusUnits(int value)
  {
    int i1 = CbpsSdkAction$Codec.nextState;
    // Reduces to nextState + 45; for example, nextState 1 gives state 46.
    int i2 = -2 - ~(((i1 | 0x2e) << 1) - (i1 ^ 0x2e));
    state = i2 % 128;
    int i3 = i2 % 2;
    Mode mode = modeForValue(value);
    if (i3 != 0) {
      int i4 = 26 / 0;
    }
    return mode;
  }

  @Override
  public final Identified minusUnits(int value)
  {
    int i1 = CbpsSdkAction$Codec.nextState;
    // i2 is nextState + 39 and picks the branch. Both branches then set state to (nextState + 17)
    // % 128 before the index lookup.
    int i2 = (i1 ^ 0x27) + ((i1 & 0x27) << 1);
    state = i2 % 128;
    Mode mode;
    if (i2 % 2 != 0)
    {
      i1 += 17;
      state = i1 % 128;
      if (i1 % 2 != 0)
      {
        Mode.fromIndex(value);
        throw null;
      }
      mode = Mode.fromIndex(value);
      int i3 = 4 / 0;
    }
    else
    {
      i1 += 17;
      state = i1 % 128;
      if (i1 % 2 != 0)
      {
        Mode.fromIndex(value);
        throw null;
      }
      mode = Mode.fromIndex(value);
    }
    int i3 = state;
    // Equals state + 117; an even sum throws a NullPointerException instead of returning the mode.
    int i4 = (i3 & 0x75) + (i3 | 0x75);
    CbpsSdkAction$Codec.nextState = i4 % 128;
    if (i4 % 2 == 0) {
      throw null;
    }
    return mode;
  }
}
