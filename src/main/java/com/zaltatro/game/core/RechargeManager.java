package com.zaltatro.game.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.alipay.AlipayHelper;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.activity.UPPayBridgeActivity;
import com.zaltatro.game.entity.DiscountInfo;
import com.zaltatro.game.entity.PercentRange;
import com.zaltatro.game.request.ChargeOrderService;
import com.zaltatro.game.request.ChargeOrderService.ChargeOrderResponse;
import com.zaltatro.game.request.ChargeRatioApi;
import com.zaltatro.game.request.ChargeRatioApi.ChargeRatioResult;
import com.zaltatro.game.request.ChargeRequest;
import com.zaltatro.game.request.ChargeRequest.ChargeResponse;
import com.zaltatro.game.request.OrderQueryTask;
import com.zaltatro.game.request.OrderQueryTask.OrderQueryResponse;
import com.zaltatro.game.request.PhoneCardChargeApi;
import com.zaltatro.game.request.PhoneCardChargeApi.PhoneCardChargeResponse;
import com.zaltatro.game.util.DrawableStyles;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeManager {

    private static volatile HashMap<String, ArrayList<PercentRange>> ratioMap;
    private static volatile DiscountInfo promoInfo = null;
    private static volatile int bonusMultiplier = 100;
    private static volatile boolean ratioLoaded = false;

    // 得到签名后的普通支付
    public static void payByMobileSecure(final Activity activity, final int chargeOption,
            final Handler handler) {
        ChargeRequest httpTask = new ChargeRequest();

        ChargeResponse response = httpTask.requestCharge(activity, chargeOption);

        if (response == null || !response.isOk()) {
            handler.sendMessage(buildMessage(99999, ""));
        } else if ("0".equals(response.getResultCode())
                && !TextUtils.isEmpty(response.getResultMsg())) {
            final String signedOrder = response.getResultMsg();

            AlipayHelper alipayHelper = new AlipayHelper();
            alipayHelper.pay(activity, handler, 99999, signedOrder);
        } else {
            handler.sendMessage(buildMessage(99999, response.getMessage()));
        }
    }

    private static Message buildMessage(int msgId_validate_fail, String msg) {
        Message msg_info = Message.obtain();
        msg_info.what = msgId_validate_fail;
        msg_info.arg1 = 0;
        msg_info.obj = msg;
        return msg_info;
    }

    // 得到订单后的银联充值
    public static void payByUnionPay(final Fragment fragment, final int chargeOption,
            final PayCallback listener) {
        ChargeOrderService task = new ChargeOrderService();

        ChargeOrderResponse response = task.createChargeOrder(fragment.getActivity(), chargeOption);

        if (response == null || !response.isOk()) {
            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                listener.onPayError(response.getMessage(), "-1");
            } else {
                listener.onPayError("", "-1");
            }
            return;
        }

        if (!TextUtils.isEmpty(response.getTradeNo())) {
            String tn = response.getTradeNo();
            Intent intent = new Intent(fragment.getActivity(), UPPayBridgeActivity.class);
            intent.putExtra("request_tn", tn);
            // 启动银联
            fragment.startActivityForResult(intent, 0);
        }
    }

    // 充值卡充值
    public static void payByCard(Context c, int amount, int cardtype, String cardno,
            String cardpwd, PayCallback listener) {
        PhoneCardChargeApi httpTask = new PhoneCardChargeApi();
        PhoneCardChargeResponse response = null;

        response = httpTask.chargeByPhoneCard(c, amount, cardtype, cardno, cardpwd);

        if (response != null && response.isOk()) {
            if (!TextUtils.isEmpty(response.getPrompt())) {
                listener.onPayMessage(response.getPrompt());
            } else {
                // 充值错误，info为空
                listener.onPayError(response.getResultMsg(), String.valueOf(response.getCode()));
            }
        } else {
            // 充值请求http错误
            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                listener.onPayError(response.getMessage(), "-1");
            } else {
                listener.onPayError("", "-1");
                System.gc();
            }
        }
    }

    // 支付成功后的状态查询
    public static void checkPayOrder(String orderId, PayCheckListener listener) {
        if (listener == null) {
            throw new RuntimeException("OnPayCheckListener can't be null");
        }

        OrderQueryTask httpTask = new OrderQueryTask();
        OrderQueryResponse response = httpTask.fetchOrderQuery(orderId);

        if (response == null || !response.isOk()) {
            listener.onPayFailure("");
            return;
        }
        if ("1".equals(response.getResultCode())) {
            listener.onPaySuccess();
        } else if ("0".equals(response.getResultCode())) {
            listener.onPayPending();
        } else {
            listener.onPayFailure(response.getMessage());
        }
    }

    public static void loadRatios(final RechargeCallback listener) {
        LogUtil.log("");
        new Thread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                ChargeRatioApi httpTask = new ChargeRatioApi();
                ChargeRatioResult response = httpTask.fetchChargeRatio(-1);

                if (response != null && response.isOk()) {
                    synchronized (RechargeManager.class) {
                        ratioMap = response.getRatioMap();
                        promoInfo = response.getDiscount();
                        bonusMultiplier = response.getCoinRatio();
                        if (promoInfo != null && promoInfo.getTime() > 0 && ratioLoaded == false) {
                            LogUtil.log("" + promoInfo.getTime() + "");
                            ratioLoaded = true;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    LogUtil.log("");
                                    promoInfo = null;
                                    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_youbi_ratio_change"));
                                    loadRatios(null);
                                    ratioLoaded = false;
                                }
                            }, promoInfo.getTime() * 1000);
                        }
                    }
                    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_youbi_ratio_change"));
                    if (listener != null) {
                        listener.onRatioLoaded();
                    }
                } else if (listener != null) {
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        listener.onRatioFailed(response.getMessage());
                    } else {
                        listener.onRatioFailed("");
                    }
                }
            }

        }).start();
    }

    public static Spanned buildRatioHint(int chargeOption, int amount) {
        int mCanGotValue = getBonusAmount(chargeOption, amount);
        Spanned ret;
        if (mCanGotValue > 0 && getExtraAmount(chargeOption, amount) > 0) {
            ret = DrawableStyles.concatSpanned(new Spanned[]{});
        } else if (mCanGotValue > 0) {
            ret = DrawableStyles.concatSpanned(new Spanned[]{});
        } else {
            ret = DrawableStyles.concatSpanned(new Spanned[]{});
        }
        return ret;
    }

    // 构造充值比例分段提示
    public static String buildRatioText() {
        if (ratioMap != null) {
            StringBuffer sb = new StringBuffer();
            ArrayList<PercentRange> list = ratioMap.get("charge_28");

            if (list != null && list.size() > 0) {
                PercentRange ranger = null;
                for (int i = 0; i < list.size(); i++) {
                    ranger = list.get(i);
                    if (ranger.getMin() == 0 && ranger.getMax() != Integer.MAX_VALUE) {
                        sb.append("" + ranger.getMax() + "")
                                .append("" + (int) (ranger.getPercent() * 10 * bonusMultiplier) + "");

                    } else if (ranger.getMin() != 0 && ranger.getMax() != Integer.MAX_VALUE) {
                        // ？-？元
                        sb.append("" + (ranger.getMin() - 1) + "")
                                .append("" + ranger.getMax() + "")
                                .append("" + (int) (ranger.getPercent() * 10 * bonusMultiplier) + "");
                    } else if (ranger.getMin() != 0 && ranger.getMax() == Integer.MAX_VALUE) {
                        // >?元
                        sb.append("" + (ranger.getMin() - 1) + "")
                                .append("" + (int) (ranger.getPercent() * 10 * bonusMultiplier) + "");
                    } else {
                        sb.append("" + (int) (ranger.getPercent() * 10 * bonusMultiplier) + "");
                    }
                }
                String s = sb.toString();

                if (s.contains("")) {
                    int index = s.lastIndexOf("");
                    s = s.substring(0, index);
                }
                return s;
            }
        }
        return "";
    }

    public static int getBonusAmount(int chargeOption, int amount) {
        if (ratioMap != null) {
            ArrayList<PercentRange> list = null;
            switch (chargeOption) {
                case 28:
                    list = ratioMap.get("charge_28");
                    break;
                case 29:
                    list = ratioMap.get("charge_29");
                    break;
                case 34:
                    list = ratioMap.get("charge_34");
                    break;
                default:
                    break;
            }
            float ratio = findRatio(list, amount);

            float result = amount * ratio * bonusMultiplier;

            if (result > 0) {
                return (int) result;
            }
        }
        return 0;
    }

    public static int getExtraAmount(int chargeOption, int amount) {
        double mOlValuePro = 0.0;
        if (promoInfo != null) {
            int type = promoInfo.getDiscountType();
            ArrayList<PercentRange> rangers = promoInfo.getRatios();
            if (type == 1) {
                // 回赠固定欢乐豆
                for (int i = 0; i < rangers.size(); i++) {
                    if (amount < rangers.get(i).getMax() && amount >= rangers.get(i).getMin()) {
                        mOlValuePro = rangers.get(i).getPercent();
                        break;
                    }
                }
            } else if (type == 2) {
                // 回赠对应金额的百分比欢乐豆
                for (int i = 0; i < rangers.size(); i++) {
                    if (amount < rangers.get(i).getMax() && amount >= rangers.get(i).getMin()) {
                        mOlValuePro = rangers.get(i).getPercent() * amount;
                        break;
                    }
                }
            }
        }
        return (int) (bonusMultiplier * mOlValuePro);
    }

    // 返回第一个包含该金额的区间（含两端）的比例，没有则为 0
    private static float findRatio(ArrayList<PercentRange> list, int amount) {
        if (list != null && list.size() > 0) {
            for (PercentRange r : list) {
                if (amount >= r.getMin() && amount <= r.getMax()) {
                    return (float) r.getPercent();
                }
            }
        }
        return 0;
    }

    public static String getPromoName() {
        return promoInfo != null ? promoInfo.getTitle() : "";
    }

    public static String getPromoDesc() {
        return promoInfo != null ? promoInfo.getDetail() : "";
    }

    public static String getPromoTag() {
        return promoInfo != null ? promoInfo.getTag() : "";
    }

    public static String getPromoLink() {
        return promoInfo != null ? promoInfo.getDetail() : "";
    }

    public static boolean hasPromo() {
        return promoInfo != null;
    }

    public static boolean hasRatios() {
        return ratioMap != null && ratioMap.size() > 0;
    }

    public static interface PayCallback {

        void onPayMessage(String message);

        void onPayError(String message, String otherInfo);
    }

    public static interface RechargeCallback {
        void onRatioLoaded();

        void onRatioFailed(String message);
    }

    // 支付成功后的状态查询
    public static interface PayCheckListener {

        public void onPaySuccess();

        public void onPayFailure(String message);

        public void onPayPending();
    }

    // 普通的签名支付
    public static class PayResult {
        String status;
        String memo;
        String result;

        public String getStatus() {
            return status;
        }

        public String getResult() {
            return result;
        }

        public String getMemo() {
            return memo;
        }

        public PayResult(String rawResult) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }

            try {
                String[] resultParams = rawResult.split(";");

                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        status = extractField(resultParam, "resultStatus");
                    }
                    if (resultParam.startsWith("result")) {
                        result = extractField(resultParam, "result");
                    }
                    if (resultParam.startsWith("memo")) {
                        memo = extractField(resultParam, "memo");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
        }

        private String extractField(String content, String fieldName) {
            String prefix = fieldName + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }
    }

}
