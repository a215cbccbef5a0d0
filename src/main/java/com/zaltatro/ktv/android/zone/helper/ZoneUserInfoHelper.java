/*
 * Fills the profile header of a player's zone page: avatar, nickname, counts, badges, description,
 * constellation, age, distance and a blurred copy of the skin background. Data arrives through
 * separate setters, and each setter that can affect distance calls refreshDistance.
 * refreshDistance shows a distance only when player info, detail and distance info are all set,
 * the role is not HOST, and the player has neither the star nor the fx-with-icon flag. Click
 * listeners are attached only by setShowLocation, and onClick does nothing until setPlayerInfo
 * stores a non-null player. The blurred background is built at construction and on each skin
 * update, then posted through a main-looper handler that holds the helper weakly.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.player.DistanceInfo;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.CountFormatter;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.zone.activity.HotMethodFragment;
import com.zaltatro.ktv.android.zone.activity.EditInformationFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.utils.ProfileUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;

/**
 * 对演唱者个人信息布局部分进行辅助支持
 */
public class ZoneUserInfoHelper implements View.OnClickListener, SkinWidget
{
    private Activity activity;

    /**
     * 自己位置
     */
    public static int LOCATION_SELF = 1;
    /**
     * guest位置
     */
    public static int LOCATION_GUEST = 2;

    private int showLocation = LOCATION_SELF;
    private KtvBaseFragment fragment;

    /**
     * Target width in pixels for scaling and cropping the skin background before blurring: 60dp
     * converted with the activity's density.
     */
    private final int blurSize;

    private final ImageLoader imageLoader;
    private ImageView blurBackgroundView;

    private NetworkImageView headImage;
    private View authFxIcon;
    private View authStarIcon;

    private TextView followCountText;
    private TextView fansCountText;
    private View followLayout;
    private View fansLayout;

    private final View achievementLayout;
    private final TextView achievementCountText;

    private TextView nickNameText;
    private TextView constellationText;
    private TextView ageText;
    private TextView distanceText;

    private TextView describeText;

    private TextView authInfoText;
    private final View headerInfoLayout;
    private View hotMethodView;

    /**
     * Set only by setPlayerInfo. It gates all clicks and the distance logic; setBasicInfo does not
     * store it.
     */
    private KtvPlayerInfoEntity playerInfo;
    private SPlayerInfoDetail playerDetail;
    private DistanceInfo distanceInfo;
    private ZoneFragment.UserRole zoneRole;
    /**
     * Bumped on every refreshDistance call. A location callback writes only if the value it
     * captured still matches, so an answer for an older call is dropped.
     */
    private int distanceRequestSeq;

    private MainHandler mainHandler;

