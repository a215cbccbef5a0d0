package com.zaltatro.ktv.android.recommend.v;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * A tap on a row of the same-city works (no folder holds it; 001 LBSSameCityFragment answers it):
 * the singer, the invite button, or the work.
 */
public interface OpusItemCallback {

    void onPlayerClick(long userId);

    void onInviteClick(PlayerBase playerBase);

    void onOpusClick(long opusId, String opusName);
}
