/*
 * Shows a paged ranking of winning-streak players below a rules header; tapping a row opens that
 * player's zone page. The first load runs in onFragmentFirstStart with page 1. Each successful
 * response advances page and hands the entries to WinningStreakShowHelper, which treats page 1 as
 * a fresh list. Pull-up requests the next page unless isLoading is set. A scroll listener pauses
 * image loading during a fling.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.WinningStreakInfo;
import com.zaltatro.dto.sing.match.WinningStreakList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.match.adapter.WinningStreakAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.WinningStreakListProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MvpContinueWinListFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Sent as the request size and also given to the show helper.
     */
    private static int PAGE_SIZE = 20;

    private KtvPullToRefreshListView listView;

    private KtvEmptyView emptyView;

    private TextView ruleText;

    /**
     * 1-based page to request next; it advances only on success, so after a failure the same page
     * is requested again.
     */
    private int page = 1;

    /**
     * True while a request is running; pull-up skips loading while it is set.
     */
    private boolean isLoading = false;

    private WinningStreakAdapter adapter;

    private ImageLoader imageLoader;

    private WinningStreakShowHelper showHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_game_list_pulltorefresh_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    private void initViews(View rootView) {
        initTitleBar();
        getTitleBar().setTitle(getString(R.string.ktv_mvp_continuous_win_list));
        imageLoader = new ImageLoader(activity, "ktv_image");
        listView = (KtvPullToRefreshListView) rootView.findViewById(R.id.list_view);
        // Pull-down refresh is off; further pages come only from load-more.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        adapter = new WinningStreakAdapter(activity, imageLoader, this);
        listView.setAdapter(adapter);

        // 获取headerView,添加到ListView中去
        View headView = LayoutInflater.from(activity).inflate(
                R.layout.ktv_game_mvp_month_list_header, null);
        // The header takes list position 0, so item clicks are offset by one.
        listView.addHeaderView(headView);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ktv_empty_view);
        // Nothing shows until the first load puts up the loading view.
        emptyView.hideAllView();
        ruleText = (TextView) headView.findViewById(R.id.ktv_rank_help);
        ruleText.setText(R.string.ktv_rank_win_rule_tips);
        ((ListView) listView.getRefreshableView()).setSelection(0);

        // The helper gets the same empty view, adapter and list, and handles showing data and
        // failures.
        showHelper = new WinningStreakShowHelper(activity, emptyView, adapter, listView, PAGE_SIZE);
    }

    private void initListeners() {
        listView.setOnScrollListener(new ScrollListener());
        listView.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; position 1 maps to adapter item 0.
                if (adapter == null || position == 0)
                    return;
                WinningStreakInfo info = (WinningStreakInfo) adapter.getItem(position - 1);
                // Rows without a player, or with player id 0, open nothing.
                if (info == null || info.getPlayerBase() == null || info.getPlayerBase().getPlayerId() == 0)
                    return;
                KtvStatistics.onEvent(activity, "ktv_pk_click_victoryinrow_list_jump");
                Bundle b = new Bundle();
                b.putInt("zone_player_id", info.getPlayerBase().getPlayerId());
                b.putBoolean("flag_new_instance", true);
                startFragment(ZoneFragment.class, b);
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry requests the current page, which a failure leaves unchanged.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                } else {
                    loadWinningStreakList();
                }
            }
        });
    }

    /**
     * The first request waits until the fragment first starts rather than running at view
     * creation.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadWinningStreakList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    private void releaseImageLoader() {
        imageLoader.pause();
        imageLoader.release();
    }

    /**
     * Adds nothing beyond fixing the helper's item type to WinningStreakInfo.
     */
    class WinningStreakShowHelper extends PullToRefreshListViewShowHelper<WinningStreakInfo> {

        public WinningStreakShowHelper(Context context, KtvEmptyView mEmptyLayout,
                ItemListAdapter mKtvBaseAdapter, KtvPullToRefreshListView listView, int pageSize) {
            super(context, mEmptyLayout, mKtvBaseAdapter, listView, pageSize);
        }
    }

    private void loadWinningStreakList() {
        isLoading = true;
        // Only the first page shows the full loading view; later pages rely on the list's
        // load-more state.
        if (page == 1)
            emptyView.showLoading();
        WinningStreakListProtocol protocol = new WinningStreakListProtocol(activity);
        protocol.requestWinningStreakList(PAGE_SIZE, page, new WinningStreakListProtocol.WinningStreakListCallback() {

            @Override
            public void onSuccess(WinningStreakList matchList) {
                onListLoaded(matchList);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                // page is not advanced, so the next pull-up or retry asks for the same page.
                isLoading = false;
                showHelper.showLoadFail(errorMsg, errorCode);
            }
        });
    }

    private void onListLoaded(WinningStreakList appListResult) {
        isLoading = false;
        // A null result hides the list and shows the error view, whatever page was requested.
        if (appListResult == null) {
            listView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            emptyView.showError();
            return;
        }

        boolean isPullToRefresh = false;
        // Page 1 is reported as a refresh so the helper starts a new list. For example, the first
        // response calls showData with true and leaves page at 2.
        if (page == 1) {
            isPullToRefresh = true;
        }
        page++;
        showHelper.showData(appListResult.getWinningStreakList(), isPullToRefresh);
    }

    public void scrollToTop() {
        listView.setSelection(0);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Images are paused only during a fling and resumed on idle or touch scrolling.
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                imageLoader.pause();
            } else {
                imageLoader.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    }

    // 数据刷新listener
    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Offline pulls report a load-more failure through the helper and send no request.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                isLoading = false;
                showHelper.showLoadMoreFail();
                return;
            }
            if (!isLoading) {
                loadWinningStreakList();
            }
        }

    }

}
