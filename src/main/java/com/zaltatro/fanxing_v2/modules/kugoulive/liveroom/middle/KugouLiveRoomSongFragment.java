/*
 * An empty fragment subclass that adds nothing to BaseFragment.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import com.zaltatro.fanxing.base.BaseFragment;

public class KugouLiveRoomSongFragment extends BaseFragment {
	
	public KugouLiveRoomSongFragment() {
		
	}
	
}
