/*
 * View-facing operations for the tabbed opus lists: selecting, loading, paging, prefetching, zone
 * control and detaching.
 */
package com.zaltatro.ktv.android.recommend.presenter;

public interface OpusListPresenter {

    void detach();

    void onTabSelected(int position);

    //预加载
    void prefetchTab(int position);

    void loadTab(int position);

    void loadMoreTab(int position);

    void setZone(int zone);

    int getZone();
}
