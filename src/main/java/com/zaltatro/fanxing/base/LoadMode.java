package com.zaltatro.fanxing.base;

/**
 * How a list load was started: a first load, a refresh, or a load of the next page.
 */
public enum LoadMode {
    NORMAL,
    REFRESH,
    LOADMORE
}
