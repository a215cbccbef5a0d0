/*
 * Builds the recharge entry screen: the signed-in user's name, ID and star-coin balance, one
 * button per payment channel, and a banner gallery filled from a remote list. onViewCreated binds
 * the views, passes the root to an optional host listener, then loads the banners. Channel clicks
 * need network and login, and each opens the matching payment fragment. The onEventMainThread
 * handlers refresh the balance and remember the channel code. onReceiveUserInfoChanged reports
 * that code to the APM charge record together with the coin gain since lastCoin.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.information.event.UserInfoStatusChangeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.StringListProtocol;
import com.zaltatro.fanxing.recharge.adapter.BannerAdapter;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.statusbar.StatusBarHelper;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.widget.FxBannerGallery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeFragment extends DelegateFragment implements View.OnClickListener {

	private static final String logTag = RechargeFragment.class.getSimpleName();

	private TextView usernameText, useridText, starCoinText;
	private View alipayButton, mobipayButton, uppaySavingsButton, uppayCreditButton, weixinPayButton;
	private View userNotLoginLayout, userStarCoinLayout, userNotLoginButton;
	private FxBannerGallery bannerGallery;
	private BannerAdapter bannerAdapter;
	/**
	 * Set by the hosting activity before the view is built, and called at the end of bindViews.
	 */
	private OnRechargeViewCreatedListener viewListener;
	/**
	 * Defaults to true, and only a false EXTRA_HAVE_TITLE argument turns it off. When off, the
	 * title bar and status bar are hidden.
	 */
	private boolean showTitle = true;
	/**
	 * Channel code from the latest UserInfoStatusChangeEvent, and 0 until one arrives.
	 * UPPayFragment posts 4 for card type "01" and 5 otherwise.
	 */
	private int chargeType = 0;

	public void setViewListener(OnRechargeViewCreatedListener l) {
		viewListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// While this screen is shown, the keyboard starts hidden and the window resizes for it;
		// onPause switches resizing off again.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View layoutView = inflater.inflate(R.layout.fx_recharge_activity, container, false);
		return layoutView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bindViews runs first because showBanners, reached from loadActivityList's callback,
		// needs bannerGallery.
		bindViews(view);
		loadActivityList();
		StatusBarHelper.adjustStatusBar(view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),mActivity);// 沉浸式状态栏
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	/**
	 * Reads the title arguments, wires the views and click listeners, and fills in the user info.
	 * It calls viewListener last, so the host receives a fully bound root.
	 */
	private void bindViews(View root) {
		if(getArguments()!=null){
			showTitle = getArguments().getBoolean("EXTRA_HAVE_TITLE", true);
		}
		if (showTitle) {
			enableTitleDelegate();
			setupTitle();
			// EXTRA_FROM_ACTIVITY defaults to false; the open* methods also pass it on to every
			// payment fragment.
			if(getArguments()!=null){
				getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
			}
			getTitleDelegate().setMenuVisible(false);
			getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DensityUtil.hideSoftInput(getActivity());
					getActivity().finish();
				}
			});
		}else{
			// Without a title, both the fragment's title bar and its status bar strip are hidden.
			// onViewCreated still adjusts the hidden status bar view.
			root.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
			root.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
		}
		usernameText = (TextView) root.findViewById(R.id.username_text);
		useridText = (TextView) root.findViewById(R.id.userid_text);
		starCoinText = (TextView) root.findViewById(R.id.star_coin_text);
		userNotLoginLayout = root.findViewById(R.id.user_not_login_layout);
		userStarCoinLayout = root.findViewById(R.id.user_star_coin_layout);
		userNotLoginButton = root.findViewById(R.id.user_not_login_btn);
		// Must follow the lookups above, since it writes into those user views.
		refreshUserInfo();
		alipayButton = root.findViewById(R.id.btn_alipay);
		mobipayButton = root.findViewById(R.id.btn_mobipay);
		uppaySavingsButton = root.findViewById(R.id.btn_uppay_savings_card);
		uppayCreditButton = root.findViewById(R.id.btn_uppay_credit_card);
		weixinPayButton = root.findViewById(R.id.btn_weixinpay);
		alipayButton.setOnClickListener(this);
		mobipayButton.setOnClickListener(this);
		uppaySavingsButton.setOnClickListener(this);
		uppayCreditButton.setOnClickListener(this);
		weixinPayButton.setOnClickListener(this);
		userNotLoginButton.setOnClickListener(this);
		bannerGallery = (FxBannerGallery)root.findViewById(R.id.fx_recharge_banner_gallery);
		
		if(viewListener!=null){
			viewListener.onViewCreated2(root);
		}
	}

	/**
	 * Exactly one of the two layouts is visible: the not-logged-in prompt or the balance block.
	 * The coin value is cast to int, so 12.9 shows as 12.
	 */
	private void refreshUserInfo() {
		userNotLoginLayout.setVisibility(GlobalUser.isLogin() ? View.GONE : View.VISIBLE);
		userStarCoinLayout.setVisibility(GlobalUser.isLogin() ?View.VISIBLE : View.GONE);
		if (GlobalUser.isLogin()) {
			usernameText.setText(GlobalUser.getUserInfo().nickName);
			String temp = String.valueOf(GlobalUser.getFanxingId());
			useridText.setText("(繁星号:" + temp + ")");
			starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
		}
	}

	private void setupTitle() {
		String title = getString(R.string.recharge_title);
		getTitleDelegate().setTitle(title);
	}
	
	
	@Override
	public void onClick(View v) {
		// With no network, every button does nothing and shows no message.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			return;//网络异常的情况
		}
		final int id = v.getId();
		// Opens the login screen, or, if the user has signed in meanwhile, only redraws the user
		// block.
		if (id == R.id.user_not_login_btn) {
			if (!GlobalUser.isLogin()) {
				startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
			}else{
				refreshUserInfo();
			}
		} else if(!GlobalUser.isLogin()){
			startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
		}else {
			if (id == R.id.btn_alipay) {
				LogUtil.trace("Marlow", "支付宝充值点击事件");
				UmsReporter.onEvent(mActivity, "fx_click_charge_alipay");
				openAlipay();
			} else if (id == R.id.btn_mobipay) {
				LogUtil.trace("Marlow", "手机充值点击事件");
				UmsReporter.onEvent(mActivity, "fx_click_charge_mobilepay");
				openMobilePay();
			} else if (id == R.id.btn_uppay_savings_card) {
				LogUtil.trace("Marlow", "银联卡-储蓄卡充值点击事件");
				UmsReporter.onEvent(mActivity, "fx_click_charge_uppay");
				openUpPaySavings();
			} else if (id == R.id.btn_uppay_credit_card) {
				openUpPayCredit();
			} else if (id == R.id.btn_weixinpay) {
				openWeixinPay();
			}
		}

	}
	
	/**
	 * A successful login redraws the user block, so the prompt hides without the screen being
	 * reopened.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if(event!=null)
		{
			refreshUserInfo();
		}
	}
	
	private void openAlipay() {
		// Each open* method launches its payment fragment through FansProfileLauncher, passing the
		// EXTRA_FROM_ACTIVITY flag, which is false when there are no arguments.
		FansProfileLauncher.startFragment( this,getArguments()!=null?getArguments().getBoolean("EXTRA_FROM_ACTIVITY",false):false,AlipayFragment.class,null);
	}

	private void openMobilePay() {
		FansProfileLauncher.startFragment( this,getArguments()!=null?getArguments().getBoolean("EXTRA_FROM_ACTIVITY",false):false,MobipayFragment.class,null);
	}
	
	private void openUpPaySavings() {
		Bundle bundle = new Bundle();
		// UPPayFragment reads CARD_TYPE to choose its title and its reported channel code: "01"
		// here, "02" for credit cards.
		bundle.putString("CARD_TYPE", "01");
		FansProfileLauncher.startFragment(this,getArguments()!=null?getArguments().getBoolean("EXTRA_FROM_ACTIVITY",false):false,  UPPayFragment.class,bundle);
	}
	private void openUpPayCredit() {
		Bundle bundle = new Bundle();
		bundle.putString("CARD_TYPE", "02");
		FansProfileLauncher.startFragment( this,getArguments()!=null?getArguments().getBoolean("EXTRA_FROM_ACTIVITY",false):false,  UPPayFragment.class ,bundle);
	}
	private void openWeixinPay() {
		FansProfileLauncher.startFragment(  this,getArguments()!=null?getArguments().getBoolean("EXTRA_FROM_ACTIVITY",false):false, WeixinPayFragment.class,null);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.debug(logTag, "onPause 恢复软键盘设置");
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		DensityUtil.hideSoftInput(getActivity());
	}

	/**
	 * Refreshes only the balance text from GlobalUser.
	 */
	public void onEventMainThread(RechargeEvent event) {
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
	}
	
	public void onEventMainThread(UserInfoStatusChangeEvent event) {
		if(event!=null ){
			// The value is kept until the next user-info change, so the APM record can name the
			// channel.
			chargeType = event.chargeType;
		}
	}
	
	/**
	 * Set when the fragment is constructed and moved to the current balance after each user-info
	 * change. Each comparison therefore measures the change since the previous one.
	 */
	private double lastCoin = GlobalUser.getUserInfo().coin;//充值前的用户星币数
	
	@Override
	protected void onReceiveUserInfoChanged() {
		// Any rise counts as a successful charge and its size is sent as "para": lastCoin 100.0
		// and coin 600.0 send "500.0". No rise closes the record as failed, with the fs code.
		if (GlobalUser.getUserInfo().coin > lastCoin) {
			ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "para",""+(GlobalUser.getUserInfo().coin-lastCoin));
			ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "state_1",""+chargeType);//充值渠道
			ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_CHARGE, true);
			ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_CHARGE, -2L);
			Logger.debug( "apm APM_FX_CHARGE true");
		}else{
			ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "fs", "2010");//充值失败
			ApmManager.getInstance().putParam(ApmDataEnum.APM_FX_CHARGE, "state_1",""+chargeType);//充值渠道
			ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_CHARGE, false);
			ApmManager.getInstance().endRecord(ApmDataEnum.APM_FX_CHARGE, -2L);
			Logger.debug( "apm APM_FX_CHARGE false");
		}
		lastCoin = GlobalUser.getUserInfo().coin;
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
	}
	
	// 充值活动
	private List<JSONObject> activityList = null;// banner集合

	private void loadActivityList() {
		// Failures are ignored, leaving the gallery as the layout declares it.
		StringListProtocol proxy = new StringListProtocol(mActivity);
		proxy.fetchStrings(new ResultCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Logger.debug(logTag, "loadRechargeActivityList->JSONObject String:" + result);
				try {
					// An empty reply changes nothing. A reply that is not JSON, or that lacks
					// activityList, throws before showBanners is reached; the exception is only
					// printed.
					if (!TextUtils.isEmpty(result)) {
						activityList = new ArrayList<JSONObject>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("activityList");
						for (int i = 0; i < jsonArray.length(); i++) {
							activityList.add(jsonArray.getJSONObject(i));
						}
						showBanners();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String result) {
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered on each resume and removed in onDestroyView. requestFocus lets the gallery,
		// made focusable in showBanners, take focus.
		addIgnoredView(bannerGallery);// 添加Gallery为忽略的view
		bannerGallery.requestFocus();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the selection listener and stops auto-scrolling once the view is torn down.
		bannerGallery.setOnItemSelectedListener(null);
		bannerGallery.stopAutoScroll();
		removeIgnoredView(bannerGallery);// 移除忽略的view
	}

	/**
	 * Needs activityList to be non-null; it is only called right after the list is built.
	 */
	private void showBanners() {
		// An empty array hides the gallery. One banner disables flinging and auto-scroll; two or
		// more enable both.
		if (activityList.size() > 0) {
			bannerAdapter = new BannerAdapter(getActivity());
			bannerAdapter.replaceItems(activityList);
			bannerGallery.setFocusable(true);
			bannerGallery.setUnselectedAlpha(100);
			bannerGallery.setAdapter(bannerAdapter);
			bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					if(!NetworkUtil.isNetworkAvailable(getActivity())){
						return;//网络异常的情况
					}
					if (activityList != null && activityList.size() > 0) {
						// Maps the gallery position onto a list index: position 7 with three
						// banners gives index 1.
						position = position % activityList.size();
						if (activityList.size() > position) {
							handleBannerClick(activityList.get(position));
						}
					}
				}
			});
			if (activityList.size() == 1) {
				bannerGallery.setFling(false);
				bannerGallery.stopAutoScroll();
			} else if (activityList.size() > 1) {
				bannerGallery.setFling(true);
				bannerGallery.startAutoScroll();
			}
			bannerGallery.setVisibility(View.VISIBLE);
		} else {
			bannerGallery.setVisibility(View.GONE);
		}
	}

	private void handleBannerClick(JSONObject obj) {
		try {
			// actionType 1 opens the link as a web page and 2 passes the item to handleJumpPage.
			// Other values, or a missing actionType, do nothing.
			int actionType = obj.getInt("actionType");
			switch (actionType) {
			case 1:// web jump
				String url = obj.getString("link");
				if (!TextUtils.isEmpty(url)) {
					try {
						Logger.debug(logTag, "onBannerClick->url=" + url);
						// The web helper is looked up by class name at run time and invoked as a
						// static method with the activity, an empty string and the link. If the
						// class or method is absent, the exception is printed and the click does
						// nothing.
						Method startWebActivityMethod = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils").getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
						startWebActivityMethod.invoke(null, getActivity(), "", url);
					Logger.debug(logTag, "onBannerClick->success url=" + url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:// 跳直播间
				handleJumpPage(obj);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleJumpPage(JSONObject obj) {
		try {
			// jumpPageType and jumpParams are required: without them getInt or getJSONObject
			// throws and no jump happens. The other fields fall back to 0 or an empty string.
			int jumpPageType = obj.getInt("jumpPageType");
			int jumpSubPage = obj.optInt("jumpSubPage");
			String roomId = obj.getJSONObject("jumpParams").optString("roomId");
			String showId = obj.getJSONObject("jumpParams").optString("showId");
			String liveTag = obj.getJSONObject("jumpParams").optString("tag");
			String gameTypeName = obj.getJSONObject("jumpParams").optString("typeName");
			int gameTypeId = obj.getJSONObject("jumpParams").optInt("typeId");

			JSONObject extraObj = new JSONObject();
			extraObj.put("kanchangid", jumpPageType);
			extraObj.put("kanchangziid", jumpSubPage);
			// kanchangparams carries roomId for 1002 and 1004 and showId for 1005. It is left out
			// for any other page type.
			switch (jumpPageType) {
			case 1002:
				extraObj.put("kanchangparams", roomId);
				break;
			case 1004:
				extraObj.put("kanchangparams", roomId);
				break;
			case 1005:
				extraObj.put("kanchangparams", showId);
				break;
			default:
				break;
			}

			extraObj.put("kanchangtypeid", gameTypeId);
			extraObj.put("kanchangtag", liveTag);
			extraObj.put("kanchangtypename", gameTypeName);
			// The block is wrapped as {"extra": {...}} and handed to FxJsonEntrance as a string.
			extraObj.put("source", 18);

			JSONObject reportJson = new JSONObject();
			reportJson.put("extra", extraObj);
			FxJsonEntrance.handleEnterJson(getActivity(), reportJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the host reach the fragment's views. onViewCreated2 receives the root after every view
	 * and click listener is bound.
	 */
	public static interface OnRechargeViewCreatedListener {
		public void onViewCreated2(View view);
	}
}
