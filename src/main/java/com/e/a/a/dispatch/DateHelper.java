/*
 * Works out calendar facts for a year through one entry point, where the sum of salt and seed
 * picks the operation: a leap-year test, the days-before-month table for that year, or the count
 * of leap days from 1970 to the start of that year. The table operation reaches the leap test by
 * calling the same entry point again. The static counters phase and state are rewritten as each
 * call proceeds.
 */
package com.e.a.a.dispatch;

import counter.CounterMath;

import java.io.Serializable;

public final class DateHelper {
    public static int state;
    /**
     * Entry m is the number of days before month m+1 in a common year, so entry 2 (59) is the day
     * offset of March 1 and entry 12 is the year length, 365.
     */
    public static final int[] DAYS_BEFORE_MONTH      = { 0, 31, 59,  90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
    /**
     * Leap-year counterpart: from entry 2 on, every value is one larger, because February has 29
     * days, and entry 12 is 366.
     */
    public static final int[] DAYS_BEFORE_MONTH_LEAP = { 0, 31, 60,  91, 121, 152, 182, 213, 244, 274, 305, 335, 366 };
    public static int phase;

    static {
        int initial = ((-2) - (~((56 << 1) - 56)));
        phase = initial % 128;
        if (initial % 2 == 0) {
            throw null;
        }
    }

    // salt + seed selects the operation: 1 tests for a leap year, 2 returns the month table
    // for a year, anything else counts leap days from 1970 to the start of the year.
    public static Serializable isLeapYear(Object[] arguments, int salt, int seed, int flags) {
        Serializable result;
        switch (salt + seed) {
            case 1: {
                final int year = ((Number) arguments[0]).intValue();
                int counter = (phase + 29) % 128;
                state = counter;
                if ((year & 3) != 0) {
                    int step = counter + 23;
                    int next = step % 128;
                    phase = next;
                    boolean leap = step % 2 == 0;
                    state = (next + 69) % 128;
                    result = leap;
                } else {
                    int century = year / 100;
                    // A year divisible by 100 is a leap year only if it is also divisible by 400.
                    // For 1900, century 19 has (19 & 3) = 3, so the test returns FALSE. For 2000,
                    // century 20 has (20 & 3) = 0, so it falls through to TRUE.
                    if (year - century * 100 == 0) {
                        int mixed = counter ^ 0x27;
                        phase = CounterMath.Ops.fold((counter | 0x27) << 1, mixed - 1, 1, 128);
                        if ((century & 3) != 0) {
                            phase = (counter + 59) % 128;
                            return Boolean.FALSE;
                        }
                    }
                    state = (phase + 81) % 128;
                    result = Boolean.TRUE;
                }
                break;
            }
            case 2: {
                int[] leapTable = DAYS_BEFORE_MONTH_LEAP;
                Object[] leapArguments = new Object[1];
                int year = ((Number) arguments[0]).intValue();
                phase = (state + 45) % 128;
                leapArguments[0] = year;
                // The salt and seed sum to 1, so this runs the leap test above on the same year.
                if (!(Boolean) isLeapYear(leapArguments, 1057860856, -1057860855, year)) {
                    result = DAYS_BEFORE_MONTH;
                    int step = state + 53;
                    phase = step % 128;
                    if (step % 2 == 0) {
                        int failure = 34 / 0;
                    }
                } else {
                    int step = state + 91;
                    phase = step % 128;
                    if (step % 2 == 0) {
                        int failure = 67 / 0;
                    }
                    result = leapTable;
                }
                break;
            }
            default: {
                final int year = ((Number) arguments[0]).intValue();
                int counter = (phase + 29) % 128;
                state = counter;
                // Counts the leap years from 1972 up to the year before the given one. Every
                // fourth year is added, then each century year is taken off, and every fourth
                // century is added back. For 2101: quadrennia = 132 >> 2 = 33 and centuries = 1,
                // giving 33 + (0 - 1) = 32, because 2100 is not a leap year. For 1970, both terms
                // are 0.
                int centuries = (year - 2001) / 100;
                int quadrennia = (year - 1969) >> 2;
                phase = (counter + 51) % 128;
                result = quadrennia + ((centuries >> 2) - centuries);
                break;
            }
        }

        return result;
    }
}
