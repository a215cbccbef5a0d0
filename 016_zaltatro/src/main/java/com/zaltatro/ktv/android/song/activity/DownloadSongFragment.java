/*
 * Shows the downloaded songs through DownloadedSongAdapter and switches between the list and an
 * empty view whenever the adapter's data changes. onCreateView builds the views and the adapter in
 * initViews, so the adapter already exists when onViewCreated reloads it and loads songs. When the
 * fragment is shown again, it repeats that reload and jumps back to the top. Resume and
 * content-type changes only re-notify the adapter. Download callbacks push progress into the list,
 * but only while the fragment is alive.
 */
package com.zaltatro.ktv.android.song.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.song.DownloadStateListener;
import com.zaltatro.ktv.android.song.adapter.DownloadedSongAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class DownloadSongFragment extends KtvSongBaseFragment implements DownloadStateListener {

    private ListViewCompat listView;
    private DownloadedSongAdapter adapter;
    private View emptyView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // reload comes before loadSongs, the same order onHiddenChanged uses.
        adapter.reload();
        adapter.loadSongs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_selected_song_fragment, null);
        initViews(view);
        return view;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The null check covers calls that arrive before onCreateView has created the adapter.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onContentTypeChanged(int contentType) {
        super.onContentTypeChanged(contentType);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden && isAlive() && adapter != null) {
            adapter.reload();
            adapter.loadSongs();

            // Jumping to the first row only when the reloaded adapter has rows keeps setSelection
            // off an empty list.
            if(adapter.getCount() > 0) {
                listView.setSelection(0);
            }
        }
    }

    private void initViews(View view) {
        listView = (ListViewCompat) view.findViewById(R.id.ktv_lv_selected_song);
        adapter = new DownloadedSongAdapter(this, listView);
        listView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.empty_view);

        // The observer runs on every notifyDataSetChanged, including the ones from resume and
        // content-type changes, so the empty view follows the current count: zero songs hides the
        // list, and one or more shows it.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if(adapter.getCount() > 0) {
                    showListView();
                } else {
                    showEmptyView();
                }
            }
        });

        adapter.setDownloadListener(new SongDownloadAdapter.OnDownloadActionListener() {
            @Override
            public void onDownloadAction(View btn, SongInfo songInfo, DownloadState downloadState) {
                // interrupted downloads count as "continue", fresh ones as a new download
                if(downloadState == DownloadState.PAUSED || downloadState == DownloadState.FAILED) {
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song_continue");
                } else if(downloadState == DownloadState.DELETED || downloadState == DownloadState.NONE) {
                    // Only these two states log the song's own statistics; any other state records
                    // no event.
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song", songInfo.getStatistics());
                }
            }
        });
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadChanged(KtvDownloadInfo downloadInfo) {
        // The isAlive guard stops progress updates that arrive after the fragment is gone from
        // touching the list.
        if(isAlive()) {
            adapter.updateDownloadProgress(listView, downloadInfo);
        }
    }

    public void scrollToTop() {
        // getChildCount counts rows already laid out, not adapter items, so an unlaid list is left
        // alone.
        if(listView != null && listView.getChildCount() > 0) {
            listView.setSelection(0);
        }
    }

}
