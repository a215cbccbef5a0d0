/*
 * Drives a recharge: a channel dialog picks a payment route, and the chosen payment object posts
 * its outcome back to a shared Handler. A successful payment starts polling of the order status,
 * which ends when the order is paid, stays pending too often, or the query fails. The handler is
 * the hub: message 5001 starts a status query, the query callbacks post 2008 or 2009 back, and
 * 2008 may schedule another 5001. Results for WeChatPayment arrive instead through a broadcast
 * receiver, registered in the constructor and unregistered in onDestroy. orderId and queryCount
 * carry state across these steps.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.KtvAlertDialog;
import com.zaltatro.ktv.android.common.message.MessageFactory;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderStatusProtocol;
import com.zaltatro.ktv.android.sendgift.install.PayResultParser;
import com.zaltatro.ktv.android.sendgift.loader.AlipayPayment;
import com.zaltatro.ktv.android.sendgift.loader.BalancePayment;
import com.zaltatro.ktv.android.sendgift.loader.WeChatPayment;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.report.ResultReporter;

/**
 * 充值代理类
 */
public class RechargeDialogDelegate extends GiftDialogHelper {
    private RechargeChannelDialog rechargeDialog;
    private WeChatPayment weChatPayment;
    private AlipayPayment alipayPayment;
    private BalancePayment balancePayment;
    /**
     * Set from the paying object's order only after a success result; the 5001 case skips the
     * query while this is empty.
     */
    private String orderId;
    /**
     * Counts pending replies within the current polling run, and is reset to 0 whenever a run ends
     * with success or with the final dialog.
     */
    private int queryCount = 0;

    public RechargeDialogDelegate(KtvBaseFragment mFragment) {
        super(mFragment);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.wxpay.result");
        // The receiver stays registered for the life of this delegate, not of the dialog, so
        // onDestroy has to run to unregister it.
        getContext().registerReceiver(wxPayReceiver, filter);
    }

    /**
     * Builds a fresh RechargeChannelDialog on each call and only wires its callbacks. showRecharge
     * displays it, so this method has to be called first; amount is captured for every route.
     */
    public void startRecharge(final int amount) {
        rechargeDialog = new RechargeChannelDialog(getContext());
        rechargeDialog.setMoney(amount);
        rechargeDialog.setChannelListener(new RechargeChannelDialog.ChannelListener() {
            @Override
            public void onAlipay() {
                showProgress("");
                // Each payment object gets the shared handler, so its outcome comes back as a
                // message handled below. This route and the WeChat one leave the channel dialog
                // open, while the two card routes close it at once.
                alipayPayment = new AlipayPayment(handler, getContext());
                alipayPayment.pay(amount);
            }

            @Override
            public void onUnionPayCreditCard() {
                showProgress("");
                // Both card options go through BalancePayment with the same empty second argument,
                // so they behave the same here.
                balancePayment = new BalancePayment(handler, getContext());
                balancePayment.pay(amount, "");
                rechargeDialog.dismiss();
            }

            @Override
            public void onUnionPaySavingsCard() {
                showProgress("");
                balancePayment = new BalancePayment(handler, getContext());
                balancePayment.pay(amount, "");
                rechargeDialog.dismiss();
            }

            @Override
            public void onWechatPay() {
                showProgress("");
                weChatPayment = new WeChatPayment(handler, getContext());
                weChatPayment.pay(amount);
            }

            @Override
            public void onMobiPay() {
                // Unlike the other routes, this one shows no progress before starting;
                // startPayment is inherited, not defined in this class.
                startPayment(1006, amount);
                rechargeDialog.dismiss();
            }
        });
    }

    public void showRecharge() {
        // Relies on startRecharge having run first; before that, rechargeDialog is still null.
        rechargeDialog.showDialog();
    }

