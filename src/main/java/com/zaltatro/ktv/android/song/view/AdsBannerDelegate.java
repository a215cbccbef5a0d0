/*
 * Drives a floating ad banner inside a container view. The banner starts hidden. showAds logs an
 * exposure, reads this slot's last close time from preferences, and reveals the banner only if
 * more than a day has passed. Tapping close saves the current time and hides the banner. Tapping
 * the image logs a click event and opens a destination chosen by the banner's gotype. The
 * adsVisible flag, set by showAds and cleared by close, decides whether the host's later
 * visibility changes through setFloatVisibility take effect.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class AdsBannerDelegate extends BaseDelegate implements View.OnClickListener {

    private View floatLayout;
    private View closeButton;
    private NetworkImageView contentImage;
    private AdsBannerImage adsBanner;
    private ImageLoader imageLoader;

    /**
     * Set only when showAds actually reveals the banner, and cleared by the close button. It gates
     * setFloatVisibility, so the host cannot show a banner that was never revealed or was
     * dismissed.
     */
    private boolean adsVisible = false;
    /**
     * The banner slot. Slots 1 and 2 pick which statistics events and which close-time preference
     * key are used. Any other value logs nothing and never saves a close time.
     */
    private int position;

    public AdsBannerDelegate(KtvBaseFragment fragment, View containerView, ImageLoader imageLoader, int position) {
        super(fragment);
        this.imageLoader = imageLoader;
        this.position = position;
        bindViews(containerView);
        bindListeners();
    }

    public void bindViews(View containerView) {
        floatLayout = containerView.findViewById(R.id.ktv_ads_float_layout);
        contentImage = (NetworkImageView) containerView.findViewById(R.id.ktv_ads_content);
        closeButton =  containerView.findViewById(R.id.ktv_ads_close);
        // The float stays hidden until showAds decides to reveal it.
        floatLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        contentImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_ads_close) {
            // The saved close time is what keeps this slot's banner hidden in showAds for the next
            // 24 hours.
            if (position == 1) {
                PreferenceUtils.putLong("ktv_seach_song_ads_close_time", System.currentTimeMillis());
            } else if (position == 2) {
                PreferenceUtils.putLong("ktv_share_finish_ads_close_time", System.currentTimeMillis());
            }
            adsVisible = false;
            floatLayout.setVisibility(View.GONE);
        } else if (id == R.id.ktv_ads_content) {
            // Taps that arrive before showAds has stored a banner do nothing.
            if (adsBanner != null) {

                if (position == 1) {
                    KtvStatistics.onEvent(context,
                            "ktv_ad_banner_serach_click", String.valueOf(adsBanner.getBannerId()));
                } else if (position == 2) {
                    KtvStatistics.onEvent(context,
                            "ktv_ad_banner_upload_click", String.valueOf(adsBanner.getBannerId()));
                }

                // gotype picks the destination. 2 opens the go URL in the in-app web fragment, 3
                // hands it to any app through ACTION_VIEW, and 4 opens the theme song screen by
                // theme id. 5 and 6 both open recharge with a different last argument. Any other
                // value only logs the click.
                int gotype = adsBanner.getGotype();
                switch (gotype) {
                    case 2: // h5url
                        openH5Page(adsBanner.getGoUrl());
                        break;
                    case 3: // url
                        // An empty go URL, or one that no installed app can open, is ignored.
                        if (!TextUtils.isEmpty(adsBanner.getGoUrl())) {
                            Uri uri = Uri.parse(adsBanner.getGoUrl());
                            Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                            try {
                                fragment.startActivity(viewIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        FragmentLauncher.launchFragment(ThemeSongFragment.class,
                                ThemeSongFragment.createArgumentsById(adsBanner.getThemeId()));
                        break;
                    case 5:
                        RechargeUtil.gotoRecharge(getActivity(), "3", 1);
                        break;
                    case 6:
                        RechargeUtil.gotoRecharge(getActivity(), "3", 2);
                        break;
                }

            }
        }

    }

    /**
     * Loads the web fragment class by name at runtime. An empty URL is ignored, and if the class
     * cannot be found the error is only printed, so the tap has no visible effect.
     */
    private void openH5Page(String URL) {
        try {
            if (!TextUtils.isEmpty(URL)) {
                Bundle bundle = new Bundle();
                bundle.putString("web_url", URL);
                Class<Fragment> clazz = (Class<Fragment>) Class.forName(
                        "com.zaltatro.android.app.flexowebview.KGFelxoWebFragment");
                fragment.startFragment(clazz, bundle);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null banner, or one with an empty image URL, is rejected and any earlier banner is kept.
     * The exposure event is logged even when the close cooldown then keeps the banner hidden.
     */
    public void showAds(AdsBannerImage ads) {
        if (ads != null && !TextUtils.isEmpty(ads.getUrl())) {
            this.adsBanner = ads;

            // Stays 0 for slots other than 1 and 2, and when no close time was ever saved, so in
            // those cases the cooldown check always passes.
            long lastCloseTime = 0;
            if (position == 1) {
                KtvStatistics.onEvent(context,
                        "ktv_ad_banner_serach_expose", String.valueOf(adsBanner.getBannerId()));
                lastCloseTime = PreferenceUtils.getLong("ktv_seach_song_ads_close_time", 0);
            } else if (position == 2) {
                KtvStatistics.onEvent(context,
                        "ktv_ad_banner_upload_expose", String.valueOf(adsBanner.getBannerId()));
                lastCloseTime = PreferenceUtils.getLong("ktv_share_finish_ads_close_time", 0);
            }

            // 上次关闭广告时间距离现在的时长要间隔 大于 1 天才展示广告
            if (System.currentTimeMillis() - lastCloseTime > 1000 * 60 * 60 * 24) {
                adsVisible = true;
                floatLayout.setVisibility(View.VISIBLE);
                contentImage.setImageUrl(ads.getUrl(), imageLoader);
            }
        }
    }

    /**
     * Reports whether the float is really on screen, which also depends on its ancestors'
     * visibility, not the adsVisible flag.
     */
    public boolean isShown() {
        return floatLayout.isShown();
    }

    /**
     * Lets the host hide or re-show the float together with its own content. It is ignored until
     * showAds has revealed the banner, and again after the banner is closed.
     */
    public void setFloatVisibility(int visiable) {
        if (adsVisible) {
            floatLayout.setVisibility(visiable);
        }
    }
}
