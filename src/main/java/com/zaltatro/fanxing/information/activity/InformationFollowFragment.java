/*
 * Shows the paged list of users that the given uid follows, in a pull-to-refresh list that trades
 * places with a loading panel, a retry panel and a no-data panel. onViewCreated reads the uid
 * argument, builds the views and calls reload. Pull-down, pull-up, the retry panel, a gallery
 * delete event and a follow-count change all end in loadData, which picks the page from loadState
 * and asks GetFollowListProtocol for it. Its callback updates the adapter, page, hasMore and
 * totalCount and chooses the panel to show. loadState is read inside the callback, so callers set
 * it before calling loadData, and requestSeq lets only the reply to the newest request touch the
 * UI.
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
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.adapter.FollowListAdapter;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.information.protocol.FansInfo;
import com.zaltatro.fanxing.information.protocol.SGetFollowListModel;
import com.zaltatro.fanxing.information.protocol.GetFollowListProtocol;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.util.List;

/**
 * 我的关注
 */
public class InformationFollowFragment extends FXStatusBarTintDelegateFragment {

    private static final String LOG_TAG = InformationFollowFragment.class.getSimpleName();

    private PullToRefreshListView listView;

    private View loadingView;
    private View noDataView;
    private View refreshView;

    private TextView refreshText;
    private TextView noDataText;

    private ImageViewCompat refreshImage;
    private ImageViewCompat noDataImage;

    private FollowListAdapter adapter;
    private ListLoadType loadState = ListLoadType.NORMAL;
    private boolean hasMore;//是否还有更多数据可加载

    /**
     * Falls back to -1 when the "uid" argument is missing; it is sent with each request and passed
     * to the profile launcher as the viewing user.
     */
    private int uid;
    /**
     * One-based number of the next page to request; NORMAL and REFRESH loads reset it to 1, and it
     * grows only after a full page arrives.
     */
    private int page = 1;
    /**
     * Also the end-of-list test: a reply with fewer rows than this ends paging.
     */
    private int pageSize = 20;
    /**
     * Taken from the last successful reply and compared with the global follow count in
     * onReceiveUserInfoChanged to decide whether to reload.
     */
    private int totalCount;// 关注人数
    /** Numbers each load; a reply to an older load than the latest is ignored. */
    private int requestSeq;

    /**
     * initViews reads this once, so it must be set before the view is created.
     */
    private boolean standalone;

    private Toast toast;
    private Dialog dialog;

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    /************************** Lifecycle ************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_common_listview_activity,
                container, false);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes arguments were supplied when the fragment was created, since getArguments is
        // used without a null check.
        uid = getArguments().getInt("uid", -1);
        // Built before initViews, which hands it to the list view.
        adapter = new FollowListAdapter(getActivity());
        hasMore = true;

        enableTitleDelegate();
        getTitleDelegate().setBackVisible(false);

        // initViews must run first, because reload uses listView and the panels it looks up.
        initViews(view);
        reload();

        setListView((AbsListView) listView.getRefreshableView());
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

    /************************************ Init ************************************/

    private void applyTitle() {

        String title = getString(R.string.my_following_title);
        getTitleDelegate().setTitle(title);
    }

