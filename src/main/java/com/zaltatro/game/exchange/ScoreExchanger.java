/*
 * Runs the pay-with-currency exchange of a goods class for a ScoreExchangeButton. exchangeGoods
 * compares the item's youbi price with the account balance and shows a recharge prompt if the
 * balance is short. Otherwise it shows a loading dialog and fetches account-safety info on a
 * worker thread. If a pay password is set, a password dialog collects six characters before
 * submitting; if not, the item is submitted directly. Worker threads never touch views: they only
 * post messages to a main-looper Handler, and handleMessage updates dialogs, shows toasts and
 * sends success or failure broadcasts.
 */
package com.zaltatro.game.exchange;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.PayPwdResetActivity;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.request.AccountSafetyTask;
import com.zaltatro.game.request.ExchangeGoodsRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.util.UrlUtil;
import com.zaltatro.game.widgets.ScoreExchangeButton;

public class ScoreExchanger implements Handler.Callback {

    /**
     * Message codes handled in handleMessage; each worker-thread outcome maps to one of them.
     */
    private static final int MSG_EXCHANGE_SUCCEED = 1;
    private static final int MSG_EXCHANGE_FAIL = 2;
    private static final int MSG_EXCHANGE_GOODS = 3;
    private static final int MSG_REQUEST_ACCOUNT_SAFETY_FAIL = 4;
    private static final int DISMISS_LOADING_DLG = 5;
    private static final int MSG_PWD_SET_ERROR = 6;


