/*
 * A bottom-sheet fragment for choosing and sending a gift to a recipient in a live room, paid
 * either from the coin balance or from stored items. The layout slides in through show() and
 * slides out through hideWithCallback(). Selection and count arrive through the onEventMainThread
 * handlers, and the recipient arrives through setGiftInfo(); all of these write fields that
 * sendGift() reads later. sendGift() checks the selection, login and room code, checks the balance
 * for mall gifts, and then calls sendMallGift() or sendStorageGift(). A successful send refreshes
 * user info and hides the sheet.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.StringKeyItem;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftNumSelectHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;
import com.zaltatro.fanxing.pro.imp.gift.SendGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SendStorageGiftProtocol;
import com.zaltatro.fanxing.pro.imp.interview.FGift;
import com.zaltatro.fanxing.starinterview.entity.InterviewGiftSelectedEvent;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.ViewAnimationUtil.AnimationCallback;
import com.zaltatro.fanxing.util.FragmentUtil;
import com.zaltatro.fanxing.util.Logger;

import java.math.BigDecimal;

public class StarInterviewLiveRoomGiftStoreFragment extends BaseFragment {
    private final String TAG = "StarInterviewLiveRoomGiftStoreFragment";

    private View giftLayout;
    private View giftBottomLayout;

    enum GiftSource {
        MALL, WAREHOUSE
    }

    /**
     * Decides which selection field sendGift() validates (selectedGift or selectedStorageGift) and
     * which protocol it calls; initViews() resets it to MALL.
     */
    private GiftSource source = GiftSource.MALL;

    private StarInterviewGiftGridFragment giftFragment;

    private TextView balanceText;
    private View rechargeButton;

    private TextView sendAmountText;
    private TextView sendToText;
    private View sendGiftButton;
    private FGift selectedGift;
    private StorageGiftItemModel selectedStorageGift;
    /**
     * Recipient for the next send. Its key is parsed as the user id in both send paths, and if it
     * is null sendGift() sends nothing.
     */
    private StringKeyItem selectedGiftInfo;

    private Toast toast;
    private Dialog waitingDialog;

    /**
     * Count used by the next send. It starts at 1 and is kept in step with the sendAmountText
     * label by the event handlers.
     */
    private int giftCount = 1;
    /**
     * Whole-coin balance that calcShortfall() compares against the cost. refreshBalance() keeps it
     * current and sets it to 0 when logged out.
     */
    private int coinBalance = 0;

    private GiftNumSelectHelper giftCountHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fx_starinterview_gift_fragment, null);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Makes the sheet visible and plays the slide-up animation on the bottom part. It also asks
     * for fresh user info and redraws the grid so prices and selection are current.
     */
    public void show() {
        GlobalUser.updateUserInfo(mActivity);
        giftLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
        giftBottomLayout.startAnimation(animation);
        if (giftFragment != null) {
            giftFragment.refreshAdapter();
        }

    }

    private void initViews(View rootView) {

        giftLayout = rootView.findViewById(R.id.gift_layout);
        rootView.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hide();

            }
        });
        // The sheet starts INVISIBLE, so giftLayout.isShown() is false and handleKeyEvent leaves
        // the back key alone until show() runs.
        giftLayout.setVisibility(View.INVISIBLE);
        // Passing a null listener still makes the layout clickable, so taps inside the sheet are
        // consumed instead of reaching the views behind it.
        giftLayout.setOnClickListener(null);
        giftBottomLayout = rootView.findViewById(R.id.gift_bottom_layout);

        source = GiftSource.MALL;
        rootView.findViewById(R.id.star_interview_tab_layout).setVisibility(View.VISIBLE);

        // The grid is added to the view_pager container through the activity's fragment manager.
        // It is kept in giftFragment so show() and sendMallGift() can refresh it and restore its
        // selection.
        giftFragment = new StarInterviewGiftGridFragment();
        FragmentUtil.addFragment(((FragmentActivity) mActivity).getSupportFragmentManager(), giftFragment, R.id.view_pager);


        balanceText = (TextView) rootView.findViewById(R.id.account_total_balance_text);
        rechargeButton = rootView.findViewById(R.id.rechare_btn);
        sendAmountText = (TextView) rootView.findViewById(R.id.send_gift_amount_text);
        sendToText = (TextView) rootView.findViewById(R.id.send_gift_to_somebody_text);
        sendGiftButton = rootView.findViewById(R.id.send_gift_btn);

        sendGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });


        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllLogin(true)) {
                    RechargeDialogs.startRechargeActivity(mActivity);
                }
            }
        });


        sendAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened with the count currently shown in the label; the chosen
                // number comes back through the GiftNumSelectedEvent handler.
                int count = Integer.parseInt(sendAmountText.getText().toString());
                giftCountHelper.showDialog(count, -1, -2);
            }
        });
        giftCountHelper = new GiftNumSelectHelper(mActivity);

        // Fills the balance label once at setup; onReceiveUserInfoChanged() updates it after that.
        refreshBalance();

    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed only while the sheet is shown; otherwise the key goes on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && giftLayout.isShown()) {

            hide();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    private Runnable hideListener;

    public void setOnHideListener(Runnable r) {
        hideListener = r;
    }


    private void hide() {
        hideWithCallback(null);
    }

    /**
     * Runs hideListener first, so the owner is told before the animation starts. The layout is set
     * to GONE only when the slide-down animation ends, and the optional callback runs after that.
     */
    private void hideWithCallback(final AnimationCallback callback) {
        if (hideListener != null) {
            hideListener.run();
        }
        // Stops a slide-up that may still be running, so the hide animation takes over from the
        // current position.
        cancelAnimation(giftBottomLayout);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftLayout.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onComplete();
                }

            }
        });

        giftBottomLayout.startAnimation(animation);

    }

    /**
     * Only an animation that has started running (is initialized) is cancelled; an unset or
     * not-yet-started animation is left alone.
     */
    private void cancelAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            if (animation.isInitialized()) {
                animation.cancel();
            }
        }
    }

    /**
     * A null item is ignored, so the previous recipient and label stay in place.
     */
    public void setGiftInfo(StringKeyItem info) {
        if (info != null) {
            this.selectedGiftInfo = info;
            sendToText.setText(info.text);
        }
    }

    /**
     * 礼物数量发生变化
     */
    public void onEventMainThread(GiftNumSelectedEvent event) {
        // This event and selecting a gift are where giftCount changes, so the send uses the count
        // the label shows.
        giftCount = event.num;
        sendAmountText.setText(String.valueOf(event.num));
    }

    /**
     * 当有礼物选中时触发
     */
    public void onEventMainThread(InterviewGiftSelectedEvent event) {
        // A selected gift takes its count from GiftManager, so the label and giftCount show the
        // shared count instead of resetting. Clearing the selection puts "1" in the label.
        selectedGift = event.gift;
        if (selectedGift != null) {
            int giftId = selectedGift.getId();
            Logger.d(TAG, "GiftSelectedEvent gif id = " + selectedGift.getId());
            int newCount = GiftManager.getInstance().getCount();
            giftCount = newCount;
            sendAmountText.setText(String.valueOf(newCount));
        } else {
            selectedGift = null;
            sendAmountText.setText("1");
        }
    }

    /**
     * Same flow for stored items, but only when an item is selected; a null selection leaves the
     * label as it was.
     */
    public void onEventMainThread(StorageGiftSelectedEvent event) {
        selectedStorageGift = event.gift;

        if (selectedStorageGift != null) {
            Logger.i("GiftStoreFragment", "GiftSelectedEvent selected id = " + selectedStorageGift.getId());
            int newCount = GiftManager.getInstance().getCount();
            giftCount = newCount;
            sendAmountText.setText(String.valueOf(newCount));
        }
    }

    /**
     * Set by sendStorageGift() from the item's special type before each send.
     */
    private boolean singleSendOnly = false;

    /**
     * 送礼物按钮被点击
     */
    private void sendGift() {
        //验证礼物是否有效
        if (source == GiftSource.MALL) {
            // The null check follows the current source, so a selection of the other kind does not
            // count.
            if (selectedGift == null) {
                toast = ToastUtils.makeToast(mActivity, "请选择礼物");
                return;
            }
        } else {
            if (selectedStorageGift == null) {
                toast = ToastUtils.makeToast(mActivity, "请选择礼物");
                return;
            }
        }

        if (!isAllLogin(true)) {
            return;
        }
        // The room code is parsed as an int in both send paths, so an empty code stops the send
        // here.
        if (TextUtils.isEmpty(LiveRoomState.roomCode)) {
            return;
        }

        // The button is disabled for 2000 ms to block repeated taps. The posted runnable turns it
        // back on whatever the result of the request.
        sendGiftButton.setEnabled(false);
        sendGiftButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                sendGiftButton.setEnabled(true);
            }
        }, 2000);

        if (source == GiftSource.MALL && selectedGiftInfo != null) {

            // Example: price 10, count 3 and balance 25 give a shortfall of 5, so the recharge
            // dialog opens. With a balance of 30 the shortfall is 0 and the gift is sent.
            int shortfall = calcShortfall(giftCount);
            if (shortfall <= 0) {
                sendMallGift(selectedGiftInfo.key, giftCount);
            } else {
                createRechargeDialog();
            }

        } else if (source == GiftSource.WAREHOUSE && selectedGiftInfo != null) {
            sendStorageGift(NumberUtils.parseLong(selectedGiftInfo.key), giftCount);
        }


    }

    /**
     * userId is the recipient key as a string. The waiting dialog is stored in a field so both
     * callbacks can cancel it.
     */
    private void sendMallGift(String userId, final int count) {
        waitingDialog = DialogUtils.showMessageDialogById(mActivity, R.string.waiting);
        new SendGiftProtocol(mActivity).sendGift(NumberUtils.parseLong(userId), selectedGift.getId(), count, NumberUtils.parseInt(LiveRoomState.roomCode), 0, new SendGiftProtocol.SendGiftCallback() {

            @Override
            public void onSuccess(boolean success, String message) {
                Logger.i(TAG, "sendMallGift succ");
                waitingDialog.cancel();
                // A reply with success false is reported with the server message instead of hiding
                // the sheet.
                if (success) {
                    onSendSuccess();
                } else {
                    toast = ToastUtils.makeToast(mActivity, message);
                }
                // Runs after every reply, successful or not. It records the count in GiftManager
                // and reselects the gift in the grid, so the next selection event reads this count
                // back.
                GiftManager.getInstance().updateCount(0, selectedGift.getId(), selectedGift.getType(), count);
                if (giftFragment != null) {
                    giftFragment.setSelectedGift(selectedGift.getId());
                }
            }

            @Override
            public void onFailure(int error_code, String error_message, ProtocolError protocolError) {
                Logger.i(TAG, "sendMallGift fail");
                waitingDialog.cancel();
                toast = ToastUtils.makeToast(mActivity, error_message);

            }
        });

    }

    private void sendStorageGift(long userId, final int count) {
        // Special type 3 is refused when more than one is sent. Type 2 sets singleSendOnly, and
        // any other type clears it, so the flag always matches the latest send.
        if (3 == selectedStorageGift.getSpecialType() && count > 1) {
            toast = ToastUtils.makeToast(mActivity, "亲，该礼物一次只能送一个！");
            return;
        } else if (2 == selectedStorageGift.getSpecialType()) {
            singleSendOnly = true;
        } else {
            singleSendOnly = false;
        }
        waitingDialog = DialogUtils.showMessageDialogById(mActivity, R.string.waiting);
        new SendStorageGiftProtocol(mActivity).sendStorageGift(-1, userId, selectedStorageGift.getItemId(), count, NumberUtils.parseInt(LiveRoomState.roomCode), GlobalUser.getFanxingId(), new SendStorageGiftProtocol.SendStorageGiftCallback() {

            @Override
            public void onSuccess(boolean success) {
                waitingDialog.dismiss();
                if (success) {
                    // onSendSuccess() is posted 300 ms after the waiting dialog is dismissed, so
                    // hiding starts only after that delay.
                    sendGiftButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSendSuccess();
                        }
                    }, 300);
                }
            }

            @Override
            public void onFailure(String message) {
                waitingDialog.dismiss();
                toast = ToastUtils.makeToast(mActivity, message);
            }
        });
    }

    /**
     * Asks for fresh user info, which updates the balance for the next send, and then slides the
     * sheet out.
     */
    private void onSendSuccess() {
        GlobalUser.updateUserInfo(mActivity);
        hideWithCallback(new AnimationCallback() {
            @Override
            public void onComplete() {
                if (singleSendOnly) {
                }
            }
        });
    }

    /**
     * The balance is formatted first and then parsed, so coinBalance and the label come from the
     * same text.
     */
    private void refreshBalance() {
        if (GlobalUser.isLogin()) {
            String newBalance = formatCoin(GlobalUser.getUserInfo().coin);
            coinBalance = NumberUtils.parseInt(newBalance);
            balanceText.setText(newBalance);
        } else {
            coinBalance = 0;
            balanceText.setText(String.valueOf(coinBalance));
        }

    }

    /**
     * BigDecimal.valueOf uses the double's string form. For example, 120.0 gives "120.0", which
     * ends in ".0" and is shortened to "120"; 12.5 is returned as "12.5".
     */
    private String formatCoin(double coin) {
        String coinText = BigDecimal.valueOf(coin).toPlainString();
        if (coinText.endsWith(".0")) {
            return String.valueOf((int) coin);
        } else {
            return coinText;
        }
    }

    /**
     * Returns the cost minus the balance. It returns 0 when count is not positive or no mall gift
     * is selected, and sendGift() then goes ahead with the send.
     */
    private int calcShortfall(int count) {

        if (count > 0) {

            if (selectedGift != null) {
                int shortFall = selectedGift.getPrice() * count - coinBalance;
                return shortFall;
            }
        }
        return 0;
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        refreshBalance();
    }


    /**
     * Shown by sendGift() when the balance is short. The confirm button checks login before
     * starting recharge, and both buttons close the dialog.
     */
    protected Dialog createRechargeDialog() {
        return com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(getActivity(), "星币不足，请先充值！", "充值", "取消", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                if (isAllLogin(true)) {
                    RechargeDialogs.startRechargeActivity(mActivity);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();

            }
        });
    }
}
