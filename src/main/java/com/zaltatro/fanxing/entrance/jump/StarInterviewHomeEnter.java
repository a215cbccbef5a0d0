/*
 * Opens StarInterviewHomeFragment with a bundle whose EXTRA_TITLE is the literal text
 * EXTRA_TITLE_VALUE; no inherited parameter is read.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;

/**
 * 由开场等入口进入星路访谈主页。
 */
public class StarInterviewHomeEnter extends KanchangEntranceHandler {

    public StarInterviewHomeEnter() {
        super(1003);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Bundle data = new Bundle();
        data.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
        // Uses the two-argument FragmentLauncher.launch, unlike RankEnter and RankDetailEnter,
        // which pass a third argument of true.
        FragmentLauncher.launch(StarInterviewHomeFragment.class, data);
    }

}
