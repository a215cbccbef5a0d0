/*
 * Shows one rush-buy goods item: it reads the goods id from arguments, fetches the details on
 * worker message 1, and renders the HTML description in a WebView with price, remaining stock, a
 * countdown and a heart for subscribing. The worker posts UI message 2 with the loaded info, or 3
 * on any failure, and message 4 repaints the heart from the shared goodsClassInfo. Broadcasts
 * about score, purchases, login, installs and failed rush-buys refresh that same info and the
 * rushBuyButton. The waitingLogin and pendingCollect flags carry a heart tap made while logged out
 * across the login round trip, so the subscribe finishes after the reload.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.core.GameWebViewClient;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.request.RushBuyGoodsClassRequest;
import com.zaltatro.game.request.RushBuyGoodsClassRequest.RushBuyGoodsClassResponse;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.widgets.RushBuyButton;

import java.util.ArrayList;

/**
 * 抢购商品详情页
 * 
 */
public class RushBuyGoodsDetailFragment extends BaseTitleFragment {

	/**
	 * Null until the first successful load in message 2; later replaced by a matching purchase
	 * broadcast, and every view update reads it.
	 */
	private RushBuyGoodsClassInfo goodsClassInfo; // 商品详细
	private int goodsId;
	private int positionId;
	private CountDownTimer countDownTimer;

	private WebView webView;
	private TextView signView;
	private RelativeLayout bottomLayout;
	private TextView scoreView;
	private TextView remainView;
	private RushBuyButton rushBuyButton;
	private LinearLayout countDownLayout;
	private TextView leftTimeView;
	private RelativeLayout heartLayout;
	private ImageView heartIcon;
	/**
	 * Set by the login-success broadcast so the next successful load knows it follows a login;
	 * cleared by any load result.
	 */
	private boolean waitingLogin = false;
	/**
	 * Set when the heart is tapped while logged out; cleared by a login cancel or a failed load,
	 * and consumed by the next successful load after login.
	 */
	private boolean pendingCollect = false;

	@Override
	protected void onReadArguments(Bundle bundle) {
		super.onReadArguments(bundle);
		if (bundle != null) {
			// A missing key leaves 0, and that 0 is sent as-is to the details request.
			goodsId = bundle.getInt("key_id", 0);
			positionId = bundle.getInt("key_positionId", 0);
		}
	}

	@Override
	protected void configureTitleBar() {
		setTitle("");
	}

