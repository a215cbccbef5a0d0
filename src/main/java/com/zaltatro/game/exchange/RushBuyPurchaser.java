/*
 * Runs the network side of a timed rush-buy item for the RushBuyGoodsClassInfo given through
 * setRushBuyInfo: buying it, and subscribing to or unsubscribing from it. Each request runs on a
 * new background thread and reports back through a main-looper Handler. The codes are 0 (bought,
 * GoodsInfo attached), 1 (buy failed, optional server text), 2 (subscribed) and 3 (subscription
 * error), so dialogs and toasts appear on the UI thread. Results are written into the shared
 * rushBuyInfo and broadcast, tagged with RushBuyButton's class name.
 */
package com.zaltatro.game.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.dialog.CancelCollectDialog;
import com.zaltatro.game.dialog.CollectSuccessDialog;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.GoodsDetail;
import com.zaltatro.game.request.UserFocusTask;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.RushBuyButton;

import java.util.HashMap;

/**
 * 
 * @Description: 限时抢购奖品的流向由逻辑处理类
 */
public class RushBuyPurchaser implements Handler.Callback {
	private Context context;
	/**
	 * Bound to the main looper with this class as callback, so handleMessage runs on the UI thread
	 * whichever thread sends the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(), this);
	private RushBuyGoodsClassInfo rushBuyInfo;
	/**
	 * Set before a subscription thread starts and cleared when it ends. subscribe and unsubscribe
	 * do nothing while it is set.
	 */
	private boolean subscribing = false;
	/**
	 * True only while the buy request is in flight. purchase itself does not check it, but callers
	 * can read it through isPurchasing.
	 */
	private boolean purchasing = false;

	public RushBuyPurchaser(Context context) {
		this.context = context;
	}

	public void setRushBuyInfo(RushBuyGoodsClassInfo goodsClassInfo) {
		this.rushBuyInfo = goodsClassInfo;
	}

	public boolean isPurchasing() {
		return purchasing;
	}

