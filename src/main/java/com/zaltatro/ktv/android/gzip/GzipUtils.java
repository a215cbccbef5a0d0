/*
 * Decompresses gzip data held in memory into a byte array of at most 1 MiB. Output is read into a
 * fixed buffer up to 1024 bytes at a time, then copied to an array of the exact length. Any
 * failure, or empty output, returns null, and the streams are closed in reverse order of opening.
 */
package com.zaltatro.ktv.android.gzip;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    /**
     * 对已压缩的字节数组进行解压缩，解压失败或结果为空时返回 null
     */
    public static byte[] decompress(byte[] bytes) {
        ByteArrayInputStream bis = null;
        GZIPInputStream gis = null;
        DataInputStream dis = null;
        try {
            final int bufSize = 1048576;
            byte[] buf = new byte[bufSize];
            int len = 0;
            bis = new ByteArrayInputStream(bytes);
            gis = new GZIPInputStream(bis);
            dis = new DataInputStream(gis);
            while (true) {
                // Reads at most what is left of the buffer; once it is full, a read past its end
                // throws, so output over 1 MiB returns null.
                int readSize = dis.read(buf, len, len < bufSize ? Math.min(1024, bufSize - len) : 1024);
                if (readSize == -1) {
                    break;
                }
                // For example, 2,500 bytes of output may arrive as reads of 1024, 1024 and 452, so
                // len ends at 2,500.
                len += readSize;
            }
            byte[] trueBuf = new byte[len];
            System.arraycopy(buf, 0, trueBuf, 0, len);
            // Empty output gives null, the same as a failure.
            return trueBuf.length > 0 ? trueBuf : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (gis != null) {
                    gis.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception ex) {

            }
        }
    }
}
