/*
 * Callbacks through which the presenter hands back first pages, further pages, load errors and
 * load failures for each tab index, plus the referral list.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import com.zaltatro.proto.sing.Rank;

import java.util.List;

public interface LBSOpusView {
    /**
     * 首页
     */
    public void onFirstPageLoaded(int tab, List<Rank.LBSOpus> opuses);

    /**
     * 加载更多
     */
    public void onMoreLoaded(int tab, List<Rank.LBSOpus> opuses);

    /**
     * 加载出错
     */
    public void onLoadError(int tab, String msg);

    /**
     * 数据加载失败
     */
    public void onDataLoadFailed(int tab);

    /**
     * 推荐作品
     */
    public void onReferralLoaded(List<Rank.ReferralOpus> opuses);
}
