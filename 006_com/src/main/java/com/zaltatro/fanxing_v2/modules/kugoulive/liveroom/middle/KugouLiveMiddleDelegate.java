/*
 * Drives the middle area of a live room: a four-page pager that changes page only when a tab view
 * is tapped, plus an embedded web panel that may sit over the chat page. Calling setRootView runs
 * initViews, so it must come before anything else, and web-panel show and hide requests are posted
 * as codes 4103 and 4104 to the handler given to setHandler. handleMessage acts on those same
 * codes and on 4105. Presenter messages arriving in onMessage go first to each page fragment as a
 * listener. Then gift and room-info messages raise the star value shown by updateStarValue, and
 * command 613 is passed on to the web page.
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
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.BanScrollViewPager;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.widget.FxWebViewModel;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.RoomRecommendRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveRoomRecommend;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播间中部的delegate
 * 初始化各种小窗口，例如聊天窗口、观众列表、明星值、点播列表等
 */
public class KugouLiveMiddleDelegate extends BasePresenter{
    private View webViewLayout;
    private FxWebViewModel webViewModel;
    private FragmentManager fragmentManager = null;


    private View chatTabLayout = null;
    private View fansTabLayout = null;
    private View playlistTabLayout = null;
    private View starValueTabLayout = null;
    private List<KugouLiveMessageListener> listeners = new ArrayList<KugouLiveMessageListener>();
    /**
     * Sizes both tabViews and the pager's offscreen limit, so all four pages are kept alive at
     * once.
     */
    private int tabCount = 4;
    private View[] tabViews = new View[tabCount];
    private BanScrollViewPager middlePager = null;
    private KugouLiveMiddleAdapter middleAdapter = null;
    /**
     * Starts at -1 so the first selectTab(0) is not skipped by the equality check in
     * setCurrentTab.
     */
    private int currentIndex = -1;
    private Handler handler;
    private TextView starValueView;
    private ImageViewCompat shineBgView;
    /**
     * Only ever grows: both update paths replace it only with a strictly larger number, so an
     * older or smaller report never lowers the display.
     */
    private long starValue = 0;
    private Gson gson = new Gson();
    /**
     * Set when the web page reports ready and cleared on close, but only when a handler is set;
     * the chat tab reads it to decide whether to ask for the panel.
     */
    private boolean webViewLoaded;