	/**
	 * 抢购
	 */
	public void purchase(final String ruleToken) {
		// Without rush-buy info no request is sent and no message reaches the handler.
		if (!hasRushBuyInfo()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {

				GoodsInfo info = new GoodsInfo();
				info.setGoodsClassId(rushBuyInfo.getGoodsClassId());
				info.setType(1);
				purchasing = true;
				GoodsDetail.GoodsDetailResult response = new GoodsDetail().fetchGoodsDetail(
						rushBuyInfo.getGoodsClassId(), ruleToken);
				purchasing = false;

				// A null response and an OK response without goods both send code 1 with no text,
				// which shows the default network dialog.
				if (response != null) {
					if (response.isOk()) {
						GoodsInfo resInfo = response.getGoodsInfo();
						if (resInfo != null) {
							AccountManager.loadSignInfo();
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = resInfo;
							msg.sendToTarget();
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = response.getMessage();
						msg.sendToTarget();
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private boolean hasRushBuyInfo() {
		return rushBuyInfo != null;
	}

	/**
	 * 限时抢购成功，发送广播
	 */
	private void broadcastPurchaseSuccess(GoodsInfo resInfo) {
		if (resInfo != null && hasRushBuyInfo()) {
			Intent intent = new Intent(
					"com.zaltatro.game.action_score_purchase_succeed");
			// The stored info takes the server's total, state and exchange time, and its left time
			// is zeroed before the broadcast.
			rushBuyInfo.setBalance(resInfo.getTotalNum());
			rushBuyInfo.setStatus(resInfo.getState());
			rushBuyInfo.setBuyTime(resInfo.getExchangeTime());
			rushBuyInfo.setLeftTime(0);
			intent.putExtra("key_update_info", rushBuyInfo);
			intent.putExtra("key_from",
					RushBuyButton.class.getCanonicalName());
			BroadcastHelper.sendBroadcast(intent);
		}
	}

	/**
	 * 订阅（添加关注）
	 */
	public void subscribe() {
		if (!subscribing) {
			changeSubscription(1);// 订阅
		}
	}

	/**
	 * 退订
	 */
	public void unsubscribe() {
		if (!subscribing) {
			changeSubscription(-1);// 退订
		}
	}

	/**
	 * 添加/取消关注
	 * 
	 * @param type 1 为关注，-1 为取消关注
	 */
	private void changeSubscription(final int type) {

		if (!hasRushBuyInfo()) {
			return;
		}
		subscribing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UserFocusTask task = new UserFocusTask();
					UserFocusTask.FocusResult response = task.requestFocus(
							UserEnvironment.getUserId(), 3, rushBuyInfo.getGoodsClassId(), type);
					subscribing = false;
					if (response != null && response.isSucceed()) {
						if (response.isSucceed()) {
							// Type 1 sets hasCare to 1 and posts code 2 for the dialog. Type -1
							// sets hasCare to 0 and broadcasts straight from this thread, with no
							// dialog.
							if (type == 1) {
								rushBuyInfo.setHasCare(1);
								handler.sendEmptyMessage(2);
							} else {
								rushBuyInfo.setHasCare(0);
								broadcastPurchaseUpdate();
							}
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					// Any exception is handled like a failed response: the flag is cleared and
					// code 3 shows a toast.
					subscribing = false;
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	private void broadcastPurchaseUpdate() {
		Intent intent = new Intent("com.zaltatro.game.action_score_purchase_succeed");
		intent.putExtra("key_update_info", rushBuyInfo);
		intent.putExtra("key_from",
				RushBuyButton.class.getCanonicalName());
		BroadcastHelper.sendBroadcast(intent);
	}

	/**
	 * 网络波动抢购失败的提示
	 */
	private void showNetworkErrorDialog(String errorMsg) {
		if (GameUtils.isActivityAlive(context)) {
			HashMap<String, Integer> imageMaps = new HashMap<String, Integer>();
			imageMaps.put(":img1", R.drawable.game_icon_title_prize);
			Spannable show = GameUtils
					.buildSpannableWithImages(context, imageMaps,
							"您当前网络不稳定\n请稍后在“:img1”查看你的抢购信息");
			// A server message replaces the default text entirely, including the ":img1"
			// placeholder that the map pairs with the prize icon.
			if (!TextUtils.isEmpty(errorMsg)) {
				show = new SpannableString(errorMsg);
			}

			CommonDialog dialog = new CommonDialog(context);

			dialog.setButtonMode(1);
			dialog.setMessage(show);
			dialog.setPositiveText("知道了");
			dialog.setTitleVisible(false);
			dialog.show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			// instanceof already rejects null, so a code 0 message without a GoodsInfo is ignored.
			if (msg.obj != null && msg.obj instanceof GoodsInfo) {
				handlePurchaseResult((GoodsInfo) msg.obj);
			}
			break;
		case 1:
			// 没有错误信息时显示默认的网络提示
			onPurchaseFailed(msg.obj instanceof String ? (String) msg.obj : null);
			break;
		case 2:
			// The broadcast is sent even when the dialog is skipped because of the notice
			// preference or a finished activity.
			showCareDialog();
			broadcastPurchaseUpdate();
			break;
		case 3:
			ToastUtils.showToastAsync("网络连接异常，请稍后重试吧");
			break;

		default:
			break;
		}

		return true;
	}

	private void onPurchaseFailed(String failMsg) {
		showNetworkErrorDialog(failMsg);
		BroadcastHelper.sendBroadcast(new Intent(
				"com.zaltatro.game.action_score_rush_buy_fail"));
	}

	/**
	 * 处理流向的结果，包括限时抢购成功，已抢空
	 * 
	 * @param info
	 */
	private void handlePurchaseResult(GoodsInfo info) {
		// The dialog needs a live activity, but the broadcast below is sent regardless.
		showResultDialog(info);
		broadcastPurchaseSuccess(info);
	}

	/**
	 * 流向完成的提示
	 * 
	 * @param goodInfo
	 */
	private void showResultDialog(GoodsInfo goodInfo) {
		if (!GameUtils.isActivityAlive(context) || goodInfo == null) {
			return;
		}

		// State 2 shows the sold-out dialog. Any other state records one exchange and shows the
		// prize.
		if (goodInfo.getState() == 2) {
			showSoldOutDialog();
		} else {
			GameUtils.addExchangeRecord(1);
			PrizeDialogs.showGoodsPrize(context, goodInfo);
		}
	}

	/**
	 * 已经抢空
	 */
	private void showSoldOutDialog() {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setButtonMode(1);
		dialog.setPositiveText("知道了");
		dialog.setTitleVisible(false);
		dialog.setMessage("啊，下手慢了一点点，奖品已经被抢完啦");
		dialog.show();
	}

	/**
	 * 关注成功的提示
	 */
	private void showCareDialog() {
		if (GameInfoPrefs.getInstance().isNoticeRushBuy()&&GameUtils.isActivityAlive(context)) {
			CollectSuccessDialog careDialog = new CollectSuccessDialog(context);
			careDialog.setCareType(1);
			careDialog.show();
		}
	}

	/**
	 * 退订确认提示
	 */
	public void showUnsubscribeDialog() {
		// With the notice preference on, unsubscribing waits for the confirm dialog and needs a
		// live activity. With it off, it happens at once.
		if (GameInfoPrefs.getInstance().isNoticeRushBuy()) {
			if (GameUtils.isActivityAlive(context)) {
				final CancelCollectDialog careCancelDialog = new CancelCollectDialog(
						context);
				careCancelDialog.setCareType(1);
				careCancelDialog.setCallback(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						unsubscribe();
					}

					@Override
					public void onOptionClick(DialogOption row) {
					}

					@Override
					public void onNegativeClick() {
						careCancelDialog.dismiss();
					}
				});
				careCancelDialog.show();
			}
		} else {
			unsubscribe();
		}
	}
}
