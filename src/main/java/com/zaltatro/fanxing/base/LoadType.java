package com.zaltatro.fanxing.base;

/** How a list page is loading: the first load, a pull-down refresh, or the next page. */
public enum LoadType {
    NORMAL, REFRESH, LOADMORE
}
