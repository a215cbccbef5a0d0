/*
 * Shows the match ranking tab inside a swipe pager: one request fills a list of three ranking
 * sections, and tapping a section opens its own full list. The first load happens either 500 ms
 * after the activity is created, when this is the tab at index 1, or the first time the tab
 * becomes selected; needsLoad stops the selection path from loading again. After that, reloads
 * come from pull-to-refresh or the error view's retry, and loading stops a second pull from
 * starting while a request is running.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.dto.sing.match.MatchRankItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.adapter.RankAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.MatchRankDataProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

public class MatchRankFragment extends KtvSwipeBaseFragment{
    private KtvPullToRefreshListView rankListView;
    private RankAdapter rankAdapter;
    private KtvEmptyView emptyView;
    private ImageLoader imageLoader;
    /**
     * Server time from the last successful load; it is passed to the MVP list when section 1 is
     * tapped.
     */
    private long currentTime;
    /**
     * True while a request is in flight; only the pull-down handler checks it.
     */
    private boolean loading = false;
    /**
     * Whether the next selection of this tab should start the first load; it is cleared once
     * either initial load path has started.
     */
    private boolean needsLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_rank_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null. When this is the tab at index 1, the fragment marks
        // itself selected and loads after 500 ms, and clearing needsLoad keeps the later selection
        // callback from loading again.
        int index = getArguments().getInt("ktvSwipeTabCurrentIndex");
        if (index == 1) {
            selected = true;
            needsLoad = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRankData();
                }
            }, 500L);
        }
    }

    private void bindListeners() {
        rankAdapter.setOnItemClickListener(new RankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                //点进去上榜人列表
                switch (type) {
                    case 1:
                        KtvStatistics.onEvent(activity, "ktv_pk_click_seasonal_list");
                        //本季MVP列表
                        Bundle bundle = new Bundle();
                        bundle.putLong("currentTime", currentTime);
                        startFragment(MvpPlayerListFragment.class, bundle);
                        break;
                    case 2:
                        KtvStatistics.onEvent(activity, "ktv_pk_click_victoryinrow_list");
                        //连胜王列表
                        startFragment(MvpContinueWinListFragment.class, null);
                        break;
                    case 3:
                        KtvStatistics.onEvent(activity, "ktv_pk_click_pksong_list");
                        startFragment(MvpDayListFragment.class, null);
                        break;
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without network the retry only shows a toast and leaves the error view in place.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                    return;
                }
                emptyView.showLoading();
                loadRankData();
            }
        });

        rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a request is running starts no second request.
                if (!loading) {
                    loadRankData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void initViews(View view) {
        rankListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_match_rank_list);
        rankListView.setLoadMoreEnable(false);

        // The adapter gets whatever loader setImageLoader stored before this point, so that call
        // has to come before onViewCreated.
        rankAdapter = new RankAdapter(activity, imageLoader);
        rankListView.setAdapter(rankAdapter);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.setErrorMessage(activity.getResources().getString(R.string.ktv_service_error_1));

        // The loading state stays until loadRankData reports success or failure.
        emptyView.showLoading();
    }

    @Override
    public void scrollToTop() {
        // Skipped while the list has no children.
        if (rankListView != null && rankListView.getChildCount() > 0) {
            rankListView.setSelection(0);
        }
    }

    public void onRefreshData() {

    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        // selected is tracked even when no load happens, so other inherited code can tell
        // whether this tab is showing.
        selected = isSelected;
        if (isSelected && activity != null) {
            if (rankListView != null && needsLoad) {
                loadRankData();
                needsLoad = false;
            }
        }
    }

    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * A success with data clears the adapter, adds the three sections, hides the empty view and
     * enables pull-down; a failure clears the list, shows the error view and disables pull.
     */
    private void loadRankData() {
        loading = true;
        MatchRankDataProtocol protocol = new MatchRankDataProtocol(activity);
        protocol.requestMatchRankData(new MatchRankDataProtocol.MatchRankDataCallback() {
            @Override
            public void onSuccess(MatchRankData object) {
                // A null result is treated like a failure, so the error view offers a retry.
                if (object != null) {
                    currentTime = object.getCurrentTime();

                    loading = false;
                    rankAdapter.clear();
                    showRankData(object);
                    emptyView.hideAllView();
                    rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    rankListView.onRefreshComplete();
                } else {
                    loading = false;
                    emptyView.showError();
                    rankListView.onRefreshComplete();
                    rankListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    rankAdapter.clear();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType type) {
                loading = false;
                emptyView.showError();
                rankListView.setMode(PullToRefreshBase.Mode.DISABLED);
                rankAdapter.clear();
            }
        });
    }

    private void showRankData(MatchRankData object) {
        ArrayList<MatchRankItem> list = new ArrayList<MatchRankItem>();
        // Always builds exactly three items, typed 1 to 3 from getInfosBy(0) to getInfosBy(2),
        // which line up with the click cases in bindListeners.
        for (int i = 0; i < 3; i++) {
            MatchRankItem rankItem = new MatchRankItem();
            rankItem.setType(i+1);
            rankItem.setItemRankList(object.getInfosBy(i));
            list.add(rankItem);
        }
        rankAdapter.addData(list);
    }
}
