/*
 * Fills and drives the header of a user's zone home page. The constructor binds the views, wires
 * click handling and posts a blurred copy of the skin's main background to the main thread. The
 * owning fragment then pushes data in through setZoneType, setPlayerInfo, setPlayerInfoDetail,
 * setUserAttachInfo, setHomeInfo and the count setters. Each setter stores its entity in a field,
 * and the distance line is shown only once player info, detail and attach info are all present and
 * the zone is not the host's. onClick dispatches taps by view id. Layout and pre-draw listeners
 * size the two-page menu pager and keep the blurred background as tall as the header, and
 * onDestroyView detaches them together with the location callback.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.BlurUtils;
import android.support.v4.view.ViewPager;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.TooltipHelper;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.common.util.LbsLocator;
import com.zaltatro.ktv.android.common.util.LbsLocation.LocationCallback;
import com.zaltatro.ktv.android.common.util.LbsLocation.LocationResult;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.NumberFormatUtils;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeViewPage;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.UserLoginHelper;
import com.zaltatro.ktv.android.common.widget.indicator.CircleFlowIndicator;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.UserMatchInfoProtocol;
import com.zaltatro.ktv.android.protocol.match.UserMatchInfoProtocol.UserMatchInfoCallback;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;
import com.zaltatro.ktv.android.zone.activity.KtvPicPreviewFullSreenActivity;
import com.zaltatro.ktv.android.zone.activity.EditInformationFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment.ZoneRole;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeMyDynamicFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneSettingFragment;
import com.zaltatro.ktv.android.zone.utils.AgeCalculator;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 空间主页头部代理
 */
public class ZoneHomeHeadDelegate extends  KtvBaseDelegate implements View.OnClickListener {
    /**
     * Root of the header. updateHeadHeight copies its height onto blurBackground before each draw,
     * and the pre-draw and attach listeners are registered on it.
     */
    private View headView;
    private View userInfoLayout;
    private ImageView blurBackground;
    private NetworkImageView headImg;
    private View authStarIcon, authFxIcon;
    private TextView nickNameText, ageText, distanceText;
    private ImageViewCompat honorIcon;
    private TextView authInfoText, describeText;
    private View followLayout, fansLayout;
    private TextView followCountText, fansCountText;
    private View albumLayout, achievementLayout;
    private TextView albumCountText, achievementCountText;
    private TextView opusNumText;
    /**
     * Container of the two-page menu. It is hidden in bindViews and becomes visible only when
     * setZoneType receives HOST.
     */
    private View menuPager;
    private KtvSwipeViewPage viewPager;
    private CircleFlowIndicator indicator;
    private PagerAdapter pagerAdapter;
    private View accompanimentView;
    private TextView accompanimentNumText;
    private View localSongView;
    private TextView localSongNumText;
    private View kCoinView;
    private TextView kCoinNumText;
    private View pkMatchView;
    private TextView pkMatchNumText;
    private View judgesView;
    private TextView judgesNumText;
    private View forwardView;
    private TextView forwardNumText;
    private View giftView;
    private TextView giftNumText;
    private View moreView;
    private TextView guestPkTag;
    /**
     * Obtained lazily through LbsLocator.getInstance, the first time updateDistance passes all its
     * checks. onDestroyView clears its callback only if it was ever obtained.
     */
    private LbsLocator locationHelper;

    /**
     * Both listeners are kept in fields so the same instances can be removed again in
     * onDestroyView and on detach. Each holds the delegate only through a WeakReference.
     */
    private PreDrawListener preDrawListener;
    private AttachStateListener attachListener;

    /**
     * Last value passed to setOpusNum. decreaseOpusNum counts down from it locally, without a new
     * value from the caller.
     */
    private int opusCount = 0;//作品总数
    /**
     * Filled only by setHomeInfo and passed to the settings page from the "more" click. Both stay
     * 0 if home info has not arrived yet.
     */
    private int receivedSongNum, initiateSongNum;

    private List<View> pageViews = new ArrayList<View>();
    /**
     * Written only by the page-change listener. The swipe callback reads it to decide whether the
     * pager or the host gets the gesture.
     */
    private int currentPage = 0;

