/*
 * Shows the ranking entries under one parent ranking id, read from the fragment arguments, as a
 * list with a header image, and opens a song list for the entry that is tapped. Loading runs over
 * two handlers: loadRankList resets the state flags and posts message 1 to WorkHandler on the work
 * looper, whose fetchRankList calls the protocol, reports timing and posts the outcome to
 * UiHandler. UiHandler then fills the adapter and picks one of three views: list, error or
 * loading. The flags loading, hasData and loadFailed and the rankList field are written on the
 * work side and read on the UI side. The adapter, handlers and image loader must exist before the
 * first load, so views are set up in onViewCreated and the load starts in onActivityCreated.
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

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingItem;
import com.zaltatro.android.netmusic.discovery.RankingListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DiscoveryKuRankFragment extends DelegateFragment {

    private String rankName;
    private String rankDescription;
    private String title;
    private String sourceKey;
    private int rankParentId;

    private HeaderHolder headerHolder;

    private ListView listView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private Button retryButton;
    private RankingListAdapter adapter;

    private String requestUrl;
    private ImageLoader imageLoader;


    /**
     * Replaced by each fetch on the work looper and read by updateAdapter once UiHandler gets
     * message 1.
     */
    private ArrayList<RankingItem> rankList = null;
    private UiHandler uiHandler = null;
    private WorkHandler workHandler = null;

    /**
     * 正在获取列表时为true
     */
    private boolean loading = false;
    /**
     * 是否有数据
     */
    private boolean hasData = false;
    /**
     * 是否加载失败
     */
    private boolean loadFailed = false;


    @Override
    public int getThisPage() {
        return 29;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_bill_ku_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();

        // The loader must exist before the scroll listener and the adapter below, since both use
        // it.
        requestUrl = CommonConstants.IMAGE_LOADER_PATH;
        imageLoader = new ImageLoader(getActivity(), requestUrl);

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnScrollListener(new SpecialScrollListener() {
            @Override
            public void onSpeedStateChanged(int scrollState) {
                // Pauses image loads while the list scrolls too fast (1) and resumes them once it
                // slows down or comes to rest (2).
                if (scrollState == 1) {
                    imageLoader.pauseLoading();
                } else {
                    imageLoader.resumeLoading();
                }
            }
        });

        listView.setOnItemClickListener(itemClickListener);

        // There are two headers, the image holder first and then a small spacer, plus one footer.
        // The item click handler relies on this header count to skip header taps. They are added
        // here, before setAdapter runs in onActivityCreated, because older ListView versions need
        // headers added before the adapter is set.
        headerHolder = new HeaderHolder(getContext().getLayoutInflater(), listView);
        listView.addHeaderView(headerHolder.getRootView());
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());

        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);

        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        retryButton = (Button) view.findViewById(R.id.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkNetwork fails, it has already shown a toast or the offline tip, and the
                // error view stays up.
                if (checkNetwork()) {
                    showLoading();
                    loadRankList();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBar();

        // The handlers are built here because loadRankList returns early while workHandler is
        // null. The adapter must also be set before the load, since loadRankList clears it.
        uiHandler = new UiHandler(this);
        workHandler = new WorkHandler(getWorkLooper(), this);

        adapter = new RankingListAdapter(this, sourceKey, itemClickListener, imageLoader, true);
        listView.setAdapter(adapter);
        showLoading();
        loadRankList();

    }

    private void setupTitleBar() {
        // The title is kept in a field because item clicks build "song_source" from it.
        title = rankName;

        // 设置titleBar
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitle(title);
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {
            @Override
            public void onBackClick(View titleLeftBtn) {
                DiscoveryKuRankFragment.this.finish(true);
            }
        });

        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
            @Override
            public void onTitleClick(View titleRightBtn) {
                // The count includes the headers and footer, so it is positive even while the list
                // has no data.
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

    /**
     * Data takes priority over failure, and neither flag set means a load is still pending. For
     * example, with hasData false and loadFailed true, the error view is shown.
     */
    private void updateViewState() {
        if (hasData) {
            ListViewUtil.reset(listView);
            showList();
        } else if (loadFailed) {
            showError();
        } else {
            showLoading();
        }
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Does nothing while a fetch is running. Both flags and the adapter are cleared before the
     * network check, so the offline path shows the error view over an empty list. Removing any
     * queued message 1 before sending keeps at most one pending fetch.
     */
    private void loadRankList() {
        if (loading || workHandler == null) {
            return;
        }
        hasData = false;
        loadFailed = false;
        adapter.clear();
        if (checkNetwork()) {
            workHandler.removeMessages(1);
            workHandler.sendEmptyMessage(1);
        } else {
            loadFailed = true;
            updateViewState();
        }
    }

    /**
     * Runs on the work looper. Message 2 is sent with both flags still false from loadRankList, so
     * the UI shows the loading view while the protocol call runs. The outcome is posted only after
     * waitForFragmentFirstStart returns. A null or empty list counts as failure: it reports state
     * 0, sets loadFailed and sends message 3, so updateViewState shows the error view.
     */
    private void fetchRankList() {
        loading = true;
        com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingListProtocol protocol = new com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingListProtocol(getContext());
        if (rankList != null && rankList.size() > 0) {
            rankList.clear();
        }
        uiHandler.sendEmptyMessage(2);
        rankList = protocol.fetchRankingLists(rankParentId);

        waitForFragmentFirstStart();

        if (rankList != null && rankList.size() > 0) {
            reportStat(1, protocol.getHttpResponse());
            hasData = true;
            loadFailed = false;
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessage(1);
        } else {
            reportStat(0, protocol.getHttpResponse());
            hasData = false;
            loadFailed = true;
            uiHandler.sendEmptyMessage(3);
        }
        // This is cleared only after the result message is queued, so a retry in the meantime is
        // ignored by loadRankList.
        loading = false;
    }


    /**
     * Called on the UI side. The header stays untouched when there is no data.
     */
    private void updateAdapter() {
        if (rankList == null || rankList.size() == 0) {
            return;
        }
        try {
            headerHolder.getRootView().setVisibility(View.VISIBLE);
            headerHolder.imageView.setImageResource(R.drawable.kg_ku_tit);
        } catch (OutOfMemoryError e) {
        }

        adapter.setData(rankList);
        adapter.notifyDataSetChanged();
    }

    private View createFooterView() {

        // A blank, full-width footer whose height comes from a dimension resource. It leaves space
        // below the last row.
        int heigth = getContext().getResources().getDimensionPixelSize(R.dimen.special_detail_fragment_dimen4);
        View emptyFooter = new View(getContext());
        emptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, heigth));
        return emptyFooter;
    }

    private View createHeaderView() {
        // A 1dp by 6dp spacer placed between the header image and the first row.
        View emptyHeader = new View(getContext());
        emptyHeader.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.dip2px(getContext(), 1.0F),
                DisplayUtil.dip2px(getContext(), 6.0F)));
        return emptyHeader;
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header positions are skipped; with the two headers added in onViewCreated, these are
            // positions 0 and 1.
            if (listView.getHeaderViewsCount() > position) {
                return;
            }

            if (!checkNetwork()) {
                return;
            }
            // Rows without an absolute_position tag, such as the footer, are ignored. The tag
            // gives the adapter index directly, so the header offset need not be subtracted from
            // position.
            if (view == null || view.getTag(R.id.absolute_position) == null) {
                return;
            }

            int pos = (Integer) view.getTag(R.id.absolute_position);

            //榜单采集
            EasyTraceTasks.traceRankClick(adapter.getItem(pos).getRankName(), sourceKey);

            Bundle bundle = new Bundle();
            bundle.putString("rank_name", adapter.getItem(pos).getRankName());
            bundle.putInt("rank_id", adapter.getItem(pos).getRankId());
            bundle.putInt("rank_type", adapter.getItem(pos).getRankType());
            bundle.putInt("depend_id", adapter.getItem(pos).getDependId());
            bundle.putInt("depend_type", adapter.getItem(pos).getDependType());
            // This joins the page title and the entry name; for example, "A" and "B" give "A/B".
            bundle.putString("song_source", title + "/" + adapter.getItem(pos).getRankName());
            bundle.putString("list_image_url", adapter.getItem(pos).getImageUrl());
            bundle.putString("detail_image_url", adapter.getItem(pos).getBannerUrl());
            bundle.putInt("rank_is_vol", adapter.getItem(pos).getIsVol());

            bundle.putString("rank_description_intro", adapter.getItem(pos).getIntro());
            startFragment(RankingSongListFragment.class, bundle);
        }
    };


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the rows when the fragment comes back to the front; the adapter is null until
        // onActivityCreated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        imageLoader.stopLoading();
        imageLoader.clearCache();

        // Dropping every queued message on both handlers keeps a fetch or UI update from running
        // against the destroyed views.
        uiHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        adapter.release();

        super.onDestroyView();
    }

    private void readArguments() {

        rankName = getArguments().getString("rank_name");
        // Joins the caller's identifier and the rank name with "/"; for example, "home" and "Top"
        // give "home/Top". It is passed to the adapter and to click tracing.
        sourceKey = getArguments().getString("key_identifier") + "/" + rankName;
        rankDescription = getArguments().getString("rank_description_intro");
        // Bundle.getInt yields 0 when the key is absent.
        rankParentId = getArguments().getInt("rank_parent_id");
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // Device connectivity is checked first and answered with a toast. The app's online mode is
        // checked second and answered with the offline tip.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.playlists_no_network);
            return false;
        }
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeTip(getContext());
            return false;
        }
        return true;
    }

    /**
     * fetchRankList passes 1 on success and 0 on failure. The timing fields are filled only when
     * the protocol returned a timing object.
     */
    private void reportStat(int state, RequestTiming timing) {
        StatisticsData statisticsData = new StatisticsData();
        statisticsData.setCategory(2);
        statisticsData.setState(state);
        statisticsData.setFunctionId(22);
        statisticsData.setSource(0x2);
        if (null != timing) {
            statisticsData.setTotalTime(timing.getCostTime());
            statisticsData.setConnectTime(timing.getConnectTime());
            statisticsData.setServerAddress(timing.getServerIp());
            statisticsData.setErrorCode(timing.getErrorCode());
        }

        statisticsData.setReportMode(1);
        StatisticsManager.post(new RealtimeStatisticsEvent(getApplicationContext(), statisticsData));
    }

    /**
     * Inflated with attachToRoot false so the ListView can take it through addHeaderView. Its
     * image is set only once data arrives, in updateAdapter.
     */
    private final class HeaderHolder {
        private View rootView;
        private ImageView imageView;

        public HeaderHolder(LayoutInflater inflater, ViewGroup parentView) {
            rootView = inflater.inflate(R.layout.home_bill_ku_header_view, parentView, false);
            imageView = (ImageView) rootView.findViewById(R.id.billku_img);
        }

        public View getRootView() {
            return rootView;
        }

    }


    /**
     * Built on the thread that runs onActivityCreated. The weak reference lets queued messages
     * outlive the fragment without holding it. Each case checks isAlive before touching views.
     * Message 1 applies the data and then the view state, while 2, 3 and 4 only refresh the view
     * state.
     */
    static class UiHandler extends Handler {
        private final WeakReference<DiscoveryKuRankFragment> fragmentRef;

        public UiHandler(DiscoveryKuRankFragment fragment) {
            fragmentRef = new WeakReference<DiscoveryKuRankFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryKuRankFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.updateAdapter();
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
                default:
                    break;
            }
        }
    }


    /**
     * Runs fetchRankList on the looper passed in. It does so only while the fragment is still
     * reachable and alive, and logs the time once the fetch returns.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<DiscoveryKuRankFragment> fragmentRef;

        public WorkHandler(Looper looper, DiscoveryKuRankFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<DiscoveryKuRankFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DiscoveryKuRankFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.isAlive()) {
                        fragment.fetchRankList();
                        LogUtil.log("锁Handler执行" + System.currentTimeMillis());
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
