/*
 * Drives a login prompt view in the live room, keeping it visible only while guideMode is 0 and
 * the user is not logged in. Clicking the view or its inner button reports two analytics events,
 * opens the login activity and records that login was clicked, so the host can check it later. It
 * also keeps a per-user timestamp in preferences to tell whether the daily task was shown since
 * local midnight. The constructor wires the listeners and sets the initial visibility, so
 * guideView must already be inflated when it is passed in.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.widget.ClickThrottle;

import java.util.Calendar;
import com.zaltatro.fanxing.R;

public class LoginGuideHelper {
    private View guideView;
    private Context context;
    /**
     * Set only by a click and never reset here, so it stays true for the helper's lifetime once
     * login has been opened.
     */
    private boolean loginClicked = false;
    /**
     * Stays 0 in this class, so visibility depends only on the login state.
     */
    private int guideMode = 0;

    public LoginGuideHelper(Context context, View guideView) {
        this.context = context;
        this.guideView = guideView;
        initViews();
    }

    public void show() {
        if (this.guideView != null) {
            this.guideView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (this.guideView != null) {
            this.guideView.setVisibility(View.GONE);
        }
    }

    public void onTabChanged(int curTabIndex) {
    }

    /**
     * Call after the login state changes so the prompt hides once the user has logged in.
     */
    public void refresh() {
        updateVisibility();
    }

    private void initViews() {
        // With a null guideView no listeners are set and no initial visibility is applied; show
        // and hide also skip a null view.
        if (this.guideView != null) {
            this.guideView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    // Nothing happens when context is null or ClickThrottle.tryAcquire() returns
                    // false, which keeps a burst of taps from opening the login screen more than
                    // once.
                    if (LoginGuideHelper.this.context != null && ClickThrottle.tryAcquire()) {
                        UmsReporter.reportEvent(LoginGuideHelper.this.context, "fx_click_liveroom_login_get_star");
                        UmsReporter.reportEvent(LoginGuideHelper.this.context, EventIds.CLICK_LOGIN);
                        LoginGuideHelper.this.context.startActivity(new Intent(LoginGuideHelper.this.context, KgUserLoginAndRegActivity.class));
                        LoginGuideHelper.this.loginClicked = true;
                    }
                }
            });
            // The inner button repeats the outer view's action; if the layout lacks this id, the
            // lookup returns null and the constructor throws.
            this.guideView.findViewById(R.id.input_login_get_star_btn).setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (LoginGuideHelper.this.context != null && ClickThrottle.tryAcquire()) {
                        UmsReporter.reportEvent(LoginGuideHelper.this.context, "fx_click_liveroom_login_get_star");
                        UmsReporter.reportEvent(LoginGuideHelper.this.context, EventIds.CLICK_LOGIN);
                        LoginGuideHelper.this.context.startActivity(new Intent(LoginGuideHelper.this.context, KgUserLoginAndRegActivity.class));
                        LoginGuideHelper.this.loginClicked = true;
                    }
                }
            });
            refresh();
        }
    }

    private void updateVisibility() {
        if (this.guideMode == 0 && !GlobalUser.isLogin()) {
            show();
        } else {
            hide();
        }
    }

    public boolean isLoginClicked() {
        return this.loginClicked;
    }

    /**
     * The key includes the user's id, so each account is tracked separately. Example: a stored
     * time of 08:00 today is after midnight and gives true, 23:00 yesterday gives false, and the
     * default 0 when nothing is stored gives false. Guests always get false.
     */
    public boolean hasShownDailyTaskToday() {
        if (GlobalUser.isLogin()) {
            String key = "KEY_LAST_SHOW_DAILY_TASK" + GlobalUser.getKugouId();
            long time = PrefsManager.getInstance().getLong(key, 0L);
            Calendar calendar = Calendar.getInstance();
            // Turns the current time into local midnight today, the cutoff a stored time must pass
            // to count as shown today.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (time > calendar.getTimeInMillis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for guests, so a guest is never recorded as having seen the daily task.
     */
    public void markDailyTaskShown() {
        if (GlobalUser.isLogin()) {
            String key = "KEY_LAST_SHOW_DAILY_TASK" + GlobalUser.getKugouId();
            PrefsManager.getInstance().putLong(key, System.currentTimeMillis());
        }
    }
}
