/*
 * Immutable description of one stored entry: its list and serializable flags, its class and the
 * cipher text. SecureStore.get gets it from CipherCodec.parseStoredText, and
 * ValueSerializer.decode uses it to choose how the bytes are decoded.
 */
package com.zaltatro.ktv.android.common.storage;

final class CacheEntryInfo {
    private final boolean isSerializable;
    private final boolean isList;
    private final String cipherText;
    private final Class clazz;

    CacheEntryInfo(boolean isSerializable, boolean isList, String cipherText, Class clazz) {
        this.isSerializable = isSerializable;
        this.isList = isList;
        this.cipherText = cipherText;
        this.clazz = clazz;
    }

    boolean isSerializable() {
        return this.isSerializable;
    }

    boolean isList() {
        return this.isList;
    }

    String getCipherText() {
        return this.cipherText;
    }

    Class getClazz() {
        return this.clazz;
    }
}
