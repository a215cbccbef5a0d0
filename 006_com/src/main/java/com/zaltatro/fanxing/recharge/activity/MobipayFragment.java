/*
 * Handles topping up the account balance with a prepaid phone card: the user picks an operator tab
 * and an amount, types the card number and password, and submits. Submission checks login, the
 * amount index and the card and password lengths for the chosen operator. It then requests an
 * order, and on success starts a handler loop that counts down once per second and queries the
 * order result every tenth second while the loading dialog stays visible. A confirmed result
 * refreshes the recharge state and balance, saves the chosen amount position per operator, and
 * shows either a gift dialog or a success message. A failed query or an expired countdown shows a
 * failure dialog instead. The submitting flag, failDialogShown, countdownSeconds and the two
 * dialog references are shared across these callbacks and gate repeated submissions and dialogs.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.stats.RecognizeStats;
import com.zaltatro.fanxing.statusbar.StatusBarHelper;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.livehall.fragment.OptionPickerDialog;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.config.RechargeConfig;
import com.zaltatro.fanxing.recharge.protocol.MobipayResultProtocol;
import com.zaltatro.fanxing.recharge.protocol.MobipayUrlProtocol;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * Hosts the card recharge screen. View setup happens in onViewCreated, after onCreateView has
 * stored the Resources that the tab and amount arrays are read from.
 */
public class MobipayFragment extends DelegateFragment {
    private static final String TAG = MobipayFragment.class.getSimpleName();
    /**
     * Latest recharge state from RechargeManager, filled when the activity is created and again
     * after a confirmed order. onRechargeSuccess reads it to choose between the gift dialog and
     * the plain success message, and openGiftPage reads its activity URL.
     */
    protected UserRecharegeState rechargeState;

    private TextView usernameText;
    private TextView userIdText;
    private TextView starCoinText;
    private Spinner amountSpinner;
    private TextView chargeTypeText;
    private View amountLayout;

    private EditText cardPwdEdit;
    private EditText cardNoEdit;
    private Button submitButton;

