package com.zaltatro.fanxing.base;

import android.app.Activity;
import android.app.Dialog;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;

import de.greenrobot.event.EventBus;

/**
 * The base of the live-show module's pages: a host page that keeps the activity it is attached
 * to in {@link #mActivity} (and {@link #activity}, the name the 011 line's pages read).
 */
public class BaseFragment extends AbsFrameworkFragment {

    protected Activity mActivity;

    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        this.activity = activity;
        if (!EventBus.getDefault().isRegistered(userInfoListener)) {
            EventBus.getDefault().register(userInfoListener);
        }
        // The page takes its own events (its onEvent* handlers) from the bus while it is attached,
        // as 011's BaseFragment does; a page without handlers is refused by the bus and left out.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(userInfoListener);
        super.onDetach();
    }

    /** Hands a change of the signed-in user's live-show data to the page while it is attached. */
    public static class UserInfoListener {
        private final BaseFragment page;

        UserInfoListener(BaseFragment page) {
            this.page = page;
        }

        public void onEventMainThread(UserInfoChangedEvent event) {
            page.onReceiveUserInfoChanged();
        }
    }

    private final UserInfoListener userInfoListener = new UserInfoListener(this);

    /** The signed-in user's live-show data changed ({@link GlobalUser#notifyUserInfoChanged}). */
    protected void onReceiveUserInfoChanged() {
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
        ViewPagerFrameworkDelegate delegate = getDelegate();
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

    /** The page's own key handling, as its screen hands keys on; true when it used the key. */
    public boolean handleKeyEvent(int keyCode, android.view.KeyEvent event) {
        return false;
    }

    /** The page argument {@code key} from {@code bundle}, or {@code defaultValue} when absent. */
    protected String getStringFromBundle(android.os.Bundle bundle, String key, String defaultValue) {
        String value = bundle != null ? bundle.getString(key) : null;
        return value != null ? value : defaultValue;
    }

    /** Registers the receiver on the page's activity while the page is attached (011's page base). */
    public void bindReceiver(android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) {
        activity.registerReceiver(receiver, filter);
    }

    public void unbindReceiver(android.content.BroadcastReceiver receiver) {
        activity.unregisterReceiver(receiver);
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
