/*
 * Shows a paged list of songs to sing in chorus with a star. Each request fetches 20 songs through
 * StarChorusSongListProtocol and appends them to a StarChorusAdapter. The first start, a tap on
 * the empty or error view, and both pull gestures all go through loadChorusList, whose callback
 * ends in onChorusLoaded or onLoadFailed. These share the page, isRequesting and isRefreshing
 * fields. The host hands in the image loader through setImageLoader; it is given to the adapter
 * when the views are built and is cancelled and released when the view is destroyed.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.StarChorusSong;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.PlaybackListHost;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.StarChorusSongListProtocol;
import com.zaltatro.ktv.android.song.adapter.StarChorusAdapter;

/**
 * 和明星合唱的歌曲列表
 * 
 */
public class ChorusWithStarFragment extends KtvBaseTitleFragment implements View.OnClickListener,PlaybackListHost {
    private StarChorusAdapter adapter;
    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    /**
     * Supplied by the host via setImageLoader and passed to the adapter in initViews, so only a
     * loader set before initViews reaches the adapter. This fragment releases it in onDestroyView.
     */
    private ImageLoader imageLoader = null;
    
    /* 请求进行中为 true，避免重复请求 */
    private boolean isRequesting;
    /**
     * Set by a pull-down so that the next successful response clears the old rows before appending
     * page 1, instead of adding to them.
     */
    private boolean isRefreshing;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1. It is advanced only in onChorusLoaded, so a failed
     * request leaves it unchanged and the same page is asked for again.
     */
    private int page = 1;
    
    public ChorusWithStarFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_common_pull_refresh_listview_layout, container, false);
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first request is made only on first start, not on every resume.
        loadChorusList();
    }
    
    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
    
    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }
    
    @Override
    public void onSkinChanged() {
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader came from the host but is cancelled and released here, which ties its
        // lifetime to this fragment's view.
        releaseImageLoader();
    }
    
    @Override
    public void onClick(View v) {
        // Tapping the empty or error placeholder retries the current page. Unlike the pull
        // gestures, this path does not check isRequesting.
        if (v == emptyLayout.getEmptyView() || v == emptyLayout.getErrorView()) {
            loadChorusList();
            emptyLayout.showLoading();
        }
    }
    
    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
        super.onDownloadUpdate(downloadInfo);
        // Forwards every download update to the adapter together with the inner ListView of the
        // pull-to-refresh wrapper.
        adapter.refreshDownloadItem((ListView) listView.getRefreshableView(), downloadInfo);
    }
    
    
    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_refresh_list);
        adapter = new StarChorusAdapter(this, imageLoader);
        listView.setAdapter(adapter);
        emptyLayout = new EmptyLayout(activity, listView);
        // Calling hideAllView before showLoading leaves the loading indicator as the only visible
        // placeholder until the first response.
        emptyLayout.hideAllView();
        emptyLayout.showLoading();
        bindListeners();
    }
    
    private void bindListeners() {
        emptyLayout.getEmptyView().setOnClickListener(this);
        emptyLayout.getErrorView().setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down while a request is running is ignored. Otherwise it restarts from
                // page 1 and marks the load as a refresh.
                if (!isRequesting) {
                    isRefreshing = true;
                    page = 1;
                    loadChorusList();
                }
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up leaves page untouched, because onChorusLoaded has already advanced it to
                // the next unloaded page.
                if (!isRequesting) {
                    loadChorusList();
                }
            }
        });

    }
    
    /**
     * 分页加载明星合唱列表
     */
    private void loadChorusList() {
        // Set before the request so that pull gestures arriving meanwhile are dropped;
        // onChorusLoaded and onLoadFailed both clear it.
        isRequesting = true;
        StarChorusSongListProtocol protocol = new StarChorusSongListProtocol(activity);
        protocol.fetchStarChorusSongs(pageSize, page, new StarChorusSongListProtocol.StarChorusSongListCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onSuccess(StarChorusSong starChorusSong) {
                onChorusLoaded(starChorusSong);
            }
            @Override
            public void onFail(int code, String msg, ErrorType type) {
                onLoadFailed(msg);
                LogUtil.print("ChorusWithStarListFragment", "getStarChorus fail msg:" + msg + " type:" + type);
            }
        });
    }

    private void onChorusLoaded(StarChorusSong starChorusSong) {
        isRequesting = false;
        // Example: the first load requests page 1 and leaves page at 2. After a pull-down, page is
        // reset to 1, the old rows are cleared on success, and page becomes 2 again.
        page++;
        listView.onRefreshComplete();
        if (isRefreshing) {
            adapter.clear();
            isRefreshing = false;
        }
        emptyLayout.hideAllView();
        adapter.appendList(starChorusSong.getStarChorusSongs());
        // The empty view appears only when the adapter holds no rows at all, so an empty later
        // page leaves the existing rows visible.
        if (adapter.getCount() == 0) {
            emptyLayout.getEmptyView().setVisibility(View.VISIBLE);
        }
    }
    
    private void onLoadFailed(String msg) {
        isRequesting = false;
        listView.onRefreshComplete();
        // Failure shows the error placeholder, whose tap handler retries the same page, and shows
        // the server message as a toast.
        emptyLayout.showError();
        ToastUtils.show(getActivity(), msg);
    }
    
    
    private void releaseImageLoader() {
        // Guarded because the host may never have called setImageLoader.
        if (imageLoader != null) {
            imageLoader.cancelAll();
            imageLoader.release();
        }
    }
    
}
