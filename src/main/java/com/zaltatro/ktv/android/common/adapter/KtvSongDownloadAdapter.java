/*
 * Extends the generic list adapter with a download button on each song row. getView builds a fresh
 * KtvSongViewHolder for each row, tags the row with the song's best hash and wires the button.
 * Type 1 rows open recording for a chorus opus. Other rows read the button's DownloadState tag to
 * stop, start or open the song, passing network, online-mode and data-usage checks before a
 * download starts. refreshDownloadItem later finds a row by that hash tag to update its progress
 * in place.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.entity.ChorusOpusConverter;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public abstract class KtvSongDownloadAdapter<TItem> extends GenericListAdapter<TItem> {

    protected KtvBaseFragment fragment;
    protected DownloadStartListener downloadListener;
    /**
     * Passed to each row's view holder as its state flag; a nonzero value gives finished and idle
     * buttons the chorus look.
     */
    protected int buttonState = 0;
    /**
     * portal and themeId go into the statistics event sent when a song row's button is clicked.
     */
    protected String portal;
    protected int themeId;

    public void setPortal(String portal){
        this.portal = portal;
    }
    
    public void setThemeId(int themeId){
        this.themeId = themeId;
    }

    public void setDownloadListener(DownloadStartListener listener) {
        downloadListener = listener;
    }

    /**
     * Read only for rows where getSongType returns 1; the default null makes openRecord show an
     * error toast.
     */
    protected ChorusOpus getChorusOpus(int position) {
        return null;
    }

    /**
     * A return of 1 marks a chorus row in getView; the default 0 treats every row as a song.
     */
    protected int getSongType(int position) {
        return 0;
    }

    public void setButtonState(int buttonState) {
        this.buttonState = buttonState;
    }

    public KtvSongDownloadAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.createItemView(inflater, position);
            if (convertView == null) {
                return null;
            }
        }
        // A new holder is built on every call; the row tag cannot carry it because it is set to
        // the song hash below.
        KtvSongViewHolder viewHolder = new KtvSongViewHolder(fragment.getActivity(), convertView, getViewIds(position));

        // Cleared first so that a recycled row now showing a chorus row or no song keeps no old
        // hash that refreshDownloadItem could match.
        convertView.setTag(null);
        if (getSongType(position) == 1) {
            viewHolder.resetState();
            viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openRecord(getChorusOpus(position));
                }
            });
        } else {
            final SongInfo songInfoItem = getSongInfo(position);
            if (songInfoItem != null) {
                convertView.setTag(songInfoItem.getBestHash());
                viewHolder.setStateFlag(buttonState);
                // The download manager's record for this hash, which may be null, sets the button
                // state rather than the list item.
                final SongInfo downloadSongInfo = DownloadManager.getInstance(context).getSongInfo(songInfoItem.getBestHash());
                viewHolder.bindSongInfo(downloadSongInfo);
                viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String statistics = songInfoItem == null ? "1" : songInfoItem.getStatistics();
                        if(themeId > 0){
                            // For example, a statistics value "s" with themeId 12 becomes "s#12";
                            // a themeId of 0 or less adds nothing.
                            statistics += "#"+themeId;
                        }
                        KtvStatistics.onEvent(context, portal, statistics);
                        // applyStatus in KtvSongViewHolder stores the drawn DownloadState on this
                        // button, so the click acts on the state last shown.
                        DownloadState status = (DownloadState) v.getTag();
                        // Without a network only a finished song goes on, so it can still be
                        // opened offline; every other state shows a toast.
                        if (NetworkUtils.isNetworkConnected(context) || status == DownloadState.FINISHED) {
                            // WAITING does nothing and DOWNLOADING stops the manager's job.
                            // STOPPED and FAILED restart through startDownload. FINISHED and any
                            // other state open the song page.
                            switch (status) {
                                case WAITING:
                                    break;
                                case DOWNLOADING:
                                    if (downloadSongInfo != null)
                                        DownloadManager.getInstance(context).stopJob(downloadSongInfo.getDownloadInfo().getJobId());
                                    break;
                                case STOPPED:
                                case FAILED:
                                    startDownload(downloadSongInfo);
                                    break;
                                case FINISHED:
                                    openSongPage(songInfoItem);
                                    break;
                                default:
                                    openSongPage(songInfoItem);
                                    break;
                            }
                            if (downloadListener != null) {
                                downloadListener.onDownloadAction(viewHolder.progressButton.getSkinStateButton(), songInfoItem, status);
                            }
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context, R.string.ktv_no_network);
                        }
                    }
                });
            }
        }
        bindItemView(position, convertView, viewHolder);
        return convertView;
    }

    protected void startDownload(SongInfo downloadSongInfo) {
        // The checks run in order. With no connection a toast is shown. If
        // UserEnvironment.isOnline() is false, the offline dialog is shown. If a data-usage tip is
        // due, that dialog is shown. Otherwise toggleDownload runs at once.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, "似乎没有网络哦");
        } else
            if (!UserEnvironment.isOnline()) {
                showOfflineDialog(new Runnable() {

                    public void run() {
                        DownloadManager.getInstance(context).toggleDownload(downloadSongInfo);
                    }
                });
            } else if (NetworkUtils.shouldShowFlowTips(context)) {
                showFlowTipsDialog(downloadSongInfo);
            } else {
                DownloadManager.getInstance(context).toggleDownload(downloadSongInfo);
            }
    }

    private void showOfflineDialog(final Runnable action) {
        final OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(context);
        // The action runs on dismiss only if UserEnvironment.isOnline() is then true, so closing
        // the dialog without changing that setting starts nothing.
        dialogOfflineSetting.setDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                if (UserEnvironment.isOnline()) {
                    if (action != null) {
                        action.run();
                    }
                }
            }
        });
        dialogOfflineSetting.showDialog();
    }

    private void showFlowTipsDialog(final SongInfo downloadSongInfo) {
        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(fragment.getActivity(), new FlowTipsDialog.FlowTipsListener() {

            @Override
            public void onBuyClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSkipClick(Dialog dialog) {
                // Skipping turns the tips off for later downloads before starting this one; the
                // buy choice only closes the dialog.
                dialog.dismiss();
                CommonSettings.getInstance().setShowFlowTips(false);
                DownloadManager.getInstance(context).toggleDownload(downloadSongInfo);
            }
        });
        ktvFlowTipsDialog.showOptions("下载");
        ktvFlowTipsDialog.show();
    }

    public abstract SongInfo getSongInfo(int position);

    public interface DownloadStartListener {
        public void onDownloadAction(View view, SongInfo songInfo, DownloadState status);
    }

    /**
     * Finds the visible row by the hash-key tag set in getView and updates its button from
     * downloadInfo; the manager's song record also receives the new info.
     */
    public void refreshDownloadItem(ListView parentListView, KtvDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            String hashKey = null;
            KGFileDownloadInfo kgFileDownloadInfo = downloadInfo.getFileDownloadInfo();
            if (kgFileDownloadInfo != null) {
                hashKey = kgFileDownloadInfo.getHashKey();
            }

            SongInfo songInfo = DownloadManager.getInstance(context).getSongInfo(hashKey);

            if (songInfo != null) {
                songInfo.setDownloadInfo(downloadInfo);
                // If no visible row carries this tag, the view is null and the holder stays
                // unbound, so bindDownloadInfo does nothing; notifyDataSetChanged below still
                // redraws the list.
                View view = parentListView.findViewWithTag(hashKey);
                // The ids for position 0 are used because the row's position is not known here.
                KtvSongViewHolder viewHolder = new KtvSongViewHolder(fragment.getActivity(), view, getViewIds(0));
                viewHolder.bindDownloadInfo(downloadInfo);
                notifyDataSetChanged();
            }
        }
    }

    protected void openSongPage(SongInfo songInfo) {
        if (songInfo.getHasPitch() == 1) {
            KtvStatistics.onEvent(context, "ktv_click_grade_record_enter");
        }

        KtvBaseFragment.openSong(fragment,songInfo);
    }

    protected void openRecord(ChorusOpus chorusOpus) {
        // A missing chorus opus, as the default getChorusOpus returns, shows an error toast
        // instead of opening recording.
        if (chorusOpus == null) {
            ToastUtils.showToast(context, "数据错误");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, ChorusOpusConverter.toChorusOpusInfo(chorusOpus));
        fragment.startFragment(RecordFragment.class, bundle);
    }
}
