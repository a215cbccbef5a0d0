/*
 * Drives a live room's gift panel. Two tabs, a gift store and a warehouse of stored gifts, share
 * one bottom bar that shows the balance, the count and the receiver and holds the send and
 * recharge buttons. The chosen gift, storage gift and count arrive through the onEventMainThread
 * handlers, and the receiver arrives through selectTarget. sendGift reads these together with
 * currentTab and picks one of two senders: GiftSender, after a balance check, or
 * StorageGiftSender. A successful send requests fresh user info and slides the panel away; after
 * that, markViewReady is called on the warehouse fragment, and a gift of special type 2 opens a
 * lucky box. The view fields are filled by initViews from onViewCreated, so markViewReady,
 * handleKey and selectTarget depend on it having run.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.gift.GiftNumPopup;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.imp.gift.GiftSender;
import com.zaltatro.fanxing.pro.imp.gift.LuckyBoxOpener;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftSender;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.AnimationUtil.AnimationCallback;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.proto.show.Fgift;

public class LiveRoomGiftStoreFragment extends BaseFragment {

	/**
	 * The chosen store gift, set by GiftSelectedEvent; on the MALL tab sendGift refuses to go on
	 * while it is null.
	 */
	private Fgift.AppGift selectedGift;
	/**
	 * The chosen warehouse item, set by StorageGiftSelectedEvent; on the WAREHOUSE tab sendGift
	 * needs it.
	 */
	private Fgift.StorageGiftItem selectedStorageGift;
	/**
	 * The receiver, set by selectTarget. While it is null, sendGift still disables the button but
	 * sends nothing.
	 */
	private GiftTarget selectedTarget;
	private View giftLayout;
	private View giftBottomLayout;
	private RadioGroup tabGroup;
	private GiftStoreFragment giftStoreFragment;
	private WareHouseeFragment wareHouseFragment;
	private View sendButton;
	private View rechargeButton;
	private TextView amountText;
	private TextView receiverText;
	private TextView balanceText;
	private Dialog loadingDialog;
	/**
	 * Runs at the start of every hide, before the slide-down animation begins.
	 */
	private Runnable dismissCallback;

	/**
	 * Follows the checked radio button. It decides which selection sendGift checks and which
	 * sender it uses.
	 */
	private StoreTab currentTab = StoreTab.MALL;
	/**
	 * Reset to 1 by selectTarget and replaced by GiftNumSelectedEvent.
	 */
	private int giftNum = 1;
	/**
	 * The whole-coin part of the balance, refreshed by refreshBalance and compared against price
	 * times count.
	 */
	private int userCoin = 0; // 用户现有星币数
	private Toast toast;
	/**
	 * Set before each send from the gift's special type (true only for 2), and read once the hide
	 * animation has ended.
	 */
	private boolean isLuckyBoxGift = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_gift_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void markViewReady() {
		// Requests fresh user info, then reveals the panel, which initViews left INVISIBLE, and
		// slides the bottom bar up.
		GlobalUser.updateUserInfo(activity);
		giftLayout.setVisibility(View.VISIBLE);
		Animation animation = android.view.animation.AnimationUtils
				.loadAnimation(activity,
						R.anim.fx_show_from_bottom);
		giftBottomLayout.startAnimation(animation);
	}

	/**
	 * Shows one tab fragment in R.id.view_pager. The fragment is added with its tag the first time
	 * and only shown after that. An IllegalStateException from the transaction, such as one from a
	 * commit after the activity's state was saved, is logged and the switch is dropped.
	 */
	private void switchFragment(FragmentManager manager, Fragment fragment,
			String tag) {
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
			// The fragment to hide is chosen by type: a WareHouseeFragment hides the store, and
			// any other fragment hides the warehouse.
			if (fragment instanceof WareHouseeFragment) {
				hideFragment(ft, giftStoreFragment);
			} else {
				hideFragment(ft, wareHouseFragment);
			}
			if (!fragment.isAdded()) {
				ft.add(R.id.view_pager, fragment, tag);
			} else {
				ft.show(fragment);
			}
			ft.commit();
		} catch (IllegalStateException e) {
			FxLog.error("FragmentTabView", "fail to add fragment "
					+ e.getMessage());
		}
	}

	private void hideFragment(FragmentTransaction ft, Fragment fragment) {
		// Null fragments and fragments not yet added are skipped, since only an added fragment can
		// be hidden.
		if (fragment != null && fragment.isAdded()) {
			ft.hide(fragment);
		}
	}

	private void initViews(View v) {
		giftLayout = v.findViewById(R.id.gift_layout);
		View mask = v.findViewById(R.id.top);
		// A tap on the area above the panel closes it, the same way the back key does.
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		giftLayout.setVisibility(View.INVISIBLE);
		giftLayout.setOnClickListener(null); // 禁止背后的触摸

		giftBottomLayout = v.findViewById(R.id.gift_bottom_layout);

		tabGroup = (RadioGroup) v.findViewById(R.id.tab_radio_group);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// currentTab is updated after the switch, so it matches the tab just requested.
				if (checkedId == R.id.liveroom_tab_gift) {
					switchFragment(((FragmentActivity) activity)
							.getSupportFragmentManager(), giftStoreFragment,
							GiftStoreFragment.class.getName());
					currentTab = StoreTab.MALL;
				} else if (checkedId == R.id.liveroom_tab_ware_hourse) {
					switchFragment(((FragmentActivity) activity)
							.getSupportFragmentManager(), wareHouseFragment,
							WareHouseeFragment.class.getName());
					currentTab = StoreTab.WAREHOUSE;
				}
			}
		});

		// A fragment is only created when none with its tag exists; otherwise the existing one is
		// taken, so switching to that tab never meets a null fragment.
		if (((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag(GiftStoreFragment.class.getName()) == null) {
			giftStoreFragment = new GiftStoreFragment();
			FxLog.info("FragmentTabView", "new GiftStoreFragment ");
		} else {
			giftStoreFragment = (GiftStoreFragment) ((FragmentActivity) activity).getSupportFragmentManager()
					.findFragmentByTag(GiftStoreFragment.class.getName());
		}
		if (((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag(WareHouseeFragment.class.getName()) == null) {
			wareHouseFragment = new WareHouseeFragment();
			FxLog.info("FragmentTabView", "new WareHouseeFragment ");
		} else {
			wareHouseFragment = (WareHouseeFragment) ((FragmentActivity) activity).getSupportFragmentManager()
					.findFragmentByTag(WareHouseeFragment.class.getName());
		}
		// The store is switched in last, which matches the initial currentTab value of MALL.
		switchFragment(((FragmentActivity) activity).getSupportFragmentManager(),
				wareHouseFragment, WareHouseeFragment.class.getName());
		switchFragment(((FragmentActivity) activity).getSupportFragmentManager(),
				giftStoreFragment, GiftStoreFragment.class.getName());

		balanceText = (TextView) v
				.findViewById(R.id.account_total_balance_text);
		rechargeButton = v.findViewById(R.id.rechare_btn);
		amountText = (TextView) v
				.findViewById(R.id.send_gift_amount_text);
		receiverText = (TextView) v
				.findViewById(R.id.send_gift_to_somebody_text);

		sendButton = v.findViewById(R.id.send_gift_btn);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGift();
			}
		});
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recharging requires a logged-in user first.
				if (ensureLoggedIn()) {
					RechargeHelper.startRechargeActivity(activity);
				}
			}
		});
		amountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftNumPopup helper = GiftNumPopup.getInstance(activity);
				helper.show(v);
			}
		});
		// Shows the balance right away; later changes come through onUserInfoChanged.
		refreshBalance();
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Back is taken only while the panel is showing; isShown is also false when an ancestor is
		// hidden, and then the key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && giftLayout.isShown()) {
			hidePanel();
			return true;
		}
		return super.handleKey(keyCode, event);
	}

	private boolean ensureLoggedIn() {
		return checkLogin(true);
	}

	public void setDismissCallback(Runnable run) {
		dismissCallback = run;
	}

	private void hidePanel() {
		animateHidePanel((AnimationCallback) null);
	}

	/**
	 * dismissCallback runs at once. giftLayout becomes GONE, and callback.onEnd runs, only when
	 * the slide-down animation ends, so work passed in here waits for the panel to close.
	 */
	private void animateHidePanel(final AnimationCallback callback) {
		if (dismissCallback != null) {
			dismissCallback.run();
		}
		// Any running animation on the bar is cancelled before the slide-down starts.
		cancelAnimation(giftBottomLayout);
		Animation animation = android.view.animation.AnimationUtils
				.loadAnimation(activity,
						R.anim.fx_hide_to_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				giftLayout.setVisibility(View.GONE);
				if (callback != null) {
					callback.onEnd();
				}
			}
		});
		giftBottomLayout.startAnimation(animation);
	}

	private void cancelAnimation(View view) {
		Animation animation = view.getAnimation();
		// Only an animation that has been initialized is cancelled.
		if (animation != null && animation.isInitialized()) {
			animation.cancel();
		}
	}

	public void selectTarget(GiftTarget target) {
		// A null target is ignored. A new target resets the count to 1 so an old count is not
		// carried over, and shows the receiver's nickname.
		if (target != null) {
			selectedTarget = target;
			giftNum = 1;
			amountText.setText("1");
			receiverText.setText(target.nickName);
		}
	}

	public void onEventMainThread(GiftNumSelectedEvent event) {
		// The count is not checked here; only sendGiftToUser and sendStorageGift limit it, and
		// only for special type 3.
		giftNum = event.num;
		amountText.setText(String.valueOf(event.num));
	}

	public void onEventMainThread(GiftSelectedEvent event) {
		selectedGift = event.gift;
	}

	public void onEventMainThread(StorageGiftSelectedEvent event) {
		selectedStorageGift = event.gift;
	}

	public void onEventMainThread(LoginSuccessEvent event) {
		// After a login, markViewReady is called on the warehouse fragment again.
		if (wareHouseFragment != null) {
			wareHouseFragment.markViewReady();
		}
	}

	/**
	 * The checks run in order: a selection for the current tab, then network, login and a room id.
	 * Any failed check returns before the button is disabled.
	 */
	private void sendGift() {
		if (currentTab == StoreTab.MALL) {
			if (selectedGift == null) {
				toast = ToastUtils.makeToast(activity, "请选择礼物");
				return;
			}
		} else {
			if (selectedStorageGift == null) {
				toast = ToastUtils.makeToast(activity, "请选择礼物");
				return;
			}
		}
		if (!ToastUtil.checkNetwork(getActivity()) || !checkLogin(true)
				|| TextUtils.isEmpty(LiveRoomInfo.roomId)) {
			return;
		}
		// The button stays disabled for 2000 ms whatever the outcome, so a second tap within that
		// time does nothing.
		sendButton.setEnabled(false);
		sendButton.postDelayed(new Runnable() {
			public void run() {
				sendButton.setEnabled(true);
			}
		}, 2000);
		// A store gift is sent only when the balance covers it; otherwise the recharge dialog is
		// created. A warehouse item goes out without a balance check.
		if (currentTab == StoreTab.MALL && selectedTarget != null) {
			int needRechargeCoin = calcNeedRecharge(giftNum);
			if (needRechargeCoin <= 0) {
				sendGiftToUser(selectedTarget.userId, giftNum);
			} else {
				// This case, where nothing is sent, is reported through reportSuccess with the
				// same code 100108 that a real send uses.
				FxLog.info("Rinfon", "繁星直播间送礼物成功，只是钱不够而已 0.0");
				EventReporter.reportSuccess(getActivity(), 100108);
				createRechargeDialog();
			}
		} else if (currentTab == StoreTab.WAREHOUSE && selectedTarget != null) {
			// The receiver's id is parsed to a long here, and the store path does the same inside
			// sendGiftToUser.
			sendStorageGift(NumberParser.parseLong(selectedTarget.userId), giftNum);
		}
	}

	private void sendGiftToUser(String toUserid, int num) {
		// Special type 3 allows one gift per send; with a count of 2 a toast appears and nothing
		// is sent.
		if (selectedGift.getSpecialType() == 3 && num > 1) {
			toast = ToastUtils.makeToast(activity, "亲，该礼物一次只能送一个！");
			return;
		}
		if (selectedGift.getSpecialType() == 2) {
			isLuckyBoxGift = true;
		} else {
			isLuckyBoxGift = false;
		}

		// The loading dialog is cancelled in both callbacks, whether the send succeeds or fails.
		loadingDialog = DialogHelper.createLoadingDialog(activity,
				R.string.waiting);
		GiftSender protocol = new GiftSender(activity);
		protocol.sendGift(NumberParser.parseLong(toUserid),
				selectedGift.getId(), num,
				NumberParser.parseInt(LiveRoomInfo.roomId), 0,
				new GiftSender.GiftSendCallback() {
					@Override
					public void onResult(boolean success, String errorMsg) {
						// onGiftSent and the success report run only when success is true; a
						// refused send shows the server's message and returns.
						loadingDialog.cancel();
						if (success) {
							onGiftSent();
						} else {
							toast = ToastUtils.makeToast(activity, errorMsg);
							return;
						}
						FxLog.info("Rinfon", "繁星直播间送礼物成功");
						EventReporter.reportSuccess(getActivity(), 100108);
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						loadingDialog.cancel();
						toast = ToastUtils.makeToast(activity, errorMsg);
						FxLog.info("Rinfon", "繁星直播间送礼物失败");
						EventReporter.reportFailure(getActivity(), 100108);
					}
				});
	}

	/**
	 * Mirrors sendGiftToUser for a warehouse item, which is sent by its item id.
	 */
	private void sendStorageGift(long toUserid, int num) {
		if (3 == selectedStorageGift.getSpecialType() && num > 1) {
			toast = ToastUtils.makeToast(activity, "亲，该礼物一次只能送一个！");
			return;
		}
		if (2 == selectedStorageGift.getSpecialType()) {
			isLuckyBoxGift = true;
		} else {
			isLuckyBoxGift = false;
		}

		loadingDialog = DialogHelper.createLoadingDialog(activity,
				R.string.waiting);
		StorageGiftSender protocol = new StorageGiftSender(activity);
		protocol.sendStorageGift(toUserid, selectedStorageGift.getItemId(),
				num, NumberParser.parseInt(LiveRoomInfo.roomId), 0,
				new StorageGiftSender.StorageGiftSendCallback() {

					@Override
					public void onResult(boolean success) {
						loadingDialog.dismiss();
						if (success) {
							// A warehouse success waits 300 ms before closing the panel, while the
							// store path closes it at once.
							sendButton.postDelayed(new Runnable() {
								public void run() {
									onGiftSent();
								}
							}, 300);
						} else {
							// A refused warehouse send is told and reported as a failure.
							toast = ToastUtils.makeToast(activity, "送礼物失败");
							FxLog.info("Rinfon", "繁星直播间送礼物失败");
							EventReporter.reportFailure(getActivity(), 100108);
							return;
						}
						FxLog.info("Rinfon", "繁星直播间送礼物成功");
						EventReporter.reportSuccess(getActivity(), 100108);
					}

					@Override
					public void onError(String msg) {
						loadingDialog.dismiss();
						toast = ToastUtils.makeToast(activity, msg);
						FxLog.info("Rinfon", "繁星直播间送礼物失败");
						EventReporter.reportFailure(getActivity(), 100108);
					}
				});
	}

	/**
	 * Requests fresh user info, then slides the panel down. Only after the animation ends does it
	 * call markViewReady on the warehouse fragment (on that tab), and it opens a lucky box when
	 * the gift just sent had special type 2.
	 */
	private void onGiftSent() {
		GlobalUser.updateUserInfo(activity);
		animateHidePanel(new AnimationCallback() {
			@Override
			public void onEnd() {
				if (currentTab == StoreTab.WAREHOUSE) {
					wareHouseFragment.markViewReady();
				}
				if (isLuckyBoxGift) {
					openLuckyBox();
				}
			}
		});
	}

	private void openLuckyBox() {
		LuckyBoxOpener openLuckyBoxProtocol = new LuckyBoxOpener(activity);
		// Uses the logged-in user's id and the current room id. On success markViewReady is called
		// on the warehouse fragment; a failure is only logged.
		openLuckyBoxProtocol.openLuckyBox(GlobalUser.getUserInfo().userId,
				LiveRoomInfo.roomId, new LuckyBoxOpener.LuckyBoxCallback() {
					@Override
					public void onSuccess(Fgift.SOpenLuckyBox object) {
						FxLog.info("LiveRoomGiftStoreFragment",
								"OpenLuckyBoxProtocol success object:"
										+ object);
						wareHouseFragment.markViewReady();
					}

					@Override
					public void onError(int code, String msg,
							ErrorType errorType) {
						FxLog.info("LiveRoomGiftStoreFragment",
								"OpenLuckyBoxProtocol fail msg:" + msg
										+ " type:" + errorType);
					}
				});
	}

	private void refreshBalance() {

		// A logged-out user sees 0, and userCoin is reset so the recharge check uses 0.
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			String coin = formatCoin(user.coin);
			// userCoin takes the whole part of the balance for the recharge check; a balance with
			// a fractional part stays as text.
			userCoin = (int) user.coin;
			balanceText.setText(coin);
		} else {
			userCoin = 0;
			balanceText.setText(String.valueOf(userCoin));
		}
	}

	private String formatCoin(double coin) {
		// Drops a trailing ".0": 120.0 shows 120, and 12.5 stays 12.5. Values from 10^7 up print
		// in exponent form, such as 1.0E7, which does not end in ".0" and is shown unchanged.
		boolean endsWithZero = String.valueOf(coin).endsWith(".0");
		return endsWithZero ? String.valueOf((int) coin) : String.valueOf(coin);
	}

	/**
	 * 计算礼物总价与现有星币的差值，大于0时即为需要充值的星币；未选礼物或数量不大于0时返回0
	 */
	private int calcNeedRecharge(int amount) {
		int giftTotal;
		if (amount > 0 && selectedGift != null) {
			// For example, price 10 and count 3 with userCoin 25 gives 30 − 25 = 5, which is above
			// 0, so sendGift creates the recharge dialog. With userCoin 30 the result is 0 and the
			// gift is sent.
			giftTotal = amount * selectedGift.getPrice();
			return giftTotal - userCoin;
		}
		return 0;
	}

	@Override
	protected void onUserInfoChanged() {
		// Keeps the balance text and userCoin up to date after the user info updates that
		// markViewReady and onGiftSent request.
		refreshBalance();
	}

	protected Dialog createRechargeDialog() {
		final Dialog dialog = DialogUtils.createTextDialog(getActivity(),
				"星币不足，请先充值！", "充值", "取消", new DialogUtils.DialogListener() {
					@Override
					public void onOk(Dialog arg0) {
						// Recharging again requires login. The dialog is dismissed whichever
						// button is pressed.
						if (ensureLoggedIn()) {
							RechargeHelper.startRechargeActivity(activity);
						}
						arg0.dismiss();
					}

					@Override
					public void onCancel(Dialog arg0) {
						arg0.dismiss();
					}
				});
		return dialog;
	}

	/**
	 * The two panel tabs; currentTab holds the one in use.
	 */
	enum StoreTab {
		MALL, WAREHOUSE
	}

}
