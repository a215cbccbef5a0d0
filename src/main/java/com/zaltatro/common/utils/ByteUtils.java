package com.zaltatro.common.utils;

/**
 * Numbers as bytes, most significant byte first (network byte order): the song-transfer socket
 * sends its version this way, and the caches that keep a time store it as 8 bytes.
 */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        return new byte[] {
                (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
        };
    }

    /** The int in the first 4 bytes; 0 when there are fewer. */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return 0;
        }
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8)
                | (bytes[3] & 0xff);
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    /** The long in the first 8 bytes; 0 when there are fewer. */
    public static long bytesToLong(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            return 0;
        }
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
