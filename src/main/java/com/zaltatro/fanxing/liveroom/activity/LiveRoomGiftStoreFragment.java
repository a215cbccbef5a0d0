/*
 * Runs the gift panel of a live room as a bottom sheet. It hosts a child GiftStoreFragment, keeps
 * the chosen gift and send count in step with EventBus events and a number tab bar, and sends the
 * gift through protocol classes. show() resets the tabs and asks for the recharge state. Gift and
 * number events then update selectedGift, selectedStorageGift and giftNumber. The send button
 * calls sendGift, which picks the star, inventory, normal, warehouse or song-card path; their
 * callbacks hide the panel, refresh the user and update GiftManager. State is shared through the
 * LiveRoomState statics and the GiftManager singleton, and onViewCreated must run before show().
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
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.SpecieChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.BooleanHolder;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.StringKeyItem;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftProgressEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountViewEvent;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.liveroom.helper.GiftNumSelectHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager.GiftSyncListener;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager.StarCountListener;
import com.zaltatro.fanxing.liveroom.widget.GiftNumTabbar;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.OpenLuckyBoxProtocol;
import com.zaltatro.fanxing.pro.imp.gift.OpenLuckyBoxProtocol.OpenLuckyBoxCallback;
import com.zaltatro.fanxing.pro.imp.gift.SOpenLuckyBoxModel;
import com.zaltatro.fanxing.pro.imp.gift.SendGiftAckProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SendGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SendGiftProtocol.SendGiftCallback;
import com.zaltatro.fanxing.pro.imp.gift.SendStorageGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SendStorageGiftProtocol.SendStorageGiftCallback;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeCallback;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.room.SongCardProtocol;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult.SongCard;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.ViewAnimationUtil.AnimationCallback;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * Also listens to the star and gift sync managers; each of their callbacks is wrapped in
 * runOnUiThread before it reaches the child fragment.
 */