    private KtvPlayerInfoEntity playerInfo;//用户基本信息
    private SPlayerInfoDetail playerInfoDetail;//用户详细信息
    private UserAttachInfo userAttachInfo;//用户附加信息
    /**
     * Stays null until setZoneType is called. A null value is handled like a non-host: the
     * user-info click opens the guest page, the album type stays 0, and updateDistance does not
     * stop at the host check.
     */
    private ZoneRole zoneType;//空间类型（本人，陌生人）
    /**布局监听*/
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Runs after layout and sets the pager to twice the height of the accompaniment cell
            // from page one. For example, a 96 px cell gives a 192 px pager.
            int accompanimentHeight = accompanimentView.getHeight();
            ViewGroup.LayoutParams viewpagerLayoutParams = viewPager.getLayoutParams();
            viewpagerLayoutParams.height = accompanimentHeight * 2;
            viewpagerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewPager.setLayoutParams(viewpagerLayoutParams);
            // removeOnGlobalLayoutListener exists only from API 16. Older devices use the
            // deprecated removeGlobalOnLayoutListener, and both remove this listener so the sizing
            // runs once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                accompanimentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                accompanimentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };
    /**
     * Starts at 0, so the first pre-draw that sees a non-zero header height resizes the blurred
     * background.
     */
    private int lastHeadHeight = 0;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;//图片加载套件
    private BlurHandler blurHandler;// 模糊背景
    /**
     * Target width in pixels for the background before it is blurred, converted from 60 dp in the
     * constructor. It is final, so it must be set before loadBlurBackground runs.
     */
    private final int blurSize;

    /**
     * 构造函数
     * @param fragment
     * @param view 头部视图
     * @param imageLoader 图片加载套件
     */
    public ZoneHomeHeadDelegate(KtvBaseFragment fragment,View view, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
        super(fragment);
        this.imageLoader = imageLoader;
        // bindViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        bindViews(view);
        bindListeners();
        // A handler on the main looper, so setBlurBackground always touches the ImageView on the
        // UI thread. It must exist before loadBlurBackground posts to it.
        blurHandler = new BlurHandler(Looper.getMainLooper(), this);
        blurSize = NetworkUtils.dip2px(context, 60.0f);
        loadBlurBackground();
    }

    /**
     * 绑定控件
     * @param view
     */
    private void bindViews(View view){
        // Only views come from the passed layout. The eight menu cells come from the two
        // separately inflated page layouts below.
        headView = view.findViewById(R.id.zone_home_userinfo_head);
        //用户信息layout
        userInfoLayout = view.findViewById(R.id.ktv_zone_home_userinfo_layout);
        // 图片
        blurBackground = (ImageView) view.findViewById(R.id.zone_home_userinfo_icon_blur);
        headImg = (NetworkImageView) view.findViewById(R.id.ktv_zone_head_img);
        authStarIcon = view.findViewById(R.id.ktv_auth_icon_star);
        authFxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
        nickNameText = (TextView) view.findViewById(R.id.ktv_zone_nick_name_text);
        ageText = (TextView) view.findViewById(R.id.ktv_zone_age_text);
        distanceText = (TextView) view.findViewById(R.id.ktv_zone_home_distance_text);
        honorIcon = (ImageViewCompat) view.findViewById(R.id.ktv_match_honor_icon);
        authInfoText = (TextView) view.findViewById(R.id.ktv_zone_auth_info_text);
        describeText = (TextView) view.findViewById(R.id.ktv_zone_user_describe_text);

        //关注、粉丝、相册、成就
        followLayout = view.findViewById(R.id.ktv_zone_follow_layout);
        followCountText = (TextView) view.findViewById(R.id.ktv_zone_follow_count_text);
        fansLayout = view.findViewById(R.id.ktv_zone_fans_layout);
        fansCountText = (TextView) view.findViewById(R.id.ktv_zone_fans_count_text);
        albumLayout = view.findViewById(R.id.ktv_zone_album_layout);
        albumCountText = (TextView) view.findViewById(R.id.ktv_zone_album_count_text);
        achievementLayout = view.findViewById(R.id.ktv_zone_achievement_layout);
        achievementCountText = (TextView) view.findViewById(R.id.ktv_zone_achievement_count_text);
        //作品数量
        opusNumText = (TextView) view.findViewById(R.id.ktv_zone_home_opus_num);
        //pk战绩标签
        guestPkTag = (TextView) view.findViewById(R.id.ktv_zone_home_guest_pk_tag);
        // The PK tag and the menu pager start hidden. setZoneType later shows exactly one of them,
        // depending on the role.
        guestPkTag.setVisibility(View.GONE);
        //viewPager
        menuPager = view.findViewById(R.id.ktv_zone_home_menu_pager);
        menuPager.setVisibility(View.GONE);
        viewPager = (KtvSwipeViewPage) view.findViewById(R.id.ktv_zone_home_view_pager);
        indicator = (CircleFlowIndicator) view.findViewById(R.id.ktv_zone_home_indicator);
        // The pages are inflated without a parent. HeadPagerAdapter adds them to and removes them
        // from the pager container as the pager asks.
        View page1 =
            LayoutInflater.from(context).inflate(R.layout.ktv_zone_home_head_viewpager_layout_1, null);
        View page2 =
            LayoutInflater.from(context).inflate(R.layout.ktv_zone_home_head_viewpager_layout_2, null);
        //伴奏
        accompanimentView = page1.findViewById(R.id.ktv_zone_home_accompaniment);
        accompanimentNumText = (TextView) page1.findViewById(R.id.ktv_zone_home_accompaniment_num);
        //本地演唱
        localSongView = page1.findViewById(R.id.ktv_zone_home_local_song);
        localSongNumText = (TextView) page1.findViewById(R.id.ktv_zone_home_local_song_num);
        //K币
        kCoinView = page1.findViewById(R.id.ktv_zone_home_k_coin);
        kCoinNumText = (TextView) page1.findViewById(R.id.ktv_zone_home_k_coin_num);
        //PK赛
        pkMatchView = page1.findViewById(R.id.ktv_zone_home_pk_match);
        pkMatchNumText = (TextView) page1.findViewById(R.id.ktv_zone_home_pk_match_num);
        //评委
        judgesView = page2.findViewById(R.id.ktv_zone_home_judges);
        judgesNumText = (TextView) page2.findViewById(R.id.ktv_zone_home_judges_num);
        //转发
        forwardView = page2.findViewById(R.id.ktv_zone_home_forward);
        forwardNumText = (TextView) page2.findViewById(R.id.ktv_zone_home_forward_num);
        //礼物
        giftView = page2.findViewById(R.id.ktv_zone_home_gift);
        giftNumText = (TextView) page2.findViewById(R.id.ktv_zone_home_gift_num);
        //更多
        moreView = page2.findViewById(R.id.ktv_zone_home_more);

        // The order pages are added here is their order in the pager. The indicator count comes
        // from the list size, which is 2.
        pageViews.add(page1);
        pageViews.add(page2);
        indicator.setIndicatorPadding(14.f);
        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        // Colours the indicator before its count is set and it is laid out. onResume applies the
        // colour again.
        applySkinColor();
        indicator.setCount(pageViews.size());
        indicator.requestLayout();
        pagerAdapter = new HeadPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // The listener goes on a view inside page one, so it fires once that page has been laid
        // out inside the pager.
        accompanimentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // The null checks create each listener once. The same instances are reused so they can be
        // unregistered later.
        if (preDrawListener == null) {
            preDrawListener = new PreDrawListener(this);
        }
        headView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        if (attachListener == null) {
            attachListener = new AttachStateListener(this);
        }
        headView.addOnAttachStateChangeListener(attachListener);
    }

