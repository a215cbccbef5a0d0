/*
 * Reacts to headset events reported by the shared headset receiver base class by handing
 * headset-mode on and off intents to KtvService, while insertion, removal and change events are
 * left without action.
 */
package com.zaltatro.ktv.framework.service.headset;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.headset.HeadsetReceiver;
import com.zaltatro.common.stats.StatsReporter;
import com.zaltatro.ktv.framework.service.KtvService;

public class KtvHeadsetReceiver extends HeadsetReceiver {

	public KtvHeadsetReceiver(Context context) {
		super(context);
	}

	/**
	 * Left empty, as are the removal and change handlers, so those events start nothing here.
	 */
	@Override
	protected void onHeadsetInserted(Intent intent) {

	}

	@Override
	protected void onHeadsetRemoved(Intent intent) {

	}

	@Override
	protected void onHeadsetChanged(Intent intent) {

	}

	/**
	 * Mode on and mode off share the same forwarding path.
	 */
	@Override
	protected void onHeadsetModeOn(Intent intent) {
		startServiceIfNeeded(intent);
	}

	@Override
	protected void onHeadsetModeOff(Intent intent) {
		startServiceIfNeeded(intent);
	}

	// Forwards the intent to KtvService only while the current category is 3 or 4.
	private void startServiceIfNeeded(Intent intent) {
		if (StatsReporter.getInstance().getCategory() == 3 || StatsReporter.getInstance().getCategory() == 4) {
			// setClass retargets the received intent itself, so the service gets the same action
			// and extras.
			intent.setClass(getContext(), KtvService.class);
			getContext().startService(intent);
		}
	}
}
