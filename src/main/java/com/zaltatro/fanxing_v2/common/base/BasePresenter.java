/*
 * Base class for screen logic that lives beside an FxBaseActivity. The constructor registers the
 * presenter with the activity, and the activity's lifecycle and key callbacks then reach it
 * through empty hooks that subclasses override. Presenters talk to each other by building a
 * Message and passing it to the activity, which forwards it to the onMessage of each other
 * registered presenter. It also holds an optional root view for view lookup and builds two stock
 * dialogs.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;

public class BasePresenter {
    protected FxBaseActivity activity;
    protected View rootView;
    protected Dialog dialog;

    public BasePresenter(FxBaseActivity baseActivity) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Registration happens only here. A presenter built with a null activity gets no lifecycle
        // calls, and its send methods do nothing.
        activity = baseActivity;
        if (activity != null) {
            activity.addPresenter(this);
        }
    }

    public FxBaseActivity getActivity3() {
        return activity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop2() {
    }

    /**
     * Dropping the root makes findView(int) return null after destruction, so the presenter no
     * longer keeps the view tree alive.
     */
    public void onDestroy() {
        rootView = null;
    }

    /**
     * Goes by the activity's isCreated flag, which the activity sets during onCreate and clears in
     * onDestroy.
     */
    public boolean isActivityActive() {
        return (activity != null) && (activity.isCreated());
    }

    public <T extends View> T findView(int id) {
        return findView(rootView, id);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment. A null root gives null without a lookup.
     */
    public <T extends View> T findView(View root, int id) {
        return root != null ? (T) root.findViewById(id) : null;
    }

    /**
     * Delivery is synchronous: the activity hands msg to each registered presenter except this
     * one, in registration order, before this call returns.
     */
    public void sendMessage(Message msgFlag) {
        if (activity != null && msgFlag != null) {
            activity.dispatchMessage(this, msgFlag);
        }
    }

    public void sendEmptyMessage(int flag) {
        sendMessageWithArgs(flag, 0, 0, null);
    }

    public void sendMessageWithObject(int flag, Object obj) {
        sendMessageWithArgs(flag, 0, 0, obj);
    }

    /**
     * Builds a fresh Message instead of taking one from the pool as obtainMessage does. For
     * example, sendEmptyMessage(5) delivers what=5, arg1=0, arg2=0 and obj=null.
     */
    public void sendMessageWithArgs(int flag, int arg1, int arg2, Object obj) {
        if (activity != null) {
            Message msg = new Message();
            msg.what = flag;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            sendMessage(msg);
        }
    }

    /**
     * The returned dialog is not stored in the dialog field. Confirming reports the login-dialog
     * event, starts KgUserLoginAndRegActivity and then dismisses; cancelling only dismisses.
     */
    protected Dialog createLoginDialog() {
        return DialogUtils.createDialog(getActivity3(), "请先登录再进行该操作", "登录", "取消", new DialogUtils.DialogClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onOKClick(Dialog dialog) {
                UmsReporter.onEvent(getActivity3(),
                        EventIds.LOGIN_DIALOG_CONFIRM);
                activity.startActivity(new Intent(activity,
                        KgUserLoginAndRegActivity.class));
                dialog.dismiss();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Static and pool-backed, so it needs neither a presenter nor an activity. The result can be
     * handed to sendMessage.
     */
    public static Message obtainMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return message;
    }

    /**
     * Receiving hook. When a message is dispatched through the activity, sender is the presenter
     * that sent it and is never this presenter itself.
     */
    public void onMessage(BasePresenter sender, Message msg) {
    }

    /**
     * Return true to consume the key. The activity then stops offering it to later presenters and
     * skips its own handling.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Sends what=1000 with no arguments to the other presenters, as the OK button of showDialog
     * does.
     */
    public void sendRetryMessage() {
        sendEmptyMessage(1000);
    }

    /**
     * Stores the new dialog in the dialog field, replacing any earlier one. Its OK button
     * dismisses it and then sends the retry message.
     */
    public void showDialog(String msg) {
        dialog = DialogUtils.createDialog(activity, msg, "确定", null,
                new DialogUtils.DialogClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void onOKClick(Dialog dialog) {
                        // An exception from dismissing, or from a presenter handling the retry
                        // message, is swallowed. If dismiss throws, the retry message is not sent.
                        try {
                            dialog.dismiss();
                            sendRetryMessage();
                        } catch (Exception e) {
                        }
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
