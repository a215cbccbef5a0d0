package com.zaltatro.common.config;

/**
 * How a cacheable request keeps its answer: the name of the cache it goes into.
 */
public class CacheType {

    private final String name;

    public CacheType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
