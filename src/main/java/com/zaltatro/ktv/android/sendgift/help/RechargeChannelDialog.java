/*
 * Option dialog for choosing a payment channel for a recharge. createContentView builds the
 * channel body and a title holding the amount, and showMoneyAmount fills that title. Each channel
 * button is forwarded to the registered ChannelClickListener. A channel click does nothing without
 * a listener and only shows a no-network toast when offline.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.OptionDialog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RechargeChannelDialog extends OptionDialog implements
		View.OnClickListener {
	private ChannelClickListener listener;
	private boolean pending = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private TextView moneyView;
	private TextView kbView;
	/**
	 * Set in createContentView from getContext(); onClick needs it for the network check, the
	 * toast and the statistics events.
	 */
	Context context;

	public RechargeChannelDialog(Activity context) {
		super(context);
	}

	protected View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ktv_recharge_channel, null);
		View titleView = inflater.inflate(R.layout.ktv_recharge_channel_title, null);
		moneyView = (TextView)titleView.findViewById(R.id.text_money);
		kbView = (TextView)titleView.findViewById(R.id.text_kb);
		context = getContext();
		setTitleView(titleView);
		setCanceledOnTouchOutside(true);
		setCloseText("关闭");
		bindChannelButtons(view);
		return view;
	}
	
	/**
	 * Needs createContentView to have run, since that assigns both views. The coin figure is money
	 * times 100, so 30 puts 30 in the money view and 3000 in the coin view.
	 */
	public void showMoneyAmount(int money){
		moneyView.setText(money+"元");
		kbView.setText("("+money*100+"唱币)");
	}

	private void bindChannelButtons(View view) {
		view.findViewById(R.id.btn_alipay).setOnClickListener(this);
		view.findViewById(R.id.btn_uppay_savings_card).setOnClickListener(this);
		view.findViewById(R.id.btn_uppay_credit_card).setOnClickListener(this);
		view.findViewById(R.id.btn_mobipay).setOnClickListener(this);
		view.findViewById(R.id.btn_uppay_wechat).setOnClickListener(this);
	}

	public void setOnChannelClickListener(ChannelClickListener onItemClickListener) {
		this.listener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Close is handled before the listener check, so it works even when no listener is set.
		if (vId==R.id.close_btn) {
			dismiss();
		}else if(listener!=null){
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.show(context, context.getString(R.string.ktv_no_network));
				return;
			}
			if (vId==R.id.btn_alipay) {	//支付宝
				// The alipay, savings card, credit card and mobipay buttons log the same
				// statistics event with codes 1 to 4 respectively.
				KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose","1");
				listener.onAlipayClick();
			}else if(vId==R.id.btn_uppay_savings_card){	// 借记卡
				KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose","2");
				listener.onSavingsCardClick();
			}else if(vId==R.id.btn_uppay_credit_card){	// 信用卡
				KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose","3");
				listener.onCreditCardClick();
			}else if(vId==R.id.btn_mobipay){
				KtvStatistics.onEvent(context, "ktv_click_recharge_channel_choose","4");
				listener.onMobiPayClick();
			}else if(vId==R.id.btn_uppay_wechat){	// 微信
				listener.onWechatClick();
			}
		}
	}
	
	/**
	 * One callback per channel button, called only when a listener is set and the network is
	 * available.
	 */
	public interface ChannelClickListener{
		public void onAlipayClick();		// 支付宝
		public void onSavingsCardClick();	// 借记卡
		public void onCreditCardClick();	// 信用卡
		public void onMobiPayClick();
		public void onWechatClick();		// 微信
	}
}
