package com.zaltatro.ktv.android.recommend.data;

import com.zaltatro.proto.sing.Rank;

import java.util.List;

/**
 * 基于LBS模式的推荐作品数据仓库
 */
public interface RecommendRepository {

    /**
     * 获取缓存的首页数据
     */
    public List<Rank.LBSOpus> getOpusList(int tab);

    /**
     * 首页加载数据，type为0加载热门女生，type为1加载热门男生，type为2加载最新作品
     */
    public void loadFirstPage(int type, OpusListCallback callback);

    /**
     * 缓存取完了，加载更多
     */
    public void loadNextPage(int type, OpusListCallback callback);

    /**
     * 加载推荐作品
     */
    public void loadReferralOpus(ReferralCallback callback);
}
