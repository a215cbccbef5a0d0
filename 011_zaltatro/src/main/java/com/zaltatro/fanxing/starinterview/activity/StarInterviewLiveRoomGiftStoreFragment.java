/*
 * Bottom gift panel for a star interview room, where the user picks a gift, a count and a target
 * and sends it. The gift grid runs as a separate child fragment, and selections, counts and
 * targets arrive through onEventMainThread handlers and setGiftTarget. markViewReady slides the
 * panel up; animateHide runs the close callback and slides it down, hiding the overlay when the
 * animation ends. sendGift checks the selection, login and room id, then sends either a mall gift,
 * after comparing price times count with the cached balance, or a warehouse gift. The balance is
 * cached by refreshBalance, which runs at setup and on onUserInfoChanged.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.gift.GiftNumPopup;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.pro.imp.gift.GiftSender;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftSender;
import com.zaltatro.fanxing.recharge.activity.RechargeActivity;
import com.zaltatro.fanxing.starinterview.entity.InterviewGiftSelectedEvent;
import com.zaltatro.fanxing.util.AnimationUtil.AnimationCallback;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FragmentUtils;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.proto.show.Fgift;

/**
 * 礼物框界面
 */
public class StarInterviewLiveRoomGiftStoreFragment extends BaseFragment {

	/**
	 * giftLayout is the whole overlay that is shown or hidden; bottomLayout is the part that
	 * slides.
	 */
	private View giftLayout, bottomLayout; //底部动画effect
	private TextView giftAmountText, sendToText; //文字信息
	private TextView balanceText;

	private View sendButton, rechargeButton;
	private Dialog dialog;
	private Toast toast;

	/** 当前所选的礼物和目标用户 */
	private Fgift.FGift selectedMallGift; // 当前选择的礼物
	/**
	 * sendGift reads this only when currentTab is WAREHOUSE.
	 */
	private Fgift.StorageGiftItem selectedWarehouseGift; // 当前选中的仓库礼物
	private GiftTarget selectedTarget; // 当前选择的目标 用户Id，用户名
	/**
	 * Set to 1 on each new target and overwritten by GiftNumSelectedEvent.
	 */
	private int giftNum = 1;

	// 显示余额
	private int balance = 0;

