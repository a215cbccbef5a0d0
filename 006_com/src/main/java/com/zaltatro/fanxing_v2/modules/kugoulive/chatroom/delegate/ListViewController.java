/*
 * Abstract presenter for a screen built around a pull-to-refresh list with a loading/error overlay
 * layered into a root layout. Callers set the list view id and the root layout id before
 * setRootView, which finds the list, attaches the scroll and refresh listeners, and adds the
 * overlay. Pulls made while offline end at once; otherwise they go to onPullDown/onPullUp, which
 * show the loading view. Subclasses then call showContent or showErrorState to choose which of
 * list, loading or error view is shown. A retryPending flag set by tapping the error image blocks
 * refreshes until content or an error is shown again.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing.R;

/**
 * 使用ListView的Activity Controller
 */
public abstract class ListViewController extends BasePresenter {
    private LayoutInflater layoutInflater;

    protected PullToRefreshListView listView;
    private AbsListView.OnScrollListener scrollListener;

    protected View loadingView;
    protected View errorRetryView;
    private TextView errorTextView;
    private ImageViewCompat errorImageView;

    /**
     * Both ids default to 0, so setListViewId and setRootLayoutId must be called before
     * setRootView looks them up.
     */
    private int rootLayoutId;
    private int listViewId;

    /**
     * True from a retry tap until showContent or showErrorState runs; while true, canRefresh
     * returns false.
     */
    private boolean retryPending;

    public ListViewController(FxBaseActivity activity){
        super(activity);
        scrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses only during a fling and resumes on idle or touch scroll, so
                // images fetched while the list flies past are not loaded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoadController.pause();
                } else {
                    ImageLoadController.resume();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the pull indicator is closed at once and no reload or loading
                // view happens; the same check guards pull-up below.
                if(!NetworkChecker.isNetworkAvailable(getActivity())){
                    listView.onRefreshComplete();
                    return;
                }
                ListViewController.this.onPullDown(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!NetworkChecker.isNetworkAvailable(getActivity())){
                    listView.onRefreshComplete();
                    return;
                }
                ListViewController.this.onPullUp(refreshView);
            }
        };

        // Captured here because setRootView needs it to inflate the overlay.
        layoutInflater = activity.getLayoutInflater();
    }

    public void setListViewId(int refreshListViewId) {
        this.listViewId = refreshListViewId;
    }

    public void setRootLayoutId(int rootLayoutId) {
        this.rootLayoutId = rootLayoutId;
    }

    /**
     * Declared without an initializer, so the value assigned in the constructor above is kept.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        listView = (PullToRefreshListView) view.findViewById(listViewId);
        // Only pull-down is allowed by default; PagedListController widens this to both
        // directions.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnScrollListener(scrollListener);
        listView.setOnRefreshListener(refreshListener);

        ViewGroup rootView = (ViewGroup) view.findViewById(rootLayoutId);
        // Inflated without a parent and then added with MATCH_PARENT params, so the overlay fills
        // the root layout.
        View errorView = layoutInflater.inflate(R.layout.fx_kugoulive_list_error_view, null);
        rootView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = errorView.findViewById(R.id.loading_view);
        errorRetryView = errorView.findViewById(R.id.refresh_view);
        errorTextView = (TextView) errorView.findViewById(R.id.fx_common_refresh_text);
        errorImageView = (ImageViewCompat) errorView.findViewById(R.id.fx_common_refresh_img);

        // Only the error image starts a retry; the error text is not clickable.
        errorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetry();
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void onPullDown(PullToRefreshBase<ListView> refreshView) {
        // The loading view appears only if canRefresh allows it; the same rule applies to pull-up
        // below.
        if (canRefresh()) {
            showLoading();
        }
    }

    /**
     * 上拉刷新
     */
    public void onPullUp(PullToRefreshBase<ListView> refreshView) {
        if (canRefresh()) {
            showLoading();
        }
    }

    private void showLoading() {
        // If the subclass reports views not ready, visibility is left untouched.
        if(isViewReady()) {
            loadingView.setVisibility(View.VISIBLE);
            errorRetryView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    public void showErrorState(int err) {
        // Cleared before the readiness check, so refreshes are allowed again even when the views
        // are not updated.
        retryPending = false;
        if(isViewReady()) {
            // Codes 1, 2 and 3 each show the error view with its own text and image and hide
            // loading and list; any other code changes nothing.
            switch (err) {
                case 1: // no network
                    errorTextView.setText(ResourceIds.StringIds.fx_network_error_tips);
                    errorImageView.setImageResource(R.drawable.fx_live_no_network);
                    loadingView.setVisibility(View.GONE);
                    errorRetryView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                case 2: // no data
                    errorTextView.setText(ResourceIds.StringIds.fx_kugoulive_nodata);
                    errorImageView.setImageResource(R.drawable.fx_no_data);
                    loadingView.setVisibility(View.GONE);
                    errorRetryView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                case 3: // service unavailable
                    errorTextView.setText(ResourceIds.StringIds.fx_no_service);
                    errorImageView.setImageResource(R.drawable.fx_service_maintain);
                    loadingView.setVisibility(View.GONE);
                    errorRetryView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 加载完成显示内容
     */
    public void showContent() {
        // Unlike showErrorState this skips isViewReady, so setRootView must have run first or the
        // views are null.
        retryPending = false;
        loadingView.setVisibility(View.GONE);
        errorRetryView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Closes the pull-to-refresh indicator left open by onPullDown or onPullUp.
        listView.onRefreshComplete();
    }

    /**
     * 是否可以刷新
     */
    public boolean canRefresh(){
        // Example: after a retry tap sets retryPending, a pull-down returns false here and shows
        // no loading view until showContent or showErrorState clears the flag.
        return !retryPending && !activity.isFinishing();
    }

    /**
     * 数据加载异常后，点击刷新
     */
    protected void onRetry(){
        showLoading();
        // The loading view is shown before the flag is set, so showLoading itself is not blocked
        // by this retry.
        retryPending = true;
    }

    /**
     * 解除对activity的引用
     */
    public void detachActivity() {
        // Methods that read activity, such as canRefresh and onLoadFinished, must not be called
        // after this.
        activity = null;
    }

    /**
     * Subclasses return whether the views may be updated; showLoading and showErrorState check it.
     */
    public abstract boolean isViewReady();
}
