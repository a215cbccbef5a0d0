package com.zaltatro.fanxing.livehall.logic;

/**
 * What a list page asks of its loader: the first page again, or the next page. A loader
 * implements the forms its page calls.
 */
public interface DataLoadListener {

    default void onRefresh() {
    }

    default void refresh() {
    }

    default void loadData() {
    }

    default void loadFirstPage() {
    }

    default void onLoadMore(int page) {
    }

    default void loadMore(int page) {
    }

    default void loadPage(int page) {
    }

    default void onLoad(int page) {
    }

    default void onLoadFinished(int page) {
    }

    default void reload() {
    }

    default void onLoadError(int errorCode) {
    }

    default void onDataLoaded(int total) {
    }
}
