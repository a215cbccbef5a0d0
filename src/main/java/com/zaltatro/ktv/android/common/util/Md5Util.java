/*
 * Computes MD5 digests of a byte array, a string's bytes or a file's contents, returned as 32
 * lowercase hex digits. Any exception is printed and the method returns null instead of throwing.
 * All three public methods are static synchronized, so concurrent calls run one at a time.
 */
package com.zaltatro.ktv.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * MD5工具类，计算字节数组、字符串或文件的md5散列，以十六进制字符串输出
 */

public class Md5Util {

    /**
     * 传入字节数据，返回 md5 散列
     * 
     * @param data
     */
    public synchronized static String md5(byte[] data) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            md5 = toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * 传入文本内容，返回 md5 散列
     * 
     * @param text
     */
    public synchronized static String md5(String text) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of non-ASCII text depends
            // on that charset.
            md.update(text.getBytes());
            md5 = toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * 传入文件对象，返回 md5 散列
     * 
     * @param file
     */
    public synchronized static String md5(File file) {

        String md5 = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            FileChannel channel = inputStream.getChannel();
            // The whole file is mapped read-only from 0 to its length and fed to the digest in one
            // update.
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(byteBuffer);
            md5 = toHexString(md5Digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A close failure is ignored, since the digest, if any, has already been computed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return md5;
    }

    /**
     * byte[] to hex string
     * 
     * @param bytes
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes to 0–255; e.g. byte -1 becomes "ff" and 5
            // becomes "5", padded to "05", so each byte gives exactly two digits.
            String s = Integer.toHexString(0xFF & bytes[i]);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
