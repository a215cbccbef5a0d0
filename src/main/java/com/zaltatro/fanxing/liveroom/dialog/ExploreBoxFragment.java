/*
 * Runs a box-opening game panel inside a live-room dialog: a logged-in user picks one of three
 * boxes and a count, pays coins, and sees the server's result text float up. The constructor
 * inflates and wires every view. fetchLuckBoxList fills luckBoxList and redraws the cards and tip
 * descriptions. loadBoxImages preloads seven images and records them in imageLoadedMap, and
 * tryOpenBox opens the dialog only once every image is loaded. A box tap sets selectedIndex and
 * calls startTreasureHunt, which checks login and balance before requestOpenBox sends the request,
 * guarded by the opening flag. A Handler then restores the box images and fades the result on
 * delays, while boxTypeMode and a first-play flag persist through PrefsManager.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.ExploreBoxImgLoadEvent;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.imp.box.ExploreBoxModel;
import com.zaltatro.fanxing.pro.imp.box.ExploreBoxProtocol;
import com.zaltatro.fanxing.pro.imp.box.LuckBoxListModel;
import com.zaltatro.fanxing.pro.imp.box.LuckBoxListProtocol;
import com.zaltatro.fanxing.pro.imp.box.LuckBoxModel;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the single click listener for the panel's buttons and backgrounds; the three box
 * images use their own listeners, which write selectedIndex before starting a hunt.
 */
public class ExploreBoxFragment extends BaseRoomDialog implements View.OnClickListener {
    private View rootView;
    private View tipLayout;
    private View bottomLayout;
    /**
     * Null until the first successful list request, then replaced wholesale. Entry i feeds card i
     * and description i, and every reader checks null and size before calling get(i).
     */
    private List<LuckBoxModel> luckBoxList; // 盲盒

    /**
     * Each box has a normal and a selected image; the selected one is shown while a result plays,
     * and the Handler swaps back to the normal one later.
     */
    private final String bronzeBoxNormalUrl = "http://s1.img.example/useralbum/20141203/20141203113357677386.png";
    private final String bronzeBoxSelectedUrl = "http://s1.img.example/interview/20141205/20141205103019806763.png";

    private final String goldBoxNormalUrl = "http://s1.img.example/useralbum/20141203/20141203113358975892.png";
    private final String goldBoxSelectedUrl = "http://s1.img.example/interview/20141205/20141205103020471150.png";

    private final String silverBoxNormalUrl = "http://s1.img.example/useralbum/20141203/20141203113359102505.png";
    private final String silverBoxSelectedUrl = "http://s1.img.example/interview/20141205/20141205103020382227.png";

    private final String tipsBgUrl = "http://s1.img.example/useralbum/20141203/20141203113400163365.png";
    /**
     * Holds the seven URLs that must all be cached before tryOpenBox will open the dialog; they
     * are also the keys of imageLoadedMap. The boxes background is not among them because it uses
     * a local drawable.
     */
    private final String [] boxImageUrls = {tipsBgUrl, bronzeBoxNormalUrl, bronzeBoxSelectedUrl,
            goldBoxNormalUrl, goldBoxSelectedUrl, silverBoxNormalUrl,
            silverBoxSelectedUrl};
    /**
     * 选中的宝箱索引。0 ~ 2，分别读取luckBoxList
     */
    private int selectedIndex = 0;
    private TextView resultText;

    /**
     * Index 0 is the gold layout, 1 silver and 2 bronze, matching the luckBoxList index and the
     * selectedIndex values set by the three listeners.
     */
    private View boxLayouts[];
    private NetworkImageView boxImages[];
    NetworkImageView tipsBgImage;
    NetworkImageView boxesBgImage;
    /**
     * Whole-coin balance parsed from the formatted user coin value; startTreasureHunt compares it
     * against cost times count, and it is 0 when logged out.
     */
    private int coinBalance = 0;

    /** 用户充值状态 */
    private UserRecharegeState rechargeState;

    /**
     * Run by closePanel just before the dialog is dismissed, but only on the path where the tip
     * panel is not showing.
     */
    private Runnable closeCallback;
    private View tipBackgroundView;
    /**
     * True from the moment a request is sent until its success or failure callback runs; it blocks
     * repeat requests and decides whether toggleLoadingDialog shows or hides the loading dialog.
     */
    private boolean opening = false;
    /**
     * Created once in findViews and then shown and hidden repeatedly, never rebuilt.
     */
    private Dialog loadingDialog;
    private TextView balanceText;

    /**
     * Receives false for each image that fails to load, and true when a late-arriving image
     * completes the set.
     */
    private LoadCallback loadListener;

    /**
     * Views are built eagerly so every field exists before fetchLuckBoxList, loadBoxImages or
     * tryOpenBox is called.
     */
    public ExploreBoxFragment(BaseActivity context) {
        super(context);
        initViews();
    }

