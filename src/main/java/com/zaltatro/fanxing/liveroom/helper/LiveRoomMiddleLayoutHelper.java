/*
 * Drives the middle area of a live room: a ViewPager of chat, audience and further pages with two
 * highlighted tabs, the anchor's portrait with follow and fan-count controls, and a web-based
 * activity banner. Tab clicks and page swipes both go through selectTab, which moves the pager,
 * highlights the tab, shows or hides the room-enter area, loads audience data and posts a
 * MiddleLayoutEvent. Clicks and finished web loads post codes 4103 and 4104 to a Handler supplied
 * by the owner, and handleMessage applies those codes, plus 4105, to the banner. Most methods read
 * shared values from LiveRoomState and do nothing when no adapter is held.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomChatListViewFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomAudienceFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomMoreFragment;
import com.zaltatro.fanxing.liveroom.activity.TitlebarFragment;
import com.zaltatro.fanxing.liveroom.adapter.LiveRoomMiddleAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.event.ShowUserCardEvent;
import com.zaltatro.fanxing.liveroom.event.ViewerUpdateEvent;
import com.zaltatro.fanxing.liveroom.widget.WebViewModel;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LiveRoomMiddleLayoutHelper
{
    private String tag = "LiveRoomMiddleLayoutHelper";
    private Context context;
    private FragmentManager fragmentManager = null;
    private View publicChatTab = null;
    private View audienceTab = null;
    private View followButton = null;
    private TextView audienceText = null;
    private ViewPager middlePager = null;
    private LiveRoomMiddleAdapter middleAdapter = null;
    private View fansLayout;
    private TextView fansCountText;
    private NetworkImageView portraitView;
    private ImageView portraitShadow;
    private TextView portraitTips;
    private TextView chatIcon;
    private TextView shakeCountText;
    private View roomEnterLayout;
    /**
     * Tab views are indexed like the pager pages: 0 is the public chat tab and 1 the audience tab.
     */
    private View[] tabViews = new View[2];
    /**
     * Starts at -1 so the first selectTab call, even for page 0, passes the changed-index check.
     */
    private int currentTabIndex = -1;
    /**
     * Reset by onResumeFragment so the next switch to the audience page requests room data again.
     */
    private boolean audienceFragmentInited = false;
    private Handler tabHandler = null;
    private int unusedCounter = 0;
    /**
     * Set once the user closes the banner, and nothing in this class resets it, so later 4103
     * messages no longer show the banner.
     */
    private boolean bannerClosed = false;
    /**
     * fansCount backs the fan-count text and is passed to the title bar listener on follow;
     * fansFollowState records the last state given to setFollowState or set by showFansCount.
     */
    int fansCount = 0;
    int fansFollowState;
    TitlebarFragment.TitlebarListener titlebarListener;
    private View webViewLayout;
    private ImageViewCompat closeButton;
    private WebViewModel webViewModel;

    /**
     * The view must contain every id looked up here. The listeners attached below are field
     * initializers, which Java runs before this constructor body, so they are already set when
     * used.
     */
    public LiveRoomMiddleLayoutHelper(Context context, FragmentManager fragmentManager, View view)
    {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.publicChatTab = view.findViewById(R.id.tab_public_chat_layout);
        this.audienceTab = view.findViewById(R.id.tab_audience_layout);
        this.audienceText = ((TextView)view.findViewById(R.id.audience_text));
        this.middlePager = ((ViewPager)view.findViewById(R.id.middle_pager));
        this.followButton = view.findViewById(R.id.tab_follow_btn);
        this.fansLayout = view.findViewById(R.id.tab_fans_layout);
        this.fansCountText = ((TextView)view.findViewById(R.id.tab_fans_count));
        this.portraitView = ((NetworkImageView)view.findViewById(R.id.tab_portrait));
        this.portraitView.setImageRound(true);
        this.portraitView.setImageBorder(context.getResources().getColor(R.color.fx_c_2299ed), 2);
        this.portraitView.setDefaultImageResId(R.drawable.icon_user_image_default_blue);
        this.portraitShadow = ((ImageView)view.findViewById(R.id.tab_portrait_shadow));
        this.portraitTips = ((TextView)view.findViewById(R.id.tab_portrait_tips));
        this.chatIcon = ((TextView)view.findViewById(R.id.chat_icon));
        this.shakeCountText = ((TextView)view.findViewById(R.id.shake_cnt));
        this.roomEnterLayout = view.findViewById(R.id.room_enter_layout);
        // This order matches the pager positions that selectTab uses as array indexes.
        this.tabViews[0] = this.publicChatTab;
        this.tabViews[1] = this.audienceTab;
        try
        {
            Logger.info(this.tag, "LiveRoomMiddleLayoutHelper->middleAdapter:" + this.middleAdapter);

            // A pager that already has an adapter is only reused when LiveRoomState.isLocked is set;
            // otherwise a fresh adapter is created only when none is attached, and middleAdapter
            // stays null.
            if (this.middlePager.getAdapter() == null)
            {
                this.middleAdapter = new LiveRoomMiddleAdapter(this.fragmentManager);
                this.middlePager.setAdapter(this.middleAdapter);
            }

            else if (LiveRoomState.isLocked)
            {
                try
                {
                    this.middleAdapter = ((LiveRoomMiddleAdapter)this.middlePager.getAdapter());
                    this.middlePager.setAdapter(this.middleAdapter);
                    this.middleAdapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // If anything above throws, a new adapter is attached as a fallback; a failure there
            // is ignored, which can leave middleAdapter null.
            try
            {
                this.middleAdapter = new LiveRoomMiddleAdapter(this.fragmentManager);
                this.middlePager.setAdapter(this.middleAdapter);
            }
            catch (Exception ignored)
            {
            }
        }

        // A limit of 4 keeps up to four pages on each side of the current one alive, so the
        // adapter's fragments are not destroyed by swiping between pages.
        this.middlePager.setOffscreenPageLimit(4);
        this.middlePager.setOnPageChangeListener(this.pageChangeListener);
        // Selecting page 0 here also posts a MiddleLayoutEvent; it does nothing when middleAdapter
        // stayed null.
        selectTabIndex(0);
        this.publicChatTab.setOnClickListener(this.tabClickListener);
        this.audienceTab.setOnClickListener(this.tabClickListener);
        this.followButton.setOnClickListener(this.tabClickListener);
        this.fansLayout.setOnClickListener(this.tabClickListener);
        this.portraitView.setOnClickListener(this.tabClickListener);

        //活动banner
        this.webViewLayout = view.findViewById(R.id.fx_webview_layout);
        this.closeButton = ((ImageViewCompat)view.findViewById(R.id.btn_close));
        // The close button and the banner area share the tab listener, which tells them apart by
        // view id.
        this.closeButton.setOnClickListener(this.tabClickListener);
        this.webViewLayout.setOnClickListener(this.tabClickListener);
        this.webViewModel = ((WebViewModel)view.findViewById(R.id.fx_activity_webmodel));
        this.webViewModel.setWebViewModelListener(new WebViewModel.WebViewModelListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onChangeHeight(String height){
            }

            @Override
            public void onLoadFinish() {
                Logger.info("LiveRoomMiddleLayoutHelper", "webViewModel->onLoadFinish.  curMiddleTabIndex:" + currentTabIndex);
                // The banner is revealed only when the chat page is current; on other pages it
                // stays hidden until a chat tab click posts the same code.
                if (currentTabIndex == 0 && tabHandler != null) {
                    tabHandler.sendEmptyMessage(4103);
                }
            }
        });
    }

    /**
     * One listener serves every clickable view, and each branch is an independent check on the
     * view id. The tab branches send to tabHandler directly, so setTabHandler must have been
     * called before those tabs are clicked.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tab_portrait) {
                EventBus.getDefault().post(new ShowUserCardEvent(LiveRoomState.getUserId2()));
                UmsReporter.report(context, "fx_liveroom_anchor_icon");
            }

            if (id == R.id.tab_public_chat_layout) {
                LogUtil.info("Orvelin", "公聊TAB点击");
                UmsReporter.report(context, "fx_click_liveroom_tab_pubchat");
                UmsReporter.report(context, "fx_liveroom_tab_chat");
                // After switching to chat, 4103 lets handleMessage show the banner if it has
                // loaded and was not closed.
                selectTabIndex(0);
                tabHandler.sendEmptyMessage(4103);
            }

            if (id == R.id.tab_audience_layout) {
                LogUtil.info("Orvelin", "观众TAB点击");
                UmsReporter.report(context, "fx_click_liveroom_audiencetab");
                UmsReporter.report(context, "fx_liveroom_tab_viewer");
                UmsReporter.report(context, "fx_click_liveroom_more_viewer");
                // Switching to the audience page sends 4104, which hides the banner.
                selectTabIndex(1);
                tabHandler.sendEmptyMessage(4104);
            }

            if(id == R.id.fx_webview_layout) {
                LogUtil.info("Orvelin", "活动模板点击");
            }

            if (id == R.id.tab_follow_btn) {
                // Following itself is left to the title bar listener, which receives the current
                // fan count; without a listener only the report is sent.
                if (titlebarListener != null) {
                    titlebarListener.onSelected(fansCount);
                }
                UmsReporter.report(context, "fx_liveroom_anchor_follow");
            }

            if (id == R.id.tab_fans_layout) {
                LogUtil.info("Orvelin", "点击直播间粉丝数取消关注时上报统计");
                UmsReporter.report(context, "fx_click_liveroom_fansbtn");
                // onOKClick only dismisses and reports, while onCancelClick is the branch that
                // unfollows through titlebarListener.onSelectedChanged(0, false).
                DialogUtils.showConfirm(context, context.getString(R.string.fx_unfollow_confirm), "继续关注", "不再关注", new DialogUtils.DialogClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        LogUtil.info("Orvelin", "取消对主播的关注时会弹出 二次确认弹窗，点击该弹窗取消");
                        UmsReporter.report(context, "fx_click_liveroom_fansbtn_cancel");
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        if (titlebarListener != null) {
                            titlebarListener.onSelectedChanged(0, false);
                        }
                        LogUtil.info("Orvelin", "取消对主播的关注时会弹出 二次确认弹窗，点击该弹窗确定");
                        UmsReporter.report(context, "fx_click_liveroom_fansbtn_confirm");
                    }
                });
            }

            if(id == R.id.btn_close && webViewLayout != null) {
                UmsReporter.report(context, "fx_liveroom_activity_banner_dismiss");
                // hideBanner only hides the view; bannerClosed is what keeps later 4103 messages
                // from showing it again.
                hideBanner();
                bannerClosed = true;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes go through the same path as clicks, so the highlight, audience loading and
            // event follow either way; a page already set by a click is not handled twice, because
            // selectTab skips an unchanged index.
            selectTabIndex(position);
        }
    };


    /**
     * Clears the room-enter area's padding along with hiding the banner; unlike the close button,
     * this does not stop a later 4103 from showing it again.
     */
    public void hideBanner() {
        roomEnterLayout.setPadding(0, 0, 0, 0);
        webViewLayout.setVisibility(View.GONE);
    }

    public void setTitlebarListener(TitlebarFragment.TitlebarListener listener) {
        titlebarListener = listener;
    }

    /**
     * Swaps the follow button for the fan-count area; INVISIBLE keeps the button's space in the
     * layout, so the row does not shift.
     */
    private void showFansLayout() {
        this.followButton.setVisibility(View.INVISIBLE);
        this.fansLayout.setVisibility(View.VISIBLE);
        this.portraitShadow.setVisibility(View.VISIBLE);
        this.portraitTips.setVisibility(View.VISIBLE);
    }

    /** The room's answer to the "more" page's items (report, viewers, ...). */
    public void setMoreAction(LiveRoomMoreFragment.MoreActionListener moreAction) {
        // Only the page at position 3 is checked; if it is not a LiveRoomMoreFragment, or no
        // adapter is held, the listener is dropped.
        if (middleAdapter != null && middleAdapter.getFragmentAt(3) instanceof LiveRoomMoreFragment) {
            ((LiveRoomMoreFragment) middleAdapter.getFragmentAt(3)).setMoreActionListener(moreAction);
        }
    }

    /**
     * The helper only posts to this Handler; the codes it sends are the ones handleMessage
     * interprets.
     */
    public void setTabHandler(Handler tabHandler)
    {
        this.tabHandler = tabHandler;
    }



    public void loadWebView(String url) {
        Logger.info("LiveRoomMiddleLayoutHelper", "loadWebView->url:" + url);
        // Loading is handed to the WebViewModel; once it finishes, the listener set in the
        // constructor may show the banner.
        webViewModel.initLoadingWeb(url);
    }

    /**
     * 加载直播间活动
     */
    public void loadBannerView(SEnterRoomInfo sEnterRoomInfo) {
        try {
            // Activity ids are collected only for the log, each followed by a comma, e.g. "7,9,".
            // The first non-empty URL wins: for URLs "", "a", "b" the loop keeps "a". A list whose
            // URLs are all empty loads nothing.
            if (sEnterRoomInfo.getActivityList() != null && !sEnterRoomInfo.getActivityList().isEmpty()) {
                String htmlUrl = "";
                String activityIds = "";
                for (SEnterRoomInfo.ActivityInfo activityInfo : sEnterRoomInfo.getActivityList()) {
                    activityIds += activityInfo.activityId + ",";
                    htmlUrl = TextUtils.isEmpty(htmlUrl) ? activityInfo.activityUrl : htmlUrl;
                }
                Logger.info(tag, "loadBannerView->htmlUrl:" + htmlUrl + ";activityIds:" + activityIds);
                if (!TextUtils.isEmpty(htmlUrl)) {
                    loadWebView(htmlUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the codes this helper posts plus 4105; other what values are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4103:
                // Shows the banner only once the web page has loaded and the user has not closed
                // it.
                if (webViewModel.isLoadFinish() && !bannerClosed) {
                    webViewLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4104:
                hideBannerView();
                break;
            case 4105:
                try {
                    // For 4105, msg.obj must be a JSON string; only its content object is
                    // forwarded to the page, and a missing key or a non-string object is caught
                    // and printed.
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    jsonObject = jsonObject.getJSONObject("content");
                    webViewModel.sendDataToHtml(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Does nothing if the index is already selected or if no adapter is present. Only pages 0 and 1
     * have a tab view to highlight; the pages after them (contribution, more) are swiped to.
     */
    public void selectTab(int tabIndex , boolean notify) {

        if(currentTabIndex != tabIndex  && middleAdapter != null && middlePager != null) {
            // Set before the pager moves: setCurrentItem fires onPageSelected, which calls back
            // into selectTab and stops at the index check instead of posting a second event.
            currentTabIndex = tabIndex;
            middlePager.setCurrentItem(tabIndex, false);
            View[] views = tabViews;
            int i = views.length;
            for (int j = 0; j < i; j++)
                views[j].setSelected(false);
            if (tabIndex < tabViews.length)
                tabViews[tabIndex].setSelected(true);

            // Pages 0 and 1 adjust the room-enter area; higher pages leave it as it was.
            if (currentTabIndex == 0) {
                if (roomEnterLayout != null) {
                    roomEnterLayout.setVisibility(View.VISIBLE);
                }
            } else if (currentTabIndex == 1) {
                LiveRoomAudienceFragment liveroomaudiencefragment = middleAdapter.getAudienceFragment();
                if (liveroomaudiencefragment != null) {
                    roomEnterLayout.setVisibility(View.GONE);
                    // Room data is requested on the first visit after construction or
                    // onResumeFragment, and again on later visits while seatInfoLoaded is false.
                    // loadRechargeState and refreshData(false) run on every visit.
                    if (!audienceFragmentInited) {
                        liveroomaudiencefragment.requestRoomData();
                        audienceFragmentInited = true;
                    } else if (!liveroomaudiencefragment.seatInfoLoaded) {
                        liveroomaudiencefragment.requestRoomData();
                    }
                    liveroomaudiencefragment.loadRechargeState();
                    liveroomaudiencefragment.refreshData(false);
                }
            }
            // The event carries 1 and the new index. selectTabIndex always passes true, so only
            // direct selectTab callers can suppress it.
            if (notify) {
                EventBus.getDefault().post(new MiddleLayoutEvent(1, currentTabIndex));
            }
        }
    }


    public void selectTabIndex(int index) {
        selectTab(index, true);
    }


    public void resumeAudience() {
        // Like the other audience helpers, this does nothing when middleAdapter is null.
        if (middleAdapter == null) {
            return;
        }
        LiveRoomAudienceFragment fragment = middleAdapter.getAudienceFragment();
        if (fragment != null) {
            fragment.onResume();
        }
    }

    public void scrollAudienceToHead() {
        if(middleAdapter != null) {
            LiveRoomAudienceFragment fragment = middleAdapter.getAudienceFragment();
            if (fragment != null) {
                fragment.scrollToHead();
            }
        }
    }

    /**
     * The raw value is stored; only the text goes through NumberUtils.formatCount.
     */
    public void setFansCount(int count) {
        fansCount = count;
        fansCountText.setText(NumberUtils.formatCount(count));
    }

    public int getFansCount() {
        return fansCount;
    }

    /**
     * State 1 switches to the fan-count area only while the follow button is visible, so repeated
     * calls leave a shown fan area alone. Any other state brings back the follow button and writes
     * the count unformatted with String.valueOf, unlike the other setters.
     */
    public void setFollowState(int state) {
        fansFollowState = state;
        if (state == 1) {
            if (followButton.getVisibility() == View.VISIBLE) {
                showFansCount();
            }
        } else {
            fansLayout.setVisibility(View.GONE);
            portraitShadow.setVisibility(View.GONE);
            portraitTips.setVisibility(View.GONE);
            fansCountText.setText(String.valueOf(fansCount));
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the anchor as followed locally without going through setFollowState.
     */
    public void showFansCount() {
        fansCountText.setText(NumberUtils.formatCount(fansCount));
        showFansLayout();
        fansFollowState = 1;
    }

    /**
     * num may be negative; the new total is returned, e.g. 10 and -1 give 9.
     */
    public int addFansCount(int num) {
        Logger.debug("ktdev", "num = " + num);
        fansCount += num;
        fansCountText.setText(NumberUtils.formatCount(fansCount));
        return fansCount;
    }

    public void onShakeCountChanged(int num) {
    }

    /**
     * LiveRoomState.roomCode is parsed with NumberUtils.toInt; any exception from the load is
     * printed, and the label keeps its old count.
     */
    public void refreshAudienceData() {
        if (this.middleAdapter != null) {
            LiveRoomAudienceFragment liveroomaudiencefragment =  middleAdapter.getAudienceFragment();
            if (liveroomaudiencefragment != null) {
                try {
                    liveroomaudiencefragment.loadViewerCount(NumberUtils.toInt(LiveRoomState.roomCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Resets audienceFragmentInited so the next move to page 1 requests room data again. If page 1
     * is already current, selectTab would skip it, so the data, refresh and viewer count are
     * loaded here directly. The portrait is reloaded in both cases.
     */
    public void onResumeFragment() {
        if (this.middleAdapter != null) {
            LiveRoomAudienceFragment fragment = this.middleAdapter.getAudienceFragment();
            if (fragment != null) {
                fragment.refreshAdapter();
            }
            this.audienceFragmentInited = false;
            if ((this.currentTabIndex == 1) && (fragment != null)) {
                fragment.requestRoomData();
                fragment.postRefresh();
                try {
                    fragment.loadViewerCount(NumberUtils.toInt(LiveRoomState.roomCode));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadPortrait();
        }
    }

    /**
     * Clears the chat page's messages; a missing adapter or fragment is skipped, and exceptions
     * are printed.
     */
    public void refreshChatList() {
        try {
            if (this.middleAdapter != null) {
                LiveRoomChatListViewFragment chatfragment = this.middleAdapter.getChatListFragment();
                if (chatfragment != null) {
                    chatfragment.clearMessages();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The view's tag holds the last URL requested, so the same logo is not loaded twice; a new
     * logo is resized to 100x100 and normalized before loading.
     */
    public void loadPortrait() {
        if ((LiveRoomState.enterRoomInfo != null) && (LiveRoomState.enterRoomInfo.mmInfo != null)) {
            String str = LiveRoomState.enterRoomInfo.mmInfo.userLogo;
            if (!TextUtils.isEmpty(str) && this.portraitView != null) {
                Object portraitUrl = this.portraitView.getTag();
                if ((portraitUrl != null) && ((portraitUrl instanceof String))) {
                    String loadedUrl = (String)this.portraitView.getTag();
                    if ((!TextUtils.isEmpty(loadedUrl)) && (loadedUrl.equals(str))) {
                        return;
                    }
                }

                // The tag is set before the load starts, so a repeated call made during loading
                // also returns early.
                this.portraitView.setTag(str);
                portraitUrl = ImageUrlResizer.resize(str, "100x100");
                this.portraitView.setImageUrl(ImageUrlUtil.normalize((String)portraitUrl), RequestQueueHolder.getQueue());
            }
        }
    }

    /**
     * Null events and a missing label are ignored; the text comes from the liveroom_tab_audience
     * string filled with the formatted total.
     */
    public void onViewerUpdate(ViewerUpdateEvent event) {
        if ((this.audienceText != null) && (event != null)) {
            // The first update makes the label visible; every update sets the count text.
            if (this.audienceText.getVisibility() != View.VISIBLE) {
                this.audienceText.setVisibility(View.VISIBLE);
            }
            this.audienceText.setText(this.context.getString(R.string.liveroom_tab_audience, new Object[]{NumberUtils.formatCount(event.total)}));
        }
    }

    /**
     * Same effect as hideBanner; this is the path taken for message 4104.
     */
    public void hideBannerView() {
        roomEnterLayout.setPadding(0, 0, 0, 0);
        webViewLayout.setVisibility(View.GONE);
    }

}