    /**
     * Static and assigned in onCreateView. initTabs and loadOperatorArrays read it, so they only
     * work after a view has been created.
     */
    private static Resources resources;
    private List<CharSequence> tabTitles = new ArrayList<CharSequence>();
    private SkinTabView tabBar;
    /**
     * Selected operator tab, 0 to 2, starting from the operator saved in RechargeConfig. It picks
     * the array set in loadOperatorArrays, the length rules in the validators and the preference
     * key for the saved amount position.
     */
    private int operatorIndex;
    /**
     * Position of the chosen amount in operatorSpinnerItems and operatorAmountValues. A stored
     * value of -1 is replaced by a per-operator default in updateAmountSpinner.
     */
    private int amountIndex;
    private Toast toast = null;
    private Dialog loadingDialog = null;
    private Dialog resultDialog = null;
    /**
     * Read once when the fragment is constructed, so the colour applied to the input fields is
     * fixed from then on.
     */
    private int skinColor = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET);

    /**
     * Parallel arrays indexed by operatorIndex: operatorNames supplies the tab titles and
     * operatorValues the type string sent with the order.
     */
    private String[] operatorNames;
    private String[] operatorValues;
    /**
     * Parallel per-operator arrays swapped by loadOperatorArrays, both indexed by amountIndex: the
     * spinner items are the labels shown, and the amount values are what is sent with the order.
     */
    private String[] operatorAmountValues;
    private String[] operatorSpinnerItems;
    private RechargeConfig prefs;
    /**
     * True from the moment an order request starts until a callback or the loading dialog's
     * dismissal clears it. startRecharge ignores submissions while it is set.
     */
    private boolean submitting = false;
    /**
     * Set after a failure dialog is shown and cleared by either of its buttons, so repeated failed
     * queries do not stack dialogs.
     */
    private boolean failDialogShown = false;
    /**
     * Amount string of the last submitted order, kept for onRechargeSuccess.
     */
    private String rechargeAmount = null;
    /**
     * Order number returned by the URL request. The polling handler passes it to each result
     * query.
     */
    private String orderNum = null;
    /**
     * When false, initViews hides the title bar and status bar views instead of wiring up the
     * title delegate.
     */
    private boolean showTitleBar = true;

    /**
     * Polling budget in seconds: 300, which is five minutes. The handler decrements it once per
     * tick.
     */
    private int countdownSeconds = 60 * 5;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prefetches the recharge state so it is available if a recharge completes.
        requestRechargeState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_mobile_card_recharge_layout, container, false);
        // Must happen here, before onViewCreated calls initTabs, which reads string arrays through
        // this field.
        resources = getResources();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews, which may already have hidden the status bar container.
        StatusBarHelper.fitStatusBar(view.findViewById(R.id.comm_statusbar)
                .findViewById(R.id.comm_statusbar_view), mActivity);
    }

    private void initViews(View view) {
        if (showTitleBar) {// 如果显示标题栏
            enableTitleDelegate();
            initTitleBar();

            // Arguments are optional. Without them, the title delegate keeps its default
            // from-activity flag.
            if (getArguments() != null) {
                getTitleDelegate().setFromActivity(
                        getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }

            getTitleDelegate().setRightVisible(false);

            getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Closes the soft keyboard first, then finishes the host activity.
                    DensityUtil.hideSoftInput(getActivity());
                    getActivity().finish();
                }
            });
        } else {// 如果不显示标题栏
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }

        usernameText = (TextView) view.findViewById(R.id.username_text);
        userIdText = (TextView) view.findViewById(R.id.userid_text);
        starCoinText = (TextView) view.findViewById(R.id.star_coin_text);

        usernameText.setText(GlobalUser.getUserInfo().nickName);
        // The format string receives the numeric id as its single argument.
        String idText = getString(R.string.recharge_fanxing_uiser_id,
                new Object[]{String.valueOf(GlobalUser.getFanxingId())});
        userIdText.setText(idText);
        // The coin balance is cast to int, so any fractional part is dropped before display.
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));

        tabBar = (SkinTabView) view.findViewById(R.id.fx_mobile_card_recharge_tab);
        amountSpinner = (Spinner) view.findViewById(R.id.amount_spin);
        chargeTypeText = (TextView) view.findViewById(R.id.charge_select_TV);
        cardNoEdit = (EditText) view.findViewById(R.id.mobile_card_seri);
        cardPwdEdit = (EditText) view.findViewById(R.id.mobile_card_pwd);
        submitButton = (Button) view.findViewById(R.id.recharge_submit);
        amountLayout = view.findViewById(R.id.amount_spin_layout);

        // The amount row is a clickable layout that opens a bottom picker. amountSpinner is looked
        // up, but the selection actually goes through showAmountDialog.
        amountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAmountDialog();
            }
        });
        EditTextSkinner.applySkin(amountLayout, mActivity, skinColor);

        EditTextSkinner.applySkin(cardNoEdit, mActivity, skinColor);
        EditTextSkinner.applySkin(cardPwdEdit, mActivity, skinColor);

        cardNoEdit.requestFocus();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick();
            }
        });

        // Order matters here. prefs must be set before the saved operator and position are read,
        // and initTabs loads the operator's arrays before loadSuccessPosition and
        // updateAmountSpinner index into them.
        prefs = RechargeConfig.getInstance();
        operatorIndex = prefs.getSavedOperator();
        initTabs();
        loadSuccessPosition();
        Logger.debug(TAG, "" + amountIndex);
        updateAmountSpinner();
    }

    private void initTitleBar() {
        String title = getString(R.string.recharge_hint_mobile_card);
        getTitleDelegate().setTitle(title);
    }

    /**
     * Submits only when isAllLogin(true) reports that the user is logged in.
     */
    protected void onSubmitClick() {
        if (isAllLogin(true)) {
            submitRecharge();
        }
    }

    /**
     * Checks run in this order: non-empty card number, amount index inside the operator's value
     * array, card number length, then password length. The first failing check shows a toast and
     * stops. An operatorIndex outside 0 to 2 matches no case, so nothing happens.
     */
    private void submitRecharge() {
        String cardNo = cardNoEdit.getText().toString().trim();

        if (TextUtils.isEmpty(cardNo)) {
            toast = ToastUtils.showToast(getActivity(), R.string.recharge_hint_no_cardno);
        } else {
            switch (operatorIndex) {
                case 0:
                    // Rejects an index outside the current operator's amount array before it is
                    // used to index that array.
                    if (amountIndex < 0 || amountIndex >= operatorAmountValues.length) {
                        toast = ToastUtils.showToast(getActivity(), R.string.recharge_hint_invalid_choose_money);
                    } else {
                        if (!isCardNoValid(0, cardNo)) {
                            toast = ToastUtils.showToast(getActivity(),
                                    R.string.recharge_hint_invalid_cardno);
                        } else if (!isCardPwdValid(0)) {
                            toast = ToastUtils.showToast(getActivity(),
                                    R.string.recharge_hint_invalid_cardpwd);
                        } else {
                            // The type comes from operatorValues at the tab's index, and the
                            // amount comes from the operator's value array rather than the label
                            // shown.
                            String type = operatorValues[0];
                            String amount = operatorAmountValues[amountIndex];
                            startRecharge(type, amount);
                        }
                    }
                    break;
                case 1:
                    // Same sequence as operator 0, with operator 1's length rules.
                    if (amountIndex < 0 || amountIndex >= operatorAmountValues.length) {
                        toast = ToastUtils.showToast(getActivity(), R.string.recharge_hint_invalid_choose_money);
                    } else {
                        if (!isCardNoValid(1, cardNo)) {
                            toast = ToastUtils.showToast(getActivity(),
                                    R.string.recharge_hint_invalid_cardno);
                        } else if (!isCardPwdValid(1)) {
                            toast = ToastUtils.showToast(getActivity(),
                                    R.string.recharge_hint_invalid_cardpwd);
                        } else {
                            String type = operatorValues[1];
                            String amount = operatorAmountValues[amountIndex];
                            startRecharge(type, amount);
                        }
                    }
                    break;
                case 2:
                    // Same sequence again, with operator 2's length rules.
                    if (amountIndex < 0 || amountIndex >= operatorAmountValues.length) {
                        toast = ToastUtils.showToast(getActivity(), R.string.recharge_hint_invalid_choose_money);
                    } else {
                        if (!isCardNoValid(2, cardNo)) {
                            toast = ToastUtils.showToast(getActivity(),
                                    R.string.recharge_hint_invalid_cardno);
                        } else if (!isCardPwdValid(2)) {
                            toast = ToastUtils.showToast(getActivity(),
                                    R.string.recharge_hint_invalid_cardpwd);
                        } else {
                            String type = operatorValues[2];
                            String amount = operatorAmountValues[amountIndex];
                            startRecharge(type, amount);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Checks only the length of the trimmed number: 17 characters for type 0, 15 for type 1, and
     * 19 or 20 for type 2. Any other type returns false. For example, a 16-character number passes
     * none of the types.
     */
    private boolean isCardNoValid(int type, String cardNo) {
        switch (type) {
            case 0: // China Mobile
                if (cardNo.length() == 17) {
                    return true;
                }
                break;
            case 1: // China Unicom
                if (cardNo.length() == 15) {
                    return true;
                }
                break;
            case 2: // China Telecom
                if (cardNo.length() == 19 || cardNo.length() == 20) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Reads and trims the password field itself and accepts only exact lengths: 18 for types 0 and
     * 2, and 19 for type 1. An empty password or an unknown type returns false.
     */
    private boolean isCardPwdValid(int type) {
        boolean result = false;
        String cardPwd = cardPwdEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(cardPwd)) {
            switch (type) {
                case 0: // China Mobile
                    if (cardPwd.length() == 18) {
                        result = true;
                    }
                    break;
                case 1: // China Unicom
                    if (cardPwd.length() == 19) {
                        result = true;
                    }
                    break;
                case 2: // China Telecom
                    if (cardPwd.length() == 18) {
                        result = true;
                    }
                    break;
            }
        }

        return result;
    }

    private void startRecharge(String mobiType, String amount) {
        Logger.debug(TAG, "type:" + mobiType + " amount:" + amount);

        // A second call while submitting is true is ignored, so a double tap does not send two
        // orders.
        if (!submitting) {
            submitting = true;
            String cardNo = cardNoEdit.getText().toString().trim();
            String cardPwd = cardPwdEdit.getText().toString().trim();
            // Any previous loading dialog is dismissed before the new one replaces the reference.
            dismissLoadingDialog();
            loadingDialog = com.zaltatro.fanxing.information.DialogUtils.showLoadingDialog(getActivity());
            // Dismissing the loading dialog, whether by the user or by dismissLoadingDialog,
            // clears submitting so a new submission is possible. It also ends polling, because the
            // handler only continues while this dialog is showing.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (submitting) {
                        submitting = false;
                    }
                }
            });
            // Saved before the request so the success path can use it later.
            rechargeAmount = amount;
            MobipayUrlProtocol protocol = new MobipayUrlProtocol(getActivity());
            protocol.requestMobipayUrl(amount, mobiType, cardNo, cardPwd, new MobipayUrlProtocol.Callback() {
                @Override
                public void onSuccess(String orderNum) {
                    submitting = false;
                    MobipayFragment.this.orderNum = orderNum;

                    // Removing pending messages first keeps a single one-second polling chain,
                    // even if an earlier chain is still queued.
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure(String msg) {
                    submitting = false;
                    // The loading dialog is closed here, so no polling starts.
                    dismissLoadingDialog();
                    toast = ToastUtils.showToast(getActivity(), "充值失败，请稍候再试");
                }
            });
        }
    }

    /**
     * Ensures failure statistics are reported at most once per fragment instance.
     */
    boolean failReported = false;

    // Polls the order result every 10 seconds while the loading dialog is showing, until the countdown runs out
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each tick requires message 1 and a visible loading dialog; once the dialog is gone,
            // no further message is posted and the chain stops. Starting from 300, queries go out
            // at 300, 290, down to 10, thirty in all, and when the count reaches 0 about five
            // minutes later the timeout branch runs.
            if (msg.what == 1 && loadingDialog != null && loadingDialog.isShowing()) {
                if (countdownSeconds > 0) {
                    if (countdownSeconds % 10 == 0) {
                        queryRechargeOrder(orderNum);
                    }
                    countdownSeconds--;
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    // On timeout, refreshes user info, closes both dialogs and shows the generic
                    // failure message.
                    GlobalUser.updateUserInfo(getActivity());
                    submitting = false;
                    dismissLoadingDialog();
                    dismissResultDialog();
                    String msgStr =
                            getString(R.string.recharge_hint_recharge_fail);
                    showResultDialog(msgStr);
                }
            }
        }
    };

    /**
     * Issues one result query for the given order. Both outcomes act on the shared dialog and flag
     * fields.
     */
    private void queryRechargeOrder(String orderNum) {
        MobipayResultProtocol protocol = new MobipayResultProtocol(getActivity());
        protocol.requestRechargeResult(orderNum, new MobipayResultProtocol.Callback() {

            @Override
            public void onSuccess() {
                submitting = false;
                // The success dialog waits for a fresh recharge state, because onRechargeSuccess
                // uses it to decide whether to offer the gift.
                RechargeManager.getInstance(mActivity).requestRechargeState(new RechargeManager.RechargeStateCallback() {
                    @Override
                    public void onResult(UserRecharegeState recharegeState) {
                        rechargeState = recharegeState;
                        Logger.debug(TAG, "requestRecharegeState->recharegeState:"
                                + recharegeState);
                        onRechargeSuccess();
                    }
                });

                // Ends the charge timing with -2 as the second argument; the failure path passes
                // the same value to report.
                ApmManager.getInstance().endTiming(ApmDataEnum.APM_FX_CHARGE, -2l);
                // Remembers the amount position under the current operator's key, so the next
                // visit preselects it.
                saveSuccessPosition();
                GlobalUser.updateUserInfo(getActivity());
                // Notifies subscribers that user info changed because of a recharge; the second
                // constructor argument is 6.
                EventBus.getDefault().post(new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_RECHARGE, 6));
                Logger.info("devlog", "手机充值卡渠道星币充值成功");
                RecognizeStats.reportSuccess(getActivity(), 100120);

            }

            @Override
            public void onFailure(String msg) {
                // Closing the loading dialog also stops the polling loop, so one failed query ends
                // the attempt.
                dismissLoadingDialog();
                LogUtil.debug("MobipayFragment", "hasShowedFailDialog=" + failDialogShown);

                // The dialog appears only if none is pending from an earlier failure. Its message
                // falls back to the generic failure string when the server text is empty.
                if (!failDialogShown) {
                    msg = TextUtils.isEmpty(msg) ?
                            getString(R.string.recharge_hint_recharge_fail) : msg;
                    showResultDialog(msg);
                    failDialogShown = true;
                    // Failure statistics are sent only when this failure arrives while
                    // countdownSeconds is exactly 10 and none have been sent before.
                    if (countdownSeconds == 10 && !failReported) {
                        Logger.info("devlog", "手机充值卡渠道星币充值失败");
                        RecognizeStats.reportFailure(getActivity(), 100120);
                        failReported = true;
                    }
                }
                // APM failure data is reported on every failed query, regardless of the dialog
                // flag.
                ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_CHARGE, "fs", "2009");
                ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_CHARGE, false);
                ApmManager.getInstance().report(ApmDataEnum.APM_FX_CHARGE, -2l);
                Logger.debug("apm APM_FX_CHARGE false");

            }
        });
    }

    /**
     * Clears submitting and closes both dialogs before showing exactly one result dialog.
     */
    private void onRechargeSuccess() {
        submitting = false;
        dismissLoadingDialog();
        dismissResultDialog();
        String dlgMsg = "恭喜，充值成功！";
        // rechargeAmount may carry the 元 unit suffix, which is stripped before the number is
        // parsed.
        if (!TextUtils.isEmpty(rechargeAmount)) {
            String amountString = null;
            if (rechargeAmount.contains("元")) {
                amountString = rechargeAmount.replace("元", "");
            } else {
                amountString = rechargeAmount;
            }
            NumberParser.parse(amountString);
        }
        // The gift dialog is chosen only when the state exists, its gift-bag flag equals 1 and its
        // activity URL is non-empty. Otherwise the fixed success message is shown.
        if (rechargeState != null && rechargeState.getHasGiftBag() == 1 && !TextUtils.isEmpty(rechargeState.getActivityUrl())) {
            showGiftDialog();
        } else {
            showResultDialog(dlgMsg);
        }
    }

    /**
     * Stores the dialog in resultDialog so dismissResultDialog can close it. Either button clears
     * failDialogShown, so a later failure can show a dialog again.
     */
    private void showResultDialog(String msg) {
        String okTxt = getString(R.string.ok);
        resultDialog =
                DialogUtils.showMessageDialog(getActivity(), msg, okTxt, null, new DialogUtils.DialogClickListener() {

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

    /**
     * Records this channel as the last successful one, and stores the amount index under the
     * current operator's key. An operatorIndex outside 0 to 2 saves only the channel.
     */
    private void saveSuccessPosition() {
        prefs.saveChannel("MOBIPAY_CHANNEL");
        switch (operatorIndex) {
            case 0: // China Mobile
                prefs.savePosition("CMCC_SUCCESS_POSITION", amountIndex);
                break;
            case 1: // China Unicom
                prefs.savePosition("CUCC_SUCCESS_POSITION", amountIndex);
                break;
            case 2: // China Telecom
                prefs.savePosition("CTCC_SUCCESS_POSITION", amountIndex);
                break;
        }
    }

    /**
     * Exceptions from dismiss are printed and swallowed. The reference is cleared only when
     * dismiss returns normally.
     */
    private void dismissResultDialog() {
        try {
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the loading dialog; dismissing it also fires the listener set in
     * startRecharge.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds tab titles from the operator names, selects the saved operator and loads its arrays
     * before registering the listener. The initial selection therefore does not go through
     * onTabSelected.
     */
    private void initTabs() {
        operatorNames = resources.getStringArray(R.array.recharge_mobi_type_spinner);
        operatorValues =
                resources.getStringArray(R.array.recharge_mobi_type_spinner_values);

        // Cleared first so that calling initTabs again does not duplicate the titles.
        tabTitles.clear();
        for (int i = 0; i < operatorNames.length; i++) {
            tabTitles.add(operatorNames[i]);
        }

        tabBar.setTabArray(tabTitles);
        tabBar.setCurrentItem(operatorIndex);
        loadOperatorArrays(operatorIndex);
        tabBar.setOnTabSelectedListener(new SkinTabView.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                // Reloads the operator's arrays first, then restores that operator's saved amount
                // position and refreshes the label. This order matters because both later steps
                // index into the new arrays.
                operatorIndex = position;
                loadOperatorArrays(operatorIndex);
                loadSuccessPosition();
                updateAmountSpinner();
            }
        });
    }

    /**
     * An operator outside 0 to 2 leaves the previous arrays in place.
     */
    private void loadOperatorArrays(int operator) {
        switch (operator) {
            case 0:
                operatorSpinnerItems =
                        resources.getStringArray(R.array.recharge_mobipay_cmcc_spinner);
                operatorAmountValues =
                        resources.getStringArray(R.array.recharge_mobipay_cmcc_spinner_values);
                break;
            case 1:
                operatorSpinnerItems =
                        resources.getStringArray(R.array.recharge_mobipay_cucc_spinner);
                operatorAmountValues =
                        resources.getStringArray(R.array.recharge_mobipay_cucc_spinner_values);
                break;
            case 2:
                operatorSpinnerItems =
                        resources.getStringArray(R.array.recharge_mobipay_ctcc_spinner);
                operatorAmountValues =
                        resources.getStringArray(R.array.recharge_mobipay_ctcc_spinner_values);
                break;
        }
    }

    /**
     * Any operatorIndex other than 0 or 1 reads the third key.
     */
    private void loadSuccessPosition() {
        if (operatorIndex == 0) {
            amountIndex = prefs.getPosition("CMCC_SUCCESS_POSITION");
        } else if (operatorIndex == 1) {
            amountIndex = prefs.getPosition("CUCC_SUCCESS_POSITION");
        } else {
            amountIndex = prefs.getPosition("CTCC_SUCCESS_POSITION");
        }
    }

    private void updateAmountSpinner() {
        // A position of -1 means nothing is stored; it becomes 4 for operator 0 and 3 for the
        // others. For example, operator 1 with no saved value gets amountIndex 3 and shows the
        // fourth label.
        if (this.amountIndex == -1) {
            if (operatorIndex == 0) {
                amountIndex = 4;
            } else if (operatorIndex == 1) {
                amountIndex = 3;
            } else {
                amountIndex = 3;
            }
        }

        chargeTypeText.setText(operatorSpinnerItems[amountIndex]);
    }

    /**
     * Shows the current operator's labels in a picker at the bottom of the screen with amountIndex
     * preselected. The new index is written back only when the user confirms.
     */
    private void showAmountDialog() {
        final OptionPickerDialog dialog = new OptionPickerDialog(getActivity(), operatorSpinnerItems);
        Window dlgWin = dialog.getWindow();
        dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        dlgWin.setGravity(Gravity.BOTTOM);
        dialog.setHeader("请选择充值的金额");
        dialog.setSelectedIndex(amountIndex);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountIndex = dialog.getSelectedIndex();
                chargeTypeText.setText(operatorSpinnerItems[amountIndex]);
                DensityUtil.hideSoftInput(mActivity);
            }


        });
        dialog.show();
        // Hides the keyboard as the picker opens; the confirm handler hides it again.
        DensityUtil.hideSoftInput(mActivity);
    }


    /**
     * The result only updates rechargeState; nothing on screen changes.
     */
    private void requestRechargeState() {
        RechargeManager.getInstance(mActivity).requestRechargeState(new RechargeManager.RechargeStateCallback() {
            @Override
            public void onResult(UserRecharegeState recharegeState) {
                rechargeState = recharegeState;
                Logger.debug(TAG, "requestRecharegeState->recharegeState:" + recharegeState);
            }
        });
    }

    /**
     * 显示礼包对话框
     */
    protected void showGiftDialog() {
        // Inflates a custom success layout whose title is set from a string resource. The gift
        // button opens the activity URL, and the cancel button has empty text.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fx_recharge_success_dialog_layout, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getResources().getString(R.string.alipay_succeeded));
        resultDialog = DialogUtils.showViewDialog(mActivity, view, "领取礼包", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                openGiftPage();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks up a web helper by class name through reflection and calls its static
     * startWebActivity(Context, String, String) with an empty second argument and the activity
     * URL. Any exception, including a missing class or method, falls back to LiveHallWebActivity
     * with the URL under the "URL" extra. Without a network connection, nothing opens.
     */
    protected void openGiftPage() {
        try {
            if (NetworkChecker.isConnected(mActivity)) {
                Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                Method enterMethod = cls.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
                enterMethod.invoke(null, getActivity(), "", rechargeState.getActivityUrl());
                Logger.debug(TAG, "jumpKugouWeb-> url=" + rechargeState.getActivityUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(mActivity, LiveHallWebActivity.class);
            intent.putExtra("URL", rechargeState.getActivityUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the last toast this fragment showed.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        usernameText.setText(GlobalUser.getUserInfo().nickName);
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
    }

    /**
     * Follows EventBus's main-thread handler naming; refreshes only the coin balance, truncated to
     * int.
     */
    public void onEventMainThread(RechargeEvent event) {
        starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume");
        Activity activity = getActivity();
        Window window = activity.getWindow();
        // Keeps the keyboard hidden on entry and makes the window resize when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        Activity activity = getActivity();
        Window window = activity.getWindow();
        // Switches the host window to a non-resizing mode and hides the keyboard as the fragment
        // is destroyed.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DensityUtil.hideSoftInput(getActivity());
    }

    public int getTab() {
        // Returns the index currently selected in the tab view.
        return tabBar.getCurrentItem();
    }

    public void setTab(int item) {
        // Simulates a click on the tab child at that position, so the selection follows the same
        // path as a user tap. The index must refer to an existing child.
        tabBar.getChildAt(item).performClick();
    }

}
