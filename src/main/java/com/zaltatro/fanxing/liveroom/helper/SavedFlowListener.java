/*
 * Callbacks for showing, updating and hiding a saved-traffic text view, and for counting start and
 * stop.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

public interface SavedFlowListener {

	void showFlowView(TextView savedFlowText);
	void updateFlow(TextView textView,long savedFlowSize,String flowSizeTx);
	void hideFlowView(TextView savedFlowText);
	void onFlowStart();
	void onFlowStop();
}
