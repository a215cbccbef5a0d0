/*
 * Shows a pull-to-refresh list of concerts. A first request fills the list with current concerts,
 * paged requests then append replay entries after a placeholder header row, and a separate request
 * marks which listed concerts the logged-in user has booked. Most network callbacks store their
 * result in a field and post a numbered message to the Handler, whose cases pass each result to a
 * handle method that rebuilds items and pushes it into the adapter. items is the list the adapter
 * mirrors and that taps index into, while concerts holds only the paged entries and sets the next
 * page offset. Taps route by concert status to the live room, a booking web page or booking
 * request, or the replay player, with a login prompt where the code requires one.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.SubscribeStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertBookProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveVipCheckProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcertList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With arguments it shows its own title bar, and without them that bar is hidden. A successful
 * result from an opened concert finishes the host.
 */
public class KugouLiveHallFragment extends FXStatusBarTintDelegateFragment {

    private String logTag = "KugouLiveHallFragment";

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LiveHallAdapter adapter;

    private LayoutInflater inflater;
    private View refreshEmptyView;
    private View emptyStateView, loadingView;
    private ImageViewCompat stateImage;
    private TextView stateText;
    private TextView clickRefreshButton;

    private Dialog dialog;
    /**
     * Passed when opening a live concert; onActivityResult finishes only on RESULT_OK carrying
     * this same code.
     */
    private final int requestCode = 100;
    /**
     * Used both as the page size of each paged request and as the threshold that ends paging: a
     * page with fewer than 20 entries means no further page.
     */
    private int pageSize = 20;
    /**
     * totalCount is the size of the last first list. loadedCount is the offset of the next paged
     * request: it is reset from concerts.size() or to 0 before a request, and advanced by the page
     * size on success.
     */
    int totalCount = 0, loadedCount = 0;

    /**
     * Holds KugouLiveConcert objects only (first-list entries, the header placeholder and paged
     * entries), in adapter order, so items.get(position) in the click handlers matches the tapped
     * row.
     */
    private List<Object> items = new ArrayList<>();

    //请求的响应数据
    private KugouLiveConcertList liveList = null;
    /**
     * Carries the last non-empty page from the network callback to message 6. It is nulled after
     * handling so a later empty page cannot re-append it.
     */
    private KugouLiveConcertList moreList = null;
    /**
     * Paged entries only. Its size is the next offset, and when it is empty the next non-empty
     * page adds the header row first.
     */
    private List<KugouLiveConcert> concerts = new ArrayList<>();
    /**
     * Keys are concert ids written as decimal strings, as looked up in
     * handleSubscribeStatusResult. It is cleared on every full reload and replaced by the server
     * map on success.
     */
    private Map<String, Boolean> subscribeStatus = new HashMap<>();

