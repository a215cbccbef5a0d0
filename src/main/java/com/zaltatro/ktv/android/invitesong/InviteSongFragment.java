/*
 * Runs the screen where the user invites a player to sing. It reads an InviteSongInfo from the
 * arguments, then loads the player's profile and invite statistics in parallel, and draws the form
 * only once both have arrived. The user picks a song through InviteSelectSongFragment, types a
 * short message and chooses a gift from a grid. Sending passes through a login check, input
 * checks, an extra step for the H5 entry, a balance check, a location lookup and the invite
 * request, which then replaces this screen with InviteFinishFragment. Fields written by
 * checkInviteInput carry the chosen gift, price, coupons and message to the later asynchronous
 * steps.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.invite.PlayerInviteInfo;
import com.zaltatro.dto.sing.invite.SInviteSongResult;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.invitesong.adapter.GiftSelectAdapter;
import com.zaltatro.ktv.android.invitesong.card.InviteGuideDialog;
import com.zaltatro.ktv.android.invitesong.card.InviteSongHelper;
import com.zaltatro.ktv.android.invitesong.card.SendInviteCallback;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.android.protocol.invite.PlayerInviteInfoProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteSongProtocol2;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.zone.helper.UserInfoLoader;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

public class InviteSongFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Portal code copied from InviteSongInfo. The value "3" sets the request's comeFrom flag to 1,
     * and the code is passed on when opening the song picker.
     */
    private String inviteFrom;
    /** 进入来源 */
    private String keyFrom;
    /** 是否弹出过引导页 */
    private boolean guidePopupShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_song_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. Views are looked up first, the image loader must exist before the
        // adapter that receives it, and listeners are bound after the views they attach to.
        initViews(view);
        initImageLoader();
        initAdapter();
        parseArguments();
        bindListeners();
        // Only the loading state is shown here; the actual requests start in onFragmentFirstStart.
        emptyView.showLoading();
        KtvStatistics.onEvent(activity, "ktv_click_enter_invitesing", getArguments().getString("ktyPortal"));
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(activity, "ktv_image");
    }

    private void initAdapter() {
        giftAdapter = new GiftSelectAdapter(activity, imageLoader);
        giftGridView.setAdapter(giftAdapter);
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // A fragment that is no longer alive closes instead of updating its views.
        if (!this.isAlive()) {
            finish();
        } else {
            // Re-reads song, message and preset gift from the new arguments and redraws with the
            // profile and invite data already held. Neither is fetched again here, so the redraw
            // does nothing until both loads have finished.
            parseArguments();
            refreshViews();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // 初始化数据
        loadPersonalInfo(playerId);
        // Both requests run concurrently. Each success stores its result and calls refreshViews,
        // which draws only once the other has also arrived, so the order of replies does not
        // matter; either failure switches to the error view.
        loadInviteInfo(playerId);
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        
        // 界面滚动到顶部
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
            }
        }, 50);
    }
    
    @Override
    public void finish() {
        // The keyboard is hidden before closing, as is also done on pause and on screen state
        // changes.
        NetworkUtils.hideKeyboard(activity);
        super.finish();
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending image requests are cancelled before the loader is released; the gift adapter and
        // the guide dialog both use this loader.
        imageLoader.cancelRequests();
        imageLoader.release();
    }
    
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        NetworkUtils.hideKeyboard(activity);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        NetworkUtils.hideKeyboard(activity);
    }

    public void onRefresh() {
        // Reloads only the invite statistics; the profile already in personalInfo is reused for
        // the redraw.
        loadInviteInfo(playerId);  
    }

    /**
     * 解析参数
     */
    private void parseArguments() {
        Bundle args = getArguments();
        // Missing arguments, or an inviteSongInfo of another type, close the fragment and leave
        // the previous field values as they were.
        if (args == null) {
            finish();
        } else {
            keyFrom = args.getString("keyFrom");
            Object obj = args.get("inviteSongInfo");
            if(obj == null || !(obj instanceof InviteSongInfo)) {
                finish();
            } else {
                // The info's gift id becomes presetGiftId, which refreshViews applies to the
                // adapter.
                InviteSongInfo inviteSongInfo = (InviteSongInfo) obj;
                playerId = inviteSongInfo.getPlayerId();
                songId = inviteSongInfo.getSongId();
                songName = inviteSongInfo.getSongName();
                singerName = inviteSongInfo.getSingerName();
                content = inviteSongInfo.getContent();
                presetGiftId = inviteSongInfo.getGiftId();
                inviteFrom = inviteSongInfo.getPortal();
            }
        }
    }

    /**
     * Copied from the arguments by parseArguments. songId 0 marks no song chosen, and -1 makes the
     * song show without its singer name.
     */
    private int playerId;
    private int songId;
    private String songName;
    private String singerName;
    private String content;

    /**
     * Filled by checkInviteInput just before sending and read later by checkBalanceThenInvite and
     * submitInvite, so they hold the values of the last accepted send tap.
     */
    private int giftId;
    private String inputText;
    private int giftPrice;
    private int couponNum;
    
    // view
    private KtvEmptyView emptyView;
    private ScrollView scrollView;
    private View timesLayout;
    private View zeroTimesLayout;
    private TextView successPercentName;
    private TextView successPercent;
    private TextView totalName;
    private TextView totalText;
    private TextView zeroTimesText;
    private SkinButtonCornerView sendButton;
    private View selectSongLayout;
    private TextView selectSongName;
    private TextView selectSongImg;
    private EditText inputContent;
    private TextView remainCount;
    private InnerGridView giftGridView;
    /**
     * Shown as the denominator of the word counter; in this class it limits nothing by itself.
     */
    private final int maxContentLength = 30;

    // 数据源相关信息
    private ImageLoader imageLoader;
    /**
     * Both start null. onClick ignores taps while personalInfo is null, and refreshViews and
     * checkInviteInput need both personalInfo and inviteInfo.
     */
    private PersonalInfo personalInfo;
    private PlayerInviteInfo inviteInfo;
    private MyProperty property;
    private GiftSelectAdapter giftAdapter;
    /**
     * 0 means no preset, and refreshViews then leaves the adapter's selection unchanged.
     */
    private int presetGiftId = 0;
    /**
     * Set in refreshViews and reused in the gift prompt shown by checkInviteInput.
     */
    private String sexName;

    private void initViews(View parentView) {
        initTitleBar();
        getTitleBar().applyDefaultStyle();

        emptyView = (KtvEmptyView) parentView.findViewById(R.id.ktv_invite_loading);
        scrollView = (ScrollView) parentView.findViewById(R.id.ktv_invite_container);
        timesLayout = parentView.findViewById(R.id.ktv_invite_times_layout);
        zeroTimesLayout = parentView.findViewById(R.id.ktv_invite_zero_times_layout);
        successPercentName = (TextView) parentView.findViewById(R.id.ktv_invite_success_percent_name);
        successPercent = (TextView) parentView.findViewById(R.id.ktv_invite_success_percent);
        totalName = (TextView) parentView.findViewById(R.id.ktv_invite_total_name);
        totalText = (TextView) parentView.findViewById(R.id.ktv_invite_total);
        zeroTimesText = (TextView) parentView.findViewById(R.id.ktv_invite_zero_times_tv);
        sendButton = (SkinButtonCornerView) parentView.findViewById(R.id.ktv_invite_btn);
        selectSongLayout = parentView.findViewById(R.id.ktv_invite_select_song_layout);
        selectSongName = (TextView) parentView.findViewById(R.id.ktv_invite_select_song_name);
        selectSongImg = (TextView) parentView.findViewById(R.id.ktv_select_song_img);
        // Cleared here; refreshViews writes the change-song label once a song is set.
        selectSongImg.setText("");
        inputContent = (EditText) parentView.findViewById(R.id.ktv_invite_input_content);
        remainCount = (TextView) parentView.findViewById(R.id.ktv_invite_song_remain_count);
        giftGridView = (InnerGridView) parentView.findViewById(R.id.ktv_invite_select_gift_gridview);
    }

    private void bindListeners() {
        sendButton.setOnClickListener(this);
        selectSongLayout.setOnClickListener(this);
        inputContent.addTextChangedListener(new CountTextWatcher());
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry runs only when the network is up, otherwise the error view stays. It
                // reloads both requests, the same as on first start.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    InviteSongFragment.this.emptyView.showLoading();
                    loadPersonalInfo(playerId);
                    loadInviteInfo(playerId);
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Every tap is ignored until the profile has loaded, because both branches read
        // personalInfo.
        if (personalInfo == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.ktv_invite_select_song_layout) {
            LoginChecker.checkLogin(activity, new Runnable() {
                
                @Override
                public void run() {
                    KtvStatistics.onEvent(activity, "ktv_click_invitesing_goselectsong");
                    NetworkUtils.hideKeyboard(activity);
                    // Carries the same InviteSongInfo fields that parseArguments reads, including
                    // the gift selected now, so a bundle that brings them back restores the form.
                    InviteSongInfo inviteSongInfo = new InviteSongInfo();
                    inviteSongInfo.setPlayerId(playerId);
                    inviteSongInfo.setGiftId(giftAdapter.getSelectedGiftId());
                    inviteSongInfo.setSongId(songId);
                    inviteSongInfo.setSongName(songName);
                    inviteSongInfo.setSingerName(singerName);
                    // The message as typed now, so coming back from the picker keeps it.
                    inviteSongInfo.setContent(inputContent.getText().toString());
                    inviteSongInfo.setSex(personalInfo.getSex());
                    inviteSongInfo.setPortal(inviteFrom);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("inviteSongInfo", inviteSongInfo);
                    startFragment(InviteSelectSongFragment.class, bundle);
                }
            });
        } else if (viewId == R.id.ktv_invite_btn) {
            // Taps that ClickThrottle reports as fast for the 2000 window are dropped before the
            // login check.
            if (ClickThrottle.isFastClick(2000)) {
                return;
            }
            LoginChecker.checkLogin(activity, new Runnable() {

                @Override
                public void run() {
                    // checkInviteInput both validates the input and stores giftId, inputText,
                    // giftPrice and couponNum, which the later steps read.
                    if (checkInviteInput()) {
                        // For the H5 entry, the balance check runs only after
                        // InviteSongHelper.sendInvite reports success; other entries go straight
                        // to it.
                        if(keyFrom!=null&&"H5".equals(keyFrom)){
                            InviteSongHelper.sendInvite(activity, UserSession.getUserId(), playerId, personalInfo.getSex(), personalInfo.getNickName(), "", new SendInviteCallback() {
                                
                                @Override
                                public void onSuccess() {
                                    checkBalanceThenInvite();
                                }
                            });
                        }else{
                            checkBalanceThenInvite();
                        }
                    }
                }
            });
        }
    }

    private void showError(String message) {
        // The passed message is only logged. The user sees a fixed text chosen by the current
        // network state, and the form is hidden behind the error view.
        LogUtil.log("InviteSongFragment", message);
        scrollView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(activity))
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        else
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        emptyView.showError();
    }

    public void loadPersonalInfo(int playerId) {
        // A new loader is created on each call; success stores the profile and attempts a redraw.
        UserInfoLoader helper = new UserInfoLoader(playerId, new UserInfoLoader.UserInfoCallback() {

            @Override
            public void onSuccess(PersonalInfo info) {
                personalInfo = info;
                refreshViews();
            }

            @Override
            public void onFailure(String error) {
                showError(error);
            }
        });
        helper.load();
    }

    private void loadInviteInfo(int playerId) {
        // Fetches the current user's invite view of playerId; success stores it and attempts a
        // redraw.
        new PlayerInviteInfoProtocol(activity).queryPlayerInviteInfo(UserSession.getUserId(), playerId, 
                new PlayerInviteInfoProtocol.PlayerInviteInfoCallback() {
                    
                @Override
                public void onSuccess(PlayerInviteInfo inviteInfo) {
                    InviteSongFragment.this.inviteInfo = inviteInfo;
                    refreshViews();
                }
                    
                @Override
                public void onFail(int resultCode, String errorMessage, ErrorType error) {
                    showError(errorMessage);
                }
            });
    }

    private void checkBalanceThenInvite() {
        PropertyProtocol protocol = new PropertyProtocol(activity);
        // The balance is fetched fresh on every send, after the input has already passed its
        // checks.
        protocol.queryProperty(UserSession.getUserId(), new PropertyProtocol.PropertyCallback() {
            
            @Override
            public void onSuccess(MyProperty myProperty) {
                property = myProperty;
                // 没有可用优惠券且唱币余额不足时提示充值
                if (couponNum <= 0 && property != null 
                        && property.getTotalKb() < giftPrice) {
                    DialogUtils.showOkCancelDialog(activity, "唱币余额不足，先去充值吧", getString(R.string.ktv_recharge_title), 
                            new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RechargeUtil.gotoRecharge(getActivity(), "4", 1);
                        }
                    }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() { 
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Returning here means no invite is sent; the user has to tap send again.
                    return;
                }
                submitInvite();
            }
            
            @Override
            public void onFail(int resultCode, String errorMessage, ErrorType error) {
                // A failed balance query stops the send and only shows the server message.
                ToastUtils.show(activity, errorMessage);
            }
        });
    }

    /**
     * 刷新view
     */
    private void refreshViews() {
        // Both loads must have finished. The first callback to arrive returns here, and the second
        // one draws.
        if (personalInfo == null || inviteInfo == null) {
            LogUtil.log("InviteSongFragment", "initViewData local variable is null");
            return;
        }

        // 标题
        String nickName = personalInfo.getNickName();
        String title = "向 " + nickName + " 约歌";
        getTitleBar().setTitle(title);
        
        // 邀约成功率
        sexName = KeywordUtils.getSexName(personalInfo.getSex());
        String name1 = sexName + "的约歌成功率";
        String name2 = sexName + "被邀约";
        String name3 = "我是" + sexName + "的第";
        // Computed before the zero check. With a zero total the double division gives NaN or
        // infinity instead of throwing, and the value is shown only when the total is non-zero.
        // Example: 3 of 8 gives 37.5, which rounds to 38.
        String value1 = String.valueOf(Math.round(inviteInfo.getInviteSuccess() * 100.0
                / inviteInfo.getInviteTotal()));
        // With no invites yet, the counts layout is replaced by the zero-count layout and its
        // label.
        if (inviteInfo.getInviteTotal() == 0) {
            zeroTimesLayout.setVisibility(View.VISIBLE);
            timesLayout.setVisibility(View.GONE);
            zeroTimesText.setText(name3);
        } else {
            zeroTimesLayout.setVisibility(View.GONE);
            timesLayout.setVisibility(View.VISIBLE);
            successPercentName.setText(name1);
            successPercent.setText(value1);
            totalName.setText(name2);
            // 被邀约数
            totalText.setText("" + inviteInfo.getInviteTotalStr());
        }
        // 点歌
        if (this.songId != 0) {
            String songFullName = songName + "-" + singerName;
            if (TextUtils.isEmpty(singerName) || songId == -1) {
                songFullName = songName;
            }
            selectSongName.setText(songFullName);
            selectSongImg.setText("换歌");
        }
        // 留言
        if (TextUtils.isEmpty(content)) {
            inputContent.setHint(getString(R.string.ktv_invite_input_content_hint));
        } else {
            inputContent.setText(content);
            inputContent.setSelection(content.length());
        }
        // setText above also fires CountTextWatcher; this call keeps the counter correct when no
        // text was set.
        int length = inputContent.getText().length();
        updateWordCount(length);
        // 填充礼物数据
        giftAdapter.setItems(inviteInfo.getList());
        if (presetGiftId != 0) {
            giftAdapter.setSelectedGiftId(presetGiftId);
        }
        // 更新view显示
        emptyView.hideAllView();
        scrollView.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, 0);
        
        // The guide shows only while no song is chosen, at most once per instance, and only if the
        // stored preference allows it.
        if (songId == 0 && !guidePopupShown) {
            showGuideDialog(personalInfo.getImageUrl(), nickName, sexName);
        }
    }

    /** 更新已输入字数 */
    private void updateWordCount(int length) {
        // Masks off the alpha byte and prints six hex digits, so 0xFF33AA55 becomes "#33AA55". The
        // count is then coloured with the skin highlight and reads like "12/30".
        String color = String.format("#%06X", 0xFFFFFF & SkinManager
                .getInstance().getColor(SkinColor.HIGHLIGHT));
        remainCount.setText(Html.fromHtml("<font color=\""
                + color + "\">" + length + "</font>/"
                + maxContentLength));
    }
    
    /**
     * 弹出引导弹出框
     */
    private void showGuideDialog(String imageUrl, String nickName, String sexName) {
        // The preference defaults to true, so the guide shows unless the key has been stored as
        // false.
        if (!com.zaltatro.common.module.preference.PreferenceUtils.getBoolean("keyKtvInviteGuidePopupWnd", true)) {
            return;
        }
        InviteGuideDialog dialog = new InviteGuideDialog(activity, imageLoader, imageUrl, nickName, sexName);
        dialog.show();
        guidePopupShown = true;
    }

    private boolean checkInviteInput() {
        // Returns false without a toast while either load is still pending.
        if (personalInfo == null || inviteInfo == null) {
            return false;
        }
        giftId = giftAdapter.getSelectedGiftId();
        // Checks run in order: song, gift, message, then gift price. The first failure shows a
        // toast and stops.
        if (songId == 0) {
            ToastUtils.show(activity, "还没选择约歌歌曲");
            return false;
        } else if (giftId <= 0) {
            ToastUtils.show(activity, "选个礼物打动" + sexName + "吧");
            return false;
        }
        inputText = this.inputContent.getText().toString();
        // A non-empty message made only of spaces, such as "   ", is rejected and cleared. An
        // empty message instead falls back to the hint text as the message sent.
        if (!TextUtils.isEmpty(inputText) && TextUtils.isEmpty(inputText.trim())) {
            ToastUtils.show(activity, "留言不能全部为空格");
            inputContent.setText("");
            return false;
        }
        if (TextUtils.isEmpty(inputText)) {
            inputText = getString(R.string.ktv_invite_input_content_hint);
        }
        // Both lookups scan the same list for the same id, so a missing gift gives -1 from both
        // and is rejected here, before couponNum is used.
        giftPrice = getGiftPrice(giftId);
        couponNum = getCouponNum(giftId);
        if (giftPrice == -1) {
            ToastUtils.show(activity, "没有该礼物，请选择其他礼物");
            return false;
        }
        return true;
    }

    private void submitInvite() {
        // comeFrom is 1 only for portal "3", otherwise 0.
        int comeFrom = 0;
        if (!TextUtils.isEmpty(inviteFrom) && "3".equals(inviteFrom)) {
            comeFrom = 1;
        }
        locateAndInvite(songId, giftId, inputText, comeFrom);
    }
    
    /** 获取位置并发送邀约请求 */
    private void locateAndInvite(final int songId, final int giftId, 
            final String content, final int comeFrom) {
        // LocationHelper comes from getInstance and its listener is replaced on each send; the
        // invite goes out from whichever callback fires.
        LocationHelper lbsTask = LocationHelper.getInstance(getActivity());
        lbsTask.setListener(new LocationModels.LocationListener() {
            @Override
            public void onLocationSuccess(LocationModels.LocationInfo info, int code) {
                // Only the city name reaches the request; latitude and longitude are used for the
                // log line alone.
                float latitude = (float) info.latitude;
                float longitude = (float) info.longitude;
                String cityName = info.city;
                LogUtil.debug("getLocation onReceive longitude:" + longitude + " latitude:"
                        + latitude);
                sendInviteRequest(songId, giftId, content, comeFrom, cityName);
            }

            @Override
            public void onLocationError(int code) {
                // On failure the invite is still sent, with a fixed city name; these coordinates
                // only feed the log.
                float latitude = 100;
                float longitude = 200;
                String cityName = "北京市";
                LogUtil.debug("getLocation onError longitude:" + longitude + " latitude:"
                        + latitude);
                sendInviteRequest(songId, giftId, content, comeFrom, cityName);
            }

        });
        lbsTask.requestLocation();
    }

    private void sendInviteRequest(final int songId, final int giftId, 
            final String content, int comeFrom, final String cityName) {
        // The progress dialog is dismissed in both callbacks.
        showDialog("正在发送邀请...");
        // The statistic label joins the song and gift ids, so song 1024 with gift 7 gives
        // "1024#7".
        KtvStatistics.onEvent(activity, "ktv_click_invitesing_invitesing", 
                new StringBuffer().append(this.songId).append("#").append(giftId).toString());
        // Sends this.playerId, the literal 1, and the message resolved by checkInviteInput, which
        // may be the hint text.
        new InviteSongProtocol2(activity).sendInviteSong(UserSession.getUserId(), this.playerId,
                songId, giftId, 1, content, comeFrom, cityName,
                new InviteSongProtocol2.InviteSongCallback() {
                    
                    @Override
                    public void onSuccess(SInviteSongResult result) {
                        dismissDialog();
                        LotteryInfo lotteryInfo = null;
                        // A null result still completes, and the finish screen then gets a null
                        // prize.
                        if (result != null) {
                            lotteryInfo = result.getLotteryInfo();
                        }
                        Bundle bundle = new Bundle();
                        // The finish screen takes the player's profile fields plus the overTime
                        // and confirmTime values from inviteInfo.
                        bundle.putInt("sex", personalInfo.getSex());
                        bundle.putInt("playerId", playerId);
                        bundle.putString("imageUrl", personalInfo.getImageUrl());
                        bundle.putString("nickName", personalInfo.getNickName());
                        bundle.putInt("overTime", inviteInfo.getOverTime());
                        bundle.putInt("confirmTime", inviteInfo.getConfirmTime());
                        bundle.putParcelable("prizeInfo", lotteryInfo);
                        replaceFragment(InviteFinishFragment.class, bundle);
                    }
                    
                    @Override
                    public void onFail(int resultCode, String errorMessage, ErrorType error) {
                        dismissDialog();
                        ToastUtils.show(activity, errorMessage);
                    }
                });
    }

    /**
     * Keeps the counter in step with every edit, including setText calls made by refreshViews and
     * checkInviteInput.
     */
    private class CountTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            updateWordCount(s.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Linear scan of inviteInfo's gift list where the first match wins; -1 means there is no list
     * or no gift with that id.
     */
    private int getGiftPrice(int giftId) {
        int price = -1;
        if (inviteInfo != null && !ListUtils.isEmpty(inviteInfo.getList())) {
            List<Gift> giftList = inviteInfo.getList();
            for (Gift gift : giftList) {
                if (gift.getId() == giftId) {
                    price = gift.getPrice();
                    break;
                }
            }

        }
        return price;
    }
    
    /**
     * Same scan as getGiftPrice, returning the matched gift's coupon count, or -1 when no gift
     * matches.
     */
    private int getCouponNum(int giftId) {
        int couponNum = -1;
        if (inviteInfo != null && !ListUtils.isEmpty(inviteInfo.getList())) {
            List<Gift> giftList = inviteInfo.getList();
            for (Gift gift : giftList) {
                if (gift.getId() == giftId) {
                    couponNum = gift.getCouponNum();
                    break;
                }
            }

        }
        return couponNum;
    }
}
