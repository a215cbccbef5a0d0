/*
 * Drives the middle area of a live room: four tab views select pages of a ViewPager whose
 * fragments come from KugouLiveMiddleAdapter, and a web view panel sits over the chat page.
 * setRootView builds everything through initViews. setUiHandler must supply the handler that later
 * delivers codes 4103, 4104 and 4105 back into handleTabMessage, because tab clicks and web view
 * callbacks only post those codes. Messages reaching onMessage are first forwarded to every page
 * fragment; then socket and star-value messages update a star total that only ever grows and is
 * shown in a shortened form. loadRecommends fetches entries that either size and load the web
 * panel or post a gif icon event.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.FxUpdateGifIconEvent;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;
import android.support.v4.view.ViewPager;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.widget.FxWebViewModel;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveRoomRecommendProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveRoomRecommend;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * [房间界面中部内容模块]
 */
public class KugouLiveMiddleLayoutHelper extends BasePresenter {

    /**
     * middle tab页切换到pager的Fragment管理类
     */
    private FragmentManager fragmentManager = null;

    /**
     * Tab clicks post to this directly, so setUiHandler needs to run before the tabs are
     * clickable; the web view callbacks skip posting while it is null.
     */
    private Handler uiHandler;

    private View chatTab = null;
    private View fansTab = null;
    private View playlistTab = null;
    private View starValueTab = null;
    /**
     * Filled in initViews, in tab order, from the adapter's four fragments; dispatchMessage
     * forwards every presenter message to each of them.
     */
    private List<MessageReceiver> fragments = new ArrayList<MessageReceiver>();
    /**
     * Sizes tabViews and is also the pager's offscreen page limit.
     */
    private int tabCount = 4;
    private View[] tabViews = new View[tabCount];
    private ViewPager pager = null;
    private KugouLiveMiddleAdapter pagerAdapter = null;
    /**
     * Starts at -1 so the first selectTab(0) in initViews is not skipped by the equality check in
     * switchTab.
     */
    private int currentTab = -1;
    /**
     * Highest star total seen so far, taken from room info or gift messages; it is only replaced
     * by a larger value.
     */
    private long starNum = 0;
    private View webViewLayout;
    /**
     * True between the web view's onReady and onClose; the chat tab only asks to show the panel
     * while this is set.
     */
    private boolean webViewLoaded;
    private FxWebViewModel webViewModel;
    private Gson gson = new Gson();
    /**
     * The chat tab shows the web panel again if a page has loaded, while the other three tabs
     * always hide it, so the panel can only be visible over the chat page.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.tab_chat_layout) {
                                    if(webViewLoaded) {
                        uiHandler.sendEmptyMessage(4103); // 显示网页
                                  }
                selectTab(0);

            }
            else if (id == R.id.tab_fans_layout) {

                uiHandler.sendEmptyMessage(4104); // 隐藏网页
                selectTab(1);

            }
            else if (id == R.id.tab_playlist_layout) {

                uiHandler.sendEmptyMessage(4104); // 隐藏网页
                selectTab(2);
            }
            else if (id == R.id.tab_starvalue_layout) {
                uiHandler.sendEmptyMessage(4104); // 隐藏网页
                selectTab(3);
            }
        }
    };

    private ImageViewCompat colorIcon;
    private TextView starValueText;


    public KugouLiveMiddleLayoutHelper(FxBaseActivity activity) {
        super(activity);
        // Captured here because the pager adapter built in initViews needs it; the views
        // themselves arrive later through setRootView.
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        // Every view lookup depends on the root view, so initViews can only run after the base
        // class has stored it.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows or hides the whole middle area; it has no effect until setRootView has supplied a root
     * view.
     */
    public void setBannerVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    /**
     * 初始化房间界面界面组件
     */
    private void initViews() {
        chatTab = findView(R.id.tab_chat_layout);
        fansTab = findView(R.id.tab_fans_layout);
        playlistTab = findView(R.id.tab_playlist_layout);
        starValueTab = findView(R.id.tab_starvalue_layout);
        pager = (ViewPager) findView(R.id.middle_pager);
        starValueText = (TextView) findView(R.id.fx_kugoulive_starvalue);
        colorIcon = (ImageViewCompat)findView(R.id.tab_shine_bg);
        // Tints the shine background icon with the common blue colour, painted over the icon's own
        // pixels (SRC_ATOP).
        colorIcon.setColorFilter(activity.getResources().getColor(R.color.fx_kugoulive_common_blue), PorterDuff.Mode.SRC_ATOP);

        tabViews[0] = chatTab;
        tabViews[1] = fansTab;
        tabViews[2] = playlistTab;
        tabViews[3] = starValueTab;

        // The adapter is only created when the pager has none; pagerAdapter is what the fragment
        // list and switchTab read below.
        if (pager.getAdapter() == null) {
            pagerAdapter = new KugouLiveMiddleAdapter(fragmentManager);
            pager.setAdapter(pagerAdapter);
        }
        // Keeping tabCount pages offscreen keeps all four fragments alive, so they can still
        // receive forwarded messages while hidden.
        pager.setOffscreenPageLimit(tabCount);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageListener);
        // Returning true consumes every touch, so swiping cannot change pages; only tab clicks and
        // selectTab move the pager.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        selectTab(0);
        chatTab.setOnClickListener(tabClickListener);
        fansTab.setOnClickListener(tabClickListener);
        playlistTab.setOnClickListener(tabClickListener);
        starValueTab.setOnClickListener(tabClickListener);
        // The casts fix the adapter's page order as chat, fans, playlist and star value, matching
        // tabViews.
        fragments.add((KugouLiveRoomChatFragment) pagerAdapter.getFragment(0));
        fragments.add((KugouLiveRoomFansFragment) pagerAdapter.getFragment(1));
        fragments.add((KugouLiveRoomPlayListFragment) pagerAdapter.getFragment(2));
        fragments.add((KugouLiveRoomStarValueFragment) pagerAdapter.getFragment(3));

