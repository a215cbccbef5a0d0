/*
 * Base presenter for a pull-to-refresh list with a shared loading and error overlay. setListViewId
 * and setContainerId must be called before setRootView. setRootView looks up the list, attaches
 * the scroll and refresh listeners, and appends the overlay layout to the container. Pull gestures
 * reach onPullDown and onPullUp only when the network is up; subclasses load data there and finish
 * with showList or showErrorState. The loading view, the refresh (error) view and the list are
 * shown one at a time. retryPending marks a retry started from the error image and keeps isActive
 * false until one of those two methods clears it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public abstract class PullRefreshListController extends BasePresenter {
    protected PullToRefreshListView listView;
    private TextView errorText;
    private ImageViewCompat errorImage;
    protected View loadingView, refreshView;
    private int listViewId, containerId;

    /**
     * Any scroll state other than flinging, idle or touch scroll, resumes image loading, so
     * loading is not left paused after a fling ends.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // pause image loading while flinging
            if (i == 2)
                ImageLoadController.pause();
            else
                ImageLoadController.resume();
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int j, int k) {
        }
    };
    /**
     * Stored raw-typed; the anonymous class itself is typed to ListView.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without network the refresh indicator is ended at once; no load starts and the error
            // state is not shown.
            if (!NetworkUtil.isNetworkAvailable(getActivity3()))
                listView.onRefreshComplete();
            else
                PullRefreshListController.this.onPullDown(refreshView);
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetworkUtil.isNetworkAvailable(getActivity3()))
                listView.onRefreshComplete();
            else
                PullRefreshListController.this.onPullUp(refreshView);
        }
    };
    private boolean retryPending;
    private LayoutInflater inflater;

    public PullRefreshListController(FxBaseActivity baseActivity) {
        super(baseActivity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Kept for inflating the overlay later in setRootView.
        inflater = baseActivity.getLayoutInflater();
    }

    /**
     * Returning false makes showLoading and showErrorState leave all visibility alone; showList
     * ignores this setting.
     */
    public abstract boolean shouldShowState();

    /**
     * Must be set before setRootView, which looks this id up in the root view.
     */
    public void setListViewId(int listViewId) {
        this.listViewId = listViewId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        listView = (PullToRefreshListView) rootView.findViewById(listViewId);
        // PULL_FROM_START allows only the pull-down gesture, so onPullUpToRefresh fires only if a
        // subclass changes the mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnScrollListener(scrollListener);
        listView.setOnRefreshListener(refreshListener);
        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(containerId);
        // The overlay is appended last in the container and fills it at MATCH_PARENT in both
        // directions.
        View errorView = inflater.inflate(R.layout.fx_kugoulive_list_error_view, null);
        viewGroup.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = errorView.findViewById(R.id.loading_view);
        refreshView = errorView.findViewById(R.id.refresh_view);
        errorText = (TextView) errorView.findViewById(R.id.fx_common_refresh_text);
        errorImage = (ImageViewCompat) errorView.findViewById(R.id.fx_common_refresh_img);
        // Only the image starts a retry; tapping the error text does nothing.
        errorImage.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                PullRefreshListController.this.onRetryClicked();
            }
        });
    }

    /**
     * The base versions only switch to loading, and only while isActive holds; subclasses extend
     * them to fetch data.
     */
    public void onPullDown(PullToRefreshBase<ListView> refreshView) {
        if (isActive())
            showLoading();
    }

    public void onPullUp(PullToRefreshBase<ListView> refreshView) {
        if (isActive())
            showLoading();
    }

    private void showLoading() {
        if (this.shouldShowState()) {
            loadingView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Types 1, 2 and 3 pick the network-error, no-data and no-service text and image. Any other
     * value only clears retryPending. retryPending is cleared even when shouldShowState is false.
     */
    public void showErrorState(int errorType) {
        retryPending = false;
        if (!shouldShowState())
            return;
        switch (errorType) {
            case 1:
                errorText.setText(R.string.fx_network_error_tips);
                errorImage.setImageResource(R.drawable.fx_live_no_network);
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case 2:
                errorText.setText(R.string.fx_kugoulive_nodata);
                errorImage.setImageResource(R.drawable.fx_no_data);
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case 3:
                errorText.setText(R.string.fx_no_service);
                errorImage.setImageResource(R.drawable.fx_service_maintain);
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Always switches to the list, whatever shouldShowState returns, and ends any refresh
     * indicator still running.
     */
    public void showList() {
        retryPending = false;
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.onRefreshComplete();
    }

    /**
     * False while a retry is pending or the activity is finishing; onPullDown and onPullUp consult
     * this before showing loading.
     */
    public boolean isActive() {
        if (!this.retryPending &&
                !this.activity.isFinishing())
            return true;
        return false;
    }

    /**
     * Loading is shown before the flag is set, because showLoading does not check isActive.
     * Subclasses extend this to reload, and the flag is cleared by showList or showErrorState.
     */
    protected void onRetryClicked() {
        showLoading();
        retryPending = true;
    }

    public void detach() {
        this.activity = null;
    }
}
