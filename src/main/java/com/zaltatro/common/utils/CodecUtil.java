package com.zaltatro.common.utils;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.app.KGCommonApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hashes and encodings: MD5 of text and files (request keys, the device's "mid", cache file names
 * made from URLs), URL encoding, and the clean-up of names the servers send.
 */
public class CodecUtil {

    private static final String TAG = "CodecUtil";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static final CodecUtil INSTANCE = new CodecUtil();

    public CodecUtil() {
    }

    public static CodecUtil getInstance() {
        return INSTANCE;
    }

    // ---- MD5 -------------------------------------------------------------------------------

    /** MD5 of the bytes as 32 lowercase hex digits. */
    public static String md5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the text's UTF-8 bytes as 32 lowercase hex digits; "" for null. */
    public static String md5(String text) {
        return md5(text, "UTF-8");
    }

    public static String md5(String text, String charset) {
        if (text == null) {
            return "";
        }
        return md5(text.getBytes(Charset.forName(charset == null ? "UTF-8" : charset)));
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    public static String getMd5(String text, String charset) {
        return md5(text, charset);
    }

    public static String getMD5(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String digest(String text, String charset) {
        return md5(text, charset);
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String hash(String text, String charset) {
        return md5(text, charset);
    }

    public static String sign(String text, String charset) {
        return md5(text, charset);
    }

    public static String getMd5(byte[] data) {
        return md5(data);
    }

    public static String getMd5String(byte[] data) {
        return md5(data);
    }

    public static String hashValue(String text) {
        return md5(text);
    }

    /** The request signature: MD5 of the signed string. */
    public static String sign(String text) {
        return md5(text);
    }

    public static String encrypt(String text) {
        return md5(text);
    }

    public static String encrypt(String text, String charset) {
        return md5(text, charset);
    }

    /** The hashed form in which text (a device id, a URL) is sent or used as a key. */
    public static String encode(String text) {
        return md5(text);
    }

    /** The hashed form of the text in the charset. */
    public static String encode(String text, String charset) {
        return md5(text, charset);
    }

    /** The bytes in Base64 (no line breaks). */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** The "mid" sent with requests: MD5 of the device id. */
    public static String toMid(String deviceId) {
        return md5(deviceId);
    }

    public static String encodeMid(String deviceId) {
        return md5(deviceId);
    }

    public static String encryptMid(String deviceId) {
        return md5(deviceId);
    }

    /** MD5 of the file's content, or null when it cannot be read. */
    public static String getMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public static String getFileMd5(File file) {
        return getMd5(file);
    }

    public static String getHash(File file) {
        return getMd5(file);
    }

    public static String getFileHash(File file) {
        return getMd5(file);
    }

    public static String calculateHash(File file) {
        return getMd5(file);
    }

    public static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    /** 64-bit MurmurHash2 (variant 64A, seed 0) of the text's UTF-8 bytes. */
    public static Long murmurHash64(String text) {
        byte[] data = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
        final long m = 0xc6a4a7935bd1e995L;
        final int r = 47;
        long h = (data.length * m);
        int blocks = data.length / 8;
        for (int i = 0; i < blocks; i++) {
            long k = 0;
            for (int j = 7; j >= 0; j--) {
                k = (k << 8) | (data[i * 8 + j] & 0xffL);
            }
            k *= m;
            k ^= k >>> r;
            k *= m;
            h ^= k;
            h *= m;
        }
        int rest = data.length & 7;
        if (rest > 0) {
            for (int j = rest - 1; j >= 0; j--) {
                h ^= (data[blocks * 8 + j] & 0xffL) << (8 * j);
            }
            h *= m;
        }
        h ^= h >>> r;
        h *= m;
        h ^= h >>> r;
        return h;
    }

    // ---- URL encoding ----------------------------------------------------------------------

    public static String urlEncode(String text) {
        return urlEncode(text, "UTF-8");
    }

    /** The text URL-encoded in the charset; "" for null. */
    public static String urlEncode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logException(e);
            return text;
        }
    }


    public static String urlDecode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String encodeParam(String text) {
        return urlEncode(text);
    }

    public static String encodeText(String text) {
        return urlEncode(text);
    }

    public static String encodeFilename(String name) {
        return urlEncode(name);
    }

    // ---- names sent by the servers ---------------------------------------------------------

    /**
     * A name as the servers send it, made fit to show: HTML entities (&amp;amp; &amp;#39; ...)
     * turned back into their characters, search-highlight tags (&lt;em&gt;) taken out, and
     * space at both ends removed. Null gives "".
     */
    public static String cleanName(String name) {
        if (name == null) {
            return "";
        }
        String s = name.replaceAll("(?i)</?em>", "");
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi > i && semi - i <= 10) {
                String entity = s.substring(i + 1, semi);
                String value = entity(entity);
                if (value != null) {
                    out.append(value);
                    i = semi + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString().trim();
    }

    private static String entity(String name) {
        if (name.equals("amp")) {
            return "&";
        } else if (name.equals("lt")) {
            return "<";
        } else if (name.equals("gt")) {
            return ">";
        } else if (name.equals("quot")) {
            return "\"";
        } else if (name.equals("apos")) {
            return "'";
        } else if (name.equals("nbsp")) {
            return " ";
        } else if (name.startsWith("#")) {
            try {
                int code = name.startsWith("#x") || name.startsWith("#X")
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    public static String decode(String name) {
        return cleanName(name);
    }

    public static String decodeText(String name) {
        return cleanName(name);
    }

    public static String truncate(String name) {
        return cleanName(name);
    }

    public static String truncateName(String name) {
        return cleanName(name);
    }

    public static String truncateFilename(String name) {
        return cleanName(name);
    }

    public static String getTruncatedName(String name) {
        return cleanName(name);
    }

    public static String trimFileName(String name) {
        return cleanName(name);
    }

    public static String normalizeFileName(String name) {
        return cleanName(name);
    }

    // ---- file names and paths --------------------------------------------------------------

    /** A file name for a cached copy of what the URL names: MD5 of the URL. */
    public static String toFileName(String url) {
        return md5(url);
    }

    public static String urlToFileName(String url) {
        return md5(url);
    }

    public static String hashName(String key) {
        return md5(key);
    }

    public static String encodeName(String path) {
        return md5(path);
    }

    /** Where the picture at the URL is kept in the given size: the app's cache, images folder. */
    public static String getImageSavePath(String url, int size) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return imageDir() + md5(url + "#" + size);
    }

    public static String getCoverPath(String url, int size) {
        return getImageSavePath(url, size);
    }

    /** A new path in the images folder for a picture written before it is used. */
    public static String createTempPath() {
        return imageDir() + "temp_" + System.currentTimeMillis() + ".jpg";
    }

    private static String imageDir() {
        File dir = new File(KGCommonApplication.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The folder received files are saved in (ends with "/"). */
    public static String getSaveDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir = new File(dir, "received");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    public static String getFileNameFromUrl(String url) {
        return FileUtils.getUrlFileName(url);
    }

    /** The extension with its dot (".mp3"), empty when the name has none. */
    public static String getExtension(String path) {
        String ext = FileUtils.getExtension(path);
        return ext == null || ext.length() == 0 ? "" : "." + ext;
    }

    public static String getFileNameWithoutExtension(String path) {
        return FileUtils.getFileNameWithoutExtension(path);
    }

    public static String getNameWithoutExtension(String name) {
        return FileUtils.getFileNameWithoutExtension(name);
    }

    // ---- text ------------------------------------------------------------------------------

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The parts between the separators, empty parts left out. */
    public static String[] split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        if (text != null) {
            int from = 0;
            while (from <= text.length()) {
                int at = text.indexOf(separator, from);
                if (at < 0) {
                    at = text.length();
                }
                if (at > from) {
                    parts.add(text.substring(from, at));
                }
                from = at + separator.length();
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** The date of a time in milliseconds, as yyyy-MM-dd HH:mm. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** How long ago the time was, seen from now (both in milliseconds): 刚刚, N分钟前, N小时前, N天前, or the date. */
    public static String getRelativeTime(long now, long time) {
        long seconds = (now - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return (seconds / 60) + "分钟前";
        }
        if (seconds < 86400) {
            return (seconds / 3600) + "小时前";
        }
        if (seconds < 30 * 86400L) {
            return (seconds / 86400) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
