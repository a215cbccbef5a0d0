/*
 * Runs a treasure-box mini game inside a live room: a tip card explains the three boxes, and a
 * bottom panel lets the user pick a dig count and tap a box. A tap checks login and coin balance,
 * then sends an open request; the reply text is shown, and messageHandler later restores the box
 * images and fades the text out. openBoxPanel only shows anything once every URL in imageUrls has
 * been fetched, which loadBoxImages tracks in loadedImages. The box list from loadBoxList fills
 * costs, descriptions and head images, and the chosen dig count is kept in CacheManager across
 * sessions.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.entity.ExploreBoxImgLoadEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.imp.box.ExploreBoxModel;
import com.zaltatro.fanxing.pro.imp.box.ExploreBoxProtocol;
import com.zaltatro.fanxing.pro.imp.box.LuckBoxListModel;
import com.zaltatro.fanxing.pro.imp.box.LuckBoxListProtocol;
import com.zaltatro.fanxing.pro.imp.box.LuckBoxModel;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeStateCallback;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveRoomExploreBoxFragment extends BaseFragment implements View.OnClickListener {

	NetworkImageView boxesBgImage;
	private TextView resultText;
	NetworkImageView tipBgImage;
	private View bottomLayout;
	/**
	 * Slot 0 is the gold layout, 1 silver and 2 bronze; boxImages, luckBoxList and selectedIndex
	 * all use the same index order.
	 */
	private View[] boxLayouts;
	private TextView balanceText;
	private View tipLayout;
	private View backgroundClickView;
	private View tipBackgroundClickView;
	private Runnable dismissAction;
	private NetworkImageView[] boxImages;
	private Dialog loadingDialog;
	private List<LuckBoxModel> luckBoxList;
	private final String albumUrlA = "http://img.example/fxuseralbum/20141203/20141203113357677386.png";
	private final String interviewUrlA = "http://img.example/fxinterview/20141205/20141205103019806763.png";
	private final String albumUrlB = "http://img.example/fxuseralbum/20141203/20141203113358975892.png";
	private final String interviewUrlB = "http://img.example/fxinterview/20141205/20141205103020471150.png";
	private final String albumUrlC = "http://img.example/fxuseralbum/20141203/20141203113359102505.png";
	private final String interviewUrlC = "http://img.example/fxinterview/20141205/20141205103020382227.png";
	private final String albumUrlD = "http://img.example/fxuseralbum/20141203/20141203113400163365.png";
	/**
	 * Every URL here must be loaded before the panel opens; albumUrlD is the tip background, and
	 * each slot has an album and an interview variant (slot 0 uses B, slot 1 uses C, slot 2 uses
	 * A).
	 */
	private final String[] imageUrls = new String[] { albumUrlD, albumUrlA, interviewUrlA, albumUrlB, interviewUrlB, albumUrlC, interviewUrlC };
	/**
	 * Holds 0, 1 or 2 for the tapped box, or -1 once a round has finished or the state has been
	 * reset.
	 */
	private int selectedIndex = 0;
	/**
	 * Whole-coin copy of the user's balance, set by refreshBalance and compared against box cost
	 * in openBox.
	 */
	private int coinBalance = 0;
	/**
	 * True while an open request is in flight; sendOpenBoxRequest ignores new taps until a
	 * callback clears it, and it also drives the loading dialog.
	 */
	private boolean requesting = false;
	/**
	 * Maps each preload URL to whether its bitmap has arrived; it stays null until initViews fills
	 * it with false for every URL.
	 */
	private HashMap<String, Boolean> loadedImages = null;
	private UserRecharegeState rechargeState;
	/**
	 * Dig-count code: 3 means one dig, 2 means ten and 1 means two hundred, matching the three
	 * buttons and openBox.
	 */
	private int boxType = 3;
	private String boxTypeKey = "fx_box_keytype";
	private Button btnOne;
	private Button btnTen;
	private Button btnTwoHundred;

	/**
	 * loadBoxImages calls this with false once for each URL that fails, and with true when the
	 * last missing image arrives.
	 */
	public interface ImgLoadListener {
		void onImgLoadResult(boolean isSuccess);
	}

	public LiveRoomExploreBoxFragment() {
	}

	/**
	 * Parses the room id from LiveRoomState and fetches the box list; a number format error is
	 * only printed, leaving luckBoxList unchanged.
	 */
	public void loadBoxList() {
		try {
			fetchLuckBoxList(NumberParser.parseInt(LiveRoomState.roomId));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		return inflater.inflate(R.layout.fx_liveroom_explore_box_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindClickListeners(view);
	}

	private void bindClickListeners(View view) {
		tipBackgroundClickView.setOnClickListener(this);
		backgroundClickView.setOnClickListener(this);
		// Passing null still makes the view clickable, so taps inside the tip card are absorbed
		// instead of reaching the background views that dismiss it.
		tipLayout.setOnClickListener(null);
		view.findViewById(R.id.explore_boxs_bg).setOnClickListener(this);
		view.findViewById(R.id.explore_box_rechare_btn).setOnClickListener(this);
		view.findViewById(R.id.background_view).setOnClickListener(this);
		view.findViewById(R.id.explore_box_i_know).setOnClickListener(this);
		view.findViewById(R.id.info_imageview).setOnClickListener(this);
		// Each box has its own listener so the tap can set selectedIndex to that slot before
		// calling openBox.
		boxImages[0].setOnClickListener(goldBoxClickListener);
		boxImages[1].setOnClickListener(silverBoxClickListener);
		boxImages[2].setOnClickListener(bronzeBoxClickListener);
	}

	private void initViews(View view) {
		tipLayout = view.findViewById(R.id.explore_box_tip_layout);
		bottomLayout = view.findViewById(R.id.explore_box_bottom_layout);
		backgroundClickView = view.findViewById(R.id.explore_box_background_click_view);
		tipBackgroundClickView = view.findViewById(R.id.tip_background_click_view);
		balanceText = (TextView) view.findViewById(R.id.explore_box_account_total_balance_text);
		resultText = (TextView) view.findViewById(R.id.explore_box_result_text);
        // Created once and kept hidden; updateLoadingDialog shows or dismisses it from the
        // requesting flag, and tapping outside cannot close it.
        loadingDialog = DialogUtils.create(mActivity, "正在挖宝");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.dismiss();
        // The box panel stays hidden until showBoxPanel, so handleKeyEvent and dismissPanel treat
        // it as closed.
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
		tipBgImage = (NetworkImageView) view.findViewById(R.id.explore_box_tips_bg);
		boxesBgImage = (NetworkImageView) view.findViewById(R.id.explore_boxs_bg);
		// Must follow the balanceText lookup above, since refreshBalance writes into that view.
		refreshBalance();
		// Every preload URL starts as not loaded; before this runs, allImagesLoaded would report
		// true because the map is null.
		loadedImages = new HashMap<String, Boolean>();
		for (int i = 0; i < imageUrls.length; i++) {
			loadedImages.put(imageUrls[i], false);
		}

		Logger.info("LiveRoomExploreBoxFragment", "initViews...");

		btnOne = (Button) view.findViewById(R.id.fx_boxtype_btn1);
		btnTen = (Button) view.findViewById(R.id.fx_boxtype_btn10);
		btnTwoHundred = (Button) view.findViewById(R.id.fx_boxtype_btn200);

		btnOne.setOnClickListener(this);
		btnTen.setOnClickListener(this);
		btnTwoHundred.setOnClickListener(this);

		// Restores the last chosen dig count, defaulting to 3 (one dig), and highlights the
		// matching button; an unknown stored value leaves the buttons as laid out.
		boxType = CacheManager.getInstance().get(boxTypeKey, boxType);
		switch (boxType) {
		case 3:
			btnOne.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnTen.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTwoHundred.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnOne.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnTen.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTwoHundred.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			break;
		case 2:
			btnOne.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTen.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnTwoHundred.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnOne.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTen.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnTwoHundred.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			break;
		case 1:
			btnOne.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTen.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTwoHundred.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg_selected);
			btnOne.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTen.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTwoHundred.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			break;
		default:
			break;
		}
	}

	/**
	 * The chosen slot switches to its interview image and the others keep the album image; for
	 * example, index 1 gives slot 1 interviewUrlC, while -1 shows all three album images.
	 */
	protected void updateBoxImages(int selectedIndx) {
		ImageLoader imageLoader = ImageLoadController.getImageLoader();
		boxImages[0].setImageUrl(selectedIndx == 0 ? interviewUrlB : albumUrlB, imageLoader);
		boxImages[1].setImageUrl(selectedIndx == 1 ? interviewUrlC : albumUrlC, imageLoader);
		boxImages[2].setImageUrl(selectedIndx == 2 ? interviewUrlA : albumUrlA, imageLoader);
	}

	/**
	 * Puts all three slots back to their album images whatever index is passed.
	 */
	protected void resetBoxImages(int selectedIndx) {
		ImageLoader imageLoader = ImageLoadController.getImageLoader();
		boxImages[0].setImageUrl(albumUrlB, imageLoader);
		boxImages[1].setImageUrl(albumUrlC, imageLoader);
		boxImages[2].setImageUrl(albumUrlA, imageLoader);
	}

	/**
	 * Slots with no matching list entry get an empty URL, so the default head image set in
	 * loadHeadImage stays visible.
	 */
	protected void updateHeadViews() {
		for (int i = 0; i < 3; i++) {
			loadHeadImage((NetworkImageView) boxLayouts[i].findViewById(R.id.box_layout_head),
					luckBoxList != null && luckBoxList.size() > i ? luckBoxList.get(i).getUserLogo() : "");
		}
	}

	protected void loadHeadImage(NetworkImageView headView, String headUrl) {
		headView.setDefaultImageResId(R.drawable.fx_icon_user_default_68);
		headView.setImageRound(true);
		headView.setImageUrl(headUrl, ImageLoadController.getImageLoader());
	}

	/**
	 * Null and empty input both clear the text view.
	 */
	protected void setResultText(String resultStr) {
		if (!StringUtils.isEmpty(resultStr)) {
			resultText.setText(resultStr);
		} else {
			resultText.setText("");
		}
	}

	/**
	 * Called after every change to requesting so the dialog follows the in-flight state.
	 */
	private void updateLoadingDialog() {
		if (requesting) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * A logged-in user's coin value is formatted first, so 120.0 is shown as "120" and parsed into
	 * coinBalance as 120; logged-out users show 0.
	 */
	private void refreshBalance() {
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			String coin = formatCoin(user.coin);
			coinBalance = NumberParser.parseInt(coin);
			balanceText.setText(coin);
		} else {
			coinBalance = 0;
			balanceText.setText(String.valueOf(coinBalance));
		}
	}

	private String formatCoin(double coin) {
		// For example, 3.0 becomes "3" while 3.25 stays "3.25". Large values such as 1.0E7 are
		// written out in full, as "10000000".
		final String coinStr = BigDecimal.valueOf(coin).toPlainString();
		return coinStr.endsWith(".0") ? String.valueOf((int) coin) : coinStr;
	}

	/**
	 * Requests a fresh user profile so the balance can update, and hides any result text left from
	 * an earlier round before sliding the panel up.
	 */
	public void showBoxPanel() {
		GlobalUser.updateUserInfo(mActivity);
		resultText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
		backgroundClickView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
		bottomLayout.startAnimation(animation);
	}

	/**
	 * Also shows backgroundClickView, so a tap outside the card reaches dismissPanel while the tip
	 * is open.
	 */
	public void showTipPanel() {
		tipLayout.setVisibility(View.VISIBLE);
		tipBackgroundClickView.setVisibility(View.VISIBLE);
		backgroundClickView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		tipLayout.startAnimation(animation);
	}

	/**
	 * isGoOn true means the box panel is shown after the tip slides away, as on first play.
	 */
	public void hidePanel(final boolean isGoOn) {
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
				// The cleanup is posted to run after the animation callback returns, rather than
				// changing visibility from inside it.
				tipLayout.post(new Runnable() {
					@Override
					public void run() {
						tipLayout.setVisibility(View.GONE);
						// The shared background stays visible if the box panel is still open
						// underneath.
						if (!bottomLayout.isShown()) {
							backgroundClickView.setVisibility(View.GONE);
						}
						if (isGoOn) {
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
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && bottomLayout.isShown()) {
			dismissPanel();
			result = true;
		} else {
			result = super.handleKeyEvent(keyCode, event);
		}
		return result;
	}

	/**
	 * @descp: 打开宝箱面板
	 * @return: true 为成功打开，false为资源加载未完成
	 */
	public boolean openBoxPanel() {
		boolean result = true;
		RechargeManager.getInstance(mActivity).requestRechargeState(new RechargeStateCallback() {
			@Override
			public void onRechargeState(UserRecharegeState recharegeState) {
				rechargeState = recharegeState;
				Logger.info("LiveRoomExploreBoxFragment", "requestRecharegeState->recharegeState:" + recharegeState);
			}
		});
		// Without every preload image the method returns false and changes no views, so the caller
		// can try again later.
		if (allImagesLoaded()) {
			refreshBoxViews();
			ImageLoader imageLoader = ImageLoadController.getImageLoader();
			boxImages[0].setImageUrl(albumUrlB, imageLoader);
			boxImages[1].setImageUrl(albumUrlC, imageLoader);
			boxImages[2].setImageUrl(albumUrlA, imageLoader);
			tipBgImage.setImageUrl(albumUrlD, imageLoader);
			boxesBgImage.setBackgroundResource(R.drawable.fx_liveroom_box_bg);
			// The flag is written when the user taps the tip's confirm button or background, so
			// only the first opening starts with the tip card.
			if (!CacheManager.getInstance().get("IS_FIRST_PLAY_EXPLORE_BOX", false)) {
				showTipPanel();
			} else {
				showBoxPanel();
			}
		} else {
			Logger.info("LiveRoomExploreBoxFragment", "挖宝图片未下载完成...");
			result = false;
		}
		return result;
	}

	public void setDismissAction(Runnable run) {
		this.dismissAction = run;
	}

	/**
	 * When the tip card is open, only the tip is hidden; otherwise the box panel is hidden if
	 * shown and the dismiss action runs.
	 */
	public void dismissPanel() {
		if (tipLayout.isShown()) {
			hidePanel(false);
		} else {
			if (bottomLayout.isShown()) {
				hideBottomPanel(false);
			}
			if (dismissAction != null) {
				dismissAction.run();
			}
		}
	}

	/**
	 * isBack true hides the panel and reopens the tip; false resets the round state once the
	 * slide-out ends.
	 */
	private void hideBottomPanel(final boolean isBack) {
		// Cancels a slide-in still running so the slide-out starts from the panel's current state.
		cancelAnimation(bottomLayout);
		backgroundClickView.setVisibility(View.GONE);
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
				bottomLayout.post(new Runnable() {
					@Override
					public void run() {
						if (isBack) {
							// 当宝箱界面点击事件回退时，不做状态恢复；在此处显示提示界面
                            bottomLayout.setVisibility(View.GONE);
							showTipPanel();
						} else {
							resetState();
						}
					}
				});
			}
		});
		bottomLayout.startAnimation(animation);
	}

	/**
	 * Any running fade is cancelled and cleared first, so a new result is not hidden by the
	 * previous round's fade-out.
	 */
	private void showResultText() {
		cancelAnimation(resultText);
		resultText.clearAnimation();
		resultText.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_liveroom_explore_show_result_text);
		resultText.startAnimation(animation);
	}

	/**
	 * The fade length is fixed at 500 ms here; the text is set to GONE only after the fade ends.
	 */
	private void fadeOutResultText() {
		cancelAnimation(resultText);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_fade_out);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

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

	/**
	 * @descp: 重置面板到未挖宝的状态
	 * @return: void
	 */
	private void resetState() {
        bottomLayout.setVisibility(View.GONE);
		setResultText(null);
		selectedIndex = -1;
		updateBoxImages(selectedIndex);
		messageHandler.removeMessages(1);
		requesting = false;
		updateLoadingDialog();
	}

	/**
	 * Only animations that have started are cancelled; a view with no animation is left as it is.
	 */
	private void cancelAnimation(final View view) {
		Animation animation = view.getAnimation();
		if (animation != null && animation.isInitialized()) {
			animation.cancel();
		}
	}

	@Override
	protected void onReceiveUserInfoChanged() {
		refreshBalance();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.explore_box_background_click_view) {
			dismissPanel();
		} else if (id == R.id.explore_box_rechare_btn) {
			Logger.verbose("BoxDev", "挖宝页面充值点击事件");
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox_charge");
			goToRecharge();
		} else if (id == R.id.explore_box_i_know || id == R.id.tip_background_click_view) {
			// Marks the tip as seen so later openings go straight to the box panel.
			CacheManager.getInstance().put("IS_FIRST_PLAY_EXPLORE_BOX", true);
			// When the tip was opened over a visible box panel, only the tip closes; otherwise the
			// box panel follows it.
			if (!bottomLayout.isShown()) {
				hidePanel(true);
			} else {
				hidePanel(false);
			}
		} else if (id == R.id.info_imageview) {
			Logger.verbose("BoxDev", "挖宝页面问号点击事件");
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox_question");
			showTipPanel();
		} else if (id == R.id.fx_boxtype_btn1) {
			// Each button sets the code openBox maps to a dig count and stores it so the choice
			// survives reopening.
			boxType = 3;
			btnOne.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnTen.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTwoHundred.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnOne.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnTen.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTwoHundred.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			CacheManager.getInstance().put(boxTypeKey, boxType);
		} else if (id == R.id.fx_boxtype_btn10) {
			boxType = 2;
			btnOne.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTen.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
			btnTwoHundred.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
			btnOne.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTen.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			btnTwoHundred.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			CacheManager.getInstance().put(boxTypeKey, boxType);
		} else if (id == R.id.fx_boxtype_btn200) {
			boxType = 1;
			btnOne.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTen.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
			btnTwoHundred.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg_selected);
			btnOne.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTen.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color));
			btnTwoHundred.setTextColor(getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
			CacheManager.getInstance().put(boxTypeKey, boxType);
		}
	}

	/**
	 * Recharge opens only when checkLogin returns true; otherwise checkLogin has already prompted
	 * the user.
	 */
	private void goToRecharge() {
		if (checkLogin("请先登录再进行该操作")) {
			RechargeDialogs.openRecharge(mActivity);
		}
	}

	/**
	 * Needs a logged-in user, a chosen slot and a box list with an entry for that slot; if any is
	 * missing the tap does nothing beyond a possible login prompt.
	 */
	private void openBox() {
		if (!checkLogin("尚未登录，不能进行寻宝游戏")) {
			return;
		}
		if (selectedIndex != -1) {
			if (luckBoxList != null && luckBoxList.size() > selectedIndex) {
				// box type 1, 2 and 3 dig 200, 10 and 1 times
				int num = 1;
				switch (boxType) {
				case 1:
					num = 200;
					break;
				case 2:
					num = 10;
					break;
				case 3:
					num = 1;
					break;
				default:
					break;
				}
				// The check covers all digs: a box costing 5 with boxType 2 needs 5 × 10 = 50
				// coins, so a balance of 40 opens the recharge dialog instead.
				if (coinBalance >= luckBoxList.get(selectedIndex).getCostValue() * num) {
					if (!TextUtils.isEmpty(LiveRoomState.roomId)) {
						// The box id sent to the server is one-based: slot 0 becomes 1 and slot 2
						// becomes 3.
						sendOpenBoxRequest(Integer.parseInt(LiveRoomState.roomId), luckBoxList.get(selectedIndex).getCostValue(), selectedIndex + 1);
					}
				} else {
					showRechargeDialog();
				}
			}
		}
	}

	/**
	 * The first-recharge dialog is used only when the recharge state is known and reports 0 for
	 * getHasRecharge; otherwise the normal recharge dialog is used.
	 */
	protected Dialog showRechargeDialog() {
		return rechargeState != null && rechargeState.getHasRecharge() == 0 ? RechargeDialogs.showFirstRechargeDialog(mActivity) : RechargeDialogs.showRechargeDialog(getActivity());
	}

	/**
	 * Returns true only when both user ids are positive; with only the first id it starts
	 * tryLogin, and without it it shows a login dialog using msg.
	 */
	private boolean checkLogin(String msg) {
		if (GlobalUser.getKugouId() > 0) {
			if (GlobalUser.getFanxingId() > 0) {
				return true;
			} else {
				GlobalUser.tryLogin(mActivity);
			}
		} else {
			showLoginDialog(msg);
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Cancels the loading dialog so it is not left showing after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	/**
	 * On success the list replaces luckBoxList and the box and tip views are refreshed; a null
	 * model or a failure only logs.
	 */
	private void fetchLuckBoxList(int roomId) {
		LuckBoxListProtocol luckBoxListProtocol = new LuckBoxListProtocol(mActivity);
		luckBoxListProtocol.request(roomId, new ResultCallback<LuckBoxListModel>() {
			@Override
			public void onSuccess(LuckBoxListModel t) {
				if (t != null) {
					luckBoxList = t.getList();
					refreshBoxViews();
				}
				LogUtil.log("LiveRoomExploreBoxFragment", "onSuccess t:" + t);
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.log("LiveRoomExploreBoxFragment", "onFail code:" + code + " msg:" + msg);
			}
		});
	}

	/**
	 * Refreshes the slot heads and costs in the bottom panel, then the three descriptions in the
	 * tip card.
	 */
	protected void refreshBoxViews() {
		refreshBoxInfo();
		refreshBoxDescs();
	}

	private void refreshBoxInfo() {
		updateHeadViews();
		refreshBoxCastCounts();
	}

	private void refreshBoxCastCounts() {
		setBoxCastCount(boxLayouts[0], 0);
		setBoxCastCount(boxLayouts[1], 1);
		setBoxCastCount(boxLayouts[2], 2);
	}

	/**
	 * The tip card uses the same gold, silver and bronze slot order as boxLayouts.
	 */
	private void refreshBoxDescs() {
		bindBoxDesc(tipLayout.findViewById(R.id.explore_box_desc_gold), 0);
		bindBoxDesc(tipLayout.findViewById(R.id.explore_box_desc_sliver), 1);
		bindBoxDesc(tipLayout.findViewById(R.id.explore_box_desc_bronze), 2);
	}

	private void bindBoxDesc(View view, int i) {
		((NetworkImageView) view.findViewById(R.id.desc_layout_box_image)).setImageUrl(boxImageUrl(i), ImageLoadController.getImageLoader());
		setDescNickname(view, i);
		setDescCastCount(view, i);
		setBoxDescText(view, i);
	}

	/**
	 * Uses getDescDetail, falling back to getDesc when it is empty; the HTML is parsed and then
	 * turned into a plain String, so only its text reaches the view.
	 */
	private void setBoxDescText(View parentView, int index) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String descStr = "";
		if (luckBoxList != null && luckBoxList.size() > index) {
			descStr = luckBoxList.get(index).getDescDetail();
			if (TextUtils.isEmpty(descStr)) {
				descStr = luckBoxList.get(index).getDesc();
			}
		}
		Logger.info("LiveRoomExploreBoxFragment", "updateDescText->descStr: " + descStr);
		sb.append(Html.fromHtml(descStr));
		TextView descTopText = (TextView) parentView.findViewById(R.id.explore_box_desc_top);
		descTopText.setText("" + sb);
	}

	/**
	 * Builds the cost plus a suffix; a cost of 10 gives "10" followed by the suffix, and a missing
	 * entry leaves only the suffix.
	 */
	private void setDescCastCount(View parentView, int index) {
		String castStr = "" + (luckBoxList != null && luckBoxList.size() > index ? luckBoxList.get(index).getCostValue() : "")
				+ mActivity.getResources().getString(StringIds.liveroom_explore_box_cast_suffix);
		TextView castCountText = (TextView) parentView.findViewById(R.id.explore_box_desc_cast_count);
		castCountText.setText(castStr);
	}

	/**
	 * Same cost text as setDescCastCount, written into the box panel's slot layout instead of the
	 * tip card.
	 */
	private void setBoxCastCount(View parentView, int index) {
		String castStr = "" + (luckBoxList != null && luckBoxList.size() > index ? luckBoxList.get(index).getCostValue() : "")
				+ mActivity.getResources().getString(StringIds.liveroom_explore_box_cast_suffix);
		TextView castCountText = (TextView) parentView.findViewById(R.id.box_layout_cast_count);
		castCountText.setText(castStr);
	}

	private void setDescNickname(View parentView, int index) {
		TextView tv = (TextView) parentView.findViewById(R.id.explore_box_desc_nickname);
		TextView descTv = (TextView) parentView.findViewById(R.id.explore_box_desc_tx);
		tv.setText(resolveNickname(descTv, index));
	}

	/**
	 * Shows the label view and returns the entry's nickname when one is present; otherwise hides
	 * the label and returns the box title for index 0 to 2, or "" for other indexes.
	 */
	private String resolveNickname(TextView descTv, int index) {
		String nickname = "";
		if (luckBoxList != null && luckBoxList.size() > index) {
			nickname = luckBoxList.get(index).getNickName();
			if (!TextUtils.isEmpty(nickname)) {
				descTv.setVisibility(View.VISIBLE);
				descTv.setText(StringIds.liveroom_explore_box_desc_tx);
				return luckBoxList.get(index).getNickName();
			}
		}
		descTv.setText("");
		descTv.setVisibility(View.GONE);
		return index == 0 ? mActivity.getResources().getString(StringIds.liveroom_explore_box_title_gold)
				: index == 1 ? mActivity.getResources().getString(StringIds.liveroom_explore_box_title_silver)
						: index == 2 ? mActivity.getResources().getString(StringIds.liveroom_explore_box_title_bronze) : "";
	}

	/**
	 * Returns the closed-box album URL for slots 0 to 2 and null for any other index.
	 */
	private String boxImageUrl(int index) {
		return index == 0 ? albumUrlB : (index == 1 ? albumUrlC : (index == 2 ? albumUrlA : null));
	}

	/**
	 * Does nothing while a request is in flight; without a network it only shows a toast and
	 * leaves requesting false.
	 */
	private void sendOpenBoxRequest(int roomId, int costValue, int boxId) {
		if (!requesting) {
			if (!NetworkUtils.isNetworkAvailable(mActivity)) {
				ToastUtils.showToast(mActivity, StringIds.no_network_tip_toast);
			} else {
				requesting = true;
				updateLoadingDialog();
				ExploreBoxProtocol exploreBoxProtocol = new ExploreBoxProtocol(mActivity);
				// The star id comes from RoomJumpHelper and is narrowed to int before it is sent.
				int starId = (int) RoomJumpHelper.getStarId();
				exploreBoxProtocol.request(roomId, starId, boxId, boxType, new ResultCallback<ExploreBoxModel>() {
					@Override
					public void onSuccess(ExploreBoxModel t) {
						requesting = false;
						LogUtil.log("LiveRoomExploreBoxFragment", "onSuccess t:" + t);
						// Only a non-empty getMsgToSwf counts as a result; a null model or empty
						// message just hides the loading dialog.
						if (t != null) {
							if (!com.zaltatro.fanxing.util.StringUtils.isEmpty(t.getMsgToSwf())) {
								GlobalUser.updateUserInfo(mActivity);
								updateBoxImages(selectedIndex);
								// Message 1 carries the slot in arg1 because selectedIndex is set
								// to -1 just below; message 2 is replaced, so repeated wins
								// restart the three-second wait before the fade.
								messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, selectedIndex, 0), 1500);
								messageHandler.removeMessages(2);
								messageHandler.sendEmptyMessageDelayed(2, 3000);
								// Clearing the slot means openBox ignores further taps until a box
								// is tapped again.
								selectedIndex = -1;
								setResultText(t.getMsgToSwf());
								showResultText();
							}

						}
						updateLoadingDialog();
					}

					@Override
					public void onFail(int code, String msg) {
						// The flag is cleared before any dialog so a later tap can send a new
						// request.
						requesting = false;
						LogUtil.log("LiveRoomExploreBoxFragment", "onFail code:" + code + " msg:" + msg);
						updateLoadingDialog();
						if (!TextUtils.isEmpty(msg)) {
							// A failure message containing this fixed phrase opens the recharge
							// dialog; any other non-empty message is shown as a toast.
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
	}

	/**
	 * Preloading starts only when the event reports loading and the fragment's views exist,
	 * because loadBoxImages reads loadedImages.
	 */
	public void onEventMainThread(ExploreBoxImgLoadEvent imgLoadEvent) {
		if (imgLoadEvent != null && isFragmentCreated() && imgLoadEvent.isLoad()) {
			loadBoxImages();
		}
	}

	/**
	 * Requests only URLs still marked false, so calling it again after a partial failure retries
	 * just the missing images.
	 */
	public void loadBoxImages() {
		ImageLoader imageLoader = ImageLoadController.getImageLoader();
		for (String requestUrl : imageUrls) {
			if (!loadedImages.get(requestUrl)) {
				ImageContainer container = imageLoader.get(requestUrl, new ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug("LiveRoomExploreBoxFragment", "load error requestUrl = " + requestUrl);
						if (imgLoadListener != null) {
							imgLoadListener.onImgLoadResult(false);
						}
					}

					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {
						// Immediate replies are skipped here and handled by the container check
						// below, so the listener is told about completion only after a network
						// load.
						if (!isImmediate && response.getBitmap() != null) {
							Logger.debug("LiveRoomExploreBoxFragment", "load succ requestUrl = " + response.getRequestUrl());
							loadedImages.put(response.getRequestUrl(), true);
							boolean isLoad = allImagesLoaded();
							if (isLoad) {
								if (imgLoadListener != null) {
									imgLoadListener.onImgLoadResult(isLoad);
								}
							}
						}
					}
				});
				// A cached bitmap is available at once through the container, so that URL is
				// marked loaded without waiting for a callback.
				if (container.getBitmap() != null) {
					loadedImages.put(container.getRequestUrl(), true);
				}
			}
		}
	}

	/**
	 * Returns false at the first URL not yet loaded; a null map counts as all loaded.
	 */
	public boolean allImagesLoaded() {
		boolean isLoad = true;
		Set<Map.Entry<String, Boolean>> set;
		if (loadedImages != null) {
			set = loadedImages.entrySet();
			for (Iterator<Map.Entry<String, Boolean>> it = set.iterator(); it.hasNext();) {
				if (!it.next().getValue()) {
					isLoad = false;
					break;
				}
			}
		}
		return isLoad;
	}

	private ImgLoadListener imgLoadListener;

	/**
	 * The three box listeners differ only in the slot index and the tracking event they report.
	 */
	View.OnClickListener goldBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.verbose("BoxDev", "宝箱1点击事件");
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox_first");
			selectedIndex = 0;
			openBox();
		}
	};
	View.OnClickListener silverBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.verbose("BoxDev", "宝箱2点击事件");
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox_second");
			selectedIndex = 1;
			openBox();
		}
	};
	View.OnClickListener bronzeBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.verbose("BoxDev", "宝箱3点击事件");
			UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox_third");
			selectedIndex = 2;
			openBox();
		}
	};

	public void setImgLoadListener(ImgLoadListener imgLoadListener) {
		this.imgLoadListener = imgLoadListener;
	}

	/**
	 * Message 1 puts the boxes back to their closed images; message 2 fades out the result text.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// When a new box was tapped before this fired, that slot is used; otherwise the
				// slot saved in arg1 is restored.
				selectedIndex = selectedIndex != -1 ? selectedIndex : msg.arg1;
				resetBoxImages(selectedIndex);
				break;
			case 2:
				fadeOutResultText();
				break;
			default:
				break;
			}
		}
	};
}
