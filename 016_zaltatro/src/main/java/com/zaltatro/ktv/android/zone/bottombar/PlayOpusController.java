/*
 * Wraps an InviteOpusAdapter and turns its item clicks into navigation: a non-zero opus id opens
 * PlayOpusFragment from the owning fragment. Callers get the adapter through getOpusAdapter and
 * attach it to their own list.
 */
package com.zaltatro.ktv.android.zone.bottombar;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.zone.adapter.InviteOpusAdapter;

/**
 * 作品列表的Controller类
 */
public class PlayOpusController {
	private InviteOpusAdapter opusAdapter;
	private Activity activity;
	private KtvBaseFragment fragment;

	public PlayOpusController(KtvBaseFragment ktvBaseFragment, ImageLoader kgImageLoader) {
		this.fragment = ktvBaseFragment;
		this.activity = ktvBaseFragment.getActivity();
		opusAdapter = new InviteOpusAdapter(activity, kgImageLoader);
		opusAdapter.setOnItemClickListener(new InviteOpusAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(long opusId) {
				// An id of 0 is ignored, so items without an opus do nothing when tapped.
				if (opusId != 0) {
					openPlayOpus(opusId);
				}
			}
		});
	}
	
	public InviteOpusAdapter getOpusAdapter() {
		return opusAdapter;
	}
	
	private void openPlayOpus(long opusId) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragment.startFragment(PlayOpusFragment.class, bundle);
	}
}
