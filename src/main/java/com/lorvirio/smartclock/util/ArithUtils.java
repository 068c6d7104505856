/*
 * Plain long sum and product; overflow wraps around without an exception.
 */
package com.lorvirio.smartclock.util;

public class ArithUtils {

    public static long add(long v1, long v2) {
        return v1 + v2;
    }

    public static long mul(long v1, long v2) {
        return v1 * v2;
    }
}
