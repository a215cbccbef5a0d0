/*
 * For JSON code 1003, opens the star interview home fragment directly, with no login check and a
 * fixed EXTRA_TITLE value; loaded parameters are not used.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;

/**
 *  明星访谈入口
 */
public class StarInterviewHomeEntry extends JumpEntry {

    public StarInterviewHomeEntry() {
        super(1003);
    }

	@Override
	protected void enter(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
        FragmentLauncher.startFragment(StarInterviewHomeFragment.class, bundle);
	}

}