    public ZoneUserInfoHelper(KtvBaseFragment ktvBaseFragment, ImageLoader imageLoader, View parentView)
    {
        this.activity = ktvBaseFragment.getActivity();
        this.fragment = ktvBaseFragment;
        this.imageLoader = imageLoader;

        blurBackgroundView = (ImageView)parentView.findViewById(R.id.userinfo_icon_blur);

        headImage = (NetworkImageView)parentView.findViewById(R.id.ktv_zone_head_img);
        // The same default drawable serves as the initial, loading and error image until an avatar
        // URL arrives.
        headImage.setImageResource(R.drawable.icon_user_image_default);
        headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
        headImage.setErrorImageResId(R.drawable.icon_user_image_default);

        authFxIcon = parentView.findViewById(R.id.ktv_auth_icon_fx);
        authStarIcon = parentView.findViewById(R.id.ktv_auth_icon_star);

        followCountText = (TextView)parentView.findViewById(R.id.ktv_zone_follow_count_text);
        fansCountText = (TextView)parentView.findViewById(R.id.ktv_zone_fans_count_text);
        followLayout = parentView.findViewById(R.id.ktv_zone_follow_layout);
        fansLayout = parentView.findViewById(R.id.ktv_zone_fans_layout);

        achievementLayout = parentView.findViewById(R.id.ktv_zone_achievement_layout);
        achievementCountText = (TextView)parentView.findViewById(R.id.ktv_zone_achievement_count_text);

        nickNameText = (TextView)parentView.findViewById(R.id.ktv_zone_nick_name_text);
        constellationText = (TextView)parentView.findViewById(R.id.ktv_zone_xingzuo_text);
        ageText = (TextView)parentView.findViewById(R.id.ktv_zone_age_text);
        distanceText = (TextView)parentView.findViewById(R.id.ktv_zone_distance_text);

        describeText = (TextView)parentView.findViewById(R.id.ktv_zone_user_describe_text);

        authInfoText = (TextView)parentView.findViewById(R.id.ktv_zone_auth_info_text);
        headerInfoLayout = parentView.findViewById(R.id.ktv_zone_header_info_layout);

        hotMethodView = parentView.findViewById(R.id.ktv_hot_method);

        // The counts show "0" until setPlayerInfo and setAchievementCount fill them.
        followCountText.setText("0");
        fansCountText.setText("0");

        achievementCountText.setText("0");

        // Must be created before loadBlurBackground below, which posts its result through this
        // handler.
        mainHandler = new MainHandler(Looper.getMainLooper(), this);

        // Assigned before loadBlurBackground because blurBitmap reads it.
        blurSize = NetworkUtils.dip2px(activity, 60.0F);
        loadBlurBackground();
    }

    /**
     * 设置模糊背景
     * @param blurBg
     */
    private void setBlurBackground(Bitmap blurBg)
    {
        // Null and recycled bitmaps are ignored, so the view keeps its previous background.
        if (blurBg == null || blurBg.isRecycled())
        {
            return;
        }
        if (blurBackgroundView != null)
        {
            blurBackgroundView.setBackgroundDrawable(BitmapUtil.toDrawable(blurBg));
        }
    }

    /**
     * 加载模糊背景
     */
    private void loadBlurBackground()
    {
        // The blur work runs on the caller's thread; only the view update goes through the
        // main-looper handler. Any Exception or OutOfMemoryError is printed and leaves the current
        // background in place.
        try
        {
            Bitmap bitmap = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);
            Bitmap blurBg = blurBitmap(bitmap);
            if (blurBg != null && !blurBg.isRecycled())
            {
                mainHandler.obtainMessage(MainHandler.SET_BLUR_BACKGROUND, blurBg).sendToTarget();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } catch (OutOfMemoryError error)
        {
            error.printStackTrace();
        }
    }

    private Bitmap blurBitmap(Bitmap bmp)
    {
        // The bitmap is first shrunk to blurSize width keeping its aspect ratio, then cropped with
        // BitmapUtil.crop at blurSize, then blurred. Working on the small copy keeps the blur
        // cheap.
        Bitmap bitmap = BitmapUtil.crop(scaleBitmap(bmp, blurSize), blurSize);
        return BitmapUtil.blur(activity, bitmap, 100);
    }

    /**
     * 按宽度等比缩小图片
     */
    private Bitmap scaleBitmap(Bitmap bmp, int width)
    {
        // Example: a 1080x1920 bitmap with blurSize 180 gives scale 180/1080 ≈ 0.1667 and height
        // (int)(1920 × 0.1667) = 320, so it is scaled to 180x320.
        float scale = (width * 1.0f / bmp.getWidth());
        int height = (int)(bmp.getHeight() * scale);
        return BitmapUtil.scale(bmp, width, height);
    }

    /**
     * 设置显示位置并绑定点击事件
     */
    public void setShowLocation(int showLocation)
    {
        // The only call that attaches the header click listeners. Until it runs, taps on the
        // header do nothing.
        this.showLocation = showLocation;
        bindClickListeners();
    }

    /**
     * 为整个头布局的几个控件加点击事件进行跳转
     */
    private void bindClickListeners()
    {
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        achievementLayout.setOnClickListener(this);

        headerInfoLayout.setOnClickListener(this);
        hotMethodView.setOnClickListener(this);
    }

