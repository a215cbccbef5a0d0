package com.zaltatro.fanxing.base;

import android.content.Context;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;

/**
 * The base of the live-show module's own screens: a host activity.
 */
public class BaseActivity extends AbsFrameworkActivity {

    /** This screen, as the module's screens name it. */
    protected android.app.Activity mActivity = this;

    /** This screen as the context its pages use. */
    protected Context mContext = this;

    /** Whether the live-show user is signed in; if not, {@code showLogin} opens the sign-in. */
    public boolean isAllLogin(boolean showLogin) {
        return isAllLogin(this, showLogin);
    }

    static boolean isAllLogin(Context context, boolean showLogin) {
        if (GlobalUser.isLogin()) {
            return true;
        }
        if (showLogin && context != null) {
            GlobalUser.tryLogin(context);
        }
        return false;
    }
}
