/*
 * Opens FxLiveMainFragment on tab index 2 for id 1015, using the same bundle layout as
 * LiveMainJump.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.livehall.FxLiveMainFragment;

/**
 * 跳转指定二级页面 1015
 */
public class LiveMainTabJump extends TypeIdHandler {

    public LiveMainTabJump() {
        super(1015);
    }

    @Override
    protected void execute(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasMsg", false);
        // The index is fixed here, so inherited values such as ziId or extraParams play no part in
        // picking the tab.
        bundle.putInt("EXTRA_LIVE_MAIN_TAB_INDEX", 2);
        FragmentLauncher.startFragment(FxLiveMainFragment.class, bundle);
    }

}
