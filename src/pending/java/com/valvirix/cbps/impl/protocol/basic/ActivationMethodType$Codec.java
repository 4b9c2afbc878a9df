/*
 * Maps an int to a CodeEnum constant. plusUnits reads the int as a code, through of and
 * CodeEnum.fromCode, and minusUnits reads it as a position through CodeEnum.fromIndex. Before each
 * lookup the static cursor and index counters, shared by all instances, are advanced and their
 * parity is checked. When the parity check fails the call throws instead of returning, so whether
 * a call succeeds depends on the calls made before it.
 */
package com.valvirix.cbps.impl.protocol.basic;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import enums.CodeEnum;

public final class ActivationMethodType$Codec implements UnitShiftable {

  // Counters feeding the opaque parity checks below.
  public static int cursor;

  public static int index = 1;

  public static CodeEnum of(int _code) {
    int current = ActivationMethodType$Codec.index;
    // Equals current + 17; from the initial index 1 this is 18, which is even, so the lookup
    // returns.
    int next = ((current | 0x12) << 1) - (current ^ 0x12) - 1;
    cursor = next % 128;
    if (next % 2 != 0) {
      CodeEnum.fromCode(_code);
      throw null;
    }
    return CodeEnum.fromCode(_code);
  }

  @Override
  public final Identified plusUnits(int _code) {
    int current = cursor;
    int low = current & 0xf;
    // Equals cursor + 15; from cursor 0, index becomes 15, which is odd, so the division by zero
    // is skipped.
    int next = ((current | 0xf) & ~low) - ~(low << 1) - 1;
    ActivationMethodType$Codec.index = next % 128;
    int parity = next % 2;
    CodeEnum result = of(_code);
    if (parity == 0) {
      int trap = 95 / 0;
    }
    return result;
  }

  @Override
  public final Identified minusUnits(int _code) {
    int current = ActivationMethodType$Codec.index;
    // Equals index + 103; an index of 1 gives 104, which is even and passes.
    int next = (current ^ 0x67) + ((current & 0x67) << 1);
    cursor = next % 128;
    if (next % 2 != 0) {
      CodeEnum.fromIndex(_code);
      throw null;
    }
    CodeEnum result = CodeEnum.fromIndex(_code);
    int previous = ActivationMethodType$Codec.index;
    int step = (previous & ~5 | ~previous & 5) + ((previous & 5) << 1);
    int reduced = step % 128;
    cursor = reduced;
    if (step % 2 != 0) {
      throw null;
    }
    ActivationMethodType$Codec.index = counter.CounterMath.combine(reduced
        & ~0x33 | ~reduced & 0x33, ~((reduced & 0x33) << 1), 1, 128);
    return result;
  }
}