    /**
     * Standalone use shows a title with the back button hidden; embedded use hides the title bar
     * and status bar so only the list area shows.
     */
    private void initViews(View view) {
        if (standalone) {
            enableTitleDelegate();
            applyTitle();
            getTitleDelegate().setBackVisible(false);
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
        // Starts with both pull directions; onSuccess narrows this to pull-down only once a short
        // page shows there is nothing more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the followed user's page from the tapped row, passing uid as the viewing
                // user; a null row is ignored.
                FansInfo fi = adapter.getItems().get(position);
                if (fi != null) {
                    FansProfileLauncher.startUserPage(mActivity, uid, fi.getFollowUserId());
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the spinner is stopped at once and no request is made, leaving
                // the list as it was.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    listView.onRefreshComplete();
                    return;
                }
                loadState = ListLoadType.REFRESH;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current page number, which onSuccess already moved past the
                // last full page.
                loadState = ListLoadType.LOADMORE;
                loadData();
            }
        });
        listView.setOnLastItemVisibleListener(lastItemListener);
        bindRetryListener();
    }

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Reaching the last row while offline does nothing.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                return;
            }
            listView.footerRefreshView();
        }
    };

    /************************** Data ************************************************/

    private void reload() {
        // A NORMAL load shows the full-screen loading panel, and its empty result or failure
        // replaces the list with the no-data or retry panel.
        loadState = ListLoadType.NORMAL;
        loadData();
    }

    private void loadData() {
        // Every load type starts the list's refreshing state; both callbacks end it, but only for
        // the newest request.
        listView.setRefreshing(true);

        if (loadState == ListLoadType.NORMAL) {
            showLoading();
        }

        // Example: a pull-down after three pages were loaded asks for page 1 again, and onSuccess
        // clears the old rows before appending.
        if (loadState == ListLoadType.NORMAL || loadState == ListLoadType.REFRESH) {
            page = 1;
        }
        // Example: a reload takes seq 3 and a pull-down before its reply takes seq 4; the reply to
        // 3 then sees 3 != 4 and returns without changing anything.
        final int seq = ++requestSeq;
        new GetFollowListProtocol(getActivity()).fetchFollowList(uid, page, pageSize, new GetFollowListProtocol.GetFollowListCallback() {

            @Override
            public void onSuccess(SGetFollowListModel data) {
                if (seq != requestSeq) {
                    return;
                }
                listView.onRefreshComplete();
                List<FansInfo> fansList = null;
                if (data != null) {
                    fansList = data.getFansInfo();
                    totalCount = data.getCount();

                }
                LogUtil.debug(LOG_TAG, "all data count=" + totalCount);

                // On NORMAL or REFRESH an empty reply shows the no-data panel without clearing the
                // adapter; on LOADMORE it falls through to append.
                if (loadState != ListLoadType.LOADMORE && (fansList == null || fansList.size() <= 0)) {
                    //处理空数据
                    showEmpty();

                } else {
                    if (loadState == ListLoadType.NORMAL || loadState == ListLoadType.REFRESH) {
                        //刷新且有数据，先清除原有的数据
                        adapter.clearItems();
                    }
                    adapter.appendItems(fansList);
                    adapter.notifyDataSetChanged();
                    // With pageSize 20, a reply of 20 rows advances page to 2 and keeps pull-up; a
                    // reply of 7 rows leaves page unchanged and allows pull-down only.
                    hasMore = data != null && fansList != null && fansList.size() >= pageSize;
                    if (hasMore) {
                        page++;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    showList();
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage, ProtocolError error) {
                if (seq != requestSeq) {
                    return;
                }
                listView.onRefreshComplete();
                // Error code 1100008 shows the service page for every load type.
                if (errCode == 1100008) {
                    showServiceError();
                    return;
                }
                // REFRESH and LOADMORE failures only stop the spinner, so the rows already shown
                // stay visible.
                if (loadState == ListLoadType.NORMAL) {
                    //初始化/重新加载状态无网络
                    showNetworkError();
                }

            }
        });
    }

    /**
     * 相册图片删除后重新加载
     */
    public void onEventMainThread(PhotoGalleyEvent event) {
        // Only an event whose method is "delete" reloads; null events and empty methods are
        // ignored.
        if (event == null || TextUtils.isEmpty(event.method)) {
            return;
        }
        if ("delete".equals(event.method)) {
            reload();
        }
    }

    private void bindRetryListener() {
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the retry panel are ignored while offline, so the panel stays up.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    return;
                }
                reload();
            }
        });
    }

    /**
     * 滚动监听：快速滑动时暂停图片加载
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
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**************************** UI ***********************************************/

    private void showLoading() {
        // Each show method makes exactly one of the loading, retry, no-data and list views visible
        // and hides the other three.
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        // Shares refreshView with showServiceError; the two differ only in text and image.
        refreshText.setText(R.string.fx_network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showServiceError() {
        refreshText.setText(R.string.fx_no_service);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);

        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        noDataText.setText(R.string.no_follow_hint);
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

    @Override
    protected void onReceiveUserInfoChanged() {
        // Reloads when the global follow count no longer matches the last reply's count, for
        // example 5 against 4 after following someone elsewhere.
        if (GlobalUser.getUserInfo().followCount != totalCount) {
            reload();
        }
    }
}
