/*
 * Dialog that shows a recharge amount and lets the user pick a payment channel, forwarding the
 * choice to a ChannelListener. Every button, including close, routes through onClick. Close always
 * dismisses. A channel click needs both a listener and a network connection; it logs a statistics
 * event with a channel code for every channel except WeChat, then calls the matching listener
 * method. The dialog stays open after a channel is chosen.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RechargeChannelDialog extends BaseDialog implements View.OnClickListener {

	private ChannelListener channelListener; // 支付通道事件监听
	private TextView moneyText;
	private TextView kbText;
	private boolean isLoaded = false;
	
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    	}
    };
    
	public RechargeChannelDialog(Activity context) {
		super(context);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ktv_recharge_channel, null);

		moneyText = (TextView) view.findViewById(R.id.text_money);
		kbText = (TextView) view.findViewById(R.id.text_kb);
		
		bindChannelButtons(view);
		return view;
	}

	/**
	 * Must be called after createContentView, since it writes to the text views bound there. Coins
	 * are 100 per yuan, so a money value of 30 shows "30元" and "(3000唱币)".
	 */
	public void setMoney(int money){
		moneyText.setText(money+"元");
		kbText.setText("("+money*100+"唱币)");
	}
	
	private void bindChannelButtons(View view) {
		view.findViewById(R.id.btn_alipay).setOnClickListener(this);
		view.findViewById(R.id.btn_uppay_savings_card).setOnClickListener(this);
		view.findViewById(R.id.btn_uppay_credit_card).setOnClickListener(this);
		view.findViewById(R.id.btn_mobipay).setOnClickListener(this);
		view.findViewById(R.id.btn_uppay_wechat).setOnClickListener(this);	//微信支付
		view.findViewById(R.id.close_btn).setOnClickListener(this);
	}
	
	/**
	 * 设置充值通道项的点击事件监听
	 * @param onItemClickListener
	 */
	public void setChannelListener(ChannelListener onItemClickListener){
		channelListener = onItemClickListener;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.close_btn) {
			dismiss();
			return;
		}

		// Without a listener, channel clicks are dropped before the network check, so no toast
		// appears and no event is logged.
		if (channelListener == null) return;

		// Without a network, a toast is shown and no listener method runs.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(context, context.getString(R.string.ktv_no_network));
			return;
		}
		if (id == R.id.btn_alipay) {
			// The third argument is the channel code: 1 through 4 for the four channels logged
			// below.
			KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose", "1");
			channelListener.onAlipay();
			return;
		}
		if (id == R.id.btn_uppay_savings_card) {
			KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose", "2");
			channelListener.onUnionPaySavingsCard();
			return;
		}
		if (id == R.id.btn_uppay_credit_card) {
			KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose", "3");
			channelListener.onUnionPayCreditCard();
			return;
		}
		if (id == R.id.btn_mobipay) {
			KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose", "4");
			channelListener.onMobiPay();
			return;
		}
		// Unlike the other channels, this one logs no statistics event.
		if (id == R.id.btn_uppay_wechat) {
			channelListener.onWechatPay();
			return;
		}

	}

	public interface ChannelListener {

		void onAlipay();							// 支付宝充值

		void onUnionPaySavingsCard();				// 银联储蓄卡充值

		void onUnionPayCreditCard();				// 银联信用卡充值

		void onMobiPay();							// 移动充值

		void onWechatPay();							// 微信支付
	}
}
