/*
 * Runs the live-room treasure-box game: three boxes, a cost multiplier choice, a coin balance
 * display and a help layer over the box panel. A box tap sets selectedBox and calls
 * openSelectedBox. That method checks login and checks the balance against the box cost times the
 * multiplier, then requestOpenBox sends the request. On success the box images change, the result
 * text appears, and handler messages restore the images after 1.5 s and fade the text after 3 s.
 * The opening flag is shared by the request path, the loading dialog and resetBoxState, so a
 * second request cannot start while one is in flight.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.ExploreBoxImgLoadEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.imp.box.ExploreBoxModel;
import com.zaltatro.fanxing.pro.imp.box.ExploreBoxProtocol;
import com.zaltatro.fanxing.pro.imp.box.LuckBoxModel;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomExploreBoxFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Receives the preload outcome: false after each failed image request, and true once
	 * allImagesLoaded finds every URL loaded.
	 */
	public interface ExploreLoadListener {
		void onImagesLoaded(boolean isLoaded);
	}
	
	/**
	 * tipLayout is the help layer and bottomLayout the box panel; the two click views sit behind
	 * them and dismiss or advance the layers when the user taps outside.
	 */
	private View tipLayout, bottomLayout, backgroundClickView, tipBackgroundClickView; 
	private TextView balanceText;//账户余额
	private TextView resultText;//显示翻牌的结果
	private Dialog loadingDialog;//挖宝请求中的加载框
	
	private View[] boxLayouts;//三个宝箱的布局
	private NetworkImageView[] boxImages;//宝箱图片
	NetworkImageView tipsBgImage, boxBgImage;
	/**
	 * Index 0 to 2 of the tapped box, or -1 for none; the request sends it plus one, so boxes go
	 * out as numbers 1 to 3.
	 */
	private int selectedBox = 0;//记录当前用户选中的宝箱
	/**
	 * Whole coins parsed from the formatted balance; openSelectedBox compares it with the box cost
	 * before any request is sent.
	 */
	private int coinBalance = 0;
	/**
	 * Set before a request is sent and cleared in both callbacks and in resetBoxState;
	 * requestOpenBox returns early while it is true, and updateLoadingDialog mirrors it.
	 */
	private boolean opening = false;//正在发送开宝箱的请求
	private static final String TAG = "LiveRoomExploreBoxFragment";
	
	
	private ExploreLoadListener loadListener;//网络图片预加载后的回调函数
	
	private Runnable closeCallback;//外部接口，用来关闭界面后的回调函数
	
	private final String urlBoxOne = "http://s1.images.example/useralbum/20141203/20141203113357677386.png";
	private final String urlBoxTwo= "http://s1.images.example/interview/20141205/20141205103019806763.png";
	private final String urlBoxThree = "http://s1.images.example/useralbum/20141203/20141203113358975892.png";
	private final String urlBoxFour = "http://s1.images.example/interview/20141205/20141205103020471150.png";
	private final String urlBoxFive = "http://s1.images.example/useralbum/20141203/20141203113359102505.png";
	private final String urlBoxSix = "http://s1.images.example/interview/20141205/20141205103020382227.png";
	private final String urlBoxSeven = "http://s1.images.example/useralbum/20141203/20141203113400163365.png";
	/**
	 * Every box image to preload; imageLoadedMap keys on these same strings, and urlBoxSeven is
	 * used only for preloading, never set on a box view.
	 */
	private final String[] boxImageUrls = new String[]{
			urlBoxSeven,
			urlBoxOne,urlBoxTwo,
			urlBoxThree, urlBoxFour,
			urlBoxFive, urlBoxSix
	};

	
	private HashMap<String,Boolean> imageLoadedMap = null;//记录宝箱图片网络请求加载状况
	
	/**
	 * Stored multiplier code: openSelectedBox maps 1 to 200, 2 to 10, and 3 or any other value to
	 * 1, while the buttons labelled 1, 10 and 200 set codes 3, 2 and 1.
	 */
	private int boxType=3;// 默认是3  1：200  2：10  3：1
	private Button btnBoxType1;
	private Button btnBoxType10;
	private Button btnBoxType200;
	/**
	 * Preference key under which the last chosen multiplier code is saved and later reloaded by
	 * initViews.
	 */
	private String boxTypeKey = "fx_box_keytype";
	
	private UserRecharegeState rechargeState;
	private List<LuckBoxModel> luckBoxList;
	
	public LiveRoomExploreBoxFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fx_liveroom_explore_box_fragment, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindClickListeners(view);
	}
	
	private void bindClickListeners(View view) {
		tipBackgroundClickView.setOnClickListener(this); // 提示界面的点击穿透事件
		backgroundClickView.setOnClickListener(this);//底层的点击穿透事件
		// Setting a listener, even null, makes the help layer clickable, so taps on it are
		// consumed instead of reaching the dismissing views behind it.
		tipLayout.setOnClickListener(null);

		// The box background and background_view get this listener but match no branch in onClick,
		// so their taps are consumed and do nothing else.
		view.findViewById(R.id.explore_boxs_bg).setOnClickListener(this);
		view.findViewById(R.id.explore_box_rechare_btn)
				.setOnClickListener(this);
		view.findViewById(R.id.background_view).setOnClickListener(this);// 用于点击穿透
		view.findViewById(R.id.explore_box_i_know)
				.setOnClickListener(this);
		view.findViewById(R.id.info_imageview)
				.setOnClickListener(this);// 问号图标的点击事件
		
		// Each box image gets its own listener so its index is fixed by position: gold is 0,
		// silver 1 and bronze 2.
		boxImages[0].setOnClickListener(boxOneClickListener);
		boxImages[1].setOnClickListener(boxTwoClickListener);
		boxImages[2].setOnClickListener(boxThreeClickListener);
		
	}
	
	/**
	 * Records index 0, logs an analytics event, then runs the shared open path; the other two
	 * listeners differ only in index and event name.
	 */
	View.OnClickListener boxOneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.info("Kestrel", "宝箱1点击事件");
			UmsReporter.report(mActivity, "fx_click_liveroom_more_digbox_first");// Ums统计
			selectedBox = 0;
			openSelectedBox();
		}
	};
	
	View.OnClickListener boxTwoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.info("Kestrel", "宝箱2点击事件");
			UmsReporter.report(mActivity, "fx_click_liveroom_more_digbox_second");// Ums统计
			selectedBox = 1;
			openSelectedBox();
		}
	};
	
	View.OnClickListener boxThreeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.info("Kestrel", "宝箱3点击事件");
			UmsReporter.report(mActivity, "fx_click_liveroom_more_digbox_third");// Ums统计
			selectedBox = 2;
			openSelectedBox();
		}
	};
	
	private void initViews(View view) {
		tipLayout = view.findViewById(R.id.explore_box_tip_layout);
		bottomLayout = view.findViewById(R.id.explore_box_bottom_layout);
		backgroundClickView = view.findViewById(R.id.explore_box_background_click_view);
		tipBackgroundClickView = view.findViewById(R.id.tip_background_click_view);
		balanceText = (TextView) view.findViewById(R.id.explore_box_account_total_balance_text);
		resultText = (TextView) view.findViewById(R.id.explore_box_result_text);
		// The dialog is built once here and dismissed straight away, so updateLoadingDialog can
		// later show and hide this same instance.
		loadingDialog = DialogUtils.showMessageDialog(mActivity, "正在挖宝");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.dismiss();
		
		// The box panel and its dismiss view start invisible; showBoxPanel reveals them.
		bottomLayout.setVisibility(View.INVISIBLE);
		backgroundClickView.setVisibility(View.INVISIBLE);
		
		boxLayouts = new View[3];
		boxImages = new NetworkImageView[3];
		boxLayouts[0] = view.findViewById(R.id.box_layout_gold);
		boxLayouts[1] = view.findViewById(R.id.box_layout_silver);
		boxLayouts[2] = view.findViewById(R.id.box_layout_bronze);
		
		boxImages[0] = (NetworkImageView) boxLayouts[0].findViewById(R.id.box_layout_box);
		boxImages[1] = (NetworkImageView) boxLayouts[1].findViewById(R.id.box_layout_box);
		boxImages[2] = (NetworkImageView) boxLayouts[2].findViewById(R.id.box_layout_box);
		tipsBgImage = (NetworkImageView) view.findViewById(R.id.explore_box_tips_bg);
		boxBgImage = (NetworkImageView) view.findViewById(R.id.explore_boxs_bg);
		
		refreshBalance();
		
		// Every URL starts as not loaded; preloadBoxImages unboxes these values, so a URL missing
		// from the map would throw there.
		imageLoadedMap = new HashMap<String, Boolean>();
		for(int i = 0;i < boxImageUrls.length;i++) {
			imageLoadedMap.put(boxImageUrls[i], false);
		}
		
		//翻宝箱类型
		Logger.debug(TAG, "initViews...");
		btnBoxType1 = (Button)view.findViewById(R.id.fx_boxtype_btn1);
		btnBoxType10 = (Button)view.findViewById(R.id.fx_boxtype_btn10);
		btnBoxType200 = (Button)view.findViewById(R.id.fx_boxtype_btn200);
		
		btnBoxType1.setOnClickListener(this);
		btnBoxType10.setOnClickListener(this);
		btnBoxType200.setOnClickListener(this);
		
		//初始化boxType
		boxType = PrefsManager.getInstance().get(boxTypeKey, boxType);
		
		// Highlights the button that matches the stored code; a code outside 1 to 3 leaves all
		// three buttons unchanged.
		switch (boxType) {
		case 1:
			btnBoxType1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg_selected);
			btnBoxType1.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType10.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType200.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			break;

		case 2:
			btnBoxType1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnBoxType200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnBoxType1.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType10.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnBoxType200.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			break;

		case 3:
			btnBoxType1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnBoxType10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnBoxType1.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnBoxType10.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType200.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			break;
		}
		
	}
	
	/**
	 * Shows the opened image for the box at position and the closed image for the other two; for
	 * example, position 1 sets urlBoxThree, urlBoxSix and urlBoxOne, and -1 matches no box, so all
	 * three show closed images.
	 */
	protected void setSelectedBoxImages(int position) {
		ImageLoader requestQueue = RequestQueueHolder.getQueue();
		boxImages[0].setImageUrl(position == 0 ? urlBoxFour : urlBoxThree,
				requestQueue);
		boxImages[1].setImageUrl(position == 1 ? urlBoxSix : urlBoxFive,
				requestQueue);
		boxImages[2].setImageUrl(position == 2 ? urlBoxTwo : urlBoxOne,
				requestQueue);
	}
	
	/**
	 * Sets all three closed images whatever position is, undoing setSelectedBoxImages.
	 */
	protected void resetBoxImages(int position) {
		ImageLoader requestQueue = RequestQueueHolder.getQueue();
		boxImages[0].setImageUrl(urlBoxThree, requestQueue);
		boxImages[1].setImageUrl(urlBoxFive, requestQueue);
		boxImages[2].setImageUrl(urlBoxOne, requestQueue);
	}
	
	/**
	 * Null or empty input clears the text.
	 */
	protected void setResultText(String msg) {
		if(!StringUtils.isEmpty(msg)) {
			resultText.setText(msg);
		} else {
			resultText.setText("");
		}
	}
	
	private void updateLoadingDialog() {
		if(opening) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Logged-in users get the formatted coin string for display and its parsed int for the balance
	 * check; logged-out users show and hold 0.
	 */
	private void refreshBalance() {
		if (GlobalUser.isLogin()) {
			final String coin = formatCoin(GlobalUser.getUserInfo().coin);
			coinBalance = NumberUtils.parseInt(coin);
			balanceText.setText(coin);
		} else {
			coinBalance = 0;
			balanceText.setText(String.valueOf(coinBalance));
		}
	}
	
	/**
	 * Drops the trailing .0 from whole amounts: 120.0 becomes "120.0" through BigDecimal, ends
	 * with .0 and returns "120", while 12.5 stays "12.5"; toPlainString also avoids exponent form,
	 * so 1.0E7 gives "10000000".
	 */
	private String formatCoin(double coin) {
		final String coinStr = BigDecimal.valueOf(coin).toPlainString();
		if(coinStr.endsWith(".0")) {
			return String.valueOf((int)coin);
		} else {
			return coinStr;
		}
	}
	
	public void showBoxPanel() {
		// Requests fresh user info, hides any old result, then slides the box panel up with its
		// dismiss view behind it.
		GlobalUser.updateUserInfo(mActivity);
		resultText.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		backgroundClickView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
		bottomLayout.startAnimation(animation);
	}
	
	public void showTipLayer() {
		// Makes the help layer and both click views visible before sliding the layer up from the
		// bottom.
		tipLayout.setVisibility(View.VISIBLE);
		tipBackgroundClickView.setVisibility(View.VISIBLE);
		backgroundClickView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		tipLayout.startAnimation(animation);
	}
	
	public void hideTipLayer(final boolean isShowBox) {
		// The tap view goes away at once so it cannot be tapped again during the slide; the rest
		// waits for the animation to end.
		tipBackgroundClickView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posted so the visibility changes run after the animation callback returns; the
				// background dismiss view stays while the box panel is up, and isShowBox chains
				// into showBoxPanel when the help was opened before the panel.
				tipLayout.post(new Runnable() {
					@Override
					public void run() {
						tipLayout.setVisibility(View.GONE);
						if (!bottomLayout.isShown()) {
							backgroundClickView.setVisibility(View.GONE);
						}
						if (isShowBox) {// 判断是否显示宝箱界面
							showBoxPanel();
						}
					}
				});
			}
		});
		tipLayout.startAnimation(animation);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean used = false;
		// Back closes the layers only while the box panel is visible; otherwise the base class
		// decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && bottomLayout.isShown()) {
			dismissPanels();
			used = true;
		} else {
			used = super.handleKeyEvent(keyCode, event);
		}
		return used;
	}

	public void dismissPanels() {
		// With the help layer up, only the help is hidden; otherwise the panel slides away if
		// shown and closeCallback runs if one is set.
		if (tipLayout.isShown()) {
			hideTipLayer(false);
		} else {
			if (bottomLayout.isShown()) {
				hideBoxPanel(false);
			}
			if(closeCallback != null) {
				closeCallback.run();
			}
		}
	}
	
	private void hideBoxPanel(boolean showTipAfter) {
		// Cancels any running panel animation first so the hide starts cleanly; at the end it
		// either swaps to the help layer or resets the box state.
		cancelViewAnimation(bottomLayout);
		backgroundClickView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
		final boolean showTip = showTipAfter;
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomLayout.post(new Runnable() {
					public void run() {
						if (showTip) {
							bottomLayout.setVisibility(View.GONE);
							showTipLayer();
						} else {
							resetBoxState();
						}
					}
				});
			}
		});
		bottomLayout.startAnimation(animation);
	}
	
	private void showResultText() {
		// Stops whatever animation is on the text before making it visible and starting the show
		// animation.
		cancelViewAnimation(resultText);
		resultText.clearAnimation();
		resultText.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_liveroom_explore_show_result_text);
		resultText.startAnimation(animation);
	}
	
	private void hideResultText() {
		cancelViewAnimation(resultText);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_fade_out);
		// Overrides the fade's own duration with 500 ms; the text is hidden and its animation
		// cleared once the fade ends.
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				resultText.post(new Runnable() {
					@Override
					public void run() {
						resultText.setVisibility(View.GONE);
						resultText.clearAnimation();
					}
				});
			}
		});
		resultText.startAnimation(animation);
	}
	
	private void resetBoxState() {
		// Returns the panel to idle: hidden, no result text, no selection with closed images, no
		// pending image-restore message and no request in flight.
		bottomLayout.setVisibility(View.GONE);
		setResultText(null);
		selectedBox = -1;
		setSelectedBoxImages(selectedBox);
		handler.removeMessages(1);
		opening = false;
		updateLoadingDialog();
	}
	
	private void cancelViewAnimation(View view) {
		Animation animation = view.getAnimation();
		// Cancels only an animation that has been initialized on the view.
		if(animation != null && animation.isInitialized()) {
			animation.cancel();
		}
	}
	
	@Override
	protected void onReceiveUserInfoChanged() {
		// Keeps both the shown balance and coinBalance in step with user info changes.
		refreshBalance();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.explore_box_background_click_view) {
			dismissPanels();
		} else if (id == R.id.explore_box_rechare_btn) {
			Logger.info("Kestrel", "挖宝页面充值点击事件");
			UmsReporter.report(mActivity, "fx_click_liveroom_more_digbox_charge");// Ums统计
			openRechargePage();
		} else if (id == R.id.explore_box_i_know
				|| id == R.id.tip_background_click_view) {
			// Marks the help as seen; when the panel is not yet up, hiding the help then opens the
			// panel, otherwise it just returns to the open panel.
			PrefsManager.getInstance().put(
					"IS_FIRST_PLAY_EXPLORE_BOX", true);
			if (!bottomLayout.isShown()) {
				hideTipLayer(true);
			} else {
				hideTipLayer(false);
			}
		} else if(id == R.id.info_imageview) {
			Logger.info("Kestrel", "挖宝页面问号点击事件");
			UmsReporter.report(mActivity, "fx_click_liveroom_more_digbox_question");// Ums统计
			showTipLayer();
		}
		
		//切换宝箱类型
		else if (id == R.id.fx_boxtype_btn1) {
			// Each multiplier button stores its code, restyles all three buttons and saves the
			// code so initViews restores it; note that label 1 maps to code 3.
			boxType = 3;
			btnBoxType1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnBoxType10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnBoxType1.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnBoxType10.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType200.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));

			PrefsManager.getInstance().put(boxTypeKey, boxType);

		} else if (id == R.id.fx_boxtype_btn10) {
			boxType = 2;
			btnBoxType1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnBoxType200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnBoxType1.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType10.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnBoxType200.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			
			PrefsManager.getInstance().put(boxTypeKey, boxType);
		}
		else if (id == R.id.fx_boxtype_btn200) {
			boxType = 1;
			btnBoxType1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnBoxType200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg_selected);
			btnBoxType1.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType10.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnBoxType200.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			
			PrefsManager.getInstance().put(boxTypeKey, boxType);
		}
	}

	
	private void openRechargePage() {
		if (checkLoggedIn("请先登录再进行该操作")) {
			RechargeDialogs.startRechargeActivity(mActivity);
		}
	}
	
	private void openSelectedBox() {
		// Goes on only when logged in, a box is selected and luckBoxList has an entry for it; for
		// example, a cost value of 10 with code 2 needs a balance of at least 100, otherwise the
		// recharge dialog opens.
		if (checkLoggedIn("尚未登录，不能进行寻宝游戏")) {
			if (selectedBox != -1 && luckBoxList != null
					&& luckBoxList.size() > selectedBox) {
				int multiType = 1;
				switch (boxType) {
				case 1:
					multiType = 200;
					break;
				case 2:
					multiType = 10;
					break;
				case 3:
					multiType = 1;
					break;

				default:
					multiType = 1;
					break;
				}
				if (coinBalance >= luckBoxList.get(selectedBox).getCostValue()
						* multiType) {
					// Without a room code nothing is sent; the code is parsed as an int, and the
					// single-box cost and the box number 1 to 3 go with boxType into the request.
					if (!TextUtils.isEmpty(LiveRoomState.roomCode)) {
						requestOpenBox(
								Integer.parseInt(LiveRoomState.roomCode),
								luckBoxList.get(selectedBox).getCostValue(),
								selectedBox + 1);
					}
				} else {
					showRechargeDialog();
				}
			}
		}
	}
	
	protected Dialog showRechargeDialog() {
		// Users whose recharge state reports zero get the first-recharge dialog; a null state or
		// any other value gets the insufficient-coins dialog.
		if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
			return RechargeDialogs.showFirstRechargeDialog(mActivity);
		} else {
			return RechargeDialogs.showInsufficientCoinsDialog(getActivity());
		}
	}
	
	private boolean checkLoggedIn(String message) {
		// Returns true only when both user ids are positive; with only the first id it starts a
		// login attempt, with neither it shows the login dialog with message, and both cases
		// return false.
		if (GlobalUser.getKugouId() > 0) {
			if (GlobalUser.getFanxingId() > 0) {
				return true;
			} else {
				GlobalUser.tryLogin(mActivity);
			}
		} else {
			showLoginDialog(message);
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the loading dialog so it does not outlive the fragment.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}

	}
	
	private void requestOpenBox(int roomId, int costAmount, int boxNum) {
		// Ignores calls while a request is in flight; without a network it only shows a toast and
		// leaves opening false.
		if (opening)
			return;

		final boolean isConnect = NetworkUtils.isNetworkAvailable(mActivity);
		if (!isConnect) {
			ToastUtils.showToast(mActivity,
					R.string.no_network_tip_toast);
		} else {
			opening = true;
			updateLoadingDialog();
			new ExploreBoxProtocol(mActivity).requestExploreBox(roomId,
					(int) LiveRoomHelper.getCurrentUserId(), boxNum, boxType,
					new ResultCallback<ExploreBoxModel>() {

						@Override
						public void onSuccess(ExploreBoxModel t) {
							// Clears opening first so that updateLoadingDialog at the end hides
							// the dialog on every path.
							opening = false;
							LogUtil.debug(TAG, "onSuccess t:" + t);
							// Only a reply with a non-empty message list counts as an opened box;
							// any other reply just closes the dialog.
							if (t != null && !ListUtils.isEmpty(t.getMsgToSwf())) {
								GlobalUser.updateUserInfo(mActivity);
								setSelectedBoxImages(selectedBox);
								// Message 1 carries the opened index in arg1 and restores closed
								// images after 1.5 s; message 2 is rescheduled to fade the text 3
								// s from now, so back-to-back openings keep the newest text up.
								handler.sendMessageDelayed(
										handler.obtainMessage(1, selectedBox, 0),
										1500);
								handler.removeMessages(2);
								handler.sendEmptyMessageDelayed(2, 3000);
								// Clearing the selection here means handler case 1 sees -1 and
								// takes the index from arg1.
								selectedBox = -1;
								setResultText(t.getMsgToSwf());
								showResultText();
							}
							updateLoadingDialog();
						}

						@Override
						public void onFail(int errorcode, String msg) {
							opening = false;
							LogUtil.debug(TAG, "onFail code:" + errorcode
									+ " msg:" + msg);
							updateLoadingDialog();
							// An empty message shows nothing; a message that names the coin
							// shortage opens the recharge dialog instead of a toast.
							if (!TextUtils.isEmpty(msg)) {
								if (msg.contains("星币不足")) {
									showRechargeDialog();
								} else {
									ToastUtils.showToast(mActivity, msg);
								}
							}
						}
					});
		}
	}
	
	/**
	 * Message 1 restores the box images and message 2 fades the result text; both are posted only
	 * from this fragment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Keeps a newer selection if the user made one during the delay; otherwise it
				// restores the index sent in arg1, which resetBoxImages does not use.
				selectedBox = selectedBox != -1 ? selectedBox : msg.arg1;
				resetBoxImages(selectedBox);
				break;
			case 2:
				hideResultText();
				break;
			}
		};
	};
	

	/**
	 * Guarded by isAlive because preloadBoxImages reads imageLoadedMap, which initViews
	 * fills.
	 */
	public void onEventMainThread(ExploreBoxImgLoadEvent event) {
		// Only a load event triggers the preload.
		if(event != null && this.isAlive() && event.isLoad()) {
			preloadBoxImages();
		}
	}

	/**
	 * 预加载左边宝箱界面的图片
	 */
	public void preloadBoxImages() {
		// Requests each URL not yet marked loaded, so repeated calls skip images that are already
		// done.
		ImageLoader requestQueue = RequestQueueHolder.getQueue();
		for (final String url : boxImageUrls) {
			if (!imageLoadedMap.get(url)) {
				ImageLoader.ImageContainer container = requestQueue.get(url,
						new ImageLoader.ImageLoadListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Each failed URL reports false on its own, so the listener may
								// hear false several times in one preload.
								Logger.warn(TAG, "load error requestUrl = "
										+ url);
								if (loadListener != null) {
									loadListener.onImagesLoaded(false);
								}
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer container,
									boolean isImmediate) {
								// Cached hits arrive as immediate responses and are handled after
								// get returns; only later network responses with a bitmap mark the
								// URL and may report success.
								if (!isImmediate && container.getBitmap() != null) {
									Logger.warn(TAG, "load succ requestUrl = "
											+ container.getRequestUrl());
									imageLoadedMap.put(container.getRequestUrl(), true);
									boolean isLoaded = allImagesLoaded();
									if (isLoaded && loadListener != null) {
										loadListener.onImagesLoaded(isLoaded);
									}
								}
							}
						});
				// A cache hit already has its bitmap when get returns, so it is marked here
				// without calling the listener.
				if (container.getBitmap() != null) {
					imageLoadedMap.put(container.getRequestUrl(), true);
				}
			}
		}
	}
	
	/**
	 * Returns true when every value is true, and also when the map is null, as it is before
	 * initViews runs.
	 */
	public boolean allImagesLoaded() {
		if (imageLoadedMap != null) {
			for (Map.Entry<String, Boolean> entry : imageLoadedMap.entrySet()) {
				if (!entry.getValue()) {
					return false;
				}
			}
		}
		return true;
	}
}
