/*
 * Shows a panel for picking a gift and a quantity and sending them to the room's star, with a
 * landscape half and a portrait half under one root view. openPanel resets both halves to the gift
 * pager, loads gifts from the shared cache (fetching them when it is empty), builds that
 * orientation's adapters once, and animates the matching half in. onGiftSelected swaps the pager
 * for a quantity grid and send bar, and the send button runs sendGift, which posts one request at
 * a time under the sendingGift flag. setFullScreen picks the orientation and hides the panel, so
 * it comes before openPanel. The gold balance comes from the global user and is redrawn on resume
 * and on user-info changes.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.recharge.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.SendGiftProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 演唱会礼物展示主界面
 */
public class KugouLiveRoomGiftFragment extends BaseFragment implements View.OnClickListener,
		OnGiftSelectedListener {
	private final String TAG = "KugouLiveRoomGiftFragment";

	private View rootLayout;

	/**
	 * Decides which half openPanel, closePanel, initGiftGrids and onGiftSelected act on. It
	 * changes only through setFullScreen.
	 */
	private boolean fullScreen = false;
	
	private List<KugouLiveGift> gifts;
	/**
	 * Null until a gift adapter reports a selection; sendGift refuses to send while it is null.
	 * openPanel does not clear it.
	 */
	private KugouLiveGift selectedGift;

	/**
	 * Quantity sent with the gift. It starts at 1, is replaced by clicks on either quantity grid,
	 * and carries over between openings.
	 */
	private int selectedNum = 1;

	/** 是否是发送礼物中 */
	boolean sendingGift = false;
	
	/**
	 * Balance shown in both halves; user.coin is narrowed with an int cast.
	 */
	private int gold = 0;

	/**
	 * 横屏时候的礼物总界面
	 */
	private View horizontalGiftView;
	private Button landSendButton;
	/**
	 * 横屏时的充值
	 */
	private View landRechargeView;
	private View landSendView;
	private TextView landGoldText;
	private View landRechargeButton;
	/** 横屏时的明星昵称 */
	private TextView landStarName;
	/** 横屏时的礼物大图 */
	private ImageViewCompat landGiftImage;
	/** 横屏时显示总价格 */
	private TextView landAddressText;
	/** 横屏时礼物展示界面的ViewPager */
	private CustomViewPager landViewPager;
	/** 横屏时显示数量选择的gridView */
	private GridView landNumGrid;
	/**
	 * 选择礼物数量的gridView的适配器
	 */
	private GiftNumAdapter landNumAdapter;
	private GiftStoreCirclePageIndicator landIndicator;
	/**
	 * Record whether each orientation's pager and quantity grid already have adapters, so
	 * initGiftGrids builds each set only once. loadGifts clears both flags when the cache is
	 * empty, so both sets are rebuilt with the fetched list.
	 */
	boolean landAdapterReady = false;
	boolean portAdapterReady = false;

	/*
	 * 竖屏时的布局内容
	 */
	private View verticalGiftView;
	/** 竖屏时切换数量界面的返回，此时显示为“选择礼物”; 非数量选择界面返回时，显示为“返回直播” */
	private TextView backText;
	private ImageViewCompat backImage;
	/**
	 * 竖屏时礼物展示界面的ViewPager
	 */
	private CustomViewPager portViewPager;
	/**
	 * 竖屏时的页面indidator
	 */
	private GiftStoreCirclePageIndicator portIndicator;
	/**
	 * 竖屏时显示选择礼物数量的gridView
	 */
	private GridView portNumGrid;
	/**
	 * 竖屏时选择礼物数量的适配器
	 */
	private GiftNumAdapter portNumAdapter;
	/**
	 * 切换礼物还是显示礼物数量时的提示View
	 */
	private View tipView;
	/**
	 * 竖屏时的发送按钮底部布局
	 */
	private View portSendView;
	/**
	 * 竖屏时的发送按钮
	 */
	private View portSendButtonHolder;
	/**
	 * 竖屏时显示礼物价格和数量的TextView
	 */
	private TextView portPriceText;
	/** 竖屏时的礼物大图 */
	private ImageViewCompat portGiftImage;
	/** 竖屏时的明星昵称 */
	private TextView portStarName;
	/** 竖屏时的礼物剩余的金币 */
	private TextView portGoldText;
	/** 竖屏时的充值图标 */
	private View portRechargeView;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fx_kugouliveroom_gift_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// bindViews has to run before setFullScreen, openPanel or any other method that uses the
		// view fields, because they dereference them without checks.
		bindViews(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the balance from the global user each time the fragment resumes.
		refreshGold();

	}

	/**
	 * 从缓存或服务器获取礼物列表
	 */
	private void loadGifts() {
		// Uses the cached list when it has entries. Otherwise it asks the cache to fetch by room
		// number and builds the grids in the callback. If that fetch fails, the callback never
		// fires and the pagers stay without adapters.
		gifts = KugouLiveGiftCache.getInstance().getGifts();
		if (gifts == null || gifts.isEmpty()) {
			landAdapterReady = false;
			portAdapterReady = false;
			KugouLiveGiftCache.getInstance().loadGifts(mActivity,
					LiveRoomHolder.roomNumber,
					new KugouLiveGiftCache.GiftListCallback() {

						@Override
						public void onGiftsLoaded(List<KugouLiveGift> gifts) {
							// Qualified with the outer class because the callback parameter
							// shadows the field.
							KugouLiveRoomGiftFragment.this.gifts = gifts;
							// initGiftGrids reads fullScreen when the response arrives, so only
							// the orientation current at that moment gets adapters.
							initGiftGrids();
						}
					});

		} else {
			// The ready flags are left as they are, so existing adapters are reused and only a
			// missing orientation is built.
			initGiftGrids();
		}
	}
	/**
	 * 用于设置横竖屏同时传入
	 * @param isFullScreen 是否是全屏，true表示全屏，false竖屏
	 */
	public void setFullScreen(boolean isFullScreen) {

		// Stops both halves' animations and makes the whole panel invisible, so the panel shows
		// again in the new orientation only through openPanel.
		this.fullScreen = isFullScreen;
		stopAnimation(horizontalGiftView);
		stopAnimation(verticalGiftView);
		rootLayout.setVisibility(View.INVISIBLE);
		verticalGiftView.setVisibility(View.INVISIBLE);
		horizontalGiftView.setVisibility(View.INVISIBLE);
	}


	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = false;
		// isShown is true only when the root and all its ancestors are visible, so Back is
		// consumed only while the panel is on screen. It then closes with the hide animation; any
		// other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && rootLayout.isShown()) {
			closePanel(null);
			handled = true;
		}
		if (!handled) {
			handled = super.handleKeyEvent(keyCode, event);
		}
		return handled;
	}

	/**
	 * 绑定所有view的对象
	 * @param view
	 */
	private void bindViews(View view) {
		rootLayout = view.findViewById(R.id.root_layout);
		// Starts invisible so the panel appears only through openPanel.
		rootLayout.setVisibility(View.INVISIBLE);

		horizontalGiftView = view
				.findViewById(R.id.fx_kugoulive_gift_horizontal);
		verticalGiftView = view
				.findViewById(R.id.fx_kugoulive_gift_vertical);

		backText = (TextView) view
				.findViewById(R.id.fx_kugoulive_gift_back);
		portViewPager = (CustomViewPager)
				view.findViewById(R.id.fx_kugoulive_gift_gridview_vertical);
		portIndicator = (GiftStoreCirclePageIndicator) view.findViewById(
				R.id.portIndicator);

		portNumGrid = (GridView) view
				.findViewById(R.id.fx_kugoulive_gift_gridview_num_vertical);

		tipView = view.findViewById(R.id.fx_kugoulive_gift_tip);
		portSendView = view
				.findViewById(R.id.fx_kugoulive_gift_vertical_send);
		Button button = ((Button) view
				.findViewById(R.id.fx_kugoulive_gift_sendbtn));
		// Stored as a plain View; it is also the view that posts the delayed flag reset in
		// sendGift.
		portSendButtonHolder = (View) button;

		portRechargeView = view
				.findViewById(R.id.fx_kugoulive_gift_rechange);
		portGoldText = (TextView) view
				.findViewById(R.id.fx_kugoulive_star_gold);

		portStarName = (TextView) view
				.findViewById(R.id.fx_kugoulive_starname);
		portGiftImage = (ImageViewCompat) view
				.findViewById(R.id.fx_kugoulive_gift_image);
		portPriceText = (TextView) view
				.findViewById(R.id.fx_kugoulive_gift_price);
		backImage = (ImageViewCompat) view
				.findViewById(R.id.fx_kugoulive_gift_back_image);
		Drawable backDrawable = backImage.getDrawable();
		// Tints the back arrow blue with SRC_ATOP, which keeps the drawable's own shape. The tint
		// is skipped when the image has no drawable.
		if (backDrawable != null) {
			backDrawable.setColorFilter(
					mActivity.getResources().getColor(R.color.fx_kugoulive_common_blue),
					PorterDuff.Mode.SRC_ATOP);
		}

		landRechargeView = view
				.findViewById(R.id.fx_kugoulive_gift_horizontal_rechange);
		landSendView = view
				.findViewById(R.id.fx_kugoulive_gift_horizontal_send);
		landGoldText = (TextView) view
				.findViewById(R.id.fx_kugoulive_star_gold_horizontal);
		landRechargeButton = view
				.findViewById(R.id.fx_kugoulive_gift_rechange_horizontal);
		landStarName = (TextView) view
				.findViewById(R.id.fx_kugoulive_starname_horizontal);
		landGiftImage = (ImageViewCompat) view
				.findViewById(R.id.fx_kugoulive_gift_image_horizontal);
		landAddressText = (TextView) view
				.findViewById(R.id.fx_kugoulive_gift_price_horizontal);
		landSendButton = (Button) view
				.findViewById(R.id.fx_kugoulive_gift_sendbtn_horizontal);
		landViewPager = (CustomViewPager)
				view.findViewById(R.id.fx_kugoulive_gift_gridview_horizontal);
		landIndicator = (GiftStoreCirclePageIndicator) view
				.findViewById(R.id.landIndicator);

		landNumGrid = (GridView) view
				.findViewById(R.id.fx_kugoulive_gift_gridview_num_horizontal);

		// init listeners
		backText.setOnClickListener(this);
		// Every listener routes to onClick, which dispatches by view id. The bottom area's id
		// matches no branch there, so a click on it is taken up and does nothing else.
		portSendButtonHolder.setOnClickListener(this);
		landRechargeButton.setOnClickListener(this);
		landSendButton.setOnClickListener(this);
		portRechargeView.setOnClickListener(this);
		view.findViewById(
                R.id.fx_kugoulive_gift_vertical_bottom)
				.setOnClickListener(this);
	}

	@Override
	protected void onReceiveUserInfoChanged() {
		// Redraws the balance whenever the base fragment reports changed user info.
		refreshGold();
	}

	/**
	 * 刷新充值金币的显示
	 */
	private void refreshGold() {
		// When logged in, the coin value is narrowed with an int cast; when logged out, both
		// halves show 0.
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			this.gold = (int) user.coin;
			landGoldText.setText("" + gold);
			portGoldText.setText("" + gold);
		} else {
			this.gold = 0;
			landGoldText.setText(String.valueOf(this.gold));
			portGoldText.setText(String.valueOf(this.gold));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.fx_kugoulive_gift_back) {
			// Portrait Back works in two steps: from the quantity grid it returns to the gift
			// pager, and from the pager it closes the panel.
			if (portNumGrid.getVisibility() == View.VISIBLE) {
				// 此时为竖屏数量选择界面，点击则还原默认界面
				portViewPager.setVisibility(View.VISIBLE); // 显示礼物
				portNumGrid.setVisibility(View.GONE);// 隐藏数量
				tipView.setVisibility(View.VISIBLE);// 显示提示
				portIndicator.setVisibility(View.VISIBLE);
				portSendView.setVisibility(View.GONE);// 隐藏发送栏
				backText.setText(getResources().getString(ResourceIds.StringIds.fx_kugou_liveroom_gift_live));
			} else {
				closePanel(null);
			}
		} else if (view.getId() == R.id.fx_kugoulive_gift_sendbtn
				|| view.getId() == R.id.fx_kugoulive_gift_sendbtn_horizontal) {
			sendGift();
		} else if (view.getId() == R.id.fx_kugoulive_gift_rechange
				|| view.getId() == R.id.fx_kugoulive_gift_rechange_horizontal) {
			openRecharge();
			// Reported after openRecharge whatever it returns, so it is also sent when the user is
			// only asked to log in.
			UmsReporter.onEvent(mActivity, "fx_kglive_click_liveroom_rechargebtn", "1");
		}
	}

	/**
	 * 发送当前选中的礼物
	 */
	private void sendGift() {
		if (selectedGift == null) {
			ToastUtils.show(mActivity, "请先选择礼物");
			return;
		}
		// Checks run in order: a selection is required (with a toast), then login, then room info
		// and no send already in flight.
		if (!isAllLogin(true)) {
			return;
		}
		if (selectedGift == null
				|| LiveRoomHolder.roomInfo == null || this.sendingGift) {
			return;
		}

		long roomId = Long.valueOf(LiveRoomHolder.roomId);
		long toId = LiveRoomHolder.roomInfo.starUserId;

		// Set before the request, so a second tap while the request is in flight returns at the
		// guard above.
		sendingGift = true;
		// 发送请求
		SendGiftProtocol proto = new SendGiftProtocol(mActivity);
		proto.sendGift(selectedGift.id, toId, selectedNum, roomId, LiveRoomHolder.roomNumber,
                new ProtocolCallback<Boolean>() {

					@Override
					public void onSuccess(Boolean object) {
						Logger.debug(TAG, "sendGift->" + object);
						boolean succeed = (Boolean) object;
						// A true result closes the panel; a false result keeps it open so the user
						// can retry.
						if (succeed) {
							closePanel(null);
							ToastUtils.show(mActivity, "赠送礼物成功");
						} else {
							ToastUtils.show(mActivity, "赠送礼物失败");
						}
						// The flag is cleared for both results. The event name depends on
						// fullScreen when the response arrives, and the event is reported for true
						// and false alike.
						sendingGift = false;
						if (fullScreen) {
							UmsReporter.onEvent(mActivity, "fx_kglive_liveroom_landscape_sendgift", "" + LiveRoomHolder.roomNumber);
						} else {
							UmsReporter.onEvent(mActivity, "fx_kglive_liveroom_sendgift", "" + LiveRoomHolder.roomNumber);
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, ProtocolError errType) {
						ToastUtils.show(mActivity,
								TextUtils.isEmpty(errMsg) ? "赠送礼物失败" : errMsg);
						sendingGift = false;
					}
				});

		// 2秒后重置发送状态，避免请求无响应时无法再次发送
		portSendButtonHolder.postDelayed(new Runnable() {

			@Override
			public void run() {
				sendingGift = false;
			}
		}, 2000);
	}

	public boolean openRecharge() {
        // Needs a logged-in user and returns false after showing the login dialog. Otherwise it
        // hides the panel at once, with no animation, before opening the recharge dialog.
        if (!GlobalUser.isLogin()) {
            //提示登录
            showLoginDialog(null);
            return false;
        }

		stopAnimation(horizontalGiftView);
		rootLayout.setVisibility(View.GONE);
		horizontalGiftView.setVisibility(View.GONE);
		verticalGiftView.setVisibility(View.GONE);

		RechargeDialogs.show(mActivity);

        return true;
	}

	/**
	 * 初始化礼物和数量界面
	 */
	private void initGiftGrids() {
		// Builds adapters only for the current orientation, once per ready flag. A quantity click
		// sets selectedNum, moves the highlight and writes "price x count" into both halves' price
		// labels. For example, price 10 with quantity 99 shows "10x99", not the product.
		if (fullScreen) {
			// 横屏
			if (!landAdapterReady) {
				// 初始化礼物列表
				KugouliveLandGiftAdapter landAdapter = new KugouliveLandGiftAdapter(
						mActivity, this);
				landAdapter.setGifts(gifts);
				landViewPager.setAdapter(landAdapter);

				// Bound after setAdapter so the indicator can read the pager's pages.
				landIndicator.setViewPager(landViewPager);

				// 初始化礼物数量列表
				landNumAdapter = new GiftNumAdapter(mActivity, true);
				landNumGrid.setAdapter(landNumAdapter);
				landNumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id) {
						selectedNum = landNumAdapter.getNum(position);
						Logger
								.debug(TAG,
										"initGiftDatas->gridViewNumHori->onItemClick selectNum:"
												+ selectedNum);
						landNumAdapter.setSelectedPosition(position);
						// Needed so the grid redraws the moved highlight.
						landNumAdapter.notifyDataSetChanged();
						portPriceText.setText(selectedGift.getPrice() + "x"
								+ selectedNum);
						landAddressText.setText(selectedGift.getPrice() + "x"
								+ selectedNum);
					}
				});
				landAdapterReady = true;
			}
		} else {
			// 竖屏
			// 判断是否需要重新初始化
			if (!portAdapterReady) {
				// 礼物列表
				KugoulivePortGiftAdapter portAdapter = new KugoulivePortGiftAdapter(
						mActivity, this);
				portAdapter.setGifts(gifts);
				portViewPager.setAdapter(portAdapter);
				portIndicator.setViewPager(portViewPager);
				// 礼物数量列表
				portNumAdapter = new GiftNumAdapter(mActivity, false);
				portNumGrid.setAdapter(portNumAdapter);
				portNumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id) {
						selectedNum = portNumAdapter.getNum(position);

						Logger
								.debug(TAG,
										"initGiftDatas->gridViewNumVerti->onItemClick selectNum:"
												+ selectedNum);
						portNumAdapter.setSelectedPosition(position);
						portNumAdapter.notifyDataSetChanged();

						portPriceText.setText(selectedGift.getPrice() + "x"
								+ selectedNum);
						landAddressText.setText(selectedGift.getPrice() + "x"
								+ selectedNum);
					}
				});
				portAdapterReady = true;
			}
		}

	}

	/**
	 * True only while the root and all its ancestors are visible, which includes the length of the
	 * hide animation.
	 */
	public boolean isPanelShown() {
		return rootLayout.isShown();
	}

    public void openPanel() {
        // Each opening returns both halves to the gift-pager state, but the selected gift and
        // quantity are kept.
        backText.setText("返回直播");
        // Cleared on every opening, so a send still pending from an earlier opening does not block
        // sending.
        sendingGift = false;

        GlobalUser.updateUserInfo(mActivity);
        rootLayout.setVisibility(View.VISIBLE);

        portViewPager.setVisibility(View.VISIBLE); // 显示礼物
        portNumGrid.setVisibility(View.GONE); // 隐藏数量
        tipView.setVisibility(View.VISIBLE); // 显示提示
        portIndicator.setVisibility(View.VISIBLE);
        portSendView.setVisibility(View.GONE); // 隐藏发送栏

        landViewPager.setVisibility(View.VISIBLE);
        landNumGrid.setVisibility(View.GONE);
        landRechargeView.setVisibility(View.VISIBLE);
        landIndicator.setVisibility(View.VISIBLE);
        landSendView.setVisibility(View.GONE);

        // Runs before the show animation; when the cache is empty, the grids fill in later from
        // the asynchronous callback.
        loadGifts();

        if (fullScreen) {
            horizontalGiftView.setVisibility(View.VISIBLE);
            verticalGiftView.setVisibility(View.INVISIBLE);
            Animation ani = AnimationUtils.loadAnimation(mActivity,
                    R.anim.fx_show_from_right);
            horizontalGiftView.startAnimation(ani);
        } else {
            horizontalGiftView.setVisibility(View.INVISIBLE);
            verticalGiftView.setVisibility(View.VISIBLE);
            Animation ani = AnimationUtils.loadAnimation(mActivity,
                    R.anim.fx_show_from_bottom);
            verticalGiftView.startAnimation(ani);


			// While the portrait half is shown, it is registered as an ignored view with a sliding
			// activity; closePanel removes it again.
			if (((Activity) this.getActivity()) instanceof FxSlidingBaseUIActivity) {
				((FxSlidingBaseUIActivity) this.getActivity()).addSlidingIgnoredView(verticalGiftView);
			}
        }
    }

	/**
	 * The views are set to GONE, and the callback runs, only when the hide animation ends; until
	 * then the panel still counts as shown. Any running animation is stopped first, so the hide
	 * animation starts from the current state.
	 */
	public void closePanel(final FxViewAnimUtil.AnimationEndListener callback) {
		if (fullScreen) {
			stopAnimation(horizontalGiftView);
			Animation ani = AnimationUtils.loadAnimation(mActivity,
					R.anim.fx_hide_to_right);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rootLayout.setVisibility(View.GONE);
					horizontalGiftView.setVisibility(View.GONE);
					verticalGiftView.setVisibility(View.GONE);
					if (callback != null) {
						callback.onAnimationEnd();
					}
				}
			});
			horizontalGiftView.startAnimation(ani);
		} else {
			stopAnimation(verticalGiftView);
			// 此时底部隐藏
			Animation ani = AnimationUtils.loadAnimation(mActivity,
					R.anim.fx_hide_to_bottom);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rootLayout.setVisibility(View.GONE);
					horizontalGiftView.setVisibility(View.GONE);
					verticalGiftView.setVisibility(View.GONE);
					if (callback != null) {
						callback.onAnimationEnd();
					}
				}
			});
			verticalGiftView.startAnimation(ani);

			if (((Activity) this.getActivity()) instanceof FxSlidingBaseUIActivity) {
				((FxSlidingBaseUIActivity) this.getActivity()).removeIgnoredView(verticalGiftView);
			}
		}
	}

	/**
	 * Cancels only an animation that has been initialized, then detaches it. On a view with no
	 * animation, the check skips cancel and clearAnimation has nothing to remove.
	 */
	private void stopAnimation(View view) {
		Animation anim = view.getAnimation();
		if (anim != null && anim.isInitialized()) {
			anim.cancel();
		}
		view.clearAnimation();
	}


	@Override
	public void onGiftSelected(KugouLiveGift giftInfo) {
		// Called by the gift adapters, which get this fragment as their listener. It switches the
		// current half to the quantity grid and send bar, loads the gift image into both halves
		// and updates both price labels. Because selectedNum carries over, picking a gift priced 5
		// after quantity 520 was chosen shows "5x520".
		this.selectedGift = giftInfo;
		if (fullScreen) {
			landViewPager.setVisibility(View.GONE); // 隐藏礼物
			landNumGrid.setVisibility(View.VISIBLE); // 显示数量
			landRechargeView.setVisibility(View.GONE);
			landIndicator.setVisibility(View.GONE);
			landSendView.setVisibility(View.VISIBLE);
		} else {
			portViewPager.setVisibility(View.GONE); // 隐藏礼物
			portNumGrid.setVisibility(View.VISIBLE); // 显示数量
			backText.setText("选择礼物");
			tipView.setVisibility(View.GONE); // 隐藏文本提示
			portIndicator.setVisibility(View.GONE);
			portSendView.setVisibility(View.VISIBLE);
		}

		// The layout switch above happens even for a null gift; only the image and price updates
		// are skipped.
		if (selectedGift != null) {
			ImageLoadController.getInstance().loadImage(ImageUrlUtils.getImageUrl(selectedGift.getImageTrans()),
					portGiftImage);
			ImageLoadController.getInstance().loadImage(ImageUrlUtils.getImageUrl(selectedGift.getImageTrans()),
					landGiftImage);
			portPriceText.setText(selectedGift.getPrice() + "x" + selectedNum);
			landAddressText.setText(selectedGift.getPrice() + "x" + selectedNum);
		}
	}

}
