package com.zaltatro.common.module.deletate;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;

/**
 * A module screen with delegates: a screen enables the title bar, then {@link #initDelegates()}
 * builds it over the content view, and {@link #getTitleDelegate()} sets it up.
 */
public class ModuleDelegateActivity extends AbsFrameworkActivity {

    /** This screen, as the module screens name their context. */
    protected final android.content.Context mContext = this;

    private boolean titleEnabled;
    private DelegateListener delegateListener;
    private TitleDelegate titleDelegate;

    public void enableTitleDelegate() {
        titleEnabled = true;
    }

    public void enableTitleDelegate(DelegateListener listener) {
        setDelegateListener(listener);
        enableTitleDelegate();
    }

    public void enableTitleBar() {
        enableTitleDelegate();
    }

    public void enableTitleBar(DelegateListener listener) {
        enableTitleDelegate(listener);
    }

    public void enableActionBar(DelegateListener listener) {
        enableTitleDelegate(listener);
    }

    public void setDelegateListener(DelegateListener listener) {
        delegateListener = listener;
        if (titleDelegate != null) {
            titleDelegate.setDelegateListener(listener);
        }
    }

    /** Builds the enabled delegates over the content view (call after setContentView). */
    public void initDelegates() {
        if (titleEnabled && titleDelegate == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            View root = content.getChildCount() > 0 ? content.getChildAt(0) : content;
            titleDelegate = new TitleDelegate(this, root instanceof ViewGroup ? root : content);
            titleDelegate.setDelegateListener(delegateListener);
        }
    }

    public void initDelegates(DelegateListener listener) {
        setDelegateListener(listener);
        initDelegates();
    }

    /** Enables the title bar and builds it at once. */
    public void initTitleDelegate() {
        enableTitleDelegate();
        initDelegates();
    }

    public void initTitleDelegate(DelegateListener listener) {
        setDelegateListener(listener);
        initTitleDelegate();
    }

    public void initActionBar() {
        initTitleDelegate();
    }

    public void initActionBar(DelegateListener listener) {
        initTitleDelegate(listener);
    }

    /** The title bar, once {@link #initDelegates()} has built it; null before. */
    /** The title bar; an enabled bar that is not built yet is built now. */
    public TitleDelegate getTitleDelegate() {
        if (titleDelegate == null) {
            initDelegates();
        }
        return titleDelegate;
    }

    public TitleDelegate getTitleBar() {
        return titleDelegate;
    }

    /** Told when the skin's colours change; screens repaint what they coloured themselves. */
    protected void onSkinColorChanged() {
    }
}
