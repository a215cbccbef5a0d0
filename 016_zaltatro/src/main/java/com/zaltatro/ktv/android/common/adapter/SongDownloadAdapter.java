/*
 * List adapter base that pairs each row with a song from the local song store and drives that
 * row's download button. loadSongs queries all songs and attaches to each either its live job or
 * its saved download record, then indexes them by best hash. getView looks up each row's song in
 * that index. Button clicks report statistics and then act on the state tag set by
 * DownloadViewHolder. updateDownloadProgress pushes progress events into the matching visible row.
 * getSongInfo is abstract, and the row view comes from createItemView, getViewIds and
 * bindItemView.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SongDownloadAdapter<TItem> extends BaseItemAdapter<TItem> {
    protected String portal;
    /**
     * Appended to the click statistics as "#" plus the id when it is above zero.
     */
    protected int themeId;
    protected List<SongInfo> songs;
    /**
     * Keyed by getBestHash. A later song with the same hash replaces an earlier one.
     */
    protected Map<String, SongInfo> songsByHash;
    protected OnDownloadActionListener downloadListener;
    protected KtvBaseFragment fragment;

    public SongDownloadAdapter(KtvBaseFragment absFrameworkFragment) {
        super(absFrameworkFragment.getActivity());
        fragment = absFrameworkFragment;
        // Songs are loaded in the constructor, so the index exists before the first getView.
        loadSongs();
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setDownloadListener(OnDownloadActionListener onStartDownload) {
        this.downloadListener = onStartDownload;
    }

    private void loadSongs() {
        com.zaltatro.ktv.android.common.download.DownloadManager instance;
        instance = DownloadManager.getInstance(context);
        // Saved download records from DownloadManager, matched to songs by id below.
        List<KGFileDownloadInfo> ktvDownloadInfo = instance.getDownloadInfos();
        songs = BackgroundServiceUtil.queryAllSong();
        // If either list is empty, no download state is attached, but the index is still rebuilt
        // from the songs.
        if (ListUtils.isNotEmpty(ktvDownloadInfo) && ListUtils.isNotEmpty(songs)) {
            // Keying records by id lets each song find its record with one map lookup instead of a
            // nested scan.
            Map<Long, KGFileDownloadInfo> temp = new HashMap<Long, KGFileDownloadInfo>();
            for (KGFileDownloadInfo kgFileDownloadInfo : ktvDownloadInfo) {
                temp.put(kgFileDownloadInfo.getId(), kgFileDownloadInfo);
            }

            for (SongInfo songInfo : songs) {
                // A live job found by hash takes precedence. Otherwise the saved record is
                // attached, which is null when no id matches.
                KtvDownloadInfo downloadingInfo = instance.getDownloadingInfo(songInfo.getBestHash());
                if (downloadingInfo != null) {
                    songInfo.setDownloadInfo(downloadingInfo);
                } else {
                    songInfo.setFileDownloadState(temp.get(songInfo.getDownloadId()));
                }
            }
        }
        songsByHash = indexByHash(songs);
    }

    private Map<String, SongInfo> indexByHash(List<SongInfo> downloadInfos) {
        Map<String, SongInfo> map = new HashMap<String, SongInfo>();
        // An empty list gives an empty map, so later lookups return null.
        if (!ListUtils.isEmpty(downloadInfos)) {
            for (SongInfo songInfo : downloadInfos) {
                map.put(songInfo.getBestHash(), songInfo);
            }
        }
        return map;
    }

    /**
     * Reloads the songs and redraws the list. reload below only reloads, and redrawing is left to
     * the caller.
     */
    public void refresh() {
        loadSongs();
        notifyDataSetChanged();
    }

    public void reload() {
        loadSongs();
    }

    public abstract SongInfo getSongInfo(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view is inflated. Recycled views are reused, but a new DownloadViewHolder
        // is built over the view on every call.
        if (convertView == null) {
            convertView = createItemView(inflater, position);
            if (null == convertView) {
                return null;
            }

        }
        final SongInfo songInfoItem = getSongInfo(position);
        // The row's tag is the song hash, which updateDownloadProgress uses with findViewWithTag
        // to find the row again.
        convertView.setTag(songInfoItem.getBestHash());
        final DownloadViewHolder viewHolder = new DownloadViewHolder(fragment.getActivity(), convertView,
                getViewIds(position));
        // The button reflects the indexed song with the same hash, not the row's own object, so it
        // shows the state loaded by loadSongs. A hash that is not in the index binds null and
        // shows NONE.
        SongInfo downloadSongInfo = songsByHash.get(songInfoItem.getBestHash());
        viewHolder.bind(downloadSongInfo);
        final SongInfo downloadSongInfo2 = downloadSongInfo;

        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String statistics;
                // The statistics value defaults to "1" when there is no song. For example, a
                // themeId of 7 turns "abc" into "abc#7".
                if (songInfoItem == null) {
                    statistics = "1";
                } else {
                    statistics = songInfoItem.getStatistics();
                }
                if (themeId > 0) {
                    statistics += "#" + themeId;
                }
                StatisticsReporter.reportButtonClick(context, portal, statistics);
                DownloadState status = (DownloadState) v.getTag();
                // Same rule as DownloadClickListener: a finished song opens offline, and every
                // other state needs a network.
                if (NetworkUtils.isNetworkAvailable(context) || status == DownloadState.FINISHED) {
                    switch (status) {
                    case WAITING:
                        break;
                    case DOWNLOADING:
                        if (downloadSongInfo2 != null) {
                            DownloadManager.getInstance(context).stopJob(downloadSongInfo2.getDownloadInfo().getJobId());
                        }
                        break;
                    case PAUSED:
                    case FAILED:
                        downloadSong(downloadSongInfo2);
                        break;
                    case FINISHED:
                        startSong(songInfoItem);
                        break;
                    // NONE and any other state start the song directly.
                    default:
                        startSong(songInfoItem);
                        break;
                    }
                    // The listener receives the state from before the click; for example, it gets
                    // PAUSED when the click resumed the download.
                    if (downloadListener != null) {
                        downloadListener.onDownloadAction(viewHolder.downloadButton, songInfoItem, status);
                    }
                    // Redraws the rows so that bind picks up the job state after the action.
                    notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, R.string.ktv_no_network);
                }

            }
        });
        bindItemView(position, convertView, viewHolder);
        return convertView;

    }

    /**
     * Same routing as DownloadClickListener. Offline mode shows the settings dialog, mobile data
     * shows the flow tips prompt, and otherwise the download toggles directly.
     */
    private void downloadSong(final SongInfo downloadSongInfo) {
        if (!UserEnvironment.isOnlineMode()) {
            showOfflineDialog(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance(context).toggleDownload(downloadSongInfo);
                }
            });
        } else if (NetworkUtils.isMobileNetwork(context)) {
            showFlowTipsDialog(downloadSongInfo);
        } else {
            DownloadManager.getInstance(context).toggleDownload(downloadSongInfo);
        }
    }

    private void showOfflineDialog(final Runnable action) {
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(context);
        dialogOfflineSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Toggles the download only if the user left the dialog in online mode.
                if (UserEnvironment.isOnlineMode() && action != null) {
                    action.run();
                }
            }
        });
        dialogOfflineSetting.show();

    }

    private void showFlowTipsDialog(final SongInfo downloadSongInfo) {
        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(fragment.getActivity(), new FlowTipsDialog.FlowTipsListener() {

            @Override
            public void onCancel(Dialog dialog, View view) {
                dialog.dismiss();

            }

            @Override
            public void onConfirm(Dialog dialog, View view) {
                dialog.dismiss();
                // Confirming turns off later flow tips before the download starts.
                AccountManager.getInstance().setShowFlowTips(false);
                DownloadManager.getInstance(context).toggleDownload(downloadSongInfo);

            }
        });
        ktvFlowTipsDialog.setTipText("下载");
        ktvFlowTipsDialog.show();
    }

    /**
     * Applies a progress event from DownloadManager to the row whose tag is the event's file hash.
     */
    public void updateDownloadProgress(ListViewCompat listview, KtvDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            String hashKey = null;
            KGFileDownloadInfo kgFileDownloadInfo = downloadInfo.getFileDownloadInfo();
            if (kgFileDownloadInfo != null) {
                hashKey = kgFileDownloadInfo.getFileHash();
            }
            // A hash missing from the index, including null when the event has no file info, first
            // triggers a full reload and redraw so that a newly added song can be found.
            boolean containsKey = songsByHash.containsKey(hashKey);
            if (!containsKey) {
                refresh();
            }
            SongInfo songInfo = songsByHash.get(hashKey);
            if (songInfo != null) {
                songInfo.setDownloadInfo(downloadInfo);
                // When the row is not on screen, findViewWithTag returns null. The holder is then
                // built without views, and updateProgress does nothing.
                View view = listview.findViewWithTag(hashKey);
                DownloadViewHolder viewHolder = new DownloadViewHolder(fragment.getActivity(), view, getViewIds(0));
                viewHolder.updateProgress(downloadInfo);
                // Also redraws the adapter, so getView binds every visible row again.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after each click that passes the network check. It receives the button, the row's
     * song and the state the button showed.
     */
    public interface OnDownloadActionListener {

        public void onDownloadAction(View downloadButton, SongInfo songInfo, DownloadState status);

    }

    /**
     * Used for the FINISHED and default states. Subclasses may override it.
     */
    protected void startSong(SongInfo songInfo) {
        KtvBaseFragment.startKSong(fragment, songInfo);
    }
}
