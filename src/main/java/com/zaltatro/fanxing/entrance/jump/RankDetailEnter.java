/*
 * Opens RankDetailFragment for one chart. It chooses the title from the inherited kanchangId and
 * passes kanchangId and typeId through as the chart type and the type id.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.livehall.fragment.RankDetailFragment;

/**
 * 由开场等入口进入排行榜的详情页。
 */
public class RankDetailEnter extends KanchangEntranceHandler {

    public RankDetailEnter() {
        super(1016);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        Bundle data = new Bundle();
        String title = "榜单详细";
        // Each kanchangId from 0 to 3 picks a fixed chart name; any other value keeps the generic
        // title "榜单详细". For example, kanchangId 7 launches with that title and RANK_TYPE_EXTRA 7.
        switch (kanchangId) {
            case 0:
                title = "明星榜";
                break;
            case 1:
                title = "富豪榜";
                break;
            case 2:
                title = "人气榜";
                break;
            case 3:
                title = "点播榜";
                break;
        }
        data.putInt("RANK_TYPE_EXTRA", kanchangId);
        data.putInt("RANK_TYPEID_EXTRA", typeId);
        data.putString("RANK_TITLE_EXTRA", title);
        FragmentLauncher.launch(RankDetailFragment.class, data, true);
    }

}
