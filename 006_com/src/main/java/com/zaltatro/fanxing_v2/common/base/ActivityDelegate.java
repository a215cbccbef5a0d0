/*
 * Splits work out of an FxBaseActivity into delegate objects. The constructor registers the
 * delegate with its activity, whose lifecycle and key callbacks then reach the hook methods here,
 * which do nothing by default. Delegates talk to each other by building a Message and passing it
 * to the activity's broadcastMessage, which hands it to every other registered delegate's
 * onMessage. View lookups go through a root view that must be set with setRootView and is dropped
 * in onDestroy.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;

/**
 * 对 {@link FxBaseActivity} 的功能进行分解
 */
public class ActivityDelegate {
    /**
     * May be null; the messaging methods and isActivityCreated check for that and then send
     * nothing or return false.
     */
    protected FxBaseActivity activity;
    protected View rootView;

    public ActivityDelegate(FxBaseActivity activity) {
        this.activity = activity;
        if (this.activity != null) {
            this.activity.addDelegate(this);
        }
    }

    public FxBaseActivity getActivity() {
        return activity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected Dialog dialog;

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Dropping the reference makes findView return null from here on instead of reaching into the
     * destroyed page's layout.
     */
    public void onDestroy() {
        rootView = null;
    }

    public boolean isActivityCreated() {
        return activity != null && activity.isCreated();
    }

    public <T extends View> T findView(int id) {
        return findViewIn(rootView, id);
    }

    /**
     * Returns null for a null container; the unchecked cast means a wrong T only fails where the
     * caller uses the result, with a ClassCastException.
     */
    public <T extends View> T findViewIn(View view, int id) {
        T result = null;
        if (view != null) {
            result = (T) view.findViewById(id);
        }
        return result;
    }

    public void onMessage(ActivityDelegate from, Message msg) {
    }

    public void postMessage(Message msg) {
        if (activity != null && msg != null) {
            activity.broadcastMessage(this, msg);
        }
    }

    public void sendEmptyMessage(int what) {
        sendMessageArgs(what, 0, 0, null);
    }

    public void sendMessage(int what, Object obj) {
        sendMessageArgs(what, 0, 0, obj);
    }

    /**
     * Builds a new Message rather than taking one from the pool, and with a null activity nothing
     * is built or sent.
     */
    public void sendMessageArgs(int what, int arg1, int arg2, Object obj) {
        if (activity != null) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            postMessage(msg);
        }
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void requestRefresh() {
        // The other delegates receive a message whose what is 1000; the OK button of
        // showConfirmDialog triggers this.
        sendEmptyMessage(1000);
    }

    public void showConfirmDialog(String message) {
        // Only an OK label is given. OK closes the dialog and then requests a refresh, and any
        // exception is swallowed so a failing dismiss or send cannot crash the click.
        dialog = DialogUtils.showDialog(activity, message, "确定", null, new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                try {
                    dialog.dismiss();
                    requestRefresh();
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示登录框
     */
    protected Dialog showLoginDialog() {
        return DialogUtils.showDialog(getActivity(), "请先登录再进行该操作", "登录", "取消", new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                // Reports the login-entrance event, then opens the login screen and closes this
                // dialog.
                UmsReporter.report(getActivity(), ConfigKeys.LOGIN_ENTRANCE);
                activity.startActivity(new Intent(activity, KgUserLoginAndRegActivity.class));
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public static Message obtainEmptyMessage(int what) {
        // The static helpers take messages from the Message pool, unlike sendMessageArgs.
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public static Message obtainMessage(int what, Object object) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = object;
        return msg;
    }
}
