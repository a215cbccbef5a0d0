/*
 * Activity base that can attach a TitleBarHelper so that a double tap on the title scrolls a
 * registered list back to its first row. enableTitleDelegate must run before
 * setOnTitleClickListener has any effect, and setListView supplies the list that scrollToHead
 * moves.
 */
package com.zaltatro.fanxing.base;

import android.os.Bundle;
import android.widget.AbsListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class DelegateActivity extends BaseActivity {
    private AbsListView mListView;
    private TitleBarHelper mTitleDelegate;

    public DelegateActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void enableTitleDelegate() {
        this.mTitleDelegate = new TitleBarHelper(this);
        // The default listener maps a double tap to scrollToHead; a later setOnTitleClickListener
        // call replaces it.
        setOnTitleClickListener(new TitleBarHelper.OnTitleDoubleClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDoubleClick() {
                DelegateActivity.this.scrollToHead();
            }
        });
    }

    public TitleBarHelper getTitleDelegate() {
        return this.mTitleDelegate;
    }

    public void setOnTitleClickListener(TitleBarHelper.OnTitleDoubleClickListener l) {
        if (getTitleDelegate() != null) {
            getTitleDelegate().setTitleDoubleClickListener(l);
        }
    }

    public void setListView(AbsListView listView) {
        this.mListView = listView;
    }

    public void scrollToHead() {
        // Lists that are missing or have no child views are skipped, so setSelection(0) runs only
        // when rows are shown.
        if (this.mListView != null && this.mListView.getChildCount() > 0) {
            this.mListView.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, and only when enableTitleDelegate was called.
        if (this.mTitleDelegate != null) {
            this.mTitleDelegate.updateMsgCenter();
        }
    }
}
