/*
 * Opens RankFragment with a fixed bundle, hasMsg false and main tab index 2; no inherited
 * parameter is read.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.livehall.fragment.RankFragment;

/**
 * 由开场等入口进入排行榜。
 */
public class RankEnter extends KanchangEntranceHandler {

    public RankEnter() {
        super(1015);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Bundle data = new Bundle();
        data.putBoolean("hasMsg", false);
        data.putInt("EXTRA_LIVE_MAIN_TAB_INDEX", 2);
        // The third argument to FragmentLauncher.launch is true here, as in RankDetailEnter and
        // ClassifyDetailEnter, while StarInterviewHomeEnter uses the two-argument form.
        FragmentLauncher.launch(RankFragment.class, data, true);
    }

}
