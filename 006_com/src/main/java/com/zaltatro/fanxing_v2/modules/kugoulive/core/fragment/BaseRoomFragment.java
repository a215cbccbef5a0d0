/*
 * Base for room fragments that tracks whether the fragment's view exists and keeps the host
 * activity when it implements RoomHost. viewCreated is true only between onViewCreated and
 * onDestroyView. getRoomHost returns null before onAttach, after onDetach, or when the activity is
 * not a RoomHost.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.RoomHost;

public class BaseRoomFragment extends BaseFragment {
	protected boolean viewCreated;
	private RoomHost roomHost;
	
	public BaseRoomFragment() {
        if(SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewCreated = true;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCreated = false;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement RoomHost leaves roomHost null instead of failing.
		if(activity instanceof RoomHost) {
			roomHost = (RoomHost) activity;
		}
	}
	
	public RoomHost getRoomHost() {
		return roomHost;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		this.roomHost = null;
	}

	protected final boolean isActivityGone() {
		// mActivity is inherited; a null activity counts as gone, as does one that is finishing.
		return mActivity == null || mActivity.isFinishing();
	}

	/**
	 * Defaults to false; subclasses override it to opt in.
	 */
	public boolean isLoadingEnabled() {
		return false;
	}
}
