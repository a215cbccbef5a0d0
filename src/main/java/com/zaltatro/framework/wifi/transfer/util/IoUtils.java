package com.zaltatro.framework.wifi.transfer.util;

import android.os.Environment;
import android.os.StatFs;

import com.zaltatro.common.utils.ByteUtils;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/** Byte, socket and address helpers of the Wi-Fi transfer. */
public final class IoUtils {

    /** The transfer hotspot's SSID: this prefix, then the sending phone's model. */
    private static final String SSID_PREFIX = "AMusicShare";

    private IoUtils() {
    }

    public static int bytesToInt(byte[] bytes) {
        return ByteUtils.bytesToInt(bytes);
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteUtils.bytesToLong(bytes);
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    public static void close(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    public static void closeQuietly(Socket socket) {
        close(socket);
    }

    /** The free bytes of the storage that received files go to; the handshake tells the sender. */
    public static long getServerVersion() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return fs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The device name that a transfer hotspot's SSID carries. */
    public static String ssidToKey(String ssid) {
        if (ssid == null) {
            return "";
        }
        String s = ssid.replace("\"", "");
        return s.startsWith(SSID_PREFIX) ? s.substring(SSID_PREFIX.length()) : s;
    }

    /** An address as WifiInfo gives it (little-endian int). */
    public static InetAddress intToInetAddress(int address) {
        byte[] b = {(byte) (address & 0xff), (byte) (address >> 8 & 0xff),
                (byte) (address >> 16 & 0xff), (byte) (address >> 24 & 0xff)};
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
    }
}
