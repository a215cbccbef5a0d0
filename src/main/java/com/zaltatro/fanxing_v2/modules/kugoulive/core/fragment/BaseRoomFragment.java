/*
 * A base fragment for room screens that tracks whether its view currently exists and keeps the
 * attaching activity as a LiveRoomHost while attached. onAttach sets the host only if the activity
 * implements that interface, and onDetach clears it. getLiveRoomHost() therefore returns null
 * outside attachment or for other activities.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.LiveRoomHost;

public class BaseRoomFragment extends BaseFragment {

    private LiveRoomHost hostActivity;
    /**
     * True from onViewCreated until onDestroyView.
     */
    protected boolean viewCreated;

    public BaseRoomFragment() {
        // Keeps a reference to the Nuwa Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCreated = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LiveRoomHost) {
            this.hostActivity = (LiveRoomHost) activity;
        }
    }

    public LiveRoomHost getLiveRoomHost() {
        return this.hostActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.hostActivity = null;
    }

    protected final boolean isActivityUnavailable() {
        // mActivity comes from BaseFragment; a finishing activity counts as unavailable, just like
        // a missing one.
        return this.mActivity == null || this.mActivity.isFinishing();
    }

    public boolean isBackHandled() {
        return false;
    }
}
