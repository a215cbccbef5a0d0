/*
 * Shows a list of ranking charts for one parent id and opens a chart's song list when a row is
 * tapped. A load runs in a fixed cycle. loadRankings resets state and posts message 1 to
 * RankWorkHandler, whose handleMessage calls fetchRankings on the work looper. fetchRankings loads
 * the list in that same call, sets hasData or hasError and posts to RankUiHandler, which binds the
 * list and calls updateViewState to show the list, error or empty layout. Both handlers exist only
 * after onActivityCreated, so loads requested earlier do nothing, and onDestroyView empties both
 * queues and quits the work looper.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingInfo;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.request.RankingListLoader;
import com.zaltatro.android.netmusic.discovery.DiscoveryRankAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.statistics.easytrace.task.RankClickTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 排行榜
 *
 */
public class DiscoveryKuRankFragment extends DelegateFragment {
    // view
    private ListView listView;
    /**
     * Only one of emptyLayout, errorLayout and listView is visible at a time; the empty layout
     * also stands in while a load runs, because both data flags are false then.
     */
    private LinearLayout emptyLayout, errorLayout;
    private Button retryButton;
    /**
     * bindRankings makes this header visible and sets its image once chart data has arrived.
     */
    private RankHeaderHolder header;
    // data
    private String rankName, rankDescription, identifier;
    /**
     * Read from the rank_parent_id argument and passed to the loader to choose which charts are
     * fetched.
     */
    private int parentId;
    /**
     * Written by fetchRankings on the work looper and read by bindRankings when the UI handler
     * gets message 1.
     */
    private ArrayList<RankingInfo> rankList = null;
    // logical
    private DiscoveryRankAdapter adapter;
    /**
     * Shared with the adapter; the scroll listener in onViewCreated and onDestroyView both call
     * into it.
     */
    private ImageLoader scrollLoader;
    private String title;
    private RankUiHandler uiHandler = null;
    private RankWorkHandler workHandler = null;
    /**
     * Set while fetchRankings runs; loadRankings refuses to queue another fetch while it is true.
     */
    private boolean loading = false;
    /**
     * updateViewState checks hasData before hasError; loadRankings resets both before each fetch.
     */
    private boolean hasData = false;
    private boolean hasError = false;
    private String cacheKey;
    /**
     * Taps on header rows are ignored, and the row index comes from the view's tag_position tag
     * rather than the list position, which also counts the header views. The tap is traced, then
     * the chosen RankingInfo is copied field by field into the bundle that RankingSongListFragment
     * reads.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
            // skip header
            if (listView.getHeaderViewsCount() > arg2) return;
            // go to next
            if (!checkNetwork()) return;
            // A null view or a row without a position tag is not opened.
            if (view == null || view.getTag(R.id.tag_position) == null) return;
            int position = ((Integer) view.getTag(R.id.tag_position)).intValue();
            RankClickTraceTask.trace(((RankingInfo) adapter.getItem(position)).getRankName(), identifier);
            Bundle bundle = new Bundle();
            bundle.putString("rank_name", ((RankingInfo) adapter.getItem(position)).getRankName());
            bundle.putInt("rank_id", ((RankingInfo) adapter.getItem(position)).getRankId());
            bundle.putInt("rank_type", ((RankingInfo) adapter.getItem(position)).getRankType());
            bundle.putInt("depend_id", ((RankingInfo) adapter.getItem(position)).getBaseRankId());
            bundle.putInt("depend_type", ((RankingInfo) adapter.getItem(position)).getDependType());
            // song_source joins the page title and the chart name; title "Top" and chart "New"
            // give "Top/New".
            bundle.putString("song_source", title + "/" + ((RankingInfo) adapter.getItem(position)).getRankName());
            bundle.putString("list_image_url", ((RankingInfo) adapter.getItem(position)).getListImageUrl());
            bundle.putString("detail_image_url", ((RankingInfo) adapter.getItem(position)).getDetailImageUrl());
            bundle.putInt("rank_is_vol", ((RankingInfo) adapter.getItem(position)).getIsVol());
            bundle.putString("rank_description_intro", ((RankingInfo) adapter.getItem(position)).getDescription());
            startFragment(RankingSongListFragment.class, bundle);
        }
    };

    @Override
    public int getThisPage() {
        return 29;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_ku_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read first because rankName, identifier and parentId are used later by
        // setupTitle, the adapter and fetchRankings.
        readArguments();

        cacheKey = CommonConstants.IMAGE_CACHE_DIR;
        scrollLoader = new ImageLoader(getActivity(), cacheKey);

        listView = (ListView) view.findViewById(R.id.discovery_ku_rank_list);
        // The listener reports speed states; state 2 and state 1 each lead to a different call on
        // the image loader, and other states lead to none.
        listView.setOnScrollListener(new ScrollSpeedListener() {
            @Override
            public void onSpeedStateChanged(int speedState) {
                if (speedState == 2) {
                    scrollLoader.e();
                } else if (speedState == 1) {
                    scrollLoader.d();
                }
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        // The chart header is added before the 6dp spacer, so it is the first row. With these two
        // headers, list positions 0 and 1 are skipped by the click listener.
        header = new RankHeaderHolder(getContext().getLayoutInflater(), listView);
        listView.addHeaderView(header.getRootView());
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty);
        errorLayout = (LinearLayout) view.findViewById(R.id.error);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        // Retry checks the network again, shows the empty layout as a loading state and starts a
        // new load; loadRankings ignores the request while a fetch is still running.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkNetwork()) return;
                showEmpty();
                loadRankings();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupTitle();

        // The handlers are made here, and loadRankings returns early while workHandler is null, so
        // the first load starts only at the end of this method.
        uiHandler = new RankUiHandler(this);
        workHandler = new RankWorkHandler(getWorkLooper(), this);

        // The adapter has to exist before loadRankings runs, because loadRankings calls
        // adapter.clearData.
        adapter = new DiscoveryRankAdapter(this, identifier, itemClickListener, scrollLoader, true);
        listView.setAdapter(adapter);
        showEmpty();
        loadRankings();
    }

    /**
     * Uses the chart category name as the title. Back finishes this fragment, and a title tap
     * scrolls the list back to position 0.
     */
    private void setupTitle() {
        title = rankName;
        this.enableTitleDelegate();
        this.initDelegates();
        this.getTitleDelegate().setTitle(title);
        this.getTitleDelegate().setBackButtonVisible(true);
        this.getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {

            @Override
            public void onBackClick(View v) {
                finish(true);
            }
        });
        this.getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                if (listView != null && listView.getCount() > 0) {
                    listView.setSelection(0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // /////////////////////////////////////////ui handler
    static class RankUiHandler extends Handler {

        /**
         * Built in onActivityCreated without a looper, so it runs on that thread's looper. The
         * weak reference and the isAlive checks turn messages that arrive after the fragment is
         * gone into no-ops.
         */
        private final WeakReference<DiscoveryKuRankFragment> fragmentRef;

        public RankUiHandler(DiscoveryKuRankFragment fragment) {
            fragmentRef = new WeakReference<DiscoveryKuRankFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryKuRankFragment fragment = fragmentRef.get();
            // fetchRankings sends 2 before it loads, 1 on success and 3 on failure. Only 1 binds
            // data, while every listed code updates the layouts.
            switch (msg.what) {
                case 1:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.bindRankings();
                        fragment.updateViewState();
                    }
                    break;
                case 2:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.updateViewState();
                    }
                    break;
                case 3:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.updateViewState();
                    }
                    break;
                case 4:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.updateViewState();
                    }
                    break;
            }
        }
    }

    ;

    /**
     * Chooses the layout from the flags: with hasData the list is refreshed and shown, otherwise
     * hasError shows the error layout, otherwise the empty layout appears. Right after
     * loadRankings both flags are false, so the empty layout stays until fetchRankings finishes.
     */
    private void updateViewState() {
        if (hasData) {
            ListViewUtil.refresh(listView);
            showList();
        } else if (hasError) {
            showError();
        } else {
            showEmpty();
        }
    }

    private void showList() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    // /////////////////////////////////////////work handler
    static class RankWorkHandler extends Handler {

        /**
         * The handler is bound to the looper from getWorkLooper, so fetchRankings and its load run
         * on that looper's thread. Only message 1 is acted on.
         */
        private final WeakReference<DiscoveryKuRankFragment> fragmentRef;

        public RankWorkHandler(Looper looper, DiscoveryKuRankFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<DiscoveryKuRankFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DiscoveryKuRankFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive()) {
                        fragment.fetchRankings();
                        LogUtil.trace("锁Handler执行" + System.currentTimeMillis());
                    }
                    break;
            }
        }
    }

    ;

    /**
     * Resets both flags and empties the adapter. It then either posts one fetch or, when
     * checkNetwork fails, marks an error and shows it at once. Removing pending message 1 before
     * sending keeps repeated calls from queuing more than one fetch.
     */
    private void loadRankings() {
        if (loading || workHandler == null) return;
        hasData = false;
        hasError = false;
        adapter.clearData();
        if (checkNetwork()) {
            workHandler.removeMessages(1);
            workHandler.sendEmptyMessage(1);
        } else {
            hasError = true;
            updateViewState();
        }
    }

    /**
     * Runs on the work looper. It clears the old list, posts message 2 so the UI shows its loading
     * state, then loads the charts for parentId and reports the outcome to statistics. A non-empty
     * list counts as success; null or empty counts as failure. isAlive is checked again after the
     * load and the wait, and no result message is sent if the fragment has gone.
     */
    private void fetchRankings() {
        loading = true;
        RankingListLoader rankingListProtocol = new RankingListLoader(getContext());
        if (rankList != null && rankList.size() > 0) {
            rankList.clear();
        }
        if (uiHandler == null || !isAlive()) return;
        uiHandler.sendEmptyMessage(2);
        rankList = rankingListProtocol.loadRankings(parentId);
        waitForFragmentFirstStart();
        if (uiHandler == null || !isAlive()) return;
        if (rankList != null && rankList.size() > 0) { // 获取成功
            reportLoadResult(1, rankingListProtocol.getClient());
            hasData = true;
            hasError = false;
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessage(1);
        } else { // 获取失败
            reportLoadResult(0, rankingListProtocol.getClient());
            hasData = false;
            hasError = true;
            uiHandler.sendEmptyMessage(3);
        }
        loading = false;
    }

    /**
     * A null or empty list leaves the adapter untouched. If setting the header image runs out of
     * memory, the error is swallowed and the list is still bound.
     */
    private void bindRankings() {
        if (rankList == null || rankList.size() == 0) return;
        try {
            header.getRootView().setVisibility(View.VISIBLE);
            header.imageView.setImageResource(R.drawable.ku_paihangbang);
        } catch (OutOfMemoryError ex) {
        }
        adapter.setData(rankList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Blank footer as tall as playbar_height, adding that much empty space below the last row.
     */
    private View createFooterView() {
        int heigth = getContext().getResources().getDimensionPixelSize(R.dimen.playbar_height);
        View emptyFooter = new View(getContext());
        emptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heigth));
        return emptyFooter;
    }

    /**
     * Blank 1dp by 6dp spacer placed after the chart header.
     */
    private View createHeaderView() {
        View emptyHeader = new View(getContext());
        emptyHeader.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.dipToPx(getContext(), 1.0F), DisplayUtil.dipToPx(getContext(), 6.0F)));
        return emptyHeader;
    }


    /**
     * Redraws the rows from data already held when the fragment returns to the front; no new load
     * is started.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * The teardown happens before super: two image loader calls, then all pending UI messages are
     * dropped, then the work handler's queue and looper, then the adapter.
     */
    @Override
    public void onDestroyView() {
        scrollLoader.f();
        scrollLoader.c();
        cancelUiMessages();
        releaseHandler(workHandler);
        adapter.release();
        super.onDestroyView();
    }

    /**
     * 释放下载线程Handler
     */
    public void releaseHandler(RankWorkHandler workHandler) {
        // Removes every queued message and callback, then quits the looper, so no fetch can start
        // after the view is gone; a looper that has quit runs no further messages.
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            if (workHandler.getLooper() != null) {
                workHandler.getLooper().quit();
            }
        }
    }

    /**
     * Drops all pending UI messages so none reaches the fragment after its view is destroyed.
     */
    public void cancelUiMessages() {
        if (uiHandler == null) return;
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * identifier is key_identifier plus "/" plus the chart name, so "discovery" and "Top" give
     * "discovery/Top"; it goes to the adapter and to click tracing. A missing rank_parent_id gives
     * parentId 0.
     */
    private void readArguments() {
        // get name
        rankName = getArguments().getString("rank_name");
        // get identifier
        identifier = getArguments().getString("key_identifier") + "/" + rankName;
        // get description
        rankDescription = getArguments().getString("rank_description_intro");
        // get parent id
        parentId = getArguments().getInt("rank_parent_id");
    }

    /**
     * Shows a toast when no network is available, or the offline-mode tip when the app is not
     * online. Loads, retries and row clicks go ahead only on true.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
            return false;
        }
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeTip(getContext());
            return false;
        }
        return true;
    }

    /**
     * 网络请求结果上报
     *
     * @param loadResult 1:成功 0 失败
     * @param delayInfo
     */
    private void reportLoadResult(int loadResult, RequestTiming delayInfo) {
        // Fills a statistics record with fixed type codes and the given state. Cost time, retry
        // count, host and error info are added only when timing is present. The record is then
        // dispatched as a realtime task.
        StatisticsData data = new StatisticsData();
        data.setLoadType(2);
        data.setState(loadResult);
        data.setContentType(22);
        data.setNetType(2);
        if (delayInfo != null) {
            data.setCostTime(delayInfo.getCostTime());
            data.setRetryCount(delayInfo.getRetryCount());
            data.setHost(delayInfo.getHost());
            data.setErrorInfo(delayInfo.getErrorInfo());
        }
        data.setReportMode(1);
        StatisticsManager.dispatch(new RealtimeStatisticsTask(getApplicationContext(), data));
    }

    /**
     * Inflates the chart header with the list as parent for layout params, without attaching it;
     * onViewCreated adds it to the list as a header view.
     */
    private final class RankHeaderHolder {

        // view
        private View rootView;
        private ImageView imageView;

        public RankHeaderHolder(LayoutInflater inflater, ViewGroup parentView) {
            // init views
            rootView = inflater.inflate(R.layout.discovery_rank_header, parentView, false);
            imageView = (ImageView) rootView.findViewById(R.id.header_icon);
        }

        public View getRootView() {
            return rootView;
        }
    }
}
