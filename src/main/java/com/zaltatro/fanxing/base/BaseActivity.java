package com.zaltatro.fanxing.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DialogUtils;

/**
 * The base of the live-show module's own screens: a host activity.
 */
public class BaseActivity extends AbsFrameworkActivity {

    /** This screen, as the module's screens name it. */
    protected android.app.Activity mActivity = this;

    /** This screen's fragment manager, as the module's screens name it. */
    protected android.support.v4.app.FragmentManager fragmentManager;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // The module's screens take their events (onEventMainThread) from the bus while they live.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The screens' layouts hold support fragments in {@code <fragment>} tags; the platform (API 11+)
     * would take them as its own fragments, so they go to the support library's handling.
     */
    @Override
    public android.view.View onCreateView(android.view.View parent, String name, Context context,
            android.util.AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    /** Any event on the bus; a screen overrides it to take the events it knows. */
    public void onEventMainThread(Object event) {
    }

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
    /** A key first goes to the screen's own {@link #handleKeyEvent}. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /** The screen's own key handling; true when it used the key. */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /** Whether the screen is still running (not finishing). */
    public boolean isRunning() {
        return !isFinishing();
    }

    /** Closes the screen with no closing animation. */
    public void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /** Runs the action for a signed-in user; signed out, the sign-in opens instead. */
    protected void doActionAfterLogin(Runnable action) {
        GlobalUser.tryLogin(this, action);
    }

    protected Dialog showLoginDialog() {
        return showLoginDialog((String) null);
    }

    /** Asks the signed-out user to sign in ({@code message}, else the module's own words). */
    protected Dialog showLoginDialog(String message) {
        return showLoginDialog(this, message);
    }

    public static Dialog showLoginDialog(final Context context, String message) {
        return DialogUtils.createTextDialog(context, TextUtils.isEmpty(message) ? "请先登录再进行该操作" : message,
                "登录", "取消", new DialogUtils.DialogListener() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        GlobalUser.tryLogin(context);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
