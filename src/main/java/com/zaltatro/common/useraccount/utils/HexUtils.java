package com.zaltatro.common.useraccount.utils;

/**
 * Hexadecimal text of bytes.
 */
public class HexUtils {

    /** Two upper-case hex digits per byte, the bytes separated by a space. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xf, 16)));
        }
        return sb.toString();
    }
}
