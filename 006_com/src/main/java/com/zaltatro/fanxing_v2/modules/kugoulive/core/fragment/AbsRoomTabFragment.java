/*
 * Tracks whether a room fragment is the tab currently on screen, using one flag that activate and
 * deactivate set and that subclasses read.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class AbsRoomTabFragment extends BaseRoomFragment {
	protected boolean active; //是否处在当前显示的tab

	public AbsRoomTabFragment() {
        if(SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

	public void activate() {
		this.active = true;
	}
	
	public void deactivate() {
		this.active = false;
	}
	
	
}
