/*
 * Tells a list page how it is loading: first load, refresh or appending more.
 */
package com.zaltatro.fanxing.base;

/**
 * 列表页面的加载类型
 */
public enum ListLoadType {
    NORMAL, REFRESH, LOADMORE
}
