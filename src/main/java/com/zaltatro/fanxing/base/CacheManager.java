package com.zaltatro.fanxing.base;

import android.content.Context;
import android.util.Base64;

import com.zaltatro.common.app.KGCommonApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The live-show module's data cache: answers kept as files under the app's cache folder
 * ({@code fx_cache/<key>}), in the form that {@link #encode(String)} gives (Base64 of the UTF-8
 * text) and read back as text; and small values in preferences (the {@link PrefsManager} file).
 */
public class CacheManager extends PrefsManager {

    private static CacheManager instance;

    private final File dir;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(KGCommonApplication.getContext());
        }
        return instance;
    }

    public static CacheManager getInstance(Context context) {
        return getInstance();
    }

    private CacheManager(Context context) {
        super(context);
        dir = new File(context.getCacheDir(), "fx_cache");
    }

    /** The stored form of a text. */
    public String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public String encrypt(String text) {
        return encode(text);
    }

    public String toCacheData(String text) {
        return encode(text);
    }

    /** Keeps {@code data} (a stored form) under {@code key}; false when it could not be written. */
    public boolean put(String data, String key) {
        if (data == null || key == null) {
            return false;
        }
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean save(String data, String key) {
        return put(data, key);
    }

    /** The text kept under {@code key}, or null when there is none. */
    public String get(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            try {
                int off = 0;
                for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                    off += n;
                }
            } finally {
                in.close();
            }
            return new String(Base64.decode(bytes, Base64.NO_WRAP), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The file kept under {@code key}, or null when there is none. */
    public File getFile(String key) {
        File file = new File(dir, key);
        return file.isFile() ? file : null;
    }

    public String read(String key) {
        return get(key);
    }

    public String load(String key) {
        return get(key);
    }
}
