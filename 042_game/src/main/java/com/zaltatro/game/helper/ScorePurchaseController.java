/*
 * Runs a points-goods rush buy and a follow/unfollow toggle for one goods class. Each network
 * request runs on a new background thread, and its outcome is posted as a message to a Handler on
 * the main looper, where handleMessage turns it into dialogs, toasts and broadcasts. The goods
 * class given to setGoodsClass is shared state: both request paths read its id, and successful
 * results write counts, state or the care flag back into it before it is broadcast. setGoodsClass
 * must be called first, because rushBuy and requestCareUpdate do nothing while it is null.
 */
package com.zaltatro.game.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.request.UserFocusTask;
import com.zaltatro.game.protocol.RushBuyRequest;
import com.zaltatro.game.dialog.CareCancelDialog;
import com.zaltatro.game.dialog.CareDialog;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.activity.GoodsReceiptAddressActivity;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.fragment.ExchangeRecordFragment;
import com.zaltatro.game.widgets.RushBuyButton;

import java.util.HashMap;

/**
 * 积分商品抢购控制器实现类。
 */
public class ScorePurchaseController implements Handler.Callback {

	/**
	 * Message codes 0 to 3 put into Message.what by the worker threads and dispatched in
	 * handleMessage; they must stay distinct.
	 */
	private static final int INDEX_RUSH_BUY_SUCCEED = 0;

	private static final int INDEX_RUSH_BUY_FAILED = 1;

	private static final int INDEX_CARE_SUCCEED = 2;

	private static final int INDEX_CARE_FAILED = 3;

	/**
	 * Used to build every dialog; each dialog path first checks GameUtils.isActivityAlive on it.
	 */
	private Context context;

	/**
	 * Bound to the main looper with this controller as callback, so messages sent from worker
	 * threads are handled on the UI thread.
	 */
	private Handler handler;

	private RushBuyGoodsClassInfo goodsClass;

	/**
	 * True while a follow or unfollow request is in flight; follow and unfollow return at once
	 * while it is set, so a second tap sends nothing.
	 */
	private boolean requesting = false;

	/**
	 * True only while RushBuyRequest.request is running, and exposed through isBuying; rushBuy
	 * itself does not check it.
	 */
	private boolean buying = false;

	public ScorePurchaseController(Context context) {
		this.handler = new Handler(Looper.getMainLooper(), this);
		this.context = context;
	}

	public void setGoodsClass(RushBuyGoodsClassInfo aGoodInfo) {
		this.goodsClass = aGoodInfo;
	}

	public boolean isBuying() {
		return buying;
	}

