package com.zaltatro.ktv.android.common.storage;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SecureStore's cipher: AES with a key derived from the given password (or, without one, from a
 * random secret kept in its own storage), a salt kept there too, and a fresh IV per value, which
 * leads the Base64 text.
 */
final class CryptoSession implements CryptoCipher {

    private static final String KEY_SALT = "salt";
    private static final String KEY_SECRET = "secret";
    private static final int IV_LENGTH = 16;

    private final KeyValueStorage storage;
    private final String password;
    private SecretKeySpec key;

    CryptoSession(KeyValueStorage storage, String password) {
        this.storage = storage;
        this.password = password;
    }

    @Override
    public boolean init() {
        try {
            String secret = password;
            if (secret == null) {
                secret = storage.getValue(KEY_SECRET);
                if (secret == null) {
                    secret = randomText(32);
                    storage.putValue(KEY_SECRET, secret);
                }
            }
            String salt = storage.getValue(KEY_SALT);
            if (salt == null) {
                salt = randomText(16);
                storage.putValue(KEY_SALT, salt);
            }
            PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 1000, 128);
            byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            key = new SecretKeySpec(keyBytes, "AES");
            return true;
        } catch (Exception e) {
            StoreLogger.logError("cipher unavailable: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String encrypt(byte[] bytes) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(bytes);
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            StoreLogger.logError("encrypt failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    public byte[] decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (Exception e) {
            StoreLogger.logError("decrypt failed: " + e.getMessage());
            return null;
        }
    }

    private static String randomText(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
