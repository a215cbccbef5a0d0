/*
 * Shows a paged list of new songs in a titled screen, which SelectSongAdapter splits into a
 * new-song section and a former-song section. loadSongs asks for 50 songs at pageIndex. Pull-down
 * resets pageIndex to 0 and pull-up increments it; the response replaces the sections on page 0
 * and is appended to them on later pages. A failed request steps pageIndex back, so the same page
 * is asked for again next time. The fragment owns its ImageLoader, creating it in onViewCreated
 * and clearing and closing it in onDestroyView. Tapping a song opens SongDetailFragment, and
 * download actions on rows are sent to statistics.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.NewSongRequest;
import com.zaltatro.ktv.android.song.adapter.SelectSongAdapter;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 最新歌曲
 */
public class NewSongFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private SelectSongAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Zero-based page sent with each request; only the refresh listener and onFail change it.
     */
    private int pageIndex = 0;
    private ImageLoader imageLoader;

    public NewSongFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_hot_song_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // Must exist before initViews runs, because the adapter is built with it.
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        getTitleBar().setTitle(getResources().getString(R.string.ktv_new_song));
        initViews(view);
        initListeners();
    }

    /**
     * 释放图片加载器
     */
    private void releaseImageLoader() {
        // The cache is cleared and then the loader is closed; a view created again later gets a
        // new loader from onViewCreated.
        imageLoader.clearCache();
        imageLoader.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Drops old rows before the first load; pageIndex is left as it is.
        if (adapter != null) {
            adapter.clearSongs();
        }
        loadSongs();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The redraw is skipped while the list is empty.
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

    @Override
    public AbsListView getListView() {
        // Gives the base class the inner ListView rather than the pull-to-refresh wrapper.
        return listView.getRefreshableView();
    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo info) {
        super.onDownloadUpdate(info);
        // The adapter receives the inner ListView so it can update the row that belongs to this
        // download.
        adapter.refreshDownloadItem(listView.getRefreshableView(), info);
    }

    private void initViews(View view) {
        this.getTitleBar().enableBack();
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_lv_hot_song);
        // The pull gesture works only from the top; load-more is enabled separately, and it
        // reaches onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        adapter = new SelectSongAdapter(this, imageLoader);
        adapter.setPortal("ktv_sing_new_song");
        listView.setAdapter(adapter);

        emptyLayout = new EmptyLayout(activity, listView.getRefreshableView());
        emptyLayout.showLoading();
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 0 makes onSuccess take the replace branch instead of the
                // append branch.
                pageIndex = 0;
                loadSongs();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page; for example, after pages 0 and 1 have loaded, pageIndex
                // becomes 2.
                pageIndex++;
                loadSongs();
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
                // Retry asks again for the current pageIndex, which onFail has already stepped
                // back.
                emptyLayout.showLoading();
                loadSongs();
            }
        });

        adapter.setDownloadListener(new KtvSongDownloadAdapter.DownloadStartListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDownloadAction(View btn, SongInfo song, DownloadState status) {
                // PAUSED or FAILED counts as continuing a download, and DELETED or NONE as a new
                // download that carries the song's statistics data; any other state records
                // nothing.
                if (status == DownloadState.PAUSED || status == DownloadState.FAILED) {
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song_continue");
                } else if (status == DownloadState.DELETED || status == DownloadState.NONE) {
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song", song.getStatistics());
                }
            }
        });

        // This second call sets a row-click listener. A negative position or a null song opens
        // nothing; otherwise SongDetailFragment starts with the song and "2".
        adapter.setDownloadListener(new SelectSongAdapter.OnSongClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(View view, int positon) {
                if (positon >= 0) {
                    Song song = adapter.getSong(positon);
                    if (song != null) {
                        startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(song,
                                "2"));
                    }
                }
            }
        });
    }

    /**
     * 加载最新歌曲列表
     */
    public void loadSongs() {
        NewSongRequest protocol = new NewSongRequest(activity, 1);
        protocol.requestNewSongs(50, pageIndex, new NewSongRequest.NewSongCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(NewSongList object) {
                // The refresh indicator stops before any branch, whatever the response holds.
                listView.onRefreshComplete();
                // The empty view is shown only when both lists are null on the first page.
                if (object.getSongList() == null && object.getSongListBefore() == null) {
                    if (pageIndex == 0) {
                        emptyLayout.showEmpty();
                    }
                    // loadFinish(true) marks the last page, the same value that the count check
                    // below gives for a short page.
                    listView.loadFinish(true);
                } else {
                    int newSongCount = 0;
                    int beforeSongCount = 0;
                    if (object.getSongList() != null) {
                        newSongCount = object.getSongList().size();
                    }
                    if (object.getSongListBefore() != null) {
                        beforeSongCount = object.getSongListBefore().size();
                    }
                    // A page with fewer than 50 songs in both lists together is the last one: 30
                    // new plus 15 former is 45, so true, while 30 plus 20 is 50, so more pages
                    // stay possible.
                    listView.loadFinish(newSongCount + beforeSongCount < 50);
                    // 显示列表
                    if (pageIndex > 0) {
                        // 加载更多时追加
                        if (newSongCount > 0) {
                            adapter.appendNewSongs(object.getSongList());
                        }
                        // Former songs are appended when that section already has rows and are set
                        // when it is empty, so the first former songs can also arrive on a later
                        // page.
                        if ((adapter.getFormerSongCount() > 0) && (beforeSongCount > 0)) {
                            adapter.appendFormerSongs(object.getSongListBefore());
                        } else if (adapter.isFormerSongsEmpty() && (beforeSongCount > 0)) {
                            adapter.setFormerSongs(object.getSongListBefore());
                        }
                    } else {
                        // 常规
                        if (newSongCount > 0) {
                            // On page 0 a section is replaced only when the response has items for
                            // it; an empty list in the response keeps the old rows of that
                            // section.
                            adapter.setNewSongs(object.getSongList());
                        }
                        if (beforeSongCount > 0) {
                            adapter.setFormerSongs(object.getSongListBefore());
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                listView.onRefreshComplete();
                // For example, if page 2 fails, pageIndex goes back to 1 and the next pull-up asks
                // for page 2 again; page 0 never goes below 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                ToastUtils.show(activity, msg);
                // The error view appears only when the list has no rows; otherwise the toast alone
                // shows the message.
                if (adapter != null && adapter.getCount() == 0) {
                    emptyLayout.setErrorMessage(msg);
                    emptyLayout.showError();
                }
            }
        });
    }
}