	/**
	 * There are three outcomes. Success with goods posts SUCCEED carrying the GoodsInfo. Success
	 * without goods, or a null response, posts an empty FAILED. A server failure posts FAILED with
	 * its error text. Nothing starts if no goods class is set.
	 */
	public void rushBuy(final String ruleToken) {
		if (hasGoodsClass()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					GoodsInfo goodsInfo = new GoodsInfo();
					goodsInfo.setGoodsClassId(goodsClass.getGoodsClassId());
					goodsInfo.setQuantity(1);
					buying = true;
					final RushBuyRequest task = new RushBuyRequest();
					final RushBuyRequest.RushBuyResponse response = task.request(goodsClass.getGoodsClassId(), ruleToken);
					buying = false;
					if (null != response) {
						if (response.isSuccess()) {
							final GoodsInfo goodInfo = response.getGoodsInfo();
							if (null != goodInfo) {
								// Sign info is reloaded on the worker thread before the success
								// message is posted.
								AccountManager.loadSignInfo();
								Message msg = handler.obtainMessage();
								msg.what = INDEX_RUSH_BUY_SUCCEED;
								msg.obj = goodInfo;
								msg.sendToTarget();
							} else {
								// An empty message carries no text, so handleMessage shows the
								// default network message for this case.
								handler.sendEmptyMessage(INDEX_RUSH_BUY_FAILED);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = INDEX_RUSH_BUY_FAILED;
							// The server's text travels as msg.obj; if it is non-empty, it
							// replaces the default dialog message.
							msg.obj = response.getErrorMessage();
							msg.sendToTarget();
						}
					} else {
						handler.sendEmptyMessage(INDEX_RUSH_BUY_FAILED);
					}
				}
			}).start();
		}
	}

	private boolean hasGoodsClass() {
		return null != goodsClass;
	}

	/**
	 * Copies total number, exchanged count and rush-buy state from the won goods into the shared
	 * goods class, zeroes its left time, and broadcasts it. It returns without broadcasting if
	 * either object is null.
	 */
	private void broadcastPurchaseSuccess(GoodsInfo goodInfo) {
		if (null == goodInfo || !hasGoodsClass()) {
			return;
		}
		Intent intent = new Intent("com.zaltatro.game.action_score_purchase_succeed");
		goodsClass.setBalance(goodInfo.getTotalNum());
		goodsClass.setExchangedCount(goodInfo.getExchangedCount());
		goodsClass.setRushBuyState(goodInfo.getRushBuyState());
		goodsClass.setLeftTime(0);
		intent.putExtra("key_update_info", goodsClass);
		intent.putExtra("key_from", RushBuyButton.class.getCanonicalName());
		BroadcastHelper.sendBroadcast(intent);
	}

	/**
	 * 关注抢购
	 */
	public void follow() {
		if (!requesting) {
			requestCareUpdate(1);
		}
	}

	public void unfollow() {
		if (!requesting) {
			requestCareUpdate(-1);
		}

	}

	// optType is 1 to follow and -1 to unfollow
	private void requestCareUpdate(final int optType) {
		if (hasGoodsClass()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Cleared after the request returns, or in the catch if it throws.
						requesting = true;
						final UserFocusTask task = new UserFocusTask();
						final UserFocusTask.FocusResult response = task.requestFocus(UserEnvironment.getUserId(),
								3, goodsClass.getGoodsClassId(), optType);
						requesting = false;
						if (null != response && response.isOk()) {
							if (response.isCareChanged()) {
								if (optType == 1) {
									// The flag is set before the message is sent, so the broadcast
									// made in handleMessage already carries hasCare 1.
									goodsClass.setHasCare(1);
									handler.sendEmptyMessage(INDEX_CARE_SUCCEED);
								} else {
									goodsClass.setHasCare(0);
									broadcastPurchaseUpdate();
								}
							}
						} else {
							handler.sendEmptyMessage(INDEX_CARE_FAILED);
						}
					} catch (Exception e) {
						requesting = false;
						e.printStackTrace();
						handler.sendEmptyMessage(INDEX_CARE_FAILED);
					}
				}
			}).start();
		}
	}

	private void broadcastPurchaseUpdate() {
		Intent intent = new Intent("com.zaltatro.game.action_score_purchase_succeed");
		intent.putExtra("key_update_info", goodsClass);
		intent.putExtra("key_from", RushBuyButton.class.getCanonicalName());
		BroadcastHelper.sendBroadcast(intent);
	}

	/**
	 * The default message puts the prize icon where ":img1" appears. A non-empty errorMsg replaces
	 * it completely as plain text without the icon. The dialog has one button and ignores outside
	 * touches.
	 */
	private void showNetworkErrorDialog(String errorMsg) {
		if (GameUtils.isActivityAlive(context)) {
			HashMap<String, Integer> imageMap = new HashMap<String, Integer>();
			imageMap.put(":img1", R.drawable.game_icon_title_prize);
			Spannable message = GameUtils
					.buildSpannableWithImages(context, imageMap, "您当前网络不稳定\n请稍后在“:img1”查看你的抢购信息");
			if (!TextUtils.isEmpty(errorMsg)) {
				message = new SpannableString(errorMsg);
			}
			CommonDialog aDialog = new CommonDialog(context);
			aDialog.setButtonMode(1);
			aDialog.setMessage(message);
			aDialog.setPositiveText("知道了");
			aDialog.setDismissOnOutsideTouch(false);
			aDialog.show();
		}
	}

	/**
	 * The follow confirmation appears only when the user is logged in and the activity is alive;
	 * otherwise the follow still counts but no dialog appears.
	 */
	private void showCareDialog() {
		if (AccountManager.getInstance().isLoggedIn() && GameUtils.isActivityAlive(context)) {
			CareDialog dialog = new CareDialog(context);
			dialog.setCareType(1);
			dialog.show();
		}
	}

	/**
	 * A logged-in user must confirm in a dialog before unfollow runs; the negative button only
	 * dismisses it. A logged-out user is unfollowed at once. A logged-in user whose activity is
	 * gone gets neither the dialog nor the unfollow.
	 */
	public void unfollowWithConfirm() {
		if (AccountManager.getInstance().isLoggedIn()) {
			if (GameUtils.isActivityAlive(context)) {
				final CareCancelDialog cancelDialog = new CareCancelDialog(context);
				cancelDialog.setCareType(1);
				cancelDialog.setOnDialogClickListener(new DialogCallback() {

					@Override
					public void onPositiveClick() {
						unfollow();
					}

					@Override
					public void onOptionClick(DialogOption option) {
					}

					@Override
					public void onNegativeClick() {
						cancelDialog.dismiss();
					}
				});
				cancelDialog.show();
			}
		} else {
			unfollow();
		}
	}

	
	/**
	 * Returns true for every code, the default case included, so the Handler treats each message
	 * as consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case INDEX_RUSH_BUY_SUCCEED:
				// Success messages without GoodsInfo are dropped here.
				if ((null != msg.obj) && (msg.obj instanceof GoodsInfo)) {
					onRushBuySuccess((GoodsInfo) msg.obj);
				}
				break;

			case INDEX_RUSH_BUY_FAILED:
				// Any obj that is not a String, including the null in an empty message, becomes
				// null, so the default network message is shown.
				onRushBuyFailed(msg.obj instanceof String ? (String) msg.obj : null);
				break;

			case INDEX_CARE_FAILED:
				ToastUtils.showToastAsync("网络连接异常，请稍后重试吧");
				break;

			case INDEX_CARE_SUCCEED:
				// The dialog is shown before the update broadcast, and the broadcast does not
				// depend on whether the dialog could be shown.
				showCareDialog();
				broadcastPurchaseUpdate();
				break;

			default:
				break;
		}
		return true;
	}

	private void onRushBuyFailed(String message) {
		showNetworkErrorDialog(message);
		// The failure broadcast is sent even when the dialog is skipped because the activity is
		// gone.
		BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_score_rush_buy_fail"));
	}

	private void onRushBuySuccess(GoodsInfo goodInfo) {
		// showResultDialog returns early if the activity is gone, but broadcastPurchaseSuccess
		// still runs, so listeners update either way.
		showResultDialog(goodInfo);
		broadcastPurchaseSuccess(goodInfo);
	}

	/**
	 * The dialog content depends on the exchange type, 1 to 4. Any other type still shows a dialog
	 * with the inflated body and only the close button, with no title set.
	 */
	private void showResultDialog(final GoodsInfo goodInfo) {
		if ((!GameUtils.isActivityAlive(context)) || null == goodInfo) {
			return;
		}
		// status 2: the prize is already sold out
		if (2 == goodInfo.getState()) {
			CommonDialog dialog = new CommonDialog(context);
			dialog.setButtonMode(1);
			dialog.setPositiveText("知道了");
			dialog.setDismissOnOutsideTouch(false);
			dialog.setMessage("啊，下手慢了一点点，奖品已经被抢完啦");
			dialog.show();
			return;
		}

		// Called for every result that is not sold out, before the dialog is built.
		GameUtils.notifyPrizeWon(1);

		View contentView = View.inflate(context, R.layout.game_view_draw_lottery_dialog_one,
				null);
		final TextView tips = (TextView) contentView.findViewById(R.id.tv_tips);
		final CommonDialog dialog = new CommonDialog(context);
		// Mode 2 pairs the shared close button with a positive button; each case below sets its
		// positive text and listener.
		dialog.setButtonMode(2);
		dialog.setBodyView(contentView);
		dialog.setNegativeText("关闭");
		String title = null;
		switch (goodInfo.getExchangeType()) {
			case 1:
				tips.setText("已添加到您的帐号，可在兑换记录查看。");
				// Type 1 treats detail as a points amount, appended between the fixed
				// congratulation text and the points suffix.
				title = new StringBuilder("恭喜您获得").append(goodInfo.getDetail()).append("积分。")
						.toString();
				dialog.setTitle(title);
				dialog.setPositiveText("查看详情");
				dialog.setOnDialogClickListener(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
					}

					@Override
					public void onOptionClick(DialogOption option) {
					}

					@Override
					public void onNegativeClick() {
					}
				});
				break;

			case 2:
				title = new StringBuilder("恭喜您获得“").append(goodInfo.getName()).append("”。").toString();
				dialog.setTitle(title);
				HashMap<String, Integer> imageMap = new HashMap<String, Integer>();
				imageMap.put(":img1", R.drawable.game_icon_title_prize);
				// The ":img1" marker in the built text maps to the prize icon through imageMap;
				// detail is inserted as the redemption code.
				Spannable message = GameUtils.buildSpannableWithImages(context, imageMap,
						new StringBuilder("兑换码：").append(goodInfo.getDetail())
								.append("<br/>可在积分兑换页右上角“:img1”中查看").toString());
				tips.setText(message);
				dialog.setPositiveText("复制");
				dialog.setOnDialogClickListener(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						// The positive button copies the same detail text shown as the code, then
						// confirms with a toast.
						GameUtils.copyToClipboard(goodInfo.getDetail());
						ToastUtils.showToast(context, "复制成功");
					}

					@Override
					public void onOptionClick(DialogOption option) {
					}

					@Override
					public void onNegativeClick() {
					}
				});
				break;

			case 3:

				title = new StringBuilder("恭喜您获得“").append(goodInfo.getName()).append("”。").toString();
				dialog.setTitle(title);
				// content holds "serial|password"
				String serial = goodInfo.getDetail();
				// The split is at the first "|". For example, "ab|cd|ef" gives serial "ab" and
				// password "cd|ef". An empty detail, or one with no "|", leaves the tips view with
				// its layout text.
				if (!TextUtils.isEmpty(serial) && serial.contains("|")) {
					int index = serial.indexOf("|");
					String sn = serial.substring(0, index);
					String password = serial.substring(index + 1, serial.length());
					serial = new StringBuilder("序列号：").append(sn).append("\n密码：")
							.append(password).toString();
					tips.setText(serial);
				}
				dialog.setPositiveText("查看详情");
				dialog.setOnDialogClickListener(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
					}

					@Override
					public void onOptionClick(DialogOption option) {

					}

					@Override
					public void onNegativeClick() {
					}
				});
				break;

			case 4:

				title = new StringBuilder("恭喜您获得“").append(goodInfo.getName()).append("”。").toString();
				dialog.setTitle(title);
				tips.setText("请尽快填写收货资料。\n（奖品会在15个工作日内寄出）");
				dialog.setPositiveText("立即填写");
				dialog.setOnDialogClickListener(new DialogCallback() {
					@Override
					public void onPositiveClick() {
						// Opens the address form for this win's record id, so the shipping details
						// attach to that record.
						context.startActivity(GoodsReceiptAddressActivity.createIntent(context,
								goodInfo.getRecordId()));
					}

					@Override
					public void onOptionClick(DialogOption option) {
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

}