    /**
     * Set on pull-up and cleared by messages 6 and 7 or when offline, so at most one page request
     * runs from pull-up at a time.
     */
    private boolean loadingMore = false;
    /**
     * Reset to true on each full reload and set false after an empty, missing or short page.
     */
    private boolean hasMore = true;
    private boolean isVip = false;
    /**
     * True during a full reload. It forces the first paged request to offset 0 and lets the first
     * non-empty page wipe stale rows when the first list is empty.
     */
    private boolean isRefresh = false;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Offline, a pull-down only closes the spinner. Otherwise message 1 starts a full
            // reload at once.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                refreshListView.onRefreshComplete();
            } else {
                scheduleLoad(0);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Schedules the spinner to close after one second. finishRefreshDelayed drops any
            // pending close first, so the immediate close below replaces this one.
            finishRefreshDelayed(1000);
            // Clearing isRefresh makes loadMoreConcerts take its offset from concerts.size()
            // instead of 0, so a pull-up appends rather than restarts.
            isRefresh = false;
            if (!loadingMore && hasMore) {
                loadingMore = true;
                loadMoreConcerts();
            } else {
                // No request is made while a page is already loading or paging has ended, so the
                // spinner closes at once.
                finishRefreshDelayed(0);
            }
            isRefresh = false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The retry button does nothing offline. Online it swaps the empty-state panel for the
            // loading panel and reloads everything.
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                emptyStateView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadConcertList();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // Image loading is paused only while flinging and resumed for any other scroll state.
            if (i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // The footer indicator appears only while more pages are still expected.
            if (hasMore) {
                refreshListView.footerRefreshView();
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * All response handling is funnelled here so that views are changed on the main thread.
     * Message codes: 0 redraw, 1 load first list, 3 end refresh, 4 first list ready, 5 statuses
     * ready, 6 page ready, 7 page failed, 8 booking done.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:    //加载演唱会列表
                    loadConcertList();
                    break;
                case 3:    //结束刷新
                    refreshListView.onRefreshComplete();
                    break;
                case 4:    //演唱会列表返回
                    handleConcertListResult();
                    break;
                case 5:    //预约状态返回
                    handleSubscribeStatusResult();
                    break;
                case 6:    //回看列表返回
                    handleMoreConcertResult();
                    break;
                case 7:    //回看列表失败
                    // Clearing the flag after a failed page lets the next pull-up try again.
                    loadingMore = false;
                    break;
                case 0:    //刷新列表
                    // The adapter is created in initViews, so a redraw posted before that is
                    // ignored.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 8:    //预约成功
                    // msg.obj holds the booked concert id, boxed as a Long by subscribeConcert.
                    handleSubscribeMessage(msg);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent and later set as the list's empty view. It contains both the
        // loading panel and the empty-state panel that the show methods toggle.
        refreshEmptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return inflater.inflate(R.layout.fx_kugoulive_hall_fragment, container, false);
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        //设置点击事件为空
        rootView.setOnClickListener(null);

        initTitleBar(rootView);
        initViews(rootView);
        bindListeners();
        // The first load is posted as message 1 after 300 ms. onDestroyView removes it if the view
        // goes away before it fires.
        scheduleLoad(300);
        setListView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but loadVipStatus only sends a request while a user is logged in
        // and VIP has not yet been confirmed.
        loadVipStatus();
        Logger.debug(logTag, "onFragmentResume->");
    }

    @Override
    public void onDestroyView() {
        // Only the pending load message is dropped. Other queued messages are not removed here.
        handler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initTitleBar(View rootView) {
        // Arguments mean the fragment runs with its own title bar, whose title is EXTRA_TITLE or,
        // when that is empty or absent, the default string.
        if (getArguments() != null) {
            enableTitleDelegate();
            String title = getArguments().getString("EXTRA_TITLE");
            if (TextUtils.isEmpty(title)) {
                getTitleDelegate().setTitle(getString(R.string.fx_kugou_live_title));
            } else {
                getTitleDelegate().setTitle(title);
            }
            getTitleDelegate().setMenuVisible(false);
            getTitleDelegate().setBackVisible(true);
        } else {
            rootView.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            rootView.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }
    }

    private void initViews(View rootView) {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fx_kugoulive_hall_listview);
        listView = refreshListView.getRefreshableView();
        adapter = new LiveHallAdapter(mActivity);
        refreshListView.setAdapter(adapter);

        // The list shows this view whenever the adapter is empty. It starts with the loading panel
        // visible and the empty-state panel hidden.
        refreshListView.setEmptyView(refreshEmptyView);
        emptyStateView = refreshEmptyView.findViewById(R.id.fx_livehall_refresh_text);
        stateText = (TextView) emptyStateView.findViewById(R.id.fx_common_refresh_text);
        stateImage = (ImageViewCompat) emptyStateView.findViewById(R.id.fx_common_refresh_img);
        loadingView = refreshEmptyView.findViewById(R.id.fx_livehall_loading_view);
        clickRefreshButton = (TextView) emptyStateView.findViewById(R.id.fx_click_refresh_btn);

        emptyStateView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            finish();
        }
    }

    private void bindListeners() {
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.getRefreshableView().setOnScrollListener(scrollListener);
        refreshListView.setOnLastItemVisibleListener(lastItemListener);
        clickRefreshButton.setOnClickListener(clickListener);
        adapter.setListener(new LiveHallAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row taps and taps on the row's enter-or-book button arrive through one callback
                // and are told apart by the tapped view's id.
                if (view.getId() == R.id.lb_content_enter_or_book_btn) {
                    Logger.debug(logTag, "点击的是子项item的按钮");
                    onItemButtonClick(position);
                } else {
                    Logger.debug(logTag, "点击的是子项item");
                    KugouLiveHallFragment.this.onItemClick(position);
                }
            }
        });
    }

    /**
     * Offline taps are ignored, and any exception is printed. Status 0 opens the live room, 1
     * books, and 2 plays the replay. The header placeholder has status -1, so a tap on it matches
     * no case.
     */
    private void onItemButtonClick(int position) {
        try {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                KugouLiveConcert concert = (KugouLiveConcert) items.get(position);
                Logger.debug(logTag, "initEvents->onItemButtonClickListener->position:" + position +
                        ";Title:" + concert.getTitle() +
                        ";ConcertId:" + concert.getConcertId() +
                        ";RoomId:" + concert.getRoomId() +
                        ";Status:" + concert.getStatus());
                switch (concert.getStatus()) {
                    case 0:  //直播中
                        ConcertRouter.openConcertForResult(this, requestCode, concert.getConcertId(), concert.getConcertType());
                        break;

                    case 1:   // 需要预约
                        //预约
                        if (!TextUtils.isEmpty(concert.getBookingPageUrl())) {
                            Class<?> cls = null;
                            try {
                                // The web helper is loaded by name at runtime and its static
                                // openWebFragment(String, String) is called through reflection
                                // with a null receiver. If the class or method is missing, the
                                // exception is printed and nothing opens.
                                cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                try {
                                    Method method = cls.getDeclaredMethod("openWebFragment",
                                            String.class, String.class);
                                    method.invoke(null, concert.getTitle(), concert.getBookingPageUrl());
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A positive user id counts as logged in. A concert not yet booked is
                            // sent to subscribeConcert, an already booked one only shows a toast,
                            // and a logged-out user gets the login dialog.
                            if (GlobalUser.getKugouId() > 0) {
                                if (!concert.isSubscribe()) {
                                    subscribeConcert(concert.getConcertId(), concert.getVipSwitch());
                                } else {
                                    ToastUtils.showToast(mActivity, "你已预约过此场演唱会");
                                }
                            } else { //未登录
                                showLoginDialog(null);
                            }
                        }
                        break;

                    case 2:  //直播回看
                        // A replay requires login only when vipSwitch is 1. Otherwise the whole
                        // concert is handed to the player as a serializable extra under
                        // "kugouliveReviewEntity".
                        if (concert.getVipSwitch() == 1
                                && GlobalUser.getKugouId() <= 0) {
                            //开启并且未登录，
                            showLoginDialog(null);
                        } else {
                            Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("kugouliveReviewEntity", concert);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Differs from the button handler in two branches: a live concert with H5Switch 1 opens its H5
     * URL in the web helper, and a bookable concert without its own booking page opens a URL built
     * from configuration instead of booking directly.
     */
    private void onItemClick(final int position) {

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                KugouLiveConcert concert = (KugouLiveConcert) items.get(position);
                Logger.debug(logTag, "onItemClickListener->position:" + position +
                        ";Title:" + concert.getTitle() +
                        ";ConcertId:" + concert.getConcertId() +
                        ";RoomId:" + concert.getRoomId() +
                        ";Status:" + concert.getStatus() +
                        ";H5Switch:" + concert.getH5Switch());
                switch (concert.getStatus()) {
                    case 0:   // 直播中
                        //直播
                        if (concert.getH5Switch() == 1) {
                            try {
                                if (NetworkUtil.isNetworkAvailable(mActivity)) {
                                    Class cl = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                    Method method = cl.getDeclaredMethod("openWebFragment",
                                            String.class, String.class);
                                    method.invoke(null, concert.getTitle(), concert.getH5Url());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ConcertRouter.openConcertForResult(this, requestCode, concert.getConcertId(), concert.getConcertType());
                        }

                        break;
                    case 1:    //需要预约
                        //预约
                        if (!TextUtils.isEmpty(concert.getBookingPageUrl())) {
                            Class<?> cls = null;
                            try {
                                cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                try {
                                    Method method = cls.getDeclaredMethod("openWebFragment",
                                            String.class, String.class);
                                    method.invoke(null, concert.getTitle(), concert.getBookingPageUrl());
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Example: with configured base B, concert 42, user 7 and no booking
                            // yet, the page opened is B?concertId=42&kugouId=7&preStatus=false. An
                            // empty config value shows a toast and opens nothing.
                            String bookingConfig = ConfigManager.getInstance().getConfig(ConfigKeys.BOOKING_PAGE_URL);
                            if (!TextUtils.isEmpty(bookingConfig)) {
                                final String bookingUrl = bookingConfig + "?concertId=" + concert.getConcertId() + "&kugouId=" +
                                        GlobalUser.getKugouId() +
                                        "&preStatus=" + concert.isSubscribe();

                                try {
                                    if (NetworkUtil.isNetworkAvailable(mActivity)) {
                                        Class cl = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                        Method method = cl.getDeclaredMethod("openWebFragment",
                                                String.class, String.class);
                                        method.invoke(null, concert.getTitle(), bookingUrl);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showToast(mActivity, "此预告不支持进入页面");
                            }
                        }
                        break;

                    case 2:     //回看
                        //回看
                        if (concert.getVipSwitch() == 1
                                && GlobalUser.getKugouId() <= 0) {
                            //开启并且未登录，
                            showLoginDialog(null);
                        } else {
                            Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("kugouliveReviewEntity", concert);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline, the no-network panel is shown and nothing is posted. A delay of 0 posts message 1
     * immediately, and any larger delay posts it later.
     */
    private void scheduleLoad(long delay) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            //无网络连接
            showNoNetwork();
        } else {
            if (delay > 0) {
                handler.sendEmptyMessageDelayed(1, delay);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Starts a full reload: old statuses are dropped, pull-up is re-enabled with Mode.BOTH,
     * hasMore is restored, and isRefresh is set so the paged request chained after this one starts
     * at offset 0.
     */
    protected void loadConcertList() {
        //无网络情况
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNoNetwork();
        } else {
            subscribeStatus.clear();
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            hasMore = true;
            isRefresh = true;
            // The default-type request is sent with offset 0 and size 0. Its success result is
            // stored in liveList and handled on the main thread through message 4.
            new ConcertListProtocol(mActivity).requestConcertList(GlobalUser.getKugouId(),ConcertListProtocol.TYPE_DEFAULT, 0, 0, new ProtocolCallback<KugouLiveConcertList>() {
                @Override
                public void onSuccess(KugouLiveConcertList object) {
                    liveList = object;
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError errorParser) {
                    // Error code 1100008 shows the service-error panel and stops the spinner. Any
                    // other failure discards the first list and the paged entries and goes
                    // straight to paged loading, so replays can still fill the list.
                    if(errorCode == 1100008){
                        showServiceError();
                        refreshListView.onRefreshComplete();
                    }else{
                        liveList = null;
                        concerts.clear();
                        loadMoreConcerts();
                    }
                }
            });
        }
    }

    /**
     * Fetches the next page of concerts with the paged request type. The offset is loadedCount,
     * and the page size is pageSize (20). Nothing is requested when the network is unavailable;
     * loadingMore is then cleared so a later pull-up can page again.
     */
    private void loadMoreConcerts() {

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ConcertListProtocol protocol = new ConcertListProtocol(mActivity);

            // Example: after two full pages concerts holds 40, so a pull-up requests offset 40,
            // size 20. During a reload isRefresh forces offset 0 even if old entries remain. An
            // empty concerts list keeps the previous loadedCount unless isRefresh resets it.
            int size = pageSize;
            if (concerts != null && !concerts.isEmpty()) {
                loadedCount = concerts.size();
            }

            if (isRefresh) {
                loadedCount = 0;
            }
            protocol.requestConcertList(GlobalUser.getKugouId(),ConcertListProtocol.TYPE_PAGED, loadedCount, size, new ProtocolCallback<KugouLiveConcertList>() {
                @Override
                public void onSuccess(KugouLiveConcertList object) {
                    // A null or empty page ends paging and leaves moreList as it was. A non-empty
                    // page is stored and advances loadedCount. Message 6 is posted in every
                    // success case.
                    if (object != null && object.getList() != null) {
                        if (object.getList().isEmpty()) {
                            hasMore = false;
                        } else {
                            moreList = object;
                            loadedCount += moreList.getList().size();
                        }
                    } else {
                        hasMore = false;
                    }
                    handler.sendEmptyMessage(6);
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError errorParser) {
                    // Message 7 clears loadingMore on the main thread. Code 1100008 shows the
                    // service-error panel, and every other failure shows the no-network panel.
                    handler.sendEmptyMessage(7);
                    refreshListView.onRefreshComplete();

                    if(errorCode == 1100008){
                        showServiceError();
                    }else{
                        showNoNetwork();
                    }
                }
            });
        } else {
            loadingMore = false;
        }
    }

    /**
     * 获取预约状态
     */
    private void loadSubscribeStatus() {
        // A request is sent only for a logged-in user with a non-empty first list, and only
        // first-list ids are sent. A failed or null result leaves the current statuses unchanged.
        if (GlobalUser.getKugouId() > 0 && liveList != null && liveList.getList() != null
                && !liveList.getList().isEmpty()) {
            List<Long> id = new ArrayList<>();
            for (KugouLiveConcert concert : liveList.getList()) {
                id.add(concert.getConcertId());
            }
            new SubscribeStatusProtocol(mActivity).requestSubscribeStatus(GlobalUser.getKugouId(), id, new ProtocolCallback<Map<String, Boolean>>() {
                @Override
                public void onSuccess(Map<String, Boolean> object) {
                    if (object != null) {
                        subscribeStatus = object;
                        handler.sendEmptyMessage(5);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError errorParser) {
                }
            });
        }
    }

    /**
     * On success the booked id goes to message 8 so its row is marked at once. Concerts with
     * vipSwitch 1 then show a dialog that reloads statuses when dismissed, and the rest toast and
     * reload immediately.
     */
    private void subscribeConcert(final long concertId, final int vipSwitch) {
        new ConcertBookProtocol(mActivity).requestBook(GlobalUser.getKugouId(), new ProtocolCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Logger.debug(logTag, "requestSubcribe->success->object:" + integer);
                Message msg = handler.obtainMessage(8);
                msg.obj = concertId;
                msg.sendToTarget();

                if (vipSwitch == 1) {
                    showSubscribeSuccessDialog();
                } else {
                    ToastUtils.showToast(mActivity, "演唱会预约成功");
                    loadSubscribeStatus();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorParser) {

                // A failure without a message only toasts. Otherwise the code and message are
                // shown in a dialog.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(mActivity, "预约失败!");
                } else {
                    showSubscribeError(errorCode, errorMessage);
                }
            }
        }, concertId, 1);
    }

    /**
     * A VIP gets a short message with one button and an empty cancel label. A non-VIP gets a
     * longer message whose OK button leads to the VIP page.
     */
    private void showSubscribeSuccessDialog() {
        String message = "预约成功";
        String ok = "我知道了";
        String cancel = "";
        if (!isVip) {
            message = "预约成功\n我们将在演唱会开始前通知您，但本场演唱会仅限会员观看，请开通酷狗VIP会员";
            ok = "开通酷狗VIP";
            cancel = "我知道了";
        }
        dialog = DialogUtils.showConfirmDialog(mActivity, message, ok, cancel, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dlg) {
                try {
                    dlg.dismiss();
                    Logger.debug(logTag, "subcribeDialog->onOKClick");
                    boolean isCPShow = UserEnvironment.isCPShow();
                    // The VIP page opens only when UserEnvironment.isCPShow() returns false.
                    if (!isCPShow) {
                        openVipPage();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelClick(Dialog dlg) {
                dlg.dismiss();
                Logger.debug(logTag, "subcribeDialog->onCancelClick");
            }
        });

        // Statuses are reloaded whichever button dismisses the dialog, so the booked marks come
        // from the server after either choice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadSubscribeStatus();
            }
        });
    }

    private void showSubscribeError(int errorCode, String errorMessage) {
        String ok = "我知道了";
        String message = errorMessage;
        // Codes 1118004 and 1118001 replace the server text with fixed messages and a different
        // button label. Any other code shows the server message unchanged.
        if (errorCode == 1118004) {    //不能预约
            message = "演唱会不可预约";
            ok = "确定";
        } else if (errorCode == 1118001) {
            message = "已经预约过此场演唱会";
            ok = "确定";
        }
        dialog = DialogUtils.showConfirmDialog(mActivity, message, ok, "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dlg) {
                try {
                    dlg.dismiss();
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelClick(Dialog dlg) {
                dlg.dismiss();
            }
        });
    }

    private void openVipPage() {
        try {
            // The VIP page class is looked up by name. If it is missing, the exception is printed
            // and nothing opens.
            Class cls = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, cls);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on message 4. A present first list replaces items and clears concerts and moreList, so
     * the header and paging start again. The adapter is then reset to items either way, and the
     * paged and status loads are chained in that order.
     */
    private void handleConcertListResult() {
        try {

            if (liveList != null && liveList.getList() != null) {
                totalCount = liveList.getList().size();
                items.clear();
                concerts.clear();
                moreList = null;
                items.addAll(liveList.getList());
            }

            // The adapter always shows items, so an empty first list clears the old rows.
            if (items != null) {
                adapter.clearItems();
                adapter.replaceItems(items);
                adapter.notifyDataSetChanged();
            }
            // isRefresh is still true from loadConcertList, so this page request starts at offset
            // 0.
            loadMoreConcerts();
            loadSubscribeStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on message 6. It first clears loadingMore and closes the spinner, and disables pull-up
     * with a toast once hasMore is false.
     */
    private void handleMoreConcertResult() {
        try {
            loadingMore = false;
            refreshListView.onRefreshComplete();
            if (!hasMore) {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ToastUtils.showToast(mActivity, "数据已加载完！");
            }

            Logger.debug(logTag, "initReviewDatas->isRefresh:" + isRefresh +
                    ";liveList:" + liveList);

            if (moreList != null && moreList.getList() != null && !moreList.getList().isEmpty()) {

                // Only during a reload whose first list is missing or empty. It wipes rows left
                // from before, and clearing isRefresh ensures this happens once per reload.
                if (isRefresh &&
                        (liveList == null ||
                                liveList.list.isEmpty())) {
                    //下拉刷新，而且直播列表为空了,先清除回看列表数据
                    items.clear();
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();

                    isRefresh = false;
                }

                //添加回看列表头
                if (concerts == null || concerts.isEmpty()) {
                    // The header placeholder is added once, before the first paged entry. Its
                    // status -1 matches no case in the tap handlers.
                    KugouLiveConcert tmp = new KugouLiveConcert();
                    tmp.roomId = 0;
                    tmp.status = -1;
                    items.add(tmp);
                    adapter.addItem(tmp);

                    Logger.debug(logTag, "initReviewDatas->add title...");
                }

                concerts.addAll(moreList.getList());
                items.addAll(moreList.getList());
                for (KugouLiveConcert concert : moreList.getList()) {
                    adapter.addItem(concert);
                }
                adapter.notifyDataSetChanged();
                // Example: a page of 13 entries is below pageSize 20, so paging ends and only
                // pull-down stays enabled. A full page of 20 leaves paging on.
                if (moreList.getList().size() < pageSize) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    hasMore = false;
                }


            } else {
                // A null or empty page also ends paging.
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                hasMore = false;
            }
            // The empty-data panel is shown only when neither the first list nor any page produced
            // a row.
            if (items.isEmpty()) {
                showEmptyState();
            }
            moreList = null;

            Logger.debug(logTag, "initReviewDatas->datas.size:" + items.size() +
                    ";haveMore:" + hasMore);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on message 5, and only when there are rows and a non-empty status map. Each concert is
     * looked up by its id string, and concerts absent from the map keep their previous flag. The
     * adapter is rebuilt from items. The cast works because items holds only KugouLiveConcert
     * objects.
     */
    private void handleSubscribeStatusResult() {
        try {
            //设置预约状态
            if (!(items == null || items.isEmpty()) && !(subscribeStatus == null || subscribeStatus.isEmpty())) {
                adapter.setSubscribeMap(subscribeStatus);
                for (KugouLiveConcert concert : (List<KugouLiveConcert>) (List) items) {
                    String concertKey = "" + concert.getConcertId();
                    if (subscribeStatus.containsKey(concertKey)) {
                        concert.setSubscribe(subscribeStatus.get(concertKey));
                    }
                    Logger.debug(logTag, "initSubcribeDatas->while->set  isSubscribe:" + concert.isSubscribe() +
                            ";ConcertId:" + concert.getConcertId());
                }
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
        // Posted even when nothing changed or an exception was swallowed, so the list is redrawn
        // 50 ms later in every case.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    /**
     * Marks only the first row whose id matches. It does nothing until statuses have been loaded
     * at least once, because subscribeStatus must be non-empty.
     */
    private void handleSubscribeMessage(Message msg) {
        try {
            if (items != null && !items.isEmpty() && !subscribeStatus.isEmpty()) {
                // msg.obj is a Long set by subscribeConcert, unboxed here.
                long id = (long) msg.obj;
                for (KugouLiveConcert concert : (List<KugouLiveConcert>) (List) items) {
                    if (concert.getConcertId() == id) {
                        concert.setSubscribe(true);
                        break;
                    }
                }
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same panel as the other two state methods but hides the text line. All three hide
     * the loading panel and show the retry button.
     */
    protected void showNoNetwork() {
        Drawable img = getResources().getDrawable(R.drawable.fx_live_no_network);
        stateImage.setImageDrawable(img);
        stateText.setVisibility(View.GONE);
        clickRefreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyState() {
        Drawable img = getResources().getDrawable(R.drawable.fx_no_data);
        stateImage.setImageDrawable(img);
        stateText.setText("没有演唱会数据！");
        clickRefreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    protected void showServiceError() {
        Drawable img = getResources().getDrawable(R.drawable.fx_service_maintain);
        stateImage.setImageDrawable(img);
        stateText.setText(getResources().getString(R.string.fx_no_service));
        clickRefreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    /**
     * isVip starts false and is only requested while false, so once the server returns true no
     * further checks are made. Failures leave it unchanged.
     */
    private void loadVipStatus() {
        if (GlobalUser.getKugouId() > 0 && !isVip) {
            new KugouliveVipCheckProtocol(mActivity).checkVip(new ProtocolCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    isVip = object;
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError errorParser) {

                }
            });
        }
    }

    private void finishRefreshDelayed(int delay) {
        // Any pending close is dropped first, so only the most recently scheduled close fires. A
        // delay of 0 posts it at once.
        handler.removeMessages(3);
        if (delay > 0) {
            handler.sendEmptyMessageDelayed(3, delay);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * A non-null LoginSuccessEvent reloads booking statuses, and loadSubscribeStatus sends a
     * request only when the user id is positive.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            loadSubscribeStatus();
        }
    }

}
