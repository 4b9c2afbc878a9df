/*
 * Maps an int to a Status2 constant. plusUnits looks it up by code through Status2.fromCode, and
 * minusUnits looks it up by position through of, which wraps Status2.fromIndex. Every path moves
 * the static cursor and index counters and checks their parity, throwing when the check fails.
 */
package com.valvirix.cbps.impl.protocol.basic;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import enums.Status2;

public final class TokenStatus$Codec implements UnitShiftable {

  // Counters feeding the opaque parity checks below.
  public static int cursor;
  public static int index = 1;

  public static Status2 of(int _code) {
    int current = index;
    int low = current & 0x21;
    int high = current ^ 0x21 | low;
    // low + high equals index + 33. From index 1, cursor becomes 34, and the later step of 34 + 51
    // = 85 is odd, so the result is returned.
    int next = (low & high) + (high | low);
    cursor = next % 128;
    if (next % 2 != 0) {
      Status2.fromIndex(_code);
      throw null;
    }
    Status2 result = Status2.fromIndex(_code);
    int previous = cursor;
    int step = ((previous | 0x33) << 1) - (previous ^ 0x33);
    index = step
        % 128;
    if (step % 2 == 0) {
      int trap = 12 / 0;
    }
    return result;
  }

  @Override
  public final Identified plusUnits(int _code) {
    int current = cursor;
    // Equals cursor + 85, and later index + 47 and then + 29. From cursor 0, next is 85 and step
    // is 33, both odd, so the call returns and leaves cursor at 4.
    int next = (current ^ 0x56) + ((current & 0x56) << 1) - 1;
    index = next
        % 128;
    if (next % 2 == 0) {
      Status2.fromCode(_code);
      throw null;
    }
    Status2 result = Status2.fromCode(_code);
    int previous = index;
    int reduced = ((previous ^ 0x2f) + ((previous & 0x2f) << 1)) % 128;
    cursor = reduced;
    int step = (reduced ^ 0x1d) + ((reduced & 0x1d) << 1);
    index = step
        % 128;
    if (step % 2 == 0) {
      throw null;
    }
    return result;
  }

  @Override
  public final Identified minusUnits(int _code) {
    int current = cursor;
    int next = ((current | 0x41) << 1) - (current ^ 0x41);
    index = next
        % 128;
    if (next % 2 == 0) {
      of(_code);
      throw null;
    }
    Status2 result = of(_code);
    // of has already moved both counters, so this adds 37 to the index that of left behind.
    cursor = (index
        + 37) % 128;
    return result;
  }
}
