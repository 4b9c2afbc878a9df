package com.valvirix.cbps.impl.protocol.hce.app;

import com.e.a.a.dispatch.UnitShiftable;
import com.e.a.a.dispatch.Identified;

import static_.ActivationTask;

public final class HceAction$Codec
  implements UnitShiftable
{
  // Counters stepped on every call; their parity decides the deliberate throws below.
  public static int position = 0;
  public static int key = 1;

  public static ActivationTask decodeFirst(int paramInt)
  {
    // Same as (position + 91) % 128; with position 0, key is 91, odd, so the lookup returns.
    key = (((position | 0x5b) << 1) - (position ^ 0x5b)) % 128;
    if (key % 2 == 0)
    {
      // Lookup still runs before the NullPointerException.
      ActivationTask.lookup(paramInt);
      throw null;
    }
    return ActivationTask.lookup(paramInt);
  }

  @Override
  public final Identified plusUnits(int paramInt)
  {
    // Same as (position + 51) % 128.
    key = (((position | 0x34) << 1) - (position ^ 0x34) - 1) % 128;
    if (key % 2 == 0)
    {
      decodeFirst(paramInt);
      throw null;
    }
    ActivationTask localActivationTask = decodeFirst(paramInt);
    int sum = (position ^ 0x32) + ((position & 0x32) << 1);
    // Sets key to position + 49 mod 128.
    key = (~sum + (sum << 1)) % 128;
    return localActivationTask;
  }

  @Override
  public final Identified minusUnits(int paramInt)
  {
    int doubled = (key ^ 0x17 | key & 0x17) << 1;
    int negated = -(~key & 0x17 | key & ~0x17);
    // Doubled plus negated equals key + 23, so position becomes (key + 23) % 128.
    position = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
    int parity = position % 2;
    ActivationTask localActivationTask = ActivationTask.decodeFirst(paramInt);
    // The check uses parity taken before ActivationTask.decodeFirst.
    if (parity != 0)
    {
      // throws ArithmeticException on purpose
      int trap = 55 / 0;
    }
    // Same as (position + 85) % 128.
    key = ((position & 0x55) + (position ^ 0x55 | position & 0x55)) % 128;
    return localActivationTask;
  }
}
