/*
 * Runs a shake-to-win lottery panel. The server configuration is requested as soon as the dialog
 * is built; its activity id, rules text and recharge message are stored in fields, and its images
 * and prizes are bound to views once the layout exists. Binding ends by fetching the user's
 * remaining shake count, and that count decides whether a button tap starts a lottery or offers a
 * recharge. A won prize plays an animation during which further shakes are blocked. Login events
 * fetch the count again, and each new count is broadcast as FxShakeGetShakeCntEvent.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeEntity;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigProtocol;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetMyShakeInfoProtocol;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetMyShakeLotteryProtocol;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGiftEntity;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeLotteryEntity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 摇一摇Dialog
 *
 */
public class ShakeDialog extends BaseRoomDialog implements View.OnClickListener {
    private FxShakeEntity shakeEntity;
    private View shakeLayout;
    private View prizeLayout;
    private ImageViewCompat prizeIcon;
    private TextView prizeText;
    private NetworkImageView shakeButton;
    private ImageViewCompat boxIcon;
    private View shakeView;
    private NetworkImageView titleImage;
    private NetworkImageView carImage;
    private NetworkImageView giftImage;
    private TextView carName, carMoney;
    private TextView giftName, giftMoney;
    private TextView shakeCountText;
    public TextView chargeView;
    private TextView chargeToast;
    private TextView ruleText;
    private View carLayout;
    private View giftLayout;
    private TextView bigPrizeText;
    private TextView smallPrizeText;
    
    /**
     * Shown while a lottery request is pending and cancelled in onDestroy.
     */
    private Dialog loadingDialog;

    /**
     * Copied from the configuration; while it stays 0, refreshShakeCount and doLottery send no
     * request.
     */
    private int activityId = 0;
    /**
     * Prize ids from the configuration; a lottery result whose id matches either one is shown as a
     * big prize.
     */
    private int carGiftId = 0;
    private int giftId = 0;
    /**
     * Remaining shakes reported by the server; the button starts a lottery only while this is
     * above 0, and otherwise offers recharge.
     */
    private int shakeCount = 0;
    /**
     * False from the start of a prize animation until 1.5 s after its move ends, so taps during
     * that time do nothing.
     */
    private boolean canShake = true;
    private String ruleIntro = null;
    /**
     * Null when the configuration message is empty, in which case onClick falls back to its
     * built-in recharge prompt.
     */
    private String rechargeMsg = null;

    /**
     * Reset by bindShakeEntity to whether the configuration carries a recharge message.
     */
    public boolean hasMsg = true;

    public ShakeDialog(BaseActivity activity) {
		super(activity);
		// The request starts before any view exists; its result is stored and applied whenever it
		// arrives.
		loadShakeInfo();
	}

    private void initShakeView() {
    	shakeView = LayoutInflater.from(getActivity2()).inflate(R.layout.fx_liveroom_shake_fragment, null);
    	bindViews(shakeView);
    }

	/**
	 * 显示摇一摇面板
	 * 
	 * @param width
	 * @param height
	 */
	public void show5(int width, int height) {
		if (shakeView == null) {
			initShakeView();
			// The entity is bound here on first inflation; if the config arrives after that,
			// applyShakeEntity binds it to the views.
			bindShakeEntity(shakeEntity);
		}

		// bindViews hides this panel, so it has to be made visible on every show.
		shakeLayout.setVisibility(View.VISIBLE);
		
		showDialog(width, height, false, true).show();
	}

