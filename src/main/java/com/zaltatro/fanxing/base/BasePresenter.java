/*
 * Base for screen presenters that hold an Activity and an optional View, and track resumed,
 * started and destroyed flags through lifecycle hooks that a host such as PresenterGroup calls.
 * Each instance registers with the default EventBus when it is built. onDestroy undoes that
 * registration and drops both references, so it has to be the last lifecycle call. Static helpers
 * build pooled android.os.Message objects for command codes.
 */
package com.zaltatro.fanxing.base;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import de.greenrobot.event.EventBus;

public class BasePresenter {
    private Activity activity;
    private boolean destroyed;
    private boolean resumed;
    private boolean started;
    private View view;

    public BasePresenter(Activity activity) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
        // Registration happens in the constructor, so an instance receives bus events from the
        // moment it exists until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    public void setView(View view) {
        this.view = view;
    }

    public void clearView() {
        this.view = null;
    }

    protected void onResume() {
        this.resumed = true;
    }

    protected void onPause() {
        this.resumed = false;
    }

    protected void onStop() {
        this.started = false;
    }

    protected void onStart() {
        this.started = true;
    }

    protected void onDestroy() {
        this.destroyed = true;
        // This clears sticky events of every type on the shared default bus, not only ones this
        // presenter posted.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        this.activity = null;
        clearView();
    }

    public View getView() {
        return this.view;
    }

    protected Activity getActivity2() {
        return this.activity;
    }

    public boolean isActivityFinished() {
        // A presenter whose activity was released by onDestroy also counts as finished, so callers
        // can skip UI work after teardown.
        return this.activity == null || this.activity.isFinishing();
    }

    public void onMessage(int cmd) {
    }

    public static Message obtainMessage(int cmd) {
        return obtainMessage(cmd, 0, 0, null);
    }

    /**
     * Reuses a Message from the global pool through Message.obtain; the one-argument overload
     * passes 0, 0 and null for the rest.
     */
    public static Message obtainMessage(int cmd, int args1, int args2, Object obj) {
        Message msg = Message.obtain();
        msg.what = cmd;
        msg.arg1 = args1;
        msg.arg2 = args2;
        msg.obj = obj;
        return msg;
    }

    public void onEventMainThread(Object event) {
    }
}