	/**
	 * Rebuilt on each initViews, and any earlier instance is removed first.
	 */
	private StarInterviewGiftGridFragment giftGridFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fx_liveroom_gift_fragment, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);

	}

	public void markViewReady() {
		// Asks for fresh user info each time the panel opens.
		GlobalUser.updateUserInfo(activity);
		giftLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fx_show_from_bottom);
		bottomLayout.startAnimation(animation);
	}

	private void initViews(View v) {
		giftLayout = v.findViewById(R.id.gift_layout);
		// 点击顶部关闭礼物界面
		v.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		// INVISIBLE until markViewReady, so isShown is false and handleKey lets the back key
		// through.
		giftLayout.setVisibility(View.INVISIBLE);
		// 拦截点击，防止穿透
		giftLayout.setOnClickListener(null);
		bottomLayout = v.findViewById(R.id.gift_bottom_layout);

		// -------<< 顶部tab
		currentTab = GiftTab.MALL;
		View giftTabLayout = v.findViewById(R.id.star_interview_tab_layout);
		giftTabLayout.setVisibility(View.VISIBLE);
		v.findViewById(R.id.liveroom_tab_layout).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.gift_text))
				.setTextColor(SkinResources.getHighlightColor(getActivity()));

		// ------<< 礼物框
		// 礼物模板视图切换
		if (giftGridFragment != null) {
			((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(giftGridFragment).commitAllowingStateLoss();
		}
		giftGridFragment = new StarInterviewGiftGridFragment();
		FragmentUtils.addFragment(((FragmentActivity) activity).getSupportFragmentManager(), giftGridFragment, R.id.view_pager);

		balanceText = (TextView) v.findViewById(R.id.account_total_balance_text);
		rechargeButton = v.findViewById(R.id.rechare_btn);
		sendToText = (TextView) v.findViewById(R.id.send_gift_to_somebody_text);
		giftAmountText = (TextView) v.findViewById(R.id.send_gift_amount_text);
		sendButton = v.findViewById(R.id.send_gift_btn);

		// 发送礼物按钮
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendGift();
			}
		});
		// 充值按钮
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogin(true)) {
					RechargeHelper.startRechargeActivity(activity);
				}
			}
		});
		// 礼物数量
		giftAmountText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GiftNumPopup helper = GiftNumPopup.getInstance(activity);
				helper.show(v);
			}
		});

		// Shows the balance at once from cached user info.
		refreshBalance();
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Back is consumed only while the overlay is visible; otherwise the base class handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && giftLayout.isShown()) {
			hidePanel();
			return true;
		} else {
			return super.handleKey(keyCode, event);
		}
	}

	private Runnable closeCallback;

	public void setCloseCallback(Runnable run) {
		closeCallback = run;
	}

	private void hidePanel() {
		animateHide(null);
	}

	private void animateHide(final AnimationCallback callback) {
		// Runs when the hide starts, not when the animation ends.
		if (closeCallback != null) {
			closeCallback.run();
		}
		// Stops a running show animation so the hide animation can take over.
		cancelAnimation(bottomLayout);

		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fx_hide_to_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The overlay becomes GONE only here, so isShown stays true until the slide-down
				// ends.
				giftLayout.setVisibility(View.GONE);
				if (callback != null) {
					callback.onAnimationFinished();
				}
			}
		});
		bottomLayout.startAnimation(animation);
	}

	private void cancelAnimation(View view) {
		Animation animation = view.getAnimation();
		// Animations that never started are skipped.
		if (animation != null && animation.isInitialized()) {
			animation.cancel();
		}
	}

	/**
	 * 设置礼物目标。
	 */
	public void setGiftTarget(GiftTarget target) {
		// A null target is ignored, keeping the previous target and count.
		if (target != null) {
			selectedTarget = target;
			giftNum = 1;
			giftAmountText.setText("1");
			sendToText.setText(target.nickName);
		}
	}

	// ------------------------<<事件响应
	public void onEventMainThread(GiftNumSelectedEvent event) {
		// Keeps the count and its label in step after the count popup is used.
		giftNum = event.num;
		giftAmountText.setText(String.valueOf(event.num));
	}

	public void onEventMainThread(InterviewGiftSelectedEvent event) {
		selectedMallGift = event.gift;
	}

	public void onEventMainThread(StorageGiftSelectedEvent event) {
		selectedWarehouseGift = event.gift;
	}

	// --------------------<<<<< 核心发送代码 >>>>>>>---------------------
	/**
	 * 根据选中的礼物、数量和目标，发送礼物
	 */
	private void sendGift() {
		// Each tab checks its own selection and shows the same toast.
		if (currentTab == GiftTab.MALL) {
			if (selectedMallGift == null) {
				toast = ToastUtils.show(activity, "请选择礼物");
				return;
			}
		} else if (selectedWarehouseGift == null) {
			toast = ToastUtils.show(activity, "请选择礼物");
			return;
		}
		if (checkLogin(true)) {
			// With no room id the send stops without a message, after the login check.
			if (TextUtils.isEmpty(LiveRoomInfo.roomId)) {
				return;
			}
			// The button is re-enabled after 2 s whatever the result, which blocks rapid repeat
			// taps.
			sendButton.setEnabled(false);
			sendButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					sendButton.setEnabled(true);
				}
			}, 2000);
			if (currentTab == GiftTab.MALL) {
				int recharge = 0;
				// With no target nothing is sent and no message is shown.
				if (selectedTarget != null) {
					// Example: price 50, count 3, balance 120 gives 150 − 120 = 30 > 0, so the
					// recharge dialog opens; with balance 200 the result is −50 and the gift is
					// sent.
					recharge = calcNeedRecharge(giftNum); // 需要充值的信息
					if (recharge <= 0) {
						sendMallGift(selectedTarget.userId, giftNum);
					} else {
						showRechargeDialog();
					}
				}
			} else if (currentTab == GiftTab.WAREHOUSE) {
				if (selectedTarget != null) {
					// Target ids are held as strings and parsed to long here.
					sendWarehouseGift(NumberParser.parseLong(selectedTarget.userId), giftNum);
				}
			}
		}

	}

	private void sendMallGift(String toUserid, int num) {

		// Kept in a field so both callbacks can close it.
		dialog = DialogHelper.showLoadingDialog(activity, R.string.waiting);

		GiftSender protocol = new GiftSender(activity);
		protocol.sendGift(NumberParser.parseLong(toUserid), selectedMallGift.getId(), num, NumberParser.parseInt(LiveRoomInfo.roomId), 0, new GiftSender.Callback() {

			@Override
			public void onResult(boolean flag, String msg) {
				// Both paths close the dialog, but only success hides the panel.
				dialog.cancel();
				if (flag) {
					onGiftSent();
				} else {
					toast = ToastUtils.show(activity, msg);
				}
			}

			@Override
			public void onError(int code, String msg) {
				dialog.cancel();
				toast = ToastUtils.show(activity, msg);
			}
		});
	}

	private boolean isSpecialGift = false;

	private void sendWarehouseGift(long toUserid, int num) {
		final int giftAmount = num;
		// Special type 3 allows one gift per send and is checked before any request; a count of 2
		// only shows a toast.
		if (3 == selectedWarehouseGift.getSpecialType() && giftAmount > 1) {
			toast = ToastUtils.show(activity, "亲，该礼物一次只能送一个！");
		} else {
			// Set on every send and read later in onGiftSent's animation callback.
			if (2 == selectedWarehouseGift.getSpecialType()) {
				isSpecialGift = true;
			} else {
				isSpecialGift = false;
			}

			dialog = DialogHelper.showLoadingDialog(activity, R.string.waiting);

			StorageGiftSender protocol = new StorageGiftSender(activity);
			protocol.sendStorageGift(toUserid, selectedWarehouseGift.getItemId(), num, NumberParser.parseInt(LiveRoomInfo.roomId), GlobalUser.getFanxingId(), new StorageGiftSender.Callback() {

				@Override
				public void onResult(boolean flag) {
					// On a false result only the dialog closes, with no message.
					dialog.dismiss();
					if (flag) {
						// The panel starts hiding 300 ms after the dialog is dismissed.
						sendButton.postDelayed(new Runnable() {

							@Override
							public void run() {
								onGiftSent();
							}
						}, 300);
					}
				}

				@Override
				public void onError(String msg) {
					dialog.dismiss();
					toast = ToastUtils.show(activity, msg);
				}
			});
		}
	}

	private void onGiftSent() {
		// Requests fresh user info after spending, then slides the panel down.
		GlobalUser.updateUserInfo(activity);
		animateHide(new AnimationCallback() {
			@Override
			public void onAnimationFinished() {
				if (isSpecialGift) {
				}
			}
		});
	}

	/**
	 * Chooses which selected gift and which sender sendGift uses.
	 */
	enum GiftTab {
		MALL, WAREHOUSE
	}

	// 余额刷新，充值计算等有关代码
	private void refreshBalance() {
		// Logged-out users get a balance of 0.
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			String coin = formatCoin(user.starCoin);
			balance = NumberParser.parseInt(coin);
			balanceText.setText(coin);
		} else {
			balance = 0;
			balanceText.setText(String.valueOf(balance));
		}
	}

	/** 余额显示优化成整数 */
	private String formatCoin(double coin) {
		// Example: 120.0 gives "120", while 12.5 stays "12.5".
		String text = String.valueOf(coin);
		if (text.endsWith(".0")) {
			return String.valueOf((int) coin);
		}
		return String.valueOf(coin);
	}

	/**
	 * 计算需要充值的数量
	 */
	private int calcNeedRecharge(int amount) {
		int result = 0;
		// A zero count or no mall gift gives 0, which sendGift treats as enough balance.
		if (amount > 0 && selectedMallGift != null) {
			int giftTotal = amount * selectedMallGift.getPrice();
			result = giftTotal - balance; // 需要充值的差额	
		}
		return result;
	}

	/** 用户信息已改变 */
	@Override
	protected void onUserInfoChanged() {
		refreshBalance();
	}

	/**
	 * initViews also sets this to MALL when the views are built.
	 */
	private GiftTab currentTab = GiftTab.MALL; // 默认选中 当前礼物框

	/** 金额不足时弹出充值的情况 */
	protected Dialog showRechargeDialog() {
		// OK opens RechargeActivity directly, while the recharge button goes through
		// RechargeHelper after a login check.
		return DialogUtils.createTextDialog(getActivity(), "星币不足，请先充值！", "充值", "取消", new DialogUtils.DialogListener() {

			@Override
			public void onOk(Dialog dialog) {
				startActivity(new Intent(activity, RechargeActivity.class));
				dialog.dismiss();
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
}