	@Override
	protected void onContentReady() {
		setContentLayoutRes(R.layout.game_fragment_rush_buy_good_detail);
		webView = (WebView) findChildView(R.id.wv_content);
		signView = (TextView) findChildView(R.id.tv_sign);
		bottomLayout = (RelativeLayout) findChildView(R.id.layout_bottom);
		scoreView = (TextView) findChildView(R.id.tv_socre);
		remainView = (TextView) findChildView(R.id.tv_remain);
		rushBuyButton = (RushBuyButton) findChildView(R.id.btn_rush_buy);
		rushBuyButton
				.setPositionId(68);
		countDownLayout = (LinearLayout) findChildView(R.id.layout_count_down);
		leftTimeView = (TextView) findChildView(R.id.tv_left_time);

		heartLayout = (RelativeLayout) findChildView(R.id.layout_heart);
		heartIcon = (ImageView) findChildView(R.id.common_title_bar_iv_right);
		// The top-buyer sign stays hidden until a loaded item qualifies for it in message 2.
		signView.setVisibility(View.GONE);

		GameWebViewClient gameWebViewClient = new GameWebViewClient(
				68);
		webView.setWebViewClient(gameWebViewClient);
		webView.setDrawingCacheEnabled(false);
		ViewUtils.configureWebSettings(webView.getSettings());

		heartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out tap only records the intent; the subscribe happens in message 2,
				// after the login-success broadcast triggers a reload.
				if (!UserEnvironment.isLoggedIn()) {
					pendingCollect = true;
					showToast("登录后可进行收藏操作");
					LoginGate.startLogin(getActivity(),
							68,
							"3");
				} else {
					toggleCollect();
				}
			}
		});
	}

	@Override
	protected void onSwipeLeft() {
		// Swiping left reruns the same load path as the first title-bar init.
		onTitleBarInit();
	}

	@Override
	protected void onTitleBarInit() {
		// Posts worker message 1, which fetches the goods details off the UI thread.
		postEmptyMessage(1);
	}

	/**
	 * Chooses by the current subscription flag: subscribed shows the unsubscribe dialog and sends
	 * event 41, otherwise it subscribes and sends event 40, both tagged with the goods class id;
	 * with no helper, nothing happens and no statistic is sent.
	 */
	private void toggleCollect() {
		if (rushBuyButton.getRushBuyHelper() != null) {
			if (goodsClassInfo.isHasCare()) {
				rushBuyButton.getRushBuyHelper().showUnsubscribeDialog();
				GcStatisManager.sendStatistics(
						68,
						41, ""
								+ goodsClassInfo.getGoodsClassId());
			} else {
				rushBuyButton.getRushBuyHelper().subscribe();
				GcStatisManager.sendStatistics(
						68,
						40, ""
								+ goodsClassInfo.getGoodsClassId());
			}
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 1:
			showLoading();
			break;
		case 2:
			// An info with an empty detail body counts as a failure, just like null, and both
			// flags reset so a stale collect intent cannot fire on a later load.
			goodsClassInfo = (RushBuyGoodsClassInfo) msg.obj;
			if (goodsClassInfo == null
					|| TextUtils.isEmpty(goodsClassInfo.getGoodDetail())) {
				waitingLogin = false;
				pendingCollect = false;
				showToast("");
				showFailure();
			} else {
				showContent();
				// Renders the detail string, whose images were already formatted on the worker
				// thread, directly as HTML data rather than from a URL.
				webView.loadDataWithBaseURL(null,
						goodsClassInfo.getGoodDetail(), "text/html", "utf-8",
						"about:blank");
				bottomLayout.setVisibility(View.VISIBLE);
				updateViews();

				// This fragment listens for the same action, so its own broadcast comes back with
				// a matching goods class id; goodsClassInfo is then replaced by the parceled copy
				// and the views update again.
				Intent scoreChangedIntent = new Intent(
						"com.zaltatro.game.action_score_purchase_succeed");
				scoreChangedIntent.putExtra("key_update_info",
						goodsClassInfo);
				BroadcastHelper.sendBroadcast(scoreChangedIntent);
				
				heartLayout.setVisibility(View.VISIBLE);
				// The heart repaint goes through message 4 on this handler rather than inline.
				this.sendEmptyMessage(4);
				
				// The top-buyer message appears only for logged-in users, and nothing here hides
				// it again once shown.
				if (goodsClassInfo.isTop()
						&& UserEnvironment.isLoggedIn()
						&& !TextUtils.isEmpty(goodsClassInfo.getTopBuyMsg())) {
					signView.setVisibility(View.VISIBLE);
					signView.setText(goodsClassInfo.getTopBuyMsg());
				}
				
				// Only a reload started by login reaches here. Example: heart tapped while logged
				// out, then login, then reload, then subscribe and event 40, unless already
				// subscribed. Without a pending collect, it just refreshes the button for the
				// logged-in user.
				if (waitingLogin) {
					waitingLogin = false;
					if (pendingCollect) {
						pendingCollect = false;
						if (!goodsClassInfo.isHasCare()
								&& rushBuyButton.getRushBuyHelper() != null) {
							rushBuyButton.getRushBuyHelper().subscribe();
							GcStatisManager
									.sendStatistics(
											68,
											40,
											"" + goodsClassInfo.getGoodsClassId());
						}
					} else {
						if (rushBuyButton != null) {
							rushBuyButton.refreshState();
						}
					}
				}
			}
			break;
		case 3:
			waitingLogin = false;
			pendingCollect = false;
			showToast("");
			showFailure();
			break;
		case 4:
			// Does nothing before the first load, because goodsClassInfo is still null.
			if (heartIcon != null) {
				if (goodsClassInfo != null) {
					heartIcon.setImageResource(goodsClassInfo.isHasCare() ? R.drawable.game_img_heart_solid
							: R.drawable.game_img_heart_white);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 1:
			// Sends UI message 1 to show the loading state before the blocking request runs.
			sendEmptyMessage(1);
			try {
				RushBuyGoodsClassRequest task = new RushBuyGoodsClassRequest();
				RushBuyGoodsClassResponse response = task
						.requestRushBuyGoodsClass(goodsId);
				// A non-OK response, a null info and a thrown exception all end in UI message 3.
				if (response != null && response.isOk()) {
					RushBuyGoodsClassInfo goodInfo = response
							.getGoodClassInfo();
					if (goodInfo == null) {
						sendEmptyMessage(3);
					} else {
						Message message = this
								.obtainMessage();
						message.what = 2;
						// Formats the HTML images here on the worker thread, before the info is
						// handed to the UI.
						goodInfo.setGoodDetail(GameUtils.formatHtmlImages(goodInfo.getGoodDetail()));
						message.obj = goodInfo;
						message.sendToTarget();
					}
				} else {
					sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyMessage(3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With no info, it only hides the countdown area. Stock is clamped at 0, so a balance of -3
	 * shows 0. Sold out wins over the countdown; otherwise a positive leftTime starts the timer,
	 * and zero shows the sold count, e.g. totalNum 100 and balance 40 give 60.
	 */
	private void updateViews() {
		if (goodsClassInfo != null) {
			scoreView.setText(formatPoints(goodsClassInfo.getNeedScore()));
			remainView.setText(formatRemain(Math.max(
					goodsClassInfo.getBalance(), 0)));
			rushBuyButton.setGoodsClassInfo(goodsClassInfo);
			rushBuyButton.refreshState();

			countDownLayout.setVisibility(View.VISIBLE);
			if (goodsClassInfo.getBalance() <= 0) {
				leftTimeView.setText("本次抢购已结束");
			} else {
				// 尚未开抢时启动倒计时
				if (goodsClassInfo.getLeftTime() > 0) {
					startCountDown();
				} else {
					leftTimeView.setText(Html.fromHtml("已有<font color='#ff5b5b'>"
							+ Math.max(goodsClassInfo.getTotalNum()
									- goodsClassInfo.getBalance(), 0) + ""));
				}
			}
		} else {
			countDownLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels any earlier timer first, so repeated updateViews calls from broadcasts keep a single
	 * countdown running; leftTime is in seconds, scaled to milliseconds with a one-second tick.
	 */
	private void startCountDown() {
		if (goodsClassInfo != null) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			countDownTimer = new CountDownTimer(
					goodsClassInfo.getLeftTime() * 1000L, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division floors the remaining time, so 4999 ms shows as 4 seconds.
					long leftTimeSecond = millisUntilFinished / 1000;
					StringBuilder sb = new StringBuilder();
					// Above 75600 seconds a different text template is used; at or below it, the
					// highlighted countdown form is shown.
					if (leftTimeSecond > 75600) {
						sb.append(""
								+ GameUtils.formatDuration((int) leftTimeSecond)
								+ "");
					} else {
						sb.append("距开抢剩<font color='#ff5b5b'>"
								+ GameUtils.formatDuration((int) leftTimeSecond)
								+ "</font>");
					}
					leftTimeView.setText(Html.fromHtml(sb.toString()));

					// Writes the remaining seconds back into the shared info, so each refreshState
					// call sees the live value.
					goodsClassInfo.setLeftTime((int) leftTimeSecond);
					rushBuyButton.refreshState();
				}

				@Override
				public void onFinish() {
					// Zeroing leftTime lets the following refresh see that the start time has
					// passed.
					goodsClassInfo.setLeftTime(0);
					rushBuyButton.refreshState();
					leftTimeView.setText("");
				}
			};
			countDownTimer.start();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops ticks that would otherwise keep touching views after the fragment is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		// These are the actions onReceiveBroadcast handles, including the purchase-succeed action
		// this fragment itself sends from message 2.
		actions.add("com.zaltatro.game.action_score_num_changed");
		actions.add("com.zaltatro.game.action_score_purchase_succeed");
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_score_rush_buy_fail");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add(KgUserLoginAndRegActivity.LOGIN_CANCEL);
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if (TextUtils.equals(action, "com.zaltatro.game.action_score_num_changed")) {
			updateViews();
		} else if ("com.zaltatro.game.action_score_purchase_succeed"
				.equals(intent.getAction())) {
			// 当前展示的商品信息有更新时，刷新页面
			RushBuyGoodsClassInfo updatedInfo = intent
					.getParcelableExtra("key_update_info");
			// Ignores updates when nothing is loaded yet or the goods class ids differ.
			if (goodsClassInfo == null || updatedInfo == null
					|| goodsClassInfo.getGoodsClassId() != updatedInfo.getGoodsClassId()) {
				return;
			}
			goodsClassInfo = updatedInfo;
			// A hasCare value of -100 skips the heart repaint and leaves the icon as it was.
			if(goodsClassInfo.getHasCare()!=-100){
				this.sendEmptyMessage(4);
			}
			updateViews();
		} else if (TextUtils.equals("com.zaltatro.android.user_login_success", action)) {
			// Marks the coming reload as post-login, so message 2 runs the pending collect or a
			// button refresh.
			waitingLogin = true;
			postEmptyMessage(1);
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_rush_buy_fail")) {
			if (rushBuyButton != null) {
				rushBuyButton.refreshState();
			}
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_app_install")) {
			String installPackageName = intent.getStringExtra("packageName");
			// Only an install whose package matches this goods' game refreshes the views.
			if (goodsClassInfo != null && goodsClassInfo.getGameInfo() != null
					&& TextUtils.equals(goodsClassInfo.getGameInfo()
							.getPackageName(), installPackageName)) {
				updateViews();
			}
		} else if (TextUtils.equals(action, KgUserLoginAndRegActivity.LOGIN_CANCEL)) {
			// A cancelled login drops only the pending collect; waitingLogin is left unchanged.
			pendingCollect = false;
		}
	}

	@Override
	protected void logResume() {
		super.logResume();
		// Sends a page-view statistic with the position id passed to open().
		GcStatisManager.sendPVstatics(68, positionId);
	}

	private Spanned formatPoints(int points) {
		SpannableString remainString = new SpannableString("" + points);
		remainString.setSpan(
				new ForegroundColorSpan(Color.parseColor("")), 0,
				remainString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		remainString.setSpan(
				new AbsoluteSizeSpan((int) (25), true), 0,
				remainString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spanned remainSpanned = DrawableStyles.concatSpanned(new Spanned[] {
		});
		return remainSpanned;
	}

	private Spanned formatRemain(int remain) {
		SpannableString remainString = new SpannableString(remain + "");
		remainString.setSpan(
				new ForegroundColorSpan(Color.parseColor("")), 0,
				remainString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		remainString.setSpan(
				new AbsoluteSizeSpan((int) (15), true), 0,
				remainString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spanned remainSpanned = DrawableStyles.concatSpanned(new Spanned[] {
		});
		return remainSpanned;
	}

	/**
	 * Packs the goods id and source position under the keys onReadArguments reads, then launches
	 * the fragment through FragmentLauncher.
	 */
	public static void open(int id, int positionId) {
		Bundle bundle = new Bundle();
		bundle.putInt("key_id", id);
		bundle.putInt("key_positionId", positionId);
		FragmentLauncher.startFragment(RushBuyGoodsDetailFragment.class, bundle);
	}
}
