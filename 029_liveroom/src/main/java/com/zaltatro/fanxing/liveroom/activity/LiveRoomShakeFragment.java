/*
 * Runs a shake-to-win lottery panel that slides up from the bottom of the live room. A config
 * event calls loadConfig, and applyConfig fills the prize slots, stores the activity id and rule
 * text, then fetches the remaining shake count. A tap on the shake button checks network, login
 * and count before drawLottery asks the server for a prize, and showPrizeAnimation then flies the
 * prize up and blocks new shakes until it resets. After each successful count fetch or draw,
 * shakeCount is reposted on EventBus, and login events fetch it again. A guide overlay and a
 * preference flag record whether the guide has been dismissed.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.PreferenceHelper;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.RequestCallback;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeEntity;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigProtocol;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetMyShakeLotteryProtocol;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntProtocol;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGiftEntity;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeLotteryEntity;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.utils.NumberUtil;
import com.zaltatro.fanxing.utils.UrlUtil;
import com.zaltatro.fanxing.utils.anim.SimpleAnimationListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveRoomShakeFragment extends BaseFragment implements View.OnClickListener {
	private View shakeLayout;
	private View backgroundClickView,prizeLayout, carLayout, giftLayout;
	private ImageViewCompat  boxImage;
	private TextView smallPrizeText, prizeText, carNameText, carMoneyText, giftNameText, giftMoneyText,
			chargeToastText, bigPrizeText;
	private TextView shakeCountText, ruleText;
	private ImageViewCompat prizeIcon;
	private NetworkImageView shakeButtonImage, titleImage, carImage, giftImage;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	/**
	 * shakeId stays 0 until a config arrives; loadShakeCount needs it above 0 and drawLottery
	 * needs it non-zero. carGiftId and giftId are compared with a draw result's id to choose the
	 * big-prize animation.
	 */
	private int shakeId = 0, carGiftId = 0, giftId = 0;
	private Dialog lotteryDialog;
	private int shakeCount = 0;
	/**
	 * Cleared by showPrizeAnimation and set again 1500 ms after the fly-up ends; shake taps that
	 * arrive meanwhile do nothing.
	 */
	private boolean canShake = true;
	/**
	 * Set from the config; while it is null, tapping the rule text does nothing.
	 */
	private String ruleIntro = null;
	private String promptMsg = null;
	/**
	 * Set by applyConfig: true when the config message is non-empty, false otherwise; it starts
	 * true before any config arrives.
	 */
	public boolean hasPrompt = true;

	public TextView  chargeButton ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.zaltatro.fanxing.R.layout.fx_liveroom_shake_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(getActivity(), "fanxing");
		initViews(view);
	}


	/**
	 * Both views are made visible before the slide-in starts so the animation is drawn. The count
	 * is fetched only for a logged-in user, and loadShakeCount also waits for a config, so before
	 * a config arrives nothing is requested.
	 */
	public void show() {
		backgroundClickView.setVisibility(View.VISIBLE);
		shakeLayout.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(mActivity, com.zaltatro.fanxing.R.anim.fx_show_from_bottom);
		shakeLayout.startAnimation(anim);
		if (GlobalUser.getFanxingId() > 0) {
			loadShakeCount();
		}
	}

	/**
	 * The dim background goes away at once, but the sheet becomes GONE only when the slide-out
	 * ends; hiding it earlier would cut the animation off.
	 */
	private void hide() {
		backgroundClickView.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(mActivity, com.zaltatro.fanxing.R.anim.fx_hide_to_bottom);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				shakeLayout.setVisibility(View.GONE);
			}
		});
		shakeLayout.startAnimation(anim);
	}

	private void initViews(View view) {
		shakeLayout = view.findViewById(com.zaltatro.fanxing.R.id.shake_layout);
		backgroundClickView = view.findViewById(com.zaltatro.fanxing.R.id.shake_background_click_view);
		prizeLayout = view.findViewById(com.zaltatro.fanxing.R.id.shake_prize_layout);
		prizeIcon = (ImageViewCompat) view.findViewById(com.zaltatro.fanxing.R.id.shake_prize_iv);
		prizeText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_prize_tv);
		shakeButtonImage = (NetworkImageView) view.findViewById(com.zaltatro.fanxing.R.id.share_shake_niv);
		boxImage = (ImageViewCompat) view.findViewById(com.zaltatro.fanxing.R.id.shake_box_iv);
		titleImage = (NetworkImageView) view.findViewById(com.zaltatro.fanxing.R.id.shake_title_niv);
		carImage = (NetworkImageView) view.findViewById(com.zaltatro.fanxing.R.id.shake_car_niv);
		carNameText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_car_name_tv);
		carMoneyText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_car_money_tv);
		giftImage = (NetworkImageView) view.findViewById(com.zaltatro.fanxing.R.id.shake_gift_niv);
		giftNameText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_gift_name_tv);
		giftMoneyText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_gift_money_tv);
		shakeCountText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_shake_cnt_tv);
		chargeButton = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_charge_tv);
		chargeToastText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_charge_toast_tv);
		ruleText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_rule_tv);
		smallPrizeText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_small_prize_tv);
		carLayout = view.findViewById(com.zaltatro.fanxing.R.id.shake_car_car_layout);
		giftLayout = view.findViewById(com.zaltatro.fanxing.R.id.shake_gift_gift_layout);
		bigPrizeText = (TextView) view.findViewById(com.zaltatro.fanxing.R.id.shake_big_prize_tv);

		// One loading dialog is built here and reused for every draw. Outside touches can't close
		// it, so it stays up until a draw callback dismisses it, and the dismiss call makes it
		// start hidden.
		lotteryDialog = com.zaltatro.fanxing.information.DialogUtils.createLoadingDialog(mActivity, "正在抽奖");
		lotteryDialog.setCanceledOnTouchOutside(false);
		lotteryDialog.dismiss();

		backgroundClickView.setVisibility(View.GONE);
		shakeLayout.setVisibility(View.GONE);
		// The count label stays hidden until the first count response that can be parsed.
		shakeCountText.setVisibility(View.GONE);

		backgroundClickView.setOnClickListener(this);
		shakeButtonImage.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		// Setting a click listener, even a null one, makes the sheet clickable, so taps inside it
		// are consumed and don't reach the background view, which hides the panel.
		shakeLayout.setOnClickListener(null);
		ruleText.setOnClickListener(this);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// The back key hides an open sheet but still goes on to the base handler, so whether the
		// key counts as consumed is decided there.
		if (keyCode == KeyEvent.KEYCODE_BACK && shakeLayout.isShown()) {
			hide();
		}
		return super.handleKeyEvent(keyCode, event);
	}

	@Override
	protected void onReceiveUserInfoChanged() {

	}

	/**
	 * For the shake button: with no network a toast is shown; without login checkLogin takes over;
	 * with shakes left a draw runs only if no prize animation is playing; with none left a confirm
	 * dialog shows promptMsg or the built-in text, and its OK button opens recharge. The
	 * statistics event is sent for every shake-button tap, whatever the outcome.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == com.zaltatro.fanxing.R.id.shake_background_click_view) {
			hide();
		} else if (id == com.zaltatro.fanxing.R.id.share_shake_niv) {
			if(NetworkUtils.isNetworkAvailable(mActivity))
			{
				if (checkLogin("尚未登录，不能进行抽奖")) {
					if (shakeCount > 0) {
						if (canShake) {
							drawLottery();
						}
					} else {
						String toast = "";
						if(promptMsg==null)
						{
							toast = "一次充值满300元，即可获得3次抽奖机会哦！";
						}else{
							toast = promptMsg;
						}
						
						DialogUtils.showConfirmDialog(mActivity, toast, "充值", "取消", new DialogUtils.OnDialogClickListener() {
							
							@Override
							public void onOKClick(Dialog dialog) {
								dialog.dismiss();
								RechargeHelper.openRecharge(mActivity);
							}
							
							@Override
							public void onCancelClick(Dialog dialog) {
								dialog.dismiss();
							}
						});
					}
				}
			}else{
				ToastUtils.showToast(mActivity,  "网络未连接，请检查网络连接情况！");
			}
			com.zaltatro.fanxing.statistics.StatisticsUtil.onEvent(mActivity, "fx_click_liveroom_shake_shakebtn");
		} else if (id == com.zaltatro.fanxing.R.id.shake_charge_tv) {
			if (checkLogin("请先登录再进行该操作")) {
				RechargeHelper.openRecharge(mActivity);
			}
			com.zaltatro.fanxing.statistics.StatisticsUtil.onEvent(mActivity, "fx_click_liveroom_shake_recharge");
		}else if(id==com.zaltatro.fanxing.R.id.shake_rule_tv){
			// The rule dialog and its statistics event happen only after a config has supplied the
			// rule text.
			if(ruleIntro!=null)
			{
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View ruleView = inflater.inflate(com.zaltatro.fanxing.R.layout.fx_liveroom_shake_rule, null);
				TextView shake_rule_intro_tv = (TextView)ruleView.findViewById(com.zaltatro.fanxing.R.id.shake_rule_intro_tv);
				shake_rule_intro_tv.setText(ruleIntro);
				DialogUtils.showViewDialog(mActivity, ruleView, "我知道了", null, null);
				com.zaltatro.fanxing.statistics.StatisticsUtil.onEvent(mActivity, "fx_click_liveroom_shake_rule");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog in case a draw is still waiting when the fragment is
		// destroyed.
		if (lotteryDialog != null)
			lotteryDialog.cancel();
		cancelRequests();
	}

	private void cancelRequests() {
		imageLoader.c();
		imageLoader.f();
	}

	/**
	 * isBig picks the big or small prize icon, and the small-prize text appears only for small
	 * prizes. The set scales the prize from 0 to 1.2 about its center while moving it up by
	 * offset, both over 500 ms. fillAfter keeps it in the final pose until the delayed reset.
	 * Shaking is therefore blocked for 500 + 1500 = 2000 ms after a draw succeeds.
	 */
	private void showPrizeAnimation(boolean isBig, SpannableStringBuilder prize) {
		canShake = false;
		shakeButtonImage.setBackgroundResource(com.zaltatro.fanxing.R.drawable.fx_liveroom_shake_shake_off);
		boxImage.setBackgroundResource(com.zaltatro.fanxing.R.drawable.fx_liveroom_shake_box_on);
		
		if (isBig) {
			prizeIcon.setBackgroundResource(com.zaltatro.fanxing.R.drawable.fx_liveroom_shake_big_prize);
			smallPrizeText.setVisibility(View.GONE);
		} else {
			prizeIcon.setBackgroundResource(com.zaltatro.fanxing.R.drawable.fx_liveroom_shake_small_prize);
			smallPrizeText.setVisibility(View.VISIBLE);
		}
		prizeLayout.setVisibility(View.VISIBLE);
		prizeText.setText(prize);
		
		// distance the prize flies up, in pixels
		final int offset = NetworkUtils.dipToPx(getActivity(), 160f);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-offset);

		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(0);

		// Only the translation carries the listener, because both children share the set's 500 ms
		// duration and so end at the same moment.
		translateAnimation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation a) {
				// keep the prize on screen briefly, then restore the shake button
				shakeButtonImage.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// clearAnimation drops the filled-after pose so the layout isn't left
						// raised and scaled when it is shown for the next prize.
						prizeLayout.clearAnimation();
						prizeLayout.setAnimation(alphaAnimation);
						prizeLayout.setVisibility(View.GONE);
						boxImage.setBackgroundResource(com.zaltatro.fanxing.R.drawable.fx_liveroom_shake_box_off);
						shakeButtonImage.setBackgroundResource(com.zaltatro.fanxing.R.drawable.fx_liveroom_shake_shake_on);
						canShake = true;
					}
				}, 1500);
			};
		});

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(500);
		animationSet.setFillAfter(true);
		prizeLayout.startAnimation(animationSet);
	}

	/**
	 * A success goes straight to applyConfig; a failure only shows the server message, and the
	 * panel keeps its previous state.
	 */
	private void loadConfig() {
		FxShakeGetConfigProtocol fxShakeGetConfigProtocol = new FxShakeGetConfigProtocol(mActivity);
		fxShakeGetConfigProtocol.requestConfig(new RequestCallback<FxShakeEntity>() {
			@Override
			public void onSuccess(FxShakeEntity t) {
				applyConfig(t);
			}

			@Override
			public void onFail(int code, String msg) {
				ToastUtils.showToast(mActivity, msg);
			}
		});

	}
	
	/**
	 * A null entity is ignored, leaving the ids, rule text and prompt unchanged. A title image is
	 * requested only when the formatted ground URL is non-empty; load errors are ignored, and
	 * responses without a bitmap leave the title unchanged.
	 */
	private void applyConfig(FxShakeEntity fxShakeEntity) {
		if (fxShakeEntity != null) {
			String groundUrl = UrlUtil.formatUrl(fxShakeEntity.groundUrl);
			System.out.println("--fxshake groundUrl" + groundUrl);
			if(!TextUtils.isEmpty(groundUrl))
			{
				imageLoader.a(UrlUtil.formatUrl(fxShakeEntity.groundUrl), new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null)
							titleImage.setBackgroundDrawable(new BitmapDrawable(response.getBitmap()));
					}
				});
			}
			
				List<FxShakeGiftEntity> giftInfoList = fxShakeEntity.getGiftInfoList();
				// With a null list the gift and car slots keep whatever they showed before.
				if (giftInfoList != null) {
					boolean hasBigPrize = false;
					for (FxShakeGiftEntity tmp : giftInfoList) {
						// giftType 1 fills the gift slot and giftType 2 the car slot. Any other
						// type hides bigPrizeText unless a gift or car entry was already shown,
						// and a later such entry shows it again.
						if (tmp.giftType == 1) {
							giftImage.setImageUrl(UrlUtil.formatUrl(tmp.giftUrl), imageLoader);
							// A null or empty name keeps 5 ems. Names longer than 5 characters
							// get 4 ems per line.
							if (!TextUtils.isEmpty(tmp.giftName) && tmp.giftName.length() > 5) {
								giftNameText.setMaxEms(4);
							} else {
								giftNameText.setMaxEms(5);
							}
							if (!TextUtils.isEmpty(tmp.giftName))
								giftNameText.setText(tmp.giftName);
							// Kept so drawLottery can tell whether a won prize is this gift.
							giftId = tmp.giftId;
							if (!TextUtils.isEmpty(tmp.coin))
								giftMoneyText.setText(tmp.coin+"星币");
							giftLayout.setVisibility(View.VISIBLE);
							bigPrizeText.setVisibility(View.VISIBLE);
							hasBigPrize = true;
						} else if (tmp.giftType == 2) {
							carImage.setImageUrl(UrlUtil.formatUrl(tmp.giftUrl), imageLoader);
							if (!TextUtils.isEmpty(tmp.giftName) && tmp.giftName.length() > 5) {
								carNameText.setMaxEms(4);
							} else {
								carNameText.setMaxEms(5);
							}

							if (!TextUtils.isEmpty(tmp.giftName))
								carNameText.setText(tmp.giftName);
							carGiftId = tmp.giftId;
							if (!TextUtils.isEmpty(tmp.coin))
								carMoneyText.setText(tmp.coin+"星币");
							carLayout.setVisibility(View.VISIBLE);

							bigPrizeText.setVisibility(View.VISIBLE);
							hasBigPrize = true;
						} else if (!hasBigPrize) {
							bigPrizeText.setVisibility(View.GONE);
						}
					}
				}
				// An empty message leaves the old toast text in place and only clears hasPrompt.
				if (!TextUtils.isEmpty(fxShakeEntity.msg))
				{
					chargeToastText.setText(fxShakeEntity.msg);
					hasPrompt = true;
				}else{
					hasPrompt = false;
				}
				// shakeId has to be stored before loadShakeCount runs, because that method does
				// nothing while shakeId is 0.
				shakeId = fxShakeEntity.id;
				ruleIntro = fxShakeEntity.intro;
				loadShakeCount();
				// promptMsg is read by onClick when the count is 0; null, also kept for an empty
				// msg, falls back to the built-in recharge message.
				this.promptMsg = TextUtils.isEmpty(fxShakeEntity.msg) ? null : fxShakeEntity.msg;
		}

	}

	/**
	 * Needs both a logged-in user and a loaded config; without either no request is made.
	 * Responses with no colon, or with one only at index 0, are ignored and leave the count
	 * unchanged.
	 */
	public void loadShakeCount() {
		if (GlobalUser.getFanxingId() > 0 && shakeId > 0) {
			FxShakeGetShakeCntProtocol fxShakeGetConfigProtocol = new FxShakeGetShakeCntProtocol(mActivity);
			fxShakeGetConfigProtocol.requestShakeCount(shakeId, new RequestCallback<String>() {
				@Override
				public void onSuccess(String t) {
					if (t.indexOf(":") > 0) {
						// the count sits between the first colon and the last character
						String cnt = t.substring(t.indexOf(":") + 1, t.length() - 1);
						shakeCountText.setText(cnt);
						shakeCountText.setVisibility(View.VISIBLE);
						shakeCount = NumberUtil.parseInt(cnt);
						// Other listeners get the parsed count, so anything outside this panel
						// that shows shakes stays in step.
						EventBus.getDefault().post(new FxShakeGetShakeCntEvent(shakeCount));
					}
				}

				@Override
				public void onFail(int code, String msg) {
					ToastUtils.showToast(mActivity, msg);
				}
			});
		}
	}
	
	/**
	 * onClick has already checked login and a positive count. The loading dialog blocks the panel
	 * until one of the two callbacks dismisses it, and the room id is parsed from the shared room
	 * state.
	 */
	private void drawLottery(){
		if(GlobalUser.getFanxingId()>=0&&shakeId!=0)
		{
			lotteryDialog.show();
			FxShakeGetMyShakeLotteryProtocol fxShakeGetMyShakeLotteryProtocol = new FxShakeGetMyShakeLotteryProtocol(mActivity);
			fxShakeGetMyShakeLotteryProtocol.requestLottery(shakeId, NumberUtil.parseInt(LiveRoomState.roomId), new RequestCallback<FxShakeLotteryEntity>() {

				@Override
				public void onSuccess(FxShakeLotteryEntity t) {
					lotteryDialog.dismiss();
					SpannableStringBuilder sb  = new SpannableStringBuilder();
					// The prize name is colored red through an HTML font tag and followed by " X "
					// and the quantity, e.g. a name and a quantity of 2 read "name X 2".
					sb.append(Html.fromHtml("<font color=\"#E74143\">" + t.giftName + "</font>")).append(" X "+ t.giftNum);
					// A result whose id matches the configured gift or car id gets the big-prize
					// animation; any other id gets the small one.
					if (t.id == carGiftId||t.id==giftId) {
						showPrizeAnimation(true, sb);
					} else {
						showPrizeAnimation(false, sb);
					}
					// The server's remaining count replaces the local one, so a later tap with a
					// count of 0 opens the recharge prompt.
					shakeCount = t.count;
					shakeCountText.setText(shakeCount+"");
					EventBus.getDefault().post(new FxShakeGetShakeCntEvent(shakeCount));
				}

				@Override
				public void onFail(int code, String msg) {
					lotteryDialog.dismiss();
					ToastUtils.showToast(mActivity, msg);
				}
			});

		}
	}
	/**
	 * In this class, config is loaded only here, so until such an event arrives the panel keeps no
	 * shake id and cannot draw.
	 */
	public void onEventMainThread(FxShakeGetConfigEvent fxShakeGetConfigEvent) {
		if (fxShakeGetConfigEvent != null) {
			loadConfig();
		}
	}

	/**
	 * There are three outcomes: both ids positive returns true; a Kugou id without a Fanxing id
	 * starts tryLogin and returns false; no Kugou id shows the login dialog with the given message
	 * and returns false.
	 */
	private boolean checkLogin(String message) {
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


	/**
	 * Both login events fetch the count again; the fetch still does nothing until a config has set
	 * shakeId.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if (event != null) {
			loadShakeCount();
		}
	}
	
	public void onEventMainThread(KGLoginSuccessEvent event) {
		if (event != null) {
			loadShakeCount();
		}
	}

	public void showGuide(int height) {
		// Making a ViewStub visible inflates it and takes the stub out of the hierarchy, so on
		// later calls this lookup returns null and the step is skipped.
		ViewStub shake_guide_viewstub = (ViewStub) mActivity.findViewById(com.zaltatro.fanxing.R.id.shake_guide_viewstub);
		if (shake_guide_viewstub != null) {
			shake_guide_viewstub.setVisibility(View.VISIBLE);
		}
		View shake_guide_layout = mActivity.findViewById(com.zaltatro.fanxing.R.id.shake_guide_layout);
		View fx_video = shake_guide_layout.findViewById(com.zaltatro.fanxing.R.id.fx_video);
		ImageView guide_arrow = (ImageView)shake_guide_layout.findViewById(com.zaltatro.fanxing.R.id.guide_arrow);
		
		RelativeLayout.LayoutParams guidePm = (RelativeLayout.LayoutParams) fx_video.getLayoutParams();
		// The video area takes the height passed in by the caller.
		guidePm.height = height;
		fx_video.setLayoutParams(guidePm);
		
		int screenWidth = NetworkUtils.getScreenSize(mActivity)[0];
		RelativeLayout.LayoutParams arrowPm = (RelativeLayout.LayoutParams) guide_arrow.getLayoutParams();
		// Places the arrow by screen width with integer division: for 1080 px, 270 + 67 = 337 px
		// from the right.
		arrowPm.rightMargin = screenWidth/4+screenWidth/16;
		guide_arrow.setLayoutParams(arrowPm);
		
		shake_guide_layout.setVisibility(View.VISIBLE);
		shake_guide_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the overlay hides it and writes the flag, so isFirstShow returns false
				// after that.
				v.setVisibility(View.GONE);
				markFirstShown();
			}
		});
	}

	public boolean isFirstShow() {
		// Defaults to true, so a key that was never written counts as a first show.
		return PreferenceHelper.getInstance().getBoolean(firstShowKey(), true);
	}

	public String firstShowKey() {
		// A fixed prefix plus getKeySuffix, so a separate flag is stored for each suffix value.
		return "fx_first_show_liveroom_shake&" + NetworkUtils.getKeySuffix(mActivity);
	}

	public void markFirstShown() {
		PreferenceHelper.getInstance().putBoolean(firstShowKey(), false);
	}

}
