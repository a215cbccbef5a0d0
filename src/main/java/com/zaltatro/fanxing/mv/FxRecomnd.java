package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;

/**
 * One recommended MV of the MV home's recommended list (parsed from the list's JSON): the MV and
 * the reason it is recommended.
 */
public class FxRecomnd extends FxMvEntity {

    public String recommendReason;

    public String getRecommendReason() {
        return recommendReason;
    }
}
