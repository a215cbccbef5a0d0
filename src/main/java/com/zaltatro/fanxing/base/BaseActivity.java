package com.zaltatro.fanxing.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.fanxing.base.entity.FragmentStack;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.login.LoginHelper;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.util.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ListIterator;

/**
 * Base activity that keeps a stack of registered fragments, which get first refusal on key
 * presses, and provides login helpers.
 */
public class BaseActivity extends AbsFrameworkActivity {
    /**当前Activity对象**/
    protected Context context=null;
    protected FragmentActivity activity=null;
    /** This screen, as the 003 screens name it. */
    protected android.app.Activity mActivity = this;
    /** This screen as the context its pages use. */
    protected Context mContext = this;
    /**管理本Activity中的Fragment**/
    protected FragmentManager fragmentManager = null;
    private boolean resumed = false;
    protected FragmentStack backKeyStack = new FragmentStack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        activity=this;
        fragmentManager = this.getSupportFragmentManager();
        // Registered here and unregistered in onDestroy; the class name passed lets the bus find
        // handlers declared on this base class.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clear after unregistering so no key dispatch reaches fragments of a destroyed activity.
        backKeyStack.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = handleKeyEvent(keyCode, event);
        if (result) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers the key to registered fragments from most recently registered to oldest; the first
     * one returning true stops the search and consumes the key.
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean result = false;
        if (backKeyStack.count() > 0) {
            ListIterator<FragmentStack.FragmentEntry> iterator = backKeyStack.reverseIterator();
            while (iterator != null && iterator.hasPrevious()) {
                FragmentStack.FragmentEntry fragmentEntry = iterator.previous();
                if (fragmentEntry != null && fragmentEntry.fragment != null) {
                    result = fragmentEntry.fragment.handleKeyEvent(keyCode, event);
                }
                if (result) break;
            }
        }
        return result;
    }

    /**
     * Null is ignored; fragments normally call this from onAttach and undo it in onDetach.
     */
    public void registerFragment(BaseFragment fragment) {
        if (fragment == null) return;
        backKeyStack.push(fragment);
    }

    public void unregisterFragment(BaseFragment fragment) {
        if (fragment == null) return;
        backKeyStack.remove(fragment);
    }

    /**
     * 尝试登录后执行runnable
     * */
    protected void runAfterLogin(final Runnable runnable){
        if(runnable==null) return;
        // Not logged in: a stored account with a positive id and a valid login is used to log in
        // first, otherwise the runnable runs at once.
        if(!GlobalUser.isLogin()){
            String kugouLoginName=AccountManager.getUserName();
            int kugouId=AccountManager.getKugouId();
            int partnerId=AccountManager.getPartnerId();
            int appId=ConfigManager.getInstance().getInt(ConfigKeys.APP_ID);
            String kugouToken=AccountManager.getToken();

            if (kugouId > 0 && AccountManager.isLoggedIn()) {
                LoginHelper loginHelper=new LoginHelper();
                // The runnable runs whatever the result, so callers must check login state again
                // themselves.
                loginHelper.login(activity,kugouLoginName, kugouId, partnerId, appId,
                        kugouToken, new LoginHelper.LoginCallback() {
                    @Override
                    public void onResult(boolean success) {
                        //runnable.run要在登录检查结束后执行
                        runnable.run();
                    }
                });
            }
            else{
                LogUtil.log("GlobalUser", "tryLogin uid <= 0");
                runnable.run();
            }
        }
        else{
            // Logged in but without user info: refresh it first, then run the runnable regardless
            // of success.
            if(!GlobalUser.isFanxingUserExist()){
                GlobalUser.updateUserInfo(activity, true, new LoginHelper.LoginCallback() {
                    @Override
                    public void onResult(boolean success) {
                        runnable.run();
                    }
                });
            }
            else runnable.run();
        }
    }

    /** Any event on the bus; a screen overrides it to take the events it knows. */
    public void onEventMainThread(Object bean) {
    }

    /**
     * Final so subclasses react to user changes through onReceiveUserInfoChanged instead of replacing the
     * bus handler.
     */
    public final void onEventMainThread(UserInfoChangedEvent event) {
        onReceiveUserInfoChanged();
    }

    /** The signed-in user's live-show data changed ({@link GlobalUser#notifyUserInfoChanged}). */
    protected void onReceiveUserInfoChanged() {
    }


    /**
     * 显示登录框
     * */
    protected Dialog showLoginDialog() {
        return DialogUtils.createTextDialog(getActivity(), "请先登录再进行该操作", "登录", "取消", new DialogUtils.DialogListener() {
            @Override
            public void onOk(Dialog dialog) {
                Analytics.onEvent(getActivity(), EventIds.GOTO_LOGIN);
                startActivity(new Intent(activity, KgUserLoginAndRegActivity.class));
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查登录
     * @param isDiaLog  未登录时是否显示登录对话框
     * @return  true, 登录成功, false, 未登录成功
     */
    protected boolean checkLogin(boolean isDiaLog) {
        boolean isLogin = false;
        // Only a positive account id with a positive id and existing user info counts as logged
        // in; a partial state starts a login and still returns false.
        if (GlobalUser.getKugouId() > 0) {
            if(GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()) {
                if(GlobalUser.isFanxingUserExist())    isLogin=true;
            }
            else    GlobalUser.tryLogin(activity);
        } else if (getActivity() != null && isDiaLog) {
            showLoginDialog();
        }
        return isLogin;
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

    /**
     * Whether the live-show user is signed in; if not, {@code showLogin} opens the sign-in (an
     * account without its live-show user is signed in to the live shows instead).
     */
    public boolean isAllLogin(boolean showLogin) {
        return isAllLogin(this, showLogin);
    }

    public static boolean isAllLogin(Context context, boolean showLogin) {
        if (GlobalUser.isLogin()) {
            return true;
        }
        if (showLogin && context != null) {
            if (GlobalUser.getKugouId() > 0) {
                GlobalUser.tryLogin(context);
            } else {
                NetworkUtils.startLoginActivity(context);
            }
        }
        return false;
    }

    /** Whether the screen is still running (not finishing). */
    public boolean isRunning() {
        return !isFinishing();
    }

    /**
     * Closes the screen with no closing animation: the activity's own finish, as a screen's
     * finish() ends with it (LiveRoomActivity's; its finish() again would call it without end).
     */
    public void finishWithoutAnimation() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /** Runs the action once the live-show sign-in was tried ({@link GlobalUser#tryLogin}), signed in or not. */
    protected void doActionAfterLogin(Runnable action) {
        GlobalUser.tryLogin(this, action);
    }

    /** Asks the signed-out user to sign in ({@code message}, else the module's own words). */
    protected Dialog showLoginDialog(String message) {
        return showLoginDialog(this, message);
    }

    public static Dialog showLoginDialog(final Context context, String message) {
        return DialogUtils.createTextDialog(context, android.text.TextUtils.isEmpty(message) ? "请先登录再进行该操作" : message,
                "登录", "取消", new DialogUtils.DialogListener() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        isAllLogin(context, true);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
