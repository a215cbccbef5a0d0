/*
 * Runs one bank-card recharge channel on top of BasePayFragment. The card type from the CARD_TYPE
 * argument chooses the title and is sent with the chosen amount to MobilePayUrlProtocol, whose
 * returned transaction number is passed to the payment plugin launcher. The result comes back as a
 * RechargeEvent, and handlePayResult reads its pay_result extra. On success it fetches the
 * recharge state, records statistics, refreshes the user info and posts a
 * UserInfoStatusChangeEvent; on fail or cancel it shows a message dialog. The submitting flag,
 * shared with the base class, blocks a second order request while one is pending.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.stats.RecognizeStats;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeStateProtocol;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.protocol.MobilePayUrlProtocol;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.DialogUtils;

import de.greenrobot.event.EventBus;

public class UPPayFragment extends BasePayFragment {
    /**
     * Replaced in onViewCreated by the CARD_TYPE argument.
     */
    private String cardType = "01";// "01"储蓄卡，“02”信用卡
    /**
     * Amount text from the latest startPayment call, read later by showRechargeSuccess.
     */
    private String amount = "";// 充值金额

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before super.onViewCreated, so any base-class setup run there that reads
        // cardType sees the argument rather than the default.
        cardType = getArguments().getString("CARD_TYPE");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        String title = "";
        // Any value other than "01" gets the credit-card title.
        if (cardType.equals("01")) {// 储蓄卡
            title = getString(ResourceIds.StringIds.recharge_hint_uppay_savings_card);
        } else {// 信用卡
            title = getString(ResourceIds.StringIds.recharge_hint_uppay_credit_card);
        }
        getTitleDelegate().setTitle(title);
    }

    @Override
    protected void startPayment(String coin) {
        // Calls are ignored while submitting is set; it is cleared by either protocol callback or
        // by dismissing the dialog.
        if (!submitting) {
            submitting = true;
            this.amount = coin;
            dismissDialog();
            // Stored in successDialog so that dismissDialog in either callback closes it;
            // dismissing it by hand also clears submitting and allows a new request.
            successDialog = com.zaltatro.fanxing.information.DialogUtils.show(mActivity);
            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (submitting) {
                        submitting = false;
                    }
                }
            });
            MobilePayUrlProtocol protocol = new MobilePayUrlProtocol(getActivity());
            protocol.requestMobilePayUrl(cardType, coin, new MobilePayUrlProtocol.Callback() {
                @Override
                public void onSuccess(String tn) {
                    submitting = false;
                    dismissDialog();
                    LogUtil.debug("activityResult", "activity:" + String.valueOf(mActivity));
                    // 启动银联支付插件
                    com.zaltatro.common.pay.unionpay.launcher.UnionPayLauncher.startPay(getActivity(),null,null,tn,"00");
                }

                @Override
                public void onFailure(String msg) {
                    submitting = false;
                    dismissDialog();
                    // Kept in pendingToast, the field the base class provides for it.
                    pendingToast = ToastUtils.show(getActivity(), "获取订单失败，请稍候再试~");
                }
            });
        }
    }

    @Override
    public void onEventMainThread(RechargeEvent eventArg) {
        int coin = (int) GlobalUser.getUserInfo().coin;
        starCoinText.setText(String.valueOf(coin));
        // The balance text is always refreshed, but the payment result is handled only for type 35
        // events that carry data.
        if (eventArg != null && eventArg.type == 35 && eventArg.data != null) {
            handlePayResult(eventArg.data);
        }
    }

    public void handlePayResult(Intent data) {
        // Cleared even when data is null, so a later payment can be started.
        submitting = false;
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        String msg = "";
        String btnTxt = getString(ResourceIds.StringIds.ok);
        // Comparisons ignore case; any value other than success, fail or cancel only clears
        // submitting.
        if (str.equalsIgnoreCase("success")) {// 支付成功
            // 获取充值状态
            requestRechargeState(new RechargeStateProtocol.RechargeStateCallback() {
                @Override
                public void onResult(UserRecharegeState state) {
                    rechargeState = state;
                    // The success dialog waits for the recharge state so that it can decide
                    // between the gift-bag dialog and the plain message.
                    showRechargeSuccess();
                }
            });
            // 支付成功统计
            ApmManager.getInstance().record(ApmDataEnum.APM_FX_CHARGE, -2L);
            GlobalUser.updateUserInfo(getActivity());
            // 发送充值成功事件
            EventBus.getDefault()
                    .post(
                            new UserInfoStatusChangeEvent(UserInfoStatusChangeEvent.USER_INFO_RECHARGE,
                                    cardType.equals("01") ? 4 : 5));
            LogUtil.info("Tolvar", "银联渠道星币充值成功统计");
            RecognizeStats.reportSuccess(getActivity(), 100119);
        } else {
            if (str.equalsIgnoreCase("fail")) {// 支付失败！
                msg = "充值失败！";
                successDialog = DialogUtils.showMessage(getActivity(), msg, btnTxt, null, null);
                LogUtil.info("Tolvar", "银联渠道星币充值失败统计");
                RecognizeStats.reportFailure(getActivity(), 100119);
            } else if (str.equalsIgnoreCase("cancel")) {// 用户取消了支付
                msg = "用户取消了支付";
                successDialog = DialogUtils.showMessage(getActivity(), msg, btnTxt, null, null);
            }
        }
    }

    // 充值成功提示
    private void showRechargeSuccess() {
        String msg = "充值成功！星币1分钟内到账";
        String btnTxt = getString(ResourceIds.StringIds.ok);
        String amountStr = amount;
        if (!TextUtils.isEmpty(amount)) {
            // A "元" suffix is removed first, so "30元" becomes "30".
            if (amount.contains("元")) {
                amountStr = amount.replace("元", "");
            }
            NumberParser.parse(amountStr);
        }
        // The gift-bag dialog is shown only when hasGiftBag is 1 and activityUrl is non-empty; a
        // null state falls back to the plain message.
        if (rechargeState != null && rechargeState.getHasGiftBag() == 1 && !TextUtils.isEmpty(rechargeState.getActivityUrl())) {
            // 充值送礼活动
            showRechargeSuccessDialog();
        } else {
            successDialog = DialogUtils.showMessage(getActivity(), msg, btnTxt, null, null);
        }
    }
}
