package com.zaltatro.android.data.cache;

import com.zaltatro.android.storage.file.JsonListStore;

import org.json.JSONException;

import java.util.List;

/** A list of records kept as JSON in one file (the store of {@link JsonListStore}, under the playlist-ad code's names). */
public abstract class EntityCache<T> extends JsonListStore<T> {

    protected EntityCache(String fileName) {
        super(fileName);
    }

    protected abstract String toJsonString(List<T> entities) throws JSONException;

    protected abstract List<T> parseJson(String json) throws JSONException;

    @Override
    protected String serialize(List<T> entries) throws JSONException {
        return toJsonString(entries);
    }

    @Override
    protected List<T> deserialize(String json) throws JSONException {
        return parseJson(json);
    }

    public List<T> getEntities() {
        return load();
    }

    public boolean saveEntities(List<T> entities) {
        return save(entities);
    }

    public void clearEntities() {
        clear();
    }
}
