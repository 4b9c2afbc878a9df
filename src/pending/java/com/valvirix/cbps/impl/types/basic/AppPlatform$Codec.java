/*
 * Turns an int into an Identified through DeviceCommand, using createIdentified for plusUnits and
 * toIdentified for minusUnits. Both methods also update the static seed counter modulo 128.
 */
package com.valvirix.cbps.impl.types.basic;

import com.e.a.a.dispatch.UnitShiftable;
import com.e.a.a.dispatch.Identified;

import context.AndroidKeyStoreLoader;

import defaults.DeviceCommand;

public final class AppPlatform$Codec implements UnitShiftable {
    public static int seed = 1;

    @Override
    public final Identified plusUnits(int i) {
        int i1 = seed;
        int i2 = i1 & 0x39;
        int i3 = (i1 ^ 0x39 | i2) << 1;
        int i4 = -((i1 | 0x39) & ~i2);
        if ((((i3 | i4) << 1) - (i4 ^ i3)) % 2 != 0) {
            DeviceCommand.createIdentified(i);
            throw null;
        }
        return DeviceCommand.createIdentified(i);
    }

    @Override
    public final Identified minusUnits(int i) {
        // Adding 61 and then 49, each modulo 128, moves seed forward by 110; from the initial 1 it
        // becomes 62 and then 111.
        seed = ((seed + 61) % 128 + 49) % 128;
        DeviceCommand is = DeviceCommand.toIdentified(i);
        int i1 = seed;
        int i2 = ((i1 | 3) << 1) - (i1 ^ 3);
        int i3 = i2 % 128;
        if (i2 % 2 != 0) {
            int i4 = 87 / 0;
        }
        int i4 = i3 & 0x65;
        seed = AndroidKeyStoreLoader.stepCounter(i4, ~-(-(i3 ^ 0x65 | i4)), 1, 128);
        return is;
    }
}
