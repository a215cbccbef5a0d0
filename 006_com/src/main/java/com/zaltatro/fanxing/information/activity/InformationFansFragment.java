/*
 * Shows a user's followers as a paged pull-to-refresh list, switching between a loading screen, an
 * error or empty screen, and the list itself. After the views are bound, reload starts the first
 * request. Pull-down, pull-up and the retry view all lead into loadFans. The shared loadState
 * field tells the callback whether to replace or append the adapter's data and which screen to
 * show. The page number advances only after a full page arrives, and once a short page shows the
 * end, the list's pull mode is narrowed to pull-down only.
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

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.LoadState;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.information.adapter.FansAdapter;
import com.zaltatro.fanxing.information.protocol.FansInfo;
import com.zaltatro.fanxing.information.protocol.GetFansListProtocol;
import com.zaltatro.fanxing.information.protocol.SGetFansListModel;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.List;

public class InformationFansFragment extends DelegateFragment {

    private static final String TAG = InformationFansFragment.class.getSimpleName();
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
    private FansAdapter adapter;
    /**
     * Read by initViews, so setHasTitle must be called before the view is created; false hides the
     * built-in title bar.
     */
    private boolean hasTitle;
    /**
     * Taken from the "uid" argument in onViewCreated, -1 if absent; sent with every request and
     * passed as the viewer id when a profile is opened.
     */
    private long userId;
    /**
     * Page to request next, starting at 1; reset to 1 for NORMAL and REFRESH loads and raised only
     * after a full page arrives.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set by the caller before each loadFans and read again inside the callback, so the callback
     * sees the most recently set state.
     */
    private LoadState loadState = LoadState.NORMAL;
    private boolean hasMore;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
    }

    /**
     * Order matters: the adapter must exist before initViews attaches it, and initViews must find
     * the state views before reload shows one of them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userId = getArguments().getInt("uid", -1);
        adapter = new FansAdapter(getActivity());
        hasMore = true;
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);
        initViews(view);
        reload();
        setListView((AbsListView) listView.getRefreshableView());
    }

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
        String title = getString(StringIds.my_followers_title);
        getTitleDelegate().setTitle(title);
    }

    private void initViews(View view) {
        if (hasTitle) {
            enableTitleDelegate();
            bindTitle();
            getTitleDelegate().setMenuVisible(false);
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

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // BOTH allows pull-down refresh and pull-up load-more; the success callback narrows this
        // to pull-down only once the last page is reached.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FansInfo item = (FansInfo)adapter.getItem(position);
                InformationLauncher.startMyInfoActivity(mActivity, userId, item.getUserId());
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, the refresh indicator is stopped at once and the current content
                // is left as it is.
                if (!NetworkChecker.isAvailable(getActivity())) {
                    listView.onRefreshComplete();
                    return;
                }
                loadState = LoadState.REFRESH;
                loadFans();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no network check here; a failed load-more keeps the rows, because
                // onError only swaps the screen for a NORMAL load or a service error.
                loadState = LoadState.LOADMORE;
                loadFans();
            }
        });
        listView.setOnLastItemVisibleListener(lastItemVisibleListener);
        bindRetryClick();
    }

    /**
     * Pauses image loading while the list flings and resumes it for any other scroll state, so
     * images are not fetched for rows flying past.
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

    private void bindRetryClick() {
        // refreshView is the retry target on the error and empty screens; a tap while offline does
        // nothing.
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
     * The empty state here reuses refreshView, so tapping it also triggers a reload.
     */
    private void showEmpty() {
        refreshText.setText(StringIds.myfans_nodata);
        refreshImage.setImageResource(R.drawable.unserinfo_main_empty_icon);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    
    /**
     * NORMAL shows the full-screen loader, NORMAL and REFRESH restart at page 1, and LOADMORE
     * requests the current page.
     */
    private void loadFans() {
        listView.setRefreshing(true);
        if (loadState == LoadState.NORMAL) {
            showLoading();
        }
        if (loadState == LoadState.NORMAL || loadState == LoadState.REFRESH) {
            page = 1;
        }
        GetFansListProtocol protocol = new GetFansListProtocol(getActivity());
        protocol.fetch(userId, page, pageSize, null, new GetFansListProtocol.GetFansListCallback() {

            @Override
            public void onSuccess(SGetFansListModel fansListInfo) {
                listView.onRefreshComplete();
                List<FansInfo> fansList = fansListInfo.getFansInfo();
                LogUtil.log(TAG, "all fans count=" + fansListInfo.getCount());
                // A LOADMORE response is merged even when it is empty, so the existing rows stay;
                // for NORMAL or REFRESH, an empty list shows the empty screen without clearing the
                // adapter.
                if (loadState == LoadState.LOADMORE || (fansList != null && fansList.size() > 0)) {
                    if (loadState == LoadState.NORMAL || loadState == LoadState.REFRESH) {
                        adapter.clearData();
                    }
                    adapter.addData(fansList);
                    adapter.notifyDataSetChanged();
                    // With pageSize 20, a page of 20 sets hasMore, moves page from 1 to 2 and
                    // keeps pull-up; a page of 7 ends paging, leaves page unchanged and allows
                    // only pull-down.
                    hasMore = (fansListInfo != null && fansList != null && fansList.size() >= pageSize);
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
                LogUtil.log(TAG, "get fans fail");
                listView.onRefreshComplete();
                // Code 1100008 shows the service screen for any load state; other errors replace
                // the screen only on a NORMAL load, so a failed refresh or load-more keeps the
                // rows shown.
                if (code == 1100008) {
                    showServiceError();
                } else if (code != 1100008) {
                    if (loadState == LoadState.NORMAL) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Full reload from page 1 behind the loading screen; used at start and from the retry view.
     */
    private void reload() {
        loadState = LoadState.NORMAL;
        loadFans();
    }

}
