/*
 * Static helpers that compare whole byte arrays or equal-length slices of them, byte by byte.
 */
package com.zaltatro.android.dlna.util;

public class ByteUtils {
    /**
     * A null on either side, even both, gives false; the same array instance gives true without
     * scanning.
     */
    public static boolean arrayEquals(byte[] sequence1, byte[] sequence2) {
        boolean b = true;
        if ((sequence1 == null) || (sequence2 == null)) return false;
        if (sequence1 == sequence2) return true;
        if (sequence1.length != sequence2.length) return false;

        for (int i = 0; i < sequence2.length; i++) {
            if (sequence1[i] != sequence2[i]) return false;
        }
        return b;
    }

    public static boolean regionEquals(byte[] sequence1, int offset1,
                                       byte[] sequence2, int offset2, int length) {
        if ((sequence1 == null) || (sequence2 == null)) return false;
        // The same array at the same offset is treated as equal before any bounds checks run.
        if ((sequence1 == sequence2) && (offset1 == offset2)) return true;
        // These checks keep the loop inside both arrays, e.g. a 10-byte array at offset 8 has only
        // 2 bytes left, so a length of 3 returns false.
        if (sequence1.length - offset1 < length) return false;
        if (sequence2.length - offset2 < length) return false;

        for (int i = 0; i < length; i++) {
            if (sequence1[(i + offset1)] != sequence2[(i + offset2)]) {
                return false;
            }
        }
        return true;
    }
}
