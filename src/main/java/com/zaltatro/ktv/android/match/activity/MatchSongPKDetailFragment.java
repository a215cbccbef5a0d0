/*
 * Shows a song's PK (challenge) records as a paged list under a header that collapses as the list
 * scrolls. Arguments read in onViewCreated feed both the adapter and
 * MatchSongPKDetailHeadDelegate. onActivityCreated starts the first request with lastPkId 0. Each
 * pull-up sets lastPkId to the pkId of the last shown item, so the next page is appended. The
 * isLoading flag is shared by the request callbacks and the pull-up listener, and stops a second
 * request from starting while one is running. Scroll callbacks turn the header's offset into a
 * 0..1 progress over an 80dp range for the head delegate, and when scrolling stops the header
 * snaps fully open or fully collapsed.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.MatchSongDetailInfo;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.MatchSongPkAdapter;
import com.zaltatro.ktv.android.match.helper.MatchSongPKDetailHeadDelegate;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.MatchSongDetailProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;

public class MatchSongPKDetailFragment extends KtvBaseTitleFragment {
    private MatchSongItem matchSongItem;

    private int immunity;// 免疫卡数量

    private int matchState;

    private int remainNum;

    private ImageLoader imageLoader;

    private KtvPullToRefreshListView listView;

    private KtvEmptyView emptyView;

    private MatchSongPkAdapter adapter;

    private View footerTransparentView;

    private MatchSongPKDetailHeadDelegate headDelegate;

    private View headTransparentView;

    /**
     * Paging cursor: 0 (or less) makes onSuccess replace the list, and any positive value makes it
     * append.
     */
    private int lastPkId = 0; // 需要返回的PKId

    /**
     * Set true when a request starts and false in both callbacks; onPullUpToRefresh ignores pulls
     * while it is true.
     */
    private boolean isLoading = false;

    /**
     * Pixels the first visible child has scrolled above the list top, written in onScroll and read
     * when scrolling stops.
     */
    private int scrollY = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_song_pk_detail_fragment, container, false);
    }

    /**
     * Order matters: readArguments must run before initViews because the adapter takes
     * matchSongItem's song. initImageLoader must also run first because the adapter and head
     * delegate receive imageLoader. setListeners needs the views that initViews creates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initImageLoader();
        initViews(view);
        setListeners();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listView != null)
            listView.setVisibility(View.GONE);
        if (emptyView != null)
            emptyView.showLoading();
        loadMatchSongDetail();

        if (headDelegate != null)
            headDelegate.setData(matchSongItem, immunity, matchState, remainNum);
    }

    /**
     * The fragment must be created with an argument bundle; an absent int key reads as 0, and an
     * absent item as null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        matchSongItem = bundle.getParcelable("key_matchsong");
        immunity = bundle.getInt("key_immunity");
        matchState = bundle.getInt("key_match_state");
        remainNum = bundle.getInt("key_match_remain_num");
    }

    private void initViews(View rootView) {
        initTitleBar();
        getTitleBar().setTitle("打擂详情");
        getTitleBar().getTitleBarView().setBackgroundResource(R.drawable.transparent);
        listView = (KtvPullToRefreshListView) rootView.findViewById(R.id.ktv_match_song_detail_list);
        // Pull-down refresh is off, so paging only comes through load-more, which reaches
        // PullToRefreshListener.onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        listView.setOnRefreshListener(new PullToRefreshListener());
        ListViewUtil.setup((ListView) listView.getRefreshableView());
        initHeadAndFooter(rootView);// 设置头布局与尾布局
        // With no item the adapter gets a null song, and loadMatchSongDetail will then never
        // request data.
        adapter = new MatchSongPkAdapter(activity, this, matchSongItem != null ? matchSongItem.getSong() : null, imageLoader);
        addDelegate(adapter.getPkHelper());
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ktv_match_song_detail_empty);
        emptyView.setErrorMessage(getResources().getString(R.string.ktv_service_error_1));
        emptyView.setEmptyMessage(getString(R.string.ktv_pk_detail_empty_text));
        emptyView.showLoading();
    }

    /**
     * The header added to the list is only a blank spacer with a transparent area. The visible
     * header is driven by the head delegate, which is built on rootView rather than on this
     * spacer.
     */
    private void initHeadAndFooter(View rootView) {
        // add head
        View headView = LayoutInflater.from(activity).inflate(
                R.layout.ktv_match_song_pk_detail_head_blank_layout, null);
        headTransparentView = headView.findViewById(R.id.ktv_match_song_detail_transparent_head);
        headDelegate = new MatchSongPKDetailHeadDelegate(this, rootView, imageLoader);
        listView.addHeaderView(headView);
        // add footer
        View footerView = LayoutInflater.from(activity).inflate(
                R.layout.ktv_match_song_pk_detail_footer_blank_layout, null);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
        footerTransparentView = footerView
                .findViewById(R.id.ktv_match_song_detail_transparent_footer);
        addDelegate(headDelegate);
    }

    private void setListeners() {
        // Runs once after the first layout: it forces the transparent head to 215dp, then
        // unregisters itself. removeOnGlobalLayoutListener exists only from API 16, so older
        // devices use the deprecated name.
        headTransparentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int h = headTransparentView.getHeight();
                if (h != NetworkUtils.dip2px(activity, 215.0F)) {
                    ViewGroup.LayoutParams param = headTransparentView.getLayoutParams();
                    param.height = NetworkUtils.dip2px(activity, 215.0F);
                    param.width = headTransparentView.getWidth();
                    headTransparentView.setLayoutParams(param);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headTransparentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headTransparentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Retry only starts when the network is available. It reuses the current lastPkId, so a
        // failed later page is requested again.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "似乎没有网络哦");
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.showLoading();
                    loadMatchSongDetail();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The header collapses over 80dp. At density 2 that is 160px, so the snap
                    // threshold is 80px.
                    int margin = NetworkUtils.dip2px(activity, 80.0F);
                    int position = view.getFirstVisiblePosition();
                    // 静止状态
                    if (position == 0) {
                        // With margin 160, a scrollY of 70 snaps back to fully open, and a scrollY
                        // of 100 snaps to fully collapsed.
                        if (scrollY < margin / 2) {
                            listView.setSelection(0);
                            headDelegate.updateScrollProgress(0, 0);
                        } else if (scrollY >= margin / 2 && scrollY < margin) {
                            // Estimates the list's full height, taking child 0 as the header and
                            // assuming every row is as tall as child 1.
                            ListView lv = (ListView) listView.getRefreshableView();
                            int screeHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                            int count = adapter.getCount();
                            if (count > 0) {
                                View v = lv.getChildAt(0);
                                int head = v.getHeight();
                                View item = lv.getChildAt(1);
                                int itemH = item.getHeight();
                                int divider = lv.getDividerHeight();
                                int listTotalHeight = head + itemH * count + (count + 1) * divider;
                                // A negative or small value means the content cannot scroll a full
                                // margin. For example, total 1700 on a 1920 screen gives -220, and
                                // with margin 160 the footer is set to 380.
                                int footerHeight = listTotalHeight - screeHeight;
                                if (footerHeight < margin) {
                                    updateFooterHeight(margin - footerHeight);
                                }
                                headDelegate.updateScrollProgress(-margin, 1);
                                // Offsetting position 0 by -margin pins the header at its
                                // collapsed position, matching progress 1.
                                lv.setSelectionFromTop(position, -margin);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Child 0 is the header only when firstVisibleItem is 0; the branches below check
                // that before using top as the header offset.
                View v = view.getChildAt(0);
                if (v != null) {
                    int top = v.getTop();
                    scrollY = -top;
                    int margin = NetworkUtils.dip2px(activity, 80.0F);
                    if (firstVisibleItem == 0 && -top <= margin && -top > 0 && headDelegate != null) {
                        // Progress is the share of the range scrolled: top -40 with margin 160
                        // gives a rate of 0.25.
                        float rate = (float) (-top * 1.0 / margin);
                        headDelegate.updateScrollProgress(top, rate);
                    } else if (firstVisibleItem == 0 && top == 0) {
                        headDelegate.updateScrollProgress(top, 0);
                    } else if (firstVisibleItem > 0 || (firstVisibleItem == 0 && -top > margin)) {
                        headDelegate.updateScrollProgress(-margin, 1);
                    }
                }
            }
        });
    }

    /**
     * Height is in pixels and replaces the footer spacer's current height.
     */
    private void updateFooterHeight(int h) {
        ViewGroup.LayoutParams p = footerTransparentView.getLayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = h;
        footerTransparentView.setLayoutParams(p);
    }

    /**
     * Does nothing before views exist; otherwise it resets both the list position and the header
     * progress.
     */
    public void scrollToTop() {
        if (listView == null || headDelegate == null)
            return;
        listView.setSelection(0);
        headDelegate.updateScrollProgress(0, 0);
    }

    /**
     * Requests up to 20 records after lastPkId. Without a song it returns before isLoading is set.
     */
    private void loadMatchSongDetail() {
        if (matchSongItem == null || matchSongItem.getSong() == null)
            return;
        final Song song = matchSongItem.getSong();
        isLoading = true;
        MatchSongDetailProtocol protocol = new MatchSongDetailProtocol(activity);
        protocol.requestMatchSongDetail(song.getSongId(), lastPkId, 20, new MatchSongDetailProtocol.MatchSongDetailCallback() {

            @Override
            public void onSuccess(MatchSongDetailInfo detail) {
                isLoading = false;
                emptyView.hideAllView();
                listView.setVisibility(View.VISIBLE);
                ArrayList<SongMatchPKInfo> list = detail != null ? detail.getMatchList() : null;
                // An empty page shows the empty view only if nothing is loaded yet. Otherwise it
                // just marks loading finished so paging stops.
                if (detail == null || ListUtils.isEmpty(list)) {
                    if (adapter.getCount() == 0) {
                        emptyView.showEmpty();
                    }
                    listView.loadFinish(true);
                    listView.onRefreshComplete();
                } else {
                    // A full page of 20 means more may follow. A short page, such as 13 items,
                    // ends paging.
                    listView.loadFinish(list.size() == 20 ? false : true);
                    if (lastPkId <= 0) {
                        adapter.setList(list);
                    } else {
                        adapter.addData(list);
                    }
                    listView.onRefreshComplete();
                }
            }

            // Shows the error view and hides the list, even when earlier pages are already loaded.
            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                isLoading = false;
                emptyView.showError();
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the pkId of the last adapter item, or 0 when the adapter is empty or that item is
     * null; a 0 makes the next load replace the list.
     */
    private int getLastPkId() {
        int pkId = 0;
        if (!adapter.getItems().isEmpty()) {
            SongMatchPKInfo pkInfo = (SongMatchPKInfo) adapter.getItem(adapter.getCount() - 1);
            if (pkInfo != null)
                pkId = pkInfo.getPkId();
        }
        return pkId;
    }

    private void hideLoadingState() {
        emptyView.hideAllView();
        listView.onRefreshComplete();
    }

    private void handleLoadError() {
        hideLoadingState();
        String msg = "数据加载失败";
        // Uses the no-network text when disconnected, and the generic failure text otherwise.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            msg = activity.getString(R.string.ktv_no_network);
        }
        ToastUtils.showToast(activity, msg);
    }

    /**
     * Only pull-up does work, because pull-down is disabled by the list mode.
     */
    private class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Offline: ends the refresh indicator and shows a toast without sending a request.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                isLoading = false;
                handleLoadError();
                return;
            }
            if (!isLoading) {
                // The cursor is taken just before the request, so it matches what the adapter
                // currently shows.
                lastPkId = getLastPkId();
                loadMatchSongDetail();
            }
        }

    }

    // 以下为非主要方法
    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        imageLoader.setDefaultImage(R.drawable.icon_singer_image_default);
    }

    private void releaseImageLoader() {
        imageLoader.pause();
        imageLoader.release();
    }

    /**
     * The image loader is created in onViewCreated and released here, so it lives exactly as long
     * as the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

}
