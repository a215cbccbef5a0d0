/*
 * Delivers either a list of opus entries or a failure message.
 */
package com.zaltatro.ktv.android.recommend.model;

import com.zaltatro.dto.sing.rank.LBSOpus;

import java.util.List;

public interface OpusListCallback {
    void onSuccess(List<LBSOpus> lbsOpuses);
    void onFailure(String msg);
}
