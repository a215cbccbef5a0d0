package com.zaltatro.common.useraccount.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key: the key is loaded from its Base64 (X.509) text, and a
 * block of the key's size is encrypted as it is (the caller pads it).
 */
public class RsaEncryptor {

    private RSAPublicKey publicKey;

    /** Loads the public key from Base64 text; PEM header and footer lines are allowed. */
    public void loadPublicKey(String keyText) throws Exception {
        String base64 = keyText.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(base64, Base64.DEFAULT);
        publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] encrypt(RSAPublicKey key, byte[] data) throws Exception {
        if (key == null) {
            throw new Exception("no public key loaded");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
