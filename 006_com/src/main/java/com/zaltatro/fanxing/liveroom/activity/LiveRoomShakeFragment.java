/*
 * Drives a slide-up lottery ("shake") panel inside a live room. An FxShakeGetConfigEvent starts
 * the config request. applyShakeConfig then fills the title image, the gift and car prize slots,
 * the rule text and the recharge hint, stores shakeId, and asks for the user's remaining draw
 * count. Tapping the shake button checks the network and login, then either draws through
 * requestLottery or offers a recharge when no chances remain. A draw result animates a prize card
 * and blocks new draws through canShake until the card hides. Every count update is posted on
 * EventBus as FxShakeGetShakeCntEvent, and a guide overlay is shown until markGuideShown records
 * it in CacheManager.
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
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeEntity;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGiftEntity;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeLotteryEntity;
import com.zaltatro.fanxing.pro.imp.shake.ShakeConfigProtocol;
import com.zaltatro.fanxing.pro.imp.shake.ShakeCountProtocol;
import com.zaltatro.fanxing.pro.imp.shake.ShakeLotteryProtocol;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import com.zaltatro.fanxing.R;

public class LiveRoomShakeFragment extends BaseFragment implements View.OnClickListener {

    private View shakeLayout;
    private View backgroundClickView;
    private View prizeLayout;
    private ImageViewCompat prizeImageView;
    private TextView prizeTextView;
    private NetworkImageView shareShakeImage;
    private ImageViewCompat boxImageView;
    private NetworkImageView titleImage;
    private NetworkImageView carImage;
    private TextView carNameTextView;
    private TextView carMoneyTextView;
    private NetworkImageView giftImage;
    private TextView giftNameTextView;
    private TextView giftMoneyTextView;
    private TextView shakeCountTextView;
    public TextView chargeView;
    private TextView chargeToastTextView;
    private TextView ruleTextView;
    private TextView smallPrizeTextView;
    private View carLayout;
    private View giftLayout;
    private TextView bigPrizeTextView;

    /**
     * Activity id taken from config; 0 means no config yet. The count request needs it above 0 and
     * the lottery request needs it non-zero.
     */
    private int shakeId = 0;

    /**
     * Ids of the car (type 2) and gift (type 1) config items. A lottery result whose id equals
     * either one is shown as a big prize.
     */
    private int carGiftId = 0;
    private int giftId = 0;
    /**
     * Remaining draws, set from the count response or from the lottery result. At 0 or below, the
     * shake button opens the recharge dialog instead of drawing.
     */
    private int shakeCount = 0;
    /**
     * Set by applyShakeConfig: true when config carried a non-empty msg, false otherwise. It
     * starts true before any config arrives.
     */
    public boolean hasShakeMessage = true;

    /**
     * False from the start of a prize animation until the card hides, so taps during that time
     * start no new draw.
     */
    private boolean canShake = true;
    /**
     * Rule text from config. While it is null, tapping the rule view does nothing.
     */
    private String ruleIntro = null;
    /**
     * Null until config loads, and when config has no msg. Then the no-chances dialog shows the
     * built-in recharge hint.
     */
    private String toastMessage = null;

    /**
     * Created in initViews, shown for the length of a lottery request and cancelled in onDestroy.
     */
    private Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_shake_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view fields are bound here, so the show, hide and click paths only work after the
        // view is created.
        initViews(view);
    }

    @Override
    protected void onReceiveUserInfoChanged() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示抽奖view
     */
    public void showShakeView() {
        backgroundClickView.setVisibility(View.VISIBLE);
        shakeLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity,
                R.anim.fx_show_from_bottom);
        shakeLayout.startAnimation(animation);
        if (GlobalUser.getFanxingId() > 0) {
            requestShakeCount();
        }
    }

    /**
     * 隐藏抽奖view
     */
    private void hideShakeView() {
        backgroundClickView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mActivity,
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
                shakeLayout.setVisibility(View.GONE);
            }
        });
        shakeLayout.startAnimation(animation);
    }

    private void initViews(View view) {
        shakeLayout = view.findViewById(R.id.shake_layout);
        backgroundClickView = view.findViewById(R.id.shake_background_click_view);
        prizeLayout = view.findViewById(R.id.shake_prize_layout);
        prizeImageView = (ImageViewCompat) view.findViewById(R.id.shake_prize_iv);
        prizeTextView = (TextView) view.findViewById(R.id.shake_prize_tv);
        shareShakeImage = (NetworkImageView) view.findViewById(R.id.share_shake_niv);
        boxImageView = (ImageViewCompat) view.findViewById(R.id.shake_box_iv);
        titleImage = (NetworkImageView) view.findViewById(R.id.shake_title_niv);
        carImage = (NetworkImageView) view.findViewById(R.id.shake_car_niv);
        carNameTextView = (TextView) view.findViewById(R.id.shake_car_name_tv);
        carMoneyTextView = (TextView) view.findViewById(R.id.shake_car_money_tv);
        giftImage = (NetworkImageView) view.findViewById(R.id.shake_gift_niv);
        giftNameTextView = (TextView) view.findViewById(R.id.shake_gift_name_tv);
        giftMoneyTextView = (TextView) view.findViewById(R.id.shake_gift_money_tv);
        shakeCountTextView = (TextView) view.findViewById(R.id.shake_shake_cnt_tv);
        chargeView = (TextView) view.findViewById(R.id.shake_charge_tv);
        chargeToastTextView = (TextView) view.findViewById(R.id.shake_charge_toast_tv);
        ruleTextView = (TextView) view.findViewById(R.id.shake_rule_tv);
        smallPrizeTextView = (TextView) view.findViewById(R.id.shake_small_prize_tv);
        carLayout = view.findViewById(R.id.shake_car_car_layout);
        giftLayout = view.findViewById(R.id.shake_gift_gift_layout);
        bigPrizeTextView = (TextView) view.findViewById(R.id.shake_big_prize_tv);
        loadingDialog = com.zaltatro.fanxing.information.DialogUtils.create(mActivity, "正在抽奖");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Dismissed right after creation so the dialog starts hidden and appears only in
        // requestLottery.
        loadingDialog.dismiss();
        backgroundClickView.setVisibility(View.GONE);
        shakeLayout.setVisibility(View.GONE);
        // The count label stays hidden until a count response has been parsed.
        shakeCountTextView.setVisibility(View.GONE);

        backgroundClickView.setOnClickListener(this);
        shareShakeImage.setOnClickListener(this);
        chargeView.setOnClickListener(this);
        // Android's setOnClickListener makes the view clickable even with a null listener, so taps
        // on the panel are consumed and do not reach backgroundClickView, which would close it.
        shakeLayout.setOnClickListener(null);
        ruleTextView.setOnClickListener(this);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键处理
            if (shakeLayout.isShown()) {
                hideShakeView();
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shake_background_click_view) {
            hideShakeView();
        } else if (id == R.id.share_shake_niv) {
            // Order of checks: network, then login, then chances. Each failing step shows its own
            // message and stops the draw.
            if (NetworkUtils.isNetworkAvailable(mActivity)) {
                if (checkLogin("尚未登录，不能进行抽奖")) {
                    if (shakeCount > 0) {
                        // When a prize animation is still running, the tap is silently ignored.
                        if (canShake) {
                            requestLottery();
                        }
                    } else {
                        String toast;
                        // Falls back to the built-in recharge hint when config gave no message.
                        if (toastMessage == null) {
                            toast = "一次充值满300元，即可获得3次抽奖机会哦！";
                        } else {
                            toast = toastMessage;
                        }
                        com.zaltatro.fanxing.util.DialogUtils.showMessageDialog(mActivity,
                                toast,
                                "充值", "取消", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(Dialog dialog) {
                                        dialog.dismiss();
                                        com.zaltatro.fanxing.mall.recharge.RechargeDialogs.openRecharge(mActivity);
                                    }

                                    @Override
                                    public void onCancelClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }

                }

            } else {
                ToastUtils.show(mActivity, "网络未连接，请检查网络连接情况！");
            }
        } else if (id == R.id.shake_charge_tv) {
            // Recharge opens only for a logged-in user, but the click event is reported either
            // way.
            if (checkLogin("请先登录再进行该操作")) {
                com.zaltatro.fanxing.mall.recharge.RechargeDialogs.openRecharge(mActivity);
            }
            com.zaltatro.fanxing.ums.UmsReporter.onEvent(mActivity, "fx_click_liveroom_shake_recharge");

        } else if (id == R.id.shake_rule_tv) {
            // A rule dialog is built only after config has supplied ruleIntro.
            if (ruleIntro != null) {
                View ruleView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_liveroom_shake_rule, null);
                TextView shake_rule_intro_tv = (TextView) ruleView.findViewById(R.id.shake_rule_intro_tv);
                shake_rule_intro_tv.setText(ruleIntro);
                com.zaltatro.fanxing.util.DialogUtils.showContentDialog(mActivity, ruleView, "我知道了", null, null);
                com.zaltatro.fanxing.ums.UmsReporter.onEvent(mActivity, "fx_click_liveroom_shake_rule");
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
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * 显示奖品
     */
    private void showPrize(boolean isBig, SpannableStringBuilder prize) {
        canShake = false;
        shareShakeImage.setBackgroundResource(R.drawable.fx_liveroom_shake_shake_off);
        boxImageView.setBackgroundResource(R.drawable.fx_liveroom_shake_box_on);

        //设置小礼物分开领取的显示
        if (isBig) {
            prizeImageView.setBackgroundResource(R.drawable.fx_liveroom_shake_big_prize);
            smallPrizeTextView.setVisibility(View.GONE);
        } else {
            prizeImageView.setBackgroundResource(R.drawable.fx_liveroom_shake_small_prize);
            smallPrizeTextView.setVisibility(View.VISIBLE);
        }

        prizeLayout.setVisibility(View.VISIBLE);
        prizeTextView.setText(prize);
        // 160 dp converted to pixels for the upward move.
        final int toY = NetworkUtils.dpToPx(getActivity(), 160);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.f, 1.2f, 0.f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -toY);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(0);

        translateAnimation.setAnimationListener(new com.zaltatro.fanxing.util.anim.AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                shareShakeImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first drops the held end state of the set, so the card can hide
                        // and start the next draw from its laid-out position.
                        prizeLayout.clearAnimation();
                        prizeLayout.setAnimation(alphaAnimation);
                        prizeLayout.setVisibility(View.GONE);
                        boxImageView.setBackgroundResource(R.drawable.fx_liveroom_shake_box_off);
                        shareShakeImage.setBackgroundResource(R.drawable.fx_liveroom_shake_shake_on);
                        canShake = true;
                    }
                }, 1500);

            }
        });

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(500);
        set.setFillAfter(true);
        prizeLayout.startAnimation(set);
    }

    /**
     * 请求抽奖配置信息
     */
    private void requestShakeConfig() {
        // Failures are ignored, so ids, texts and slots keep their earlier values, or their
        // defaults if config never loaded.
        ShakeConfigProtocol fxShakeGetConfigProtocol = new ShakeConfigProtocol(mActivity);
        fxShakeGetConfigProtocol.request(new com.zaltatro.fanxing.livehall.logic.ResultCallback<FxShakeEntity>() {
            @Override
            public void onSuccess(FxShakeEntity t) {
                applyShakeConfig(t);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }

    private void applyShakeConfig(FxShakeEntity fxShakeEntity) {
        if (fxShakeEntity != null) {
            String groundUrl = ImageUrlUtils.formatUrl(fxShakeEntity.groundUrl);
            System.out.println("--fxshake groundUrl" + groundUrl);
            com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = com.zaltatro.fanxing.liveroom.helper.ImageLoaderHelper
                    .getImageLoader();
            // The title image is fetched only for a non-empty formatted URL. On error the title
            // keeps its old background.
            if (!TextUtils.isEmpty(groundUrl)) {
                imageLoader.a(ImageUrlUtils.formatUrl(fxShakeEntity.groundUrl), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response,
                                           boolean isImmediate) {
                        titleImage.setBackgroundDrawable(new BitmapDrawable(response.getBitmap()));
                    }
                });
            }
            List<FxShakeGiftEntity> giftInfoList = fxShakeEntity.getGiftInfoList();
            if (giftInfoList != null) {
                // Type 1 fills the gift slot and type 2 fills the car slot. Their ids are kept to
                // tell big prizes from small ones. For any other type, bigPrizeTextView is hidden
                // unless a gift or car item was already shown, and a later such item shows it again.
                boolean hasBigPrize = false;
                // Items are walked in list order. A later item of the same type overwrites the
                // slot and its id.
                for (FxShakeGiftEntity tmp : giftInfoList) {
                    if (tmp.giftType == 1) {
                        //礼物
                        giftImage.setImageUrl(ImageUrlUtils.formatUrl(tmp.giftUrl), imageLoader);
                        // Names longer than 5 characters get a 4-em limit, others 5 ems. A
                        // 6-character name gets 4 ems.
                        if(tmp.giftName != null && tmp.giftName.length() > 5){
                            giftNameTextView.setMaxEms(4);
                        }else {
                            giftNameTextView.setMaxEms(5);
                        }
                        // Empty names or coins leave the slot's earlier text in place.
                        if (!TextUtils.isEmpty(tmp.giftName)) {
                            giftNameTextView.setText(tmp.giftName);
                        }
                        giftId = tmp.giftId;
                        if (!TextUtils.isEmpty(tmp.coin)) {
                            // The coin string gets the currency suffix, so "100" becomes "100星币".
                            giftMoneyTextView.setText(tmp.coin + "星币");
                        }
                        giftLayout.setVisibility(View.VISIBLE);
                        bigPrizeTextView.setVisibility(View.VISIBLE);
                        hasBigPrize = true;
                    } else if (tmp.giftType == 2) {
                        //座驾
                        carImage.setImageUrl(ImageUrlUtils.formatUrl(tmp.giftUrl), imageLoader);
                        if(tmp.giftName != null && tmp.giftName.length() > 5){
                            carNameTextView.setMaxEms(4);
                        }else {
                            carNameTextView.setMaxEms(5);
                        }
                        if (!TextUtils.isEmpty(tmp.giftName)) {
                            carNameTextView.setText(tmp.giftName);
                        }
                        carGiftId = tmp.giftId;
                        if (!TextUtils.isEmpty(tmp.coin)) {
                            carMoneyTextView.setText(tmp.coin + "星币");
                        }
                        carLayout.setVisibility(View.VISIBLE);
                        bigPrizeTextView.setVisibility(View.VISIBLE);
                        hasBigPrize = true;
                    } else if (!hasBigPrize) {
                        bigPrizeTextView.setVisibility(View.GONE);
                    }
                }
            }
            // An empty msg leaves chargeToastTextView's earlier text in place and only clears the
            // flag.
            if (!TextUtils.isEmpty(fxShakeEntity.msg)) {
                chargeToastTextView.setText(fxShakeEntity.msg);
                hasShakeMessage = true;
            } else {
                hasShakeMessage = false;
            }
            // shakeId must be stored before requestShakeCount, which does nothing while it is 0.
            this.shakeId = fxShakeEntity.id;
            this.ruleIntro = fxShakeEntity.intro;
            requestShakeCount();
            this.toastMessage = TextUtils.isEmpty(fxShakeEntity.msg) ? null : fxShakeEntity.msg;
        }
    }

    /**
     * Runs only for a logged-in user once config has set shakeId. It is called from showShakeView,
     * from config load and after either login event.
     */
    public void requestShakeCount() {

        if (GlobalUser.getFanxingId() > 0 && shakeId > 0) {
            ShakeCountProtocol fxShakeGetConfigProtocol = new ShakeCountProtocol(mActivity);
            fxShakeGetConfigProtocol.request(shakeId, new com.zaltatro.fanxing.livehall.logic.ResultCallback<String>() {
                @Override
                public void onSuccess(String t) {
                    // The count is the text between the first colon and the last character. With
                    // "abc:12}" it is "12". A reply whose first colon is at index 0, or that has
                    // no colon, is skipped.
                    if (t.indexOf(":") > 0) {
                        String cnt = t.substring(t.indexOf(":") + 1, t.length() - 1);
                        shakeCountTextView.setText(cnt);
                        shakeCountTextView.setVisibility(View.VISIBLE);
                        LiveRoomShakeFragment.this.shakeCount = NumberParser.parseInt(cnt);
                        EventBus.getDefault().post(new FxShakeGetShakeCntEvent(shakeCount));
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }

    }

    /**
     * Shows the loading dialog for the length of the request. Both callbacks dismiss it before
     * updating the UI.
     */
    private void requestLottery() {
        if (GlobalUser.getFanxingId() >= 0 && shakeId != 0) {
            loadingDialog.show();
            ShakeLotteryProtocol fxShakeGetMyShakeLotteryProtocol = new ShakeLotteryProtocol(mActivity);
            // The draw is made for this activity id and the current room id, parsed from
            // LiveRoomState.roomId.
            fxShakeGetMyShakeLotteryProtocol.request(shakeId, NumberParser.parseInt(LiveRoomState.roomId), new com.zaltatro.fanxing.livehall.logic.ResultCallback<FxShakeLotteryEntity>() {
                @Override
                public void onSuccess(FxShakeLotteryEntity t) {
                    loadingDialog.dismiss();
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    // Builds the prize line with the name in red. A giftName of "Rose" with
                    // giftNum 2 gives "Rose X 2".
                    sb.append(android.text.Html.fromHtml("<font color=\"#E74143\">" + t.giftName + "</font>")).append(" X " + t.giftNum);
                    // A big prize hides the note about claiming small prizes separately; a small
                    // one shows it.
                    if (t.id == carGiftId || t.id == giftId) {
                        //大奖
                        showPrize(true, sb);
                    } else {
                        //小奖分开领取
                        showPrize(false, sb);
                    }
                    // The count from the response replaces the local one, so it stays in step with
                    // the server.
                    shakeCount = t.count;
                    shakeCountTextView.setText(String.valueOf(shakeCount));
                    EventBus.getDefault().post(new FxShakeGetShakeCntEvent(LiveRoomShakeFragment.this.shakeCount));
                    com.zaltatro.fanxing.ums.UmsReporter.onEvent(mActivity, "fx_click_liveroom_shake_shakebtn");
                }

                @Override
                public void onFailure(int code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.show(mActivity, msg);
                }
            });
        }
    }

    /**
     * This event is the only path shown here that loads config, and each one re-fetches it.
     */
    public void onEventMainThread(FxShakeGetConfigEvent fxShakeGetConfigEvent) {
        if (fxShakeGetConfigEvent != null) {
            requestShakeConfig();
        }
    }

    /**
     * 检查是否登录
     */
    private boolean checkLogin(String message) {
        if (GlobalUser.getKugouId() > 0) {
            if (GlobalUser.getFanxingId() > 0) {
                return true;
            } else {
                //登录酷狗账号
                GlobalUser.tryLogin(mActivity);
            }
        } else {
            //显示弹窗
            showLoginDialog(message);
        }
        return false;
    }


    /**
     * After a login, the count is fetched again. This still needs shakeId, so it waits for config.
     */
    public void onEventMainThread(com.zaltatro.fanxing.base.entity.LoginSuccessEvent event) {
        if (event != null) {
            requestShakeCount();
        }
    }

    public void onEventMainThread(com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent event) {
        if (event != null) {
            requestShakeCount();
        }
    }

    /**
     * 显示抽奖操作指引
     */
    public void showGuide(int height) {
        ViewStub shake_guide_viewstub = (ViewStub) mActivity.findViewById(R.id.shake_guide_viewstub);
        if (shake_guide_viewstub != null) {
            shake_guide_viewstub.setVisibility(View.VISIBLE);
        }
        View shake_guide_layout = mActivity.findViewById(R.id.shake_guide_layout);
        View fx_video = shake_guide_layout.findViewById(R.id.fx_video);
        ImageView guide_arrow = (ImageView) shake_guide_layout.findViewById(R.id.guide_arrow);
        RelativeLayout.LayoutParams guidePm = (RelativeLayout.LayoutParams) fx_video.getLayoutParams();
        // The video area inside the guide is set to the given height.
        guidePm.height = height;
        fx_video.setLayoutParams(guidePm);

        int screenWidth = NetworkUtils.getScreenSize(mActivity)[0];
        RelativeLayout.LayoutParams arrowPm = (RelativeLayout.LayoutParams) guide_arrow.getLayoutParams();
        // Right margin is 5/16 of the screen width in integer steps: 1080 px gives 270 + 67 = 337.
        arrowPm.rightMargin = screenWidth / 4 + screenWidth / 16;
        guide_arrow.setLayoutParams(arrowPm);
        shake_guide_layout.setVisibility(View.VISIBLE);

        shake_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay hides it and records it as seen.
                view.setVisibility(View.GONE);
                markGuideShown();
            }
        });
    }

    public boolean shouldShowGuide() {
        // Defaults to true, so the guide counts as due until markGuideShown stores false under the
        // same key.
        return com.zaltatro.fanxing.base.CacheManager.getInstance().getBoolean(getGuideKey(), true);
    }

    public String getGuideKey() {
        // Each suffix from NetworkUtils.getKeySuffix gets its own guide flag.
        return "fx_first_show_liveroom_shake&" + NetworkUtils.getKeySuffix(mActivity);
    }

    public void markGuideShown() {
        com.zaltatro.fanxing.base.CacheManager.getInstance().putBoolean(getGuideKey(), false);
    }

}
