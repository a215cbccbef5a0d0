/*
 * Fills in the viewer-list variant of BaseLiveRoomListFragment. It reports ListType.Viewer and
 * says the room is not the user's own. It supplies no data-load logic and no header view,
 * returning null for both. The lifecycle overrides only call through to the base class and the
 * click handler is empty, so all list behaviour comes from BaseLiveRoomListFragment.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;

public class LiveRoomViewersListFragment extends BaseLiveRoomListFragment implements View.OnClickListener {
    private static final String TAG = LiveRoomViewersListFragment.class.getSimpleName();
    public boolean isLoaded = false;

    public LiveRoomViewersListFragment() {
        // References Hack so the class stays patchable
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected DataLoadListener createRoomLogic() {
    	return null;
    }

    @Override
    protected ListType getListType() {
        return ListType.Viewer;
    }

    @Override
    protected boolean isMyRoom() {
        // Always false: this list is never treated as the current user's own room.
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
