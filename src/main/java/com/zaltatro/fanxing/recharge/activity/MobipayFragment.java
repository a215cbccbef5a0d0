/*
 * Lets a signed-in user top up star coins with a prepaid phone card. The user picks one of three
 * card channels on a tab strip, picks an amount in a wheel dialog, and types the card serial and
 * password. checkAndSubmit checks lengths per channel and then calls submitOrder, which requests
 * an order number and starts timerHandler. While the loading dialog shows, timerHandler polls the
 * order result every ten ticks, for at most 300 one-second ticks. A successful poll refreshes the
 * recharge state, saves the chosen amount index for the channel, and shows a gift-bag dialog or a
 * success message. A failed poll or a timeout shows a message dialog, and the flags submitting,
 * failDialogShown and failReported stop repeat submissions and stacked failure dialogs.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.livehall.fragment.SingleWheelDialog;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeCallback;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.config.RechargeConfig;
import com.zaltatro.fanxing.recharge.pay.MobipayRechargeResultProtocol;
import com.zaltatro.fanxing.recharge.pay.MobipayUrlProtocol;
import com.zaltatro.fanxing.statusbar.StatusBarHelper;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.information.DialogFactory;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 移动电话卡
 */
public class MobipayFragment extends DelegateFragment {
    /**
     * Assigned in onCreateView. initTabs and loadSpinnerArrays read it through initViews, which
     * runs later from onViewCreated, so that order must hold.
     */
    private Resources sResources;
    private static final String TAG = MobipayFragment.class.getSimpleName();

    private TextView useridText;

    private TextView starCoinText;

    private SkinTabView tabView;

    private EditText cardSerialEdit;
    private EditText cardPwdEdit;

    private TextView chargeSelectText;

    private View amountSpinLayout;

    private Spinner amountSpinner;

    private Button submitButton;

    /**
     * Rebuilt from typeLabels in initTabs and cleared first, so a second init does not duplicate
     * the tabs.
     */
    private List<CharSequence> tabLabelList = new ArrayList<CharSequence>();

    private String[] typeLabels;

    /**
     * Indexed by channel number (0, 1, 2) in checkAndSubmit, so it must hold at least three
     * entries in tab order.
     */
    private String[] typeValues;

    /**
     * amountLabels and amountValues are parallel arrays for the current channel. loadSpinnerArrays
     * replaces both on each tab change, and selectedAmountIndex indexes both.
     */
    private String[] amountLabels;

    private String[] amountValues;

    /**
     * Filled asynchronously by requestRechargeState and again after a successful recharge. It
     * stays null until the first callback arrives, which is why onRechargeSuccess checks it for
     * null.
     */
    protected UserRecharegeState rechargeState;

    /**
     * Also used as the tab index: 0, 1 and 2 each choose a card type, its length rules and its
     * saved-position key.
     */
    private int channelType;// 充值渠道
    /**
     * A value of -1 read from the config means no saved position, and updateSpinnerSelection swaps
     * it for a per-channel default.
     */
    private int selectedAmountIndex;
    private RechargeConfig channelConfig;

    private Toast toast = null;
    private Dialog loadingDialog = null;
    private Dialog resultDialog = null;

    private TextView usernameText;

    /**
     * Read once when the fragment is constructed, so later skin changes do not reach the field
     * styling in initViews.
     */
    private int skinColor = SkinManager.getInstance().getColor(
            SkinColor.textColor);

