/*
 * Shows a paged pull-to-refresh list of concerts and sends each tap, by the concert's status, to a
 * live room, a web page, a subscribe request or the replay player. onViewCreated posts a
 * first-page load through the handler, and pulls on the list trigger the first-page and next-page
 * loads. Each load fills the shared concerts list, inserts a separator row before the first
 * replay, and copies the whole list into the adapter. It then asks for subscription status, and
 * the handler applies that status on the main thread. loadedCount is the paging offset,
 * subscribeMap holds the latest status result, and pending handler messages are dropped in
 * onDestroyView.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.staremcee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertBookProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertListProtocol2;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveVipCheckProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.SubscribeStatusProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星主播类
 */
public class KugouLiveStarEmceeFragment extends FXStatusBarTintDelegateFragment {

    /**
     * Inflated without a parent and later attached as the list's empty view. It holds the loading
     * spinner and the three empty-state variants (no network, no data, maintenance).
     */
    private View refreshLayoutView;
    private TextView statusText;
    private TextView clickRefreshButton;
    private View emptyView;
    private View loadingView;
    private ImageViewCompat statusImage;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Gets a full copy of concerts, separator included, on every update, so adapter positions
     * match concerts indexes.
     */
    private StarEmceeAdapter adapter;
    private ListView listView;

    private String tag = "KugouLiveHallFragment";

    //MessageWhat
    private static final int MESSAGE_NOTIFY_DATA_CHANGED = 0;
    /**
     * Codes that the handler dispatches; each one maps to a single case in handleMessage.
     */
    private static final int MESSAGE_LOAD_FIRST_PAGE = 1;
    private static final int MESSAGE_COMPLETE_REFRESH_FROM_HEADER = 3;
    private static final int MESSAGE_APPLY_SUBSCRIPTION = 5;
    private static final int MESSAGE_MARK_SUBSCRIBED = 8;

    /**
     * Request code for concert rooms opened from this list. A RESULT_OK reply with this code
     * closes this screen in onActivityResult.
     */
    private final int REQUEST_CODE = 100;

    /**
     * Read from the arguments and sent with every list request. It stays 0 when the fragment has
     * no arguments.
     */
    private int concertType;
    /**
     * Maps a concert id, as a decimal string, to its subscribed flag. Each page load clears it,
     * and each successful status query replaces it.
     */
    private Map<String, Boolean> subscribeMap = new HashMap<String, Boolean>();
    /**
     * Status values handled here: 0 is live, 1 is bookable, 2 is replay, and -1 is the separator
     * row added locally by insertSeparator.
     */
    private List<KugouLiveConcert> concerts = new ArrayList<KugouLiveConcert>();
    /**
     * Count of server items loaded so far, without the local separator. It is the offset for the
     * next page and the lower bound of the reload size.
     */
    private int loadedCount = 0;
    /**
     * Filled by the VIP check. Once it is true, LoadMemberStatus stops checking. It decides the
     * text of the booking dialog.
     */
    private boolean isMember = false;
    private Dialog dialog;

    // 初始化Fragment
    public KugouLiveStarEmceeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be inflated before initViews, which registers it as the list's empty view and looks
        // up the status widgets inside it.
        refreshLayoutView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        View pageView = inflater.inflate(R.layout.fx_kugoulive_hall_fragment, container, false);
        return pageView;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initTitleBar reads concertType from the arguments before any load,
        // initViews needs refreshLayoutView, and bindListeners needs the views it creates.
        initTitleBar(view);
        initViews(view);
        bindListeners();

        // Posts the first-page load 300 ms later through the handler, so the request starts only
        // after the view is set up.
        scheduleRefresh(300);
        setListView(listView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-checks membership on each resume, so the text of a later booking dialog matches the
        // current VIP state.
        LoadMemberStatus();
        Logger.debug(tag, "onFragmentResume->");

    }

