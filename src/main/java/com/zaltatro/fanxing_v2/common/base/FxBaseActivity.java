/*
 * Activity base that owns a PresenterGroup and passes its own lifecycle and key events on to the
 * presenters registered with it. Each lifecycle override runs the framework callback first and
 * then dispatches. The created and paused flags track where the activity is in its life.
 * Presenters reach each other through dispatchMessage, and key presses are offered to presenters
 * before the activity's own handling.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.DelegateActivity;

public class FxBaseActivity extends DelegateActivity {
    protected boolean created;
    protected boolean paused;
    protected PresenterGroup presenters;

    public FxBaseActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.created = false;
        this.paused = false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.created = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
        getPresenters().dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
        getPresenters().dispatchPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPresenters().dispatchStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenters().dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // created goes false before presenters get onDestroy, so isActivityActive already reports
        // false inside their callbacks. The group is then emptied, so the destroyed activity holds
        // no presenters.
        this.created = false;
        getPresenters().dispatchDestroy();
        getPresenters().clear();
    }

    /**
     * The group is created on first use, so a registration or dispatch never meets a null group. A
     * subclass that overrides this redirects every add and dispatch in this class to its own
     * group.
     */
    protected PresenterGroup getPresenters() {
        if (this.presenters == null) {
            this.presenters = new PresenterGroup();
        }
        return this.presenters;
    }

    public void addPresenter(BasePresenter basePresenter) {
        getPresenters().add(basePresenter);
    }

    public boolean isCreated() {
        return this.created;
    }

    public <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    public void dispatchMessage(BasePresenter sender, Message msg) {
        getPresenters().dispatchMessage(sender, msg);
    }

    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    private boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        return getPresenters().dispatchKeyEvent(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The order is presenters, then the handleKeyEvent hook, then the framework default.
        // Because of the short-circuit, a presenter that consumes the key keeps both the hook and
        // super from seeing it.
        if (dispatchKeyEvent(keyCode, event) || handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