    /**
     * submitting blocks a second order while one is in flight. submitOrder sets it, and the URL
     * callbacks, the loading-dialog dismiss listener, a poll success and a timeout each clear it.
     */
    private boolean submitting = false;
    /**
     * Set when a failure dialog is shown and reset when any message dialog is closed. Polls that
     * fail while that dialog is open do not stack more dialogs.
     */
    private boolean failDialogShown = false;
    /**
     * pendingAmount is the amount value of the order in flight, and orderId is the order number
     * the polls ask about.
     */
    private String pendingAmount = null;
    private String orderId = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches the recharge state early so gift-bag data may already be there. The success path
        // fetches it again anyway.
        requestRechargeState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fx_mobile_card_recharge_layout,
                container, false);
        sResources = getResources();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        
        // The status bar view sits inside the comm_statusbar container, so the lookup goes through
        // the container first.
        final View layout =  view.findViewById(R.id.comm_statusbar).
        		findViewById(R.id.comm_statusbar_view);
        StatusBarHelper.setupStatusBar(layout, mActivity);
    }

    private boolean showTitle = true;

    @SuppressWarnings("deprecation")
    private void initViews(View view) {
        // showTitle is initialized true and never reassigned here. The else branch hides the title
        // bar and status bar when it is false.
        if (showTitle) {
            enableTitleDelegate();
            initTitle();
            if (getArguments() != null) {
                // When the argument is absent, the title delegate gets false.
                getTitleDelegate().setFinishWithActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }
            getTitleDelegate().setMsgCenterVisible(false);
            getTitleDelegate().setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the soft keyboard before finishing, so it does not linger over the
                    // previous screen.
                    DensityUtil.hideKeyboard(getActivity());
                    getActivity().finish();
                }
            });
        } else {
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }

        usernameText = (TextView) view.findViewById(R.id.username_text);

        useridText = (TextView) view.findViewById(R.id.userid_text);
        starCoinText = (TextView) view.findViewById(R.id.star_coin_text);

        usernameText.setText(GlobalUser.getUserInfo().nickName);
        String fxId = getString(R.string.recharge_fanxing_uiser_id,
                String.valueOf(GlobalUser.getFanxingId()));
        useridText.setText(fxId);
        // The coin balance is shown as a whole number through an int cast.
        // onReceiveUserInfoChanged and onEventMainThread use the same form.
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));

        tabView = (SkinTabView) view.findViewById(R.id.fx_mobile_card_recharge_tab);
        amountSpinner = (Spinner) view.findViewById(R.id.amount_spin);

        chargeSelectText = (TextView) view.findViewById(R.id.charge_select_TV);

        cardSerialEdit = (EditText) view.findViewById(R.id.mobile_card_seri);
        cardPwdEdit = (EditText) view.findViewById(R.id.mobile_card_pwd);
        submitButton = (Button) view.findViewById(R.id.recharge_submit);
        
        amountSpinLayout = view.findViewById(R.id.amount_spin_layout);
        amountSpinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAmountDialog();
			}
		});

        EditTextHelper.applyStyle(amountSpinLayout, mActivity, skinColor);
        EditTextHelper.applyStyle(cardSerialEdit, mActivity, skinColor);
        EditTextHelper.applyStyle(cardPwdEdit, mActivity, skinColor);

        // Focuses the serial field first, since the serial is checked first on submit.
        cardSerialEdit.requestFocus();

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRecharge();
            }
        });

        channelConfig = RechargeConfig.getInstance();
        // The saved operator picks which tab and amount list show on entry.
        channelType = channelConfig.getMobipayOperator();

        // Order matters. initTabs loads the amount arrays for channelType, loadSuccessPosition
        // reads the saved index, and updateSpinnerSelection needs both to show a label.
        initTabs();
        loadSuccessPosition();
        Logger.d(TAG, "" + selectedAmountIndex);
        updateSpinnerSelection();
    }

    private void initTitle() {
        String mobileTitle = getString(R.string.recharge_hint_mobile_card);
        getTitleDelegate().setTitle(mobileTitle);
    }

    protected void submitRecharge() {
        // The form is checked only when isAllLogin(true) returns true. Otherwise nothing is
        // submitted.
        if (isAllLogin(true)) {
            checkAndSubmit();
        }
    }

    private void checkAndSubmit() {

        // The serial is trimmed, and an empty value stops here with a toast before any channel
        // rule runs.
        String cardSerial = cardSerialEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardSerial)) {
            toast = ToastUtils.show(getActivity(),
                    R.string.recharge_hint_no_cardno);
            return;
        }

        // Each case runs the same chain: amount index in range, then serial length, then password
        // length, then submitOrder. Only the toast for the first failing check appears. Example:
        // channel 1 with a 15-character serial and an 18-character password fails on the password,
        // which must be 19. Any channelType other than 0 to 2 does nothing.
        switch (channelType) {
            case 0:// Mobi_CMCC
                // The range check guards against a saved index that no longer fits the current
                // amount list.
                if (selectedAmountIndex >= 0 && selectedAmountIndex < amountValues.length) {
                    if (validateCardSerial(0, cardSerial)) {
                        if (validateCardPwd(0)) {
                            submitOrder(typeValues[0], amountValues[selectedAmountIndex]);
                        } else {
                            toast = ToastUtils.show(getActivity(),
                                    R.string.recharge_hint_invalid_cardpwd);
                        }
                    } else {
                        toast = ToastUtils.show(getActivity(),
                                R.string.recharge_hint_invalid_cardno);
                    }
                } else {
                    toast = ToastUtils.show(getActivity(),
                            R.string.recharge_hint_invalid_choose_money);
                }
                break;
            case 1:// Mobi_CUCC
                if (selectedAmountIndex >= 0 && selectedAmountIndex < amountValues.length) {
                    if (validateCardSerial(1, cardSerial)) {
                        if (validateCardPwd(1)) {
                            submitOrder(typeValues[1], amountValues[selectedAmountIndex]);
                        } else {
                            toast = ToastUtils.show(getActivity(),
                                    R.string.recharge_hint_invalid_cardpwd);
                        }
                    } else {
                        toast = ToastUtils.show(getActivity(),
                                R.string.recharge_hint_invalid_cardno);
                    }
                } else {
                    toast = ToastUtils.show(getActivity(),
                            R.string.recharge_hint_invalid_choose_money);
                }
                break;
            case 2:// Mobi_CTCC
                if (selectedAmountIndex >= 0 && selectedAmountIndex < amountValues.length) {
                    if (validateCardSerial(2, cardSerial)) {
                        if (validateCardPwd(2)) {
                            submitOrder(typeValues[2], amountValues[selectedAmountIndex]);
                        } else {
                            toast = ToastUtils.show(getActivity(),
                                    R.string.recharge_hint_invalid_cardpwd);
                        }
                    } else {
                        toast = ToastUtils.show(getActivity(),
                                R.string.recharge_hint_invalid_cardno);
                    }
                } else {
                    toast = ToastUtils.show(getActivity(),
                            R.string.recharge_hint_invalid_choose_money);
                }
                break;
        }

    }

    /**
     * Checks only length, not content. Channel 0 needs 17 characters, channel 1 needs 15, and
     * channel 2 accepts 19 or 20. Any other channel returns false.
     */
    private boolean validateCardSerial(int channel, String cardSerial) {
        switch (channel) {
            case 0:// CMCC
                if (cardSerial.length() == 17) {
                    return true;
                }
                break;
            case 1:// CUCC
                if (cardSerial.length() == 15) {
                    return true;
                }
                break;
            case 2:// CTCC
                if (cardSerial.length() == 19 || cardSerial.length() == 20) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Reads and trims the password field itself. Channels 0 and 2 need 18 characters and channel 1
     * needs 19. An empty password or any other channel returns false.
     */
    private boolean validateCardPwd(int channel) {
        boolean result = false;
        String cardPwd = cardPwdEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(cardPwd)) {
            switch (channel) {
                case 0:// CMCC
                    if (cardPwd.length() == 18) {
                        result = true;
                    }
                    break;
                case 1:// CUCC
                    if (cardPwd.length() == 19) {
                        result = true;
                    }
                    break;
                case 2:// CTCC
                    if (cardPwd.length() == 18) {
                        result = true;
                    }
                    break;
            }

        }

        return result;
    }

    private void submitOrder(String type, String amount) {
        Logger.d(TAG, "type:" + type + " amount:" + amount);
        // A second tap while a request is pending is ignored, because submitting stays true until
        // a callback or the dialog dismiss clears it.
        if (!submitting) {
            submitting = true;
            String cardSerial = cardSerialEdit.getText().toString().trim();
            String cardPwd = cardPwdEdit.getText().toString().trim();

            // Any older loading dialog is closed first, so loadingDialog always refers to the one
            // that gates the polling loop.
            dismissLoadingDialog();
            loadingDialog = DialogUtils.showLoadingDialog(getActivity());
            // Dismissing the loading dialog, whether by the user or by code, clears submitting so
            // the form can be sent again. It also ends polling, because timerHandler only ticks
            // while this dialog is showing.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (submitting) {
                        submitting = false;
                    }
                }
            });

            // Kept for onRechargeSuccess, since the amount is no longer passed along once polling
            // starts.
            pendingAmount = amount;
            new MobipayUrlProtocol(getActivity()).requestPayUrl(amount, type, cardSerial, cardPwd,
                    new MobipayUrlProtocol.MobipayUrlListener() {

                        @Override
                        public void onSuccess(String orderNo) {
                            submitting = false;
                            orderId = orderNo;
                            // The countdown resets to 300, and any queued tick is removed so two
                            // loops never run at once. The immediate tick queries right away
                            // because 300 % 10 == 0.
                            countdown = 300;
                            timerHandler.removeMessages(1);
                            timerHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFailure(String error) {
                            submitting = false;
                            // The loading dialog is closed here, so no polling starts when the
                            // order request fails.
                            dismissLoadingDialog();
                            toast = ToastUtils.show(getActivity(),
                                            "充值失败，请稍候再试");
                        }
                    });

        }
    }

    /**
     * Remaining ticks of the poll wait. At one tick per second, 300 ticks is about five minutes.
     */
    private int countdown = 300;

    // Ticks once a second while the loading dialog shows, querying the order every 10 ticks
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Once the loading dialog is gone the loop stops without a message, so any path
                // that dismisses it also cancels polling.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    if (countdown > 0) {
                        // Example trace: a tick at 300 queries and drops to 299. Queries run at
                        // 300, 290 and so on down to 10, which makes 30 queries. The tick at 0
                        // takes the timeout branch.
                        if (countdown % 10 == 0) {
                            queryOrderResult(orderId);
                        }
                        countdown--;
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // timeout
                        GlobalUser.updateUserInfo(getActivity());
                        // On timeout the user info is refreshed, since the coins may still have
                        // arrived. The flags and dialogs are then cleared and a failure message is
                        // shown.
                        submitting = false;
                        dismissLoadingDialog();
                        dismissResultDialog();
                        String msg1 = getString(R.string.recharge_hint_recharge_fail);

                        showMessageDialog(msg1);
                    }
                }
            }
        }
    };

    private void queryOrderResult(String orderNo) {

        new MobipayRechargeResultProtocol(getActivity()).requestResult(orderNo,
                new MobipayRechargeResultProtocol.RechargeResultListener() {

                    @Override
                    public void onSuccess() {
                        // onRechargeSuccess runs only inside the state callback, so the loading
                        // dialog stays up until the state arrives. The lines after the request run
                        // at once, before that callback.
                        submitting = false;

                        RechargeManager.getInstance(mActivity).requestState(new RechargeCallback() {
                            @Override
                            public void onRechargeState(UserRecharegeState state) {
                                rechargeState = state;
                                Logger.d(TAG, "requestRecharegeState->recharegeState:" + state);
                                onRechargeSuccess();
                            }
                        });
                        ApmManager.getInstance().report(ApmDataEnum.APM_FX_CHARGE, -2L);
                        // Saves the amount index for this channel, so the next visit preselects
                        // the same amount.
                        saveChannelPosition();
                        GlobalUser.updateUserInfo(getActivity());
                        // Posts a recharge-type user info change, so other screens can refresh.
                        EventBus.getDefault().post(
                                new UserInfoStatusChangeEvent(
                                        UserInfoStatusChangeEvent.USER_INFO_RECHARGE, 6));
                        
                        Logger.i("Rinfon", "手机充值卡渠道星币充值成功");
                        EventReporter.reportSuccess(getActivity(), 100120);
                    }

                    @Override
                    public void onFailure(String error) {
                        // One failed query dismisses the loading dialog. The next tick then finds
                        // no dialog, so a single failure ends the whole wait.
                        dismissLoadingDialog();
                        LogUtil.d("MobipayFragment", "hasShowedFailDialog=" + failDialogShown);
                        if (!failDialogShown) {
                            // An empty error text falls back to the generic failure string.
                            String msg = TextUtils.isEmpty(error) ? getString(R.string.recharge_hint_recharge_fail)
                                    : error;
                            showMessageDialog(msg);
                            failDialogShown = true;
                            
                            // The failure is reported at most once per fragment because of
                            // failReported.
                            if(!failReported) {
                                Logger.i("Rinfon", "手机充值卡渠道星币充值失败");
                                EventReporter.reportFailure(getActivity(), 100120);
                                failReported = true;
                            }
                        }

                        // ApmManager exception notify
                        ApmManager.getInstance().put(ApmDataEnum.APM_FX_CHARGE, "fs",
                                "2009");
                        // Marks the charge as failed before reportEnd closes the measurement, so
                        // the report carries the failure.
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_CHARGE, false);
                        // ApmManager stop watch and collect the report.
                        ApmManager.getInstance().reportEnd(ApmDataEnum.APM_FX_CHARGE, -2L);
                        Logger.d("apm APM_FX_CHARGE false");
                    }
                });
    }

    /**
     * Package-private and never reset in this class, so it holds for the fragment's lifetime.
     */
    boolean failReported = false;
    
    private void onRechargeSuccess() {
        submitting = false;
        // Both dialogs are closed so the success message or gift dialog shows alone.
        dismissLoadingDialog();
        dismissResultDialog();
        if (!TextUtils.isEmpty(pendingAmount)) {
            NumberUtils.parseInt(pendingAmount.contains("元") ? pendingAmount.replace("元", "")
                    : pendingAmount);
        }
        // The gift dialog shows only when the state is present, getHasGiftBag() is 1 and the
        // activity URL is non-empty. Otherwise a plain success message is shown.
        if (rechargeState != null && rechargeState.getHasGiftBag() == 1
                && !TextUtils.isEmpty(rechargeState.getActivityUrl())) {
            showGiftDialog();
        } else {
            String msg2 = "恭喜，充值成功！";
            showMessageDialog(msg2);
        }
    }

    private void showMessageDialog(String msg) {
        String ok = getString(R.string.ok);
        // Replaces the resultDialog reference. Both buttons dismiss the dialog and reset
        // failDialogShown, so a later failure can show a dialog again.
        resultDialog = com.zaltatro.fanxing.util.DialogUtils.showDialog(getActivity(), msg, ok, null,
                new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        failDialogShown = false;
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        failDialogShown = false;
                    }
                });
    }

    private void saveChannelPosition() {
        // The channel is set before the per-operator key is written, so the index is stored under
        // that channel.
        channelConfig.setChannel("MOBIPAY_CHANNEL");
        switch (channelType) {
            case 0:
                channelConfig.setInt("CMCC_SUCCESS_POSITION", selectedAmountIndex);
                break;
            case 1:
                channelConfig.setInt("CUCC_SUCCESS_POSITION", selectedAmountIndex);
                break;
            case 2:
                channelConfig.setInt("CTCC_SUCCESS_POSITION", selectedAmountIndex);
                break;
        }
    }

    private void dismissResultDialog() {
        // Any exception from dismiss is printed and swallowed. Nulling the field makes later calls
        // no-ops.
        try {
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog() {
        // Same pattern as dismissResultDialog. Nulling loadingDialog is also what stops
        // timerHandler on its next tick.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabs() {
        // typeLabels and typeValues are parallel resources. The labels become the tabs, and the
        // values are sent as the card type.
        typeLabels = sResources.getStringArray(R.array.recharge_mobi_type_spinner);
        typeValues = sResources
                .getStringArray(R.array.recharge_mobi_type_spinner_values);

        tabLabelList.clear();
        for (int i = 0; i < typeLabels.length; i++) {
            tabLabelList.add(typeLabels[i]);
        }
        tabView.setTabArray(tabLabelList);
        tabView.setCurrentItem(channelType);
        // Loads the amount list for the initial channel before any tab is clicked.
        loadSpinnerArrays(channelType);

        tabView.setOnTabSelectedListener(new SkinTabView.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int index) {
                // A tab change reloads the amount arrays, then the saved index, then the label.
                // That order is required, because the label lookup indexes the new arrays.
                channelType = index;
                loadSpinnerArrays(channelType);
                loadSuccessPosition();
                updateSpinnerSelection();
            }
        });
    }

    private void loadSpinnerArrays(int channel) {
        // Any channel outside 0 to 2 leaves the previous arrays in place.
        switch (channel) {
            case 0:
                amountLabels = sResources
                        .getStringArray(R.array.recharge_mobipay_cmcc_spinner);
                amountValues = sResources
                        .getStringArray(R.array.recharge_mobipay_cmcc_spinner_values);
                break;
            case 1:
                amountLabels = sResources
                        .getStringArray(R.array.recharge_mobipay_cucc_spinner);
                amountValues = sResources
                        .getStringArray(R.array.recharge_mobipay_cucc_spinner_values);
                break;
            case 2:
                amountLabels = sResources
                        .getStringArray(R.array.recharge_mobipay_ctcc_spinner);
                amountValues = sResources
                        .getStringArray(R.array.recharge_mobipay_ctcc_spinner_values);
                break;
        }
    }

    /**
     * Any channelType other than 0 or 1 reads the third channel's key.
     */
    private void loadSuccessPosition() {
        if (channelType == 0) {
            selectedAmountIndex = channelConfig.getInt("CMCC_SUCCESS_POSITION");
        } else if (channelType == 1) {
            selectedAmountIndex = channelConfig.getInt("CUCC_SUCCESS_POSITION");
        } else {
            selectedAmountIndex = channelConfig.getInt("CTCC_SUCCESS_POSITION");
        }
    }

    private void updateSpinnerSelection() {
    	// Example: on a first visit with channel 0 nothing is saved, so the index becomes 4 and
    	// amountLabels[4] is shown. The other channels default to 3. The index must fit
    	// amountLabels or the lookup throws.
    	if(selectedAmountIndex == -1) {
    		if (channelType == 0) {
    			selectedAmountIndex = 4;
            } else if(channelType == 1){
            	selectedAmountIndex = 3;
            } else {
            	selectedAmountIndex = 3;
            }
    	}
        chargeSelectText.setText(amountLabels[selectedAmountIndex]);
    }
    
	private void showAmountDialog() {
		// The wheel opens from the bottom at the current index. Confirming stores the picked index
		// and updates the label, and the keyboard is hidden both on open and on confirm.
		final SingleWheelDialog dialog = new SingleWheelDialog(getActivity(), amountLabels);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle("请选择充值的金额");
		dialog.setCurrentItem(selectedAmountIndex);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedAmountIndex = dialog.getSelectedIndex();
				chargeSelectText.setText(amountLabels[selectedAmountIndex]);
				DensityUtil.hideKeyboard(mActivity);
			}
		});
		dialog.show();
		DensityUtil.hideKeyboard(mActivity);
	}

    /**
     * Only stores the state. onRechargeSuccess later decides from it whether to offer the gift
     * bag.
     */
    private void requestRechargeState() {
        RechargeManager.getInstance(mActivity).requestState(new RechargeCallback() {
            @Override
            public void onRechargeState(UserRecharegeState state) {
                rechargeState = state;
                Logger.d(TAG, "requestRecharegeState->recharegeState:" + state);
            }
        });
    }

    protected void showGiftDialog() {
        // OK closes the dialog and opens the gift activity page, and cancel only closes it.
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.fx_recharge_success_dialog_layout, null);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(getResources().getString(R.string.alipay_succeeded));
        resultDialog = com.zaltatro.fanxing.util.DialogUtils.showDialog(mActivity,
                contentView, "领取礼包", "", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        jumpToActivity();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    protected void jumpToActivity() {
        try {
            // With no network nothing happens. Otherwise a static startWebActivity(Context,
            // String, String) is looked up by reflection and called with the activity URL.
            if (NetworkUtil.isNetworkAvailable(mActivity)) {
                Class<?> utilsClass = Class
                        .forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                Method startWebActivityMethod = utilsClass.getDeclaredMethod("startWebActivity",
                        Context.class, String.class, String.class);
                startWebActivityMethod.invoke(null, getActivity(), "", rechargeState.getActivityUrl());

                Logger.d(TAG, "jumpKugouWeb-> url=" + rechargeState.getActivityUrl());
            }
        } catch (Exception e) {
            // If the class or method lookup or the call throws, the URL is opened in
            // LiveHallWebActivity through the "URL" extra instead.
            e.printStackTrace();
            Intent intent = new Intent(mActivity, LiveHallWebActivity.class);
            intent.putExtra("URL", rechargeState.getActivityUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels the last toast so it does not outlive the fragment.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        // Refreshes the name and coin balance whenever the user info changes.
        usernameText.setText(GlobalUser.getUserInfo().nickName);
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RechargeEvent event) {
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // While visible, the window resizes for the keyboard so the form stays reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Pending ticks are removed so no poll or dialog touches the destroyed fragment. The soft
        // input mode is then set to adjust nothing.
        timerHandler.removeCallbacksAndMessages(null);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        DensityUtil.hideKeyboard(getActivity());
    }

    public int getTab() {
    	// The current tab index equals the channel number used across this class.
    	return tabView.getCurrentItem();
    }
    
	public void setTab(int tab) {
		// Clicks the tab's view instead of setting the index, so the tab listener runs and reloads
		// the amount list.
		tabView.getChildAt(tab).performClick();
	}
    
}
