/*
 * Callbacks for a save-flow mode: timed text updates on a TextView with a time and unit, plus
 * pause, resume, show and stop.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

/**
 * 省流量模式回调接口
 */

public interface SaveFlowCallback {
    void saveFlowTimeTaskCallBack(final TextView tv, final long time, final String unit);

    void pauseSaveFlow();

    void resumeSaveFlow(TextView mSaveFlowTv);

    void showSaveFlow(TextView mSaveFlowTv);

    void stopSaveFlow();

}
