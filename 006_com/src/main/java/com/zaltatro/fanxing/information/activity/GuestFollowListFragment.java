/*
 * Shows a paged list of the accounts a guest follows, with pull-down refresh, pull-up and
 * automatic load-more, and a follow or unfollow button on each row. Every load goes through
 * loadFollowList, which fetches one page for guestId and hands it to fillAdapter. fillAdapter
 * sends that page to a second status request, and only that request's result is put into the
 * adapter. The loadState field is set before each load and read by both callbacks to decide
 * whether to reset the page, clear the adapter, or switch to a full-screen state. Four overlapping
 * views (loading, retry, empty, list) are toggled by the show* methods so that each method leaves
 * one of them visible.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.LoadState;
import com.zaltatro.fanxing.information.adapter.GuestFollowListAdapter;
import com.zaltatro.fanxing.information.protocol.GetGuestFollowListAltProtocol;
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
import com.zaltatro.fanxing.R;

/**
 * 用户关注的播主列表
 */
public class GuestFollowListFragment extends DelegateFragment {
    private PullToRefreshListView listView;// 关注列表
    private GuestFollowListAdapter adapter;
    private View loadingView;// 加载视图
    private View refreshView;// 点击重试视图
    private View noDataView;// 空数据页
    private TextView noDataText;// 空数据的文字
    private ImageViewCompat noDataImage;// 空数据的图片
    private TextView refreshText;// 重试的文字
    private ImageViewCompat refreshImage;// 重试的图片
    private SkinInverseBtn loginButton;

