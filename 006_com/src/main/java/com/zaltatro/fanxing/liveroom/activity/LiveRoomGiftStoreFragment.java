/*
 * Shows and hides a bottom gift panel in a live room, hosts a GiftStoreFragment inside it, and
 * sends the gift the user picked to the selected target. Selection, amount and target arrive
 * through EventBus handlers and public setters, and they update shared fields such as sourceMode,
 * selectedGift, selectedStorageGift and giftAmount. sendGift reads those fields and routes to one
 * of five senders: star, inventory, paid mall gift, warehouse gift, or the song-card check.
 * Success and failure paths slide the panel away through hidePanelWithCallback. Sync callbacks
 * from GiftSyncHelper and GiftCountHelper are forwarded to the child fragment on the UI thread.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.MallTabEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.song.SongMainActivity;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.GiftTarget;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncGiftProgressEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountViewEvent;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.liveroom.helper.GiftCountHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftNumSelectHelper;
import com.zaltatro.fanxing.liveroom.helper.GiftService;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncHelper;
import com.zaltatro.fanxing.mall.recharge.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.OpenLuckyBoxProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SOpenLuckyBoxModel;
import com.zaltatro.fanxing.pro.imp.gift.SendGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SendInventoryGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SendStorageGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.room.SongCardProtocol;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import com.zaltatro.fanxing.R;

public class LiveRoomGiftStoreFragment extends BaseFragment implements
		GiftSyncHelper.GiftSyncListener,
		GiftCountHelper.GiftCountListener
{

	/**
	 * Which tab of the child store is active. MALL sends purchasable gifts by gift id, and
	 * WAREHOUSE sends owned items by item id.
	 */
	enum GiftSource
	{
		MALL, WAREHOUSE
	}

	/**
	 * Set by the MallTabEvent handler. sendGift and the amount-picker guard branch on it, and
	 * onSendSuccess reloads the child's gifts only in WAREHOUSE mode.
	 */
	private GiftSource sourceMode = GiftSource.MALL;

	private View giftLayout, bottomLayout;
	private TextView balanceText;
	private View rechargeButton;
	private View sendButton;
	private TextView sendAmountText;
	private ImageView sendAmountArrow;
	private TextView targetNameText;
	/**
	 * Set only through setTargetUser. While it is null, sendGift passes every check but routes
	 * nowhere, so nothing is sent.
	 */
	private GiftTarget selectedTarget;

	private AppGiftModel selectedGift;
	private StorageGiftItemModel selectedStorageGift;
	/**
	 * Last id passed to updateGiftId. The amount-picker guard uses it to block the picker for the
	 * star id even when no selectedGift object is held.
	 */
	private int selectedGiftId;
	/**
	 * Count passed to the send protocols. It is kept in step with sendAmountText by setGiftAmount
	 * and the GiftNumSelectedEvent handler.
	 */
	private int giftAmount = 1;
	/**
	 * Run at the start of every hide, before the slide-out animation begins.
	 */
	private Runnable closeCallback;
	private GiftStoreFragment giftStoreFragment;

	protected UserRecharegeState rechargeState;
	private Toast toast;
	/**
	 * Whole part of the user's coin double, used only by calcRechargeNeeded. It is 0 when logged
	 * out.
	 */
	private int coinBalance = 0;
	/**
	 * Set by sendGiftToUser and sendStorageGift before each request, from specialType 2.
	 * onSendSuccess reads it later to decide whether to open a lucky box.
	 */
	private boolean isSpecialGift = false;

	private Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent, so layout params on the root of fx_liveroom_gift_fragment
		// are not applied against any container.
		View v = inflater.inflate(R.layout.fx_liveroom_gift_fragment, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before listeners are registered, because the sync callbacks touch
		// giftLayout and giftStoreFragment.
		initViews(view);
		registerListeners();
	}

	private void registerListeners()
	{
		GiftSyncHelper.getInstance().addListener(this);
		GiftCountHelper.getInstance().addListener(this);
	}

	/**
	 * Opens the panel on the given store tab. It reapplies the last sent gift id so the arrow and
	 * amount match it, and it fetches the recharge state in the background for showRechargeDialog.
	 */
	public void showPanel(int type)
	{
		// Refreshes user info on each open so the balance shown can catch up with coins spent
		// elsewhere.
		GlobalUser.updateUserInfo(mActivity);
		giftLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
		bottomLayout.startAnimation(animation);
		giftStoreFragment.selectTab(type);
		updateGiftId(GiftService.getInstance().getLastGiftId());

		RechargeManager.getInstance(mActivity).requestRechargeState(new RechargeManager.RechargeStateCallback()
		{
			@Override
			public void onResult(UserRecharegeState recharegeState)
			{
				// Filled asynchronously. If a send fails for lack of coins before this arrives,
				// showRechargeDialog sees null and shows the generic dialog.
				rechargeState = recharegeState;
				Logger.info("LiveRoomGiftStoreFragment", "requestRecharegeState->recharegeState:" + recharegeState);
			}
		});
	}

	/**
	 * Adds the fragment into the view_pager container on first use and only shows it afterwards,
	 * so a fragment already attached under the tag is never added twice.
	 */
	private void switchFragment(FragmentManager fragmentManager, Fragment fg, String fgTag)
	{
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
		if (!fg.isAdded())
		{
			ft.add(R.id.view_pager, fg, fgTag);
		} else
		{
			ft.show(fg);
		}
		// Allows the commit even after the activity has saved its state, at the cost of losing the
		// transaction if that state is later restored.
		ft.commitAllowingStateLoss();
	}

	private void initViews(View v)
	{
		// The top area closes the panel on tap, and the panel starts invisible until showPanel.
		giftLayout = v.findViewById(R.id.gift_layout);
		View top = v.findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hidePanel();
			}
		});
		//点击页面空白部分不关闭弹框
		giftLayout.setVisibility(View.INVISIBLE);
		// setOnClickListener makes a view clickable even with a null listener, so taps on the
		// panel's own area are consumed instead of falling through.
		giftLayout.setOnClickListener(null);
		bottomLayout = v.findViewById(R.id.gift_bottom_layout);

		//替换掉原来的viewpager布局
		FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
		// The class name is the tag, so a GiftStoreFragment kept by the activity's fragment
		// manager across view re-creation is reused rather than duplicated.
		String fgTag = GiftStoreFragment.class.getName();

		if (fragmentManager.findFragmentByTag(fgTag) == null)
		{
			giftStoreFragment = new GiftStoreFragment();
			Logger.debug("FragmentTabView", "new GiftStoreFragment ");
		} else
		{
			giftStoreFragment = (GiftStoreFragment) fragmentManager.findFragmentByTag(fgTag);
			Logger.debug("FragmentTabView", "GiftStoreFragment findFragmentByTag");
		}

		switchFragment(fragmentManager, giftStoreFragment, fgTag);
		balanceText = (TextView) v.findViewById(R.id.account_total_balance_text);
		rechargeButton = v.findViewById(R.id.rechare_btn);
		sendAmountText = (TextView) v.findViewById(R.id.send_gift_amount_text);
		sendAmountArrow = (ImageView) v.findViewById(R.id.send_gift_amount_arrow);
		sendAmountArrow.setColorFilter(getActivity().getResources().getColor(R.color.fx_room_tab_line));
		targetNameText = (TextView) v.findViewById(R.id.send_gift_to_somebody_text);
		sendButton = v.findViewById(R.id.send_gift_btn);

		// Applied once here so the arrow and amount reflect the last gift before any selection
		// event arrives.
		updateGiftId(GiftService.getInstance().getLastGiftId());

		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendGift();
			}
		});
		rechargeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Recharge is offered only once isAllLogin(true) passes.
				if (checkLogin())
					RechargeDialogs.startRecharge(mActivity);
			}
		});

		sendAmountText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The picker stays closed for the two song-card template ids in WAREHOUSE mode and
				// for the star id -10002 in MALL mode or as the last updated id. For those cases
				// the amount stays fixed at 1.
				if ((sourceMode == GiftSource.WAREHOUSE && (selectedStorageGift != null &&
						(selectedStorageGift.tplId == 1000000625 || selectedStorageGift.tplId == 1000000624))) ||
						(sourceMode == GiftSource.MALL && (selectedGift != null && selectedGift.getId() == -10002)) ||
						(-10002 == selectedGiftId))
				{
					// do nothing
				} else
				{
					GiftNumSelectHelper helper = GiftNumSelectHelper.getInstance(mActivity);
					// The text was written by setGiftAmount or the GiftNumSelectedEvent handler
					// with String.valueOf, so it parses back to the current integer amount.
					helper.show(v, Integer.parseInt(sendAmountText.getText().toString()));
					Logger.info("LiveRoomGiftStoreFragment", "--gift GiftNumSelectHelper.show " + Integer.parseInt(sendAmountText.getText().toString()));
				}
			}
		});
		// Starts every new view at one gift, before any selection event or picker choice changes
		// it.
		setGiftAmount(1);
		Logger.info("LiveRoomGiftStoreFragment", "amount = " + giftAmount);
		refreshBalance();
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Back closes the visible panel and consumes the key. Otherwise the base fragment decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && giftLayout.isShown())
		{
			hidePanel();
			result = true;
		} else
			result = super.handleKeyEvent(keyCode, event);
		return result;
	}

	private boolean checkLogin()
	{
		return isAllLogin(true);
	}

	public void setCloseCallback(Runnable run)
	{
		this.closeCallback = run;
	}

	private void hidePanel()
	{
		hidePanelWithCallback(null);
	}

	/**
	 * Fires closeCallback immediately, then slides the bottom bar out. Only when the animation
	 * ends is the whole layout set GONE and the optional callback run.
	 */
	private void hidePanelWithCallback(final FxViewAnimUtil.AnimationEndListener callback)
	{
		if (closeCallback != null)
		{
			closeCallback.run();
		}
		// Stops a show animation still in progress so the hide animation starts from a settled
		// view.
		cancelAnimation(bottomLayout);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
		animation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Posted rather than run inline, so the visibility change and the callback happen
				// after the animation callback has returned.
				bottomLayout.post(new Runnable()
				{

					@Override
					public void run()
					{
						giftLayout.setVisibility(View.GONE);
						if (callback != null)
						{
							callback.onEnd();
						}
					}
				});
			}

		});
		bottomLayout.startAnimation(animation);
	}

	private void cancelAnimation(View view)
	{
		Animation anim = view.getAnimation();
		// Only an animation that has already been initialized is cancelled. A view with no
		// animation is left alone.
		if (anim != null && anim.isInitialized())
		{
			anim.cancel();
		}
	}

	/* **********************************礼物页面消息处理**************************************** */

	public void setTargetUser(GiftTarget giftTarget)
	{
		// A null target is ignored, so the previous target and its name stay in place.
		if (giftTarget != null)
		{
			this.selectedTarget = giftTarget;
			targetNameText.setText(giftTarget.name);
		}
	}

	public void onEventMainThread(GiftNumSelectedEvent e)
	{
		// The chosen count from the number picker replaces giftAmount directly, without the star
		// or song-card resets used elsewhere.
		giftAmount = e.num;
		sendAmountText.setText(String.valueOf(e.num));
	}


	/**
	 * Tab index 0 means MALL, and any other index means WAREHOUSE. Selections held for the other
	 * mode are kept.
	 */
	public void onEventMainThread(MallTabEvent event)
	{
		//监听礼物页面是那种类型的礼物 商城或仓库
		if (event.getTabIndex() == 0)
		{
			//商城
			sourceMode = GiftSource.MALL;
		} else
		{
			//仓库
			sourceMode = GiftSource.WAREHOUSE;
		}
	}


	/**
	 * 底部礼物栏变更通知
	 */
	public void onEventMainThread(GiftSelectedEvent e)
	{
		// Handles a mall selection. The star id gets a grey, fixed amount of 1. A click resets the
		// amount to 1, and a selection made without a click restores the last sent amount from
		// GiftService.
		selectedGift = e.gift;
		if (selectedGift != null)
		{
			int id = selectedGift.getId();
			int getTypeId = (int) selectedGift.getTypeId();
			int getTypeCurrPagePos = selectedGift.getTypeCurrPagePos();
			int getCurrPagePos = selectedGift.getCurrPagePos();
			Logger.debug("LiveRoomGiftStoreFragment", "GiftSelectedEvent --gift id getTypeCurrPagePos  getCurrPagePos" + id + "__" + getTypeCurrPagePos + "__" + getCurrPagePos
					+ selectedGift.typeId);
			updateGiftId(id);

			GiftService giftService = GiftService.getInstance();
			// updateGiftId has already greyed and reset the amount for this id. Repeating it here
			// keeps the star case explicit.
			if (id == -10002)
			{
				sendAmountText.setTextColor(Color.parseColor("#969696"));
				setGiftAmount(1);
			} else
			{
				sendAmountText.setTextColor(Color.parseColor("#333333"));
				if (e.isClick)
				{
					setGiftAmount(1);
				} else
				{
					// Restores the count from the previous send, for example 10 if the last send
					// was ten of this gift.
					int amount = giftService.getLastGiftAmount();
					setGiftAmount(amount);
				}
			}
		} else
		{
			// With no gift selected, the amount resets only on a click. A programmatic clear keeps
			// the current number.
			selectedGift = null;
			if (e.isClick)
			{
				setGiftAmount(1);
			}
		}
	}

	/**
	 * Arrow shown only for positive ids other than the star id. For example, id 57 shows it, while
	 * 0 or -10002 hides it. The star id also forces a grey amount of 1.
	 */
	private void updateGiftId(int id)
	{
		selectedGiftId = id;
		// The arrow can still be unbound when a selection event arrives early, so it is
		// null-checked. sendAmountText is used without that check.
		if (sendAmountArrow != null)
		{
			sendAmountArrow.setVisibility(id != -10002 && id > 0 ? View.VISIBLE : View.GONE);
		}
		if (-10002 == id)
		{
			sendAmountText.setTextColor(Color.parseColor("#969696"));
			setGiftAmount(1);
		}
	}

	private void setGiftAmount(int amount)
	{
		giftAmount = amount;
		sendAmountText.setText(String.valueOf(giftAmount));
	}

	/**
	 * Handles a warehouse selection. The text colour always returns to normal, and a null item
	 * changes nothing else.
	 */
	public void onEventMainThread(StorageGiftSelectedEvent e)
	{
		selectedStorageGift = e.gift;
		sendAmountText.setTextColor(Color.parseColor("#333333"));
		if (selectedStorageGift != null)
		{
			int id = selectedStorageGift.getId();
			Logger.info("GiftStoreFragment", "GiftSelectedEvent selected id = " + id);
			updateGiftId(id);

			GiftService giftService = GiftService.getInstance();
			final int preId = giftService.getLastGiftId();
			// Reselecting the last sent item restores its last count. For example, if the last id
			// was 42 with amount 10, choosing 42 gives 10 and choosing 7 gives 1.
			if (preId != id)
			{
				giftAmount = 1;
			} else
			{
				giftAmount = giftService.getLastGiftAmount();
			}
			// The two song-card template ids are always sent one at a time, whatever count was
			// remembered.
			if (selectedStorageGift.tplId == 1000000625 || selectedStorageGift.tplId == 1000000624)
			{
				giftAmount = 1;
			}
			setGiftAmount(giftAmount);
		}
	}

	public void onEventMainThread(final LoginSuccessEvent e)
	{
		if (giftStoreFragment != null)
		{
			// After login the child store reloads its gifts, because the lists differ for a
			// logged-in user.
			giftStoreFragment.refreshGifts();
		}
	}


	@Override
	protected void onReceiveUserInfoChanged()
	{
		// Keeps the balance label and coinBalance in step whenever the base fragment reports
		// changed user info.
		refreshBalance();
	}

	private void sendGift()
	{
		// In MALL mode with nothing picked, the last sent gift from GiftService is used, so the
		// send button repeats the previous gift.
		if (sourceMode == GiftSource.MALL)
		{
			if (selectedGift == null)
			{
				selectedGift = GiftService.getInstance().getLastGift();
			}
			if (selectedGift == null)
			{
				toast = ToastUtils.show(mActivity, "请选择礼物");
				return;
			}
		} else
		{
			if (selectedStorageGift == null)
			{
				toast = ToastUtils.show(mActivity, "请选择礼物");
				return;
			}
		}


		// The checks run in order: network, then login with a prompt, then a room id. Any failure
		// returns silently before the button is disabled.
		boolean isOnline = NetworkChecker.isNetworkAvailable(getActivity());
		if (!isOnline)
		{
			return;
		}
		if (!isAllLogin(true))
		{
			return;
		}

		if (TextUtils.isEmpty(LiveRoomState.roomId))
		{
			return;
		}
		// The button is disabled for 2000 ms after passing the checks, which blocks repeated taps
		// while a request is in flight.
		sendButton.setEnabled(false);
		sendButton.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				sendButton.setEnabled(true);
			}
		}, 2000);

		//送礼物
		if (sourceMode == GiftSource.MALL && selectedTarget != null)
		{
			// Route for mall sends. The star id goes to sendStarGift with no event, items with
			// isInventory 1 go to sendFreeGift, and all others go through the coin check.
			if (selectedGift.getId() == -10002)
			{
				UmsReporter.onEvent(getActivity(), AppConstants.EVENT_GIFT_PANEL_SEND_STAR);
				sendStarGift((VideoSendStarEvent) null);
			} else
			{
				if (selectedGift.isInventory == 1)
				{
					sendFreeGift();
				} else
				{
					// A positive result means coins are short. For example, 10 gifts priced 5
					// against a balance of 30 gives 20, so the recharge dialog opens instead of a
					// send.
					int extra = calcRechargeNeeded(giftAmount);
					if (extra <= 0)
					{
						sendGiftToUser(selectedTarget.userId, giftAmount);
					} else
					{
						Logger.debug("Pellor", "繁星直播间送礼物成功，只是钱不够而已 0.0");
						RecognizeStats.report(getActivity(), 100108);
						showRechargeDialog();
					}
				}
			}
		} else if (sourceMode == GiftSource.WAREHOUSE && selectedTarget != null)
		{
			//点歌卡走点歌流程
			if (selectedStorageGift.tplId == 1000000625 || selectedStorageGift.tplId == 1000000624)
			{
				// The two song-card template ids go through the song-card availability check
				// instead of a warehouse send.
				sendStarCard();
			} else
			{
				// Warehouse sends go to the selected target's user id, parsed from its string
				// form.
				sendStorageGift(NumberParser.parseLong(selectedTarget.userId), giftAmount);
			}
		}
	}

	//处理权限不足弹框
	private void showCouponDialog()
	{
		// Shown only while the fragment is alive. Both buttons simply dismiss it.
		if (isAlive())
		{
			DialogUtils.showDialog(mActivity, "该等级的点歌券不能对当前艺人使用", "确定", null,
					new DialogUtils.DialogClickListener()
					{
						@Override
						public void onOKClick(Dialog dialog)
						{
							dialog.dismiss();
						}

						@Override
						public void onCancelClick(Dialog dialog)
						{
							dialog.dismiss();
						}
					});
		}
	}

	//调用点歌
	private void startSongActivity()
	{
		// Opens song selection for the room's star with useCard set. gifId stays -1 unless the
		// selected warehouse item is one of the song-card templates.
		Intent intent = new Intent(mActivity, SongMainActivity.class);
		if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null)
		{
			intent.putExtra("EXTRA_USER_ID", LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
			intent.putExtra("useCard", true);
			intent.putExtra("gifId", -1);
			if (selectedStorageGift != null && (selectedStorageGift.tplId == 1000000625 || selectedStorageGift.tplId == 1000000624))
			{
				intent.putExtra("gifId", selectedStorageGift.getId());
			}
			// Nothing starts when the room info or its star info is missing.
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Template id of the card being checked. It is captured before the request so the async
	 * callback can match it against the returned list.
	 */
	int pendingCardId = 0;

	//调用点歌卡权限
	private void sendStarCard()
	{
		if (selectedStorageGift != null)
		{
			pendingCardId = selectedStorageGift.tplId;
		}
		// Continues only for a positive star id. Otherwise the tap does nothing.
		int id = (int) RoomJumpHelper.getStarId();
		if (id > 0)
		{
			//权限验证
			int starLevel = 0;
			// Any failure while reading the star level, such as missing room info, leaves it at 0
			// and the request still goes out.
			try
			{
				starLevel = LiveRoomState.enterRoomInfo.mmInfo.starLevel;
			} catch (Exception e)
			{
			}

			// Each result path dismisses this dialog, in both onSuccess and onFail.
			loadingDialog = com.zaltatro.fanxing.information.DialogUtils.show(mActivity, ResourceIds.StringIds.waiting);
			SongCardProtocol songProtocol = new SongCardProtocol(mActivity);
			songProtocol.requestSongCards(id, starLevel, new ResultCallback<SongCardResult>()
			{
				@Override
				public void onSuccess(SongCardResult t)
				{
					loadingDialog.dismiss();
					// A null result only closes the loading dialog. Room-level use (isUseable 1)
					// is checked first, and otherwise the coupon dialog is shown.
					if (t != null)
					{
						//点歌平台能否点歌
						if (t.isUseable == 1)
						{
							//权限卡是否足够
							for (SongCardResult.SongCard card : t.list)
							{
								// Each returned card with the pending template id is judged. It
								// needs a positive count and useable 1 to open song selection, and
								// if no card matches, nothing is shown.
								if (card.cardId == pendingCardId)
								{
									if (card.num > 0 && card.useable == 1)
									{
										startSongActivity();
									} else
									{
										showCouponDialog();
									}
								}
							}
						} else
						{
							showCouponDialog();
						}
					}
				}

				@Override
				public void onFail(int errorCode, String errorMessage)
				{
					loadingDialog.dismiss();
					NetworkChecker.showMessage(mActivity, errorMessage);
				}
			});
		}
	}

	/*********************************送礼物给指定艺人**************************************/

	private void sendGiftToUser(String userId, int amount)
	{
		// A gift with specialType 3 is limited to one per send. specialType 2 marks the send so
		// onSendSuccess will open a lucky box.
		final int count = amount;
		if (selectedGift != null)
		{
			if (selectedGift.getSpecialType() == 3 && count > 1)
			{
				toast = ToastUtils.show(mActivity, "亲，该礼物一次只能送一个！");
			} else
			{
				if (selectedGift.getSpecialType() == 2)
				{
					isSpecialGift = true;
				} else
				{
					isSpecialGift = false;
				}
				// isActive, typeId and the gift object are captured now, because selectedGift may
				// change before the callback runs.
				final int isActive = selectedGift.isActive;//当前礼物是否为活动礼物
				final int typeId = (int) selectedGift.getTypeId();
				final AppGiftModel sentGift = selectedGift;
				SendGiftProtocol protocol = new SendGiftProtocol(mActivity);
				// The mall send carries the target, gift id, count and room id with a fixed 0 for
				// the fifth argument.
				protocol.sendGift(NumberParser.parseLong(userId), selectedGift.getId(),
						amount, NumberParser.parseInt(LiveRoomState.roomId), 0,
						new SendGiftProtocol.Callback()
						{
							@Override
							public void onSuccess(boolean success, String reason)
							{
								// The selection may change while the request is in flight; the
								// reports describe the gift selected at callback time, while the
								// last gift and recent list use the gift that was sent.
								if (selectedGift != null)
								{
									if (success)
									{
										// onSendSuccess hides the panel and may open a lucky box.
										// A false result only shows the server's reason and skips
										// every report below.
										onSendSuccess();
									} else
									{
										toast = ToastUtils.show(mActivity, reason);
										return;
									}
									Logger.debug("Pellor", "繁星直播间送礼物成功");
									RecognizeStats.report(getActivity(), 100108);
									if (isActive == 1)//当前送的是一个活动礼物
									{
										if (selectedGift != null)
										{
											Logger.debug("Pellor", "繁星直播间送活动礼物成功");
											String eventIdValue = "fx_gift_send_activity_gift";
											String[] keys = new String[]{"", "" + selectedGift.getId(),
													selectedGift.getName()};
											UmsReporter.onEventWithValues(mActivity, eventIdValue, keys);
										}
									}
									// Gifts whose captured typeId equals this constant also get
									// the latest-gift report, with the count sent.
									if (typeId == -100000001)
									{
										if (selectedGift != null)//属于最近
										{
											Logger.debug("Pellor", "繁星直播间送最近礼物成功");
											String eventIdValue = "fx_gift_send_latest_gift";
											String[] keys = new String[]{"最近", "" + selectedGift.getId(), "" + count};
											UmsReporter.onEventWithValues(mActivity, eventIdValue, keys);

										}
									}
									if (sentGift != null)//记住刚刚送出的礼物
									{
										// Source 0 marks a mall gift. The stored id and count feed
										// showPanel, the selection handlers and the fallback in
										// sendGift.
										GiftService.getInstance().saveLastGift(0, sentGift.getId(),
												(int) sentGift.getTypeId(), count);
									}

									if (giftStoreFragment != null && sentGift != null)
									{
										giftStoreFragment.addRecentGift(sentGift);
										giftStoreFragment.updateGiftCount(sentGift);
									}

									// Every successful paid send posts a follow-guide event with
									// value 1.
									FollowGuideEvent e = new FollowGuideEvent(1);
									de.greenrobot.event.EventBus.getDefault().post(e);
								}
							}

							@Override
							public void onError(int code, String msg)
							{
								// Failure shows the server message, closes the panel and adds a
								// retry toast. Code 1119001 goes through report rather than
								// reportFailure.
								toast = ToastUtils.show(mActivity, msg);
								onSendFailure();
								ToastUtils.show(mActivity, "送礼物失败，请重试！");
								if (code == 1119001)
								{
									Logger.debug("Pellor", "繁星直播间送礼物失败");
									RecognizeStats.report(getActivity(), 100108);
								} else
								{
									Logger.debug("Pellor", "繁星直播间送礼物失败");
									RecognizeStats.reportFailure(getActivity(), 100108);
								}
							}
						});
			}
		}
	}

	/*********************************仓库送礼物**************************************/

	private void sendStorageGift(long userId, final int amount)
	{
		// Same one-per-send and lucky-box rules as sendGiftToUser, but the request carries the
		// warehouse item id rather than the gift id.
		final int count = amount;
		if (selectedStorageGift != null)
		{
			if (selectedStorageGift != null && 3 == selectedStorageGift.getSpecialType() && amount > 1)
			{
				toast = ToastUtils.show(mActivity, "亲，该礼物一次只能送一个！");
			} else
			{
				if (selectedStorageGift != null && 2 == selectedStorageGift.getSpecialType())
				{
					isSpecialGift = true;
				} else
				{
					isSpecialGift = false;
				}
				SendStorageGiftProtocol protocol = new SendStorageGiftProtocol(mActivity);
				protocol.sendStorageGift(userId, selectedStorageGift.getItemId(), amount, NumberParser.parseInt(LiveRoomState.roomId), 0,
						new SendStorageGiftProtocol.Callback()
						{
							@Override
							public void onSuccess(boolean success)
							{
								if (success)
								{
									// On success the panel closes 300 ms later, and then
									// onSendSuccess reloads the warehouse list.
									sendButton.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											onSendSuccess();
										}
									}, 300);
								}
								if (selectedStorageGift != null)
								{
									// Source 1 marks a warehouse item. It is stored with typeId -1
									// and the count sent.
									GiftService.getInstance().saveLastGift(1, selectedStorageGift.getId(), -1, count);
								}

								FollowGuideEvent e = new FollowGuideEvent(1);
								de.greenrobot.event.EventBus.getDefault().post(e);

							}

							@Override
							public void onError(String msg)
							{
								onSendFailure();
								ToastUtils.show(mActivity, "送礼物失败，请重试！");
								toast = ToastUtils.show(mActivity, msg);
							}
						});
			}
		}
	}

	/*********************************背包礼物**************************************/

	private void sendFreeGift()
	{
		try
		{
			// Inventory gifts go to the room's star, not to selectedTarget, and always one at a
			// time regardless of giftAmount.
			long toUserId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
			int roomId = NumberParser.parseInt(LiveRoomState.roomId);
			SendInventoryGiftProtocol protocol = new SendInventoryGiftProtocol(mActivity);
			Class resultType = Boolean.class;
			final int giftId = selectedGift.id;
			protocol.send(toUserId, giftId, 1, roomId, new JsonCallback<Boolean>(resultType)
			{
				@Override
				public void onSuccess(Boolean success, long times)
				{
					hidePanel();
					// After success, GiftCountHelper refreshes the count for the gift id just
					// sent.
					GiftCountHelper.getInstance().withGiftId(giftId).update();
				}

				public void onFail(int code, String msg, ProtocolError errType)
				{
					onSendFailure();
					ToastUtils.show(mActivity, "送礼物失败，请重试！");
					toast = ToastUtils.show(mActivity, msg);
				}
			});
		} catch (Exception e)
		{
			// Any exception, such as missing room info, ends in the same retry toast and no
			// request is made.
			ToastUtils.show(mActivity, "送礼物失败，请重试！");
		}
	}

	/*********************************送星星**************************************/

	private void sendStarGift(final VideoSendStarEvent event)
	{
		// The event is null when called from the panel and non-null when called from a
		// VideoSendStarEvent. Nothing is sent unless both the star user id and the room id are
		// non-zero.
		try
		{
			long toUserId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
			int roomId = NumberParser.parseInt(LiveRoomState.roomId);
			if (toUserId != 0L && roomId != 0)
			{
				SendGiftProtocol protocol = new SendGiftProtocol(mActivity);
				protocol.sendStar(GlobalUser.getFanxingId(), toUserId, roomId, 1L, new SendGiftProtocol.Callback()
				{
					@Override
					public void onSuccess(boolean success, String reason)
					{
						Logger.debug("Pellor", "繁星直播间送星星成功");
						RecognizeStats.report(mActivity, 100107);
						// A continuous send only posts InputFragEvent 11 and counts the star,
						// leaving the panel as it is. A panel send also closes the panel, records
						// the star as the last gift and adds it to recents.
						if (success && event != null && event.isFromContinuousSend)
						{
							EventBus.getDefault().post(new InputFragEvent(11, event));
							LiveRoomState.sentStarCount++;
						} else if (success)
						{
							hidePanel();
							EventBus.getDefault().post(new InputFragEvent(11, event));
							LiveRoomState.sentStarCount++;
							GiftService.getInstance().saveLastGift(0, -10002, 0, 1);
							if (giftStoreFragment != null && selectedGift != null)
							{
								giftStoreFragment.addRecentGift(selectedGift);
							}
						} else
						{
							toast = ToastUtils.show(mActivity, reason);
						}
					}

					@Override
					public void onError(int code, String msg)
					{
						// For code 1112003, an event send shows a toast, while a panel send posts
						// InputFragEvent 15 with no payload.
						if (code == 1112003)
						{
							if (event != null)
							{
								toast = ToastUtils.show(mActivity, "星星送光了，再等一会吧");
							} else
							{
								EventBus.getDefault().post(new InputFragEvent(15, null));
							}
						} else
						{
							// Only negative codes are reported as failures. Code 70103 during a
							// continuous send gets its own toast, and all other codes show the
							// server message.
							if (code < 0)
							{
								Logger.debug("Pellor", "繁星直播间送星星失败");
								RecognizeStats.reportFailure(mActivity, 100107);
							}
							Logger.debug("StarProgressBar", "msg" + msg + "code:" + code);
							if (event != null && event.isFromContinuousSend && code == 70103)
							{
								toast = ToastUtils.show(mActivity, "星星送光了");
							} else
							{
								toast = ToastUtils.show(mActivity, msg);
							}
						}
					}
				});
			}
		} catch (Exception e)
		{
			// Any exception, such as missing room info, is only logged and nothing is sent.
			LogUtil.print(e.getMessage() + "error");
		}
	}

	/**
	 * Refreshes user info, then closes the panel. After the animation it reloads the warehouse
	 * list when in WAREHOUSE mode and opens a lucky box when the last send was specialType 2.
	 */
	private void onSendSuccess()
	{
		GlobalUser.updateUserInfo(mActivity);
		hidePanelWithCallback(new FxViewAnimUtil.AnimationEndListener()
		{
			@Override
			public void onEnd()
			{
				if (sourceMode == GiftSource.WAREHOUSE)
				{
					giftStoreFragment.refreshGifts();
				}
				if (isSpecialGift)
				{
					openLuckyBox();
				}
			}
		});
	}

	/**
	 * The same refresh and close as onSendSuccess, with an empty end callback.
	 */
	private void onSendFailure()
	{
		GlobalUser.updateUserInfo(mActivity);
		hidePanelWithCallback(new FxViewAnimUtil.AnimationEndListener()
		{
			@Override
			public void onEnd()
			{
			}
		});
	}

	/*********************************开宝箱**************************************/

	private void openLuckyBox()
	{
		// Called only from onSendSuccess. It sends the user's nickname and room id, and a
		// successful open reloads the child's gift lists.
		OpenLuckyBoxProtocol openLuckyBoxProtocol = new OpenLuckyBoxProtocol(mActivity);
		openLuckyBoxProtocol.openLuckyBox(GlobalUser.getUserInfo().nickName, LiveRoomState.roomId, new OpenLuckyBoxProtocol.Callback()
		{
			@Override
			public void onSuccess(SOpenLuckyBoxModel object)
			{
				Logger.debug("LiveRoomGiftStoreFragment", "OpenLuckyBoxProtocol success object:" + object);
				giftStoreFragment.refreshGifts();
			}

			@Override
			public void onFail(int code, String message, ProtocolError type)
			{
				Logger.debug("LiveRoomGiftStoreFragment", "OpenLuckyBoxProtocol fail msg:" + message + " type:" + type);
			}
		});
	}

	private void refreshBalance()
	{
		// A logged-out user shows 0, so calcRechargeNeeded then compares prices against 0.
		if (GlobalUser.isLogin())
		{
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			// formatCoin drops a trailing ".0"; e.g. 120.0 becomes "120", while 120.5 stays
			// "120.5". coinBalance takes the whole part of the raw double.
			String coinStr = formatCoin(user.coin);
			DecimalFormat df = new DecimalFormat("0");
			coinBalance = (int) user.coin;
			// The displayed text is formatted from the raw double with no decimals, separately
			// from the coinBalance used for the recharge check.
			balanceText.setText(df.format(user.coin));
		} else
		{
			coinBalance = 0;
			balanceText.setText(String.valueOf(coinBalance));
		}
	}

	private String formatCoin(double coin)
	{
		String result = String.valueOf(coin);
		if (result.endsWith(".0"))
		{
			result = String.valueOf((int) coin);
		}
		return result;
	}

	/**
	 * 计算需要充值的金额
	 *
	 * @param amount 要购买的礼物数量
	 * @return 需要充值的金额
	 */
	private int calcRechargeNeeded(int amount)
	{
		// Returns price times amount, truncated to int, minus coinBalance. It returns 0 for a
		// non-positive amount or no selection, and a value of 0 or less means the send can
		// proceed.
		int result = 0;
		if (amount > 0 && selectedGift != null)
		{
			int need = (int) (amount * selectedGift.getPrice());
			result = need - coinBalance;
		}
		return result;
	}

	protected Dialog showRechargeDialog()
	{
		Dialog dialog = null;
		// Users with no recharge history (getHasRecharge 0) get the first-recharge dialog.
		// Everyone else, including the case where the state has not arrived yet, gets the generic
		// dialog.
		if (rechargeState != null && rechargeState.getHasRecharge() == 0)
		{
			dialog = RechargeDialogs.showFirstRechargeDialog(mActivity);
		} else
		{
			dialog = DialogUtils.showDialog(getActivity(), "星币不足，请先充值！", "充值", "取消", new DialogUtils.DialogClickListener()
			{
				@Override
				public void onOKClick(Dialog dialog)
				{
					// The recharge button checks login first and dismisses the dialog either way.
					if (checkLogin())
					{
						RechargeDialogs.startRecharge(mActivity);
					}
					dialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog dialog)
				{
					dialog.dismiss();
				}
			});
		}
		return dialog;
	}


	/*********************************繁星送礼物**************************************/
	public void onEventMainThread(VideoSendStarEvent e)
	{
		// Star sends from outside the panel skip the login prompt by using isAllLogin(false). The
		// event name reported depends on whether the send is continuous.
		boolean isOnline = NetworkChecker.isNetworkAvailable(getActivity());
		if (!isOnline)
		{
			return;
		}
		if (!isAllLogin(false))
		{
			return;
		}

		if (!e.isFromContinuousSend)
		{
			UmsReporter.onEvent(getActivity(), "fx_liveroom_video_send_star");
		} else
		{
			UmsReporter.onEvent(getActivity(), "fx_click_liveroom_series_starbtn");
		}
		sendStarGift(e);
	}


	private void runOnUiThread(final Runnable run)
	{
		// Does nothing once the fragment has no activity, so late sync callbacks after detach are
		// dropped.
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					run.run();
				}
			});
		}
	}

	@Override
	public void onSyncStarCountView(final SyncStarCountViewEvent event)
	{
		//当且仅当礼物面板打开的时候，才刷新星光店View
		if (event != null && giftLayout.isShown())
		{
			// Star-view updates are forwarded only while the panel is shown. They are posted to
			// the UI thread because the helper may call from another thread.
			LogUtil.debug("STAR", "Star level: " + event.Level);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					giftStoreFragment.syncStarCountView(event);
				}
			});
		}
	}

	public void onEventMainThread(SyncStarCountEvent event)
	{
		// EventBus already delivers this handler on the main thread, so the count goes straight to
		// the child.
		if (event != null)
		{
			LogUtil.debug("STAR", "Star count: " + event.count);
			giftStoreFragment.syncStarCount(event);
		}
	}

	@Override
	public void onSyncGiftCount(final SyncGiftCountEvent event)
	{
		// Gift counts are forwarded whether or not the panel is visible, unlike star-view and
		// progress updates.
		if (event != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					LogUtil.debug("GIFTACC", event.giftId + " count: " + event.count);
					giftStoreFragment.syncGiftCount(event);
				}
			});
		}
	}

	@Override
	public void onSyncGiftProgress(final SyncGiftProgressEvent event)
	{
		//当且仅当礼物面板打开的时候，才同步
		if (event != null && giftLayout.isShown())
		{
			// Progress goes to the child only while the panel is visible, through the same
			// UI-thread hop as the other helper callbacks.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					LogUtil.debug("GIFTACC", event.giftId + "level: " + event.Level);
					giftStoreFragment.syncGiftProgress(event);
				}
			});
		}
	}
}