        webViewLayout = findView(R.id.fx_webview_layout);
        webViewModel = (FxWebViewModel)findView(R.id.fx_activity_webmodel);
        // onReady shows the panel at once only if the chat tab is current; otherwise webViewLoaded
        // lets a later chat tab click show it.
        webViewModel.setWebViewModelListener(new FxWebViewModel.WebViewListener() {
            @Override
            public void onReady() {
                Logger.debug("LiveRoomMiddleLayoutHelper", "webViewModel->onLoadFinish.  curMiddleTabIndex:" + currentTab);
                if(currentTab == 0) {
                    if(uiHandler != null){
                        uiHandler.sendEmptyMessage(4103);
                    }
                }
                webViewLoaded = true;
            }

            @Override
            public void onClose() {
                if(uiHandler != null) {
                    uiHandler.sendEmptyMessage(4104);
                    webViewLoaded = false;
                }
            }
        });
    }

    /**
     * 加载h5推荐
     */
    public void loadRecommends(long kugouId){
         // Each returned entry is routed by its location string: "0" goes to the web panel and "1"
         // to the gif icon, and other values are ignored. A failed request leaves both as they
         // are.
         new KugouliveRoomRecommendProtocol(activity).loadRoomRecommend(kugouId, new ProtocolCallback<List<KugouliveRoomRecommend>>() {
             @Override
             public void onSuccess(List<KugouliveRoomRecommend> beans) {
                 if(beans != null){
                     for(KugouliveRoomRecommend bean : beans){
                         if(bean.getLocation().equals("0")) { /*h5推荐*/
                             handleH5Recommend(bean);
                         } else if(bean.getLocation().equals("1")) {  /*gif推荐*/
                             handleGifRecommend(bean);
                         }
                     }

                 }
             }

             @Override
             public void onFail(int errorCode, String errorMsg, ProtocolError error) {

             }
         });
    }

    /**
     * 处理gif推荐的功能事件
     */
    private void handleGifRecommend(KugouliveRoomRecommend bean) {
        if(bean != null){
            FxUpdateGifIconEvent event = new FxUpdateGifIconEvent();
            // Only the switch, URL and image are copied; the title is left empty and the event is
            // posted on the default EventBus.
            event.setH5Flag(bean.getH5Switch() == 1? true : false);
            event.setmDirectUrl(bean.getH5Url());
            event.setIconUrl(bean.getH5Img());
            event.setUrlTitle("");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 处理h5推荐的功能事件
     */
    private void handleH5Recommend(KugouliveRoomRecommend bean) {
        // A switch of 0 hides the panel; any other value resizes the panel and loads the page.
        if(bean.getH5Switch() == 0){
            if(uiHandler != null) {
                uiHandler.sendEmptyMessage(4104);
            }
        } else {
            ((FrameLayout.LayoutParams)webViewLayout.getLayoutParams()).height = NetworkUtils
                    .dip2px(activity, bean.getH5Height() / 2);
            // The panel height is half the reported H5 height, taken as dp and converted to pixels
            // (400 gives 200 dp); the relayout is requested before the URL is loaded.
            webViewLayout.requestLayout();
            webViewModel.loadWebPage(bean.getH5Url());
        }
    }

    /**
     * Keeps the tab highlight in step whenever the pager itself changes page.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public void selectTab(int index) {
        switchTab(index, true);
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Handles the web panel codes posted to uiHandler. 4103 shows the panel only once the page
     * reports ready, so an early request is dropped. 4105 expects msg.obj to be a JSON string and
     * forwards only its "content" object to the page; parse errors are printed and dropped.
     */
    public void handleTabMessage(Message msg) {
        switch (msg.what) {
            case 4103: // 显示网页
                if(webViewModel.isPageReady()) {
                    webViewLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4104: // 隐藏网页
                webViewLayout.setVisibility(View.GONE);
                break;
            case 4105: // 把数据传给网页
                try {
                    JSONObject o = new JSONObject((String)msg.obj);
                    JSONObject jsonObject = o.getJSONObject("content");
                    webViewModel.sendDataToPage(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 切换tab
     */
    public void switchTab(int index, boolean move) {

        // Reselecting the current tab does nothing; otherwise the pager jumps without animation
        // and only the chosen tab view is left selected.
        if (currentTab != index) {
            currentTab = index;
            pager.setCurrentItem(currentTab, false);
            for (View view : tabViews){
                view.setSelected(false);
            }
            tabViews[index].setSelected(true);


            if (currentTab == 0) {
                if (pagerAdapter.getChatFragment() != null) {
                }
            }
            else if(currentTab == 1) {
                if (pagerAdapter.getFansFragment() != null) {
                }
            }
            else if (currentTab == 2) {
                if (pagerAdapter.getPlayListFragment() != null) {
                }
            }
            else if (currentTab == 3) {
                if (pagerAdapter.getStarValueFragment() != null) {
                }
            }
        }
    }

    /**
     * Runs the base handling first, then forwards the message to the page fragments and the local
     * handlers.
     */
    @Override public void onMessage(BasePresenter presenter, Message msg) {
        super.onMessage(presenter, msg);
        dispatchMessage(msg);
    }

    private void dispatchMessage(Message msg) {
        // Fragments see every message before the switch below, whatever its code.
        if (fragments != null) {
            for (MessageReceiver receiver : fragments) {
                if (receiver != null) {
                    receiver.onMessageReceived(msg);
                }
            }
        }

        try {
            switch (msg.what) {
                case 1008: // socket消息
                    SocketMessageEvent event = (SocketMessageEvent) msg.obj;
                    if (event != null) {
                        handleSocketEvent(event.cmd, event.msg);
                    }
                    break;
                case 1013: // 星值加载成功

                    // Adopts the room's star number only when it exceeds the current total, so a
                    // late room-info load cannot lower a total already raised by gift messages.
                    if(LiveRoomState.roomInfo != null){
                        if(starNum < LiveRoomState.roomInfo.getStarNum()){
                            starNum = LiveRoomState.roomInfo.getStarNum();
                            refreshStarValue();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void handleSocketEvent(int cmd, String msg) {
        switch (cmd) {
            // The raw socket text is passed to the page unchanged unless it is empty.
            case 613: {
                if(!TextUtils.isEmpty(msg)){
                    webViewModel.sendDataToPage(msg);
                }

            }
            break;
            case 1501:{
                try{
                    Logger.debug("KugouLiveMiddleLayoutDelegate", "msg:" + msg);
                    // Parsed as a gift message; its content.allCoin is taken as the new star total
                    // and applied only when larger.
                    KugouLiveGiftMsg kugouLiveGiftMsg = gson.fromJson(msg, KugouLiveGiftMsg.class);

                    if(starNum < kugouLiveGiftMsg.content.allCoin){
                        starNum = kugouLiveGiftMsg.content.allCoin;
                        refreshStarValue();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * 刷新星值
     */
    private void refreshStarValue() {
       // Shortens the total by digit count. Up to 7 digits it is shown as is. 8 digits use units
       // of 10^4 with one decimal rounded down: 12345678 gives 1234.5 and shows "1234.5万", while
       // 12340000 gives "1234.0", whose trailing ".0" is cut to "1234万". 9 or more digits use
       // units of 10^8 with two decimals: 123456789 shows "1.23亿", and 100000000 becomes the float
       // 1.0 and shows "1亿".
       String starText = String.valueOf(starNum);
        if(starText.length() > 8){
            starText = String.valueOf(BigDecimal.valueOf(starNum, 8).setScale(2, BigDecimal
                    .ROUND_DOWN).floatValue());
            if(starText.endsWith("00")){
                starText = starText.substring(0, starText.length() -3);
            }else if(starText.endsWith(".0")) {
                starText = starText.substring(0, starText.length() - 2);
            }
            starText += "亿";
        } else if(starText.length() > 7)
        {
            starText = String.valueOf(BigDecimal.valueOf(starNum, 4).setScale(1, BigDecimal
                    .ROUND_DOWN).floatValue());
            if(starText.endsWith("0")){
                starText = starText.substring(0, starText.length() - 2);
            }
            starText += "万";
        }
        starValueText.setText(starText);
    }

}
