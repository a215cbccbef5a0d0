/*
 * Runs the coin-recharge flow for a fragment: a channel dialog lets the user pick a payment method
 * for an amount, the matching presenter builds an order and reports back through the shared
 * handler, and the handler launches the payment client or shows the error. Payment results arrive
 * three ways: Alipay as a handler message, card payments through handleChannelResult, and WeChat
 * Pay as a broadcast. Each success stores orderId and posts the query message, after which the
 * order status is polled through queryOrderStatus, with pending results retried on a delay.
 * ApmManager timing and parameters track each attempt, and the broadcast receiver registered in
 * the constructor is unregistered in onDestroy.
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

import cn.jiajixin.nuwa.Hack;

import org.json.JSONObject;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderStatusProtocol;
import com.zaltatro.ktv.android.sendgift.alipay.AlipayResultParser;
import com.zaltatro.ktv.android.sendgift.presenter.AlipayPresenter;
import com.zaltatro.ktv.android.sendgift.presenter.OnlinePayPresenter;
import com.zaltatro.ktv.android.sendgift.presenter.WechatPresenter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.helper.CoinLoadingHelper;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 充值金币
 */
public class RechargeGoodsHelper extends GiftHelperBase {

	/**
	 * 购买金币的订单管理
	 */
	private AlipayPresenter alipayOrder;
	/**
	 * Card-payment presenter, replaced on each card click; handleChannelResult reads its order ID,
	 * so it must have been set before a card result is handled.
	 */
	private OnlinePayPresenter channelOrder;

	/**
	 * Read by the broadcast receiver; while it is null every WeChat result broadcast is ignored.
	 */
	private WechatPresenter wxpayOrder;//微信支付

	/**
	 * 构造器
	 */
	public RechargeGoodsHelper(KtvBaseFragment mFragment) {
		super(mFragment);
		// The receiver listens for the WeChat result action for the helper's whole life; onDestroy
		// is where it is unregistered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action.wxpay.result");
		BroadcastHelper.registerReceiver(wxpayResultReceiver, filter);
	}

	/**
	 * Created in showPayDialog; showDialog and handleOrderStatus use it without a null check, so
	 * showPayDialog must run first.
	 */
	private RechargeChannelDialog payTypeDialog;

