package com.zaltatro.common.filemanager.entity.cache;

/**
 * How the file service caches a stream for the players: how many bytes it may keep for it.
 */
public class CacheConfig {

    /** The players' usual cache: 20 MB. */
    public static final long DEFAULT_MAX_BYTES = 20L * 1024 * 1024;

    private final long maxBytes;

    public CacheConfig(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public static CacheConfig getDefault() {
        return new CacheConfig(DEFAULT_MAX_BYTES);
    }

}
