/*
 * Links SecureStore to the byte form of stored values. Lists go in, and on the way back the
 * CacheEntryInfo chooses how the bytes become a value.
 */
package com.zaltatro.ktv.android.common.storage;

import java.util.List;

interface ValueCodec {
    <T> byte[] encode(List<T> list);

    <T> T decode(byte[] bArr, CacheEntryInfo cacheEntryInfo) throws Exception;
}
