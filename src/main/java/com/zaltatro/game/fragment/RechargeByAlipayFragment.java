/*
 * Drives an Alipay recharge screen where the user picks a preset amount from a grid or types a
 * custom one, sees how many game coins it buys, and submits. Every selection change sets
 * selectedAmount and then calls onBalanceUpdated, which recomputes canGetGameMoney and the hint
 * text, loading exchange ratios from RechargeManager when none are cached. Submitting posts code
 * 2000, and onWorkerMessage then hides the form and starts the payment with payHandler. That
 * handler restores the form, credits the activity on success, or sends a 1003 message with a
 * reason. View updates from callbacks are routed through sendMessage codes that onHandleMessage
 * applies.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.adapter.MoneyGridAdapter;
import com.zaltatro.game.core.RechargeManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

public class RechargeByAlipayFragment extends RechargeBaseFragment implements AdapterView.OnItemClickListener {

    private GridView amountGrid;
    private MoneyGridAdapter amountAdapter;
    private TextView rechargeRatioText;
    private TextView currencyNumText;
    private EditText customAmountEdit;
    private LinearLayout otherMoneyLayout;
    private View normalLayout;
    /**
     * Starts at 10 to match grid index 0, which bindViews selects; a value of 0 or less blocks
     * submission.
     */
    protected int selectedAmount = 10;
    /**
     * Holds the coins for selectedAmount as of the last onBalanceUpdated; the success path adds
     * RechargeManager's extra amount to it.
     */
    protected int canGetGameMoney = 10;

    /**
     * Backs both the grid adapter and onItemClick, so a cell position maps straight to its amount
     * in this array.
     */
    private final int[] amountOptions = new int[] {10, 20, 30, 50, 100, 200};
    /**
     * Created in onActivityCreated on the activity's main looper, so payment results are handled
     * on that looper; it is null before then.
     */
    private PayResultHandler payHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent view; bindViews then finds every view and attaches the
        // listeners.
        View view = inflater.inflate(R.layout.game_fragment_recharge_alipay, null);
        bindViews(view);
        return view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 判断fragment当前是否显示
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible, the keyboard opened for the custom amount field
        // is hidden so it doesn't stay up.
        if(!isVisibleToUser)//当fragment不可见
        {
            if(getActivity()!=null){
                hideKeyboard(getActivity());
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        payHandler = new PayResultHandler(getActivity().getMainLooper());
    }



    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        normalLayout = view.findViewById(R.id.ll_normal);
        amountGrid = (GridView) view.findViewById(R.id.kg_gridview);
        amountAdapter = new MoneyGridAdapter(getActivity(), amountOptions, 0);
        amountAdapter.setSelectedIndex(0);
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(this);

        rechargeRatioText = (TextView) view.findViewById(R.id.game_tv_recharge_ratio);
        // A bonus of 0 for one yuan is taken to mean the ratios aren't loaded yet. They are
        // fetched, and the header text arrives later as message 1004, or as 1005 on failure, which
        // shows the label without a ratio.
        int ratio = RechargeManager.getBonusAmount(29, 1);
        if (ratio == 0) {
            RechargeManager.loadRatios(new RechargeManager.RechargeCallback() {

                @Override
                public void onRatioLoaded() {
                    Message msg = Message.obtain();
                    msg.what = 1004;
                    msg.obj = "请选择充值金额：（1元=" + RechargeManager.getBonusAmount(29, 1) + "游币）";
                    sendMessage(msg);
                }

                @Override
                public void onRatioFailed(String reason) {
                    Message msg = Message.obtain();
                    msg.what = 1005;
                    msg.obj = reason;
                    sendMessage(msg);
                }
            });
        } else {
            rechargeRatioText.setText("请选择充值金额：（1元=" + ratio + "游币）");
        }
        currencyNumText = (TextView) view.findViewById(R.id.game_tv_currency_num);
        // Fills the coin hint for the default amount of 10, now that currencyNumText has been
        // found.
        onBalanceUpdated();

        customAmountEdit = (EditText) view.findViewById(R.id.game_et_custom_num);
        customAmountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-reads the field, so selectedAmount follows the text as it is
                // typed.
                readCustomAmount();
            }
        });

        otherMoneyLayout = (LinearLayout) view.findViewById(R.id.game_layout_other_money);
        TextView otherValueTextView = (TextView) view.findViewById(R.id.game_pay_other_num_text);
        otherValueTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherMoneyLayout.setVisibility(View.VISIBLE);
                // Index -1 clears the grid highlight so only the custom field counts. The amount
                // is then taken from whatever the field already holds; for example, an empty field
                // gives 0.
                amountAdapter.setSelectedIndex(-1);
                amountAdapter.notifyDataSetChanged();
                readCustomAmount();
            }
        });

        Button btn = (Button) view.findViewById(R.id.game_btn_summit);
        btn.setBackgroundDrawable(DrawableStyles.createOutlineButtonDrawable());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Catches an empty custom field, for which readCustomAmount sets 0.
                if (selectedAmount <= 0) {
                    showToast("请输入有效金额");
                } else {
                    // The payment itself starts in onWorkerMessage case 2000, not in this
                    // listener.
                    postEmptyMessage(2000);
                    GcStatisManager.sendStatistics(55, 0, 53, "0", "0", "0", "0", 0);
                }
            }
        });
        loadingLayout = (LinearLayout) view.findViewById(R.id.game_ll_recharging);
    }

    private void readCustomAmount() {
        // Empty text yields 0, which the submit button rejects with a toast.
        if (!TextUtils.isEmpty(customAmountEdit.getText().toString())) {
            selectedAmount = Integer.valueOf(customAmountEdit.getText().toString());
        } else {
            selectedAmount = 0;
        }
        onBalanceUpdated();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Cells whose amount is 0 ignore the click entirely.
        if (amountAdapter.getMoney(position).intValue() != 0) {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                showToast("请检查您的网络连接");
            } else {
                // Picking a preset collapses the custom-amount area; its text stays, but
                // selectedAmount now comes from amountOptions.
                otherMoneyLayout.setVisibility(View.GONE);
                amountAdapter.onCellSelected(parent, view, position, id);
                amountAdapter.notifyDataSetChanged();
                selectedAmount = amountOptions[position];
                onBalanceUpdated();
            }
        }
    }

    @Override
    protected void onBalanceUpdated() {
        super.onBalanceUpdated();
        LogUtil.print("updateCanGotGameMoneyText");
        // Does nothing until bindViews has found currencyNumText, so any call made before the view
        // exists is skipped.
        if (currencyNumText != null) {
            canGetGameMoney = RechargeManager.getBonusAmount(29, selectedAmount);
            // With ratios cached, the hint is set at once. Otherwise the ratios are loaded, and
            // the result comes back as 1006 with the hint, or as 1007 with a failure text.
            if (RechargeManager.hasRatios()) {
                currencyNumText.setText(RechargeManager.buildRatioHint(29, selectedAmount));
            } else {
                RechargeManager.loadRatios(new RechargeManager.RechargeCallback() {

                    @Override
                    public void onRatioLoaded() {
                        // Recomputed because the first lookup ran without ratios. It reads
                        // selectedAmount at callback time, so an amount changed in the meantime is
                        // the one used.
                        canGetGameMoney = RechargeManager.getBonusAmount(29, selectedAmount);
                        Message msg = Message.obtain();
                        msg.what = 1006;
                        msg.obj = RechargeManager.buildRatioHint(29, selectedAmount);
                        sendMessage(msg);
                    }

                    @Override
                    public void onRatioFailed(String reason) {
                        Message msg = Message.obtain();
                        msg.what = 1007;
                        msg.obj = "获取兑换规则失败";
                        sendMessage(msg);
                    }
                });
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Every code is first passed to the base handler. Here, 1000 and 1001 hide and show the
        // form around a payment, 1004 and 1005 set the header ratio, and 1006 and 1007 set the
        // coin hint.
        switch (msg.what) {
            case 1000:
                normalLayout.setVisibility(View.GONE);
                break;
            case 1001:
                normalLayout.setVisibility(View.VISIBLE);
                break;
            case 1004:
                rechargeRatioText.setText((String) msg.obj);
                break;
            case 1005:
                rechargeRatioText.setText("请选择充值金额：");
                break;
            case 1006:
                // The cast requires buildRatioHint to return a Spanned, since 1006 carries only
                // its result.
                currencyNumText.setText((Spanned) msg.obj);
                break;
            case 1007:
                currencyNumText.setText((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                // The form is hidden before the call so it can't be submitted again while paying;
                // 1001 from PayResultHandler brings it back.
                sendEmptyMessage(1000);
                RechargeManager.payByMobileSecure(getActivity(), selectedAmount, payHandler);
                break;
            default:
                break;
        }
    }

    /**
     * Receives payment outcomes given to RechargeManager.payByMobileSecure. Only what 99999 is
     * acted on, with msg.obj as the raw result string that PayResult parses.
     */
    private class PayResultHandler extends Handler {

        public PayResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 99999:
                        // 支付结果回调
                        RechargeByAlipayFragment.this.sendEmptyMessage(1001);
                        RechargeManager.PayResult resultObj = new RechargeManager.PayResult((String) msg.obj);
                        String resultStatus = resultObj.getStatus();
                        // resultStatus 为“9000”则代表支付成功
                        LogUtil.info("RecharegeByAlipayFragment", "Pay_Result_Status: "+resultStatus);
                        LogUtil.info("RecharegeByAlipayFragment", "Pay_Result: "+resultObj.getResult() +";mome:"+resultObj.getMemo());
                        if (TextUtils.equals(resultStatus, "9000")) {
                            LogUtil.debug("RecharegeByAlipayFragment", "支付成功");
                            ((RechargeActivity)getActivity()).onRechargeSuccess(canGetGameMoney + RechargeManager.getExtraAmount(29, selectedAmount), 0);
                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {//用户取消
                                GcStatisManager.sendStatistics(55, 0, 56, "0", "0", "0", "0", 0);
                                Message message = Message.obtain();
                                message.what = 1003;
                                message.obj = "支付操作已取消";
                                RechargeByAlipayFragment.this.sendMessage(message);
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                Message message = Message.obtain();
                                message.what = 1003;
                                message.obj = "支付结果确认中";
                                RechargeByAlipayFragment.this.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = 1003;
                                message.obj = "支付失败";
                                // When arg1 is 0, the incoming msg.obj replaces the generic
                                // failure text.
                                if (msg.arg1 == 0) {
                                    // arg1 为 0 时沿用原消息内容作为提示
                                    message.obj = msg.obj;
                                }
                                RechargeByAlipayFragment.this.sendMessage(message);
                                GcStatisManager.sendStatistics(55, 0, 58, "0", "0", "0", "0", 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        // Tags page-duration statistics with page id 55, the same first argument the recharge
        // events above pass to sendStatistics.
        params.setPageId(55);
    }

}
