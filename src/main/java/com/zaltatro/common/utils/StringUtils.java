package com.zaltatro.common.utils;

import android.content.Context;
import android.net.Uri;

import com.zaltatro.framework.common.entity.SongNameInfo;

import java.util.regex.Pattern;

/**
 * Text helpers: emptiness checks, number parsing with a fallback, the clean-up of names the
 * servers send, and names taken from URLs and paths.
 */
public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String formatImei(String imei) {
        return emptyIfNull(imei);
    }

    /** Only the digits 0-9, at least one. */
    public static boolean isNumeric(CharSequence s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isPhoneNumber(CharSequence s) {
        return s != null && PHONE.matcher(s.toString().trim()).matches();
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /** The number in the text, or the fallback when there is none. */
    public static int parseInt(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static float parseFloat(String s, float fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // names sent by the servers: see CodecUtil.cleanName

    public static String normalize(String name) {
        return CodecUtil.cleanName(name);
    }

    public static String normalizeFileName(String name) {
        return CodecUtil.cleanName(name);
    }

    public static String format(String name) {
        return CodecUtil.cleanName(name);
    }

    public static String formatText(String name) {
        return CodecUtil.cleanName(name);
    }

    public static String formatFileName(String name) {
        return CodecUtil.cleanName(name);
    }

    public static String truncate(String name) {
        return CodecUtil.cleanName(name);
    }

    public static String truncateName(String name) {
        return CodecUtil.cleanName(name);
    }

    // hashes and encodings: see CodecUtil

    public static String encode(String text) {
        return CodecUtil.encode(text);
    }

    public static String hash(String text) {
        return CodecUtil.md5(text);
    }

    public static String toMid(String deviceId) {
        return CodecUtil.toMid(deviceId);
    }

    public static String toMachineId(String deviceId) {
        return CodecUtil.toMid(deviceId);
    }

    public static String encodeMid(String deviceId) {
        return CodecUtil.toMid(deviceId);
    }

    public static String urlEncode(String text) {
        return CodecUtil.urlEncode(text);
    }

    public static String urlEncode(String text, String charset) {
        return CodecUtil.urlEncode(text, charset);
    }

    public static String encodeParam(String text) {
        return CodecUtil.urlEncode(text);
    }

    public static String encodeText(String text) {
        return CodecUtil.urlEncode(text);
    }

    public static String toFileName(String url) {
        return CodecUtil.toFileName(url);
    }

    public static String urlToFileName(String url) {
        return CodecUtil.toFileName(url);
    }

    // names from URLs and paths

    /** The last part of a URL or path. */
    public static String getFileName(String urlOrPath) {
        return FileUtils.getUrlFileName(urlOrPath);
    }

    public static String getFileNameWithoutExt(String urlOrPath) {
        String name = getFileName(urlOrPath);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getNameWithoutExtension(String urlOrPath) {
        return getFileNameWithoutExt(urlOrPath);
    }

    public static String getFileNameWithoutExtension(String urlOrPath) {
        return getFileNameWithoutExt(urlOrPath);
    }

    public static String getExtension(String path) {
        return FileUtils.getExtension(path);
    }

    public static String getFileExt(String name) {
        return FileUtils.getExtension(FileUtils.getUrlFileName(name));
    }

    /** The zip file's name in a download URL. */
    public static String getZipName(String url) {
        return getFileName(url);
    }

    /** The folder name the zip at the URL is unpacked into: its name without the extension. */
    public static String getResName(String url) {
        return getFileNameWithoutExt(url);
    }

    public static String getSaveDir(Context context) {
        return CodecUtil.getSaveDirectory(context);
    }

    /** A new path for a picture that is written before it is shared. */
    public static String getSaveFilePath() {
        return CodecUtil.createTempPath();
    }

    public static String formatTime(long millis) {
        return CodecUtil.formatTime(millis);
    }


    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    /** The number in the text, or the fallback when there is none. */
    public static long parseLong(String s, long fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The values separated by commas ("1,2,3"); "" for null or none. */
    public static String join(int[] values) {
        return joinArray(values);
    }

    public static String join(long[] values) {
        return joinArray(values);
    }

    /** The elements of an array of numbers separated by commas; "" for null. */
    private static String joinArray(Object values) {
        StringBuilder out = new StringBuilder();
        int length = values == null ? 0 : java.lang.reflect.Array.getLength(values);
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append(java.lang.reflect.Array.get(values, i));
        }
        return out.toString();
    }

    public static String join(Object[] values) {
        return values == null ? "" : join(java.util.Arrays.asList(values));
    }

    public static String join(java.util.Collection<?> values) {
        StringBuilder out = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(value);
            }
        }
        return out.toString();
    }

    /**
     * A value fit for a request parameter or a file name (a phone model such as "MI 4LTE/x"):
     * letters, digits, '-', '_' and '.' stay, every other character becomes '_'; null gives "".
     */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        String text = value.trim();
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean keep = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.';
            out.append(keep ? c : '_');
        }
        return out.toString();
    }

    /** An http or https URL with a host. */
    public static boolean isValidUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !isEmpty(uri.getHost());
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** A song's file name ("singer - song.ext") taken apart. */
    public static SongNameInfo parseSongName(String fileName) {
        return SongNameInfo.parse(fileName);
    }

    /** The bytes as text in the charset; the platform's default when the charset is not known. */
    public static String bytesToString(byte[] bytes, String charset) {
        try {
            return new String(bytes, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }
}