    private void handleOrderStatus(Message msg) {
        // msg.obj is the RechargeOrderStatus posted by queryOrderStatus's onSuccess, which drops
        // null results before posting.
        RechargeOrderStatus orderStatus = (RechargeOrderStatus) msg.obj;
        int status = orderStatus.getStatus();
        // Status 1 ends polling with success: it swaps the progress message, refreshes balances,
        // resets the counter and closes the channel dialog.
        if (status == 1) {
            dismissProgress();
            showProgress("正在刷新唱币...");
            refreshBalance(1003);
            refreshBalance(1004);
            queryCount = 0;
            ToastUtils.show(activity, "订单支付成功！");
            rechargeDialog.dismiss();
        } else if (status == 2 && queryCount < 3) {
            // order still pending: poll again, at most three times
            queryCount++;
            // Each retry comes back in through 5001 after 3 * 1000 = 3000 ms. For example, three
            // pending replies raise queryCount to 3, and a fourth pending reply then fails
            // queryCount < 3 and falls to the else branch.
            handler.sendEmptyMessageDelayed(5001, 3 * 1000);
        } else {
            // Reached when the retries are used up or the status is neither 1 nor 2. The dialog
            // lets the user close it or, through the negative button, open the recharge record.
            queryCount = 0;
            dismissProgress();
            KtvAlertDialog dialog = new KtvAlertDialog.KtvAlertDialogBuilder(getContext())
                    .setMessage(
                            getContext().getString(R.string.ktv_recharge_alipay_success_comment))
                    .setPositiveButton(
                            getContext().getString(R.string.ktv_recharge_alipay_success_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            })
                    .setNegativeButton(
                            getContext().getString(R.string.ktv_recharge_alipay_success_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    RechargeUtil.gotoRechargeRecord(getContext());
                                }
                            })
                    .create();
            dialog.show();
        }
    }

    private void handleAlipayResult(Message msg) {
        String retStr = (String) msg.obj;
        LogUtil.d("ALIPAY BACK STRING " + retStr);
        // PayResultParser splits the result string on semicolons, and only its resultStatus field
        // is read. Any status other than the two compared below falls through with nothing done.
        String status = PayResultParser.parse(retStr, ";").optString("resultStatus");
        LogUtil.d("ALIPAY BACK STRING status" + status);
        if ("9000".equals(status)) {
            showProgress("正在检查支付结果...");
            // The order id is taken from the same alipayPayment that started the payment, and
            // polling starts at once through 5001.
            orderId = alipayPayment.getOrder().getOrderId();
            handler.sendEmptyMessage(5001);
            ResultReporter.reportSuccess(getContext(), 10036);
        } else if ("4006".equals(status)) {
            String message = "";
            showMessageDialog(message);
            ResultReporter.reportFailure(getContext(), 10036);
        }
    }

    public void handlePayResult(Intent data) {
        if (data == null) {
            return;
        }
        // Only the pay_result extra is checked, compared case-insensitively; a value matching none
        // of the three branches does nothing.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            showProgress("正在检查支付结果..."); // 查询订单状态
            // Uses balancePayment's order, so this intent is expected after one of the card
            // routes.
            orderId = balancePayment.getOrder().getOrderId();
            handler.sendEmptyMessage(5001);
            ResultReporter.reportSuccess(getContext(), 10037);
        } else if (str.equalsIgnoreCase("fail")) {// 失败
            String message = "";
            showMessageDialog(message);
            ResultReporter.reportFailure(getContext(), 10037);
        } else if (str.equalsIgnoreCase("cancel")) {// 取消
            String message = "";
            showMessageDialog(message);
        }
    }

    public void queryOrderStatus() {
        // Concatenating with "" turns a null orderId into the text "null" instead of passing null.
        String orderId = this.orderId + "";
        RechargeOrderStatusProtocol protocol = new RechargeOrderStatusProtocol(getContext());
        protocol.requestOrderStatus(orderId, new RechargeOrderStatusProtocol.Callback() {
            @Override
            public void onSuccess(RechargeOrderStatus object) {
                // A null success result posts nothing, so no further poll is scheduled.
                if (object == null) {
                    return;
                }
                handler.sendMessage(MessageFactory.createMessage(2008, object));
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                String errorMsg = msg;
                // When offline, the server's message is replaced by the no-network string, which
                // case 2009 shows as a toast.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    errorMsg = getContext().getString(R.string.ktv_no_network);
                }
                handler.sendMessage(MessageFactory.createMessage(2009, errorMsg));
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this delegate, so
     * every case below runs there. Payment objects and the protocol callbacks reach the UI only by
     * posting to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5001: // query order status
                    if (!TextUtils.isEmpty(orderId)) {
                        queryOrderStatus();
                    }
                    break;
                case 2008: // order status received
                    LogUtil.d(" RechargeDialogDelegate  轮询" + queryCount + "msg = " + msg.toString());
                    handleOrderStatus(msg);
                    break;
                case 2009: // order status query failed
                    dismissProgress();
                    String message = (String) msg.obj;
                    showToast(message);
                    break;
                // Cases 3001, 4001 and 6001 pass failures to the matching payment object's
                // handleFailure. Cases 3002, 4002 and 6002 show the carried text, using "" when it
                // is empty.
                case 3001:
                    dismissProgress();
                    alipayPayment.handleFailure();
                    break;
                case 3002:
                    dismissProgress();
                    String alipayRechargeMessage = (String) msg.obj;
                    if (TextUtils.isEmpty(alipayRechargeMessage)) {
                        alipayRechargeMessage = "";
                    }
                    showMessageDialog(alipayRechargeMessage);
                    break;
                case 1: // Alipay result string
                    handleAlipayResult(msg);
                    break;
                case 4001:
                    dismissProgress();
                    balancePayment.handleFailure();
                    break;
                case 4002:
                    dismissProgress();
                    String balanceRechargeMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(balanceRechargeMsg)) {
                        balanceRechargeMsg = "";
                    }
                    showMessageDialog(balanceRechargeMsg);
                    break;
                case 6001:
                    dismissProgress();
                    weChatPayment.handleFailure();
                    break;
                case 6002:
                    dismissProgress();
                    String wechatRechargeMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(wechatRechargeMsg)) {
                        wechatRechargeMsg = "";
                    }
                    showMessageDialog(wechatRechargeMsg);
                    break;

            }
        }
    };

    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignores other actions, and any broadcast that arrives before a WeChatPayment has
            // been created.
            if (!"com.zaltatro.android.action.wxpay.result".equals(action)
                    || weChatPayment == null) {
                return;
            }
            // A missing resultCode defaults to 1, which returns at once just like an explicit 1.
            // An empty prepayId, or one this WeChatPayment no longer tracks, is also ignored.
            int resultCode = intent.getIntExtra("resultCode", 1);
            String prepayId = intent.getStringExtra("prepayId");
            if (resultCode == 1 || TextUtils.isEmpty(prepayId) || !weChatPayment.getPrepayIds().contains(prepayId)) {
                return;
            }
            // Removing the id before acting means a repeated broadcast for the same prepay id is
            // dropped by the check above.
            weChatPayment.removePrepayId(prepayId);
            switch (resultCode) {
                // 0 starts order polling the same way the other routes do. Codes -1 to -5 only
                // give feedback, and -4 and -5 let the positive button open a web page in a
                // browser activity.
                case 0:
                    showProgress("");
                    orderId = weChatPayment.getOrder().getOrderId();
                    handler.sendEmptyMessage(5001);
                    ResultReporter.reportSuccess(getContext(), 10040);
                    break;
                case -2:
                    ToastUtils.show(activity, "");
                    break;
                case -1:
                    ToastUtils.show(activity, "");
                    ResultReporter.reportFailure(getContext(), 10040);
                    break;
                case -3:
                    ToastUtils.show(activity, "");
                    break;
                case -4:
                    showConfirmDialog("你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。",
                            "",
                            "其他支付方式",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Uri uri = Uri
                                            .parse("http://weixin.qq.com");
                                    activity.startActivity(new Intent(
                                            Intent.ACTION_VIEW, uri));
                                    dialog.dismiss();
                                }
                            });
                    break;
                case -5:
                    showConfirmDialog(
                            "你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。", "",
                            "其他支付方式",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Uri uri = Uri
                                            .parse("http://weixin.qq.com");
                                    activity.startActivity(new Intent(
                                            Intent.ACTION_VIEW, uri));
                                    dialog.dismiss();
                                }
                            });
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Closes the channel dialog only if it was created and is showing. The receiver registered
        // in the constructor is then unregistered.
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
        }
        getContext().unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }
}
