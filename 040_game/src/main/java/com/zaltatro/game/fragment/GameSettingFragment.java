/*
 * Settings page with three entries that open the function page, a web help page or the feedback
 * page. Any click that comes less than one second after the last accepted click is dropped.
 */
package com.zaltatro.game.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.core.CoreHelper;

public class GameSettingFragment extends BaseTitleFragment implements View.OnClickListener {

    private long lastClickTime;

    public GameSettingFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initTitle() {
        setTitle("设置");// 设置
    }

    @Override
    protected void initViews() {
        setContentLayout(R.layout.game_activity_settings);
        findView(R.id.info_my_function).setOnClickListener(this);
        findView(R.id.info_my_help).setOnClickListener(this);
        findView(R.id.info_my_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isClickTooFast(1000)) return;
        int id = v.getId();
        if (id == R.id.info_my_function) {
            startFragment(FunctionFragment.class, null);
        } else if (id == R.id.info_my_help) {// 帮助
            // The help page starts through FragmentLauncher, with arguments built from
            // CoreHelper's web params, the help title and a true flag.
            FragmentLauncher.start(GameWebFragment.class, GameWebFragment.createArguments(
                    CoreHelper.getWebParams(), "帮助", true));
        } else if (id == R.id.info_my_feedback) {// 意见反馈
            startFragment(GameFeedbackFragment.class, null);
        }
    }

    /**
     * lastClickTime changes only when a click is accepted, so dropped taps do not extend the
     * window; with clicks at 0, 600 and 1100 ms, 600 is dropped (600 < 1000) and 1100 passes.
     */
    private boolean isClickTooFast(long span) {
        long current = System.currentTimeMillis();

        if (current - lastClickTime < span) {
            return true;
        }
        lastClickTime = current;
        return false;
    }
}