    /**
     * 各种点击事件
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view)
    {
        // Every click is ignored while no player info has been set.
        if (playerInfo != null)
        {
            int i = view.getId();
            if (i == R.id.ktv_zone_follow_layout)
            {
                try
                {
                    // The list screens are loaded by class name. If the class is missing, the
                    // exception is printed and nothing opens.
                    Class<?> clss = Class.forName("com.zaltatro.android.userCenter.OherFollowListFragment");
                    startUserFragment(clss, playerInfo.playerId);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (i == R.id.ktv_zone_fans_layout)
            {
                try
                {
                    Class<?> clss = Class.forName("com.zaltatro.android.userCenter.OtherFansListFragment");
                    startUserFragment(clss, playerInfo.playerId);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (i == R.id.ktv_zone_header_info_layout)
            {
                // HOST opens the editor with a PersonalInfo built from the current player info.
                // The inner null check always passes here because of the outer check.
                if (zoneRole == ZoneFragment.UserRole.HOST)
                {
                    //跳我的资料卡
                    Bundle args = new Bundle();
                    if (playerInfo != null)
                    {
                        PersonalInfo userInfo = new PersonalInfo();
                        userInfo.setNickName(playerInfo.nickName);
                        userInfo.setHeadImg(playerInfo.avatarUrl);
                        userInfo.setStarFlag(playerInfo.starFlag);
                        userInfo.setFxFlag(playerInfo.fxFlag);
                        userInfo.setFxIconFlag(playerInfo.fxIconFlag);
                        args.putSerializable("playerInfo", userInfo);
                    }
                    fragment.startFragment(EditInformationFragment.class, args);
                } else
                {
                    //跳卡拉OK用户主页
                    openGuestInfo();
                }
            } else if (i == R.id.ktv_hot_method)
            {
                //热门作法
                //打点統計
                if (playerInfo.playerId == UserSession.getUserId())
                {
                    KtvStatistics.onEvent(activity, "ktv_click_myinfo_myspace_strategy", "1");
                } else
                {
                    KtvStatistics.onEvent(activity, "ktv_click_myinfo_myspace_strategy", "2");
                }
                fragment.startFragment(HotMethodFragment.class, null);
            } else if (i == R.id.ktv_zone_achievement_layout)
            {
                //成就
                Bundle bundle = new Bundle();
                // putParcelable requires KtvPlayerInfoEntity to be Parcelable.
                bundle.putParcelable("playerInfo", playerInfo);
                fragment.startFragment(ZoneAchievementFragment.class, bundle);
            }
        }
    }

    /**
     * 跳转到卡拉OK用户主页
     */
    public void openGuestInfo()
    {
        // Reads playerInfo.playerId with no null check, so callers must have called setPlayerInfo
        // with a non-null player first.
        Bundle args = new Bundle();
        args.putInt("source", 2);
        args.putInt("guest_user_id", playerInfo.playerId);

        try
        {
            Class<?> clss = Class.forName("com.zaltatro.android.userCenter.GuestUserinfoMainFragment");
            // asSubclass requires the loaded class to extend the support Fragment.
            fragment.startFragment(clss.asSubclass(android.support.v4.app.Fragment.class), args);
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public void setZoneRole(ZoneFragment.UserRole mZoneType)
    {
        this.zoneRole = mZoneType;
        // Redrawn here because a HOST role always hides the distance.
        refreshDistance();
    }

    /**
     * 设置详细信息：描述、星座、年龄
     * @param playInfoDetail
     */
    public void setPlayerDetail(SPlayerInfoDetail playInfoDetail)
    {
        this.playerDetail = playInfoDetail;
        // A null detail hides constellation and age. The description and distance text stay as
        // they were.
        if (playInfoDetail == null)
        {
            constellationText.setVisibility(View.GONE);
            ageText.setVisibility(View.GONE);
        } else
        {
            if (TextUtils.isEmpty(playInfoDetail.getDescr()))
            {
                // INVISIBLE keeps the line's space in the layout, unlike GONE.
                describeText.setVisibility(View.INVISIBLE);
            } else
            {
                describeText.setText(activity.getString(R.string.ktv_zone_user_describe, playInfoDetail.getDescr()));
                describeText.setVisibility(View.VISIBLE);
            }

            // Only a positive constellation value counts as set.
            if (playInfoDetail.getConstellation() > 0)
            {
                String xzName = ProfileUtils.getConstellationName(playInfoDetail.getConstellation(), "");
                constellationText.setVisibility(View.VISIBLE);
                constellationText.setText(xzName);
            } else
            {
                constellationText.setVisibility(View.GONE);
            }
            // Age is hidden first, so a null birthday, a negative age or a thrown exception all
            // leave it hidden.
            ageText.setVisibility(View.GONE);
            if (playInfoDetail.getBirthday() != null)
            {
                try
                {
                    int age = ProfileUtils.calculateAge(playInfoDetail.getBirthday());
                    if (age >= 0)
                    {
                        ageText.setVisibility(View.VISIBLE);
                        ageText.setText(activity.getString(R.string.ktv_zone_user_age, age));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            refreshDistance();
        }
    }

    /**
     * 对于distance信息，如果不是明星曲和FX用户选择是否要显示距离信息
     * @param distanceInfo
     */
    public void setDistanceInfo(DistanceInfo distanceInfo)
    {
        this.distanceInfo = distanceInfo;
        refreshDistance();
    }

    /**
     * 设置昵称和头像
     * @param userInfo
     */
    public void setBasicInfo(KtvPlayerInfoEntity userInfo)
    {
        // Updates only nickname and avatar; playerInfo is not stored, so clicks and distance are
        // unaffected.
        if (userInfo != null)
        {
            nickNameText.setText(userInfo.nickName);
            headImage.setImageRound(true);
            if (TextUtils.isEmpty(userInfo.avatarUrl))
            {
                headImage.setImageResource(R.drawable.icon_user_image_default);
            } else
            {
                headImage.setImageUrl(ImageUrlUtils.getImageUrl(userInfo.avatarUrl), imageLoader);
            }
        }
    }

    /**
     * 设置整个用户主页的基本信息
     * @param userInfo
     */
    public void setPlayerInfo(KtvPlayerInfoEntity userInfo)
    {
        this.playerInfo = userInfo;
        if (playerInfo != null)
        {
            nickNameText.setText(userInfo.nickName);
            fansCountText.setText(CountFormatter.format(userInfo.fansNum));
            followCountText.setText(CountFormatter.format(userInfo.followNum));
            // Sex 0 gets the female icon and 1 the male icon. Any other value leaves the previous
            // drawable.
            if (userInfo.sex == 0)
            {
                nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
            } else if (userInfo.sex == 1)
            {
                nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
            }
            headImage.setImageRound(true);
            if (TextUtils.isEmpty(userInfo.avatarUrl))
            {
                headImage.setImageResource(R.drawable.icon_user_image_default);
            } else
            {
                headImage.setImageUrl(ImageUrlUtils.getImageUrl(userInfo.avatarUrl), imageLoader);
            }

            // The star flag is checked first, so a player with both flags gets only the star
            // badge.
            if (FeatureFlags.isStarSong(userInfo.starFlag))
            {
                authStarIcon.setVisibility(View.VISIBLE);
                authInfoText.setVisibility(View.VISIBLE);
                authInfoText.setText(activity.getString(R.string.ktv_zone_auth_info, ""));
            } else if (FeatureFlags.isFxWithIcon(userInfo.fxFlag, userInfo.fxIconFlag))
            {
                authFxIcon.setVisibility(View.VISIBLE);
                authInfoText.setVisibility(View.VISIBLE);
                authInfoText.setText(activity.getString(R.string.ktv_zone_auth_info, ""));
            } else
            {
                authFxIcon.setVisibility(View.GONE);
                authStarIcon.setVisibility(View.GONE);
                authInfoText.setVisibility(View.GONE);
            }
            refreshDistance();
        }
    }

    /**
     * 设置成就提示值
     * @param achievementCount
     */
    public void setAchievementCount(int achievementCount)
    {
        achievementCountText.setText(CountFormatter.format(achievementCount));
    }

    /**
     * 对用户基本信息概要中的地理位置进行填充
     */
    public void refreshDistance()
    {
        // The counter rises before the early returns, so even a call that hides the distance
        // invalidates location callbacks still pending.
        final int requestSeq = ++distanceRequestSeq;
        if (playerDetail == null  || distanceInfo == null || playerInfo == null || zoneRole == ZoneFragment.UserRole.HOST)
        {
            distanceText.setVisibility(View.GONE);
            return;
        }
        if (!FeatureFlags.isStarSong(playerInfo.starFlag) && !FeatureFlags.isFxWithIcon(playerInfo.fxFlag, playerInfo.fxIconFlag))
        {
            /**
             * 0表示不显示距离
             */
            if (distanceInfo.getShowDist() == 0)
            {
                distanceText.setVisibility(View.GONE);
                return;
            } else
            {
                if (distanceInfo.hasLatitude() && distanceInfo.hasLongitude())
                {
                    final float targetLat = distanceInfo.getLatitude();
                    final float targetLon = distanceInfo.getLongitude();
                    LocationHelper lbsTask = LocationHelper.getInstance(activity);
                    // A new listener capturing requestSeq and the target coordinates is set on the
                    // shared LocationHelper before each request.
                    lbsTask.setListener(new LocationModels.LocationListener()
                    {
                        @Override
                        public void onLocationSuccess(final LocationModels.LocationInfo info, int result)
                        {

                            // The result is handled on the UI thread, where distanceRequestSeq
                            // changes and views may be touched.
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (requestSeq != distanceRequestSeq)
                                    {
                                        return;
                                    }
                                    float distance = DistanceUtils.getDistance(targetLat, targetLon, info.latitude, info.longitude);
                                    distanceText.setVisibility(View.VISIBLE);
                                    // The distance is truncated to int before DistanceUtils
                                    // formats it.
                                    distanceText.setText(DistanceUtils.formatDistance((int)distance));
                                }
                            });

                        }

                        // A location error leaves the distance text as it was.
                        @Override
                        public void onLocationError(int resultCode)
                        {

                        }
                    });
                    lbsTask.requestLocation();
                } else
                {
                    distanceText.setVisibility(View.GONE);
                }
            }
        } else
        {
            /**
             * 明星曲歌星或FX用户不显示距离
             */
            distanceText.setVisibility(View.GONE);
        }
    }

    /**
     * 用户跳转fragment
     */
    private void startUserFragment(Class clss, int playerId)
    {
        // Both list screens receive the player as user_id together with id_type 2.
        Bundle args = new Bundle();
        args.putInt("user_id", playerId);
        args.putInt("id_type", 2);
        fragment.startFragment(clss, args);
    }

    /**
     * 在主线程设置模糊背景的handler
     */
    private static class MainHandler extends Handler
    {
        public static final int SET_BLUR_BACKGROUND = 0x01;//loadBlurBackground后setblur

        /**
         * The weak reference keeps a queued message from holding the helper alive. If the helper
         * was collected, the message is dropped.
         */
        private WeakReference<ZoneUserInfoHelper> mainFragmentRef = null;

        public MainHandler(Looper looper, ZoneUserInfoHelper mainFragment)
        {
            super(looper);
            mainFragmentRef = new WeakReference<ZoneUserInfoHelper>(mainFragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SET_BLUR_BACKGROUND:
                    if (mainFragmentRef == null || mainFragmentRef.get() == null)
                    {
                        return;
                    }
                    mainFragmentRef.get().setBlurBackground((Bitmap)msg.obj);
                    break;
            }
        }
    }

    @Override
    public void updateSkin()
    {
        if (blurBackgroundView != null)
        {
            loadBlurBackground();
        }
    }

}
