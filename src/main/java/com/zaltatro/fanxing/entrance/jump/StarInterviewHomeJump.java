/*
 * Opens StarInterviewHomeFragment for id 1003 through FragmentLauncher, with no login check and no
 * use of context.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;

/**
 * 明星访谈首页 1003
 */
public class StarInterviewHomeJump extends TypeIdHandler {

    public StarInterviewHomeJump() {
        super(1003);
    }

    @Override
    protected void execute(Context context) {
        Bundle bundle = new Bundle();
        // The title extra is set to the literal string "EXTRA_TITLE_VALUE", not to a resource
        // lookup.
        bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
        FragmentLauncher.startFragment(StarInterviewHomeFragment.class, bundle);
    }

}
