package com.zaltatro.android.cache.file;

import com.zaltatro.android.storage.file.JsonListStore;

import org.json.JSONException;

import java.util.List;

/** A list of records kept as JSON in one file (the store of {@link JsonListStore}, under the MV code's names). */
public abstract class ListFileCache<T> extends JsonListStore<T> {

    protected ListFileCache(String fileName) {
        super(fileName);
    }

    protected abstract String toJson(List<T> entries) throws JSONException;

    protected abstract List<T> fromJson(String json) throws JSONException;

    @Override
    protected String serialize(List<T> entries) throws JSONException {
        return toJson(entries);
    }

    @Override
    protected List<T> deserialize(String json) throws JSONException {
        return fromJson(json);
    }
}
