/*
 * Exchanges user score for goods. exchangeGoods sends the request on a new thread and posts the
 * outcome to a main-looper Handler that uses this object as its callback. Message 0 carries the
 * returned GoodsInfo and leads to a success broadcast, an exchange-status update and a prize
 * dialog. Message 1 leads to a toast and a failure broadcast carrying the goods class id. The
 * dialog's title, text and button action depend on the goods tag.
 */
package com.zaltatro.game.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.GoodsReceiptAddressActivity;
import com.zaltatro.game.protocol.ExchangeRequest;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.fragment.ExchangeRecordFragment;

import java.util.HashMap;

/**
 * 兑换奖品管理类
 * 
 */
public class PrizeExchanger implements Handler.Callback {

	/**
	 * Bound to the main looper so toasts, broadcasts and dialogs from handleMessage run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private Context context;
	/**
	 * Set by the request thread; true only while the exchange call is running.
	 */
	private boolean exchanging = false;

	public PrizeExchanger(Context ctx) {
		this.context = ctx;
	}

	public boolean isExchanging() {
		return exchanging;
	}

	public void exchangeGoods(final int goodsClassId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				GoodsInfo info = new GoodsInfo();
				info.setGoodsClassId(goodsClassId);
				info.setType(0);
				exchanging = true;
				ExchangeRequest task = new ExchangeRequest();
				ExchangeRequest.Response response = task.exchange(goodsClassId);
				exchanging = false;
				// A successful reply still needs the exchanged flag and goods data; only then is
				// the item's needScore deducted from the local account and message 0 sent.
				if (response != null && response.isSuccess()) {
					GoodsInfo resInfo = response.getGoodsInfo();
					if (response.isExchanged() && resInfo != null) {
						resInfo.setGoodsClassId(goodsClassId);
						AccountManager.getInstance().reduceScore(
								resInfo.getNeedScore());
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = resInfo;
						msg.sendToTarget();
					} else {
						// 兑换失败
						handler.sendEmptyMessage(1);
					}
				} else if (response != null
						&& response.getCode() == 300520) {
					if (!TextUtils.isEmpty(response.getMessage())) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = goodsClassId;
						msg.obj = response.getMessage();
						msg.sendToTarget();
					}
				} else {
					// Null responses and all other codes give the generic failure, which carries
					// class id 0.
					handler.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	private void showPrizeDialog(final GoodsInfo goodInfo) {
		// Nothing is shown for missing goods or when the host activity is finishing, because a
		// dialog cannot attach to it.
		if (goodInfo == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.game_view_draw_lottery_dialog_one, null);
		TextView tips = (TextView) view
				.findViewById(R.id.tv_tips);

		CommonDialog dialog = new CommonDialog(context);
		dialog.setButtonCount(2);
		dialog.setBodyView(view);
		dialog.setNegativeButton("关闭");

		// Tags 1 to 4 set the title, tips text and positive button; any other tag shows the dialog
		// with only the close button configured.
		switch (goodInfo.getTag()) {
		case 1:// 积分卡
			// For score cards ext1 holds the awarded amount.
			dialog.setTitle("恭喜您获得" + goodInfo.getExt1() + "积分。");
			tips.setText("已添加到您的帐号，可在兑换记录查看。");
			dialog.setPositiveButton("查看详情");
			dialog.setClickListener(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					FragmentLauncher.open(ExchangeRecordFragment.class, null);
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {
				}
			});

			break;
		case 2:// 兑换码
			dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
			HashMap<String, Integer> images = new HashMap<String, Integer>();
			images.put(":img1", R.drawable.game_icon_title_prize);
			// The ":img1" marker in the text is replaced by the drawable mapped to that key,
			// placing the icon inline.
			Spannable spannableString = GameUtils.buildSpannableWithImages(context, images,
					"兑换码：" + goodInfo.getExt1() + "\n可在积分兑换页右上角“:img1”中查看");
			tips.setText(spannableString);

			dialog.setPositiveButton("复制");

			dialog.setClickListener(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					GameUtils.copyToClipboard(goodInfo.getExt1());
					ToastUtils.showToast(context, "复制成功");
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {
				}
			});
			break;
		case 3:// 号码
			dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");

			String str = goodInfo.getExt1();
			// ext1 holds "serial|password" and is split at the first '|'; "AB12|98|7" gives serial
			// AB12 and password 98|7. Without a '|' the tips keep the layout's text.
			if (!TextUtils.isEmpty(str) && str.contains("|")) {
				int index = str.indexOf("|");
				String num = str.substring(0, index);
				String psd = str.substring(index + 1, str.length());
				tips.setText("序列号：" + num + "\n密码：" + psd);
			}

			dialog.setPositiveButton("查看详情");
			dialog.setClickListener(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					FragmentLauncher.open(ExchangeRecordFragment.class, null);
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {
				}
			});
			break;
		case 4:// 线下领奖
			dialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
			tips.setText("请尽快填写收货资料。\n（奖品会在15个工作日内寄出）");

			dialog.setPositiveButton("立即填写");
			dialog.setClickListener(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					// The goods id, not the class id, identifies the prize on the address form.
					context.startActivity(GoodsReceiptAddressActivity
							.newIntent(context, goodInfo.getGoodsId()));
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {
				}
			});
			break;
		default:

			break;

		}

		dialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null && msg.obj instanceof GoodsInfo) {
				onExchangeSuccess((GoodsInfo) msg.obj);
			}
			break;
		case 1:
			// Defaults cover the generic failure; only the 300520 path puts a String in obj, and
			// with it the class id in arg1.
			int goodClassId = 0;
			String show = "兑换失败，请稍后重试";
			if (msg.obj != null && msg.obj instanceof String) {
				show = (String) msg.obj;
				goodClassId = msg.arg1;
			}
			ToastUtils.showToastAsync(show);
			sendExchangeFail(goodClassId);
			break;
		}

		// Every message is reported as handled, including unknown codes.
		return true;
	}

	/**
	 * Receivers get the goods class id, or 0 when the failure came without one.
	 */
	private void sendExchangeFail(int goodClassId) {
		Intent it = new Intent("com.zaltatro.game.action_score_exchange_fail");
		it.putExtra("key_exchange_goods_id", goodClassId);
		BroadcastHelper.send(it);
	}

	private void onExchangeSuccess(GoodsInfo resInfo) {
		if (resInfo != null) {
			// 兑换成功发送个 广播
			Intent intent = new Intent("com.zaltatro.game.action_score_exchange_succeed");
			intent.putExtra("key_good_info", resInfo);
			BroadcastHelper.send(intent);
			GameUtils.updateExchangeStatus(1);
			// 弹出提示
			showPrizeDialog(resInfo);
		}
	}

}
