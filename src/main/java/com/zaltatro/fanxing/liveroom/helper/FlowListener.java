/*
 * Receives start/stop hooks, show/hide for a TextView, and each cumulative saved-byte total with
 * its formatted text.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

public interface FlowListener {

    void onStart2();

    void showFlowView(TextView view2);

    void onFlowSaved(TextView view2, long savedFlowSize, String flowSizeTx);

    void hideFlowView(TextView view2);

    void onStop2();
}
