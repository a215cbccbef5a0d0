/*
 * Shows one of two server song rankings, chosen by the songType argument, in a pull-to-refresh
 * list filled through TopHotSongRequest in pages of 100. A pull-down reloads page 0 and replaces
 * the rows, a pull-up advances page and appends, and the error view retries the current page; all
 * three go through loadData. loadData captures the page it asked for, so its callbacks can tell a
 * first page from a later one and can roll page back after a failed later page. Tapping a row
 * opens SongDetailFragment for that song.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.TopHotSongRequest;
import com.zaltatro.ktv.android.song.adapter.SongSelectAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/***
 * 最受欢迎 最多新歌
 *
 */
public class HotNewSongFragment extends KtvBaseTitleFragment {
    private KtvPullToRefreshListView listView;
    private SongSelectAdapter adapter;
    private EmptyLayout emptyLayout;
    private ImageLoader imageLoader;
    private int songType = 0;//0最受欢迎，1最多新歌
    /**
     * Zero-based index of the page most recently requested. It is advanced before a pull-up is
     * sent and rolled back in onFail.
     */
    private int page = 0;

    public HotNewSongFragment(){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Builds the arguments this fragment reads in onViewCreated, where getArguments() must return
     * such a bundle.
     */
    public static Bundle createArguments(int songType){
        Bundle bundle = new Bundle();
        bundle.putInt("songType", songType);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_hot_song_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // Created before initViews because the adapter takes it in its constructor; released in
        // onDestroyView.
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        songType = getArguments().getInt("songType", 0);
        String title = null;
        // Any value other than 0 shows the new-song title.
        if(songType == 0){
            title = getResources().getString(R.string.ktv_hot_song);
        }else{
            title = getResources().getString(R.string.ktv_new_song);
        }
        getTitleBar().setTitle(title);
        
        initViews(view);
        // bindListeners must follow initViews because it attaches to the listView, emptyLayout and
        // adapter created there.
        bindListeners();
    }

    private void releaseImageLoader() {
        imageLoader.cancelAll();
        imageLoader.release();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadData();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws only when there are rows; an empty list is left to the loading or error view.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public AbsListView getListView() {
        return (AbsListView) listView.getRefreshableView();
    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
        super.onDownloadUpdate(downloadInfo);
        adapter.refreshDownloadItem((ListView) listView.getRefreshableView(), downloadInfo);
    }

    private void initViews(View view) {
        getTitleBar().init();
        listView = (KtvPullToRefreshListView) view
                .findViewById(R.id.ktv_lv_hot_song);
        // Pull-down is the only pull mode set. Load-more is enabled separately, and loadFinish
        // later tells the list whether more pages exist.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        adapter = new SongSelectAdapter(this,imageLoader);
        adapter.setPortal("ktv_sing_hot_song");
        listView.setAdapter(adapter);

        emptyLayout = new EmptyLayout(activity, (AdapterView) listView
                .getRefreshableView());
        emptyLayout.showLoading();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page, so onSuccess replaces the rows instead of appending,
                // because requestPage is 0.
                page = 0;
                loadData();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; onFail undoes this if the request fails.
                page += 1;
                loadData();
            }
        });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadData();
            }
        });

        adapter.setDownloadListener(new KtvSongDownloadAdapter.DownloadStartListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDownloadAction(View btn, SongInfo songInfo, DownloadState status) {
                // PAUSED or FAILED is logged as a resumed download, and DELETED or NONE as a new
                // download together with the song's statistics payload. Any other state logs
                // nothing.
                if(status == DownloadState.PAUSED || status == DownloadState.FAILED){
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song_continue");
                } else if(status == DownloadState.DELETED || status == DownloadState.NONE){
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song", songInfo.getStatistics());
                } else {
                    //do no thing
                }
            }
        });

        // A second listener, of a different type, handles row clicks.
        adapter.setDownloadListener(new SongSelectAdapter.OnSongItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored, and so is a null item.
                if(position >= 0){
                    Song song = (Song) adapter.getItem(position);
                    if (song != null) {
                        startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(song, "2"));
                    }
                }
            }
        });
    }

    public void loadData() {
        // Copied to a final local so the callbacks see the page this request was for, even if page
        // changes before the response arrives.
        final int requestPage = page;
        TopHotSongRequest protocol = new TopHotSongRequest(activity, songType);
        // Always asks for 100 songs per page; the same number decides below whether more pages
        // remain.
        protocol.requestTopHotSongs(100, requestPage, new TopHotSongRequest.TopHotSongCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(TopHotSongList object) {
                listView.onRefreshComplete();
                // A null song list is treated as the end, whatever page was asked for: the empty
                // view is shown and loading more is stopped.
                if (object.getSongList() == null) {
                    emptyLayout.showEmpty();
                    listView.loadFinish(true);
                } else {
                    int count = object.getSongList().size();
                    // A full page means more may follow. Example: 100 songs give
                    // loadFinish(false), while 37 songs give loadFinish(true).
                    listView.loadFinish(count >= 100 ? false : true);
                    // Page 0 replaces the rows; any later page appends.
                    if (requestPage > 0) {
                        adapter.addItems(object.getSongList());
                    } else {
                        adapter.setItems(object.getSongList());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, ErrorType type) {
                listView.onRefreshComplete();
                // Rolls back only if no newer gesture has moved page. Example: a pull-up sets page
                // to 2 and the request fails, so page returns to 1 and the next pull-up asks for 2
                // again. If a pull-down reset page to 0 in the meantime, it stays at 0.
                if (requestPage > 0 && page == requestPage) {
                    page = requestPage - 1;
                }
                ToastUtils.show(activity, msg);
                // The error view with the message appears only when no rows are showing; otherwise
                // the toast alone reports the failure.
                if (adapter != null && adapter.getCount() == 0) {
                    emptyLayout.setErrorMessage(msg);
                    emptyLayout.showError();
                }
            }
        });
    }
}
