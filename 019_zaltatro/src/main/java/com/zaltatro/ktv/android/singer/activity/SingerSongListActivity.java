/*
 * Shows one singer's songs in a pull-to-refresh list and fetches them page by page through
 * SingerSongsApi. The singer comes from the SINGER_KEY argument. onViewCreated reads the singer
 * and wires the views, onFragmentFirstStart starts the first load, and later loads start from pull
 * gestures or the error view. refreshMode and page are the shared state: every load except
 * LOADMORE restarts at page 1, and each non-empty response moves page forward. The show methods
 * switch between the loading, content and error views, and download updates and skin changes are
 * passed on to the adapter.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.singer.adapter.SongAdapter;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song3.SingerSongsApi;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.proto.sing.song.Songs;

import java.util.List;

public class SingerSongListActivity extends KtvBaseTitleFragment implements View.OnClickListener {
    
    private View loadingView;
    private View dataView;
    private View errorView;
    private KtvPullToRefreshListView listView;
    
    /**
     * Decides how loadSongs treats the next response: LOADMORE keeps the current page and appends,
     * while NORMAL and REFRESH reset to page 1 and replace the list.
     */
    public enum RefreshMode {NORMAL, REFRESH, LOADMORE}
    private RefreshMode refreshMode = RefreshMode.NORMAL;

    private SongAdapter songAdapter;
    /**
     * Next page to request, starting at 1; it only grows after a non-empty response, so a failed
     * or empty fetch asks for the same page again next time.
     */
    private int page = 1;
    private int pageSize = 100;
    private SingerLocal singer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_singersonglist_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a singer nothing can be titled or requested, so the fragment closes before any
        // view is wired and songAdapter stays null.
        singer = getArguments().getParcelable("SINGER_KEY");
        if (this.singer == null) {
            finish();
            return;
        }
        initViews(view);
        songAdapter = new SongAdapter(this);
        songAdapter.setPortal("ktv_accompany_sing");
        listView.setAdapter(songAdapter);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // singer is null only when onViewCreated has already called finish, so no request is sent
        // in that case.
        if (singer != null) {
            loadSongs();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // songAdapter is null when onViewCreated returned early; otherwise refresh lets the rows
        // pick up changes made while the fragment was not resumed.
        if (songAdapter != null) {
            songAdapter.refresh();
        }
    }
    
    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
        super.onDownloadUpdate(downloadInfo);
        updateDownloadState(downloadInfo);
    }
    
    @Override
    protected void onSkinChanged(int skinStyle) {
        super.onSkinChanged(skinStyle);
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }
    
    private void updateDownloadState(KtvDownloadInfo downloadInfo) {
        // The adapter gets the inner list view along with the update so it can find and redraw the
        // row for that download.
        songAdapter.updateDownloadView(listView.getRefreshableView(), downloadInfo);
    }

    private void initViews(View view) {
        unregisterReceivers();
        this.getTitleBar().enableBack();
        this.getTitleBar().setTitle(singer.singerName);
        
        dataView = view.findViewById(R.id.data_view);
        loadingView = view.findViewById(R.id.ktv_loading_view);
        errorView = view.findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
        showLoading();
        
        this.listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        this.listView.setAdapter(songAdapter);
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                // A pull-down resets to page 1 and replaces the rows; a pull-up keeps page and
                // appends.
                refreshMode = RefreshMode.REFRESH;
                loadSongs();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                refreshMode = RefreshMode.LOADMORE;
                loadSongs();
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Clicks are ignored while the fragment is paused, so no detail screen is started
                // from a hidden fragment.
                if (!paused) {
                    Songs.Song song = (Songs.Song) songAdapter.getItem(position);
                    if (song != null) {
                        Bundle args = SongDetailFragment.newArguments(song);
                        startFragment(SongDetailFragment.class, args);
                    }
                }
            }
        });
    }
    
    /**
     * Each of the three show methods makes exactly one of the loading, content and error views
     * visible; dataView is set INVISIBLE rather than GONE while hidden.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        this.dataView.setVisibility(View.INVISIBLE);
        this.errorView.setVisibility(View.GONE);
    }
    
    private void showError() {
        this.errorView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.dataView.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        this.dataView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }
    
    private void loadSongs() {
        // Example: after pages 1 and 2 have loaded, page is 3, so a LOADMORE asks for page 3 while
        // a pull-down or a retry asks for page 1 again.
        if (this.refreshMode != RefreshMode.LOADMORE) {
            this.page = 1;
        }
        SingerSongsApi protocol = new SingerSongsApi(hostActivity);
        protocol.fetchSingerSongs(singer.singerId, page, pageSize, new SingerSongsApi.SingerSongsCallback() {
            @Override
            public void onSuccess(Songs.RespSongSinger response) {
                showContent();
                listView.onRefreshComplete();
                
                List<Songs.Song> lists = response.getSongPager().getSongList();
                // A null or empty list leaves the adapter contents and page unchanged.
                if (lists != null && lists.size() > 0) {
                    // Checked before page++: with page 1 and 3 pages reported by the response,
                    // load-more stays on; once page 3 arrives, 3 < 3 is false and pull-up is
                    // turned off.
                    listView.setLoadMoreEnable((page < response.getSongPager().getSongPage()) ? true : false);
                    if (refreshMode != RefreshMode.LOADMORE) {
                        songAdapter.setItems(lists);
                    } else {
                        songAdapter.addItems(lists);
                    }
                    songAdapter.notifyDataSetChanged();
                    page++;
                }
                if (songAdapter.getCount() == 0) {
                }
                loadingView.setVisibility(View.INVISIBLE);
                dataView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFail(String msg, ErrorType type) {
                // The pull indicator is stopped on failure as well, otherwise it would keep
                // spinning.
                listView.onRefreshComplete();
                // Only PROTOCOL errors show the server message as a toast; for other error types
                // the only visible result is the error view.
                if (type == ErrorType.PROTOCOL) {
                    ToastUtils.show(hostActivity, msg);
                }
                // page is 1 when nothing has loaded yet or after a failed refresh, so the full
                // error view replaces the list; a failed load-more keeps the rows already shown.
                if (page == 1) {
                    showError();
                }
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.error_view) {
            // A retry from the error view uses NORMAL so that the request starts again from page
            // 1.
            refreshMode = RefreshMode.NORMAL;
            showLoading();
            loadSongs();
        } else if (id == R.id.common_title_left_btn) {
            finish();
        } else if (id == R.id.common_title_right_btn) {
            
        }
    }
}
