package com.e.c.crypto;

import java.io.Closeable;

/**
 * Marker for anything the create dispatchers return; each one can be closed.
 */
public interface Resource
    extends Closeable
{

    /** Counter arithmetic for the flow counters: (a + b + c) mod m. */
    static int addMod(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int adjust(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int blend(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int combine(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int compute(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int computeDifference(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int computeOffset(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int fold(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int scramble(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** Counter arithmetic for the flow counters: (a - b - c) mod m. */
    static int subMod(int a, int b, int c, int m) {
        return Math.floorMod(a - b - c, m);
    }
}