    /**
     * Bound to the main looper with this class as callback, so messages posted from worker threads
     * run handleMessage on the UI thread, where dialogs may be touched.
     */
    private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper(),
            this);

    private ScoreExchangeButton exchangeButton;

    private Dialog loadingDialog;
    private CustomDialog pwdDialog;
    /**
     * Set and cleared around the network call in exchange, which runs on a worker thread, and read
     * through isExchanging.
     */
    private boolean exchanging = false;
    private Context context;

    public boolean isExchanging() {
        return exchanging;
    }

    /**
     * The button's context is used for every dialog and activity start, so the button must be
     * attached to a live activity context.
     */
    public ScoreExchanger(ScoreExchangeButton button) {
        exchangeButton = button;
        context = button.getContext();
    }


    /**
     * Same as exchange(goodsClassId, null), which submits with no password.
     */
    public void exchange(final int goodsClassId) {
        exchange(goodsClassId, null);
    }

    /**
     * A null or empty pwd is sent as is. Otherwise pwd must already be encrypted and URL-encoded,
     * which exchangeWithPwd does. Every path posts exactly one result message.
     */
    public void exchange(final int goodsClassId, final String pwd) {
        // The request runs off the UI thread; its result reaches the UI only through handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {

                GoodsInfo info = new GoodsInfo();
                info.setGoodsClassId(goodsClassId);
                info.setType(0);
                exchanging = true;
                ExchangeGoodsRequest task = new ExchangeGoodsRequest();
                ExchangeGoodsRequest.ExchangeResult response = task.exchangeGoods(goodsClassId, pwd);
                exchanging = false;
                if (response != null && response.isOk()) {
                    GoodsInfo resInfo = response.getGoods();
                    if (response.isSuccess() && resInfo != null) {
                        resInfo.setGoodsClassId(goodsClassId);
                        // Youbi balance is updated only when the returned goods cost youbi and the
                        // server's total is not negative, while the score total is always stored
                        // on success.
                        if (resInfo.getYoubi() > 0 && response.getTotalYoubi() >= 0) {
                            AccountManager.getInstance().setTotalYoubi(response.getTotalYoubi());
                        }
                        AccountManager.getInstance().setTotalScore(response.getTotalScore());
                        android.os.Message msg = handler.obtainMessage();
                        msg.what = MSG_EXCHANGE_SUCCEED;
                        msg.obj = resInfo;
                        msg.sendToTarget();
                    } else {
                        handler.sendEmptyMessage(MSG_EXCHANGE_FAIL);
                    }
                } else if (response != null) {
                    // -2: exchange refused, detail is shown as a toast
                    if (response.getCode() == -2) {
                        if (!TextUtils.isEmpty(response.getDetail())) {
                            android.os.Message msg = handler.obtainMessage();
                            msg.what = MSG_EXCHANGE_FAIL;
                            msg.arg1 = goodsClassId;
                            msg.obj = response.getDetail();
                            msg.sendToTarget();
                        } else {
                            handler.sendEmptyMessage(MSG_EXCHANGE_FAIL);
                        }
                    // -1: password error, detail is shown inside the password dialog
                    } else if (response.getCode() == -1) {
                        if (!TextUtils.isEmpty(response.getDetail())) {
                            android.os.Message msg = handler.obtainMessage();
                            msg.what = MSG_PWD_SET_ERROR;
                            msg.obj = response.getDetail();
                            msg.sendToTarget();
                        } else {
                            handler.sendEmptyMessage(MSG_EXCHANGE_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_EXCHANGE_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_EXCHANGE_FAIL);
                }
            }
        }).start();
    }

    /**
     * Null input does nothing. For example, price 50 with balance 30 opens the recharge dialog,
     * while price 30 with balance 30 goes on to the safety check because the comparison is
     * strictly greater.
     */
    public void exchangeGoods(final ExchangeGoodsClassInfo goodsClassInfo) {
        if (goodsClassInfo != null) {
            if (goodsClassInfo.getYoubi() > AccountManager.getInstance().getTotalYoubi()) {
                showRechargeDialog(goodsClassInfo.getGoodsClassId());
            } else {
                // The loading dialog is shown here on the calling thread and dismissed later
                // through DISMISS_LOADING_DLG, which is posted before the outcome message so it
                // closes before the next dialog or toast.
                if (GameUtils.isActivityAlive(context)) {
                    showLoadingDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AccountSafetyTask task = new AccountSafetyTask();
                            AccountSafetyTask.AccountSafetyResponse response = task.fetchAccountSafety();
                            handler.sendEmptyMessage(DISMISS_LOADING_DLG);
                            if (response != null && response.getSafetyInfo() != null) {
                                if (response.getSafetyInfo().isPayPwdSet()) {
                                    android.os.Message msg = handler.obtainMessage();
                                    msg.what = MSG_EXCHANGE_GOODS;
                                    msg.obj = goodsClassInfo;
                                    msg.sendToTarget();
                                } else {
                                    // Called on the worker thread, but exchange starts its own
                                    // thread and only posts messages, so no view is touched here.
                                    exchangeWithoutPwd(goodsClassInfo);
                                }
                            } else {
                                // Covers both a null response and a response without safety info.
                                handler.sendEmptyMessage(MSG_REQUEST_ACCOUNT_SAFETY_FAIL);
                            }
                        }
                    }).start();
                }
            }
        }

    }

    /**
     * A no-op when the activity is gone. Dismissing the dialog by any button refreshes the button
     * state, and only the positive button records a statistics event and opens recharge.
     */
    private void showRechargeDialog(final int goodsClassId) {
        if (GameUtils.isActivityAlive(context)) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setMessage("游币不足，先购买游币再来换哦！");
            dialog.setOutsideCancelable(false);
            dialog.setButtonStyle(2);
            dialog.setPositiveText("购买游币");
            dialog.setNegativeText("关闭");
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onPositiveClick() {
                    // 埋点：游币不足时点击购买游币
                    GcStatisManager.sendStatisticsWithId(130, 108, "" + goodsClassId);
                    context.startActivity(RechargeActivity.createIntent(context));
                }

                @Override
                public void onOptionClick(DialogOption row) {

                }

                @Override
                public void onNegativeClick() {

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    exchangeButton.refreshExchangeState();
                }
            });
            dialog.show();
        }

    }

    /**
     * Submits with a null password, which exchange sends as is.
     */
    private void exchangeWithoutPwd(ExchangeGoodsClassInfo goodsClassInfo) {
        exchangeWithPwd(goodsClassInfo, null);
    }

    private void exchangeWithPwd(ExchangeGoodsClassInfo goodsClassInfo, String pwd) {
        if (goodsClassInfo != null) {
            // Empty passwords skip encoding. Otherwise the password is RSA-encrypted and then
            // URL-encoded as GBK, the form exchange expects.
            if (!TextUtils.isEmpty(pwd)) {
                String encodePwd = GameUtils.rsaEncrypt(pwd);
                pwd = UrlUtil.encode(encodePwd, "gbk");
            }
            exchange(goodsClassInfo.getGoodsClassId(), pwd);
        }
    }

    /**
     * Built once and reused on later calls; only show is repeated.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.LoadingDialog);
            loadingDialog.setContentView(R.layout.game_dialog_load_account_safety);
            CommonLoadingView loadingView = (CommonLoadingView) loadingDialog.findViewById(R.id.iv_loading);
            loadingView.setText("正在加载账户安全信息");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Swaps the dialog body between the input area and a spinner. pwdDialog must already exist, so
     * createPwdDialog has to run first.
     */
    private void setPwdDialogLoading(boolean loading) {
        pwdDialog.findViewById(R.id.ll_content).setVisibility(loading ? View.GONE : View.VISIBLE);
        pwdDialog.findViewById(R.id.ll_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog is reused across items, so each show resets its state: spinner off, error hidden,
     * input cleared and the item stored on the field.
     */
    private void showPwdDialog(final ExchangeGoodsClassInfo goodsClassInfo) {
        if (GameUtils.isActivityAlive(context)) {
            if (goodsClassInfo != null) {
                createPwdDialog();
                setPwdDialogLoading(false);
                pwdDialog.findViewById(R.id.tv_error_tip).setVisibility(View.GONE);
                final EditText evPwd = pwdDialog.findViewById(R.id.ev_pwd);
                // Clearing fires onTextChanged with length 0, which does not submit.
                evPwd.setText("");
                // The watcher is created only once, so it reads the current item from this tag
                // instead of holding one item.
                evPwd.setTag(R.id.ev_pwd, goodsClassInfo);
                TextView tvTitle = pwdDialog.findViewById(R.id.tv_title);
                tvTitle.setText("通过游币钱包支付" + goodsClassInfo.getYoubi() + "游币兑换《" + goodsClassInfo.getClassName() + "》");
                pwdDialog.show();
            }
        }
    }

    /**
     * Listeners and styling are attached only on first creation; later calls return at once.
     */
    private void createPwdDialog() {
        if (pwdDialog == null) {
            pwdDialog = new CustomDialog(context);
            pwdDialog.getTitleView().setVisibility(View.GONE);
            pwdDialog.setCanceledOnTouchOutside(false);
            pwdDialog.setStyle(3);
            View view = View.inflate(context, R.layout.game_dialog_youbi_pwd, null);
            pwdDialog.setBodyView(view);
            ImageView ivClose = pwdDialog.findViewById(R.id.iv_close);
            ivClose.getDrawable().setColorFilter(DrawableStyles.getSkinColorFilter());
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPwdDialog();
                }
            });
            // Any dismissal, whether from close, forgot-password, success or failure, refreshes
            // the button state.
            pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    exchangeButton.refreshExchangeState();
                }
            });
            TextView tvFindPwd = pwdDialog.findViewById(R.id.tv_find_pwd);
            tvFindPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvFindPwd.getPaint().setAntiAlias(true);
            tvFindPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPwdDialog();
                    v.getContext().startActivity(PayPwdResetActivity.newIntent(v.getContext(), null));
                }
            });
            final EditText evPwd = (EditText) pwdDialog.findViewById(R.id.ev_pwd);
            evPwd.getBackground().setColorFilter(DrawableStyles.getSkinColorFilter());
            evPwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // submit automatically once the 6-digit password is complete
                    if (s.length() == 6) {
                        setPwdDialogLoading(true);
                        String pwd = s.toString();
                        // The tag was set in showPwdDialog before the dialog was shown, so it
                        // holds the item being paid for.
                        ExchangeGoodsClassInfo goodsClassInfo = (ExchangeGoodsClassInfo) evPwd.getTag(R.id.ev_pwd);
                        exchangeWithPwd(goodsClassInfo, pwd);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            CommonLoadingView loadingView = (CommonLoadingView) pwdDialog.findViewById(R.id.iv_loading);
            loadingView.setText("支付中，请稍等...");
        }
    }

    /**
     * Shows the prize only for non-null goods while the activity is alive.
     */
    private void showGoodsResult(GoodsInfo goodInfo) {
        if (goodInfo != null) {
            if (GameUtils.isActivityAlive(context)) {
                PrizeDialogs.showGoodsPrize(context, goodInfo);
            }
        }
    }

    /**
     * Always returns true, marking every message as handled, including unknown codes.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_EXCHANGE_SUCCEED:
                dismissPwdDialog();
                if (msg.obj != null && msg.obj instanceof GoodsInfo) {
                    GoodsInfo resInfo = (GoodsInfo) msg.obj;
                    sendExchangeSuccessBroadcast(resInfo);
                }
                break;

            case MSG_EXCHANGE_FAIL:
                dismissPwdDialog();
                String show = "兑换失败，请稍后重试";
                // Without a String detail the generic text is shown and the broadcast carries id
                // 0. With code -2, detail "sold out" and class 7, the toast shows "sold out" and
                // the broadcast carries 7.
                int goodClassId = 0;
                if (msg.obj != null && msg.obj instanceof String) {
                    show = (String) msg.obj;
                    goodClassId = msg.arg1;
                }
                ToastUtils.showToastAsync(show);
                sendExchangeFailBroadcast(goodClassId);
                break;

            case MSG_EXCHANGE_GOODS:
                // Posted only when a pay password is set, so the user is asked for it before any
                // request is sent.
                showPwdDialog(msg.obj != null ? (ExchangeGoodsClassInfo) msg.obj : null);
                break;

            case MSG_REQUEST_ACCOUNT_SAFETY_FAIL:
                ToastUtils.showToastAsync("加载失败，请重试");
                // No exchange was attempted, so only the button is reset and no failure broadcast
                // is sent.
                exchangeButton.refreshExchangeState();
                break;
            case DISMISS_LOADING_DLG:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;
            // Keeps the password dialog open and shows the server's detail inside it. The input
            // still holds six characters, so a new submit happens only when the length returns to
            // six.
            case MSG_PWD_SET_ERROR:
                if (pwdDialog != null && msg.obj != null) {
                    setPwdDialogLoading(false);
                    TextView tvError = pwdDialog.findViewById(R.id.tv_error_tip);
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText((String) msg.obj);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Safe to call before the dialog exists or while it is hidden.
     */
    private void dismissPwdDialog() {
        if (pwdDialog != null && pwdDialog.isShowing()) {
            pwdDialog.dismiss();
        }
    }

    /**
     * The id is 0 unless the failure came with a detail from code -2.
     */
    private void sendExchangeFailBroadcast(int goodClassId) {
        Intent it = new Intent("com.zaltatro.game.action_score_exchange_fail");
        it.putExtra("key_exchange_goods_id", goodClassId);
        BroadcastHelper.sendBroadcast(it);
    }

    /**
     * Broadcasts the goods, records one exchange, then shows the prize dialog; null goods skip all
     * three.
     */
    private void sendExchangeSuccessBroadcast(GoodsInfo resInfo) {
        if (resInfo != null) {
            Intent intent = new Intent("com.zaltatro.game.action_score_exchange_succeed");
            intent.putExtra("key_good_info", resInfo);
            BroadcastHelper.sendBroadcast(intent);
            GameUtils.addExchangeRecord(1);
            showGoodsResult(resInfo);
        }
    }

}
