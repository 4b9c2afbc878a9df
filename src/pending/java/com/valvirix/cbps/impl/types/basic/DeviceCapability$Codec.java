/*
 * Turns an integer into one of nine ActivationTask constants, either by ordinal 0 to 8
 * (decodeFirst, reached through minusUnits) or by one of nine fixed int codes (decodeSecond,
 * reached through plusUnits). Each call also rewrites some of the shared static counters: seed and
 * stateIndex here, and primaryCounter and secondaryCounter on ActivationTask. Every such update
 * adds a constant and reduces modulo 128. The parity of these sums decides whether a call returns
 * normally or ends in a NullPointerException (throw null) or an ArithmeticException (division by
 * zero), so the outcome of any call depends on the order of all earlier calls.
 */
package com.valvirix.cbps.impl.types.basic;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import defaults.ActivationTask;

public final class DeviceCapability$Codec implements UnitShiftable {
    /**
     * Starts at 1. It is read by decodeFirst, decodeSecond and minusUnits, and rewritten by
     * decodeSecond and plusUnits.
     */
    public static int seed = 1;

    /**
     * Starts at 0. It is written from seed by decodeFirst, decodeSecond and minusUnits, and read
     * by decodeSecond and plusUnits to set seed.
     */
    public static int stateIndex;

