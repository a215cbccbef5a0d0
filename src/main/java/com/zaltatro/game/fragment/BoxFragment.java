/*
 * Drives the box screen: an account header, message and wallet shortcuts, a banner, a rush-buy
 * strip, an indiana grid and a score-exchange list, all filled from one home-data query.
 * onViewCreated finds the views, attaches listeners and adapters, then posts GET_BOX_PAGE.
 * onWorkerMessage runs the HomeDataService and PayModule queries and sends their results as
 * messages, and onHandleMessage turns those into view updates through showBoxPage and showWallet.
 * Login, logout, score, coin, message, install and join broadcasts either patch adapters in place
 * or set forceRefresh and reload the page. setUserVisibleHint works on the same state, saving the
 * red-point version when the tab is shown and marking rush-buy goods as shown when it is hidden.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.adapter.IndianaAdapter;
import com.zaltatro.game.adapter.ScoreStoreAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.core.RechargeManager;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.entity.ScoreStoreItemInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.HomeDataService;
import com.zaltatro.game.request.PayModule;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.widgets.AutoBannerWithIndicate;
import com.zaltatro.game.widgets.BoxRushBuyView;
import com.zaltatro.game.widgets.PressImageView;
import com.zaltatro.game.widgets.TipsLayout;
import com.zaltatro.game.widgets.UserAccountView;

import java.util.ArrayList;

public class BoxFragment extends BaseWorkerFragment implements View.OnClickListener {
	/**
	 * GET_BOX_PAGE and GET_PAY_MODULE_FLAG are the codes onWorkerMessage acts on. GET_BOX_PAGE is
	 * reused for the result message, which onHandleMessage recognises by its HomeDataResponse
	 * payload.
	 */
	private static final int GET_BOX_PAGE = 1;


	private static final int GET_PAY_MODULE_FLAG = 2;

	/**
	 * Carries the PayModuleResult from onWorkerMessage to onHandleMessage.
	 */
	private static final int WALLET_VISIBLE = 4;

	/**
	 * Makes onHandleMessage show tip state 2 after a failed or rejected home-data query.
	 */
	private static final int BOX_PAGE_LOAD_FAIL = 6;

	/**
	 * Makes onHandleMessage show tip state 1 before a query that is not a forced refresh.
	 */
	private static final int BOX_PAGE_LOADING = 7;

	/** 分数兑换列表 **/
	private ListView scoreStoreList;
	/** 加载状态提示 */
	protected TipsLayout tipsLayout;
	
	/** 用户账号信息控件 **/
	private UserAccountView userAccountView;
	/** 未读消息数字控件 */
	private TextView msgNumView;
	/** 钱包layout */
	private View walletView;
	/** 钱包动态标签 */
	private TextView walletTagView;
	/** 抢购控件 **/
	private BoxRushBuyView rushBuyView;
	/** 分数兑换列表footer **/
	private View scoreStoreFooterView;
	/** 轮播图 */
	private AutoBannerWithIndicate banner;
    /** 奖品多多layout **/
    private View indianaModule;
    private GridView indianaGrid;
	/** 分数兑换列表adapter */
	private ScoreStoreAdapter scoreStoreAdapter;
    /** 奖品多多adapter */
    private IndianaAdapter indianaAdapter;
	/**
	 * Reported as the position-from value in onStaticsParams; set only through setPositionFrom.
	 */
	private int positionFrom;
	/**
	 * Time of the last login started from the wallet button, handed back to
	 * LoginGate.isDuplicateClick in onLoginSuccess.
	 */
	private long loginTime;
	/** 上次点击的时间，用来做防连续点击处理 */
	private long lastClickTime;
	/** 抢购列表是否已经被清除 */
	private boolean rushBuyCleared = true;
    /**
     * Set after login or logout so the next GET_BOX_PAGE query skips the loading tip and, once a
     * page has been shown, updates only the rush-buy strip. It is cleared only by the refresh
     * button.
     */
    private boolean forceRefresh = false;
    /** 首次页面数据是否已完整显示 */
    private boolean boxPageShown = false;

    /**
     * Latest red-point version from the home data; 0 means none was received, so
     * setUserVisibleHint stores nothing.
     */
    private int redPoint = 0;


	public BoxFragment() {
		super();
	}
	public static BoxFragment newInstance() {
		BoxFragment fg = new BoxFragment();
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.game_fragment_box;
        return inflater.inflate(layoutId, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		bindListeners();
		setupAdapters();
	}
	
	/**
	 * Views must exist before bindListeners and setupAdapters run, which is why onViewCreated
	 * calls these three methods in this order.
	 */
	private void initViews() {
        tipsLayout = (TipsLayout) findChildView(R.id.custom_tipslayout);
        scoreStoreList = (ListView) findChildView(R.id.lv_score_store);
		// The header goes in before setupAdapters calls setAdapter, because older platform
		// versions let ListView take header views only before an adapter is set.
		scoreStoreList.addHeaderView(View.inflate(getActivity(), R.layout.game_header_box, null));
		scoreStoreFooterView = View.inflate(getActivity(), R.layout.game_footer_box, null);
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A manual retry always shows the loading tip and rebuilds every section.
					forceRefresh=false;
					// 点击刷新按钮，再次读取模块数据
					postEmptyMessage(GET_BOX_PAGE);
					refreshWalletVisibility();
				}
			});
        userAccountView = (UserAccountView) findChildView(R.id.uav_my_account);
        userAccountView.showArrow();
        ((PressImageView) findChildView(R.id.iv_msg)).setDefaultImageResId(R.drawable.game_img_box_my_msg);
        ((PressImageView) findChildView(R.id.iv_wallet)).setDefaultImageResId(R.drawable.game_img_box_wallet);
        ((PressImageView) findChildView(R.id.iv_score_ranking)).setDefaultImageResId(R.drawable.game_img_box_score_ranking);
        ((TextView) findChildView(R.id.tv_my_msg)).setTextColor(DrawableStyles.createSkinColorStateList());
        walletView = findChildView(R.id.fl_wallet);
        walletTagView = (TextView) findChildView(R.id.tv_wallet_tag);
        ((TextView) findChildView(R.id.tv_wallet)).setTextColor(DrawableStyles.createSkinColorStateList());
        ((TextView) findChildView(R.id.tv_score_ranking)).setTextColor(DrawableStyles.createSkinColorStateList());
        rushBuyView = (BoxRushBuyView) findChildView(R.id.brbv_rush_buy);
		rushBuyView.setPositionId(29);
        banner = (AutoBannerWithIndicate) findChildView(R.id.banner_layout);
		// 设置轮播图图片显示比例(宽高比)
		banner.getLayoutBanner().setGridParams((float) 3.6, 1, 0f);
		banner.setPositionId(129);
		// Stays hidden until showBoxPage receives a non-empty banner list.
		banner.setVisibility(View.GONE);
        msgNumView = (TextView) findChildView(R.id.tv_msg_num);
        indianaModule = findChildView(R.id.ll_indiana_module);
		indianaGrid = (GridView) findChildView(R.id.gv_indiana);

	}
	
	private void bindListeners() {
        findChildView(R.id.fl_my_msg).setOnClickListener(this);
        findChildView(R.id.ll_score_ranking).setOnClickListener(this);
        findChildView(R.id.ll_rush_buy).setOnClickListener(this);
        findChildView(R.id.ll_indiana).setOnClickListener(this);

		// A logged-out tap starts login. A logged-in tap opens the account page and clears any
		// pending avatar-shake mark, so the animation does not restart for this user.
		userAccountView.setOnAccountViewClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!UserEnvironment.isLogin()) {
						LoginGate.startLogin(getActivity(), 29, "5");
					} else {
						FragmentLauncher.launch(4, true, true, false);
						sendClickStatistics(9);

						// 去掉用户账号摇头标记
						if (GameInfoPrefs.getInstance().isShakeAvatarPending(UserEnvironment.getUserId())) {
							userAccountView.stopSignAnimation();
							GameInfoPrefs.getInstance().markShakeAvatar(UserEnvironment.getUserId());
						}
					}
				}
			});

		findChildView(R.id.fl_wallet).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the same lastClickTime as onClick, so a wallet tap also blocks the
					// other shortcuts for one second.
					if (isRapidClick(1000)) {
						return;
					}
					if (!UserEnvironment.isLogin()) {
						// The timestamp is kept so onLoginSuccess can ask LoginGate whether to
						// carry on into recharge after this login.
						loginTime = System.currentTimeMillis();
						LoginGate.startLogin(getActivity(), 29, "5", loginTime);
						showToast("登录后充值");
					} else {
						startActivity(RechargeActivity.createIntent(getActivity()));
					}
					// Click statistics are sent whether or not the user was logged in.
					sendClickStatistics(5);
				}
			});
        indianaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item is ignored, so taps that resolve to no goods open nothing.
				IndianaGoodsClassInfo goodsClassInfo = indianaAdapter.getItem(position);
				if (goodsClassInfo != null) {
					IndianaGoodsDetailFragment.open(goodsClassInfo.getActId(), 0);
					GcStatisManager.sendStatisticsWithId(29, 107, "" + goodsClassInfo.getActId());
				}
			}
		});
	}

	/**
	 * Needs initViews to have run first. After wiring the adapters it shows the shake animation
	 * for a logged-in user, settles the wallet, and queues the first page load.
	 */
	private void setupAdapters() {
		userAccountView.setSignButtonPageId(29);
		scoreStoreAdapter = new ScoreStoreAdapter(getActivity(), scoreStoreList);
		scoreStoreList.setAdapter(scoreStoreAdapter);
		rushBuyView.setPositionId(29);
        indianaAdapter = new IndianaAdapter(getActivity(), indianaGrid);
        indianaGrid.setAdapter(indianaAdapter);
		if (UserEnvironment.isLogin()) {
			refreshUserAccount();
		}
		refreshWalletVisibility();
		postEmptyMessage(GET_BOX_PAGE);
	}

	/** 刷新用户信息 */
	private void refreshUserAccount() {
		if (userAccountView != null
				&& GameInfoPrefs.getInstance().isShakeAvatarPending(UserEnvironment.getUserId())) {
			userAccountView.startSignAnimation();
		}
	}

	/** 设置钱包的显示状态 */
	private void refreshWalletVisibility() {
		boolean res = GameInfoPrefs.getInstance().isShowRechargeModule();
		if (res) {
			showWallet();
		} else {
			// 钱包标志位缓存为未知，开始请求接口
			postEmptyMessageDelayed(GET_PAY_MODULE_FLAG, 100L);
		}
	}

	/**
	 * Reveals the game-coin figure and the wallet shortcut together, then updates the promotion
	 * tag. Nothing in this class hides them again.
	 */
	private void showWallet() {
		if (userAccountView != null) {
			userAccountView.setGameCoinVisibility(View.VISIBLE);
		}
		if (walletView != null) {
			walletView.setVisibility(View.VISIBLE);
		}
		refreshWalletTag();
	}

	/** 刷新钱包活动标签 */
	private void refreshWalletTag() {
		if (walletTagView != null) {
			String text = RechargeManager.getPromoTag();
			// The tag needs both a non-empty text and an active promotion. Either one missing
			// keeps it gone.
			if (TextUtils.isEmpty(text) || !RechargeManager.hasPromo()) {
				walletTagView.setVisibility(View.GONE);
			} else {
				walletTagView.setVisibility(View.VISIBLE);
				walletTagView.setText(text);
			}
		}
	}

	@Override
	protected void addActions(ArrayList<String> actionList) {
		actionList.add("com.zaltatro.android.user_login_success");
		actionList.add("com.zaltatro.android.user_logout");
		actionList.add("com.zaltatro.game.action_score_purchase_succeed");
		actionList.add("com.zaltatro.game.action_task_completed");
		actionList.add("com.zaltatro.game.action_score_num_changed");
		actionList.add("com.zaltatro.game.action_score_exchange_fail");
		actionList.add("com.zaltatro.game.action_score_exchange_succeed");
		actionList.add("com.zaltatro.game.action_score_rush_buy_fail");
		actionList.add("com.zaltatro.game.action_youbi_ratio_change");
		actionList.add("com.zaltatro.game.action_youbi_num_changed");
		actionList.add("com.zaltatro.game.action_my_messages_change");
		actionList.add("com.zaltatro.game.action_game_center_data_synchronized");
		actionList.add("com.zaltatro.game.action_app_install");
		actionList.add("com.zaltatro.game.action_indiana_join_success");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		// TextUtils.equals accepts a null action and treats it as matching none of these strings.
		if (TextUtils.equals(action, "com.zaltatro.android.user_login_success")) {
			// 处理登录后再次点击充值
			onLoginSuccess();
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_purchase_succeed")) {
			RushBuyGoodsClassInfo updateInfo = (RushBuyGoodsClassInfo) intent
					.getParcelableExtra("key_update_info");
			rushBuyView.updateGoods(updateInfo);
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_succeed")) {
			GoodsInfo newInfo = (GoodsInfo) intent.getParcelableExtra("key_good_info");
			if (newInfo != null && scoreStoreAdapter != null) {
				scoreStoreAdapter.refreshGoods(newInfo);
			}
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")) {
			// A missing extra reads as 0, which skips the update. A valid id is sent to the
			// adapter as a GoodsInfo that carries only that class id and a balance of 0.
			int goodClassId = intent.getIntExtra("key_exchange_goods_id", 0);
			if (goodClassId > 0) {
				GoodsInfo newInfo = new GoodsInfo();
				newInfo.setGoodsClassId(goodClassId);
				newInfo.setBalance(0);
				scoreStoreAdapter.refreshGoods(newInfo);
			}
			scoreStoreAdapter.notifyDataSetChanged();
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_num_changed")
				|| TextUtils.equals(action, "com.zaltatro.game.action_youbi_num_changed")) {
			if (scoreStoreAdapter != null) {
				scoreStoreAdapter.notifyDataSetChanged();
			}
		} else if (TextUtils.equals(action, "com.zaltatro.android.user_logout")) {
            // A logout forces a quiet reload and hides the wallet tag. refreshMsgNum then hides
            // the message count, because the user is no longer logged in.
            forceRefresh = true;
            postEmptyMessage(GET_BOX_PAGE);
			userAccountView.refreshAccountView();
			walletTagView.setVisibility(View.GONE);
			refreshMsgNum();
			if (scoreStoreAdapter != null) {
				scoreStoreAdapter.notifyDataSetChanged();
			}
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_rush_buy_fail")) {
			if (rushBuyView != null) {
				rushBuyView.refreshView();
			}
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_youbi_ratio_change")) {
			refreshWalletTag();
		} else if (action.equals("com.zaltatro.game.action_my_messages_change")) {
			refreshMsgNum();
		} else if (action.equals("com.zaltatro.game.action_game_center_data_synchronized")) {
			refreshMsgNum();
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_app_install")) {
			String packageName = intent.getStringExtra("packageName");
			if (rushBuyView != null && rushBuyView.isTopGoodsPackage(packageName)) {
				rushBuyView.refreshView();
			}
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_indiana_join_success")) {
			// The -1 defaults mark missing extras, and both the activity id and the join count
			// must be present before the grid item is changed in place.
			long actId = intent.getLongExtra("key_act_id", -1L);
			int joinNum = intent.getIntExtra("key_join_num", -1);
			if (actId != -1L && joinNum != -1) {
				IndianaGoodsClassInfo goodsInfo = indianaAdapter.getGoodsByActId(actId);
				if (goodsInfo != null) {
					goodsInfo.setJoinNum(joinNum);
					indianaAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The count shows only for a logged-in user with a positive stored number. For example, 3
	 * shows "3", while 0 or a logged-out user hides the badge.
	 */
	private void refreshMsgNum() {
		int num = GameInfoPrefs.getInstance().getMyMsgNum();
		if (msgNumView != null) {
			if (!UserEnvironment.isLogin()) {
				msgNumView.setVisibility(View.GONE);
			} else {
				if (num > 0) {
					msgNumView.setText(num + "");
					msgNumView.setVisibility(View.VISIBLE);
				} else {
					msgNumView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The page reload, avatar shake, wallet tag and adapter refresh all run on every login,
	 * whether or not RechargeActivity is opened.
	 */
	private void onLoginSuccess() {
		if (LoginGate.isDuplicateClick(loginTime)) {
			startActivity(RechargeActivity.createIntent(getActivity()));
		}
        forceRefresh = true;
        postEmptyMessage(GET_BOX_PAGE);
		refreshUserAccount();
		refreshWalletTag();
		if (scoreStoreAdapter != null) {
			scoreStoreAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onWorkerMessage(android.os.Message msg) {
		switch (msg.what) {
			case GET_BOX_PAGE: {
                HomeDataService boxPageTask = new HomeDataService();
				HomeDataService.HomeDataResponse response;
				try {
					// Forced refreshes after login or logout skip the loading tip, so the content
					// already on screen stays visible.
					if (!forceRefresh)
						sendEmptyMessage(BOX_PAGE_LOADING);
					response = boxPageTask.queryHomeData(forceRefresh);
					// Only a non-null, OK response is sent on. A null response, a response that is
					// not OK, and any exception all fall through to BOX_PAGE_LOAD_FAIL.
					if (response != null && response.isOk()) {
						android.os.Message message = obtainMessage();
						message.what = GET_BOX_PAGE;
						message.obj = response;
						message.sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendEmptyMessage(BOX_PAGE_LOAD_FAIL);
				return;
			}
			case GET_PAY_MODULE_FLAG: {
				PayModule payModule = new PayModule();
				PayModule.PayModuleResult payModuleResult = payModule.fetchPayModuleFlag();
				// The result goes out even when it is null. onHandleMessage checks it before using
				// it.
				android.os.Message message = new android.os.Message();
				message.what = WALLET_VISIBLE;
				message.obj = payModuleResult;
				sendMessage(message);
				return;
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
        switch (msg.what) {
			case GET_BOX_PAGE:
				// The GET_BOX_PAGE code also arrives without a payload, and the instanceof check
				// makes that case do nothing.
				if (msg.obj instanceof HomeDataService.HomeDataResponse) {
					tipsLayout.hideTips();
                    showBoxPage((HomeDataService.HomeDataResponse) msg.obj);
				}
				break;

			case BOX_PAGE_LOAD_FAIL:
				tipsLayout.showTips(2);
				break;

			case BOX_PAGE_LOADING:
				tipsLayout.showTips(1);
				break;

			case WALLET_VISIBLE: {
				PayModule.PayModuleResult payResponse = (PayModule.PayModuleResult) msg.obj;
				if (payResponse != null && payResponse.isOk()) {
					boolean res = payResponse.isShow();
					if (res) {
						showWallet();
						
						// Only a true answer is cached. A false or failed answer leaves the
						// preference unset, so the next refreshWalletVisibility asks PayModule
						// again.
						GameInfoPrefs.getInstance().setShowRechargeModule(res);
					}
				}
				break;
			}
		}
	}

    /**
     * The rush-buy strip updates on every response. Banner, score store, indiana grid and red
     * point update unless this is a forced refresh and a page is already shown: with forceRefresh
     * false everything updates, and with forceRefresh true it happens only until the first page
     * has been displayed.
     */
    private void showBoxPage(HomeDataService.HomeDataResponse response) {

        if (response == null) return;
		updateRushBuyList(response.getRushBuyList());
        if(!forceRefresh || !boxPageShown){
            boxPageShown = true;
            if (GameUtils.isNotEmpty(response.getBannerList())) {
                banner.setVisibility(View.VISIBLE);
                banner.setBanners(response.getBannerList(), false);
            }else{
                banner.setVisibility(View.GONE);
            }
            updateScoreStoreList(response.getScoreStoreList());
            updateIndianaList(response.getIndianaList());
            updateRedPoint(response.getMyTabRedPointVersion());
        }

	}

    /**
     * Clears the adapter before adding, so each response replaces the grid instead of appending to
     * it. A null or empty list hides the whole module.
     */
    private void updateIndianaList(ArrayList<IndianaGoodsClassInfo> indianaList) {
        if (GameUtils.isNotEmpty(indianaList) && indianaAdapter != null) {
            indianaAdapter.clearAndRefresh();
            indianaAdapter.addItems(indianaList);
            indianaAdapter.notifyDataSetChanged();
            indianaModule.setVisibility(View.VISIBLE);
        } else {
            indianaModule.setVisibility(View.GONE);
        }
    }
	/**
	 * The red point on the parent's mine tab is switched on only when the new version is non-zero
	 * and above the stored one. For example, 5 against a stored 3 lights it, while 5 against 5
	 * does not. The stored version advances in setUserVisibleHint.
	 */
	private void updateRedPoint(int redPoint){
		this.redPoint = redPoint;
		Fragment fragment = getParentFragment();
		if (fragment != null && fragment instanceof GameCenterFragment) {
			GameCenterFragment parentFragment = (GameCenterFragment) fragment;
			if(parentFragment.isAlive()){
				int oldVersionId = GameInfoPrefs.getInstance().getTabMyRedPointVersion();
				if (this.redPoint != 0 && this.redPoint > oldVersionId){
					parentFragment.setMineRedPoint(true);
				}
			}
		}

	}
	/**
	 * Shows the section and its divider and replaces the adapter contents when there are items. An
	 * empty list hides both and drops the footer.
	 */
	private void updateScoreStoreList(ArrayList<ScoreStoreItemInfo> list){
		if (GameUtils.isNotEmpty(list)) {
			findChildView(R.id.ll_score_store).setVisibility(View.VISIBLE);
			findChildView(R.id.v_divider_score_store).setVisibility(View.VISIBLE);
			if(scoreStoreAdapter!=null){
				scoreStoreAdapter.clearAndRefresh();
				scoreStoreAdapter.addItems(list);
				scoreStoreAdapter.notifyDataSetChanged();
			}

			// The count check keeps the footer from being added twice across repeated loads.
			if (scoreStoreList.getFooterViewsCount() == 0) {
				scoreStoreList.addFooterView(scoreStoreFooterView);
			}
		} else {
			if (scoreStoreList.getFooterViewsCount() > 0) {
				scoreStoreList.removeFooterView(scoreStoreFooterView);
			}
			findChildView(R.id.ll_score_store).setVisibility(View.GONE);
			findChildView(R.id.v_divider_score_store).setVisibility(View.GONE);
		}
	
	}

	/**
	 * Visibility follows the list the view holds after setGoodsList, not the list passed in, since
	 * the view is also given forceRefresh and may keep or change its goods.
	 */
	private void updateRushBuyList(ArrayList<RushBuyGoodsClassInfo> list){
		if(rushBuyView!=null){
			rushBuyView.setGoodsList(list,forceRefresh);
			if(rushBuyView.getRushBuyList()!=null && rushBuyView.getRushBuyList().size()>0){
				rushBuyView.setVisibility(View.VISIBLE);
			}else{
				rushBuyView.setVisibility(View.GONE);
			}
		}
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible saves the red-point version as seen, refreshes the message badge and
		// account info, and allows the next hide to mark rush-buy goods.
		if (isVisibleToUser) {
			refreshMsgNum();
			if(redPoint!=0){
				GameInfoPrefs.getInstance().setTabMyRedPointVersion(redPoint);
			}
			if (userAccountView != null) {
				userAccountView.refreshUserInfo();
			}

			rushBuyCleared = false;
		} else {
			// rushBuyCleared starts true, so a hide before the first show does nothing. After a
			// hide has marked goods, repeated hides skip them until the tab is shown again.
			if (rushBuyCleared || rushBuyView == null) {
				return;
			}
			ArrayList<RushBuyGoodsClassInfo> rushBuyList = rushBuyView.getRushBuyList();
			// With an empty list, rushBuyCleared stays false, so a later hide tries again.
			if (rushBuyList != null && rushBuyList.size() > 0) {
				for (RushBuyGoodsClassInfo info : rushBuyList) {
					GameInfoPrefs.getInstance().markRushBuyShown(info.getGoodsClassId());
				}
				rushBuyView.refreshView();
				rushBuyCleared = true;
			}
		}
	}

	/**
	 * Only accepted clicks move lastClickTime, so the window counts from the last accepted click.
	 * With lastClickTime 10000 and delay 1000, a click at 10600 returns true and leaves 10000,
	 * while a click at 11200 returns false and stores 11200.
	 */
	private boolean isRapidClick(long delay) {
		long currentClickTime = System.currentTimeMillis();
		boolean res = currentClickTime - lastClickTime < delay;
		if (!res) {
			lastClickTime = currentClickTime;
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		// 1秒内不允许重复点击
		if (isRapidClick(1000)) {
			return;
		}
		int i = v.getId();
		int appId2;
		if (i == R.id.ll_rush_buy) {
			if (rushBuyView != null && rushBuyView.getRushBuyList() != null) {
				// A null entry leaves its slot at 0. With no list available, the rush-buy page is
				// opened with null instead.
				long[] ids = new long[rushBuyView.getRushBuyList().size()];
				for (int index = 0; index < ids.length; index++) {
					RushBuyGoodsClassInfo info = rushBuyView.getRushBuyList().get(index);
					if (info != null) {
						ids[index] = info.getGoodsClassId();
					}
				}
				RushBuyFragment.open(ids);
			} else {
				RushBuyFragment.open((long[]) null);
			}
			appId2 = 7;
			sendClickStatistics(appId2);
		}
		// Opening messages resets the stored unread count to 0 before the badge is redrawn, so the
		// badge hides.
		if (i == R.id.fl_my_msg) {
			GameInfoPrefs.getInstance().setMyMsgNum(0);
			refreshMsgNum();
			appId2 = 2;
			sendClickStatistics(appId2);
			startFragment(MessageUpListFragment.class, null);
		} else if (i == R.id.ll_score_ranking) {
			GcStatisManager.sendStatistics(29, 83);
			openScoreRanking();
		} else if (i == R.id.ll_indiana) {
			startFragment(IndianaHistoryFragment.class, null);
			GcStatisManager.sendStatistics(29, 106);
		}
	}

	private void openScoreRanking() {
		Bundle bundle = new Bundle();
		bundle.putInt("key_position_from", 29);
		startFragment(ScoreRankingListFragment.class, bundle);
	}

	private void sendClickStatistics(int appId2) {
		sendStatisticsWithItem(appId2, 9);
	}

	/**
	 * Sends every click under page 29, the same page id onStaticsParams reports, with appId2
	 * passed as text.
	 */
	private void sendStatisticsWithItem(int appId2, int itemId) {
		GcStatisManager.sendStatistics(29, 0, itemId, "0",
				"" + appId2, "0", "0", 0);
	}

	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {
		params.setPageId(29);
		params.setPositionFrom(positionFrom);
	}

	/**
	 * rushBuyView is set to null after release, and that is what the null checks in the broadcast,
	 * hide and click paths guard against.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (userAccountView != null) {
			userAccountView.release();
		}
		if (rushBuyView != null) {
			rushBuyView.release();
			rushBuyView = null;
		}
	}

	public void setPositionFrom(int positionFrom) {
		this.positionFrom = positionFrom;
	}
}
