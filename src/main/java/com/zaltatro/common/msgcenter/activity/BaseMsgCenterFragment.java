package com.zaltatro.common.msgcenter.activity;

import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.module.deletate.ModuleDelegateFragment;

/**
 * The base of the message centre's screens: a page with the host's title bar that knows the shown
 * screen and has a worker thread for its queries.
 */
public class BaseMsgCenterFragment extends ModuleDelegateFragment {

    private HandlerThread workThread;

    /** The screen that the host shows now; this one when the host does not say. */
    public AbsFrameworkFragment getCurrentFragment() {
        ViewPagerFrameworkDelegate delegate = getDelegate();
        AbsFrameworkFragment current = delegate == null ? null : delegate.getCurrentFragment();
        return current != null ? current : this;
    }

    /** The looper of this page's worker thread, started on first use and quit when the page goes. */
    public Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread(getClass().getSimpleName() + "-work");
            workThread.start();
        }
        return workThread.getLooper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
    }
}