    /**
     * Returns the task for ordinal 0 to 8, or null for any other value.
     * Each call also mixes the shared counters; some counter parities end in an exception.
     */
    public static ActivationTask decodeFirst(final int units) {
        int state = seed;
        int common = state & 113;
        int combined = state ^ 113 | common;
        // The mix equals (seed & 113) + (seed | 113), which is seed + 113; the initial seed of 1
        // gives 114.
        stateIndex = ((common & combined) + (combined | common)) % 128;
        int counter = ActivationTask.primaryCounter;
        // Xor plus the shifted and is plain addition, so sum is counter + 25; counter 3 gives 28,
        // which becomes secondaryCounter.
        int sum = (counter ^ 25) + ((counter & 25) << 1);
        int next = sum % 128;
        ActivationTask.secondaryCounter = next;
        int parity = sum % 2;
        ActivationTask task = null;
        // This check runs before the switch, so whenever counter + 25 is even, every input, valid
        // or not, throws after stateIndex and secondaryCounter are already changed.
        if (parity == 0) {
            throw null;
        }
        int dividend;
        int shifted;
        int toggled;
        int total;
        switch (units) {
            case 0:
                {
                    task = ActivationTask.FIRST;
                    int masked = counter & 123;
                    // result is (counter & 123) + (counter | 123), i.e. counter + 123, and an even
                    // result throws.
                    int result = masked + (counter ^ 123 | masked);
                    ActivationTask.secondaryCounter = result % 128;
                    if (result % 2 == 0) {
                        throw null;
                    }
                    break;
                }
            case 1:
                task = ActivationTask.SECOND;
                // shifted minus toggled is next + 8, and ~total + 2*total is total - 1, so
                // primaryCounter becomes next + 7; next 26 gives 33.
                shifted = (next | 8) << 1;
                toggled = next ^ 8;
                total = shifted - toggled;
                ActivationTask.primaryCounter = (~total + (total << 1)) % 128;
                break;
            case 2:
                {
                    task = ActivationTask.THIRD;
                    // doubled plus negated is 2*(counter | 125) - (counter ^ 125), i.e. counter +
                    // 125.
                    int doubled = (counter | 125) << 1;
                    int negated = -(~counter & 125 | counter & ~125);
                    ActivationTask.secondaryCounter = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
                    break;
                }
            case 3:
                task = ActivationTask.FOURTH;
                next += 95;
                ActivationTask.primaryCounter = next % 128;
                // An odd next + 95 divides by zero after primaryCounter is stored.
                if (next % 2 != 0) {
                    dividend = 72;
                    int quotient = dividend / 0;
                }
                break;
            case 4:
                task = ActivationTask.FIFTH;
                // Same steps as ordinal 1 with 60, leaving next + 59.
                shifted = (next | 60) << 1;
                toggled = next ^ 60;
                total = shifted - toggled;
                ActivationTask.primaryCounter = (~total + (total << 1)) % 128;
                break;
            case 5:
                {
                    task = ActivationTask.SIXTH;
                    next += 12;
                    // -2 - ~next is next - 1, so result is the original next + 11.
                    int result = -2 - ~next;
                    ActivationTask.primaryCounter = result % 128;
                    if (result % 2 != 0) {
                        throw null;
                    }
                    break;
                }
            case 6:
                task = ActivationTask.SEVENTH;
                // And plus or gives next + 44, and -2 - ~x subtracts 1, leaving next + 43.
                ActivationTask.primaryCounter = (-2 - ~((next & 44) + (next | 44))) % 128;
                break;
            case 7:
                {
                    task = ActivationTask.EIGHTH;
                    // doubled is 2*(counter | 19) and negated is -(counter ^ 19), so result is
                    // counter + 19; an even result divides by zero.
                    int doubled = (counter ^ 19 | counter & 19) << 1;
                    int negated = -(~counter & 19 | counter & ~19);
                    int result = (doubled & negated) + (doubled | negated);
                    ActivationTask.secondaryCounter = result % 128;
                    if (result % 2 == 0) {
                        dividend = 48;
                        int quotient = dividend / 0;
                    }
                    break;
                }
            case 8:
                {
                    task = ActivationTask.NINTH;
                    // Again doubled plus negated, here counter + 113; this branch adds no throw of
                    // its own.
                    int masked = counter & 113;
                    int doubled = (counter ^ 113 | masked) << 1;
                    int negated = -((counter | 113) & ~masked);
                    ActivationTask.secondaryCounter = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
                    break;
                }
            default:
                {
                    // Taken for any units outside 0 to 8, so task stays null; result is counter +
                    // 57 and an even one throws.
                    int masked = counter & 57;
                    int result = masked - ~(counter ^ 57 | masked) - 1;
                    ActivationTask.secondaryCounter = result % 128;
                    if (result % 2 == 0) {
                        throw null;
                    }
                    break;
                }
        }
        // This reads seed, not stateIndex. With seed 1, after is 62, which is even, so the task is
        // returned; an odd value divides by zero after every counter update above.
        int after = seed + 61;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            int quotient = 18 / 0;
        }
        return task;
    }

    /**
     * Returns the task for one of nine fixed codes, or null for any other code.
     * Each call also mixes the shared counters; some counter parities end in an exception.
     */
    public static ActivationTask decodeSecond(final int units) {
        int state = seed;
        int common = state & 55;
        int doubled = (state ^ 55 | common) << 1;
        int negated = -((state | 55) & ~common);
        // As in decodeFirst, 2*(seed | 55) - (seed ^ 55) is seed + 55.
        stateIndex = ((doubled & negated) + (negated | doubled)) % 128;
        int counter = ActivationTask.secondaryCounter;
        // primaryCounter is set to secondaryCounter + 91 up front, and each branch below then
        // overwrites one of the two counters again.
        int next = (counter + 91) % 128;
        ActivationTask.primaryCounter = next;
        ActivationTask task = null;
        int dividend;
        int low;
        int high;
        switch (units) {
            case -1147502842:
                {
                    task = ActivationTask.SEVENTH;
                    int masked = counter & 53;
                    int shifted = (counter ^ 53 | masked) << 1;
                    int inverted = -((counter | 53) & ~masked);
                    // result is counter + 53, and an odd result throws.
                    int result = (shifted ^ inverted) + ((inverted & shifted) << 1);
                    ActivationTask.primaryCounter = result % 128;
                    if (result % 2 != 0) {
                        throw null;
                    }
                    break;
                }
            case -978218601:
                {
                    task = ActivationTask.THIRD;
                    int masked = counter & 75;
                    int toggled = (counter | 75) & ~masked;
                    int twice = -(-(masked << 1));
                    low = toggled & twice;
                    high = twice | toggled;
                    // toggled is counter ^ 75 and twice is 2*(counter & 75), so the sum is counter
                    // + 75.
                    ActivationTask.primaryCounter = (low + high) % 128;
                    break;
                }
            case -876365997:
                task = ActivationTask.NINTH;
                ActivationTask.primaryCounter = ((counter & 15) + (counter | 15)) % 128;
                break;
            case -633466521:
                {
                    task = ActivationTask.SIXTH;
                    int masked = next & 31;
                    int merged = next | 31;
                    // masked plus merged is next + 31, where next already holds counter + 91;
                    // counter 0 gives 122, which is even and divides by zero.
                    int result = (masked & merged) + (masked | merged);
                    ActivationTask.secondaryCounter = result % 128;
                    if (result % 2 == 0) {
                        dividend = 48;
                        int quotient = dividend / 0;
                    }
                    break;
                }
            case -450422450:
                {
                    task = ActivationTask.FIRST;
                    int toggled = counter & ~89 | ~counter & 89;
                    int carry = (counter & 89) << 1;
                    low = toggled ^ carry;
                    high = (toggled & carry) << 1;
                    // low plus high re-adds the xor part and the carry part, giving counter + 89.
                    ActivationTask.primaryCounter = (low + high) % 128;
                    break;
                }
            case -1244227:
                task = ActivationTask.EIGHTH;
                // next + 123 goes to secondaryCounter, and an even value throws.
                next += 123;
                ActivationTask.secondaryCounter = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                break;
            case 871085674:
                {
                    task = ActivationTask.SECOND;
                    int result = (counter & 17) + (counter | 17);
                    ActivationTask.primaryCounter = result % 128;
                    if (result % 2 != 0) {
                        dividend = 84;
                        int quotient = dividend / 0;
                    }
                    break;
                }
            case 1460287496:
                task = ActivationTask.FIFTH;
                ActivationTask.secondaryCounter = ((next ^ 47) + ((next & 47) << 1)) % 128;
                break;
            case 1894237356:
                task = ActivationTask.FOURTH;
                // counter + 11 goes to primaryCounter, and an odd value divides by zero.
                counter += 11;
                ActivationTask.primaryCounter = counter % 128;
                if (counter % 2 != 0) {
                    dividend = 42;
                    int quotient = dividend / 0;
                }
                break;
            default:
                // Unknown codes leave task null and add 101; an odd sum throws instead of
                // returning null.
                counter += 101;
                ActivationTask.primaryCounter = counter % 128;
                if (counter % 2 != 0) {
                    throw null;
                }
                break;
        }
        int index = stateIndex;
        // stateIndex still holds seed + 55 from the top, and the mix adds 89. Seed 1 gives
        // stateIndex 56 and then seed 145 % 128 = 17.
        seed = ((index ^ 89) + ((index & 89) << 1)) % 128;
        return task;
    }

    @Override
    public final Identified plusUnits(int n) {
        int index = stateIndex;
        int common = index & 85;
        int combined = index ^ 85 | common;
        // sum is stateIndex + 85, and it becomes the new seed before decodeSecond reads it.
        int sum = (common & combined) + (combined | common);
        seed = sum % 128;
        // On an even sum, decodeSecond still runs with all its counter updates, its result is
        // dropped, and a NullPointerException follows. Only an odd sum returns the task, which is
        // null for an unknown code.
        if (sum % 2 == 0) {
            decodeSecond(n);
            throw null;
        }
        return decodeSecond(n);
    }

    @Override
    public final Identified minusUnits(int n) {
        int state = seed;
        int common = state & 63;
        // 2*(seed | 63) - (seed ^ 63) is seed + 63; with seed 1 that is 64, which is even, so
        // decodeFirst's result is returned.
        int sum = ((state ^ 63 | common) << 1) - ((state | 63) & ~common);
        stateIndex = sum % 128;
        // An odd sum runs decodeFirst only for its counter updates, then throws a
        // NullPointerException.
        if (sum % 2 != 0) {
            decodeFirst(n);
            throw null;
        }
        return decodeFirst(n);
    }
}
