/*
 * Sets up the list adapter for invite works so that tapping an entry opens the full player for
 * that work. The constructor builds the adapter from the fragment's activity and the image loader.
 * It then registers a click listener that forwards non-zero ids to openPlayer, which passes the id
 * in a bundle to PlayOpusFragment.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.zone.adapter.ZoneInviteOpusAdapter;

public class ZoneOpusHelper {

	private ZoneInviteOpusAdapter adapter;
	private Activity activity;
	private KtvBaseFragment fragment;

	public ZoneOpusHelper(KtvBaseFragment fragment, ImageLoader imageLoader) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		adapter = new ZoneInviteOpusAdapter(activity, imageLoader);
		adapter.setOnItemClickListener(new ZoneInviteOpusAdapter.OnInviteOpusClickListener() {
			
			@Override
			public void onInviteOpusClick(long opusId) {
				// An id of 0 opens nothing.
				if (opusId != 0) {
					openPlayer(opusId);
				}
			}
		});
	}

	public ZoneInviteOpusAdapter getAdapter() {
		return adapter;
	}
	
	private void openPlayer(long opusId) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragment.startFragment(PlayOpusFragment.class,
				bundle);
	}

}