    /**
     * Shared with the asynchronous callbacks, so it must be set before each loadFollowList call
     * and describes the load whose result arrives next.
     */
    private LoadState loadState = LoadState.NORMAL;// 加载类型
    private long guestId;// 嘉宾Id
    /**
     * One-based page number: reset to 1 for NORMAL and REFRESH loads, raised after a successful
     * page while hasMore holds, and lowered by one when a load-more status request fails.
     */
    private int pageIndex = 1;// 默认显示第一页数据
    private int pageSize = 20;// 每一页的个数
    private boolean hasMore;// 是否还有更多数据
    /**
     * Once the offline error has been shown, taps on the retry area are ignored by bindRetryClick,
     * and only the retry button reloads.
     */
    private boolean networkErrorShown = false;
    /**
     * Total count from the arguments; with the default -1, hasMore is false after the first page
     * because -1 is never greater than a count of zero or more.
     */
    private int followCount;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_infomation_guset_follow_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passed unchanged to every list and follow request; -1 when the "kid" argument is absent.
        guestId = getArguments().getLong("kid", -1);
        followCount = getArguments().getInt("followCount", -1);
        hasMore = true;
        adapter = new GuestFollowListAdapter(getActivity());
        initViews(view);
        Logger.debug("GuestFollowListFragment", "onViewCreated");
        // initViews must run first, because loadFollowList uses listView and the state views it
        // looks up.
        reload();
        setListView(listView.getRefreshableView());
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        refreshView = view.findViewById(R.id.refresh_view);
        noDataView = view.findViewById(R.id.nodata_view);
        noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
        noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);
        refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
        // The button inside the retry view is relabelled as a retry action and reloads from the
        // first page when the network is available.
        loginButton = (SkinInverseBtn) refreshView.findViewById(R.id.login_bt);
        loginButton.setText("点击重试");
        adapter.setListener(new GuestFollowListAdapter.FollowListener() {
            @Override
            public void onFollowClick(long followUserId, final int isFollow, final String nickName) {
                UmsReporter.onEvent(getActivity(), "fx_click_otherinfo_focus_focus");
                FollowProtocol protocal = new FollowProtocol(getActivity());
                // isFollow is passed through as the requested new state; 1 is treated as a follow
                // in the toast below.
                protocal.setFollow(guestId, followUserId, isFollow, new FollowProtocol.FollowCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("GuestFollowListFragment", "changeFollowStatu success");
                        if (isFollow == 1) {
                            ToastUtils.showToast(getActivity(), "谢谢你关注我哦");
                        } else {
                            ToastUtils.showToast(getActivity(), "你已取消关注" + nickName);
                        }
                        // Updates the matching row in place instead of reloading the page; only
                        // the first row with that userId changes because of the break.
                        List<GuestFollowInfo> guestFollowList = adapter.getDataList();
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
                        Logger.debug("GuestFollowListFragment", "取消关注失败");
                        ToastUtils.showToast(getActivity(), msg);
                    }
                });
            }
        });
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // BOTH enables pull-down and pull-up; it becomes PULL_FROM_START once no more pages
        // remain, and BOTH again while hasMore holds.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses only during a fling and resumes on idle or touch scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoadController.pause();
                } else {
                    ImageLoadController.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline, the pull-down spinner is just stopped and no request is made, so the
                // current list stays.
                if (!NetworkChecker.isNetworkAvailable(getActivity())) {
                    listView.onRefreshComplete();
                } else {
                    loadState = LoadState.REFRESH;
                    loadFollowList();
                }
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No network check here; a failed load-more only stops the spinner, because the
                // error screens in onFailure are reserved for NORMAL loads.
                loadState = LoadState.LOADMORE;
                loadFollowList();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            public void onLastItemVisible() {
                if (NetworkChecker.isNetworkAvailable(getActivity())) {
                    // 自动加载更多
                    listView.footerRefreshView();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkChecker.isNetworkAvailable(getActivity())) {
                    reload();
                }
            }
        });
        bindRetryClick();
    }

    /**
     * NORMAL means the full-screen loading view is shown and paging restarts at page 1.
     */
    private void reload() {
        loadState = LoadState.NORMAL;
        loadFollowList();
    }

    private void loadFollowList() {
        listView.setRefreshing(true);
        if (loadState == LoadState.NORMAL) {
            showLoading();
        }
        // LOADMORE keeps the pageIndex that the previous successful page advanced.
        if (loadState == LoadState.NORMAL || loadState == LoadState.REFRESH) {
            pageIndex = 1;
        }

        GetGuestFollowListAltProtocol protocol = new GetGuestFollowListAltProtocol(getActivity());
        protocol.fetch(guestId, pageIndex, pageSize, new GetGuestFollowListAltProtocol.FollowListCallback() {
            @Override
            public void onSuccess(SGetGuestFollowListModel followListModel) {
                listView.onRefreshComplete();
                List<GuestFollowInfo> followList = null;
                if (followListModel != null) {
                    followList = followListModel.getGuestFollowsList();
                }

                // For a first load or refresh, a null or empty page shows the empty view; for
                // load-more, a null list stops paging while an empty non-null list still goes
                // through fillAdapter.
                if (loadState != LoadState.LOADMORE && (followList == null || followList.size() <= 0)) {
                    showNoData();
                } else if (followList == null) {
                    hasMore = false;
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    Logger.debug("GuestFollowListFragment", "followList count:" + followList.size() + ", allFollowCount:"
                            + followCount);
                    fillAdapter(followList);
                    // Counts rows loaded so far against followCount. Example: followCount 45,
                    // first page of 20 gives 20; 45 > 20, so hasMore is true and pageIndex becomes
                    // 2. With followCount 15 and 15 rows, 15 > 15 is false and pull-up is turned
                    // off.
                    int currentCount = (loadState == LoadState.LOADMORE ? adapter.getCount() : 0) + followList.size();
                    Logger.debug("GuestFollowListFragment", "allFollowCount:" + GuestFollowListFragment.this.followCount + ",currentCount："
                            + currentCount);
                    hasMore = (followListModel != null && followList != null)
                            && GuestFollowListFragment.this.followCount > currentCount;

                    if (hasMore) {
                        pageIndex++;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                listView.onRefreshComplete();
                // Checked in order: offline, then the 1100008 maintenance code, then a generic
                // error for NORMAL loads only; a failed refresh or load-more keeps the current
                // list on screen.
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    showOfflineError();
                } else if (code == 1100008) { // 维护中
                    showServiceMaintenance();
                } else if (loadState == LoadState.NORMAL) {
                    showLoadError();
                    Logger.debug("GuestFollowListFragment", "fail：protocol");
                }
            }
        });
    }

    /**
     * Unlike showLoadError, which uses the same text and image, this also sets networkErrorShown
     * and makes the retry button visible.
     */
    private void showOfflineError() {
        networkErrorShown = true;
        refreshText.setText(ResourceIds.StringIds.fx_network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter receives the list returned by the status request, not followList itself.
     */
    private void fillAdapter(List<GuestFollowInfo> followList) {
        GetGuestFollowStatusProtocol protocol = new GetGuestFollowStatusProtocol(getActivity());
        protocol.fetchStatus(followList, new GetGuestFollowStatusProtocol.FollowStatusCallback() {
            @Override
            public void onSuccess(SGetGuestFollowListModel followListModel) {
                // NORMAL and REFRESH replace the rows; LOADMORE appends to them.
                if (loadState == LoadState.NORMAL || loadState == LoadState.REFRESH) {
                    adapter.clearData();
                }
                adapter.addDataList(followListModel.getGuestFollowsList());
                adapter.notifyDataSetChanged();
                // Also hides the loading view left up by a NORMAL load.
                showList();
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError type) {
                listView.onRefreshComplete();
                // Steps pageIndex back for a failed load-more while hasMore is set, so the next
                // pull-up asks for the same page again.
                if (loadState == LoadState.LOADMORE && hasMore) {
                    pageIndex--;
                }
                if (code == 1100008) {// 维护中
                    showServiceMaintenance();
                } else if (code != 1100008 && loadState == LoadState.NORMAL) {
                    showLoadError();
                }
            }

        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showNoData() {
        noDataText.setText(ResourceIds.StringIds.no_follow_data);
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

    private void showServiceMaintenance() {
        refreshText.setText(ResourceIds.StringIds.fx_no_service);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showLoadError() {
        refreshText.setText(ResourceIds.StringIds.fx_network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * The whole retry area reloads on tap, except after an offline error or while the network is
     * unavailable.
     */
    private void bindRetryClick() {
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkErrorShown && NetworkChecker.isNetworkAvailable(getActivity())) {
                    reload();
                }
            }
        });
    }
}
