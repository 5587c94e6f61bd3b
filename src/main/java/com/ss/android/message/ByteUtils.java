/*
 * Splits an int into four bytes, lowest first, by taking the low byte and then shifting right
 * eight bits on each round.
 */
package com.ss.android.message;

import android.annotation.SuppressLint;

public class ByteUtils {
    @SuppressLint({"UseValueOf"})
    public static byte[] intToBytes(int i) {
        byte[] b = new byte[4];

        for (int j = 0; j < b.length; ++j) {
            b[j] = new Integer(i).byteValue();
            i >>= 8;
        }

        return b;
    }
}