    @Override
    public void onDestroyView() {
        // Removes pending loads and subscription updates so that none of them touch views after
        // they are torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar(View view) {
        // With arguments the screen stands alone with its own title bar. Without them it is
        // embedded, so the title bar and status bar views are hidden and concertType stays 0.
        if (getArguments() != null) {
            concertType = getArguments().getInt("EXTRA_CONCERT_TYPE");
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
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化页面控件
     */
    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_kugoulive_hall_listview);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new StarEmceeAdapter(mActivity);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setMode(Mode.BOTH);
        // While the adapter is empty the list shows refreshLayoutView. It starts with the spinner
        // visible and the empty-state message hidden.
        pullToRefreshListView.setEmptyView(refreshLayoutView);

        emptyView = refreshLayoutView.findViewById(R.id.fx_livehall_refresh_text);
        statusText = (TextView) emptyView.findViewById(R.id.fx_common_refresh_text);
        statusImage = (ImageViewCompat) emptyView.findViewById(R.id.fx_common_refresh_img);
        loadingView = refreshLayoutView.findViewById(R.id.fx_livehall_loading_view);
        clickRefreshButton = (TextView) emptyView.findViewById(R.id.fx_click_refresh_btn);

        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        pullToRefreshListView.setOnRefreshListener(refreshListener);
        ((ListView) pullToRefreshListView.getRefreshableView()).setOnScrollListener(scrollListener);
        clickRefreshButton.setOnClickListener(clickListener);

        // A single listener serves both the row body and its action button, told apart by the
        // clicked view's id.
        adapter.setItemClickListener(new StarEmceeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.lb_content_enter_or_book_btn) {
                    Logger.debug(tag, "点击的是子项item的按钮");
                    onItemButtonClick(position);
                } else {
                    Logger.debug(tag, "点击的是子项item");
                    KugouLiveStarEmceeFragment.this.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a concert room started with REQUEST_CODE that returns RESULT_OK ends this screen;
        // other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            finish();
        }
    }

