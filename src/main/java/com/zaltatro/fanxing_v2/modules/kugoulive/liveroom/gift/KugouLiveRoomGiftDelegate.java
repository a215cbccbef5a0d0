/*
 * Ties a gift panel fragment to the live room's input events. show stores the fragment, makes its
 * view the presenter root, and hooks a touch view and the recharge button. After that, touches on
 * the touch view, message 1005 and the back key hide the panel when it is shown, while message
 * 1014 and onRefresh show it. show must run first, because every other method except onKeyEvent
 * uses the fragment without a null check.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public class KugouLiveRoomGiftDelegate extends BasePresenter {

    private String tag = "KugouLiveRoomGiftDelegate";
    private KugouLiveRoomGiftFragment fragment;
    /**
     * Last fullscreen state passed to setFullScreen; only written here.
     */
    private boolean flag = false;
    private View touchView = null;

    public KugouLiveRoomGiftDelegate(FxBaseActivity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
    }

    public void show(KugouLiveRoomGiftFragment f, View touch) {
        this.fragment = f;
        touchView = touch;
        // With the fragment's view as root, findView in bindRechargeButton searches inside the
        // gift panel, so that view must exist when show is called.
        super.setRootView(fragment.getView());
        touchView.setOnTouchListener(new View.OnTouchListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the touched view's own handling
                // still runs.
                if (fragment.isPanelShown()) {
                    hideGiftPanel();
                }
                return false;
            }
        });
        bindRechargeButton();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindRechargeButton() {
        findView(R.id.fx_kugoulive_gift_rechange_horizontal).setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // The click is reported with the same value whether or not openRecharge returns
                // true.
                if (fragment.openRecharge()) {
                }
                UmsReporter.onEvent(activity, "fx_kglive_click_liveroom_rechargebtn", "1");
            }
        });
    }

    public void setFullScreen(boolean fullscreen) {
        flag = fullscreen;
        // The fullscreen flag is passed on as the fragment's landscape mode.
        fragment.setLandscape(flag);
    }

    public void onRefresh() {
        fragment.showPanel();
    }

    public void hideGiftPanel() {
        // Hides with no completion callback.
        fragment.hidePanel((ViewAnimationUtil.AnimationCallback) null);
    }

    @Override
    public void onMessage(BasePresenter who, Message msg) {
        super.onMessage(who, msg);
        // Null messages are dropped only after the base handler has seen them.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            // Hides only when shown, so a 1005 with the panel closed does nothing.
            case 1005: {
                if (fragment.isPanelShown()) {
                    hideGiftPanel();
                }
            }
            break;
            case 1014:
                fragment.showPanel();
                break;
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed only while the panel is open, closing it; otherwise, including when no
        // fragment is set yet, the base class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.isPanelShown()) {
            hideGiftPanel();
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }
}
