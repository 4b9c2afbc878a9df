package com.valvirix.cbps.impl.protocol.hce.app;

import com.e.a.a.dispatch.UnitShiftable;
import com.e.a.a.dispatch.Identified;

import static_.Status2;
import static_.StatusCode;

public final class EncClass$Codec
  implements UnitShiftable
{
  // Counters stepped on every call; their parity decides the deliberate throws below.
  public static int offset;
  public static int position = 1;

  public static Status2 encodeFirst(int paramInt)
  {
    // Same as (91 + offset) % 128; for offset 0 this gives 91.
    position = (((91 | offset) << 1) - (91 ^ offset)) % 128;
    Status2 localStatus = Status2.byIndex(paramInt);
    // Equals offset + 0x68, so position below becomes (offset + 103) % 128.
    int sum = (offset & 0x68) + (offset | 0x68);
    position = (~sum + (sum << 1)) % 128;
    // Raises ArithmeticException only after byIndex has already run.
    if (position % 2 == 0)
    {
      // throws ArithmeticException on purpose
      int trap = 10 / 0;
    }
    return localStatus;
  }

  public static Status2 decodeFirst(int paramInt)
  {
    position = (9 + offset) % 128;
    Status2 localStatus = Status2.byCode(paramInt);
    // Resets position from offset through StatusCode.fromIndex; the lookup result is unaffected.
    position = StatusCode.fromIndex(offset & 0x3D, ~(offset ^ 0x3D | offset & 0x3D), 1, 128);
    return localStatus;
  }

  @Override
  public final Identified plusUnits(int paramInt)
  {
    // Same as (position + 65) % 128; for position 1 this gives 66, which is even, so the call
    // proceeds.
    offset = ((position ^ 0x41) + ((position & 0x41) << 1)) % 128;
    if (offset % 2 != 0)
    {
      decodeFirst(paramInt);
      // throw null raises NullPointerException after decodeFirst has already updated position.
      throw null;
    }
    Status2 localStatus = decodeFirst(paramInt);
    // Reduces to offset + 117; for offset 66, next is 183, odd, and position becomes 55.
    int next = ((offset ^ 0x75 | offset & 0x75) << 1) - ~-((offset | 0x75) & ~(offset & 0x75)) - 1;
    position = next % 128;
    if (next % 2 == 0)
      throw null;
    return localStatus;
  }

  @Override
  public final Identified minusUnits(int paramInt)
  {
    // Same as (offset + 119) % 128, taken before encodeFirst changes the counters.
    position = ((offset & 0x78) + (offset | 0x78) - 1) % 128;
    int parity = position % 2;
    Status2 localStatus = encodeFirst(paramInt);
    if (parity == 0)
    {
      // throws ArithmeticException on purpose
      int trap = 15 / 0;
    }
    return localStatus;
  }
}
