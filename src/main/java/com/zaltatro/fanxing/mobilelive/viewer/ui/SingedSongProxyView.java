/*
 * Drives the sung-songs tab: createView builds a pull-to-refresh list, and onShown reloads page 1
 * through SingedSongListRequest, 10 rows per page. Pull-up advances page while hasMore is true;
 * results go to onSongListLoaded and failures to onLoadFailed, which rolls the page back. The rows
 * live only in SingedSongAdapter, which onSongListLoaded also uses to filter out duplicates. The
 * loading and list calls touch views made in createView, so createView must run before any load.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.mobilelive.viewer.song.SingedSongAdapter;
import com.zaltatro.fanxing.mobilelive.viewer.song.SingedSongListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.song.SingedSongListRequest;
import com.zaltatro.fanxing.mobilelive.viewer.song.SongPresetEntity;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 已点歌单
 */
public class SingedSongProxyView implements SongPanel.OnTabShownListener {

    private BaseActivity activity;
    private PullToRefreshListView songListView;
    private View loadingLayout;
    private TextView noDataText;
    private SingedSongAdapter adapter;

    private long roomId;
    /**
     * One-based page index; 1 marks the first page, which replaces the adapter data instead of
     * appending.
     */
    private int page = 1;
    /** 上滑是否还有更多数据 */
    private boolean hasMore = true;
    /**
     * Lets only the first createView start the automatic load.
     */
    private boolean loaded = false;

    public SingedSongProxyView(BaseActivity activity,
                               final long roomId) {
        this.activity = activity;
        this.roomId = roomId;
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new SingedSongAdapter(activity);
        }
    }

    /**
     * Inflates the tab layout, configures the list without dividers, with a transparent selector
     * and a transparent background (color 0), and starts the first load once.
     */
    public View createView() {
        View v = activity.getLayoutInflater().inflate(R.layout.fx_mobile_live_singed_fragment, null);

        loadingLayout = v.findViewById(R.id.loading_layout);
        noDataText = (TextView) v.findViewById(R.id.no_data_textview);
        noDataText.setText(R.string.fx_song_singed_no_data);
        noDataText.setTextColor(activity.getResources().getColor(R.color.skin_secondary_text));
        noDataText.setTextSize(13);
        loadingLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        songListView = (PullToRefreshListView) v.findViewById(R.id.fx_ptr_listView);
        songListView.setFriction(1.5F);
        songListView.setMode(PullToRefreshBase.Mode.BOTH);
        ((ListView)songListView.getRefreshableView()).setDivider(null);
        ((ListView)songListView.getRefreshableView()).setDividerHeight(0);
        ((ListView)songListView.getRefreshableView()).setSelector(R.drawable.fx_common_list_transparent_selector);
        songListView.setBackgroundColor(0);
        songListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                // 引用 Hack 类以支持热修复
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline pulls only end the refresh animation and change no page state.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    songListView.onRefreshComplete();
                    return;
                }
                onShown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    songListView.onRefreshComplete();
                    return;
                }
                if (hasMore) {
                    // Advanced before loading; onLoadFailed decrements it again if the page fails.
                    page++;
                    loadPage(page);
                } else {
                    Toast.makeText(activity, "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
                    songListView.onRefreshComplete();
                }
            }
        });
        songListView.setAdapter(adapter);
        if (!loaded) {
            loaded = true;
            onShown();
        }
        return v;
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    /**
     * A non-empty page sets hasMore only when exactly 10 rows come back, the page size sent in
     * loadPage; 7 rows end paging. Page 1 replaces the adapter data; later pages skip non-null
     * rows the adapter already holds and add the rest.
     */
    private void onSongListLoaded(SingedSongListEntity result) {
        songListView.onRefreshComplete();
        if (result != null) {
            List<SongPresetEntity> newSongs = result.list;
            if (newSongs != null && !newSongs.isEmpty()) {
                hasMore = newSongs.size() == 10;
                List<SongPresetEntity> songs = adapter.getData();
                if (isFirstPage()) {
                    adapter.setData(result.list);
                } else {
                    // 去掉已在列表中的歌曲
                    Iterator<SongPresetEntity> iterator = newSongs.iterator();
                    while (iterator.hasNext()) {
                        SongPresetEntity song = iterator.next();
                        if (song != null && songs.contains(song)) {
                            iterator.remove();
                        }
                    }
                    adapter.addData(newSongs);
                }
                adapter.notifyDataSetChanged();
                showList();
            } else {
                // An empty first page is sent through onLoadFailed with code 0, which differs from
                // the one special code there, so the no-data text is shown.
                if (isFirstPage()) {
                    onLoadFailed(0, "", ProtocolError.NO_DATA);
                } else {
                    // An empty later page ends paging without rolling page back.
                    hasMore = false;
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showList() {
        songListView.onRefreshComplete();
        songListView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    private void onLoadFailed(int code, String msg, ProtocolError errType) {
        songListView.onRefreshComplete();
        // A failed later page is requested again by the next pull-up and keeps the shown list. On
        // the first page, for this one server code the current list and loading view are left as
        // they are, instead of showing no-data.
        if (!isFirstPage()) {
            page--;
            loadingLayout.setVisibility(View.GONE);
        } else if (code != 1111016) {
            loadingLayout.setVisibility(View.GONE);
            songListView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the inline loading layout; showList and onLoadFailed hide it again.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onShown() {
        // Reloads from page 1 whenever the tab is shown, pulled down or first created.
        page = 1;
        loadPage(page);
    }

    private void loadPage(int page) {
        // Nothing is requested while the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            showLoading();

            new SingedSongListRequest(activity)
                    .request(roomId, page, 10, new JsonCallback<SingedSongListEntity>(SingedSongListEntity.class) {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, ProtocolError errType) {
                            Logger.debug("MoblieLiveSongSingedProxyView", "fail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");
                            onLoadFailed(code, msg, errType);
                        }

                        @Override
                        public void onSuccess(SingedSongListEntity result, long times) {
                            onSongListLoaded(result);
                        }
                    });
        }
    }
}
