/*
 * Static store that saves lists under string keys and reads them back. init has to run before any
 * other call, because it creates the storage, the codec and, when encryption is available, the
 * cipher. putList turns a list into JSON bytes through the codec. It then encrypts them, or only
 * encodes them when noCrypto is set, and writes the stored text; get reverses these steps. If
 * cipher.init fails, a flag key is written to storage, and later inits see it and skip the cipher.
 */
package com.zaltatro.ktv.android.common.storage;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

public final class SecureStore {
    private static KeyValueStorage storage;
    private static ValueCodec codec;
    private static CryptoCipher cipher;
    private static LogLevel logLevel;
    // true when values are only encoded because encryption is unavailable
    private static boolean noCrypto;

    public static void init(Context context) {
        init(context, null, LogLevel.NONE);
    }

    public static void init(Context context, String password, LogLevel logLevel) {
        Context appContext = context.getApplicationContext();
        SecureStore.logLevel = logLevel;
        storage = new PrefsStorage(appContext, "HAWK");
        codec = new ValueSerializer(new GsonParser(new Gson()));
        // A flag stored by an earlier run forces unencrypted mode without creating a cipher.
        if (storage.contains("dfsklj2342nasdfoasdfcrpknasdf")) {
            noCrypto = true;
        } else {
            // The cipher gets its own preferences file, apart from the value store, and the
            // password, which is null when the one-argument init is used.
            cipher = new CryptoSession(new PrefsStorage(appContext, "324909sdfsd98098"), password);
            applyCryptoMode(cipher.init());
        }
    }

    private static void applyCryptoMode(boolean isCryptoSupported) {
        if (isCryptoSupported) {
            noCrypto = false;
            return;
        }
        // The flag is written to storage so the fallback holds across restarts, and init checks
        // for it before building a cipher.
        storage.putValue("dfsklj2342nasdfoasdfcrpknasdf", Boolean.valueOf(true));
        noCrypto = true;
    }

    /**
     * A null list deletes the key, and an empty list throws IllegalStateException from encodeList.
     * The result is false when encoding or the write fails.
     */
    public static <T> boolean putList(String key, List<T> list) {
        if (key == null) {
            throw new NullPointerException("Key cannot be null");
        } else if (list == null) {
            return remove(key);
        } else {
            String storageValue = encodeList(list);
            if (storageValue == null || !storage.putValue(key, storageValue)) {
                return false;
            }
            return true;
        }
    }

    private static <T> String encodeList(List<T> list) {
        String str = null;
        if (list == null) {
            throw new NullPointerException("List<T> cannot be null");
        } else if (list.size() == 0) {
            throw new IllegalStateException("List<T> cannot be empty");
        } else {
            byte[] serializedList = codec.encode(list);
            String encryptedData;
            if (noCrypto) {
                encryptedData = CipherCodec.encodeBytes(serializedList);
            } else {
                encryptedData = cipher.encrypt(serializedList);
            }
            if (encryptedData != null) {
                // The first element's class is recorded as the type each element is decoded to on
                // read.
                str = CipherCodec.buildStoredText(encryptedData, list.get(0).getClass() );
            }
            return str;
        }
    }

    /**
     * Returns null when the key is absent, when decryption gives null, or when decoding throws;
     * the exception message is only logged at debug level.
     */
    public static <T> T get(String key) {
        T t = null;
        if (key == null) {
            throw new NullPointerException("Key cannot be null");
        }
        String storageValue = (String) storage.getValue(key);
        if (storageValue != null) {
            CacheEntryInfo info = CipherCodec.parseStoredText(storageValue);
            byte[] decryptedData;
            // Reads with the same noCrypto choice that encodeList uses to write, decodeBytes or
            // the cipher.
            if (noCrypto) {
                decryptedData = CipherCodec.decodeBytes(info.getCipherText());
            } else {
                decryptedData = cipher.decrypt(info.getCipherText());
            }
            if (decryptedData != null) {
                try {
                    t = codec.decode(decryptedData, info);
                } catch (Exception e) {
                    StoreLogger.logDebug(e.getMessage());
                }
            }
        }
        return t;
    }

    public static boolean remove(String key) {
        return storage.remove(key);
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }
}