    /**
     * 点击子菜单的按钮监听处理
     */
    private void onItemButtonClick(int position) {
        // The outer catch takes an out-of-range position as well as reflection failures, such as
        // the web helper class not being found, and only prints them.
        try {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                return;
            }
            // Positions index concerts directly. A separator row has status -1, matches no case,
            // and so does nothing.
            KugouLiveConcert concert = concerts.get(position);
            Logger.debug(tag, "initEvents->onItemButtonClickListener->position:" + position + ";Title:" + concert.getTitle() + ";ConcertId:" + concert.getConcertId() + ";RoomId:" + concert.getRoomId() + ";Status:" + concert.getStatus());
            switch (concert.getStatus()) {
                case 0://进入演唱会
                    // liveType 2 goes to openConcert and any other value to openConcertAlt; both
                    // pass REQUEST_CODE so that onActivityResult can react.
                    if (concert.getLiveType() == 2) {
                        ConcertRouter.openConcert(this, REQUEST_CODE, concert.getConcertId(), concert.getConcertType());
                    } else {
                        ConcertRouter.openConcertAlt(this, REQUEST_CODE, concert.getConcertId(), concert.getConcertType());
                    }
                    break;
                case 1://预约演唱会
                    // A booking page URL takes priority. It is opened by loading a web helper
                    // class by name and invoking its static two-String method by reflection.
                    if (!TextUtils.isEmpty(concert.getBookingPageUrl())) {
                        Class kugouWebUtil = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                        Method openWapGameCenter = kugouWebUtil.getDeclaredMethod("openWebFragment", String.class, String.class);
                        openWapGameCenter.invoke(null, concert.getTitle(), concert.getBookingPageUrl());
                    } else {
                        //先判断是否登录，未登录显示登录框
                        if (GlobalUser.getKugouId() > 0) {
                            if (!concert.isSubscribe()) {
                                // Only concerts not yet marked as subscribed send a booking
                                // request; already-subscribed ones only show a toast.
                                requestSubscribe(concert.getConcertId(), concert.getVipSwitch());
                            } else {
                                ToastUtils.show(mActivity, "你已预约过此场演唱会");
                            }
                        } else {
                            showLoginDialog(null);
                        }
                    }
                    break;
                case 2://查看重播
                    // A replay needs login only when vipSwitch is 1. Any other switch value opens
                    // the player even for guests.
                    if (concert.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0) {
                        showLoginDialog(null);
                    } else {

                        // 打开播放页面
                        Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
                        Bundle bundle = new Bundle();
                        // The player gets the whole concert object as a Serializable under this
                        // key.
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

    /**
     * 点击子菜单的监听处理
     */
    private void onItemClick(int position) {
        // A tap on the row body differs from a tap on the button. For status 0 with h5Switch 1 it
        // opens a web preview, and for status 1 without a booking URL it builds a booking page URL
        // from config instead of booking directly.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }
        try {

            KugouLiveConcert concert = concerts.get(position);
            Logger.debug(tag, "onItemClickListener->position:" + position + ";Title:" + concert.getTitle() + ";ConcertId:" + concert.getConcertId() + ";RoomId:" + concert.getRoomId() + ";Status:" + concert.getStatus() + ";H5Switch:" + concert.getH5Switch());
            switch (concert.getStatus()) {
                case 0:
                    //判断开关是否打开
                    if (concert.getH5Switch() == 1) {
                        //进入预告页面
                        try {
                            if (NetworkUtil.isNetworkAvailable(mActivity)) {
                                Class kugouWebUtil = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                Method openWapGameCenter = kugouWebUtil.getDeclaredMethod("openWebFragment", String.class, String.class);
                                openWapGameCenter.invoke(null, concert.getTitle(), concert.getH5Url());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (concert.getLiveType() == 2) {
                        ConcertRouter.openConcert(this, REQUEST_CODE, concert.getConcertId(), concert.getConcertType());
                    } else {
                        ConcertRouter.openConcertAlt(this, REQUEST_CODE, concert.getConcertId(), concert.getConcertType());
                    }

                    break;
                case 1:
                    if (!TextUtils.isEmpty(concert.getBookingPageUrl())) {
                        Class kugouWebUtil = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                        Method openWapGameCenter = kugouWebUtil.getDeclaredMethod("openWebFragment", String.class, String.class);
                        openWapGameCenter.invoke(null, concert.getTitle(), concert.getBookingPageUrl());
                    } else {
                        String bookUrl = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_BOOKING_URL);
                        if (!TextUtils.isEmpty(bookUrl)) {
                            // This always appends "?" and three parameters. For example, concertId
                            // 42, kugouId 7, not subscribed gives
                            // "?concertId=42&kugouId=7&preStatus=false".
                            bookUrl += "?concertId=" + concert.getConcertId() + "&kugouId=" + GlobalUser.getKugouId() + "&preStatus=" + concert.isSubscribe();
                            //进入预约页面
                            try {
                                if (NetworkUtil.isNetworkAvailable(mActivity)) {
                                    Class kugouWebUtil = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                    Method openWapGameCenter = kugouWebUtil.getDeclaredMethod("openWebFragment", String.class, String.class);
                                    openWapGameCenter.invoke(null, concert.getTitle(), bookUrl);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reached when the config has no booking URL, so the row has no page
                            // to open.
                            ToastUtils.show(mActivity, "此预告不支持进入页面");
                        }
                    }
                    break;
                case 2:
                    if (concert.getVipSwitch() == 1 && GlobalUser.getKugouId() <= 0) {
                        showLoginDialog(null);
                    } else {
                        // 打开播放页面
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


    /**
     * Called with 300 at start-up and 0 on pull-down. Network is checked here and checked again in
     * loadFirstPage when the message runs.
     */
    private void scheduleRefresh(long delay) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNoNetwork();
            return;
        }
        if (delay > 0) {
            handler.sendEmptyMessageDelayed(MESSAGE_LOAD_FIRST_PAGE, delay);
        } else {
            handler.sendEmptyMessage(MESSAGE_LOAD_FIRST_PAGE);
        }
    }


    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNoNetwork();
            return;
        }
        // Emptied so that only the status query started after this load fills it again.
        subscribeMap.clear();
        // A reload keeps every row already paged in. With loadedCount 25 it asks for 25 items from
        // offset 0, and with loadedCount 4 or 0 it asks for 10.
        int spanSize = Math.max(loadedCount, 10);
        // The number of replay rows currently listed is passed to the list protocol's constructor.
        int liveCount = countLiveConcerts();
        ConcertListProtocol2 loader = new ConcertListProtocol2(mActivity, liveCount);
        loader.loadConcerts(GlobalUser.getKugouId(), concertType, 0, spanSize,
                new ProtocolCallback<List<KugouLiveConcert>>() {
                    @Override
                    public void onSuccess(List<KugouLiveConcert> results) {
                        // Only a non-empty result replaces the list. A null or empty result keeps
                        // the previous rows, and the no-data state shows only if the list was
                        // already empty.
                        if (results != null && results.size() > 0) {
                            loadedCount = results.size();
                            // Restores pull-up loading, which loadNextPage switches off after an
                            // empty page.
                            pullToRefreshListView.setMode(Mode.BOTH);
                            concerts.clear();
                            concerts.addAll(results);
                            // The separator goes into concerts before the copy to the adapter, so
                            // concerts can be one longer than loadedCount.
                            insertSeparator(concerts);
                            adapter.clearItems();
                            adapter.appendItems(concerts);
                            adapter.notifyDataSetChanged();
                            loadSubscriptions();
                        }
                        if (concerts.size() == 0) {
                            showNoData();
                        }
                        // Ends the pull animation in both branches, whether or not data arrived.
                        pullToRefreshListView.onRefreshComplete();

                    }

                    @Override
                    public void onFail(int errorCode, String msg, ProtocolError error) {
                        // 1100008：服务维护中
                        if (errorCode != 1100008) {
                            showNoNetwork();
                        } else {
                            showServiceMaintenance();
                        }
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNoNetwork();
            return;
        }
        subscribeMap.clear();
        int liveCount = countLiveConcerts();

        ConcertListProtocol2 loader = new ConcertListProtocol2(mActivity, liveCount);
        // Asks for 10 items starting at loadedCount, the number of server items already held.
        loader.loadConcerts(GlobalUser.getKugouId(), concertType, loadedCount, 10,
                new ProtocolCallback<List<KugouLiveConcert>>() {
                    @Override
                    public void onSuccess(List<KugouLiveConcert> results) {
                        if (results != null && results.size() > 0) {
                            // Only server items are counted, so the separator never shifts the
                            // next offset.
                            loadedCount += results.size();
                            concerts.addAll(results);
                            // If a separator already exists from an earlier page none is added, so
                            // replay rows from later pages simply follow the existing one.
                            insertSeparator(concerts);
                            // The adapter is cleared and refilled with the whole list rather than
                            // having only the new page appended.
                            adapter.clearItems();
                            adapter.appendItems(concerts);
                            adapter.notifyDataSetChanged();
                            loadSubscriptions();
                        } else {
                            // An empty page turns off pull-up loading and keeps only pull-down
                            // refresh. A later first-page reload with data switches back to Mode.BOTH.
                            pullToRefreshListView.setMode(Mode.PULL_FROM_START);
                            ToastUtils.show(mActivity, "数据已加载完！");
                        }
                        pullToRefreshListView.onRefreshComplete();

                    }

                    @Override
                    public void onFail(int errorCode, String msg, ProtocolError error) {
                        // loadedCount is unchanged on failure, so the next pull-up asks for the
                        // same range again.
                        ToastUtils.show(mActivity, "数据加载失败！");
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 在第一个状态为2的演唱会前插入一个分隔项（status为-1），已存在时不再插入
     */
    private void insertSeparator(List<KugouLiveConcert> concertList) {
        // Two passes: the first stops if a status -1 row already exists, and the second finds the
        // first status 2 row. Statuses [0,1,1,2,2] become [0,1,1,-1,2,2]; a list with no status 2
        // row is left as it is.
        if (concertList == null) {
            return;
        }
        for (int i = 0; i < concertList.size(); i++) {
            if (concertList.get(i).getStatus() == -1) {
                return;
            }
        }
        int separatorIndex = -1;
        for (int i = 0; i < concertList.size(); i++) {
            if (concertList.get(i).getStatus() == 2) {
                separatorIndex = i;
                break;
            }
        }
        if (separatorIndex >= 0) {
            KugouLiveConcert concert = new KugouLiveConcert();
            // The placeholder sets only roomId 0 and status -1; every other field keeps its
            // default.
            concert.roomId = 0;
            concert.status = -1;
            concertList.add(separatorIndex, concert);
        }
    }

    /**
     * Counts status 2 rows in the current list; the separator (-1) and null entries are skipped.
     */
    private int countLiveConcerts() {
        int count = 0;
        if (concerts != null) {
            for (KugouLiveConcert bean : concerts) {
                if (bean != null && bean.getStatus() == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取预约状态
     */
    private void loadSubscriptions() {
        // Runs only for a logged-in user with a non-empty list. It collects the ids of status 1
        // rows and sends the request even when none are found.
        if (GlobalUser.getKugouId() > 0 && concerts != null && !concerts.isEmpty()) {
            List<Long> subscribeIds = new ArrayList<Long>();
            for (KugouLiveConcert bean : concerts) {
                if (bean.getStatus() == 1) {
                    subscribeIds.add(bean.getConcertId());
                }
            }
            SubscribeStatusProtocol loader = new SubscribeStatusProtocol(mActivity);
            loader.requestSubscribeStatus(GlobalUser.getKugouId(), subscribeIds,
                    new ProtocolCallback<Map<String, Boolean>>() {
                        @Override
                        public void onSuccess(Map<String, Boolean> results) {
                            if (results != null) {
                                // The result replaces the map, and applying it is posted to the
                                // handler so the adapter is updated inside handleMessage. Failures
                                // are ignored and rows keep their current flags.
                                subscribeMap = results;
                                handler.sendEmptyMessage(MESSAGE_APPLY_SUBSCRIPTION);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg, ProtocolError error) {
                        }
                    });
        }
    }

    /**
     * needVip is the concert's vipSwitch. The request sends the user id, the concert id and a
     * fixed 1.
     */
    private void requestSubscribe(final long concertId, final int needVip) {
        ConcertBookProtocol protocol = new ConcertBookProtocol(mActivity);
        protocol.requestBook(GlobalUser.getKugouId(),
                new ProtocolCallback<Integer>() {

                    @Override
                    public void onSuccess(Integer object) {
                        Logger.debug(tag, "requestSubcribe->success->object:" + object);
                        // The boxed Long id rides in message.obj, and markSubscribed casts it back
                        // to flip the row's flag at once.
                        Message message = handler.obtainMessage(MESSAGE_MARK_SUBSCRIBED);
                        message.obj = concertId;
                        message.sendToTarget();
                        // With vipSwitch 1 a dialog is shown, and its dismissal reloads statuses.
                        // Otherwise a toast is shown and statuses reload right away. Both paths
                        // end with loadSubscriptions.
                        if (needVip == 1) {
                            showSubscribeDialog();
                        } else {
                            //直接更新一次

                            //成功后显示一个toast就可以了
                            ToastUtils.show(mActivity, "演唱会预约成功");

                            loadSubscriptions();
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String msg,
                                        ProtocolError error) {
                        // An empty message gives a generic toast. Otherwise a dialog shows the
                        // server text, which two known codes override.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show(mActivity, "预约失败!");
                        } else {
                            showSubscribeError(errorCode, msg);
                        }
                    }

                }, concertId, 1);
    }


    /**
     * 预约dialog
     */
    private void showSubscribeDialog() {

        //预约dialog的文案内容的标识，用于判断是否为非会员，完成预约并弹窗引导加入会员
        //非会员，弹框提示加入会员后才可观看演唱会，否则显示【我知道了】
        String msg = "预约成功";
        String positive = "我知道了";
        String negative = "";
        // Non-members get a longer message with two buttons: the positive one leads toward the VIP
        // page and the negative one just closes.
        if (!isMember) {
            msg = "预约成功\n我们将在演唱会开始前通知您，但本场演唱会仅限会员观看，请开通酷狗VIP会员";
            positive = "开通酷狗VIP";
            negative = "我知道了";
        }

        dialog = DialogUtils.createDialog(mActivity, msg, positive, negative,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(Dialog dialog) {
                        try {
                            dialog.dismiss();
                            Logger.debug(tag, "subcribeDialog->onOKClick");
                            // openVipInfo runs only when UserEnvironment reports that no user is
                            // logged in.
                            if (!UserEnvironment.isLoggedIn()) {
                                //跳转到开通会员界面
                                openVipInfo();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        Logger.debug(tag, "subcribeDialog->onCancelClick");
                    }
                });
        // 消失事件刷新整个列表
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadSubscriptions();
            }
        });
    }

    /**
     * 预约失败dialog
     */
    private void showSubscribeError(int errorCode, String msg) {
        String positive = "我知道了";
        // Codes 1118004 and 1118001 replace the server text with fixed text and a "确定" button; any
        // other code keeps the server text with "我知道了".
        if (errorCode == 1118004) {//演唱会不可预约
            msg = "演唱会不可预约";
            positive = "确定";
        } else if (errorCode == 1118001) {//已经预约过此场演唱会
            msg = "已经预约过此场演唱会";
            positive = "确定";
        }

        dialog = DialogUtils.createDialog(mActivity, msg, positive, "",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(Dialog dialog) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }


    /**
     * The target class is found by name at run time and started as an activity with from_type 0; a
     * lookup or start failure is only printed.
     */
    private void openVipInfo() {
        try {
            Class personCenterFragmentClass = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, personCenterFragmentClass);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread through MESSAGE_APPLY_SUBSCRIPTION. Ids are looked up as decimal
     * strings, so concert 42 reads key "42", and rows missing from the map keep their flag. An
     * empty map changes nothing.
     */
    private void applySubscriptions() {
        try {
            if (concerts != null && !concerts.isEmpty()
                    && subscribeMap != null && !subscribeMap.isEmpty()) {
                adapter.setSubscribeMap(subscribeMap);
                for (KugouLiveConcert bean : concerts) {
                    String concertId = bean.getConcertId() + "";
                    if (subscribeMap.containsKey(concertId)) {
                        bean.setSubscribe(subscribeMap.get(concertId));
                    }

                    Logger.debug(tag, "initSubcribeDatas->while->set  isSubscribe:" + bean.isSubscribe() + ";ConcertId:" + bean.getConcertId());

                }
                adapter.clearItems();
                adapter.replaceItems(concerts);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
        // Queues one more adapter refresh 50 ms later, even when nothing was applied or an
        // exception was swallowed.
        handler.sendEmptyMessageDelayed(MESSAGE_NOTIFY_DATA_CHANGED, 50);
    }

    /**
     * Marks only the first row whose id matches. A later status query can overwrite the flag with
     * the server's answer.
     */
    private void markSubscribed(Message msg) {
        try {
            if (concerts != null && !concerts.isEmpty()) {
                long concertId = (Long) msg.obj;
                for (KugouLiveConcert bean : concerts) {
                    if (bean.getConcertId() == concertId) {
                        bean.setSubscribe(true);
                        break;
                    }
                }
                adapter.clearItems();
                adapter.replaceItems(concerts);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network, pull-down only stops the animation. Otherwise it posts an immediate
     * first-page load. Pull-up calls loadNextPage directly, which runs its own network check.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                pullToRefreshListView.onRefreshComplete();
                return;
            }
            scheduleRefresh(0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadNextPage();
        }
    };

    /**
     * Retry button of the empty state: with network it switches back to the spinner and reloads
     * the first page; without network it does nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                return;
            }
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadFirstPage();
        }
    };

    /**
     * Pauses image loading while the list flings and resumes it on any other scroll state, so
     * images don't load during fast scrolling.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                ImageLoadController.pauseLoading();
            } else {
                ImageLoadController.resumeLoading();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };


    /**
     * Uses the looper of the thread that constructs the fragment. Every list and subscription
     * update to the adapter that comes back from a callback is posted through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NOTIFY_DATA_CHANGED:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MESSAGE_LOAD_FIRST_PAGE:
                    loadFirstPage();
                    break;
                case MESSAGE_COMPLETE_REFRESH_FROM_HEADER:
                    pullToRefreshListView.onRefreshComplete();
                    break;
                case MESSAGE_MARK_SUBSCRIBED:
                    markSubscribed(msg);
                    break;
                case MESSAGE_APPLY_SUBSCRIPTION:
                    applySubscriptions();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * All three empty-state variants hide the spinner and show the retry button; this one also
     * hides the status text and shows the no-network image.
     */
    protected void showNoNetwork() {
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
        statusText.setVisibility(View.GONE);
        clickRefreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    protected void showNoData() {
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
        statusText.setText("没有hello星主播数据！");
        statusText.setVisibility(View.VISIBLE);
        clickRefreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    protected void showServiceMaintenance() {
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
        statusText.setText(getResources().getString(R.string.fx_no_service));
        statusText.setVisibility(View.VISIBLE);
        clickRefreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    /**
     * Checks only for a logged-in user who is not yet known to be a member. A failed check leaves
     * isMember as it was.
     */
    private void LoadMemberStatus() {
        if (GlobalUser.getKugouId() > 0 && !isMember) {
            KugouliveVipCheckProtocol protocol = new KugouliveVipCheckProtocol(mActivity);
            protocol.checkVip(new ProtocolCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    isMember = object;
                }

                @Override
                public void onFail(int errorCode, String msg, ProtocolError error) {

                }
            });
        }
    }

    /**
     * After a login success event, subscription status is fetched again for the rows already
     * shown; the list itself is not reloaded.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        //登录成功刷新数据
        if (event != null) {
            loadSubscriptions();
        }
    }


}
