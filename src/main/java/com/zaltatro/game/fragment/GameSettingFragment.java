/*
 * Settings screen whose three rows open the feature intro, a help web page and the feedback form,
 * with taps throttled to one per second across all rows.
 */
package com.zaltatro.game.fragment;

import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.core.ApiUrls;

/**
 * 设置
 */
public class GameSettingFragment extends BaseTitleFragment implements
        View.OnClickListener {

    @Override
    protected void configureTitleBar() {
        setTitle("设置");
    }

    @Override
    protected void onContentReady() {
        setContentLayoutRes(R.layout.game_activity_settings);
        findChildView(R.id.info_my_function)
                .setOnClickListener(this);
        findChildView(R.id.info_my_help).setOnClickListener(this);
        findChildView(R.id.info_my_feedback).setOnClickListener(
                this);
    }

    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;

    /**
     * Returns true while less than waitTime ms has passed since the last accepted click, and
     * rejected clicks do not move lastClickTime. With waitTime 1000 and an accepted click at 5000,
     * a click at 5600 is rejected and one at 6000 is accepted.
     */
    private boolean isClickTooFast(long waitTime) {
        boolean result = true;
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime >= waitTime) {
            result = false;
            lastClickTime = curTime;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (isClickTooFast(1000)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.info_my_function) {
            startFragment(FunctionFragment.class, null);
        } else if (id == R.id.info_my_help) {
            FragmentLauncher.start(GameWebFragment.class,
                    GameWebFragment.buildArguments(ApiUrls.getHelpUrl(), "帮助", true));

        } else if (id == R.id.info_my_feedback) {
            startFragment(GameFeedbackFragment.class, null);
        }
    }

}
