/*
 * Shows the list of past MVP monthly rankings in a single request with no paging. The view is
 * built in onViewCreated, and the request starts on the fragment's first start. The list stays
 * hidden and the empty view shows loading, empty or error until the protocol callback decides
 * which of them is visible. The image loader is created with the view and passed to the adapter.
 * It is paused and released when the view is destroyed.
 */
package com.zaltatro.ktv.android.match.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.HistoryRankList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshNoFooterLoadingListView;
import com.zaltatro.ktv.android.match.adapter.HistoryRankAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.HistoryRankListProtocol;

/**
 * MVP月榜历史榜单列表
 *
 */
public class MvpHistoryRankFragment extends KtvBaseTitleFragment {

    /**
     * Hidden in initViews and shown only after a successful non-null response. On failure it is
     * hidden again, so the list and the error view are never both visible after a callback.
     */
    private KtvPullToRefreshNoFooterLoadingListView rankListView;
    private HistoryRankAdapter rankAdapter;
    private KtvEmptyView emptyView;
    private View headerView;
    private ImageLoader imageLoader;

    public MvpHistoryRankFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.ktv_match_history_rank_list_layout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        requestHistoryRank();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is created in initViews, so each view creation pairs with this release.
        // Releasing it here keeps it from outliving the list it loads images for.
        releaseImageLoader();
    }

    /**
     * 释放图片加载器
     */
    private void releaseImageLoader() {
        imageLoader.pause();
        imageLoader.release();
    }

    private void initViews(View view) {
        // 设置标题栏
        initTitleBar();
        // A color of 0 is fully transparent, which lets the page background show through the title
        // bar.
        getTitleBar().getTitleBarView().setBackgroundColor(0);
        getTitleBar().setTitleBarFixed(false);

        // 列表
        rankListView = (KtvPullToRefreshNoFooterLoadingListView) view
                .findViewById(R.id.ktv_match_history_rank_list);
        // Pull gestures are turned off because the whole history arrives in one request and
        // nothing ever asks for a second page.
        rankListView.setMode(PullToRefreshBase.Mode.DISABLED);
        rankListView.setLoadMoreEnable(true);
        ListViewUtil.configure((ListView) rankListView.getRefreshableView());
        // One loader is shared by the adapter for all rows, so pausing or releasing it affects
        // every row at once.
        imageLoader = new ImageLoader(activity, "ktv_image");
        // The header must be added before the adapter is set, because it becomes row 0 of the
        // list.
        addHeaderView();
        rankAdapter = new HistoryRankAdapter(activity, imageLoader, this);
        rankListView.setAdapter(rankAdapter);
        // Hidden until the first response arrives, so an empty list never flashes on screen before
        // loading starts.
        rankListView.setVisibility(View.GONE);

        // 空view
        emptyView = (KtvEmptyView) view
                .findViewById(R.id.ktv_match_empty);
        emptyView.setErrorMessage(activity.getResources().getString(
                R.string.ktv_service_error_1));
        emptyView.getErrorTextView().setTextColor(Color.WHITE);
        // Nothing is shown until onFragmentFirstStart triggers the request, which switches this
        // view to loading.
        emptyView.hideAllView();
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Retry does nothing but show a toast while the device is offline, so the error
                // view stays in place instead of switching to loading.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                    return;
                }
                requestHistoryRank();
            }
        });
    }

    /**
     * 添加列表头部
     */
    private void addHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(
                R.layout.ktv_match_history_rank_header_layout, null);
        rankListView.addHeaderView(headerView);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * 请求历史榜单信息
     */
    private void requestHistoryRank() {
        // Every request, including a retry, first puts the empty view into loading. Each callback
        // below then replaces that state.
        emptyView.showLoading();
        HistoryRankListProtocol protocol = new HistoryRankListProtocol(activity);
        protocol.requestHistoryRankList(new HistoryRankListProtocol.HistoryRankListCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(HistoryRankList rankList) {
                // A null body counts as empty, not as an error. The list keeps whatever visibility
                // it had, which is hidden on the first load.
                if (rankList == null) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hideAllView();
                    rankListView.setVisibility(View.VISIBLE);
                    // The whole history list replaces the adapter's data. There is no appending,
                    // because there is only ever one request's worth of data.
                    rankAdapter.setList(rankList.getHistoryList());
                }
            }

            @Override
            public void onFail(int errorCode, String msg,
                    ErrorType errorType) {
                emptyView.showError();
                rankListView.setVisibility(View.GONE);
            }
        });
    }

}
