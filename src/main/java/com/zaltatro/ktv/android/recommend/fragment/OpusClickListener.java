/*
 * Callback that receives the id and hash string of a clicked work.
 */
package com.zaltatro.ktv.android.recommend.fragment;

/**
 * 作品点击回调
 */

public interface OpusClickListener {

    void onResult (long opusId,String hash);
}
