/*
 * Matches kanchangid 2006 and opens the nearby-opus page on one of three tabs, picked by a code
 * from the link.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.recommend.adapter.LBSOpusFragment;

import java.util.Map;

/**
 * 附近热唱页面入口
 * 
 * 
 */
public class LbsOpusEntrance extends KanchangIdEntrance {
    private int kanchangParams;

    public LbsOpusEntrance() {
        super(2006);
    }

    @Override
    protected void parse(Map<String, String> params) {
        try {
            kanchangParams = Integer.valueOf(params.get("kanchangparams"));
        } catch (Exception e) {
            kanchangParams = 0;
        }
        // Only a 0 result from the first read triggers the kanchangziid fallback; if that read
        // also fails, the code stays 0.
        try {
            if (kanchangParams == 0) {// 先判断kanchangparams，再判断kanchangziid
                kanchangParams = Integer.valueOf(params.get("kanchangziid"));
            }
        } catch (Exception e) {
            kanchangParams = 0;
        }
    }

    @Override
    protected void execute() {
        Bundle bundle = null;
        // For example, with kanchangparams absent and kanchangziid "20063", the code is 20063 and
        // the fragment gets argument 2.
        if (kanchangParams == 20061) {// 附近热唱附近tab
            bundle = LBSOpusFragment.createArguments(1);
        } else if (kanchangParams == 20062) {// 附近热唱精选tab
            bundle = LBSOpusFragment.createArguments(0);
        } else if (kanchangParams == 20063) {// 附近热唱我的tab
            bundle = LBSOpusFragment.createArguments(2);
        } else {
            return;
        }
        FragmentLauncher.launch(LBSOpusFragment.class, bundle);
    }

}
