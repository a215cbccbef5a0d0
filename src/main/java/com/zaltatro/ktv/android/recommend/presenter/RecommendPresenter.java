/*
 * Defines what a recommendation view asks its presenter for: detaching, switching opus list tabs,
 * and loading referral items, first pages and further pages.
 */
package com.zaltatro.ktv.android.recommend.presenter;

public interface RecommendPresenter {

    /**
     * view销毁的时候调用
     */
    public void detachView();

    /**
     * 切换作品列表标签
     */
    void selectTab(int tab);

    /**
     * 加载第一页推荐的作品
     */
    void loadReferralOpus();

    /**
     * 加载首页
     */
    void loadFirstPage(int pageIndex);

    /**
     * 加载更多
     */
    void loadNextPage(int index);
}
