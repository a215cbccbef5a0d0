/*
 * Fragment counterpart of the title-bar delegation: enableTitleDelegate installs a TitleBarHelper
 * whose double tap scrolls the list given to setListView back to the top. It also owns an optional
 * SwipeDelegate that enableSwipeDelegate creates, initSwipeDelegateDelegates sets up, and
 * onDestroy releases. The init and release methods do nothing until that delegate has been
 * created.
 */
package com.zaltatro.fanxing.base;

import android.widget.AbsListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;

public class DelegateFragment extends BaseFragment {
    private static final String TAG = "DelegateFragment";
    private AbsListView mListView;
    private TitleBarHelper mTitleDelegate;
    private SwipeDelegate swipeDelegate;

    public DelegateFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void enableTitleDelegate() {
        this.mTitleDelegate = new TitleBarHelper(this);
        // Default double-tap handler; a later setOnTitleClickListener call replaces it, and that
        // call is ignored if no title delegate exists.
        setOnTitleClickListener(new TitleBarHelper.OnTitleDoubleClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDoubleClick() {
                DelegateFragment.this.scrollToHead();
            }
        });
    }

    public void setOnTitleClickListener(TitleBarHelper.OnTitleDoubleClickListener l) {
        if (getTitleDelegate() != null) {
            getTitleDelegate().setTitleDoubleClickListener(l);
        }
    }

    public TitleBarHelper getTitleDelegate() {
        return this.mTitleDelegate;
    }

    public void scrollToHead() {
        // The guard keeps setSelection(0) from running on a missing or childless list.
        if (this.mListView != null && this.mListView.getChildCount() > 0) {
            this.mListView.setSelection(0);
        }
    }

    public void setListView(AbsListView listView) {
        this.mListView = listView;
    }

    public void enableSwipeDelegate(SwipeDelegate.SwipeDelegatePageListener pageListener) {
        // Overwrites any earlier swipe delegate without calling destroy on it, so enable it once
        // per fragment.
        this.swipeDelegate = new SwipeDelegate(this, pageListener);
    }

    public void initSwipeDelegateDelegates() {
        if (this.swipeDelegate != null) {
            this.swipeDelegate.setup();
        }
    }

    public SwipeDelegate getSwipeDelegate() {
        return this.swipeDelegate;
    }

    public void releaseSwipeDelegate() {
        if (this.swipeDelegate != null) {
            this.swipeDelegate.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the base teardown; this is a no-op when enableSwipeDelegate was never
        // called.
        releaseSwipeDelegate();
        if (this.mTitleDelegate != null) {
            this.mTitleDelegate.updateMsgCenter();
        }
    }
}
