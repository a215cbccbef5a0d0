/*
 * Process-wide key/value store held in a single enum instance and backed by a HashMap. put
 * replaces any value stored under the same key, and get returns null for absent keys.
 */
package com.zaltatro.fanxing.globals;

import java.util.HashMap;

public enum ObjectStore {
    INSTANCE;

    HashMap<String, Object> store = null;

    private ObjectStore() {
        this.store = new HashMap<>();
    }

    public void put(String key, Object obj) {
        this.store.put(key, obj);
    }

    public Object get(String key) {
        return this.store.get(key);
    }
}