    public void fetchLuckBoxList() {
        try {
            // When the room code does not parse, the exception is caught and printed, and no list
            // request is sent, so luckBoxList keeps its previous value.
            requestBoxList(NumberUtils.parseInt(LiveRoomState.roomCode));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成界面
     */
    private void initViews() {
        // Inflated with no parent; the base dialog receives this view through createContentView.
        rootView = LayoutInflater.from(getActivity2()).inflate(
                R.layout.fx_liveroom_explore_box_fragment, null);
        // findViews must run first, because bindClickListeners attaches listeners to fields that
        // only findViews assigns.
        findViews(rootView);
        bindClickListeners(rootView);
    }

    /**
     * 给按钮设置点击监听
     * 
     * @param rootView
     */
    private void bindClickListeners(View rootView) {
        // background
        tipBackgroundView.setOnClickListener(this);
        // prevent
        tipLayout.setOnClickListener(null);

        // onClick has no branch for this id, so a tap on the boxes background is absorbed here
        // instead of reaching background_view, which would close the panel.
        rootView.findViewById(R.id.explore_boxs_bg).setOnClickListener(this);
        rootView.findViewById(R.id.explore_box_rechare_btn).setOnClickListener(this);
        rootView.findViewById(R.id.background_view).setOnClickListener(this);
        rootView.findViewById(R.id.explore_box_i_know).setOnClickListener(this);
        rootView.findViewById(R.id.info_imageview).setOnClickListener(this);
        // Each box image gets its own listener, so the tapped index is known without checking view
        // ids.
        boxImages[0].setOnClickListener(goldClickListener);
        boxImages[1].setOnClickListener(silverClickListener);
        boxImages[2].setOnClickListener(copperClickListener);
    }

    /**
     * 查找所有的view
     */
    private void findViews(View rootView) {
        tipLayout = rootView.findViewById(R.id.explore_box_tip_layout);
        bottomLayout = rootView.findViewById(R.id.explore_box_bottom_layout);
        tipBackgroundView = rootView.findViewById(R.id.tip_background_click_view);
        balanceText = (TextView) rootView
                .findViewById(R.id.explore_box_account_total_balance_text);
        resultText = (TextView) rootView.findViewById(R.id.explore_box_result_text);
        // The dialog is created shown and then dismissed straight away, so later
        // toggleLoadingDialog calls only need show or dismiss.
        loadingDialog = DialogUtils.showMessageDialog(getActivity2(), "正在挖宝");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.dismiss();
        // Starts invisible; showBottomPanel makes it visible and slides it in.
        bottomLayout.setVisibility(View.INVISIBLE);

        // Slot order is gold, silver, bronze, which differs from the order of boxImageUrls.
        boxLayouts = new View[3];
        boxImages = new NetworkImageView[3];
        boxLayouts[0] = rootView.findViewById(R.id.box_layout_gold);
        boxLayouts[1] = rootView.findViewById(R.id.box_layout_silver);
        boxLayouts[2] = rootView.findViewById(R.id.box_layout_bronze);
        boxImages[0] = (NetworkImageView) boxLayouts[0].findViewById(R.id.box_layout_box);
        boxImages[1] = (NetworkImageView) boxLayouts[1].findViewById(R.id.box_layout_box);
        boxImages[2] = (NetworkImageView) boxLayouts[2].findViewById(R.id.box_layout_box);
        tipsBgImage = (NetworkImageView) rootView.findViewById(R.id.explore_box_tips_bg);
        boxesBgImage = (NetworkImageView) rootView.findViewById(R.id.explore_boxs_bg);
        // Needs balanceText, which is assigned a few lines above.
        updateCoinBalance();

        // Every preload URL starts as not loaded; loadBoxImages flips each entry to true as its
        // bitmap arrives.
        imageLoadedMap = new HashMap<String, Boolean>();
        for (int i = 0; i < boxImageUrls.length; i++) {
            imageLoadedMap.put(boxImageUrls[i], false);
        }

        Logger.info("LiveRoomExploreBoxFragment", "initViews...");
        btnCount1 = (Button) rootView.findViewById(R.id.fx_boxtype_btn1);
        btnCount10 = (Button) rootView.findViewById(R.id.fx_boxtype_btn10);
        btnCount200 = (Button) rootView.findViewById(R.id.fx_boxtype_btn200);
        btnCount1.setOnClickListener(this);
        btnCount10.setOnClickListener(this);
        btnCount200.setOnClickListener(this);
        //默认选中1
        boxTypeMode = PrefsManager.getInstance().getInt(boxTypeKey, boxTypeMode);
        // The mode codes run in reverse: 1 highlights the 200 button, 2 the 10 button and 3 the 1
        // button. Any other stored value leaves the layout's default styling.
        switch (boxTypeMode) {
            case 1:
                btnCount1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
                btnCount10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
                btnCount200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg_selected);
                btnCount1.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
                btnCount10.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
                btnCount200.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
                break;
            case 2:
                btnCount1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
                btnCount10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
                btnCount200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
                btnCount1.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
                btnCount10.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
                btnCount200.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
                break;
            case 3:
                btnCount1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
                btnCount10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
                btnCount200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
                btnCount1.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
                btnCount10.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
                btnCount200.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
                break;
            default:
                break;
        }
    }
    /**
     * These fields are declared after their first use, but their initializers still run before the
     * constructor calls initViews.
     */
    private Button btnCount1, btnCount10, btnCount200;
    /**
     * 3 means one box, 2 means ten and 1 means two hundred. The value is sent to the server
     * unchanged and is turned into a multiplier in startTreasureHunt.
     */
    private int boxTypeMode = 3;//1、10、200的类型
    final private String boxTypeKey = "fx_box_keytype";
    /**
     * Stays null only until findViews fills it; allImagesLoaded treats a null map as fully loaded.
     */
    private HashMap<String, Boolean> imageLoadedMap = null;

    /**
     * 设置宝箱选中状态
     * 
     * @param selected 选中的宝箱。范围：0 ~ 2
     */
    protected void setSelectedBoxImages(int selected) {
        // Any value outside 0 to 2, such as the -1 used by resetOpenState, leaves all three boxes
        // on their normal images.
        ImageLoader imageLoader = RequestQueueHolder.getQueue();
        boxImages[0].setImageUrl(selected == 0 ? goldBoxSelectedUrl : goldBoxNormalUrl, imageLoader);
        boxImages[1].setImageUrl(selected == 1 ? silverBoxSelectedUrl : silverBoxNormalUrl,
                imageLoader);
        boxImages[2].setImageUrl(selected == 2 ? bronzeBoxSelectedUrl : bronzeBoxNormalUrl,
                imageLoader);
    }

    /**
     * 金宝箱的点击事件
     */
    View.OnClickListener goldClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger.debug("Orwin", "宝箱1点击事件");
            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_gold");
            // Must be set before startTreasureHunt, which reads it to pick the luckBoxList entry
            // and the box type it sends.
            selectedIndex = 0;
            startTreasureHunt();
        }
    };

    /**
     * 银宝箱的点击事件
     */
    View.OnClickListener silverClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger.debug("Orwin", "宝箱2点击事件");
            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_silver");
            // Index 1 selects the silver entry and is sent as box type 2.
            selectedIndex = 1;
            startTreasureHunt();
        }
    };

    /**
     * 铜宝箱的点击事件
     */
    View.OnClickListener copperClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger.debug("Orwin", "宝箱3点击事件");
            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_copper");
            // Index 2 selects the bronze entry and is sent as box type 3.
            selectedIndex = 2;
            startTreasureHunt();
        }
    };

    /**
     * 重置宝箱为正常状态
     * 
     * @param index
     */
    protected void resetBoxImages(int index) {
        // Every box goes back to its normal image, whichever index is passed.
        ImageLoader imageLoader = RequestQueueHolder.getQueue();
        boxImages[0].setImageUrl(goldBoxNormalUrl, imageLoader);
        boxImages[1].setImageUrl(silverBoxNormalUrl, imageLoader);
        boxImages[2].setImageUrl(bronzeBoxNormalUrl, imageLoader);
    }

    /**
     * 刷新头像
     */
    protected void refreshHeadImages() {
        // Each of the three cards takes the logo from the matching list entry, or an empty URL
        // when the list is null or shorter than i + 1.
        for (int i = 0; i < 3; i++) {
            NetworkImageView headView = (NetworkImageView) boxLayouts[i]
                    .findViewById(R.id.box_layout_head);
            loadHeadImage(headView, luckBoxList != null && luckBoxList.size() > i ? luckBoxList
                    .get(i).getUserLogo() : "");
        }
    }

    /**
     * 刷新头像
     * 
     * @param headView
     * @param headImgUrl
     */
    protected void loadHeadImage(NetworkImageView headView, String headImgUrl) {
        // The default drawable is set before the URL, so it covers the time the image is still
        // loading.
        headView.setDefaultImageResId(R.drawable.fx_icon_user_default_68);
        headView.setImageRound(true);
        headView.setImageUrl(headImgUrl, RequestQueueHolder.getQueue());
    }

    /**
     * @param resultDesc 结果文字，为空时清空显示
     */
    protected void setResultText(String resultDesc) {
        // Null and empty input both end up as an empty TextView.
        if (!StringUtils.isEmpty(resultDesc)) {
            resultText.setText(resultDesc);
        } else {
            resultText.setText("");
        }
    }

    /**
     * 显示或隐藏loading框
     */
    private void toggleLoadingDialog() {
        // Mirrors the opening flag, so callers must update opening before calling this.
        if (opening) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * 更新星币余额
     */
    private void updateCoinBalance() {
        // Example: coin 1500.0 is formatted as "1500", so both coinBalance and the label become
        // 1500.
        if (GlobalUser.isLogin()) {
            String coinStr = formatCoin(GlobalUser.getUserInfo().coin);
            coinBalance = NumberUtils.parseInt(coinStr);
            balanceText.setText(coinStr);
        } else {
            coinBalance = 0;
            balanceText.setText("" + coinBalance);
        }
    }

    /**
     * 格式化星币
     * 
     * @param coin
     * @return
     */
    private String formatCoin(double coin) {
        // The plain decimal text (no exponent, so ten million stays "10000000") gives "120.0"
        // for smaller whole doubles. Only that ".0" form is cut to an int, and other values pass
        // through unchanged.
        String coinStr = BigDecimal.valueOf(coin).toPlainString();
        if (coinStr.endsWith(".0")) {
            // The cast runs on the original double, which holds a whole value on this path.
            coinStr = String.valueOf((int) coin);
        }
        return coinStr;
    }

    /**
     * 显示底部界面
     */
    public void showBottomPanel() {
        // Asks for fresh user info; the balance label is updated when a UserInfoChangedEvent
        // reaches onEventMainThread.
        GlobalUser.updateUserInfo(getActivity2());
        // Hides any result text left over from an earlier opening before the panel slides in.
        resultText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity2(),
                R.anim.fx_show_from_bottom);
        bottomLayout.startAnimation(animation);
    }

    /**
     * 显示提示界面
     */
    public void showTipPanel() {
        tipLayout.setVisibility(View.VISIBLE);
        tipBackgroundView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity2(),
                R.anim.fx_show_from_bottom);
        // All three callbacks are empty, so the slide-in has no follow-up action.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        tipLayout.startAnimation(animation);
    }

    /**
     * EventBus 在主线程回调，刷新星币余额。
     */
    public final void onEventMainThread(UserInfoChangedEvent event) {
        updateCoinBalance();
    }

    /**
     * 隐藏提示界面
     */
    public void hideTipPanel(final boolean showBottom) {
        // The dim background disappears at once, but tipLayout is only set to GONE after the
        // slide-out animation ends.
        tipBackgroundView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity2(),
                R.anim.fx_hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Posting moves the visibility change, and the optional bottom panel, to after the
                // animation callback has returned.
                tipLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tipLayout.setVisibility(View.GONE);
                        if (showBottom) {
                            showBottomPanel();
                        }
                    }
                });
            }
        });
        tipLayout.startAnimation(animation);
    }

    /**
     * 显示对话框
     */
    public boolean tryOpenBox(int offsetX, int offsetY) {
        boolean succ = true;
        // 请求用户充值状态
        RechargeManager.getInstance(getActivity2()).requestState(new RechargeManager.RechargeCallback() {

            @Override
            public void onRechargeState(UserRecharegeState usrRecharegestate) {
                rechargeState = usrRecharegestate;
                Logger.info("LiveRoomExploreBoxFragment", "requestRecharegeState->recharegeState:"
                        + usrRecharegestate);
            }
        });
        // Until all seven images are cached, nothing is shown and false is returned, so the caller
        // can try again after LoadCallback reports success.
        if (allImagesLoaded()) {
            // Redraws cards and descriptions from the current luckBoxList; when it is still null,
            // the cards show only the cost suffix and the descriptions show box titles.
            refreshAll();

            ImageLoader imageLoader = RequestQueueHolder.getQueue();
            boxImages[0].setImageUrl(goldBoxNormalUrl, imageLoader);
            boxImages[1].setImageUrl(silverBoxNormalUrl, imageLoader);
            boxImages[2].setImageUrl(bronzeBoxNormalUrl, imageLoader);
            tipsBgImage.setImageUrl(tipsBgUrl, imageLoader);
            boxesBgImage.setBackgroundResource(R.drawable.fx_liveroom_box_bg);
            // Until the user dismisses the tips once (onClick sets this flag), every opening
            // starts on the tip panel; after that it goes straight to the bottom panel.
            if (!PrefsManager.getInstance().getBoolean("IS_FIRST_PLAY_EXPLORE_BOX", false)) {
                showTipPanel();
            } else {
                showBottomPanel();
            }
            // Offsets and flags are passed through to the base dialog's showDialog, and the dialog
            // it returns is shown right away.
            showDialog(offsetX, offsetY, true, false).show();
        } else {
            Logger.info("LiveRoomExploreBoxFragment", "挖宝图片未下载完成...");
            succ = false;
        }
        return succ;
    }

    /**
     * 设置关闭动作
     * 
     * @param closeCallback
     */
    public void setCloseCallback(Runnable closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * 面板关闭
     */
    public void closePanel() {
        // Closing takes two steps when tips are visible: the first call only slides the tips away,
        // and a later call dismisses the dialog.
        if (tipLayout.isShown()) {
            hideTipPanel(false);
        } else {
            if (bottomLayout.isShown()) {
                // Passing false makes the slide-out end in resetOpenState. That runs after the
                // animation, so it can happen after the dialog below is already dismissed.
                hideBottomPanel(false);
            }

            if (closeCallback != null) {
                closeCallback.run();
            }

            dismissDialog();
        }
    }

    /**
     * 隐藏底部面板
     * 
     * @param showTip
     */
    private void hideBottomPanel(final boolean showTip) {
        // A show animation that is still running is cancelled first, so the hide animation does
        // not compete with it.
        cancelAnimation(bottomLayout);
        Animation animation = AnimationUtils.loadAnimation(getActivity2(),
                R.anim.fx_hide_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                bottomLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // True swaps the bottom panel for the tip panel; false resets the
                        // selection, the pending image reset, the opening flag and the loading
                        // dialog.
                        if (showTip) {
                            bottomLayout.setVisibility(View.GONE);
                            showTipPanel();
                        } else {
                            resetOpenState();
                        }
                    }
                });
            }
        });
        bottomLayout.startAnimation(animation);
    }

    /**
     * 播放结果文字动画
     */
    private void playResultAnimation() {
        // With three keyframes over 500 ms, alpha goes from 0 to 1 in the first 250 ms and then
        // holds. The explicit 0 start also resets any fade-out from the previous result.
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(resultText, "alpha", 0.0f, 1.0f, 1.0f);
        // Lifts the text by 40% of screen height in the first 250 ms and holds it there; on a 1920
        // px screen that is -768 px. Starting at 0 puts the text back in place on each play.
        ObjectAnimator translateAnimatin = ObjectAnimator.ofFloat(resultText, "translationY", 0.0f,
                -DensityUtil.getScreenHeight(getActivity2()) * 0.4f, -DensityUtil.getScreenHeight(getActivity2()) * 0.4f);
        AnimatorSet set = new AnimatorSet();
        set.play(fadeAnimation).with(translateAnimatin);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set here because showBottomPanel left the text GONE.
                resultText.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    /**
     * 结果文字动画
     */
    private void fadeOutResult() {
        // Fades to 0 over 200 ms but leaves the view VISIBLE; the next playResultAnimation starts
        // alpha from 0 again.
        ObjectAnimator fadeAnimation = ObjectAnimator
                .ofFloat(resultText, "alpha", 1.0f, 0.0f, 0.0f);
        fadeAnimation.setDuration(200);
        fadeAnimation.start();
    }

    /**
     * 重置当前界面选中状态
     */
    private void resetOpenState() {
        bottomLayout.setVisibility(View.GONE);
        setResultText(null);
        // -1 marks no box as selected, so setSelectedBoxImages shows every box in its normal
        // state.
        selectedIndex = -1;
        setSelectedBoxImages(selectedIndex);
        // Drops any pending delayed image reset, so it cannot change selectedIndex after this
        // reset.
        handler.removeMessages(1);
        opening = false;
        toggleLoadingDialog();
    }

    /**
     * 取消动画
     * 
     * @param view
     */
    private void cancelAnimation(View view) {
        // Only an animation that is attached to the view and already initialized is cancelled.
        Animation animation = view.getAnimation();
        if (animation != null && animation.isInitialized()) {
            animation.cancel();
        }
    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds this
     * object. Message 1 restores box images after an opening, with the box index in arg1, and
     * message 2 fades out the result text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // After a success, selectedIndex is set to -1 right after this message is queued.
                // If no new box was tapped within 1.5 s, the opened box index comes back from
                // arg1, for example 0 for gold; a newer tap keeps its own index.
                selectedIndex = selectedIndex == -1 ? (Integer) msg.arg1 : selectedIndex;
                resetBoxImages(selectedIndex);
                break;
            case 2:
                fadeOutResult();
                break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a branch, such as the boxes background, do nothing.
        int id = v.getId();
        if (id == R.id.background_view) {
            closePanel();
        } else if (id == R.id.explore_box_rechare_btn) { // 充值
            Logger.debug("Orwin", "挖宝页面充值点击事件");
            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_recharge");
            openRecharge();
        } else if (id == R.id.explore_box_i_know || id == R.id.tip_background_click_view) {
            // Tapping either the acknowledge button or the tip background marks the tips as seen,
            // so later openings skip them.
            PrefsManager.getInstance().setBoolean("IS_FIRST_PLAY_EXPLORE_BOX", true);
            // When the bottom panel is not yet visible, it slides in after the tips leave;
            // otherwise the tips only slide away.
            if (!bottomLayout.isShown()) {
                hideTipPanel(true);
            } else {
                hideTipPanel(false);
            }
        } else if (id == R.id.info_imageview) {
            Logger.debug("Orwin", "挖宝页面问号点击事件");
            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_instruction");
            showTipPanel();
        } else if(id == R.id.fx_boxtype_btn1){
            // The 1 button stores mode 3, and the choice is saved under boxTypeKey so findViews
            // restores it next time.
            boxTypeMode = 3;
            btnCount1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
            btnCount10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
            btnCount200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
            btnCount1.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
            btnCount10.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
            btnCount200.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
            PrefsManager.getInstance().setInt(boxTypeKey, boxTypeMode);

            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_1");
        } else if(id == R.id.fx_boxtype_btn10) {
            // The 10 button stores mode 2.
            boxTypeMode = 2;
            btnCount1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
            btnCount10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg_selected);
            btnCount200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg);
            btnCount1.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
            btnCount10.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
            btnCount200.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
            PrefsManager.getInstance().setInt(boxTypeKey, boxTypeMode);

            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_10");
        } else if(id == R.id.fx_boxtype_btn200) {
            // The 200 button stores mode 1.
            boxTypeMode = 1;
            btnCount1.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
            btnCount10.setBackgroundResource(R.drawable.fx_boxtype_btn_small_bg);
            btnCount200.setBackgroundResource(R.drawable.fx_boxtype_btn_big_bg_selected);
            btnCount1.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
            btnCount10.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color));
            btnCount200.setTextColor(getActivity2().getResources().getColor(R.color.fx_room_boxtype_btn_color_select));
            PrefsManager.getInstance().setInt(boxTypeKey, boxTypeMode);

            UmsReporter.report(getActivity2(), "fx_liveroom_game_treasure_hunt_200");
        }
    }

    /**
     * 打开充值页面
     */
    private void openRecharge() {
        // checkLogin starts a login flow when needed and returns false, so the recharge screen
        // opens only for a fully logged-in user.
        if (checkLogin("请先登录再进行该操作")) {
            RechargeDialogs.startRechargeActivity(getActivity2());
        }
    }

    /**
     * 开始挖宝
     */
    private void startTreasureHunt() {
        if (checkLogin("尚未登录，不能进行寻宝游戏")) {
            // Both empty branches make the tap do nothing: either no box is selected, or the list
            // has no entry for the selected box.
            if (selectedIndex == -1) { // 未选中

            } else if (luckBoxList == null || luckBoxList.size() <= selectedIndex) { // 无盲盒礼物

            } else {
                int boxCount = 0;
                // Turns the mode into a count: 1 gives 200, 2 gives 10, and 3 or any other value
                // gives 1.
                switch (boxTypeMode) {
                    case 1:
                        boxCount = 200;
                        break;
                    case 2:
                        boxCount = 10;
                        break;
                    case 3:
                        boxCount = 1;
                        break;
                    default:
                        boxCount = 1;
                        break;
                }
                // Example: cost 100 with mode 2 needs 1000 coins, so a balance of 999 opens the
                // recharge dialog instead of sending the request.
                if (coinBalance >= luckBoxList.get(selectedIndex).getCostValue() * boxCount) {
                    // With an empty room code, nothing is sent and no message is shown.
                    if (!TextUtils.isEmpty(LiveRoomState.roomCode)) {
                        // Only the single-box cost is sent; the count travels separately as
                        // boxTypeMode, and selectedIndex + 1 turns 0 to 2 into box types 1 to 3.
                        requestOpenBox(Integer.parseInt(LiveRoomState.roomCode),
                                luckBoxList.get(selectedIndex).getCostValue(), selectedIndex + 1);
                    }
                } else { // 余额不足
                    showRechargeDialog();
                }
            }

        }
    }

    /**
     * 充值弹框打开
     * 
     * @return
     */
    protected Dialog showRechargeDialog() {
        // A known state with hasRecharge 0 gets the first-recharge dialog; a null state or any
        // other value gets the insufficient-coins dialog.
        if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
            return RechargeDialogs.showFirstRechargeDialog(getActivity2());
        }
        return RechargeDialogs.showInsufficientCoinsDialog(getActivity2());
    }

    /**
     * 检验登录
     * 
     * @param loginTip
     * @return
     */
    private boolean checkLogin(String loginTip) {
        // Both ids must be positive to return true. Failing the first check opens the login
        // screen, while failing only the second calls tryLogin; both paths return false.
        if (GlobalUser.getKugouId() > 0) {
            if (GlobalUser.getFanxingId() > 0) {
                return true;
            } else {
                GlobalUser.tryLogin(getActivity2());
            }
        } else {
            NetworkUtils.startLoginActivity(getActivity2());
        }

        return false;
    }

    @Override
    protected View createContentView() {
        // Returns the view inflated in the constructor, so the content already exists when the
        // base dialog asks for it.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the reusable loading dialog so it does not outlive this panel.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * 请求盲盒信息
     */
    private void requestBoxList(int roomId) {
        // A failed request is only logged, so luckBoxList and the on-screen cards keep whatever
        // they showed before.
        new LuckBoxListProtocol(getActivity2()).requestLuckBoxList(roomId,
                new ResultCallback<LuckBoxListModel>() {
                    @Override
                    public void onSuccess(LuckBoxListModel t) {
                        if (t != null) {
                            // The list may itself be null; every reader guards against that.
                            luckBoxList = t.getList();
                            refreshAll();
                        }
                        LogUtil.debug("LiveRoomExploreBoxFragment", "onSuccess t:" + t);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        LogUtil.debug("LiveRoomExploreBoxFragment", "onFail code:" + errCode
                                + " msg:" + errMsg);
                    }
                });
    }

    /**
     * 刷新所有的控件
     */
    protected void refreshAll() {
        refreshBoxCards();
        refreshBoxDescs();
    }

    private void refreshBoxCards() {
        refreshHeadImages();
        refreshCastCounts();
    }

    private void refreshCastCounts() {
        updateCardCastCount(boxLayouts[0], 0);
        updateCardCastCount(boxLayouts[1], 1);
        updateCardCastCount(boxLayouts[2], 2);
    }

    private void refreshBoxDescs() {
        // The three descriptions sit inside tipLayout and use the same 0 to 2 order as the cards.
        bindBoxDesc(tipLayout.findViewById(R.id.explore_box_desc_gold), 0);
        bindBoxDesc(tipLayout.findViewById(R.id.explore_box_desc_sliver), 1);
        bindBoxDesc(tipLayout.findViewById(R.id.explore_box_desc_bronze), 2);
    }

    private void bindBoxDesc(View descView, int index) {
        NetworkImageView descBoxImage = (NetworkImageView) descView
                .findViewById(R.id.desc_layout_box_image);

        // Indexes outside 0 to 2 would get a null URL from boxImageUrl.
        descBoxImage.setImageUrl(boxImageUrl(index), RequestQueueHolder.getQueue());

        updateNickname(descView, index);
        updateDescCastText(descView, index);
        updateDescText(descView, index);
    }

    @SuppressWarnings("deprecation")
    private void updateDescText(View descView, int index) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String descStr = "";
        // The detailed description wins; the short desc is used only when the detail is empty, and
        // an empty string is used when the entry is missing.
        if (luckBoxList != null && luckBoxList.size() > index) {
            descStr = luckBoxList.get(index).getDescDetail();
            if (TextUtils.isEmpty(descStr)) {
                descStr = luckBoxList.get(index).getDesc();
            }
        }
        Logger.info("LiveRoomExploreBoxFragment", "updateDescText->descStr: " + descStr);
        // The text is parsed as HTML, then joined with an empty string below, which turns it into
        // a plain String, so the TextView gets the text without the styling spans.
        sb.append(Html.fromHtml(descStr));
        TextView tipDescTv = (TextView) descView.findViewById(R.id.explore_box_desc_top);
        tipDescTv.setText(sb + "");
    }

    private void updateDescCastText(View descView, int index) {
        // Example: cost 100 gives "100" followed by the suffix string; a missing entry gives the
        // suffix alone.
        String costValueStr = (luckBoxList != null && luckBoxList.size() > index ? luckBoxList.get(
                index).getCostValue() : "")
                + getActivity2().getResources().getString(
                        R.string.liveroom_explore_box_cast_suffix);
        TextView descCastTv = (TextView) descView
                .findViewById(R.id.explore_box_desc_cast_count);
        descCastTv.setText(costValueStr);
    }

    private void updateCardCastCount(View boxLayout, int index) {
        // Same cost text as the description, shown on the card under the box.
        String costStr = (luckBoxList != null && luckBoxList.size() > index ? luckBoxList.get(index)
                .getCostValue() : "")
                + getActivity2().getResources().getString(
                        R.string.liveroom_explore_box_cast_suffix);
        TextView costValueTv = (TextView) boxLayout
                .findViewById(R.id.box_layout_cast_count);
        costValueTv.setText(costStr);
    }

    private void updateNickname(View descView, int index) {
        TextView nicknameTv = (TextView) descView
                .findViewById(R.id.explore_box_desc_nickname);
        TextView nicknameTipTv = (TextView) descView
                .findViewById(R.id.explore_box_desc_tx);
        // resolveNickname also shows or hides the tip TextView as a side effect before returning
        // the text.
        nicknameTv.setText(resolveNickname(nicknameTipTv, index));
    }

    /**
     * 解析昵称。有开出者昵称时显示提示字段并返回昵称；
     * 否则隐藏提示字段并返回宝箱名称
     * 
     * @param nicknameTipTv
     * @param index
     * @return
     */
    private String resolveNickname(TextView nicknameTipTv, int index) {
        String nickname = "";
        // Example: an entry with a nickname shows the tip label and returns that name; an entry
        // without one, or a missing entry, hides the label and returns the box title for the
        // index.
        if (luckBoxList != null && luckBoxList.size() > index
                && !TextUtils.isEmpty(luckBoxList.get(index).getNickName())) {
            nicknameTipTv.setVisibility(View.VISIBLE);
            nicknameTipTv.setText(R.string.liveroom_explore_box_desc_tx);
            nickname = luckBoxList.get(index).getNickName();
        } else {
            nicknameTipTv.setText("");
            nicknameTipTv.setVisibility(View.GONE);
            nickname = index == 0 ? getActivity2().getResources().getString(R.string.liveroom_explore_box_title_gold)
                    : index == 1 ? getActivity2().getResources().getString(R.string.liveroom_explore_box_title_silver)
                            : index == 2 ? getActivity2().getResources().getString(R.string.liveroom_explore_box_title_bronze) : "";
        }

        return nickname;
    }

    private String boxImageUrl(int index) {
        // Returns the normal image for indexes 0 to 2 and null for any other.
        return index == 0 ? goldBoxNormalUrl : index == 1 ? silverBoxNormalUrl
                : index == 2 ? bronzeBoxNormalUrl : null;
    }

    /**
     * 请求开宝箱
     * 
     * @param roomId 房间Id
     * @param boxCoinValue 宝箱星币
     * @param boxType 宝箱种类。1：金、2：银、3：铜
     */
    private void requestOpenBox(int roomId, int boxCoinValue, int boxType) {
        // Taps made while a request is in flight are dropped without any message.
        if (opening) {
            return;
        }
        // With no network, a toast is shown and opening stays false, so the user can try again.
        if (!NetworkUtils.isNetworkAvailable(getActivity2())) {
            ToastUtils.show(getActivity2(), R.string.no_network_tip_toast);
            return;
        }
        opening = true;
        toggleLoadingDialog();

        // The current user id is cast to int and sent with the box type (1 to 3) and the count
        // mode.
        new ExploreBoxProtocol(getActivity2()).requestExploreBox(roomId,
                (int) LiveRoomHelper.getCurrentUserId(), boxType, boxTypeMode,
                new ResultCallback<ExploreBoxModel>() {
                    @Override
                    public void onSuccess(ExploreBoxModel t) {
                        // Cleared first, so the toggleLoadingDialog call at the end of this
                        // callback dismisses the loading dialog.
                        opening = false;
                        LogUtil.debug("LiveRoomExploreBoxFragment", "onSuccess t:" + t);
                        if (t != null) {
                            // A non-empty result message is the only case that plays the
                            // animation; otherwise just the loading dialog closes.
                            if (!ListUtils.isEmpty(t.getMsgToSwf())) {
                                GlobalUser.updateUserInfo(getActivity2());

                                // Timeline after success: the selected image shows now, normal
                                // images return after 1.5 s, and the text fades after 3 s.
                                // Removing an earlier pending fade gives each new result its full
                                // 3 s.
                                setSelectedBoxImages(selectedIndex);
                                handler.sendMessageDelayed(handler.obtainMessage(1, selectedIndex, 0), 1500);
                                handler.removeMessages(2);
                                handler.sendEmptyMessageDelayed(2, 3000);
                                // Marks that no new box has been picked yet, which tells handler
                                // message 1 to restore the index it carries.
                                selectedIndex = -1;
                                setResultText(t.getMsgToSwf());
                                // Animation
                                playResultAnimation();
                            }
                        }
                        // Loading
                        toggleLoadingDialog();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        opening = false;
                        LogUtil.debug("LiveRoomExploreBoxFragment", "onFail code:" + errCode
                                + " msg:" + errMsg);
                        // Loading
                        toggleLoadingDialog();
                        // An empty message shows nothing. A message containing the
                        // insufficient-coins phrase opens the recharge dialog; any other message
                        // is shown as a toast.
                        if (!TextUtils.isEmpty(errMsg)) {
                            if (errMsg.contains("星币不足")) { // 含该字符串，弹出充值弹框
                                showRechargeDialog();
                            } else {
                                ToastUtils.show(getActivity2(), errMsg);
                            }
                        }
                    }
                });
    }
    
    public void onEventMainThread(ExploreBoxImgLoadEvent event){
        // Loads only when the event asks for it and the hosting activity is still alive.
        if(event != null && !isActivityFinished() && event.isLoad()){
            loadBoxImages();
        }
    }
    
    
    /**
     * Requests each URL not yet marked as loaded. A cached image arrives as an immediate response,
     * which the listener skips, so the check after get records it. Such a cached hit does not
     * notify loadListener; only responses that arrive later do.
     */
    public void loadBoxImages(){
        ImageLoader imageLoader = RequestQueueHolder.getQueue();
        for(String url : boxImageUrls){
            // All seven keys were added in findViews, so the lookup always finds a Boolean to
            // unbox.
            if(!imageLoadedMap.get(url)){
                final String requestUrl = url;
                ImageContainer imageContainer = imageLoader.get(url, new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Reports false once for each URL that fails, so one round can call
                        // onLoaded(false) several times.
                        Logger.error("LiveRoomExploreBoxFragment", "load error requestUrl = "+requestUrl);
                        if(loadListener != null){
                            loadListener.onLoaded(false);
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        // Immediate responses are skipped here because the code after get already
                        // handles the cached case.
                        if(isImmediate){
                            return;
                        }
                        if(imageContainer.getBitmap() != null){
                            Logger.error("LiveRoomExploreBoxFragment", "load succ requestUrl = "+imageContainer.getRequestUrl());
                            imageLoadedMap.put(imageContainer.getRequestUrl(), true);
                            // Success is reported only when this image completes the set; earlier
                            // arrivals only update the map.
                            final boolean succ = allImagesLoaded();
                            if(succ && loadListener != null){
                                loadListener.onLoaded(succ);
                            }
                        }
                        
                    }
                });
                if(imageContainer.getBitmap() != null){
                    imageLoadedMap.put(imageContainer.getRequestUrl(), true);
                }
            }
        }
    }
    
    /**
     * Stops at the first entry still false. A null map, or one where every value is true, gives
     * true.
     */
    public boolean allImagesLoaded(){
        if(imageLoadedMap != null){
            Iterator<Map.Entry<String, Boolean>> it = imageLoadedMap.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, Boolean> entry = it.next();
                if(!entry.getValue()){
                    return false;
                }
            }
        }
        return true;
    }
    
    public void setLoadListener(LoadCallback loadListener) {
        this.loadListener = loadListener;
    }
    
    /**
     * Gets false for each failed image and true when the last missing image completes the set.
     */
    public static interface LoadCallback {
        public void onLoaded(boolean loadSucc);
    }
    
}