    private void applySkinColor() {
        // Reads the current skin colour on every call, so a skin change made while the page was
        // paused shows up on resume. The fill uses alpha 153 and the stroke uses the fainter alpha
        // 76 of the same colour.
        int strokeColor = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET);
        if (indicator != null) {
            indicator.setFillColor(ColorUtils.applyAlpha(strokeColor, 153));
            indicator.setStrokeColor(ColorUtils.applyAlpha(strokeColor, 76));
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners(){
        // Every clickable view shares this delegate as its listener, and onClick tells them apart
        // by view id.
        headImg.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        // 关注信息
        followLayout.setOnClickListener(this);
        // 粉丝信息
        fansLayout.setOnClickListener(this);
        // 相册
        albumLayout.setOnClickListener(this);
        // 成就
        achievementLayout.setOnClickListener(this);
        // 伴奏
        accompanimentView.setOnClickListener(this);
        // 本地演唱
        localSongView.setOnClickListener(this);
        // K币
        kCoinView.setOnClickListener(this);
        // pk赛
        pkMatchView.setOnClickListener(this);
        // 评委
        judgesView.setOnClickListener(this);
        // 转发
        forwardView.setOnClickListener(this);
        // 礼物
        giftView.setOnClickListener(this);
        // 更多
        moreView.setOnClickListener(this);
        // 从他人空间进来 会有pk标识
        guestPkTag.setOnClickListener(this);
        // The pager keeps a swipe for itself while off the first page. canSwipeBack returns true
        // only on page 0, so on the first page the gesture is left to the host.
        viewPager.setSwipeCallback(new KtvSwipeViewPage.SwipeCallback() {
            @Override
            public boolean shouldInterceptSwipe() {
                return currentPage != 0;
            }

            @Override
            public boolean canSwipeBack() {
                return currentPage == 0;
            }

        });
        // Of these overrides, only the one taking a position and a boolean does anything. It
        // stores the position and moves the indicator dot to it.
        viewPager.setOnPageChangeListener(new ViewPager.e() {

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position, boolean isScroll) {
                currentPage = position;
                if (indicator != null) {
                    indicator.setIndicatorOffset(position);
                }

            }

            @Override
            public void b(int position) {
            }

            @Override
            public void c(int state) {
            }
        });
        honorIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Branches run by view id. Several require playerInfo to be set, and they silently do
        // nothing before setPlayerInfo has supplied it.
        int i = v.getId();
        // Opens a full-screen preview of the avatar, passing the URL built from headImg under the
        // "url" extra.
        if (i == R.id.ktv_zone_head_img) {
            if (playerInfo != null) {
                Intent intentPre = new Intent(context, KtvPicPreviewFullSreenActivity.class);
                String head = ImageUrlUtils.getImageUrl(playerInfo.headImg);
                intentPre.putExtra("url", head);
                context.startActivity(intentPre);
            }
        } else if (i == R.id.ktv_zone_home_userinfo_layout) {
            // The host edits their own card. Five fields are copied from playerInfo into a
            // PersonalInfo for the editor, and without playerInfo only the statistics event fires.
            if (zoneType == ZoneRole.HOST) {
                // 编辑个人名片 event统计
                KtvStatistics.onEvent(context, "ktv_click_myinfo_namecard");
                Bundle bundle = new Bundle();
                if (playerInfo != null) {
                    PersonalInfo userCenterInfo = new PersonalInfo();
                    userCenterInfo.setNickName(playerInfo.nickname);
                    userCenterInfo.setHeadImg(playerInfo.headImg);
                    userCenterInfo.setStarAuthInfo(playerInfo.starAuthInfo);
                    userCenterInfo.setFxAuthInfo(playerInfo.fxAuthInfo);
                    userCenterInfo.setFxAuthStatus(playerInfo.fxAuthStatus);
                    bundle.putSerializable("playerInfo", userCenterInfo);
                    fragment.startFragment(EditInformationFragment.class, bundle);
                }
            } else {
                // 查看他人信息
                openGuestInfo();
            }

        } else if (i == R.id.ktv_zone_follow_layout) {//关注
            // The target fragment is loaded by class name through reflection. Any failure to find
            // it or start it is caught and printed, so the tap then does nothing.
            String oherFollowListFragment = "com.zaltatro.android.userCenter.OherFollowListFragment";
            try {
                Class<?> fragment = Class.forName(oherFollowListFragment);

                if (playerInfo != null) {
                    openPlayerListFragment(fragment, playerInfo.playerId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (i == R.id.ktv_zone_fans_layout) {//粉丝
            String fansListFragment = "com.zaltatro.android.userCenter.OtherFansListFragment";
            try {
                Class<?> fragment = Class.forName(fansListFragment);
                if (playerInfo != null) {
                    openPlayerListFragment(fragment, playerInfo.playerId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (i == R.id.ktv_zone_album_layout) {//相册
            KtvStatistics.onEvent(context, "ktv_click_myinfo_photos");
            if (playerInfo != null) {
                // The album opens with type 0 unless the zone role is GUEST, in which case it is
                // 1. A null role therefore also gets 0.
                int type = 0;
                if (zoneType == ZoneRole.GUEST) {
                    type = 1;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("AlbumType", type);
                bundle.putInt("play_id", playerInfo.playerId);
                bundle.putInt("sex", playerInfo.sex);
                fragment.startFragment(AlbumMainFragment.class, bundle);
            }
        } else if (i == R.id.ktv_zone_achievement_layout) {//成就
            KtvStatistics.onEvent(context, "ktv_click_myinfo_honor");
            if (playerInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("playerInfo", playerInfo);
                fragment.startFragment(ZoneAchievementFragment.class, bundle);
            }
        } else if (i == R.id.ktv_zone_home_accompaniment) {//伴奏
            KtvStatistics.onEvent(context, "ktv_click_myinfo_downloadacc");
            Bundle bundle = new Bundle();
            // Both song shortcuts open SongMainFragment and differ only in the tab index passed
            // under songMainTabKey: 1 here and 2 for local songs.
            bundle.putInt(KtvIntent.songMainTabKey, 1);
            fragment.startFragment(SongMainFragment.class, bundle);
        } else if (i == R.id.ktv_zone_home_local_song) {//本地演唱
            KtvStatistics.onEvent(context, "ktv_click_myinfo_localrecord");
            Bundle bundle = new Bundle();
            bundle.putInt(KtvIntent.songMainTabKey, 2);
            fragment.startFragment(SongMainFragment.class, bundle);
        } else if (i == R.id.ktv_zone_home_k_coin) {//k币
            KtvStatistics.onEvent(context, "ktv_click_myinfo_mykcoin");
            // runAfterLogin wraps the action in a Runnable, so the recharge page opens only
            // through the login helper.
            UserLoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    RechargeUtil.gotoRecharge(getHost(), "4", 1);
                }

            });

        } else if (i == R.id.ktv_zone_home_pk_match) {//pk赛
            if (playerInfo != null) {
                // playerInfo is checked before the deferred action, but playerInfo.playerId is
                // read from the field only when the Runnable actually runs.
                UserLoginHelper.runAfterLogin(context, new Runnable() {
                    @Override
                    public void run() {
                        openMatchResult(playerInfo.playerId);
                    }

                });
            }

        } else if (i == R.id.ktv_zone_home_judges) {//评委
            UserLoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    fragment.startFragment(JudgesCourseFragment.class, null);
                }

            });

        } else if (i == R.id.ktv_zone_home_forward) {//转发
            if (playerInfo != null) {
                UserLoginHelper.runAfterLogin(context, new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("zone_player_id", playerInfo.playerId);
                        fragment.startFragment(ZoneHomeMyDynamicFragment.class, bundle);
                    }

                });
            }

        } else if (i == R.id.ktv_zone_home_gift) {//礼物
            KtvStatistics.onEvent(context, "ktv_click_myinfo_warehouse");
            UserLoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    // 打开我的礼物界面
                    fragment.startFragment(MyGiftStorageFragment.class, null);
                }

            });

        } else if (i == R.id.ktv_zone_home_more) {//更多
            KtvStatistics.onEvent(context, "ktv_click_myinfo_setting");
            UserLoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    // 设置
                    Bundle bundle = new Bundle();
                    // 我发起的邀请
                    bundle.putInt("key_sendinvitesong_num", initiateSongNum);
                    // 我收到的邀请
                    bundle.putInt("key_receivedsong_num", receivedSongNum);
                    fragment.startFragment(ZoneSettingFragment.class, bundle);
                }

            });

        } else if (i == R.id.ktv_zone_home_guest_pk_tag) {//pk标签区域
            // Unlike the PK menu cell, the guest PK tag requests match info directly, without
            // going through runAfterLogin.
            if (playerInfo != null) {
                openMatchResult(playerInfo.playerId);
            }

        } else if (i == R.id.ktv_match_honor_icon) {//荣誉等级icon
            // The tag is the UserAttachInfo stored by setUserAttachInfo. Before that call it is
            // null and the tap returns early, and an empty medal description shows no tooltip.
            UserAttachInfo view_attachInfo = ((UserAttachInfo) v.getTag());
            if (view_attachInfo == null || context == null) {
                return;
            }
            final String showStr = view_attachInfo.getCompMedalDescr();
            if (!StringUtils.isEmpty(showStr)) {
                TooltipHelper.show(context, v, showStr);

            }

        }

    }

    /**
     * 打开玩家比赛成绩
     * @param playerId
     */
    private void openMatchResult(int playerId){
        // The request completes asynchronously. Only a non-null result opens the result list, and
        // a failure is ignored, so the tap then has no visible effect.
        UserMatchInfoProtocol matchInfoProtocol = new UserMatchInfoProtocol(context);
        matchInfoProtocol.request(playerId, new UserMatchInfoCallback() {
            @Override
            public void onSuccess(UserMatchInfo userMatchInfo) {
                if(userMatchInfo != null){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("user_match_info", userMatchInfo);
                    fragment.startFragment(MatchResultListFragment.class, bundle);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
            }
        });
    }

    /**
     * 查看他人信息
     */
    public void openGuestInfo(){
        // Public so the owning fragment can open the same guest page. It needs playerInfo, and it
        // starts the guest fragment by reflection with source 2.
        if(playerInfo != null){
            Bundle bundle = new Bundle();
            bundle.putInt("source", 2);
            bundle.putInt("guest_user_id", playerInfo.playerId);
            try {
                Class<?> fragment = Class.forName("com.zaltatro.android.userCenter.GuestUserinfoMainFragment");
                this.fragment.startFragment(fragment, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开列表Fragment
     * @param clazz Fragment
     * @param playerId 用户id
     */
    private void openPlayerListFragment(Class<?> clazz, int playerId){
        // Both follow-list branches pass the same bundle shape: the user id plus source 2 and
        // id_type 2.
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", playerId);
        bundle.putInt("source", 2);
        bundle.putInt("id_type", 2);
        fragment.startFragment(clazz, bundle);
    }

    /**
     * 距离
     */
    public void updateDistance() {
        // 获取距离
        if (playerInfoDetail == null || userAttachInfo == null || playerInfo == null) {
            // The distance stays hidden until all three entities are present. Every setter that
            // supplies one calls this method, so whichever arrives last triggers the lookup.
            distanceText.setVisibility(View.GONE);
            return;
        }

        // The host's own zone never shows a distance.
        if (zoneType == ZoneRole.HOST) {
            distanceText.setVisibility(View.GONE);
            return;
        }

        // The distance is hidden for star- or fx-authenticated users, when the attach info has a
        // show-distance value of 0, and when either coordinate is missing.
        if (AuthIconHelper.isStarAuth(playerInfo.starAuthInfo)
            || AuthIconHelper.isFxAuth(playerInfo.fxAuthInfo, playerInfo.fxAuthStatus)
            || userAttachInfo.getShowDist() == 0
            || !userAttachInfo.hasLatitude()
            || !userAttachInfo.hasLongitude()) {
            distanceText.setVisibility(View.GONE);
            return;
        }

        // The target coordinates are captured as finals, so the asynchronous callback measures
        // from the values seen when the lookup started.
        final float targetLat = userAttachInfo.getLatitude();
        final float targetLon = userAttachInfo.getLongitude();
        if (locationHelper == null) {
            locationHelper = LbsLocator.getInstance(context);
        }

        // Setting a new callback on each call means only the most recent lookup updates the text.
        // A failed fix leaves the text in whatever state it already had.
        locationHelper.setLocationCallback(new LocationCallback() {

            @Override
            public void onSuccess(final LocationResult info, int locateType) {
                // The result is posted with runOnUiThread, so the TextView is changed on the UI
                // thread whichever thread reports the location.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The float distance is truncated to int before formatting; for example,
                        // 1234.9 becomes 1234.
                        final float distance = DistanceUtils.getDistance(targetLat, targetLon, info.latitude, info.longitude);
                        distanceText.setVisibility(View.VISIBLE);
                        distanceText.setText(DistanceUtils.formatDistance((int) distance));
                    }

                });
            }

            @Override
            public void onFail(int resultCode) {
            }
        });
        locationHelper.startLocation();
    }

    @Override
    public void onResume() {
        // The background is blurred again on every resume. Together with applySkinColor, this
        // makes the header follow a skin change made while the page was paused.
        super.onResume();
        if (blurBackground != null) {
            loadBlurBackground();
        }
        applySkinColor();
    }

    /**
     * Holds the delegate weakly, so a pending message does not keep it alive. Only messages with
     * what 1, whose obj is the blurred Bitmap, are handled.
     */
    private static class BlurHandler extends Handler {
        private WeakReference<ZoneHomeHeadDelegate> fragmentRef = null;

        public BlurHandler(Looper loop, ZoneHomeHeadDelegate mainFragment) {
            super(loop);
            fragmentRef = new WeakReference<ZoneHomeHeadDelegate>(mainFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().setBlurBackground((Bitmap) msg.obj);
                    }
                    break;
            }
        }

    }

    private void setBlurBackground(Bitmap bm) {
        // A null or recycled bitmap is skipped, and the previous background is left in place.
        if (bm != null && !bm.isRecycled()) {
            if (blurBackground != null) {
                final Drawable drawable = BitmapUtil.toDrawable(bm);
                blurBackground.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * 模糊背景
     */
    private void loadBlurBackground() {

        // The scaling and blurring run synchronously on the calling thread, and only the result is
        // posted. Both Exception and OutOfMemoryError are caught, so a failure simply leaves the
        // old background.
        try {
            final Bitmap bitmap = SkinManager.getInstance().getBitmap(SkinResources.MAIN_BACKGROUND);
            Bitmap blurBitmap = blurBitmap(bitmap);
            // A null or recycled blur result is not posted, so setBlurBackground never receives it
            // from this path.
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                return;
            }
            blurHandler.obtainMessage(1, blurBitmap).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Scales the skin bitmap to blurSize wide with its aspect ratio kept, crops it to blurSize,
     * then blurs the small copy with BlurUtils at 100. Working on a small copy keeps the blur
     * cheap.
     */
    private Bitmap blurBitmap(final Bitmap bitmap){
        //原图
        Bitmap tempBitmap = scaleBitmap(bitmap, blurSize);
        tempBitmap = BitmapUtil.cropToSize(tempBitmap, blurSize);
        return BlurUtils.blur(context, tempBitmap, 100);
    }

    private Bitmap scaleBitmap(Bitmap srcBitmap, int maxWidth){
        // Keeps the aspect ratio. With a 1080x1920 source and a maxWidth of 180, the scale is
        // 180/1080 ≈ 0.1667, so the height becomes (int)(1920 × 0.1667) = 320.
        float scale = (1.0f * maxWidth) / srcBitmap.getWidth();
        int h = (int) (srcBitmap.getHeight() * scale);
        return BitmapUtil.scale(srcBitmap, maxWidth, h);
    }

    /**
     * 设置伴奏数量
     * @param num
     */
    public void setAccompanimentNum(int num){
        accompanimentNumText.setText(String.valueOf(num));
    }

    /**
     * 设置本地演唱数量
     * @param num
     */
    public void setLocalSongNum(int num){
        localSongNumText.setText(String.valueOf(num));
    }

    /**
     * 设置作品数
     * @param num
     */
    public void setOpusNum(int num){
        // Stores the count so decreaseOpusNum can step it down. The text is shown as a space
        // followed by the count in parentheses.
        this.opusCount = num;
        opusNumText.setText(" (" + num + ")");
    }

    /**
     * 设置空间类型（HOST：本人；GUEST：陌生人）
     * @param zoneRole
     */
    public void setZoneType(ZoneRole zoneRole){
        // Exactly one of the two is visible: the menu pager for the host, the PK tag otherwise.
        // The distance is then re-evaluated, because it depends on the role.
        this.zoneType = zoneRole;
        if(zoneRole == ZoneRole.HOST){
            //本人
            menuPager.setVisibility(View.VISIBLE);
            guestPkTag.setVisibility(View.GONE);
        }else{
            //陌生人
            menuPager.setVisibility(View.GONE);
            guestPkTag.setVisibility(View.VISIBLE);
        }
        updateDistance();
    }

    /**
     * 设置玩家信息
     * @param playerInfo 玩家信息实体类
     */
    public void setPlayerInfo(KtvPlayerInfoEntity playerInfo){
        // The field is replaced even with null. A null value leaves every view showing what it
        // showed before.
        this.playerInfo = playerInfo;
        if(playerInfo != null){
            //昵称
            nickNameText.setText(playerInfo.nickname);
            //粉丝数量
            fansCountText.setText(NumberFormatUtils.formatCount(playerInfo.fansCount));
            followCountText.setText(NumberFormatUtils.formatCount(playerInfo.followCount));
            //性别 1：男  ；其他：女
            if(playerInfo.sex == 1){
                nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
            }else{
                nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
            }
            // A round avatar is requested first. An empty headImg falls back to the default
            // drawable, otherwise the image is loaded through the shared imageLoader.
            headImg.setImageRound(true);
            if (TextUtils.isEmpty(playerInfo.headImg)) {
                headImg.setImageResource(R.drawable.icon_user_image_default);
            } else {
                headImg.setImageUrl(ImageUrlUtils.getImageUrl(playerInfo.headImg), imageLoader);
            }
            //认证
            if(AuthIconHelper.isStarAuth(playerInfo.starAuthInfo)){
            	//明星状态
                authStarIcon.setVisibility(View.VISIBLE);
                // Star authentication is checked first and wins over fx. The label is built from
                // the same format string with a different argument in each branch.
                authInfoText.setVisibility(View.VISIBLE);
                authInfoText.setText(context.getString(R.string.ktv_zone_auth_info, "明星"));
            }else if(AuthIconHelper.isFxAuth(playerInfo.fxAuthInfo, playerInfo.fxAuthStatus)){
                //繁星状态
                authFxIcon.setVisibility(View.VISIBLE);
                authInfoText.setVisibility(View.VISIBLE);
                authInfoText.setText(context.getString(R.string.ktv_zone_auth_info, "繁星主播"));
            }else{
                // Only when neither kind of authentication applies are both icons and the label
                // hidden.
                authFxIcon.setVisibility(View.GONE);
                authStarIcon.setVisibility(View.GONE);
                authInfoText.setVisibility(View.GONE);
            }
            // Called last, after playerInfo is set, because updateDistance reads its
            // authentication fields.
            updateDistance();
        }
    }

    /**
     * 设置空间主页信息
     * @param infoEntity
     */
    public void setHomeInfo(MyZoneHomeInfoEntity infoEntity){
        // A null entity changes nothing, and the cached invitation counts keep their previous
        // values.
        if(infoEntity != null){
            //邀请我唱歌数量
            receivedSongNum = infoEntity.getReceivedSong();
            initiateSongNum = infoEntity.getInitiateSong();
            //K币总数
            kCoinNumText.setText(String.valueOf(infoEntity.getTotalKb()));
            //pk赛
            pkMatchNumText.setText(context.getString(R.string.ktv_zone_match_pk_num,
                infoEntity.getPkScore()));
            //评委数量
            judgesNumText.setText(context.getString(R.string.ktv_zone_judges_num,
                infoEntity.getJudgeScore()));
            //转发数量
            forwardNumText.setText(String.valueOf(infoEntity.getOpusFollowNum()));
            //礼物数量
            giftNumText.setText(String.valueOf(infoEntity.getGiftStorageNum()));
        }
    }

    /**
     * 设置用户详细信息实体
     * @param infoDetail
     */
    public void setPlayerInfoDetail(SPlayerInfoDetail infoDetail){
        // Stored even when null. A null detail hides the age but leaves the description as it was.
        this.playerInfoDetail = infoDetail;
        if(infoDetail != null){
            //描述信息
            if(TextUtils.isEmpty(infoDetail.getDescr())){
                // INVISIBLE, not GONE, so the description line keeps its space in the layout even
                // when empty.
                describeText.setVisibility(View.INVISIBLE);
            }else{
                describeText.setText(infoDetail.getDescr());
                describeText.setVisibility(View.VISIBLE);
            }
            //年龄
            ageText.setVisibility(View.GONE);
            // The age line stays hidden when there is no birthday or when AgeCalculator returns a
            // negative value.
            if (infoDetail.getBirthday() != null) {
                int age = AgeCalculator.getAge(infoDetail.getBirthday());
                if (age >= 0) {
                    ageText.setVisibility(View.VISIBLE);
                    ageText.setText(context.getString(R.string.ktv_zone_user_age, age));
                }
            }
            updateDistance();
        }else{
            ageText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户附加信息实体
     */
    public void setUserAttachInfo(UserAttachInfo attachInfo){
        // attachInfo is dereferenced straight away, so callers must pass a non-null value.
        this.userAttachInfo = attachInfo;
        //相册
        albumCountText.setText(String.valueOf(attachInfo.getAlbumNum()));
        //成就
        achievementCountText.setText(String.valueOf(attachInfo.getAchievementNum()));
        //荣誉等级
    	int level=attachInfo.getCompetitionMedal();
        // The whole entity is stored as the view tag. The honor-icon branch of onClick reads its
        // medal description from there.
        honorIcon.setTag(attachInfo);
        // The mapping is reversed: level 1 shows icon_4 and level 4 shows icon_1. Any other level,
        // including 0, hides the icon.
        switch (level) {
            case 1:
                honorIcon.setVisibility(View.VISIBLE);
                honorIcon.setImageResource(R.drawable.ktv_match_honor_level_icon_4);
                break;
            case 2:
                honorIcon.setVisibility(View.VISIBLE);
                honorIcon.setImageResource(R.drawable.ktv_match_honor_level_icon_3);
                break;
            case 3:
                honorIcon.setVisibility(View.VISIBLE);
                honorIcon.setImageResource(R.drawable.ktv_match_honor_level_icon_2);
                break;
            case 4:
                honorIcon.setVisibility(View.VISIBLE);
                honorIcon.setImageResource(R.drawable.ktv_match_honor_level_icon_1);
                break;
            default:
                honorIcon.setVisibility(View.GONE);
                break;
        }

        updateDistance();
    }
    
    /**
     * 作品数量自动减一
     */  
    public void decreaseOpusNum(){
    	// Pre-decrement updates the field and the text together; for example, 3 becomes 2 and "
    	// (2)" is shown. At 0 nothing changes, so the count never goes negative.
    	if(opusCount > 0){
            opusNumText.setText(" (" + (--opusCount) + ")");
        }
    }
    
    private void updateHeadHeight(){
        // Runs before every draw. Layout params are set only when the height differs from the last
        // one applied, which avoids triggering a new layout on every frame.
        int curHeadHeight = headView.getHeight();
        if (lastHeadHeight != curHeadHeight) {
            ViewGroup.LayoutParams layoutParams = blurBackground.getLayoutParams();
            layoutParams.height = curHeadHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            blurBackground.setLayoutParams(layoutParams);
            lastHeadHeight = curHeadHeight;
        }
    }
    
    @Override
    public void onDestroyView() {
        // The same listener instances registered in bindViews are removed here. The fields are
        // then nulled so a later removal cannot find them.
        if (headView != null) {
            headView.removeOnAttachStateChangeListener(attachListener);
            headView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        attachListener = null;
        preDrawListener = null;
        // Clearing the location callback means a fix arriving after the view is gone no longer
        // writes into distanceText.
        if (locationHelper != null) {
            locationHelper.setLocationCallback((LocationCallback) null);
        }
        super.onDestroyView();
    }
   
    
    /**
     * Holds the delegate weakly. After the delegate is collected it does nothing and still lets
     * drawing proceed.
     */
    private static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private WeakReference<ZoneHomeHeadDelegate> fragmentRef;

        public PreDrawListener(ZoneHomeHeadDelegate helper) {
            fragmentRef = new WeakReference<ZoneHomeHeadDelegate>(helper);
        }

        @Override
        public boolean onPreDraw() {
            ZoneHomeHeadDelegate helper = fragmentRef.get();
            if (helper != null) {
                helper.updateHeadHeight();
            }
            // Returning true lets the current draw pass go ahead.
            return true;
        }
    }
    
    /**
     * On detach it removes the pre-draw listener from the detached view's observer. Nothing is
     * re-added on attach, so the header stops tracking its height after a detach.
     */
    private static class AttachStateListener implements View.OnAttachStateChangeListener {
        private WeakReference<ZoneHomeHeadDelegate> fragmentRef;

        public AttachStateListener(ZoneHomeHeadDelegate helper) {
            fragmentRef = new WeakReference<ZoneHomeHeadDelegate>(helper);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            ZoneHomeHeadDelegate helper = fragmentRef.get();
            if (helper != null) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                // Reads preDrawListener from the delegate at detach time. After onDestroyView has
                // nulled it, null is what gets passed here.
                observer.removeOnPreDrawListener(helper.preDrawListener);
            }
        }
    }

    /**
     *头部ViewPager适配器
     */
    class HeadPagerAdapter extends PagerAdapter {

        /**
         * This is the same list as pageViews, not a copy, so the adapter reuses the two inflated
         * page views for its whole life.
         */
        List<View> mViews;

        public HeadPagerAdapter(List<View> lists) {
            mViews = lists;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page is removed by its position in the list, and is added back as the same
            // instance by instantiateItem.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // can compare by identity.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

    }
}
