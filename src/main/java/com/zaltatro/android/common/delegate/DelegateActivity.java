package com.zaltatro.android.common.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;

/**
 * Base of the music screens that are activities (scan, skin, lyric search, monthly package):
 * the title bar delegate, a worker looper, the app's broadcasts and the soft keyboard.
 */
public class DelegateActivity extends ModuleDelegateActivity {

    /** The screen itself, for the screens' inner classes. */
    protected Context mContext = this;

    private ListDelegate listDelegate;

    /** Gives the screen's list ({@code android.R.id.list}) a delegate that hands its clicks to the callback. */
    public void enableListDelegate(ListDelegate.Callback callback) {
        listDelegate = new ListDelegate(this, callback);
    }

    public ListDelegate getListDelegate() {
        return listDelegate;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return BroadcastHelper.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.unregisterReceiver(receiver);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        BroadcastHelper.sendBroadcast(intent);
    }

    /** Gives the text of a dialog shown over this screen (its decor view) the skin's text colour. */
    protected void setDialogText(View dialogView) {
        View message = dialogView.findViewById(android.R.id.message);
        if (message instanceof android.widget.TextView) {
            ((android.widget.TextView) message).setTextColor(com.zaltatro.common.skinpro.manager.SkinManager.getPrimaryTextColor());
        }
    }

    public void hideSoftInput() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** The skin's background picture changed. */
    protected void onSkinBgChanged() {
    }

    /** Told of a skin change (1 a picture, 2 the colour, 3 the background). */
    public void onChangedSkinNotifer(int commands) {
    }

    /** Tells the open pages that the skin changed (1 a picture, 2 the colour, 3 the background). */
    protected void sendSkinChangedBroadcast(int type) {
        Intent intent = new Intent("com.zaltatro.android.skin_changed");
        intent.putExtra("change_type", type);
        sendBroadcast(intent);
    }
}
