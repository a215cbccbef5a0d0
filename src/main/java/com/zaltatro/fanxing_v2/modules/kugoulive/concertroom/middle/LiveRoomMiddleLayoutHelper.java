/*
 * Shows an optional HTML banner over the concert room's middle area. A cmd 36 event inflates the
 * ViewStub on first use, sizes the banner and loads its page. The web view's ready and close
 * callbacks post 4103 and 4104 through DelayedMessenger, and handleMessage then shows or hides the
 * banner. Cmd 35 tab events show the banner on tab 0 and hide it elsewhere, presenter messages
 * 1024 scroll it with the pager, and the switch button slides the inner container out to the right
 * or back in.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.DelayedMessenger;
import com.zaltatro.fanxing_v2.common.base.widget.FxWebViewModel;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTHtmlBannerEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveRoomRecommend;

import org.json.JSONObject;

public class LiveRoomMiddleLayoutHelper extends LiveEventController implements Handler.Callback, View.OnClickListener {
    /**
     * Built with this object as its Handler.Callback; the 4103 and 4104 codes it sends are the
     * ones handleMessage acts on.
     */
    private DelayedMessenger videoViewHelper;
    private int screenWidth;

    /**
     * Inflated at most once by initBannerView; until then bannerView is null, and the show, hide
     * and scroll methods check for that.
     */
    private ViewStub bannerStub;
    private View bannerContainer;
    private View bannerView;
    private FxWebViewModel webViewModel;
    /**
     * bannerOpen tracks the slide-out toggle and starts true; bannerLoaded is set by the web
     * view's ready/close callbacks, cleared when the banner is switched off, and gates showBanner
     * and onScrollOffset.
     */
    private boolean bannerOpen, bannerLoaded;
    private ImageViewCompat switchButton;

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        bannerStub = (ViewStub) rootView.findViewById(R.id.html_banner_viewstub);
        screenWidth = getActivity3().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The null check on bannerView keeps the stub from being inflated twice, since a ViewStub can
     * only be inflated once.
     */
    private void initBannerView() {
        if (bannerView == null) {
            // 加载webview
            bannerView = bannerStub.inflate();
            bannerContainer = bannerView.findViewById(R.id.webViewContainer);
            switchButton = (ImageViewCompat) bannerView.findViewById(R.id.switchBtn);
            switchButton.setOnClickListener(this);

            webViewModel = (FxWebViewModel) bannerView.findViewById(R.id.webViewModel);
            webViewModel.setWebViewModelListener(new FxWebViewModel.WebViewListener() {
                @Override
                public void onReady() {
                    // 初始化banner完毕
                    Logger.info("LiveRoomMiddleLayoutHelper",
                            "webViewModel->onLoadFinish.  mCurMiddleTabIndex->" + middleTabIndex);
                    bannerLoaded = true;

                    // On other tabs the banner stays hidden; a later switch to tab 0 calls
                    // showBanner, which now sees bannerLoaded.
                    if (middleTabIndex == 0 && videoViewHelper != null) {
                        videoViewHelper.sendEmptyMessage(4103);
                    }
                }

                @Override
                public void onClose() {
                    bannerLoaded = false;
                    if (videoViewHelper != null) {
                        videoViewHelper.sendEmptyMessage(4104);
                    }
                }
            });
        }
    }

    public LiveRoomMiddleLayoutHelper(FxBaseActivity activity) {
        super(activity);
        bannerLoaded = false;
        bannerOpen = true;

        videoViewHelper = new DelayedMessenger(this);
    }

    /**
     * Set by cmd 35 and read by the web view's onReady callback.
     */
    private int middleTabIndex;

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        switch (event.getCmd()) {
            case 35:
                middleTabIndex = ((CTSwitchMiddleTabEvent) event).getTabIndex();
                if (middleTabIndex == 0) {
                    showBanner();
                } else {
                    hideBanner();
                }

                break;
            case 36:
                updateBanner(((CTHtmlBannerEvent) event).getBannerInfo());
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏banner
     */
    private void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示banner
     */
    private void showBanner() {
        if (bannerView != null && bannerLoaded) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is not changed here when the banner is on; it waits for onReady. Example: an H5
     * height of 200 gives dipToPixel(100), and 201 also gives 100 through integer division. A null
     * recommend or a switch of 0 marks the banner unloaded and hides it.
     */
    private void updateBanner(KugouliveRoomRecommend kugouliveRoomRecommend) {
        if (kugouliveRoomRecommend != null && kugouliveRoomRecommend.getH5Switch() != 0) {
            initBannerView();
            // 更新 banner 的高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
            params.height = NetworkUtils.dipToPixel(activity, kugouliveRoomRecommend.getH5Height() / 2);
            bannerView.requestLayout();

            webViewModel.loadWebPage(kugouliveRoomRecommend.getH5Url());

        } else {
            bannerLoaded = false;
            hideBanner();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4103: // banner 初始化完毕
                showBanner();
                break;
            case 4104: // banner 销毁
                hideBanner();
                break;
            case 4105:
                try {
                    JSONObject obj = new JSONObject((String) msg.obj);
                    obj = obj.getJSONObject("content");
                    webViewModel.sendDataToPage(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 滑动偏移量改的时候的回调
     */
    public void onScrollOffset(int page, float offset) {
        // Same page-plus-fraction scroll as the input bar, but the banner is forced visible only
        // once it has loaded.
        if (bannerView != null) {
            if (bannerLoaded && bannerView.getVisibility() != View.VISIBLE)
                bannerView.setVisibility(View.VISIBLE);

            int totalOffset = (int) (page * screenWidth + offset * screenWidth);
            bannerView.scrollTo(totalOffset, 0);
        }
    }

    @Override
    public void onMessage(BasePresenter sender, Message msg) {
        super.onMessage(sender, msg);

        switch (msg.what) {
            case 1024:
                float offset = (Float) (msg.obj);

                onScrollOffset(msg.arg1, offset);
                break;

            default:
                break;
        }
    }

    /***
     * 处理 Banner 点击事件.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switchBtn) {
            toggleBanner();
        }
    }

    private void toggleBanner() {
        // 正在执行动画就不执行其它动画了
        if (bannerContainer.getAnimation() != null)
            return;

        Animation anim;

        // bannerOpen flips as soon as the animation starts. Hiding sets the container to GONE at
        // the end of the slide, while showing sets it VISIBLE at the start so the slide-in is
        // seen; both animations run for 300 ms.
        if (bannerOpen) {
            // 已经出现，执行隐藏到右侧的动画
            switchButton.setImageResource(R.drawable.fx_kugoulive_act_banner_open);
            bannerOpen = false;
            anim = AnimationUtils.loadAnimation(getActivity3(), R.anim.fx_hide_to_right);
            anim.setDuration(300);
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bannerContainer.setVisibility(View.GONE);
                }
            });
        } else {
            switchButton.setImageResource(R.drawable.fx_kugoulive_act_banner_close);
            // 已经隐藏，执行出现的动画
            bannerOpen = true;
            anim = AnimationUtils.loadAnimation(getActivity3(), R.anim.fx_show_from_right);
            anim.setDuration(300);
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        bannerContainer.startAnimation(anim);
    }
}
