/*
 * Opens FxLiveMainFragment on tab index 0 for id 1001. It differs from LiveMainTabJump only in the
 * id and the tab index.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.livehall.FxLiveMainFragment;

/**
 * 热门 1001
 */
public class LiveMainJump extends TypeIdHandler {

    public LiveMainJump() {
        super(1001);
    }

    @Override
    protected void execute(Context context) {
        Bundle bundle = new Bundle();
        // hasMsg false and the tab index are the only arguments, and context is not passed to
        // FragmentLauncher.
        bundle.putBoolean("hasMsg", false);
        bundle.putInt("EXTRA_LIVE_MAIN_TAB_INDEX", 0);
        FragmentLauncher.startFragment(FxLiveMainFragment.class, bundle);
    }

}
