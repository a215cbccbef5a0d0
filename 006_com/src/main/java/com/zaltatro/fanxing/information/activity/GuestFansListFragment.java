/*
 * Shows one user's fans as a paged pull-to-refresh list. onViewCreated reads the user id and total
 * fan count from the arguments and calls refresh. loadFans fetches a page and hands it to
 * renderFans, which fetches follow statuses before filling the adapter; loadFans also uses
 * totalFansCount to decide whether more pages remain. loadMode is set before each loadFans call
 * and decides whether a page replaces or extends the list, and which screen a failure shows.
 * Follow clicks from the adapter go through FollowProtocol and update the matching row.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.LoadState;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.adapter.GuestFollowListAdapter;
import com.zaltatro.fanxing.information.protocol.GetGuestFollowListProtocol;
import com.zaltatro.fanxing.information.protocol.GetGuestFollowStatusProtocol;
import com.zaltatro.fanxing.information.protocol.GuestFollowInfo;
import com.zaltatro.fanxing.information.protocol.SGetGuestFollowListModel;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.List;

/**
 * 粉丝列表
 */
public class GuestFansListFragment extends DelegateFragment {

    private long guestId;

    /**
     * Starts true and is recomputed after each successful page; it switches the list mode between
     * BOTH and PULL_FROM_START.
     */
    private boolean hasMore;
    /**
     * Next page to request, starting at 1. It is reset to 1 for NORMAL and REFRESH loads and
     * incremented only after a success that leaves more to fetch.
     */
    private int page = 1;
    /**
     * Comes from the fansCount argument and is -1 when absent; with -1, hasMore is false after the
     * first page, so pull-up loading is turned off.
     */
    private int totalFansCount;
    private int pageSize = 20;
    private GuestFollowListAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * NORMAL is the full-screen first load, REFRESH a pull-down and LOADMORE a pull-up; loadFans
     * and both fetch callbacks read it.
     */
    private LoadState loadMode = LoadState.NORMAL;
    private android.widget.Toast toast;
    /**
     * Set only by showRetryableError and never cleared in this class; once it is true, taps on the
     * refresh area are ignored and only the retry button reloads.
     */
    private boolean networkError = false;
    private Dialog dialog;
    private View loadingView;
    private View refreshView;
    private View noDataView;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private SkinInverseBtn retryButton;
    private TextView noDataText;
    private ImageViewCompat noDataImage;
    /**
     * Defaults to false, which hides the title bar; setHasTitle must be called before the view is
     * created, because initViews reads it.
     */
    private boolean hasTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set, as the host activity does from its intent extras; kid is sent
        // with every list request and follow change and defaults to -1.
        guestId = getArguments().getLong("kid", -1);
        totalFansCount = getArguments().getInt("fansCount", -1);
        adapter = new GuestFollowListAdapter(getActivity());
        hasMore = true;
        enableTitleDelegate();
        getTitleDelegate().d(false);
        initViews(view);
        // Starts the first full-screen load, using the views bound in initViews just above.
        refresh();                                    // 初次进入时，开始刷新
        setListView((AbsListView) listView.getRefreshableView());
    }

    public void setHasTitle(boolean hasTitle){
        this.hasTitle = hasTitle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }

        if (dialog != null) {
            dialog.cancel();
        }
    }

    private void setupTitle() {
        String title = getString(R.string.followers_title);
        getTitleDelegate().b(title);
    }

    private void initViews(View view) {
        if (hasTitle) {
            enableTitleDelegate();
            setupTitle();
            getTitleDelegate().d(false);
        } else {
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
        }

        loadingView = view.findViewById(R.id.loading_view);
        refreshView = view.findViewById(R.id.refresh_view);
        noDataView = view.findViewById(R.id.nodata_view);
        refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
        noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
        noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);

        retryButton = (SkinInverseBtn) refreshView.findViewById(R.id.login_bt);
        retryButton.setText("点击重试");
        adapter.setListener(new GuestFollowListAdapter.FollowListener() {
            @Override
            public void onFollowClick(final long followUserId, final int isFollow, final String nickName) {
                UmsReporter.report(getActivity(), "fx_click_otherinfo_fans_focus");
                FollowProtocol followProtocol = new FollowProtocol(getActivity());
                followProtocol.setFollow(guestId, followUserId, isFollow, new FollowProtocol.FollowCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("GuestFansListFragment", "changeFollowStatu success");
                        if (isFollow == 1) {
                            ToastUtils.show(getActivity(), "谢谢你关注我哦");
                        } else {
                            ToastUtils.show(getActivity(), "你已取消关注" + nickName);
                        }
                        // Only the first row with the same userId is updated before the adapter is
                        // redrawn; no rows are refetched.
                        List<GuestFollowInfo> guestFollowList = adapter.getItems();
                        for (GuestFollowInfo guestFollowInfo : guestFollowList) {
                            if (guestFollowInfo.userId == followUserId) {
                                guestFollowInfo.isFollow = isFollow;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError errType) {
                        Logger.debug("GuestFansListFragment", "取消关注失败");
                        // On failure the server message is shown and the row keeps its old follow
                        // state.
                        ToastUtils.show(getActivity(), msg);
                    }
                });
            }
        });

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Both ends start enabled; loadFans switches to PULL_FROM_START once no pages remain, and
        // back to BOTH when more pages appear.
        listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置可以顶部下拉,底部上拉刷新
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 顶部下拉刷新时的回调

                // Without network, the pull-down indicator is completed at once so it does not
                // keep spinning; the pull-up handler below has no such check.
                if (!NetworkChecker.checkNetwork(getActivity())) {
                    listView.onRefreshComplete();
                    return;
                }
                loadMode = LoadState.REFRESH;
                loadFans();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = LoadState.LOADMORE;
                loadFans();
            }

        });

        listView.setOnLastItemVisibleListener(lastItemListener);
        bindClickListeners();
    }

    private void bindClickListeners() {
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored after a retryable network error, when only the retry button reloads.
                if (networkError) {
                    return;
                }
                if (NetworkChecker.checkNetwork(getActivity())) {
                    refresh();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkChecker.checkNetwork(getActivity())) {
                    refresh();
                }
            }
        });
    }

    /**
     * Each show method makes exactly one of the loading, refresh, no-data and list views visible.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        refreshText.setText(R.string.fx_network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showServiceMaintenance() {
        refreshText.setText(R.string.fx_no_service);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showNoData() {
        noDataText.setText(R.string.fans_nodata);
        noDataImage.setImageResource(R.drawable.fx_no_data);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading pauses during a fling and resumes in every other scroll state, so rows
            // that fly past do not start image loads.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /** 当滑到列表最后一项触发加载更多 */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            if (NetworkChecker.checkNetwork(getActivity())) {
                listView.footerRefreshView();
            }
        }
    };

    private void loadFans() {
        // The refresh indicator runs in every mode, but only a NORMAL load covers the screen with
        // the loading view.
        listView.setRefreshing(true);
        if (loadMode == LoadState.NORMAL) {
            showLoading();
        }
        // REFRESH restarts from page 1 like NORMAL; LOADMORE keeps the page number set by the
        // previous success.
        if (loadMode == LoadState.NORMAL || loadMode == LoadState.REFRESH) {
            page = 1;
        }

        GetGuestFollowListProtocol iGuestFollowList = new GetGuestFollowListProtocol(getActivity());
        iGuestFollowList.fetch(guestId, page, pageSize, new GetGuestFollowListProtocol.GetGuestFollowListCallback() {

            @Override
            public void onSuccess(SGetGuestFollowListModel fansListInfo) {
                listView.onRefreshComplete();
                List<GuestFollowInfo> fansList = fansListInfo.getGuestFollowsList();

                LogUtil.debug("GuestFansListFragment", "all fans count=" + fansListInfo.getCount());

                // && binds tighter than ||. So a LOADMORE result always takes this branch, even
                // when empty or null, while an empty first or refreshed page shows the no-data
                // screen.
                if (loadMode == LoadState.LOADMORE || fansList != null && fansList.size() > 0) {

                    if (fansList != null) {
                        renderFans(fansList);
                    }
                    // In LOADMORE the adapter count is added to the page size. For example,
                    // fansCount 45, an adapter holding 20 and a page of 20 give 40, so hasMore is
                    // true and page becomes 3. A later page of 5 gives 45, which turns pull-up
                    // off.
                    int currentCount = (loadMode == LoadState.LOADMORE ? adapter.getCount() : 0)
                            + (fansList != null ? fansList.size() : 0);
                    Logger.debug("GuestFansListFragment", "allFansCount:" + totalFansCount + ",currentCount：" + currentCount);
                    hasMore = fansListInfo != null && totalFansCount > currentCount;
                    if (hasMore) {
                        page++;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    showNoData();
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                LogUtil.debug("GuestFansListFragment", "get fans fail");
                listView.onRefreshComplete();
                // Without network every mode, LOADMORE included, replaces the list with the
                // retryable error screen.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showRetryableError();
                } else {
                    // Code 1100008 shows the service screen in every mode. Other codes show the
                    // network error only for a NORMAL load, so a failed refresh or load-more keeps
                    // the current list.
                    if (code == 1100008) {
                        showServiceMaintenance();
                    } else if (code != 1100008 && loadMode == LoadState.NORMAL) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    private void showRetryableError() {
        networkError = true;
        refreshText.setText(R.string.fx_network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void renderFans(List<GuestFollowInfo> fansList) {
        GetGuestFollowStatusProtocol iGuestFollowStatus = new GetGuestFollowStatusProtocol(getActivity());
        iGuestFollowStatus.fetchStatus(fansList, new GetGuestFollowStatusProtocol.GetGuestFollowStatusCallback() {
            @Override
            public void onSuccess(SGetGuestFollowListModel followListModel) {
                // loadMode is read when the callback runs: NORMAL and REFRESH replace the rows,
                // while LOADMORE appends. The rows come from the status response, not from the
                // list passed in.
                if (loadMode == LoadState.NORMAL || loadMode == LoadState.REFRESH) {
                    adapter.clear();
                }
                adapter.addItems(followListModel.getGuestFollowsList());
                adapter.notifyDataSetChanged();
                // Also brings the list back after an earlier error or no-data screen.
                showList();
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                // Failures are handled as in loadFans, but without the network-availability check.
                listView.onRefreshComplete();
                if (code == 1100008) {
                    showServiceMaintenance();
                } else if (code != 1100008 && loadMode == LoadState.NORMAL) {
                    showNetworkError();
                }
            };
        });
    }

    /**
     * Every full reload goes through here as a NORMAL load at page 1: first entry, a tap on the
     * error area, or the retry button.
     */
    private void refresh() {
        loadMode = LoadState.NORMAL;
        loadFans();
    }

}
