/*
 * Maps an int to a Mode constant: plusUnits looks it up by code through of, and minusUnits looks
 * it up by position. Around each lookup it moves the shared static cursor and index counters, and
 * it throws when a parity check fails.
 */
package com.valvirix.cbps.impl.protocol.basic;

import counter.CounterMath;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import enums.Mode;

public final class FormFactor$Codec implements UnitShiftable {

  // Counters feeding the opaque parity checks below.
  public static int cursor;
  public static int index = 1;

  public static Mode of(int _code) {
    int current = cursor;
    index = CounterMath.combine(current
        & ~0x19 | ~current & 0x19, ~-(-((current & 0x19) << 1)), 1, 128);
    return Mode.fromCode(_code);
  }

  @Override
  public final Identified plusUnits(int _code) {
    int current = index;
    int low = current & 0x39;
    // Equals index + 57; an index of 1 gives 58, which is even, so the call returns.
    int next = ((current | 0x39) & ~low) + (low << 1);
    cursor = next % 128;
    if (next % 2 != 0) {
      of(_code);
      throw null;
    }
    return of(_code);
  }

  @Override
  public final Identified minusUnits(int _code) {
    // Sets cursor to index + 89 and next to cursor + 77. From index 1 these are 90 and 167, and
    // the later step (cursor + 79) is 169. Both values are odd, so the Mode.fromIndex result is
    // returned.
    int next = (cursor = (-2
        - ~(index + 90)) % 128) + 77;
    index = next % 128;
    int parity = next % 2;
    Mode result = Mode.fromIndex(_code);
    if (parity == 0) {
      int trap = 95 / 0;
    }
    int current = cursor;
    int low = current & 0x4f;
    int high = (current | 0x4f) & ~low;
    int doubled = -(-(low << 1));
    int step = (high ^ doubled) + ((high & doubled) << 1);
    index = step % 128;
    if (step % 2 == 0) {
      throw null;
    }
    return result;
  }
}
