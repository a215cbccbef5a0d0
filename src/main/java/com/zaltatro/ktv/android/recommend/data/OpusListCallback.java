/*
 * Reports an LBS opus list load back to its caller: the loaded items, or an error message.
 */
package com.zaltatro.ktv.android.recommend.data;

import com.zaltatro.proto.sing.Rank;

import java.util.List;

public interface OpusListCallback {


    /**
     * 数据返回
     */
    void onLoaded(List<Rank.LBSOpus> datas);

    /**
     * 获取数据失败
     */
    void onError(String msg);
}
