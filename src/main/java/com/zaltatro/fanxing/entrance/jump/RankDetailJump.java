/*
 * Opens RankDetailFragment for id 1016, choosing its title from the inherited ziId.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.livehall.fragment.RankDetailFragment;

/**
 * 榜单详细界面 1016
 */
public class RankDetailJump extends TypeIdHandler {

    public RankDetailJump() {
        super(1016);
    }

    @Override
    protected void execute(Context context) {
        Bundle bundle = new Bundle();
        String title = "榜单详细";
        // A ziId from 0 to 3 picks a fixed title, so 2 gives 人气榜. Any other value, say 9, keeps
        // the generic default title. The raw ziId is passed on as RANK_TYPE_EXTRA either way, so
        // an unknown value still reaches the fragment.
        switch (ziId) {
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
            default:
                break;
        }
        bundle.putInt("RANK_TYPE_EXTRA", ziId);
        bundle.putString("RANK_TITLE_EXTRA", title);
        FragmentLauncher.startFragment(RankDetailFragment.class, bundle);
    }

}