	private void bindViews(View shakeView) {
		shakeLayout = shakeView.findViewById(R.id.shake_layout);
		prizeLayout = shakeView.findViewById(R.id.shake_prize_layout);
		prizeIcon = (ImageViewCompat) shakeView.findViewById(R.id.shake_prize_iv);
		prizeText = (TextView) shakeView.findViewById(R.id.shake_prize_tv);// 奖品
		shakeButton = (NetworkImageView) shakeView.findViewById(R.id.share_shake_niv);// 摇一摇按钮
		boxIcon = (ImageViewCompat) shakeView.findViewById(R.id.shake_box_iv);
		titleImage = (NetworkImageView) shakeView.findViewById(R.id.shake_title_niv);
		carImage = (NetworkImageView) shakeView.findViewById(R.id.shake_car_niv);
		carName = (TextView) shakeView.findViewById(R.id.shake_car_name_tv);
		carMoney = (TextView) shakeView.findViewById(R.id.shake_car_money_tv);
		giftImage = (NetworkImageView) shakeView.findViewById(R.id.shake_gift_niv);
		giftName = (TextView) shakeView.findViewById(R.id.shake_gift_name_tv);
		giftMoney = (TextView) shakeView.findViewById(R.id.shake_gift_money_tv);
		shakeCountText = (TextView) shakeView.findViewById(R.id.shake_shake_cnt_tv);// 剩余次数
		chargeView = (TextView) shakeView.findViewById(R.id.shake_charge_tv);
		chargeToast = (TextView) shakeView.findViewById(R.id.shake_charge_toast_tv);
		ruleText = (TextView) shakeView.findViewById(R.id.shake_rule_tv);// 活动规则
		smallPrizeText = (TextView) shakeView.findViewById(R.id.shake_small_prize_tv);// 奖品
		carLayout = shakeView.findViewById(R.id.shake_car_car_layout);
		giftLayout = shakeView.findViewById(R.id.shake_gift_gift_layout);
		bigPrizeText = (TextView) shakeView.findViewById(R.id.shake_big_prize_tv);

		// The dialog is built and dismissed at once so that doLottery only has to show it; touches
		// outside it do not close it.
		loadingDialog = DialogUtils.showMessageDialog(getActivity2(), "正在抽奖");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.dismiss();

		// The count label stays hidden until refreshShakeCount receives a count.
		shakeLayout.setVisibility(View.GONE);
		shakeCountText.setVisibility(View.GONE);
		shakeButton.setOnClickListener(this);
		chargeView.setOnClickListener(this);
		// Setting a listener, even a null one, marks the panel clickable, so the panel consumes
		// taps on its empty areas.
		shakeLayout.setOnClickListener(null);
		ruleText.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.share_shake_niv) {// 摇一摇按钮
			if(NetworkUtils.isNetworkAvailable(getActivity2())){//检查是否有网络
	            if (checkLogin("尚未登录，不能进行抽奖")) {
	            	// With shakes left, canShake decides; with none, a confirm dialog offers a
	            	// recharge using the server message or the default text.
	            	if(shakeCount>0){
	            		if(canShake)
	            			doLottery();
	            	}else{
						String content = rechargeMsg == null ? "一次充值满300元，即可获得3次抽奖机会哦！" : rechargeMsg;
						com.zaltatro.fanxing.util.DialogUtils.showConfirmDialog(getActivity2(), content, "充值", "取消", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener(){

							@Override
							public void onOKClick(Dialog d) {
								d.dismiss();
								RechargeDialogs.startRechargeActivity(getActivity2());		
								UmsReporter.report(getActivity2(), "fx_liveroom_game_shake_shake_recharge");
							}

							@Override
							public void onCancelClick(Dialog d) {
								d.dismiss();
							}
							
						});
	            	}
	            } 
			} else {				
					ToastUtils.showToast(getActivity2(), "网络未连接，请检查网络连接情况！");
			}
			// Reported for every tap on the button, including taps stopped by the network or login
			// check.
			UmsReporter.report(getActivity2(), "fx_liveroom_game_shake_shake");
		} else if (id == R.id.shake_charge_tv) {// 充值
			if(checkLogin("请先登录再进行该操作")){
				RechargeDialogs.startRechargeActivity(getActivity2());
			}
			UmsReporter.report(getActivity2(), "fx_liveroom_game_shake_recharge");
		} else if (id == R.id.shake_rule_tv ) {// 活动规则
			// Until a configuration has loaded, ruleIntro is null and a tap on the rules does
			// nothing.
			if(ruleIntro != null){
				View view1 = LayoutInflater.from(getActivity2()).inflate(R.layout.fx_liveroom_shake_rule, null);
				TextView ruleIntroText = (TextView) view1.findViewById(R.id.shake_rule_intro_tv);//活动规则内容
				ruleIntroText.setText(ruleIntro);
				com.zaltatro.fanxing.util.DialogUtils.showCustomDialog(getActivity2(), view1, "我知道了", null , null);
				UmsReporter.report(getActivity2(), "fx_liveroom_game_shake_rule");
			}
		}
	}

    @Override
	protected View createContentView() {
		return shakeView;
	}

    @Override
	public void onDestroy() {
    	super.onDestroy();
    	if(loadingDialog != null){
    		loadingDialog.cancel();
    	}
    }

	private void showPrize(boolean isBigPrize, SpannableStringBuilder prizeMsg) {
		// Blocks new lotteries until the delayed reset below sets this back to true.
		canShake = false;
        shakeButton.setBackgroundResource(R.drawable.fx_liveroom_shake_shake_off);
        boxIcon.setBackgroundResource(R.drawable.fx_liveroom_shake_box_on);
        if (isBigPrize) {
        	prizeIcon.setBackgroundResource(R.drawable.fx_liveroom_shake_big_prize);
        	smallPrizeText.setVisibility(View.GONE);
        } else {
        	prizeIcon.setBackgroundResource(R.drawable.fx_liveroom_shake_small_prize);
        	smallPrizeText.setVisibility(View.VISIBLE);
        }
        prizeLayout.setVisibility(View.VISIBLE);
        prizeText.setText(prizeMsg);

        // The prize rises by 29% of the screen height: on a 1920-pixel screen, 1920 * 0.29 =
        // 556.8, which is truncated to 556 pixels upward.
        int moveRange = (int) (DensityUtil.getScreenHeight(getActivity2()) * 0.29);
        // Grows from zero to 120% around the layout's centre while it moves. The set runs both for
        // 500 ms, and fill-after holds the raised, enlarged end state until the reset.
        Animation scaleAnim = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        Animation moveAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -moveRange);
        // A zero-length fade that the reset uses to replace the held end state before the layout
        // is hidden.
        final Animation endAnim = new AlphaAnimation(1.0F, 0.0F);
        endAnim.setDuration(0);
        moveAnim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(shakeButton != null) {
					// Waits 1.5 s after the move ends, then hides the prize, restores the button
					// and box images and allows shaking again.
					shakeButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(shakeButton != null) {
								prizeLayout.clearAnimation();
					            prizeLayout.setAnimation(endAnim);
					            prizeLayout.setVisibility(View.GONE);
					            boxIcon.setBackgroundResource(R.drawable.fx_liveroom_shake_box_off);
					            shakeButton.setBackgroundResource(R.drawable.fx_liveroom_shake_shake_on);
					            canShake = true;
							}
						}
			        }, 1500);
				}
			}
        });
        AnimationSet prizeAnimation = new AnimationSet(true);
        prizeAnimation.addAnimation(moveAnim);
        prizeAnimation.addAnimation(scaleAnim);
        prizeAnimation.setDuration(500);
        prizeAnimation.setFillAfter(true);
        prizeLayout.startAnimation(prizeAnimation);
	}

	/**
	 * 加载（服务端配置）
	 */
	private void loadShakeInfo() {
		FxShakeGetConfigProtocol fxShakeGetConfigProtocol = new FxShakeGetConfigProtocol(getActivity2());
		fxShakeGetConfigProtocol.loadConfig(new ResultCallback<FxShakeEntity>() {

			@Override
			public void onSuccess(FxShakeEntity arg0) {
				shakeEntity = arg0;
		    	applyShakeEntity(shakeEntity);
			}

			// Failures are ignored, so activityId stays 0 and no count or lottery request is made.
			@Override
			public void onFailure(int arg0, String arg1) {
			}
		});
	}

	/**
	 * Copies the values the click handlers need even while the panel is not inflated; views are
	 * bound only if they exist, and show5 binds them later otherwise.
	 */
	private void applyShakeEntity(FxShakeEntity entity) {
		if (entity != null) {
			activityId = entity.id;
			ruleIntro = entity.intro;
			rechargeMsg = TextUtils.isEmpty(entity.msg) ? null : entity.msg;
			if (shakeView != null) {
				bindShakeEntity(entity);
			}
		} 
    }

	private void bindShakeEntity(FxShakeEntity entity) {
		if (entity == null)
				return;

		// The title background is loaded only for a non-empty formatted ground URL; the response
		// bitmap becomes titleImage's background.
		String formatGroundUrl = ImageUrlUtil.formatUrl(entity.groundUrl);
		System.out.println("--fxshake groundUrl" + formatGroundUrl);
		com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = RequestQueueHolder.getQueue();
		if(!TextUtils.isEmpty(formatGroundUrl)){
			imageLoader.get(ImageUrlUtil.formatUrl(entity.groundUrl),
					new ImageListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
	
						@Override
						public void onResponse(ImageContainer container,
								boolean arg1) {
							@SuppressWarnings("deprecation")
							BitmapDrawable drawable = new BitmapDrawable(container.getBitmap());
							titleImage.setBackgroundDrawable(drawable);
						}
					});
		}
		// Type 1 fills the gift slot and type 2 the car slot; each records its id for big-prize
		// matching and shows the big-prize label. If several entries share a type, the last one
		// wins.
		List<FxShakeGiftEntity> giftList = entity.getGiftInfoList();
		if (giftList != null) {
			boolean hasBigPrize = false;
			for (FxShakeGiftEntity fxShakeGiftEntity : giftList) {
				if (fxShakeGiftEntity.giftType == 1) { // 礼物
					giftImage.setImageUrl(
							ImageUrlUtil.formatUrl(fxShakeGiftEntity.giftUrl),
							imageLoader);
					// A null or empty giftName keeps the 5-em limit.
					// Names over 5 characters are limited to 4 ems.
					if(!TextUtils.isEmpty(fxShakeGiftEntity.giftName) && fxShakeGiftEntity.giftName.length()>5){
						giftName.setMaxEms(4);
					}else{
						giftName.setMaxEms(5);
					}
					if(!TextUtils.isEmpty(fxShakeGiftEntity.giftName)){
						giftName.setText(fxShakeGiftEntity.giftName);
					}
					giftId = fxShakeGiftEntity.giftId;
					if(!TextUtils.isEmpty(fxShakeGiftEntity.coin)){
						giftMoney.setText(fxShakeGiftEntity.coin+"星币");
					}
					giftLayout.setVisibility(View.VISIBLE);
					bigPrizeText.setVisibility(View.VISIBLE);
					hasBigPrize = true;
				} else if (fxShakeGiftEntity.giftType == 2) { // 座驾
					carImage.setImageUrl(
							ImageUrlUtil.formatUrl(fxShakeGiftEntity.giftUrl),
							imageLoader);
					if(!TextUtils.isEmpty(fxShakeGiftEntity.giftName) && fxShakeGiftEntity.giftName.length()>5){
						carName.setMaxEms(4);
					}else{
						carName.setMaxEms(5);
					}
					if(!TextUtils.isEmpty(fxShakeGiftEntity.giftName)){
						carName.setText(fxShakeGiftEntity.giftName);
					}
					carGiftId = fxShakeGiftEntity.giftId;
					if(!TextUtils.isEmpty(fxShakeGiftEntity.coin)){
						carMoney.setText(fxShakeGiftEntity.coin + "星币");
					}
					carLayout.setVisibility(View.VISIBLE);
					bigPrizeText.setVisibility(View.VISIBLE);
					hasBigPrize = true;
				} else if (!hasBigPrize) {
					// An entry of any other type hides the big-prize label unless a gift or car
					// entry already showed it; a later such entry shows it again.
					bigPrizeText.setVisibility(View.GONE);
				}
			}
		}
		
		// An empty message leaves chargeToast showing whatever text it already had.
		if(!TextUtils.isEmpty(entity.msg)){
			chargeToast.setText(entity.msg);
			hasMsg = true;
		}else{
			hasMsg = false;
		}

		activityId = entity.id;
		ruleIntro = entity.intro;
		rechargeMsg = TextUtils.isEmpty(entity.msg) ? null : entity.msg;
		
		// Every bind issues a fresh request for the count.
		refreshShakeCount();
	}

	/**
	 * 获取"剩余次数"
	 */
	public void refreshShakeCount() {
		long userId = GlobalUser.getFanxingId();
		// Needs both a positive user id and a loaded activity; otherwise the current count is left
		// as it is.
		if ((userId > 0) && (activityId > 0)) {
			FxShakeGetMyShakeInfoProtocol fxShakeGetMyShakeInfoProtocol = new FxShakeGetMyShakeInfoProtocol(getActivity2());
			fxShakeGetMyShakeInfoProtocol.requestMyShakeInfo(activityId,new ResultCallback<String>() {

						@Override
						public void onSuccess(String arg0) {
							// The count is the text after the first ':' up to, but not including,
							// the last character. For the reply "{cnt:3}", indexOf gives 4 and
							// substring(5, 6) yields "3". A reply with no ':' or with ':' at index
							// 0 is ignored.
							if (arg0
									.indexOf(":") > 0) {
								String cnt = arg0
										.substring(arg0.indexOf(":")+1,arg0.length()-1);
								shakeCount = NumberUtils
										.parseInt(cnt);
								// shakeCount and the event carry the parsed number, while the
								// label shows the extracted text as received.
								EventBus.getDefault().post(new FxShakeGetShakeCntEvent(shakeCount));
								if (shakeCountText != null) {
									shakeCountText.setText(cnt);
									shakeCountText.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(int arg0, String arg1) {
						}
					});
		}
	}

	/**
	 * 抽奖
	 */
	private void doLottery() {
		long userId = GlobalUser.getFanxingId();
		// Proceeds when the user id is 0 or more and activityId is non-zero; otherwise the tap
		// does nothing and no loading dialog appears.
		if ((userId >= 0) && (activityId != 0)) {
            loadingDialog.show();  
			FxShakeGetMyShakeLotteryProtocol fxShakeGetMyShakeLotteryProtocol = new FxShakeGetMyShakeLotteryProtocol(getActivity2());
			fxShakeGetMyShakeLotteryProtocol.requestMyShakeLottery(activityId, NumberUtils.parseInt(LiveRoomState.roomCode),new ResultCallback<FxShakeLotteryEntity>() {

						@Override
						public void onSuccess(FxShakeLotteryEntity result) {
							loadingDialog.dismiss();
							SpannableStringBuilder prize = new SpannableStringBuilder();
							// The prize text is the gift name in red followed by " X " and the
							// amount; name Rose with amount 2 reads "Rose X 2".
							prize.append(Html.fromHtml("<font color=\"#E74143\">" + result.giftName + "</font>"))
							.append(" X " + result.giftNum);
							// A big prize is one whose result id equals the car or gift id. When
							// no car or gift entry was bound, both ids are 0, so a result id of 0
							// also counts as big.
							if(!((result.id != carGiftId) && (result.id != giftId))){
								showPrize(true,prize);
							}else{
								showPrize(false,prize);
							}
							
							// The server's remaining count replaces the local one, and both the
							// label and the event follow it.
							shakeCount = result.count;
							shakeCountText.setText(String.valueOf(shakeCount));
							EventBus.getDefault().post(new FxShakeGetShakeCntEvent(shakeCount));
							
							//埋点
					        UmsReporter.report(getActivity2(), "fx_click_liveroom_shake_shakebtn");
						}

						@Override
						public void onFailure(int arg0, String arg1) {
							// On failure the loading dialog closes and the server message is shown
							// as a toast; shakeCount is not changed.
							loadingDialog.dismiss();
							ToastUtils.showToast(getActivity2(),arg1);
							}
					});
		}
	}

	/**
	 * 查看一下是否登录了
	 *
	 * @return 只有登录后返回true，未登录返回false
	 */
	private boolean checkLogin(String tipMessage) {
		// The first id is checked before the second. If the first is not positive, a login dialog
		// opens unless the activity is finishing; if only the second is not positive,
		// GlobalUser.tryLogin is started. In both cases false is returned and the caller stops.
		boolean result = true;
		if (GlobalUser.getKugouId() <= 0) {
			result = false;
			if (!isActivityFinished()) {
				com.zaltatro.fanxing.util.NetworkUtil.showLoginDialog(getActivity2());
			}
		} else {
			if (GlobalUser.getFanxingId() <= 0) {
				result = false;
				GlobalUser.tryLogin(getActivity2());
			}
		}
		return result;
	}
	
	/**
	 * EventBus calls these on the main thread while this object is registered; a finished login
	 * fetches the count again, which needs a positive user id.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if(event != null) {
			refreshShakeCount();
		}
	}
	
	public void onEventMainThread(KGLoginSuccessEvent event) {
		if(event != null) {
			refreshShakeCount();
		}
	}
}
