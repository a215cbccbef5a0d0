package com.zaltatro.common.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/** A loader's disk cache: Volley's disk cache in one folder, whose size limit can be changed. */
class ResizableDiskCache implements Cache {

    static final int DEFAULT_MAX_BYTES = 20 * 1024 * 1024;

    private final File root;
    private DiskBasedCache cache;

    ResizableDiskCache(File root, int maxBytes) {
        this.root = root;
        this.cache = new DiskBasedCache(root, maxBytes);
    }

    /** The entries stay on disk; the new limit applies from the next store. */
    synchronized void setMaxBytes(int maxBytes) {
        cache = new DiskBasedCache(root, maxBytes);
        cache.initialize();
    }

    File getRoot() {
        return root;
    }

    @Override
    public synchronized Entry get(String key) {
        return cache.get(key);
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        cache.put(key, entry);
    }

    @Override
    public synchronized void initialize() {
        cache.initialize();
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        cache.invalidate(key, fullExpire);
    }

    @Override
    public synchronized void remove(String key) {
        cache.remove(key);
    }

    @Override
    public synchronized void clear() {
        cache.clear();
    }
}
