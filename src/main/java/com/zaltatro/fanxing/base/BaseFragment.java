package com.zaltatro.fanxing.base;

import android.app.Activity;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;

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
}
