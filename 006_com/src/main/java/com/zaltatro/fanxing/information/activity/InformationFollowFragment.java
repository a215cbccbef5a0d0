/*
 * Shows the users someone follows as a paged list, with the same loading, error, empty and list
 * screens and the same pull-to-refresh flow as the followers list. Each request takes a fresh
 * sequence number. Its callback returns early unless that number is still the newest, so only the
 * latest request updates the adapter, the page and the screens. The list reloads from page 1 at
 * start, on retry, on a "delete" event, and when the global user's follow count no longer matches
 * the total from the last response.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.LoadState;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.information.adapter.FollowAdapter;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.protocol.FansInfo;
import com.zaltatro.fanxing.information.protocol.GetFollowListProtocol;
import com.zaltatro.fanxing.information.protocol.SGetFollowListModel;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.util.List;

public class InformationFollowFragment extends FXStatusBarTintDelegateFragment {

    private static final String TAG = InformationFollowFragment.class.getSimpleName();
    @SuppressWarnings("unused")
    private Toast errorToast;
    @SuppressWarnings("unused")
    private Dialog dialog;
    private PullToRefreshListView listView;
    private View loadingView;
    private View refreshView;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private View noDataView;
    private TextView noDataText;
    private ImageViewCompat noDataImage;
    private FollowAdapter adapter;
    private boolean hasTitle;
    /**
     * Taken from the "uid" argument, -1 if absent; sent with each request and passed as the viewer
     * id when a profile is opened.
     */
    private int userId;
    private LoadState loadState = LoadState.NORMAL;
    /**
     * Page to request next; reset to 1 for NORMAL and REFRESH and raised only after a full page of
     * pageSize items.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean hasMore;
    /**
     * Total from the last response that had a body; stays 0 until one arrives and is compared with
     * the global follow count in onReceiveUserInfoChanged.
     */
    private int totalCount;
    /**
     * Incremented by every loadFollows call; only the request holding the newest value may act in
     * its callbacks.
     */
    private int requestSeq;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
    }

    /**
     * Order matters: the adapter must exist before initViews attaches it, and initViews must find
     * the state views before reload shows the loading screen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userId = getArguments().getInt("uid", -1);
        adapter = new FollowAdapter(getActivity());
        hasMore = true;
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);
        initViews(view);
        reload();
        setListView((AbsListView) listView.getRefreshableView());
    }

    /**
     * Must be called before the view is created; false makes initViews hide both the title bar and
     * the status bar strip.
     */
    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (errorToast != null) {
            errorToast.cancel();
        }

        if (dialog != null) {
            dialog.cancel();
        }
    }

    private void bindTitle() {
        String title = getString(StringIds.my_following_title);
        getTitleDelegate().setTitle(title);
    }

    private void initViews(View view) {
        if (hasTitle) {
            enableTitleDelegate();
            bindTitle();
            getTitleDelegate().setMenuVisible(false);
        } else {
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
            view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        }
        loadingView = view.findViewById(R.id.loading_view);
        refreshView = view.findViewById(R.id.refresh_view);
        noDataView = view.findViewById(R.id.nodata_view);
        refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshView.findViewById(R.id.fx_common_refresh_img);
        noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
        noDataImage = (ImageViewCompat) noDataView.findViewById(R.id.fx_common_refresh_img);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // BOTH allows pull-down refresh and pull-up load-more; the success callback narrows it to
        // pull-down only after the last page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row directly from the adapter's data list and opens the followed
                // user's profile, skipping a null entry.
                FansInfo info = (FansInfo) adapter.getData().get(position);
                if (info != null) {
                    InformationLauncher.startMyInfoActivity(mActivity, userId, info.getFollowUserId());
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, the refresh indicator is stopped at once and the current content
                // stays.
                if (!NetworkChecker.isAvailable(getActivity())) {
                    listView.onRefreshComplete();
                    return;
                }
                loadState = LoadState.REFRESH;
                loadFollows();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No network check here; a failed load-more keeps the rows, because onError swaps
                // screens only for NORMAL loads or a service error.
                loadState = LoadState.LOADMORE;
                loadFollows();
            }
        });
        listView.setOnLastItemVisibleListener(lastItemVisibleListener);
        bindRetryClick();
    }

    private void reload() {
        loadState = LoadState.NORMAL;
        loadFollows();
    }

    /**
     * NORMAL shows the full-screen loader, NORMAL and REFRESH restart at page 1, and LOADMORE
     * requests the current page.
     */
    private void loadFollows() {
        listView.setRefreshing(true);
        if (loadState == LoadState.NORMAL) {
            showLoading();
        }
        if (loadState == LoadState.NORMAL || loadState == LoadState.REFRESH) {
            page = 1;
        }
        // A load-more sent as seq 3 and then a pull-down sent as seq 4 leave requestSeq at 4, so
        // seq 3's callbacks return early and cannot overwrite the refreshed list.
        final int seq = ++requestSeq;
        GetFollowListProtocol protocol = new GetFollowListProtocol(getActivity());
        protocol.fetch(userId, page, pageSize, new GetFollowListProtocol.GetFollowListCallback() {

            @Override
            public void onSuccess(SGetFollowListModel followListInfo) {
                if (seq != requestSeq) {
                    return;
                }
                listView.onRefreshComplete();
                // A null body leaves followList null and totalCount unchanged, which leads to the
                // empty screen unless this is a load-more.
                List<FansInfo> followList = null;
                if (followListInfo != null) {
                    followList = followListInfo.getFansInfo();
                    totalCount = followListInfo.getCount();
                }
                LogUtil.log(TAG, "all data count=" + totalCount);
                // A LOADMORE response is merged even when empty, keeping the existing rows; for
                // NORMAL or REFRESH, an empty list shows the empty screen without clearing the
                // adapter.
                if (loadState == LoadState.LOADMORE || (followList != null && followList.size() > 0)) {
                    if (loadState == LoadState.NORMAL || loadState == LoadState.REFRESH) {
                        adapter.clearData();
                    }

                    adapter.addData(followList);
                    adapter.notifyDataSetChanged();
                    // With pageSize 20, a page of 20 sets hasMore and moves page from 1 to 2 with
                    // pull-up kept; a page of 5 ends paging and allows only pull-down.
                    hasMore = (followListInfo != null && (followList != null && followList.size() >= pageSize));
                    if (hasMore) {
                        page++;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    showList();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError type) {
                if (seq != requestSeq) {
                    return;
                }
                listView.onRefreshComplete();
                // Code 1100008 shows the service screen for any load state; other errors replace
                // the screen only on a NORMAL load, so rows already shown stay after a failed
                // refresh or load-more.
                if (code == 1100008) {
                    showServiceError();
                } else {
                    if (loadState == LoadState.NORMAL) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Pauses image loading while the list flings and resumes it for any other scroll state.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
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

    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            if (NetworkChecker.isAvailable(getActivity())) {
                listView.footerRefreshView();
            }
        }
    };

    /**
     * A "delete" method triggers a full reload; a null event or an empty method is ignored.
     */
    public void onEventMainThread(PhotoGalleyEvent event) {
        if (event != null && !TextUtils.isEmpty(event.method)) {
            if ("delete".equals(event.method)) {
                reload();
            }
        }
    }
    private void bindRetryClick() {
        // refreshView is the retry target on the network and service error screens; a tap while
        // offline does nothing.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkChecker.isAvailable(getActivity())) {
                    reload();
                }
            }
        });
    }

    /**
     * Each show method makes exactly one of the loading, refresh, no-data and list views visible
     * and hides the other three.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        refreshText.setText(StringIds.fx_network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showServiceError() {
        refreshText.setText(StringIds.fx_no_service);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * The empty state uses noDataView, which has no click listener bound, unlike the error
     * screens.
     */
    private void showEmpty() {
        noDataText.setText(StringIds.no_follow_hint);
        noDataImage.setImageResource(R.drawable.fx_no_data_cares);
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

    /**
     * A global count of 13 against a stored total of 12 reloads, while equal counts do nothing;
     * before any response totalCount is 0, so any non-zero count reloads.
     */
    @Override
    protected void onReceiveUserInfoChanged() {
        if (GlobalUser.getUserInfo().followCount != totalCount) {
            reload();
        }
    }
}
