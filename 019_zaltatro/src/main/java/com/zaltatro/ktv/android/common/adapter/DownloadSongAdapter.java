/*
 * List adapter that pairs each row with the shared song list's download state. loadDownloadState
 * reads the song list from KtvDataFacade and attaches each song's download info. It then indexes
 * the songs by hash key in songMap. getView tags each row view with its song's hash key, binds a
 * DownloadButtonHolder from songMap and wires the button's click actions. updateDownloadView later
 * uses the same key to find the visible row and push new progress into it.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DownloadSongAdapter<TItem> extends BaseListAdapter<TItem> {

    /**
     * Called after a download is started from a NONE-state button, with the button and the song.
     */
    public interface OnStartDownloadListener{

        public void onStartDownload(View downloadBtn, SongInfo songInfo);
    }

    protected KtvBaseFragment fragment;
    protected String portal;
    protected List<SongInfo> songInfos;
    /**
     * Hash key to song, built from the KtvDataFacade list; it is rebuilt on every load.
     */
    protected Map<String, SongInfo> songMap;

    private OnStartDownloadListener startDownloadListener;

    public DownloadSongAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        loadDownloadState();
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setOnStartDownloadListener(OnStartDownloadListener startDownloadListener){
        this.startDownloadListener = startDownloadListener;
    }

    /**
     * Runs from the constructor, so context must already be set by the base constructor.
     */
    private void loadDownloadState() {
        KtvDownloadManager downloadManager = KtvDownloadManager.getInstance(context);
        List<KGFileDownloadInfo> downloadList = downloadManager.getDownloadList();
        this.songInfos = (KtvDataFacade.getSongList());
        // Download info is attached only when both the manager's list and the song list are
        // non-empty; songMap is rebuilt either way.
        if(ListUtils.isNotEmpty(downloadList) && ListUtils.isNotEmpty(songInfos)) {
            // Indexes the manager's file records by download id for the fallback below.
            Map<Long, KGFileDownloadInfo> temp = new HashMap<Long, KGFileDownloadInfo>();
            for (KGFileDownloadInfo kgFileDownloadInfo: downloadList) {
                temp.put(kgFileDownloadInfo.getDownloadId(), kgFileDownloadInfo);
            }
            for (SongInfo songInfo : songInfos) {
                // The manager's info by hash key wins; otherwise the file record with the song's
                // download id is used, which is null when there is no match.
                KtvDownloadInfo ktvDownloadInfo = downloadManager.getDownloadInfo(songInfo.getHashKey());
                if(ktvDownloadInfo != null) {
                    songInfo.setDownloadInfo(ktvDownloadInfo);
                } else {
                    songInfo.setFileDownloadState(temp.get(songInfo.getDownloadId()));
                }
            }
        }
        this.songMap = buildSongMap(songInfos);
    }

    private Map<String, SongInfo> buildSongMap(List<SongInfo> downloadInfos) {
        Map<String, SongInfo> map = new HashMap<String, SongInfo>();
        if(!ListUtils.isEmpty(downloadInfos)) {
            for (SongInfo songInfo : downloadInfos) {
                // If two songs share a hash key, the later one stays in the map.
                map.put(songInfo.getHashKey(), songInfo);
            }
        }
        return map;
    }

    public void refresh() {
        loadDownloadState();
        // Unlike reload, also tells the list to redraw.
        notifyDataSetChanged();
    }

    public void reload() {
        loadDownloadState();
    }

    public abstract SongInfo getSongInfo(int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = createView(inflater);
            if (convertView == null) {
                return null;
            }
        }
        final SongInfo songInfoItem = getSongInfo(position);
        // The hash key is stored as the row view's tag, where updateDownloadView finds it with
        // findViewWithTag. Because this overwrites the ViewHolder tag, a new holder is built here
        // on every call.
        convertView.setTag(songInfoItem.getHashKey());
        final DownloadButtonHolder viewHolder = new DownloadButtonHolder(fragment.getActivity(), convertView, getViewIds());
        // The row shows the song's entry in songMap, not the item itself; an item whose key is not
        // in the map binds as null and shows the NONE button.
        final SongInfo downloadSongInfo = songMap.get(songInfoItem.getHashKey());
        viewHolder.bindSongInfo(downloadSongInfo);
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadState downloadState = (DownloadState) v.getTag();
                if (!NetworkUtils.isNetworkAvailable(context)
                        && downloadState != DownloadState.FINISHED) {
                    ToastUtils.showToast(context,
                            "似乎没有网络哦");
                } else {
                    // Same dispatch as DownloadClickListener, applied to the songMap entry. The
                    // NONE case also notifies the start-download listener.
                    switch (downloadState) {
                        case WAITING:
                            break;
                        case DOWNLOADING:
                            if (downloadSongInfo != null) {
                                KtvDownloadManager.getInstance(context).stopJob(
                                        downloadSongInfo.getDownloadInfo().getJobId());
                            }
                            break;
                        case PAUSED:
                            KtvDownloadManager.getInstance(context).ensureDownload(downloadSongInfo);
                            break;
                        case STOPPED:
                            KtvDownloadManager.getInstance(context).ensureDownload(downloadSongInfo);
                            break;
                        case FINISHED:
                            openSong(songInfoItem);
                            break;
                        default:
                            Analytics.onEvent(context,
                                    "ktv_record_godownload");
                            KtvBaseFragment.startRecord(fragment, songInfoItem);
                            if (startDownloadListener != null){
                                startDownloadListener.onStartDownload(viewHolder.downloadButton, songInfoItem);
                            }
                            break;
                    }
                }
            }
        });
        bindView(position, convertView, viewHolder);
        return convertView;
    }

    public void updateDownloadView(final ListViewCompat mListView, KtvDownloadInfo downloadInfo) {
        if(downloadInfo != null) {
            String key = null;
            KGFileDownloadInfo dInfo = downloadInfo.getFileDownloadInfo();
            if(dInfo != null) {
                key = dInfo.getHashKey();
            }
            // A key not yet in the map reloads the song list and redraws the list before the
            // lookup. A null key, from info without a file record, also triggers this.
            if(!songMap.containsKey(key)) {
                refresh();
            }
            SongInfo songInfo = songMap.get(key);
            if(songInfo != null) {
                songInfo.setDownloadInfo(downloadInfo);
                // If the row is not on screen, view is null, the holder stays unbound, and
                // bindDownloadInfo changes nothing; the song object still gets the new info.
                View view = mListView.findViewWithTag(key);
                DownloadButtonHolder tag = new DownloadButtonHolder(fragment.getActivity(), view, getViewIds());
                tag.bindDownloadInfo(downloadInfo);
            }
        }
    }

    protected void openSong(SongInfo songInfo) {
        Analytics.onEvent(context, portal);
        KtvBaseFragment.startRecord(fragment, songInfo);
    }

}
