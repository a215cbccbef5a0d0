/*
 * Frames a byte string with a 4-byte length header, low byte first, for the socket protocol.
 * toBytes() builds header plus content, and readString() reads one such frame back. Both ends
 * agree only when the peer uses this same layout.
 */
package com.zaltatro.framework.wifi.transfer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class Packet {

    private int length;
    private byte[] content;

    public Packet() {
    }

    public Packet(String content) {
        // Encodes with the platform default charset, as readString decodes, so both devices must
        // share that charset.
        this(content.getBytes());
    }

    public Packet(byte[] content) {
        this.content = content;
        length = this.content.length;
    }

    public byte[] toBytes() {
        // For a 2-byte content this gives six bytes: 02 00 00 00 followed by the two content
        // bytes.
        ByteArrayBuffer all = new ByteArrayBuffer(length + 4);
        byte[] head = intToBytes(length);
        all.append(head, 0, head.length);
        all.append(content, 0, content.length);
        return all.toByteArray();
    }

    public static String readString(InputStream is) throws IOException {
        byte[] lenByte = new byte[4];
        DataInputStream dis = new DataInputStream(is);
        // Blocks until all 4 header bytes, then len content bytes, have arrived, and throws if the
        // stream ends first.
        dis.readFully(lenByte);
        int len = bytesToInt(lenByte);
        byte[] content = new byte[len];
        dis.readFully(content);
        return new String(content);
    }

    /**
     * Only the 4-byte case is used here. Each byte is masked after shifting, so a negative byte's
     * sign bits don't spill into higher bytes; e.g. {0x02, 0x01, 0, 0} gives 258.
     */
    private static int bytesToInt(byte[] src) {
        int addr = 0;
        int len = src.length;
        if (len == 1) {
            addr = src[0] & 0xFF;
        } else if (len == 2) {
            addr = src[0] & 0xFF;
            addr |= (((int) src[1] << 8) & 0xFF00);
        } else if (len == 3) {
            addr = src[0] & 0xFF;
            addr |= (((int) src[1] << 8) & 0xFF00);
            addr |= (((int) src[2] << 16) & 0xFF0000);
        } else if (len == 4) {
            addr = src[0] & 0xFF;
            addr |= (((int) src[1] << 8) & 0xFF00);
            addr |= (((int) src[2] << 16) & 0xFF0000);
            addr |= (((int) src[3] << 24) & 0xFF000000);
        }
        return addr;
    }

    private byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }
}