public class LiveRoomGiftStoreFragment extends BaseFragment implements StarCountListener,
		GiftSyncListener {

	/**
	 * Picks which selection sendGift uses: selectedGift for MALL, selectedStorageGift for
	 * WAREHOUSE. It is switched only by SpecieChangedEvent.
	 */
	private GiftSource source = GiftSource.MALL;
	private StringKeyItem roomInfo;
	private TextView balanceText;
	private View rechargeButton;
	private View giftLayout;
	private View giftBottomLayout;
	private View sendGiftButton;
	private AppGiftModel selectedGift;
	private Toast toast;
	private Dialog waitingDialog;
	/**
	 * Either a plain count or one of two sentinel values: -1000 is set by the "All in" tab, and
	 * -2000 makes applyGiftNumber open the custom number dialog.
	 */
	private int giftNumber = 1;
	private GiftNumSelectHelper giftNumHelper;
	private GiftStoreFragment giftStoreFragment;
	private Runnable dismissCallback;
	/**
	 * Set only by refreshBalance and 0 while logged out. With a balance of 0, calcAffordableNumber
	 * returns 0, so every normal gift goes to the recharge dialog.
	 */
	private int coinBalance = 0;
	private StorageGiftItemModel selectedStorageGift;
	/**
	 * Written by both send paths when the gift's special type is 2. onSendSuccess reads it after
	 * the hide animation to decide whether to open the lucky box.
	 */
	private boolean specialGift = false;
	/**
	 * Mirrors the items shown in giftNumTabbar. loadTabs fills it from GiftManager's labels,
	 * updateTabs swaps one slot, and saveTabs writes the labels back.
	 */
	private LinkedList<GiftNumTabbar.TabBarItem> tabItems = new LinkedList<GiftNumTabbar.TabBarItem>();
	/**
	 * Remembered so that tapping "更多" can put the tab bar back on the previously chosen tab before
	 * the helper dialog opens.
	 */
	private int selectedTabIndex = 0;
	protected UserRecharegeState rechargeState;
	private GiftNumTabbar giftNumTabbar;
	private LinkedList<String> tabLabels;
	private NumberInputDialog customNumberDialog; // 自定义数量弹出的dialog
	/**
	 * Every tap clears allInSelected first, so picking a numeric tab undoes an earlier "All in". A
	 * numeric label becomes the count directly; "更多" keeps the old tab selected and opens the
	 * number helper; "All in" stores the -1000 sentinel.
	 */
	private GiftNumTabbar.OnTabBarItemClickListener tabClickListener = new GiftNumTabbar.OnTabBarItemClickListener() {
		@Override
		public void onItemClick(int position, String title) {
			allInSelected = false;
			if (StringUtils.isNumeric(title)) {
				selectedTabIndex = position;
				giftNumber = Integer.parseInt(title);
			} else if ("更多".equals(title)) {
				giftNumTabbar.setCurrentItem(selectedTabIndex);
				showNumberMore();
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_more");
			} else if ("All in".equals(title)) { // 全部
				selectedTabIndex = position;
				allInSelected = true;
				giftNumber = -1000;
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_allin");
			}
		}
	};
	/**
	 * Read by calcAffordableNumber to send as many as the balance allows, and by
	 * reportSendSuccess.
	 */
	private boolean allInSelected;
	/**
	 * Set only when the custom number dialog is confirmed, and cleared by show().
	 */
	private boolean customNumberSelected;
	/**
	 * True after show(). It makes the first miss in updateTabs drop the item at index 3; after
	 * that, misses replace the item at index 1.
	 */
	private boolean tabsExtended;
	private int selectedGiftId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, and the fragment framework attaches the returned
		// root.
		return inflater.inflate(R.layout.fx_liveroom_gift_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Registration comes after initViews because the sync callbacks dereference giftLayout and
		// giftStoreFragment.
		registerListeners();
	}

	private void registerListeners() {
		// Hands this fragment to both sync manager singletons so their star, count and progress
		// changes reach the listener methods below.
		StarSyncManager.getInstance().setCountListener(this);
		GiftSyncManager.getInstance().setListener(this);
	}

	/**
	 * Opens the panel at the given child page. It refreshes the user, animates the bottom layout
	 * in and rebuilds the tabs from saved labels. It then resets the count-mode flags, forwards
	 * the position to the child and re-applies GiftManager's current gift id.
	 */
	public void show(int position) {
		GlobalUser.updateUserInfo(mActivity);
		giftLayout.setVisibility(View.VISIBLE);
		Animation showAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.fx_show_from_bottom);
		giftBottomLayout.startAnimation(showAnimation);

		loadTabs();
		selectedTabIndex = 0;
		allInSelected = false;
		customNumberSelected = false;
		// Set after loadTabs, so the first unmatched count after opening trims index 3 of the
		// freshly loaded list.
		tabsExtended = true;
		giftStoreFragment.show(position);

		setSelectedGift(GiftManager.getInstance().getSelectedGiftId());
		
		// The answer arrives asynchronously. Until then rechargeState stays null, and
		// createRechargeDialog falls back to the plain confirm dialog.
		RechargeManager.getInstance(mActivity).requestState(new RechargeCallback() {
			@Override
			public void onRechargeState(UserRecharegeState recharegeState) {
				rechargeState = recharegeState;
				Logger.info("LiveRoomGiftStoreFragment", "requestRecharegeState->recharegeState:"+recharegeState);
			}
		});
	}

	/**
	 * Adds the fragment to the view_pager container the first time and only shows it afterwards.
	 * commitAllowingStateLoss keeps the commit from throwing if the activity has already saved its
	 * state.
	 */
	private void switchFragment(FragmentManager fm, Fragment frag, String tag) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
		if (!frag.isAdded()) {
			ft.add(R.id.view_pager, frag, tag);
		} else {
			ft.show(frag);
		}
		ft.commitAllowingStateLoss();
	}

	private void initViews(View view) {
		giftNumHelper = new GiftNumSelectHelper(mActivity);
		giftLayout = view.findViewById(R.id.gift_layout);
		// A tap on the area above the sheet closes the panel, just as the back key does.
		view.findViewById(R.id.top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closePanel();
					}
				});
		giftLayout.setVisibility(View.INVISIBLE);
		// Setting a listener, even a null one, makes the view clickable, so taps on the panel body
		// are consumed by the panel itself.
		giftLayout.setOnClickListener(null);
		giftBottomLayout = view.findViewById(R.id.gift_bottom_layout);

		FragmentManager fm = ((FragmentActivity) mActivity)
				.getSupportFragmentManager();
		String tag = GiftStoreFragment.class.getName();

		// Reuses a GiftStoreFragment the FragmentManager already holds under this tag, so the
		// container does not end up with two copies.
		if (fm.findFragmentByTag(tag) == null) {
			giftStoreFragment = new GiftStoreFragment();
			Logger.debug("FragmentTabView", "new GiftStoreFragment ");
		} else {
			giftStoreFragment = (GiftStoreFragment) fm.findFragmentByTag(tag);
			Logger.debug("FragmentTabView", "GiftStoreFragment findFragmentByTag");
		}

		switchFragment(fm, giftStoreFragment, tag);

		balanceText = (TextView) view.findViewById(R.id.account_total_balance_text);
		rechargeButton = view.findViewById(R.id.rechare_btn);
		sendGiftButton = view.findViewById(R.id.send_gift_btn);
		// closePanel runs straight after sendGift, whatever the outcome. The results of the send
		// arrive later in the protocol callbacks. sendGift reads LiveRoomState.lastUpdateTime
		// before closePanel resets it.
		sendGiftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGift();
				closePanel();
			}
		});

		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_recharge");
				if (ensureLogin()) {
					RechargeDialogs.startRechargeActivity(mActivity);
				}
			}
		});
		// The panel starts with a count of 1 until a gift or number event changes it.
		setSendNumber(1);

		giftNumTabbar = (GiftNumTabbar) view.findViewById(R.id.gift_num_tabbar);
		giftNumTabbar.setOnTabBarItemClickListener(tabClickListener);

		refreshBalance();
		// Must come after giftNumTabbar is assigned above, because setSelectedGift changes the tab
		// bar's visibility.
		setSelectedGift(GiftManager.getInstance().getSelectedGiftId());
	}

	/**
	 * Back is consumed only while the panel is on screen; otherwise the base class handles it.
	 */
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK && giftLayout.isShown()) {
			closePanel();
			ret = true;
		} else {
			ret = super.handleKeyEvent(keyCode, event);
		}
		return ret;
	}

	/**
	 * Same login check that sendGift makes, used before opening the recharge screen.
	 */
	private boolean ensureLogin() {
		return isAllLogin(true);
	}

	/**
	 * Run at the start of every hidePanel, before the hide animation begins.
	 */
	public void setDismissCallback(Runnable dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	/**
	 * Hides the panel with no completion work. A lastUpdateTime of 0 or more also selects
	 * sendSongGift in sendNormalGift; here it posts BooleanHolder(true) and is then reset to -1,
	 * so a second close posts nothing.
	 */
	private void closePanel() {
		hidePanel(null);
		if (LiveRoomState.lastUpdateTime >= 0) {
			EventBus.getDefault().post(new BooleanHolder(true));
		}
		LiveRoomState.lastUpdateTime = -1L;
	}
	
	/**
	 * Cancels any running show animation first so the two animations do not overlap. The view is
	 * set to GONE in a posted runnable, which runs after the animation callback returns; the
	 * optional callback runs only after that.
	 */
	private void hidePanel(final AnimationCallback callback) {
		if (dismissCallback != null) {
			dismissCallback.run();
		}
		cancelAnimation(giftBottomLayout);
		Animation hideAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.fx_hide_to_bottom);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				giftBottomLayout.post(new Runnable() {
					@Override
					public void run() {
						giftLayout.setVisibility(View.GONE);
						if (callback != null) {
							callback.onComplete();
						}
					}
				});
			}
		});
		giftBottomLayout.startAnimation(hideAnimation);
	}

	/**
	 * Only an animation that has started (is initialized) is cancelled.
	 */
	private void cancelAnimation(View view) {
		Animation anim = view.getAnimation();
		if (anim != null && anim.isInitialized()) {
			anim.cancel();
		}
	}

	/**
	 * A null argument is ignored, so the last room info stays. While roomInfo is null, sendGift
	 * passes its guards but sends nothing.
	 */
	public void setRoomInfo(StringKeyItem roomInfo) {
		if (roomInfo != null) {
			this.roomInfo = roomInfo;
		}
	}
	
	/**
	 * Count picked in the number helper dialog; it may carry the -2000 custom sentinel.
	 */
	public void onEventMainThread(GiftNumSelectedEvent evt) {
		applyGiftNumber(evt.num);
	}

	/**
	 * With -2000, the custom dialog opens and the tabs stay as they are; giftNumber holds -2000
	 * until a number is confirmed. Any other value updates allInSelected and moves the tab bar to
	 * it. For example, 520 selects an existing "520" tab, or updateTabs inserts one at index 1.
	 */
	private void applyGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
		if (this.giftNumber == -2000) { // 自定义数量
			showCustomNumberDialog();
		} else {
			allInSelected = (this.giftNumber == -1000); // -1000全部
			updateTabs();
		}
	}

	/**
	 * Index 0 selects the mall, and any other index selects the warehouse.
	 */
	public void onEventMainThread(SpecieChangedEvent e) {
		if (e.getIndex() == 0) {
			source = GiftSource.MALL;
		} else {
			source = GiftSource.WAREHOUSE;
		}
	}

	/**
	 * Gift id -10002, which sendGift sends through sendStar, forces a count of 1, hides the tab
	 * bar and returns before applyGiftNumber. For other gifts, a user click resets the count to 1,
	 * while a programmatic selection restores GiftManager's last send number. A null gift clears
	 * the selection only when it came from a click.
	 */
	public void onEventMainThread(GiftSelectedEvent e) {
		selectedGift = e.gift;
		if (selectedGift != null) {
			int id = selectedGift.getId();
			int typeId = (int)selectedGift.getTypeId();
			Logger.debug("LiveRoomGiftStoreFragment", "GiftSelectedEvent --gift id getTypeCurrPagePos  getCurrPagePos"+ id + "__" + selectedGift.getTypeCurrPagePos() + "__" + selectedGift.getCurrPagePos() + selectedGift.typeId);
			setSelectedGift(id);

			GiftManager gm = GiftManager.getInstance();
			if (id == -10002) {
				setSendNumber(1);
				giftNumTabbar.setVisibility(View.GONE);
				return;
			}
			giftNumTabbar.setVisibility(View.VISIBLE);
			if (e.isClick) {
				setSendNumber(1);
			} else {
				setSendNumber(gm.getLastSendNumber());
			}
		} else if (e.isClick) {
			selectedGift = null;
			setSendNumber(1);
		}
		
		applyGiftNumber(giftNumber);
	}
	
	/**
	 * Hides the number tabs for id -10002, which is always sent one at a time.
	 */
	private void setSelectedGift(int id) {
		selectedGiftId = id;
		if (-10002 == selectedGiftId) {
			setSendNumber(1);
			giftNumTabbar.setVisibility(View.GONE);
		} else {
			giftNumTabbar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only stores the count; the tab bar follows when applyGiftNumber runs.
	 */
	private void setSendNumber(int number) {
		giftNumber = number;
	}

	/**
	 * The count carries over only when the id matches the id GiftManager already has selected;
	 * otherwise it restarts at 1. The two template ids that sendGift sends to checkSongCard always
	 * use 1. applyGiftNumber runs even for a null gift, re-syncing the tabs to the current count.
	 */
	public void onEventMainThread(StorageGiftSelectedEvent evt) {
		selectedStorageGift = evt.gift;
		if (selectedStorageGift != null) {
			int id = selectedStorageGift.getId();
			Logger.info("GiftStoreFragment", "GiftSelectedEvent selected id = " + id);
			setSelectedGift(id);
			
			GiftManager gm = GiftManager.getInstance();

			if (gm.getSelectedGiftId() != id) {
				giftNumber = 1;
			} else {
				giftNumber = gm.getLastSendNumber();
			}

			if (selectedStorageGift.tplId == 1000000625 ||
					selectedStorageGift.tplId == 1000000624) {
				giftNumber = 1;
			}
			setSendNumber(giftNumber);
		}
		applyGiftNumber(giftNumber);
	}

	/**
	 * Warehouse contents belong to the user, so they are reloaded after a login.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if (giftStoreFragment != null) {
			giftStoreFragment.refreshWarehouse();
		}
	}

	/**
	 * Guards run in this order: a selection exists (the mall falls back to GiftManager's default
	 * gift), the network is up, the user is logged in and a room code is set. Each failed guard
	 * returns without sending. The button is then disabled for 2000 ms to block double sends, and
	 * the source and gift pick the path.
	 */
	private void sendGift() {
		if (source == GiftSource.MALL) {
			if (selectedGift == null) {
				selectedGift = GiftManager.getInstance().getDefaultGift();
			}
			if (selectedGift == null) {
				toast = ToastUtils.showToast(mActivity, "请选择礼物");
				return;
			}
		} else {
			if (selectedStorageGift == null) {
				toast = ToastUtils.showToast(mActivity, "请选择礼物");
				return;
			}
		}
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			return;
		}
		if (!isAllLogin(true)) {
			return;
		}
		if (TextUtils.isEmpty(LiveRoomState.roomCode)) {
			return;
		}
		sendGiftButton.setEnabled(false);
		sendGiftButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendGiftButton.setEnabled(true);
			}
		}, 2000);
		if (source == GiftSource.MALL
				&& roomInfo != null) {
			if (selectedGift.getId() == -10002) {
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_star");
				sendStar((VideoSendStarEvent) null);
			} else if (selectedGift.isInventory == 1) {
				// 当是库存类活动礼物时
				sendInventoryGift();
			} else {
				// 普通礼物
				int number = calcAffordableNumber(giftNumber);
				// calcAffordableNumber returns 0 when the balance cannot cover the count. In that
				// case no request is made and the recharge dialog opens instead.
				if (number > 0) {
					sendNormalGift(roomInfo.key, number);
				} else {
					Logger.debug("Pelwin", "繁星直播间送礼物成功，只是钱不够而已 0.0");
					EventReporter.reportSuccess(getActivity(), 100108);
					createRechargeDialog();
				}
			}
		} else if (source == GiftSource.WAREHOUSE
				&& roomInfo != null) {
			// These two template ids are not sent directly; checkSongCard verifies them and then
			// opens the song dialog.
			if (selectedStorageGift.tplId == 1000000625 ||
					selectedStorageGift.tplId == 1000000624) {
					checkSongCard();
			} else {
				// In the warehouse, "All in" sends the whole stock of the item (getNum()).
				// roomInfo.key is passed as the user id argument.
				if (giftNumber == -1000) {
					sendWarehouseGift(NumberUtils.toLong(roomInfo.key), selectedStorageGift.getNum());
				} else {
					sendWarehouseGift(NumberUtils.toLong(roomInfo.key), giftNumber);
				}
			}
		}
	}
	
	/** 该等级的点歌券不能对当前艺人使用 */
	private void showSongCardLimit() {
		// Shown only while the fragment is still alive, since this runs from an async callback.
		if(isAlive()) {
			DialogUtils.showConfirmDialog(mActivity, "该等级的点歌券不能对当前艺人使用", "确定", null, new DialogClickListener() {

				public void onOKClick(Dialog dialog) {
					dialog.dismiss();
				}

				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
				}
				
			});
		}
	}
	
	/**
	 * Assumes the host activity is LiveRoomActivity.
	 */
	private void openSongDialog() {
		if (getActivity() != null) {
			((LiveRoomActivity)getActivity()).showSongDialog();
		}	
	}
	
	/**
	 * Holds the template id for the card being checked, so the async callback in checkSongCard can
	 * match it.
	 */
	int songCardId = 0;
	/**
	 * Runs only for a positive current user id. starLevel stays 0 if the room's star info cannot
	 * be read. The waiting dialog is dismissed in both callbacks. On success with isUseable 1,
	 * each list entry matching songCardId opens the song dialog if it has stock and is usable, and
	 * shows the limit dialog otherwise. No match shows nothing, and a null result shows nothing.
	 */
	private void checkSongCard() {
		if (selectedStorageGift != null) {
			songCardId = selectedStorageGift.tplId;
		}
		
		int userId = (int) LiveRoomHelper.getCurrentUserId();
		int starLevel = 0;
		if (userId > 0) {
			try {
				starLevel = LiveRoomState.enterRoomInfo.mmInfo.starLevel;
			} catch (Exception e) {}
			waitingDialog = com.zaltatro.fanxing.information.DialogUtils.showMessageDialogById(mActivity, R.string.waiting);
			new SongCardProtocol(mActivity).loadSongCards(userId, starLevel, new ResultCallback<SongCardResult>() {

				@Override
				public void onSuccess(SongCardResult t) {
					waitingDialog.dismiss();
					if (t != null) {
						if (t.isUseable == 1) {
							for (SongCard card : t.list) {
								if (card.cardId == songCardId) {
									if (card.num > 0 && card.useable == 1) {
										openSongDialog();
									} else {
										showSongCardLimit();
									}
								}
							}
						} else {
							showSongCardLimit();
						}
					}
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					waitingDialog.dismiss();
					NetworkUtil.showToast(mActivity, errMsg);
				}
				
			});
		}
	}

	/**
	 * Special type 3 allows only one per send, and type 2 marks the send for the lucky box.
	 * isActive, typeId and sentGift are captured as finals before the request, so the callbacks
	 * use the values at send time. The APM timer starts here and is ended in the callbacks. A
	 * lastUpdateTime of 0 or more selects sendSongGift, with that value as an int; otherwise
	 * sendGift is called with 0.
	 */
	private void sendNormalGift(String roomId, final int number) {
		if (selectedGift == null) {
			return;
		}
		
		if (selectedGift.getSpecialType() == 3.0 && number > 1) {
			toast = ToastUtils.showToast(mActivity, "亲，该礼物一次只能送一个！");
			return;
		}
		
		if (selectedGift.getSpecialType() == 2.0) {
			specialGift = true;
		} else {
			specialGift = false;
		}
		
		final int isActive = selectedGift.isActive;
		final int  typeId = (int)this.selectedGift.getTypeId();
		final AppGiftModel sentGift = selectedGift;
		ApmManager.getInstance().start(ApmDataEnum.SEND_GIFT, -2L);
		
		SendGiftProtocol prtl = new SendGiftProtocol(mActivity);
		if (LiveRoomState.lastUpdateTime >= 0) {
			prtl.sendSongGift(NumberUtils.toLong(roomId), selectedGift.getId(),
					number, NumberUtils.toInt(LiveRoomState.roomCode),
					(int) LiveRoomState.lastUpdateTime, new SendGiftCallback() {
						@Override
						public void onSuccess(boolean success, String message) {
							// Every step below depends on selectedGift, which may have been
							// cleared by a later GiftSelectedEvent by the time the response
							// arrives; the gift count and recent list take the gift that was
							// sent.
							if (selectedGift != null) {
								if (success) {
									onSendSuccess();
								} else {
									toast = ToastUtils.showToast(mActivity, message);
									return;
								}
								
								Logger.debug("Pelwin", "繁星直播间送礼物成功");
								
								// Closes the APM measurement that sendNormalGift started, marked
								// successful.
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "sf", "1");
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "tab", "1");
								ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, true);
								ApmManager.getInstance().end(ApmDataEnum.SEND_GIFT, -2L);
								
								EventReporter.reportSuccess(getActivity(), 100108);
								
								if (isActive == 1 && selectedGift != null) {
									Logger.debug("Pelwin", "繁星直播间送活动礼物成功");
									String[] text = {"" , selectedGift.getId()+"", selectedGift.getName()};
									UmsReporter.onEvent(mActivity, "fx_gift_send_activity_gift", text);
								}
								
								// Gifts sent from the type id -100000001 log the latest-gift event
								// together with the count.
								if (typeId == -100000001 && selectedGift != null) {
									Logger.debug("Pelwin", "繁星直播间送最近礼物成功");
									String text5 = "最近";
									String[] text = {text5 , selectedGift.getId()+"", number+""};
									UmsReporter.onEvent(mActivity, "fx_gift_send_latest_gift", text);
								}

								// Source 0 records a mall send with the gift's type and count; the
								// warehouse path passes 1 and -1 instead.
								if (sentGift != null) {
									GiftManager.getInstance().onGiftSent(0, sentGift.getId(), (int)sentGift.getTypeId(), number);
								}
								if (giftStoreFragment != null && sentGift != null) {
									giftStoreFragment.updateGiftModel(sentGift);
									giftStoreFragment.addRecentGift(sentGift);
								}
								// Every successful send posts FollowGuideEvent(1).
								FollowGuideEvent evt = new FollowGuideEvent(1);
								EventBus.getDefault().post(evt);
							}
						}

						@Override
						public void onFailure(int code, String msg, ProtocolError type) {
							// A server error is tagged "E3" and every other protocol error "E2",
							// before the timer ends as failed.
							if (type == ProtocolError.SERVER_ERROR) {
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "te", "E3");
							} else {
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "te", "E2");
							}
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "position", "01");
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "fs", String.valueOf(code));
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "sf", "1");
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "tab", "1");
							ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, false);
							ApmManager.getInstance().end(ApmDataEnum.SEND_GIFT, -2L);
							toast = ToastUtils.showToast(mActivity, msg);
							onSendFailed();
							
							ToastUtils.showToast(mActivity, "送礼物失败，请重试！");
							// Code 1119001 goes to EventReporter.reportSuccess, and every other
							// code to reportFailure.
							if (code == 1119001) {
								Logger.debug("Pelwin", "繁星直播间送礼物失败");
								EventReporter.reportSuccess(getActivity(), 100108);
							} else {
								Logger.debug("Pelwin", "繁星直播间送礼物失败");
								EventReporter.reportFailure(getActivity(), 100108);
							}
						}
					});
		} else {
			prtl.sendGift(NumberUtils.toLong(roomId), selectedGift.getId(),
					number, NumberUtils.toInt(LiveRoomState.roomCode),
					0, new SendGiftCallback() {
						@Override
						public void onSuccess(boolean success, String message) {
							// Only this branch reports the count-specific success event. It runs
							// before the selectedGift check, so it is logged even if the selection
							// has since been cleared.
							if (success) {
								reportSendSuccess(number);
							}
							if (selectedGift != null) {
								if (success) {
									onSendSuccess();
								} else {
									toast = ToastUtils.showToast(mActivity, message);
									return;
								}
								
								Logger.debug("Pelwin", "繁星直播间送礼物成功");
								
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "sf", "1");
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "tab", "1");
								ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, true);
								ApmManager.getInstance().end(ApmDataEnum.SEND_GIFT, -2L);
								
								EventReporter.reportSuccess(getActivity(), 100108);

								if (isActive == 1 && selectedGift != null) {
									Logger.debug("Pelwin", "繁星直播间送活动礼物成功");
									String text5 = "";
									String[] text = {text5 , selectedGift.getId()+"", selectedGift.getName()};
									UmsReporter.onEvent(mActivity, "fx_gift_send_activity_gift", text);
								}
								
								if (typeId == -100000001 && selectedGift != null) {
									Logger.debug("Pelwin", "繁星直播间送最近礼物成功");
									String text5 = "最近";
									String[] text = {text5 , selectedGift.getId()+"", number+""};
									UmsReporter.onEvent(mActivity, "fx_gift_send_latest_gift", text);
								}

								if (sentGift != null) {
									GiftManager.getInstance().onGiftSent(0, sentGift.getId(), (int)sentGift.getTypeId(), number);
								}
								if (giftStoreFragment != null && sentGift != null) {
									giftStoreFragment.updateGiftModel(sentGift);
									giftStoreFragment.addRecentGift(sentGift);
								}
								FollowGuideEvent evt = new FollowGuideEvent(1);
								EventBus.getDefault().post(evt);
								// Only this branch persists the tab labels, so a custom count
								// inserted by updateTabs is kept after a successful normal send.
								saveTabs();
							}
						}

						@Override
						public void onFailure(int code, String msg, ProtocolError type) {
							if (type == ProtocolError.SERVER_ERROR) {
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "te", "E3");
							} else {
								ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "te", "E2");
							}
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "position", "01");
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "fs", String.valueOf(code));
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "sf", "1");
							ApmManager.getInstance().addParam(ApmDataEnum.SEND_GIFT, "tab", "1");
							ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, false);
							ApmManager.getInstance().end(ApmDataEnum.SEND_GIFT, -2L);
							toast = ToastUtils.showToast(mActivity, msg);
							onSendFailed();
							
							ToastUtils.showToast(mActivity, "送礼物失败，请重试！");
							if (code == 1119001) {
								Logger.debug("Pelwin", "繁星直播间送礼物失败");
								EventReporter.reportSuccess(getActivity(), 100108);
							} else {
								Logger.debug("Pelwin", "繁星直播间送礼物失败");
								EventReporter.reportFailure(getActivity(), 100108);
							}
						}
					});
		}
		
	}

	/**
	 * The gift can still be refused by the server. The special-type rules match sendNormalGift:
	 * type 3 allows one at a time, and type 2 triggers the lucky box. LiveRoomState.lastUpdateTime
	 * is passed first even when it is -1.
	 */
	private void sendWarehouseGift(long userId, final int number) {
		if (selectedStorageGift == null) {
			return;
		}
		
		if (selectedStorageGift != null && 3 == selectedStorageGift.getSpecialType() && number > 1) {
			toast = ToastUtils.showToast(mActivity, "亲，该礼物一次只能送一个！");
			return;
		}
		
		if (selectedStorageGift != null && 2 == selectedStorageGift.getSpecialType()) {
			specialGift = true;
		} else {
			specialGift = false;
		}

		UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_warehouse_send");
		new SendStorageGiftProtocol(mActivity).sendStorageGift(
				(int) LiveRoomState.lastUpdateTime, userId,
				selectedStorageGift.getItemId(), number,
				NumberUtils.toInt(LiveRoomState.roomCode), 0,
				new SendStorageGiftCallback() {
					@Override
					public void onSuccess(boolean success) {
						// This event is reported before success is checked, so it is also sent for
						// a refused gift.
						UmsReporter.onEvent(getActivity(), "fx_liveroom_songsheet_support_success");
						if (success) {
							// onSendSuccess is delayed 300 ms through the button's handler, while
							// the GiftManager record below is made at once.
							sendGiftButton.postDelayed(new Runnable() {
								@Override
								public void run() {
									onSendSuccess();
								}
							}, 300);
						} else {
							// A refused send is a failure: the gift is not counted as sent and
							// the user is told, as on onFailure.
							onSendFailed();
							ToastUtils.showToast(mActivity, "送礼物失败，请重试！");
							return;
						}
						if (selectedStorageGift != null) {
							GiftManager.getInstance().onGiftSent(1, selectedStorageGift.getId(), -1, number);
						}
						FollowGuideEvent evt = new FollowGuideEvent(1);
						EventBus.getDefault().post(evt);
					}

					@Override
					public void onFailure(String msg) {
						onSendFailed();
						ToastUtils.showToast(mActivity, "送礼物失败，请重试！");
						toast = ToastUtils.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * Always sends a count of 1 to the room's anchor through the ack protocol. On success, it
	 * closes the panel and stops GiftSyncManager's worker for this gift id. Any exception while
	 * reading the room info, such as missing entry data, ends in the generic failure toast.
	 */
	private void sendInventoryGift() {
		try {
			long targetUserId = LiveRoomState.enterRoomInfo.getMmInfo()
					.getUserId();
			int roomNum = NumberUtils.toInt(LiveRoomState.roomCode);
			SendGiftAckProtocol prtl = new SendGiftAckProtocol(mActivity);
			final int giftId = selectedGift.id;
			prtl.sendGiftAck(targetUserId, giftId, 1, roomNum,
					new JsonCallback<Boolean>(Boolean.class) {
						@Override
						public void onSuccess(Boolean object, long timestamp) {
							closePanel();
							GiftSyncManager.getInstance().getWorker(giftId).stop();
						}

						@Override
						public void onFailure(int code, String message,
								ProtocolError type) {
							onSendFailed();
							ToastUtils.showToast(mActivity, "送礼物失败，请重试！");
							toast = ToastUtils.showToast(mActivity, message);
						}
					});
		} catch (Exception e) {
			ToastUtils.showToast(mActivity, "送礼物失败，请重试！");
		}
	}
	
	/**
	 * A null event means the send came from the panel; a non-null event came from the video
	 * send-star action. Nothing is sent when the anchor id or room number is 0. For event sends,
	 * starSendPending blocks further sends; otherwise InputFragEvent(19) is posted first. Codes
	 * 1112003 and, for continuous sends, 70103 set starSendPending and post 18 (or 15 for panel
	 * sends); other failures show a toast.
	 */
	private void sendStar(final VideoSendStarEvent event){
		try {
			long targetUserId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
			int roomNum = NumberUtils.toInt(LiveRoomState.roomCode);
			
			if (targetUserId == 0 || roomNum == 0) {
				return;
			}

			if (event != null) {
				if (starSendPending) {
					return;
				} else {
					final InputFragEvent e = new InputFragEvent(19, event);
					EventBus.getDefault().post(e);
				}
			} else {
				// Only a panel send clears the pending flag, which unblocks event-driven sends.
				starSendPending = false;
			}

			SendGiftProtocol prtl = new SendGiftProtocol(mActivity);
			prtl.sendStar(GlobalUser.getFanxingId(), targetUserId, roomNum, 1L,
					new SendGiftCallback() {
						@Override
						public void onSuccess(boolean success, String message) {
							// Only a star the server took is logged and reported as sent.
							if (success) {
								Logger.debug("Pelwin", "繁星直播间送星星成功");
								EventReporter.reportSuccess(mActivity, 100107);
							}
							// Continuous sends only notify the input fragment and raise
							// ticketCount. The other successful case also closes the panel and
							// records gift -10002 with a count of 1 in GiftManager.
							if (success && event != null && event.isFromContinuousSend) {
								final InputFragEvent e = new InputFragEvent(11, event);
								EventBus.getDefault().post(e);
								++LiveRoomState.ticketCount;
							} else if (success) {
								closePanel();
								final InputFragEvent e = new InputFragEvent(11, event);
								EventBus.getDefault().post(e);
								++LiveRoomState.ticketCount;
								GiftManager.getInstance().onGiftSent(0, -10002,
										0, 1);
								if (giftStoreFragment != null && selectedGift != null) {
									giftStoreFragment.updateGiftModel(selectedGift);
								}
							} else {
								toast = ToastUtils.showToast(mActivity, message);
							}
						}

						@Override
						public void onFailure(int code, String msg, ProtocolError type) {
							if ( 1112003 == code) {
								if (event != null) {
									starSendPending = true;
									final InputFragEvent e = new InputFragEvent(18, null);
									EventBus.getDefault().post(e);
								} else {
									final InputFragEvent e = new InputFragEvent(15, null);
									EventBus.getDefault().post(e);
								}
							} else {
								// Only negative codes are reported as failures to EventReporter.
								if (code < 0) {
									Logger.debug("Pelwin", "繁星直播间送星星失败");
									EventReporter.reportFailure(mActivity, 100107);
								}
								Logger.debug("StarProgressBar"
										, "msg" + msg +"code:" + code);
								if (event != null && event.isFromContinuousSend &&
										code == 70103) {
									starSendPending = true;
									final InputFragEvent e = new InputFragEvent(18, null);
									EventBus.getDefault().post(e);
								} else {
									toast = ToastUtils.showToast(mActivity, msg);
								}
							}
						}
					});
		} catch (Exception e) {
			LogUtil.print(e.getMessage() + "error");
		}
	}
	
	/**
	 * Refreshes the user info and hides the panel. The warehouse refresh and lucky box run only
	 * after the hide animation has finished, in that order.
	 */
	private void onSendSuccess() {
		GlobalUser.updateUserInfo(mActivity);
		hidePanel(new AnimationCallback() {
			@Override
			public void onComplete() {
				if (source == GiftSource.WAREHOUSE) {
					giftStoreFragment.refreshWarehouse();
				}
				if (specialGift) {
					openLuckyBox();
				}
			}
		});
	}

	/**
	 * Hides the panel after a failure without further work; the user info is refreshed as after a
	 * success.
	 */
	private void onSendFailed() {
		GlobalUser.updateUserInfo(mActivity);
		hidePanel(new AnimationCallback() {
			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Sends the user's nickname and the room code. On success, it reloads the warehouse through
	 * the child fragment; a failure is only logged.
	 */
	private void openLuckyBox() {
		new OpenLuckyBoxProtocol(mActivity).openLuckyBox(GlobalUser
				.getUserInfo().nickName, LiveRoomState.roomCode,
				new OpenLuckyBoxCallback() {
					@Override
					public void onSuccess(SOpenLuckyBoxModel object) {
						Logger.debug("LiveRoomGiftStoreFragment", "OpenLuckyBoxProtocol success object:" + object);
						giftStoreFragment.refreshWarehouse();
					}

					@Override
					public void onFailure(int code, String message, ProtocolError type) {
						Logger.debug("LiveRoomGiftStoreFragment", "OpenLuckyBoxProtocol fail msg:"+message+" type:"+type);
					}

				});
	}

	/**
	 * coinBalance keeps only the integer value of user.coin, also for fractional balances and for
	 * ten million and more, whose text is no plain integer.
	 */
	private void refreshBalance() {
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			String coinText = formatCoin(user.coin);
			// DecimalFormat "0" shows no fraction digits and rounds half-even. For example, a coin
			// of 1234.7 is shown as "1235", while coinBalance keeps 1234.
			DecimalFormat format = new DecimalFormat("0");
			coinBalance = (int) user.coin;
			balanceText.setText(format.format(user.coin));
		} else {
			coinBalance = 0;
			balanceText.setText(String.valueOf(coinBalance));
		}
	}

	/**
	 * Trims a trailing ".0": 12.0 becomes "12" and 12.5 stays "12.5". Values whose String.valueOf
	 * is in exponent form, such as "1.0E7", are returned unchanged.
	 */
	private String formatCoin(double coin) {
		String text = String.valueOf(coin);
		if (text.endsWith(".0")) {
			text = String.valueOf((int) coin);
		}
		return text;
	}

	/**
	 * With balance 1000 and price 10: a count of 50 costs 500 and returns 50; a count of 300 costs
	 * 3000 and returns 0. All in returns 1000 / 10 = 100. Without a selected gift or with no
	 * balance, the result is 0.
	 */
	private int calcAffordableNumber(int sendNumber) {
		int number = 0;
		if (selectedGift != null && coinBalance > 0) {
			if (allInSelected) {
				// The double quotient is truncated: 1000 / 30 = 33.3, which gives 33.
				number = (int) (coinBalance / selectedGift.getPrice());
			} else {
				// The total is truncated to an int before it is compared with the balance.
				if ((int)(sendNumber * selectedGift.getPrice()) <= coinBalance) {
					number = sendNumber;
				}
			}
		}
		return number;
	}

	/**
	 * Keeps the balance text and coinBalance in step whenever the user info changes.
	 */
	@Override
	protected void onReceiveUserInfoChanged() {
		refreshBalance();
	}
	
	/**
	 * Shows the first-recharge dialog only once the recharge state has arrived and reports no
	 * earlier recharge. Otherwise it shows the insufficient-balance confirm, whose OK button
	 * checks the login before opening recharge.
	 */
	protected Dialog createRechargeDialog() {
		Dialog dialog = null;
		if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
			 dialog = RechargeDialogs.showFirstRechargeDialog(mActivity);
		} else {
			dialog = DialogUtils.showConfirmDialog(getActivity(), "星币不足，请先充值！", "充值", "取消",
					new DialogClickListener() {
						public void onOKClick(Dialog dialog) {
							UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_give_recharge");
							if (ensureLogin()) {
								RechargeDialogs.startRechargeActivity(mActivity);
							}
							dialog.dismiss();
						}

						public void onCancelClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
		}
		return dialog;
	}
	
	/**
	 * Set when the server rejects an event-driven star with the codes handled in sendStar, and
	 * cleared only by a panel star send.
	 */
	private boolean starSendPending = false;
	/**
	 * Uses isAllLogin(false), unlike the panel's isAllLogin(true). It logs a different event for
	 * single and continuous sends before calling sendStar.
	 */
	public void onEventMainThread(VideoSendStarEvent event) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			return;
		}

		if (isAllLogin(false)) {
			if (!event.isFromContinuousSend) {
				UmsReporter.onEvent(getActivity(), "fx_liveroom_video_send_star");
			} else {
				UmsReporter.onEvent(getActivity(), "fx_click_liveroom_series_starbtn");
			}
			sendStar(event);
		}
	}
	
	/**
	 * Does nothing if the fragment has no activity. Otherwise it uses Activity.runOnUiThread,
	 * which runs immediately on the UI thread and posts from any other thread.
	 */
	private void runOnUiThread(final Runnable runnable) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runnable.run();
				}
			});
		}
	}
	
	/**
	 * Forwarded whether or not the panel is visible.
	 */
	public void onEventMainThread(final SyncStarCountEvent event) {
		if (event != null) {
			LogUtil.log("STAR", "Star count: " + event.count);
			giftStoreFragment.dispatchBaseEvent(event);
		}
	}
	
	@Override
	public void onStarCountChanged(final SyncStarCountViewEvent event) {
		// Level changes are forwarded only while the panel is on screen.
		if (event != null && giftLayout.isShown()) {
			LogUtil.log("STAR", "Star level: " + event.Level);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					giftStoreFragment.dispatchBaseEvent(event);
				}
			});
		}
	}
	
	@Override
	public void onCountChanged(final SyncGiftCountEvent event) {
		// Counts are forwarded even while the panel is hidden, unlike progress, so they are
		// current when it opens again.
		if (event != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.log("GIFTACC", event.giftId + " count: " + event.count);
					giftStoreFragment.forwardBaseEvent(event);
				}
			});
		}
	}
	
	@Override
	public void onProgressChanged(final SyncGiftProgressEvent event) {
		if (event != null && giftLayout.isShown()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.log("GIFTACC", event.giftId + "level: " + event.Level);
					giftStoreFragment.forwardBaseEvent(event);
				}
			});
		}
	}

	/**
	 * All items but the last are scanned, and any label other than "All in" is parsed as an
	 * integer, so each scanned label must be numeric or "All in". On a match, that tab is
	 * selected. On a miss, with items A,B,C,D,E just after show and a count of 77, D is removed
	 * and "77" is inserted at 1, giving A,77,B,C,E. A later miss with 88 replaces "77" at index 1.
	 */
	private void updateTabs() {
		for (int i = 0; i < tabItems.size() - 1; i++) {
			GiftNumTabbar.TabBarItem item = tabItems.get(i);
			if(item.label.equals("All in")) {
				// -1000全部
				if(-1000 == giftNumber) {
					selectedTabIndex = i;
					giftNumTabbar.setCurrentItem(i);
					return;
				}
			} else {
				int num = Integer.valueOf(item.label);
				if (giftNumber == num) {
					selectedTabIndex = i;
					giftNumTabbar.setCurrentItem(i);
					return;
				}	
			}
		}
		if (tabsExtended) {
			tabsExtended = false;
			tabItems.remove(3);
		} else {
			tabItems.remove(1);
		}
		if(-1000 == giftNumber) { // All In
			tabItems.add(1, new GiftNumTabbar.TabBarItem("All in"));
		} else {
			tabItems.add(1, new GiftNumTabbar.TabBarItem(giftNumber + ""));
		}
		
		giftNumTabbar.setItems(tabItems);
		selectedTabIndex = 1;
		giftNumTabbar.setCurrentItem(selectedTabIndex);
	}

	/**
	 * Replaces tabLabels with GiftManager's list. saveTabs later clears and refills that same
	 * list, so show() must have run before a send saves the tabs.
	 */
	private void loadTabs() {
		tabLabels = GiftManager.getInstance().getTabLabels();
		tabItems.clear();
		for (String s : tabLabels) {
			GiftNumTabbar.TabBarItem item = new GiftNumTabbar.TabBarItem(s);
			tabItems.add(item);
		}
		giftNumTabbar.setItems(tabItems);
		giftNumTabbar.setCurrentItem(0);
	}
	
	private void showNumberMore() {
		giftNumHelper.showDialogAndRefresh(giftNumber, -1, -2);
	}
	

	/**
	 * The dialog is built once and reused. Confirming marks the count as custom, closes the number
	 * helper and applies the typed number through applyGiftNumber.
	 */
	private void showCustomNumberDialog() {
		if (customNumberDialog == null) {
			customNumberDialog = new NumberInputDialog(getActivity());
			customNumberDialog.setOnNumberConfirmListener(new NumberInputDialog.OnNumberConfirmListener() {
				@Override
				public void onNumberConfirmed(int number) {
					customNumberSelected = true;
					giftNumHelper.dismiss();
					applyGiftNumber(number);
				}
			});
		}
		customNumberDialog.show(-1, DensityUtil.dpToPx(mActivity, 350.0F));
		UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_custom");
	}

	/**
	 * Rebuilds tabLabels from the current tab items. saveTabLabels is called once per item with
	 * the list filled so far, so the last call holds every label.
	 */
	private void saveTabs() {
		if (tabItems != null) {
			tabLabels.clear();
			for (GiftNumTabbar.TabBarItem item : tabItems) {
				tabLabels.add(item.label);
				GiftManager.getInstance().saveTabLabels(tabLabels);
			}
		}
	}
	
	/**
	 * Checks "All in" first, then a custom count, then the fixed counts listed here; any other
	 * count reports nothing.
	 */
	private void reportSendSuccess(int number) {
		if (allInSelected) {
			UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_allin_success");
		} else if (customNumberSelected) {
			UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_custom_success");
		} else {
			switch (number) {
			case 50:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_50_success");
				break;
			case 100:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_100_success");
				break;
			case 300:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_300_success");
				break;
			case 520:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_520_success");
				break;
			case 1314:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_1314_success");
				break;
			case 3344:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_3344_success");
				break;
			case 6666:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_6666_success");
				break;
			case 9999:
				UmsReporter.onEvent(getActivity(), "fx_liveroom_gifts_number_9999_success");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Which list the user is sending from, as set by SpecieChangedEvent.
	 */
	enum GiftSource {
		MALL,
		WAREHOUSE
	}
}