	/**
	 * 显示支付方式选择框
	 */
	public void showPayDialog(final int amount) {
		// A fresh dialog is built on each call; every click handler captures amount and starts the
		// recharge timing, tagging the chosen method through the para parameter before anything
		// else happens.
		payTypeDialog = new RechargeChannelDialog(getActivity());
		payTypeDialog.showMoneyAmount(amount);
		payTypeDialog.setOnChannelClickListener(new RechargeChannelDialog.ChannelClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onMobiPayClick() {
				ApmManager.getInstance().startTiming(ApmDataEnum.KTV_RECHARGE, -2L);
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para", "3");
				// Hands the amount on as action 1006 instead of creating an order here, so no
				// presenter or progress dialog is involved.
				sendActionWithData(1006, amount);
				payTypeDialog.dismiss();
			}

			@Override
			public void onCreditCardClick() {
				ApmManager.getInstance().startTiming(ApmDataEnum.KTV_RECHARGE, -2L);
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para", "2");
				showProgressDialog("加载中...");
				channelOrder = new OnlinePayPresenter(handler, getActivity());
				// The presenter answers with 4001 when its order is ready or 4002 on failure; the
				// "01" and "02" codes are the only difference between the credit and savings card
				// paths.
				channelOrder.requestPayInfo(amount, "01");
				payTypeDialog.dismiss();
			}

			@Override
			public void onSavingsCardClick() {
				ApmManager.getInstance().startTiming(ApmDataEnum.KTV_RECHARGE, -2L);
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para", "2");
				showProgressDialog("加载中...");
				channelOrder = new OnlinePayPresenter(handler, getActivity());
				channelOrder.requestPayInfo(amount, "02");
				payTypeDialog.dismiss();
			}

			@Override
			public void onAlipayClick() {
				ApmManager.getInstance().startTiming(ApmDataEnum.KTV_RECHARGE, -2L);
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para", "1");
				showProgressDialog("加载中...");
				// Unlike the card paths, the channel dialog stays open here; it is dismissed only
				// when handleOrderStatus sees a paid order.
				alipayOrder = new AlipayPresenter(handler, getActivity());
				alipayOrder.recharge(amount);
			}

			@Override
			public void onWechatClick() {
				ApmManager.getInstance().startTiming(ApmDataEnum.KTV_RECHARGE, -2L);
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para", "4");
				showProgressDialog("加载中...");
				wxpayOrder = new WechatPresenter(handler, getActivity());
				wxpayOrder.recharge(amount);
			}
		});
	}
	
	/**
	 * Re-shows the dialog built by the last showPayDialog call, with the amount it was given.
	 */
	public void showDialog() {
		payTypeDialog.show();
	}

	/**
	 * Order being polled; set from the active presenter when a payment reports success and read by
	 * queryOrderStatus.
	 */
	private String orderId;
	/**
	 * 查询订单状态次数
	 *
	 */
	private int pollCount = 0;

	/**
	 * Single message sink for every presenter and for the status query callbacks: 5001 triggers a
	 * query, 2008 and 2009 carry its result or error, 3001, 4001 and 6001 mean an Alipay, card or
	 * WeChat order was created so its client is launched, 3002, 4002 and 6002 carry the creation
	 * error, and 1 carries the Alipay result string. Built with the no-argument constructor, it
	 * runs on the thread that creates the helper.
	 */
	private Handler handler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 5001) {
				// Skips the query when no order ID has been recorded, so a 5001 arriving before
				// any payment does nothing.
				if(!TextUtils.isEmpty(orderId)){
					ApmManager.getInstance().markQueryStart(ApmDataEnum.KTV_RECHARGE, -2);
					queryOrderStatus();
				}
			} else if (what == 2008) {
				LogUtil.debug(" RechargeDialogDelegate  轮询"+pollCount + "msg = "+msg.toString());
				handleOrderStatus(msg);
			} else if (what == 2009) {
				// Query failure is reported with fs=12, and the progress dialog is closed so the
				// error toast is visible.
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "fs", "12");
				ApmManager.report(ApmDataEnum.KTV_RECHARGE);
				dismissProgressDialog();
				showToast((String) msg.obj);
			} else if(what == 3001){
	            //支付宝充值
	            ApmManager.getInstance().markOrderCreated(ApmDataEnum.KTV_RECHARGE, -2);
	            dismissProgressDialog();
	            alipayOrder.launchAlipay();
			} else if(what == 3002){
	            dismissProgressDialog();
	            String showMeaage = (String) msg.obj;
	            // Falls back to a generic message when the presenter sent none; the 4002 and 6002
	            // branches do the same.
	            if(TextUtils.isEmpty(showMeaage)) {
	            	showMeaage = "获取支付信息失败！";
	            }
	            showMessageDialog(showMeaage);
	        }else if (msg.what == 1) {//支付宝返回
				handleAlipayResult(msg);
	        } else if (msg.what == 4001) {//银行卡充值
	        	ApmManager.getInstance().markOrderCreated(ApmDataEnum.KTV_RECHARGE, -2);
	        	dismissProgressDialog();
	            channelOrder.launchPay();
	        } else if (4002 == msg.what) {
	            dismissProgressDialog();
	            String showMeaage = (String) msg.obj;
	            if(TextUtils.isEmpty(showMeaage)) {
	            	showMeaage = "获取支付信息失败！";
	            }
	            showMessageDialog(showMeaage);
	        }else if (what == 6001) {//微信支付
				ApmManager.getInstance().markOrderCreated(ApmDataEnum.KTV_RECHARGE, -2);
				dismissProgressDialog();
				wxpayOrder.launchWechatPay();
			} else if (what == 6002) {//微信支付
				dismissProgressDialog();
				String showMeaage = (String) msg.obj;
				if (TextUtils.isEmpty(showMeaage)) {
					showMeaage = "获取支付信息失败！";
				}
				showMessageDialog(showMeaage);
			}
		}
	};
	
	/**
	 * Acts on a polled status: 1 means paid, 2 means pending. Example: the first query returns 2,
	 * so pollCount goes from 0 to 1 and 5001 is posted after 3000 ms; after three pending retries
	 * pollCount is 3 and the next 2 falls to the last branch, so at most four queries run, 3000 ms
	 * apart. Any other status ends polling at once.
	 */
	private void handleOrderStatus(Message msg){
		RechargeOrderStatus status = (RechargeOrderStatus) msg.obj;
		int status1 = status.getStatus();
		if(status1 == 1){
			dismissProgressDialog();
			showProgressDialog("正在刷新唱币...");
			//重新获取唱币余额
			sendAction(1003);
            sendAction(1004);
			// Reset on every exit from polling so the next order again gets three retries.
			pollCount = 0;
			ToastUtils.showToast(context, "订单支付成功！");
			payTypeDialog.dismiss();
			ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECHARGE, true);//成功
			ApmManager.getInstance().endTiming(ApmDataEnum.KTV_RECHARGE, -2);//成功
		}else if(status1 == 2 && pollCount < 3){
			pollCount++;
			handler.sendEmptyMessageDelayed(5001, 3000);			
		} else {
			// Still pending or unknown status: rather than reporting failure, the user is told the
			// payment may have gone through and is offered the recharge record.
			pollCount = 0;
			dismissProgressDialog();
			showPaySuccessDialog();
		}
	}
	
	/**
	 * 定单状态未知的时候显示支付成功的dialog
	 *
	 */
	private void showPaySuccessDialog(){
		// The positive button only closes the dialog; the negative one also opens the recharge
		// record page through RechargeUtil.
		DialogUtils.createDialog(getActivity(), null, getActivity().getString(R.string.ktv_recharge_alipay_success_comment), getActivity().getString(R.string.ktv_recharge_alipay_success_ok), new DialogInterface.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();							
			}
		}, getActivity().getString(R.string.ktv_recharge_alipay_success_cancel), new DialogInterface.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
				RechargeUtil.gotoRechargeRecord(getActivity());
			}
		});
	}

	/**
	 * Handles WeChat Pay results, which come back as a broadcast rather than through the handler.
	 */
	private final BroadcastReceiver wxpayResultReceiver = new BroadcastReceiver() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!"com.zaltatro.android.action.wxpay.result".equals(action))
				return;
			WechatPresenter wechatPresenter = wxpayOrder;
			if(null == wechatPresenter){
				return;
			}

			// A missing resultCode defaults to 1, which is dropped below together with any
			// broadcast lacking a prepay ID.
			int errorCode = intent.getIntExtra("resultCode", 1);
			String prepayId = intent.getStringExtra("prepayId");

			if (errorCode == 1 || TextUtils.isEmpty(prepayId)) {
				return;
			}

			// Only prepay IDs issued by the current presenter are accepted, and each is removed on
			// first use, so a repeated broadcast for the same payment is ignored.
			if (!wechatPresenter.getPrepayIds().contains(prepayId)) {
				return;
			}
			wechatPresenter.removePrepayId(prepayId);

			// Codes, going by their messages: 0 success, -2 cancel, -1 failure, -3 client failed
			// to start, -4 not installed and -5 too old, the last two offering a download page;
			// other codes do nothing.
			switch (errorCode) {
			case 0:
				showProgressDialog("正在检查支付结果...");

				// Success joins the common polling path: the order ID comes from the presenter's
				// WeChat info and 5001 starts the first query at once.
				orderId = wechatPresenter.getWechatInfo().getOrderId();
				handler.sendEmptyMessage(5001);
				CoinLoadingHelper.reportSuccess(getActivity(), 10040);
				ApmManager.getInstance().markPayFinished(ApmDataEnum.KTV_RECHARGE, -2);
				break;
			case -2:
				ToastUtils.showToast(context, "取消支付");
				// Cancel is reported with fs=11, the same tag the card cancel path uses.
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "fs", "11");
				ApmManager.report(ApmDataEnum.KTV_RECHARGE);
				break;
			case -1:
				ToastUtils.showToast(context, "订单支付失败！");
				CoinLoadingHelper.reportFail(getActivity(), 10040);
				ApmManager.report(ApmDataEnum.KTV_RECHARGE);
				break;
			case -3:
				ToastUtils.showToast(context, "启动微信客户端失败");
				break;
			case -4:
				showConfirmDialog("你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。",
						"下载微信", "其他支付方式",
						new DialogInterface.OnClickListener() {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								Uri uri = Uri.parse("http://weixin.qq.com");
								context.startActivity(new Intent(
										"android.intent.action.VIEW", uri));
								dialogInterface.dismiss();
							}
						});
				break;
			case -5:
				showConfirmDialog("你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。",
						"更新微信", "其他支付方式",
						new DialogInterface.OnClickListener() {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								Uri uri = Uri.parse("http://weixin.qq.com");
								context.startActivity(new Intent(
										"android.intent.action.VIEW", uri));
								dialogInterface.dismiss();
							}
						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理支付宝返回结果
	 */
	private void handleAlipayResult(Message msg) {
		// Alipay results arrive as message 1 from the presenter, carrying the raw result string.
		String retStr = (String) msg.obj;
		LogUtil.debug("ALIPAY BACK STRING "+ retStr);
		// The result string is split on ';' into a JSON object; only resultStatus 9000 and 4006
		// are acted on, so any other status leaves no dialog and no APM report.
		JSONObject result = AlipayResultParser.parse(retStr, ";");
        String status = result.optString("resultStatus");
        LogUtil.debug("ALIPAY BACK STRING status"+ status);
        if("9000".equals(status)) {// 支付成功
        	//去轮询订单状态
        	showProgressDialog("正在检查支付结果...");

			orderId = alipayOrder.getRechargeInfo().getOrderId();
			handler.sendEmptyMessage(5001);
			CoinLoadingHelper.reportSuccess(getActivity(), 10036);
			ApmManager.getInstance().markPayFinished(ApmDataEnum.KTV_RECHARGE, -2);
        } else if("4006".equals(status)){//失败
			showMessageDialog("订单支付失败");
			CoinLoadingHelper.reportFail(getActivity(), 10036);
			ApmManager.report(ApmDataEnum.KTV_RECHARGE);
        }
	}

	/**
	 * Takes the card payment's result word, compared ignoring case; any word other than success,
	 * fail or cancel is ignored.
	 */
	public void handleChannelResult(String result) {
		if (result.equalsIgnoreCase("success")) {
			showProgressDialog("正在检查支付结果...");

			orderId = channelOrder.getRechargeInfo().getOrderId();
			handler.sendEmptyMessage(5001);
			CoinLoadingHelper.reportSuccess(getActivity(), 10037);
			ApmManager.getInstance().markPayFinished(ApmDataEnum.KTV_RECHARGE, -2);
		} else if (result.equalsIgnoreCase("fail")) {
			String msg = "支付失败！";
			showMessageDialog(msg);
			CoinLoadingHelper.reportFail(getActivity(), 10037);
			ApmManager.report(ApmDataEnum.KTV_RECHARGE);
		} else if (result.equalsIgnoreCase("cancel")) {
			showMessageDialog("取消支付");
			ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "fs", "11");
			ApmManager.report(ApmDataEnum.KTV_RECHARGE);
		}
	}


	/**
	 * Sends one asynchronous status request; both callbacks post back to handler instead of
	 * touching the UI, so the outcome is handled as 2008 or 2009 on the handler's thread.
	 */
	public void queryOrderStatus() {
		String orderNo = "" + orderId;
		RechargeOrderStatusProtocol protocol = new RechargeOrderStatusProtocol(getActivity());
		protocol.requestOrderStatus(orderNo, new RechargeOrderStatusProtocol.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RechargeOrderStatus t) {
				if (t != null) {
					handler.sendMessage(BaseDelegate
							.obtainMessage(2008, t));
				}
			}
			
			@Override
			public void onFail(int errorCode, String error,
					ErrorType errtype) {
				String s = error;
				// Without a network connection the server's error text is replaced by the
				// localized no-network string.
				if (!NetworkUtils.isNetworkAvailable(getActivity()))
					s = getActivity().getString(R.string.ktv_no_network);
				handler.sendMessage(BaseDelegate.obtainMessage(
						2009, s));
			}
		});
	}

	@Override
	public void onDestroy() {
		// Closes a still-visible channel dialog and unregisters the WeChat receiver before the
		// base class tears down.
		if (payTypeDialog != null && payTypeDialog.isShowing()) {
			payTypeDialog.dismiss();
		}
		BroadcastHelper.unregisterReceiver(wxpayResultReceiver);
		super.onDestroy();
	}
}
