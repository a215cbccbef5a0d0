/*
 * Turns lists into JSON bytes for storage and rebuilds objects from them. decode chooses one of
 * three paths from CacheEntryInfo: object-stream deserialization for a serializable entry that is
 * not a list, a single JSON parse into the recorded class, or a list parse that rebuilds each
 * element as that class. Errors from the JSON parser propagate to the caller, while object-stream
 * errors are logged and yield null.
 */
package com.zaltatro.ktv.android.common.storage;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

final class ValueSerializer implements ValueCodec {
    private final JsonParser parser;

    public ValueSerializer(JsonParser parser) {
        if (parser == null) {
            throw new NullPointerException("Parser may not be null");
        }
        this.parser = parser;
    }

    @Override
    public <T> byte[] encode(List<T> list) {
        if (list == null) {
            return null;
        }
        // getBytes uses the platform default charset, and decode uses the same default when it
        // builds the string again.
        return this.parser.toJson(list).getBytes();
    }

    @Override
    public <T> T decode(byte[] encodedByteArray, CacheEntryInfo cacheEntryInfo) throws Exception {
        if (encodedByteArray == null) {
            return null;
        }
        // A list entry skips this branch even when it is flagged serializable, so lists always
        // take the JSON path.
        if (!cacheEntryInfo.isList() && cacheEntryInfo.isSerializable()) {
            return deserializeObject(encodedByteArray);
        }
        String jsonValue = new String(encodedByteArray);
        Class<?> clazz = cacheEntryInfo.getClazz() ;
        if (!cacheEntryInfo.isList()) {
            return this.parser.fromJson(jsonValue, clazz);
        }
        return deserializeList(jsonValue, clazz);
    }

    /**
     * Since T is not known at runtime, Gson fills the list with generic values, maps in the case
     * of objects. Each one is written back to JSON and parsed as clazz, so [{"a":1}] with clazz
     * Foo ends up as a list holding one Foo.
     */
    private <T> T deserializeList(String encodingResult, Class<?> clazz) throws Exception {
        ArrayList<T> genericList = (ArrayList) this.parser.fromJson(encodingResult, new TypeToken<ArrayList<T>>() {
        }.getType());
        int size = genericList.size();
        for (int i = 0; i < size; i++) {
            Object tempObj = genericList.get(i);
            genericList.set(i, this.parser.fromJson(this.parser.toJson(tempObj), clazz));
        }
        return (T) genericList;
    }

    /**
     * Returns null when the stream header cannot be read or readObject fails, and the cause is
     * only logged at debug level.
     */
    private <T> T deserializeObject(byte[] encodingResult) {
        Object fromObjectStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(encodingResult));
        } catch (IOException e) {
            StoreLogger.logDebug(e.getMessage());
        }
        if (objectInputStream != null) {
            try {
                fromObjectStream = objectInputStream.readObject();
            } catch (ClassNotFoundException e2) {
                StoreLogger.logDebug(e2.getMessage());
            } catch (IOException e3) {
                StoreLogger.logDebug(e3.getMessage());
            }
        }
        return (T) fromObjectStream;
    }
}
