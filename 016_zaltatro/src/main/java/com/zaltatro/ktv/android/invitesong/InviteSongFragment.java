/*
 * Drives the page where a user invites a performer to sing a song, attaching a gift and an
 * optional message, then sends the invitation. The page renders only after three parallel server
 * requests have all returned: the performer's profile, that performer's invitation statistics with
 * the gift list, and the user's own property balance. State from the launch bundle (performer,
 * chosen song, message, gift, entry portal) is kept in fields and refreshed by onNewBundle when
 * the song picker reopens this page. Clicking invite runs login, validation, a balance check and a
 * location lookup, in that order, before the request is sent and the page is replaced by a finish
 * page.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.invite.PlayerInviteInfo;
import com.zaltatro.dto.sing.invite.SInviteSongResult;
import com.zaltatro.dto.sing.player.SPlayerInfo;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.invitesong.adapter.GiftAdapter;
import com.zaltatro.ktv.android.invitesong.dialog.InviteGuideDialog;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.android.protocol.invite.PlayerInviteInfoProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteSongProtocol2;
import com.zaltatro.ktv.android.protocol.player.GetPlayerInfo;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;

import java.util.List;

/**
 * 约歌功能入口页面
 */
public class InviteSongFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    //礼物控件相关
    private InnerGridView giftGridView;
    /**
     * Created in initArguments together with a new image loader, so each valid bundle gets a fresh
     * adapter bound to the grid.
     */
    private GiftAdapter giftAdapter;

    //约歌基本数据
    private int playerId;//发起约歌的被邀约人userId
    /**
     * Zero means no song chosen yet; -1 shows only the song name, with no singer and no music
     * icon; any other value shows "name-singer".
     */
    private int songId;//邀约歌曲ID
    private String songName;//邀约歌曲名称
    private String singerName;//邀约歌曲歌手
    private String inviteMessage;//邀约留言
    private String sexName;//被邀约主播性别
    private String sourceFrom;//约歌入口来源
    /**
     * Zero means no preselection, so refreshViews leaves the adapter's own selection untouched in
     * that case.
     */
    private int selectedGiftId ;//已选择的礼物ID

    //服务器返回的数据
    private SPlayerInfo playerInfo;
    /**
     * Along with playerInfo and myProperty, null until its request succeeds; refreshViews and
     * onInviteClick both return early while any of the three is null.
     */
    private PlayerInviteInfo inviteInfo;
    private MyProperty myProperty;//我的财产信息

    //其他属性数据
    private final int maxInputLength = 30;//留言能输入的最大字数
    /**
     * Once refreshViews has run to completion, later property refreshes only update myProperty and
     * later property failures no longer replace the page with the error view.
     */
    private boolean dataLoaded = false;//数据是否已加载过

    //主播信息相关控件
    private TextView successPercentName;
    private TextView totalName;

    //约歌统计相关控件
    private TextView successPercent;
    private TextView totalText;
    private View timesLayout;
    private View zeroTimesLayout;
    private TextView zeroTimesText;

    //选择歌曲控件
    private View selectSongLayout;
    private TextView selectedSongName;
    private EditText inputContent;
    private TextView remainCount;

    //其他控件
    private KtvEmptyView loadingView;//加载、无数据、出错等不同状态View
    private ScrollView container;
    private Button inviteButton;

    //工具类成员
    private ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ktv_invite_song_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before initArguments, because it attaches the new gift adapter to
        // giftGridView; listeners are bound last.
        bindViews(view);
        initArguments();
        bindListeners();

        //请求服务器协议数据
        loadingView.showLoading();
        // The three requests run independently; each success calls refreshViews, so the page is
        // drawn by whichever response arrives last, and any failure shows the error view.
        loadPlayerInfo(playerId);
        loadInviteInfo(playerId);
        loadProperty();

        // The portal used for this event is read straight from the arguments under its own key,
        // separate from the portal stored in InviteSongInfo.
        KtvStatistics.onEvent(context, "ktv_click_enter_invitesing", getArguments().getString("ktyPortal"));
    }

    /**
     * Receives a new bundle when this page is reused, for example with the song picked on the
     * selection page, which stores its data under the same "inviteSongInfo" key.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // If the page is no longer alive it is closed instead of being rebuilt with the new data.
        if (!isAlive()){
            finish();
            return;
        }
        // Only the property is reloaded; the cached performer and statistics data are redrawn with
        // the new song, message and gift.
        initArguments();
        refreshViews();
        loadProperty();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    /**
     * Reloads the balance each time the fragment resumes, so a balance changed on the recharge
     * page is picked up for the next invite check.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        loadProperty();
        // The scroll to the top runs 50 ms later rather than immediately; the null check covers a
        // resume that comes before the views are bound.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.scrollTo(0, 0);
                }
            }
        }, 50);
    }

    /**
     * Also reloads the property on the platform resume callback, so one resume can trigger two
     * property requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProperty();
    }

    /**
     * Hides the keyboard before closing so it does not stay open over the previous page.
     */
    @Override
    public void finish() {
        NetworkUtils.hideSoftInput(context);
        super.finish();
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * Winds down the image loader created in initArguments when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //清理数据
        imageLoader.c();
        imageLoader.f();
    }

    @Override
    protected void onBeforeLeave() {
        super.onBeforeLeave();
        NetworkUtils.hideSoftInput(context);
    }

    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        NetworkUtils.hideSoftInput(context);
    }

    @Override
    public void onRefreshPage() {
        super.onRefreshPage();
    }

    /**
     * 初始化页面参数
     */
    private void initArguments(){
        // Called from onViewCreated and onNewBundle; a missing bundle or a wrong type under the
        // key closes the page.
        Bundle arg = getArguments();
        if (arg == null) {
            //bundle为空直接关闭当前页面
            finish();
            return;
        }
        Object inviteSongInfo = arg.get("inviteSongInfo");
        if (inviteSongInfo != null && inviteSongInfo instanceof InviteSongInfo) {
            // A loader left from an earlier bundle gets the same two calls used in onDestroyView
            // before it is replaced.
            if (imageLoader != null) {
                imageLoader.c();
                imageLoader.f();
            }
            // Each valid bundle creates a new loader and a new gift adapter, so gift images and
            // selection start fresh and selectedGiftId is reapplied later in refreshViews.
            imageLoader = new ImageLoader(context, "ktv_image");
            InviteSongInfo info = (InviteSongInfo) inviteSongInfo;
            playerId = info.getPlayerId();
            songId = info.getSongId();
            songName = info.getSongName();
            singerName = info.getSingerName();
            inviteMessage = info.getContent();
            selectedGiftId = info.getGiftId();
            sourceFrom = info.getPortal();
            giftAdapter = new GiftAdapter(context, imageLoader);
            giftGridView.setAdapter(giftAdapter);
        } else{
            //参数无效直接关闭当前页面
            finish();
        }
    }

    /**
     * 绑定view
     * @param view
     */
    private void bindViews(View view){
        initTitleBar();
        getTitleBar().setupDefaultTitle();

        loadingView = (KtvEmptyView)view.findViewById(R.id.ktv_invite_loading);
        container = (ScrollView)view.findViewById(R.id.ktv_invite_container);
        timesLayout = view.findViewById(R.id.ktv_invite_times_layout);
        zeroTimesLayout = view.findViewById(R.id.ktv_invite_zero_times_layout);
        successPercentName = (TextView)view.findViewById(R.id.ktv_invite_success_percent_name);
        successPercent = (TextView)view.findViewById(R.id.ktv_invite_success_percent);
        totalName = (TextView)view.findViewById(R.id.ktv_invite_total_name);
        totalText = (TextView)view.findViewById(R.id.ktv_invite_total);
        zeroTimesText = (TextView)view.findViewById(R.id.ktv_invite_zero_times_tv);
        inviteButton = (Button)view.findViewById(R.id.ktv_invite_btn);
        selectSongLayout = view.findViewById(R.id.ktv_invite_select_song_layout);
        selectedSongName = (TextView)view.findViewById(R.id.ktv_invite_song_selected_song_name);
        inputContent = (EditText)view.findViewById(R.id.ktv_invite_input_content);
        remainCount = (TextView)view.findViewById(R.id.ktv_invite_song_remain_count);
        giftGridView = (InnerGridView) view.findViewById(R.id.ktv_invite_select_gift_gridview);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners(){
        // The invite button and the song row share onClick; the text watcher keeps the word
        // counter in step with every edit.
        inviteButton.setOnClickListener(this);
        selectSongLayout.setOnClickListener(this);
        inputContent.addTextChangedListener(new HaveWriteCountWatcher());
        loadingView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry only re-issues all three requests when a network is available;
                // otherwise the error view stays as it is.
                if(NetworkUtils.isNetworkAvailable(context)) {
                    loadingView.showLoading();
                    loadPlayerInfo(playerId);
                    loadInviteInfo(playerId);
                    loadProperty();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored until the performer profile has loaded, because both branches need
        // playerInfo.
        if(playerInfo == null){
            return;
        }
        int viewId = v.getId();
        if(viewId == R.id.ktv_invite_select_song_layout){
            //跳转到歌曲选择页
            KtvStatistics.onEvent(context, "ktv_click_invitesing_goselectsong");
            NetworkUtils.hideSoftInput(context);
            // Packs the current page state, including the typed message and the adapter's live
            // gift selection, so nothing the user entered is lost when the song is chosen.
            InviteSongInfo info = new InviteSongInfo();
            info.setPlayerId(playerId);
            info.setGiftId(giftAdapter.getSelectedGiftId());
            info.setSongId(songId);
            info.setSongName(songName);
            info.setSingerName(singerName);
            info.setContent(inputContent.getText().toString());
            info.setSex(playerInfo.getSex());
            info.setPortal(sourceFrom);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", info);
            startFragment(InviteSelectSongFragment.class, bundle);
        }else if(viewId == R.id.ktv_invite_btn){
            //约歌
            LoginChecker.checkLogin(context, new Runnable() {
                @Override
                public void run() {
                    onInviteClick();
                }
            });
        }
    }

    /**
     * 显示错误信息
     * @param msg
     */
    private void showError(String msg){
        // Hides the whole content area, so one failed request blanks the page even when the other
        // requests succeeded.
        LogUtil.logWithTag(InviteSongFragment.class.getSimpleName(), msg);
        container.setVisibility(View.GONE);
        // The message depends on the network state at the time of failure: a load failure text
        // when online, a no-network text when offline.
        if(NetworkUtils.isNetworkAvailable(context)){
            loadingView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        }else{
            loadingView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        loadingView.showError();
    }

    /**
     * 加载约歌主播信息
     * @param playerId
     */
    private void loadPlayerInfo(int playerId){
        // A success stores the profile and tries a refresh; a failure shows the error view.
        GetPlayerInfo protocol = new GetPlayerInfo(context);
        protocol.requestPlayerInfo(playerId, new GetPlayerInfo.GetPlayerInfoCallback() {
            @Override
            public void onSuccess(SPlayerInfo info) {
                playerInfo = info;
                refreshViews();
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                showError(msg);
            }
        });
    }

    /**
     * 加载约歌统计数据信息
     * @param playerId
     */
    private void loadInviteInfo(int playerId){
        PlayerInviteInfoProtocol protocol = new PlayerInviteInfoProtocol(context);
        // Statistics are queried for the current user and this performer; the result also carries
        // the gift list and the timing values passed on after a successful invite.
        protocol.queryPlayerInviteInfo(UserSession.getUserId(), playerId, new PlayerInviteInfoProtocol.PlayerInviteInfoCallback() {
            @Override
            public void onSuccess(PlayerInviteInfo info) {
                inviteInfo = info;
                refreshViews();
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                showError(msg);
            }
        });
    }

    /**
     * 加载财产数据信息
     */
    private void loadProperty(){
        PropertyProtocol protocol = new PropertyProtocol(context);
        // Besides the initial load, this runs on every resume and new bundle, keeping the balance
        // current for the recharge check in onInviteClick.
        protocol.queryProperty(UserSession.getUserId(), new PropertyProtocol.PropertyCallback() {
            @Override
            public void onSuccess(MyProperty property) {
                myProperty = property;

                //界面数据尚未显示时刷新一次
                if(!dataLoaded){
                    // After the first full render, a new balance is stored silently without
                    // redrawing the page.
                    refreshViews();
                }
                //礼物数据通过PlayerInviteInfoProtocol加载，这里只加载财产数据
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                // Failures after the first full render are ignored, so the old balance stays in
                // use.
                if(!dataLoaded){
                    showError(msg);
                }
            }
        });
    }

    /**
     * 刷新界面数据、控件等显示
     */
    private void refreshViews(){
        // Returns quietly until all three responses have arrived, so only the last one of them to
        // succeed draws the page.
        if(playerInfo == null || inviteInfo == null || myProperty == null){
            LogUtil.logWithTag(InviteSongFragment.class.getSimpleName(), "initViewData local variable is null");
            return;
        }
        String nickName = playerInfo.getNickname();
        String title = "向 "+nickName+" 约歌";
        getTitleBar().setTitle(title);
        // The sex-dependent word is reused in the labels below, in the gift toast of onInviteClick
        // and in the guide popup.
        sexName = KeywordUtils.getSexName(playerInfo.getSex());
        String successPctName = sexName + "的约歌成功率";
        String inviteTotalName = sexName + "被邀约";
        String zeroTimesNumName = "我是" + sexName + "的第";
        // Percentage rounded to a whole number, e.g. 3 successes of 8 invitations gives 300.0 / 8
        // = 37.5, rounded to 38; the text is shown only in the branch where the total is not zero.
        String successPct = String.valueOf(Math.round(inviteInfo.getInviteSuccess() * 100.0 / inviteInfo.getInviteTotal()));
        //显示约歌统计数据信息
        if(inviteInfo.getInviteTotal() == 0){
            // With no invitations yet, the statistics block is swapped for a "first invitation"
            // line.
            zeroTimesLayout.setVisibility(View.VISIBLE);
            timesLayout.setVisibility(View.GONE);
            zeroTimesText.setText(zeroTimesNumName);
        }else{
            zeroTimesLayout.setVisibility(View.GONE);
            timesLayout.setVisibility(View.VISIBLE);
            successPercentName.setText(successPctName);
            successPercent.setText(successPct);
            totalName.setText(inviteTotalName);
            totalText.setText(""+inviteInfo.getInviteTotalStr());
        }
        //显示歌曲信息
        if(songId != 0){
            // For song "A" by singer "B" this gives "A-B"; an empty singer or songId -1 shows just
            // "A".
            String selectSongName = songName+"-"+singerName;
            // Both songId -1 and an empty singer name fall back to the bare song name.
            if(TextUtils.isEmpty(singerName) || songId == -1){
                selectSongName = songName;
            }
            selectedSongName.setText(selectSongName);
            // Only real songs get the music icon, tinted with the current theme colour filter; -1
            // keeps just the right arrow.
            if (songId != -1) {
                selectedSongName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_invite_guide_music_icon, 0, R.drawable.ktv_invite_right_arrow, 0);
                Drawable localDrawable = selectedSongName.getCompoundDrawables()[0];
                if(localDrawable != null){
                    localDrawable.setColorFilter(SkinManager.getThemeColorFilter());
                }
            } else {
                selectedSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_invite_right_arrow, 0);
            }
        }
        //显示留言信息
        if(TextUtils.isEmpty(inviteMessage)){
            // With no saved message only a hint is set, which onInviteClick later sends as the
            // message if the field is still empty.
            inputContent.setHint(getString(R.string.ktv_invite_input_content_hint));
        }else{
            inputContent.setText(inviteMessage);
            inputContent.setSelection(inviteMessage.length());
        }
        //显示留言已写字数
        int haveWriteCount = inputContent.getText().length();
        // The counter is set here from the restored text, because setting the text
        // programmatically also fires the watcher, and a hint alone would not.
        updateWordCount(haveWriteCount);

        //礼物信息加载
        giftAdapter.setItems(inviteInfo.getList());
        // The gift list is reset on every refresh; the bundle's gift is reapplied only when one
        // was passed.
        if(selectedGiftId != 0){
            giftAdapter.setSelectedGiftId(selectedGiftId);
        }

        loadingView.hideAllView();
        container.setVisibility(View.VISIBLE);
        container.scrollTo(0, 0);
        // Marks the first full render, which changes how loadProperty handles later responses.
        dataLoaded = true;

        //显示引导窗口
        if(songId == 0){
            // With no song chosen the guide popup is offered, and it appears only while the stored
            // preference is true, the default when unset.
            showGuidePopup(playerInfo.getHeadimg(), nickName, sexName);
        }
    }

    /**
     * 显示留言字数信息
     * @param haveWriteCount 已写字数
     */
    private void updateWordCount(int haveWriteCount){
        // Drops the alpha byte from the theme colour for the HTML font tag, e.g. 0xFF3366CC
        // becomes "#3366CC".
        String haveWriteCountColor = String.format("#%06X", 0xFFFFFF & SkinManager.getThemeColor());
        remainCount.setText(Html.fromHtml("<font color=\"" + haveWriteCountColor + "\">" + haveWriteCount + "</font>/" + maxInputLength));
    }

    /**
     * 显示引导窗口
     * @param headUrl
     * @param nickName
     * @param attr
     */
    private void showGuidePopup(String headUrl, String nickName, String attr){
        //引导窗口是否显示
        boolean inviteGuideIsShow= PreferenceUtils.getBoolean("keyKtvInviteGuidePopupWnd",true);
        // The preference defaults to true, so the popup shows until something elsewhere stores
        // false under this key.
        if(inviteGuideIsShow){
            //自定义的dialog
            InviteGuideDialog dialog = new InviteGuideDialog(context, imageLoader, headUrl, nickName, attr);
            dialog.show();
        }
    }

    /**
     * 约歌按钮被点击，执行的操作
     */
    private void onInviteClick(){
        // Same guard as refreshViews, since the price lookup, balance check and finish page need
        // all three responses.
        if(playerInfo == null || inviteInfo == null || myProperty == null){
            return;
        }
        // The gift comes from the adapter's current selection, not from the selectedGiftId field.
        int giftId = giftAdapter.getSelectedGiftId();
        // Checks run in order: song first, then gift, then the message; the first failing check
        // shows a toast and stops.
        if( songId == 0){
            ToastUtils.show(context, "还没选择约歌歌曲");
            return;
        }else if(giftId <= 0){
            ToastUtils.show(context, "选个礼物打动"+sexName+"吧");
            return;
        }
        String content = inputContent.getText().toString();
        // A message made only of spaces is rejected and cleared, while an empty one is allowed.
        if(!TextUtils.isEmpty(content) && TextUtils.isEmpty(content.trim())){
            ToastUtils.show(context, "留言不能全部为空格");
            inputContent.setText("");
            return;
        }
        // An empty message is replaced by the hint text, so the request always carries a non-empty
        // message.
        if(TextUtils.isEmpty(content)){
            content = getString(R.string.ktv_invite_input_content_hint);
        }

        // Both lookups scan the gift list from inviteInfo; when the gift is missing both return
        // -1, and the price check below catches that first.
        int price = getGiftPrice(giftId);
        int couponNum = getGiftCouponNum(giftId);
        if(price == -1){
            ToastUtils.show(context, "没有该礼物，请选择其他礼物");
        }else{
            //判断优惠券数量不足1，并且K币不足该礼物值，则需要去充值了
            if(couponNum <= 0 && myProperty.getTotalKb() < price){
                // Recharge is required only when there are no coupons and the balance is too low,
                // e.g. price 10, balance 8 and 0 coupons opens this dialog, while 1 coupon lets
                // the invite go ahead.
                DialogFactory.showConfirmDialog(
                        context,
                        "唱币余额不足，先去充值吧",
                        getString(R.string.ktv_recharge_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //充值
                                RechargeUtil.gotoRecharge(getActivity(), "4");
                            }
                        },
                        getString(R.string.ktv_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }else{
                int comeFrom;
                // Only a portal equal to "3" sends comeFrom 1; an empty or any other portal sends
                // 0.
                if (TextUtils.isEmpty(sourceFrom) || !"3".equals(sourceFrom)) {
                    comeFrom = 0;
                } else {
                    comeFrom = 1;
                }
                // The request waits on a location lookup so that a city name can go with it.
                getLocationAndInvite(songId, giftId, content, comeFrom);
            }
        }
    }

    /**
     * Either callback leads to sendInviteRequest, so the invite is sent whether or not location
     * succeeds.
     */
    private void getLocationAndInvite(final int songId, final int giftId, final String content, final int comeFrom) {
        // Uses a shared location manager instance, setting its callback before starting a location
        // request.
        LbsLocationManager lbsTask = LbsLocationManager.getInstance(getActivity());
        lbsTask.setLocationCallback(new LocationHelper.LocationCallback() {
            public void onReceive(LocationHelper.LocationInfo locationInfo, int code) {
                // The coordinates are only logged; only the city name is passed on to the request.
                float longitude = (float) locationInfo.longitude;
                float latitude = (float) locationInfo.latitude;
                String cityName = locationInfo.cityName;
                LogUtil.log("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
                sendInviteRequest(songId, giftId, content, comeFrom, cityName);
            }

            public void onError(int code) {
                // On failure, fixed coordinates are logged and a fixed city name is sent instead.
                float longitude = 200;
                float latitude = 100;
                String cityName = "北京市";
                LogUtil.log("getLocation onError longitude:" + longitude + " latitude:" + latitude);
                sendInviteRequest(songId, giftId, content, comeFrom, cityName);
            }
        });
        lbsTask.startLocation();
    }

    /**
     * 发送约歌请求，约歌
     * @param songId
     * @param giftId
     * @param content
     */
    private void sendInviteRequest(int songId, final int giftId, String content, int comeFrom
            , String cityName){
        // The progress dialog is dismissed in both request callbacks.
        showProgressDialog("正在发送邀请...");
        // The event label joins the field songId and the gift id with "#", e.g. song 12 and gift 5
        // give "12#5"; the field equals the songId passed in.
        KtvStatistics.onEvent(context, "ktv_click_invitesing_invitesing"
                , new StringBuffer().append(this.songId).append("#").append(giftId).toString());
        InviteSongProtocol2 protocol = new InviteSongProtocol2(context);
        // Sends this user's id, the performer id, song, gift, message, comeFrom and city, plus a
        // fixed 1 argument.
        protocol.sendInviteSong(UserSession.getUserId(), playerId, songId, giftId, 1, content, comeFrom, cityName, new InviteSongProtocol2.InviteSongCallback() {

            @Override
            public void onSuccess(SInviteSongResult result) {
                dismissProgressDialog();
                LotteryInfo info = null;
                // A null result still leads to the finish page, just with a null prize entry.
                if (result != null) {
                    info = result.getLotteryInfo();
                }

                //邀约成功之后，跳转成功页面
                Bundle bundle = new Bundle();
                // The finish page gets the performer's sex, id and nickname plus the two time
                // values from the statistics loaded earlier.
                bundle.putInt("sex", playerInfo.getSex());
                bundle.putInt("playerId", playerId);
                bundle.putString("nickName", playerInfo.getNickname());
                bundle.putInt("overTime", inviteInfo.getOverTime());
                bundle.putInt("confirmTime", inviteInfo.getConfirmTime());
                bundle.putParcelable("prizeInfo", info);
                // The page is replaced rather than stacked, so going back does not return to this
                // form.
                replaceFragment(InviteFinishFragment.class, bundle);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                // A failed request keeps the form as entered and just shows the server message.
                dismissProgressDialog();
                ToastUtils.show(context, msg);
            }
        });
    }

    /**
     * 获取对应礼物ID的礼物价格
     * @param giftId
     * @return  返回-1说明未找到该礼物数据
     */
    private int getGiftPrice(int giftId){
        // Linear search by gift id; returns the first match's price, or -1 when the list is
        // missing, empty or has no such id.
        if(inviteInfo == null || ListUtils.isEmpty(inviteInfo.getList())){
            return -1;
        }
        List<Gift> lst = inviteInfo.getList();
        for(Gift gift : lst){
            if(gift.getId() == giftId){
                return gift.getPrice();
            }
        }
        return -1;
    }

    /**
     * Same search as getGiftPrice but returns the coupon count, with -1 in the same not-found
     * cases.
     */
    private int getGiftCouponNum(int giftId){
        if(inviteInfo == null || ListUtils.isEmpty(inviteInfo.getList())){
            return -1;
        }
        List<Gift> lst = inviteInfo.getList();
        for(Gift gift : lst){
            if(gift.getId() == giftId){
                return gift.getCouponNum();
            }
        }
        return -1;
    }

    //text输入变化监听器
    private class HaveWriteCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Recomputes the counter from the full current length after each change, so pasted or
            // deleted text is counted correctly.
            updateWordCount(editable.length());
        }
    }
}
