/*
 * A base activity that listens for login and logout broadcasts for its whole lifetime and can own
 * one full-screen manager shared by its views. The receiver is registered in onCreate and
 * unregistered in onDestroy, and each broadcast goes to onLoginSuccess or onLogout, which
 * subclasses may override. The full-screen manager exists only after enableFullScreenManager(true)
 * and must exist before bindFullScreenViews. It is suspended on every pause, resumed only when
 * setFullScreenOnResume(true) was set, and makes the back key leave full screen before the normal
 * back handling runs.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.FullScreenManagerImpl;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenAware;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;

public class BaseKugouLiveActivity extends FxSlidingBaseUIActivity {
    private FullScreenManager fullScreenManager;

    private boolean fullScreenOnResume;

    private LoginStateReceiver loginStateReceiver;

    public BaseKugouLiveActivity() {
        // Keeps a reference to the Nuwa Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLoginReceiver();
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    private void registerLoginReceiver() {
        // Reuses the receiver if one already exists, so this method never replaces an existing
        // one.
        if (this.loginStateReceiver == null) {
            this.loginStateReceiver = new LoginStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.user_login_success");
        intentFilter.addAction("com.zaltatro.android.user_logout");
        BroadcastHelper.register(this.loginStateReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        // Null only if onCreate never registered it; the reference is kept after unregistering.
        if (this.loginStateReceiver != null) {
            BroadcastHelper.unregister(this.loginStateReceiver);
        }
    }

    private class LoginStateReceiver extends BroadcastReceiver {
        private LoginStateReceiver() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any action other than these two is ignored.
            if ("com.zaltatro.android.user_login_success".equals(action)) {
                BaseKugouLiveActivity.this.onLoginSuccess();
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                BaseKugouLiveActivity.this.onLogout();
            }
        }
    }

    protected void onLoginSuccess() {
        GlobalUser.tryLogin(getApplicationContext());
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onLogout() {
    }

    protected void enableFullScreenManager(boolean enable) {
        if (enable) {
            // Repeated enable calls keep the existing manager and its state, while disabling drops
            // the reference.
            if (this.fullScreenManager == null) {
                this.fullScreenManager = new FullScreenManagerImpl(this);
            }
        } else {
            this.fullScreenManager = null;
        }
    }

    protected FullScreenManager getFullScreenManager() {
        return this.fullScreenManager;
    }

    public void bindFullScreenViews(FullScreenAware... aware) {
        if (this.fullScreenManager == null) {
            // Fails fast, since binding without a manager would hand every view null.
            throw new RuntimeException("must use enableFullScreenManager() first!");
        }
        for (FullScreenAware f : aware) {
            f.setFullScreenManager(this.fullScreenManager);
        }
    }

    protected void onResume() {
        super.onResume();
        // Unlike onPause, which always suspends, resuming is opt-in through setFullScreenOnResume.
        if (this.fullScreenManager != null && this.fullScreenOnResume) {
            this.fullScreenManager.resume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.fullScreenManager != null) {
            this.fullScreenManager.suspend();
        }
    }

    public void onBackPressed() {
        // In full screen, back only exits full screen; for example, one press restores the normal
        // layout and a second press takes the normal back path.
        if (this.fullScreenManager == null || !this.fullScreenManager.isFullScreen()) {
            super.onBackPressed();
        } else {
            this.fullScreenManager.setFullScreen(false);
        }
    }

    protected void setFullScreenOnResume(boolean onResume) {
        this.fullScreenOnResume = onResume;
    }
}
