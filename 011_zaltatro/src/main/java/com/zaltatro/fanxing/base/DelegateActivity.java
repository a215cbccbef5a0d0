/*
 * Gives BaseActivity a TitleBarDelegate that exists only after initTitleBar runs; before that
 * getTitleBar returns null.
 */
package com.zaltatro.fanxing.base;

import android.os.Bundle;

/**
 * Activity的基类，带标题栏
 */
public abstract class DelegateActivity extends BaseActivity {
    private TitleBarDelegate titleBarDelegate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 为了避免初始化顺序问题，需要在setContentView()之后再调用此方法
     */
    public void initTitleBar() {
        // The delegate looks up the bar's views once, here, so views not yet in the content stay
        // null.
        titleBarDelegate = new TitleBarDelegate(this);
    }

    public TitleBarDelegate getTitleBar() {
        return titleBarDelegate;
    }

}
