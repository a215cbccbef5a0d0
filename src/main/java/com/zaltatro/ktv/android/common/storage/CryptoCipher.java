package com.zaltatro.ktv.android.common.storage;

/**
 * Turns serialized bytes into storable text and back again.
 */
interface CryptoCipher {
    byte[] decrypt(String str);

    String encrypt(byte[] bArr);

    // returns false when encryption cannot be used on this device
    boolean init();
}
