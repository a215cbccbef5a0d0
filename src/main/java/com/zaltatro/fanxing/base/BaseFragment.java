package com.zaltatro.fanxing.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 *Fragment父类
 * */
public abstract class BaseFragment extends AbsFrameworkFragment {
    /**当前Fragment所在的Activity**/
    protected Activity activity = null;
    /** The same activity, as the 003 pages name it. */
    protected Activity mActivity;
    private boolean viewReady = false;
    private ViewReadyCallback readyCallback = null;

    public interface ViewReadyCallback {
        public void onViewReady();
    }

    /**
     * Exceptions are swallowed, so a failed registration leaves the fragment attached but without
     * key or event delivery.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = activity;
            mActivity = activity;
            registerToActivity();
            // Undone in onDetach.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        unregisterFromActivity();
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        markViewReady();
    }


    /**
     * Subclasses return false to skip the automatic login on a login-success event.
     */
    protected boolean isLoginEventEnabled() {
        return true;
    }

    protected void onEventMainThread(KGLoginSuccessEvent event) {
        if (isLoginEventEnabled()) {
            GlobalUser.tryLogin(activity);
        }
    }

    protected void registerToActivity() {
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).registerFragment(this);
        }
    }

    protected void unregisterFromActivity() {
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).unregisterFragment(this);
        }
    }

    /** The page's own key handling, as its screen hands keys on; true when it used the key. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event){
        return false;
    }

    /**
     * Called from onActivityCreated; a callback set later is not called again, so check
     * isViewReady first.
     */
    private void markViewReady() {
        viewReady = true;
        if (readyCallback != null) {
            readyCallback.onViewReady();
        }
    }

    public boolean isViewReady() {
        return viewReady;
    }

    // No catch-all onEvent*(Object) handlers here (011 had empty ones): on every attached page they
    // took each event of the bus and held up the live room\'s socket messages.

    public final void onEventMainThread(UserInfoChangedEvent event) {
        onReceiveUserInfoChanged();
    }

    /** The signed-in user's live-show data changed ({@link GlobalUser#notifyUserInfoChanged}). */
    protected void onReceiveUserInfoChanged() {
    }

    public int getFragmentSourceType() {
        return 2;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * Requires the fragment to be attached, since activity is null before onAttach.
     */
    public void bindReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter);
    }

    public void unbindReceiver(BroadcastReceiver receiver) {
        activity.unregisterReceiver(receiver);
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
        if (GlobalUser.getKugouId() > 0) {
            // Same rule as the activity version, but a login is only retried when the network is
            // available, and the dialog needs the fragment to be alive.
            if(GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()){
                if(GlobalUser.isFanxingUserExist())    isLogin=true;
            }
            else if(AndroidUtil.isNetworkAvailable(activity))    GlobalUser.tryLogin(activity);
        } else if (isAlive() && getActivity() != null && isDiaLog) {
            showLoginDialog();
        }
        return isLogin;
    }

    /** Asks the signed-out user to sign in ({@code message}, else the module's own words). */
    protected Dialog showLoginDialog(String message) {
        return BaseActivity.showLoginDialog(getActivity(), message);
    }

    /** Whether the live-show user is signed in; if not, {@code showLogin} opens the sign-in. */
    public boolean isAllLogin(boolean showLogin) {
        return BaseActivity.isAllLogin(getActivity(), showLogin);
    }

    /** Whether a menu follows the page's last tab (the host here has no side menu). */
    public boolean hasMenu() {
        return false;
    }

    /** Opens the host's menu (the title bar's "more" button). */
    public void showMenu(boolean animate) {
        com.zaltatro.common.base.ViewPagerFrameworkDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.openMenu(animate);
        }
    }

    /** A message of the room's socket (pages that show them take it on the bus's background thread). */
    public void onEventBackgroundThread(com.zaltatro.fanxing.socket.entity.SocketMessageEvent event) {
    }

    /** Closes the host's menu (the main screen here has none open). */
    public void hideMenu(boolean animate) {
        if (getActivity() != null) {
            getActivity().closeOptionsMenu();
        }
    }

    /** The page argument {@code key} from {@code bundle}, or {@code defaultValue} when absent. */
    protected String getStringFromBundle(android.os.Bundle bundle, String key, String defaultValue) {
        String value = bundle != null ? bundle.getString(key) : null;
        return value != null ? value : defaultValue;
    }

    /** Whether the network is up; if not, {@code showTip} tells the user so. */
    protected boolean isNetworkAvailable(boolean showTip) {
        boolean available = com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity);
        if (!available && showTip && activity != null) {
            com.zaltatro.common.utils.ToastUtils.show(activity, com.zaltatro.android.R.string.no_network);
        }
        return available;
    }
}
