/*
 * Click callbacks from the work grids, for a player or a work.
 */
package com.zaltatro.ktv.android.recommend.adapter;

public interface OpusClickListener {
    public void onPlayerClick(long playerId);

    public void onOpusClick(long opusId, String opusName);
}