    public KugouLiveMiddleDelegate(FxBaseActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // initViews finds its views under the root, so the root must be stored before it runs.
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

    public void setMiddleVisibility(int visibility){
        if (rootView != null){
            rootView.setVisibility(visibility);
        }
    }
    private void initViews() {
        chatTabLayout = findView(R.id.tab_chat_layout);
        fansTabLayout = findView(R.id.tab_fans_layout);
        playlistTabLayout = findView(R.id.tab_playlist_layout);
        starValueTabLayout = findView(R.id.tab_starvalue_layout);
        middlePager = (BanScrollViewPager) findView(R.id.middle_pager);
        starValueView = (TextView) findView(R.id.fx_kugoulive_starvalue);
        shineBgView = (ImageViewCompat) findView(R.id.tab_shine_bg);
        // SRC_ATOP keeps the image's alpha and replaces its colour with the common blue.
        shineBgView.setColorFilter(activity.getResources().getColor(R.color.fx_kugoulive_common_blue), PorterDuff.Mode.SRC_ATOP);
        // Array positions match pager page indices; setCurrentTab uses the page index to pick
        // which tab is marked selected.
        tabViews[0] = chatTabLayout;
        tabViews[1] = fansTabLayout;
        tabViews[2] = playlistTabLayout;
        tabViews[3] = starValueTabLayout;

        if (middlePager.getAdapter() == null) {
            middleAdapter = new KugouLiveMiddleAdapter(fragmentManager);
            middlePager.setAdapter(middleAdapter);
        }
        middlePager.setOffscreenPageLimit(tabCount);
        middlePager.setAdapter(middleAdapter);
        middlePager.setOnPageChangeListener(pageChangeListener);


        // 拦截触摸事件，禁止滑动切换页面
        middlePager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps the pager's own drag handling from running; pages
                // move only through setCurrentItem in setCurrentTab.
                return true;
            }
        });

        selectTab(0);
        chatTabLayout.setOnClickListener(tabClickListener);
        fansTabLayout.setOnClickListener(tabClickListener);
        playlistTabLayout.setOnClickListener(tabClickListener);
        starValueTabLayout.setOnClickListener(tabClickListener);

        // The casts depend on the adapter returning the chat, fans, playlist and star value
        // fragments at indices 0 to 3; a different type there throws ClassCastException. The order
        // added is the order messages are dispatched in.
        listeners.add((KugouLiveRoomChatFragment) middleAdapter.getFragment(0));
        listeners.add((KugouLiveRoomFansFragment) middleAdapter.getFragment(1));
        listeners.add((KugouLiveRoomPlayListFragment) middleAdapter.getFragment(2));
        listeners.add((KugouLiveRoomStarValueFragment) middleAdapter.getFragment(3));



        webViewLayout = findView(R.id.fx_webview_layout);
        webViewModel = (FxWebViewModel) findView(R.id.fx_activity_webmodel);
        webViewModel.setWebViewModelListener(new FxWebViewModel.WebViewModelListener() {
            @Override
            public void onReady() {
                Logger.log("LiveRoomMiddleLayoutHelper","webViewModel->onLoadFinish.  curMiddleTabIndex:" + currentIndex);
                // The panel is shown on load only when the chat page is current; otherwise it
                // stays hidden until the chat tab is tapped, which checks webViewLoaded.
                if (currentIndex == 0 && handler != null) {
                    handler.sendEmptyMessage(4103);
                }
                webViewLoaded = true;
            }

            @Override
            public void onClose() {
                if (handler != null) {
                    handler.sendEmptyMessage(4104);
                    webViewLoaded = false;
                }
            }
        });
    }

    public void loadRecommendations(long concertId) {
        RoomRecommendRequest protocal = new RoomRecommendRequest(activity);
        protocal.loadRecommendations(concertId, new ProtocolCallback<List<KugouliveRoomRecommend>>() {

            @Override
            public void onSuccess(List<KugouliveRoomRecommend> recommends) {
                if (recommends != null) {
                    for (KugouliveRoomRecommend recommend : recommends) {
                        // Any location other than "0" or "1" is ignored.
                        if (recommend.getLocation().equals("0")) { // h5
                            handleH5Recommend(recommend);
                        } else if (recommend.getLocation().equals("1")) {// gif
                            handleGifRecommend(recommend);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError type) {

            }
        });
    }

    private void handleGifRecommend(KugouliveRoomRecommend recommend) {
        if (recommend != null) {
            FxUpdateGifIconEvent event = new FxUpdateGifIconEvent();
            // Only a switch value of 1 turns the H5 flag on; the title is always empty, and the
            // event reaches whatever EventBus subscribers are registered.
            event.setH5Flag(recommend.getH5Switch() == 1 ? true : false);
            event.setmDirectUrl(recommend.getH5Url());
            event.setIconUrl(recommend.getH5Img());
            event.setUrlTitle("");
            EventBus.getDefault().post(event);
        }
    }

    private void handleH5Recommend(KugouliveRoomRecommend recommend) {
        // A switch of 0 hides the panel through message 4104; any other value resizes the panel
        // and loads its page.
        if (recommend.getH5Switch() == 0) {
            if (handler != null) {
                handler.sendEmptyMessage(4104);
            }
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webViewLayout.getLayoutParams();
            // The height is halved before dp conversion with integer division, e.g. 401 becomes
            // 200 dp and then pixels via dip2px.
            params.height = NetworkUtils.dip2px(activity, recommend.getH5Height() / 2);
            // The new height is applied only after a layout pass, so one is requested before
            // loading.
            webViewLayout.requestLayout();
            webViewModel.loadWebPage(recommend.getH5Url());
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            selectTab(position);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {

        }
    };

    public void selectTab(int index) {
        setCurrentTab(index, true);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            // Only the chat tab can bring the panel back; every other tab sends 4104, so the panel
            // is only ever shown over the chat page.
            if (id == R.id.tab_chat_layout) {
                if(webViewLoaded){
                    handler.sendEmptyMessage(4103);
                }
                selectTab(0);
            } else if (id == R.id.tab_fans_layout) {
                handler.sendEmptyMessage(4104);
                selectTab(1);
            } else if (id == R.id.tab_playlist_layout) {
                handler.sendEmptyMessage(4104);
                selectTab(2);
            } else if (id == R.id.tab_starvalue_layout) {
                handler.sendEmptyMessage(4104);
                selectTab(3);
            }
        }
    };

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 4104 hides the panel; 4103 shows it only if the web model reports ready; 4105 expects
     * msg.obj to be a JSON string with a "content" object, whose text is sent to the page. Bad
     * JSON is printed and dropped.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4104:
                webViewLayout.setVisibility(View.GONE);
                break;
            case 4103:
                if(webViewModel.isReady()){
                    webViewLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4105:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    JSONObject content = jsonObject.getJSONObject("content");
                    webViewModel.sendDataToHtml(content.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void setCurrentTab(int index, boolean sendEvent) {
        // Picking the current tab again does nothing, so each adapter selection callback runs once
        // per change.
        if (currentIndex != index) {
            currentIndex = index;
            // false switches pages without a smooth scroll animation.
            middlePager.setCurrentItem(index, false);
            for (View view : tabViews) {
                view.setSelected(false);
            }
            tabViews[index].setSelected(true);
            if (currentIndex == 0) {
                middleAdapter.onChatSelected();
            } else if (currentIndex == 1) {
                middleAdapter.onAudienceSelected();
            } else if (currentIndex == 2) {
                middleAdapter.onPlaylistSelected();
            } else if (currentIndex == 3) {
                middleAdapter.onStarValueSelected();
            }
        }
    }


    @Override
    public void onMessage(BasePresenter delegate, Message msg) {
        super.onMessage(delegate, msg);
        dispatchMessage(msg);
    }


    private void dispatchMessage(Message msg) {
        if (listeners != null) {
            // Every non-null listener sees every message first; an exception from a listener is
            // outside the try below and propagates to the caller.
            for (KugouLiveMessageListener receiver : listeners) {
                if (receiver != null) {
                    receiver.onMessage(msg);
                }
            }
        }
        try {
            switch (msg.what) {
                case 1008:
                    // Code 1008 carries a SocketMessageEvent in obj, whose command number and text
                    // go to handleCommand.
                    SocketMessageEvent event = (SocketMessageEvent) msg.obj;
                    if (event != null) {
                        handleCommand(event.cmd, event.msg);
                    }
                    break;
                case 1013:
                    // Code 1013 reads the star count from the shared room info and raises the
                    // display only if it is larger.
                    if(LiveRoomHolder.roomInfo != null){
                        if(starValue < LiveRoomHolder.roomInfo.getStarNum()){
                            starValue = LiveRoomHolder.roomInfo.getStarNum();
                            updateStarValue();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCommand(int cmd, String msg) {
        switch (cmd) {
            // Command 613 forwards the raw message text to the web page unless it is empty.
            case 613:
                if (!TextUtils.isEmpty(msg)) {
                    webViewModel.sendDataToHtml(msg);
                }
                break;
            case 1501:
                try {
                    Logger.log("KugouLiveMiddleLayoutDelegate","msg:" + msg);
                    // Command 1501 is gift JSON; its allCoin total raises the star value only if
                    // larger, and parse errors are printed and ignored.
                    KugouLiveGiftMsg kugouLiveGiftMsg = gson.fromJson(msg,KugouLiveGiftMsg.class);
                    if(starValue < kugouLiveGiftMsg.content.allCoin){
                        starValue = kugouLiveGiftMsg.content.allCoin;
                        updateStarValue();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }



        }
    }

    /**
     * Up to 7 digits the number is shown as is. With 8 digits it is divided by 10^4 and cut to one
     * decimal: 12345678 gives "1234.5万", and 12340000 gives "1234.0", trimmed to "1234万". With 9
     * or more digits it is divided by 10^8 and cut to two decimals: 123456789 gives "1.23亿", and
     * 100000000 gives "1.0", trimmed to "1亿".
     */
    private void updateStarValue() {
        String temp = String.valueOf(starValue);
        if(temp.length() > 8){
            // The value is scaled exactly before the rounding and turned into float only after it.
            temp = String.valueOf(BigDecimal.valueOf(starValue, 8).setScale(2, BigDecimal.ROUND_DOWN).floatValue());
            if(temp.endsWith("00")){
                temp = temp.substring(0, temp.length() - 3);
            }else if(temp.endsWith("0")){
                temp = temp.substring(0, temp.length() - 2);
            }
            temp += "亿";
        }else if(temp.length() > 7){
            temp = String.valueOf(BigDecimal.valueOf(starValue, 4).setScale(1, BigDecimal.ROUND_DOWN).floatValue());
            if(temp.endsWith("0")){
                temp = temp.substring(0, temp.length() - 2);
            }
            temp += "万";
        }
        starValueView.setText(temp);
    }
}
