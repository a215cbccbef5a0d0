/*
 * Reports a referral opus load back to its caller: the loaded referral items, or an error message.
 */
package com.zaltatro.ktv.android.recommend.data;

import com.zaltatro.proto.sing.Rank;

import java.util.List;

public interface ReferralCallback {

    /**
     * 推荐作品数据回来了
     */
    void onLoaded(List<Rank.ReferralOpus> data);

    /**
     * 加载推荐作品失败
     */
    void onError(String msg);
}
