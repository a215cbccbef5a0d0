/*
 * Base adapter for song rows that carry a download or record button. For each row view, getView
 * builds a fresh DownloadViewHolder and handles the row in one of two ways. A row of button type 1
 * becomes a chorus-record button. Any other row is bound to the download manager's SongInfo for
 * its hash and gets a click handler. That handler reports statistics and reads the DownloadState
 * tag left by the holder. It then stops the job, restarts the download, or opens the record page.
 * startDownload checks the network, the offline setting and the mobile-data warning before
 * starting a download. refreshItem rebinds a single visible row, found by its hash tag, when new
 * download info arrives.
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
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 下载列表
 * 
 * @param <TItem>
 */
public abstract class SongDownloadAdapter<TItem> extends ItemListAdapter<TItem> {

    /**
     * Called after a click has been handled, with the state the button showed before the action.
     */
    public interface OnStartDownloadListener {
        void onStartDownload(View v, SongInfo songInfo, DownloadState status);
    }

    /**
     * Passed as the portal argument of each click's statistics report.
     */
    protected String portal;
    /**
     * Appended to the statistics string only when positive.
     */
    protected int themeId;
    protected OnStartDownloadListener downloadListener;
    protected KtvBaseFragment fragment;

    /**
     * Copied into each holder's chorusMode before binding, so finished and idle rows show chorus
     * looks when it is non-zero.
     */
    protected int buttonState = 0;// 1,合唱模式

    public SongDownloadAdapter(KtvBaseFragment ktvFragment) {
        super(ktvFragment.getActivity());
        fragment = ktvFragment;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setDownloadListener(OnStartDownloadListener onStartDownload) {
        this.downloadListener = onStartDownload;
    }

    /**
     * The default returns null, so a type-1 row whose subclass does not override this shows the
     * error toast in startRecord.
     */
    protected ChorusOpus getChorusOpus(int position) {
        return null;
    }

    /**
     * Returning 1 turns a row into a chorus-record button; any other value gives the download
     * flow.
     */
    protected int getButtonType(int position) {
        return 0;
    }

    public void setButtonState(int applyState) {
        this.buttonState = applyState;
    }

    public abstract SongInfo getSongInfo(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike ItemListAdapter.getView, no holder is kept in the row's tag; the tag holds the
        // song hash instead, so the holder and its view lookups are rebuilt on each call.
        if (convertView == null) {
            convertView = getLayout(inflater, position);
            if (convertView == null) {
                return null;
            }
        }
        final DownloadViewHolder viewHolder = new DownloadViewHolder(fragment.getActivity(), convertView, getFindViewByIDs(position));

        if (getButtonType(position) == 1) {
            viewHolder.resetState();
            viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is captured for the click, so the opus is looked up when the button
                    // is pressed, not when the row is drawn.
                    startRecord(getChorusOpus(position));
                }
            });
        } else {
            final SongInfo songInfoItem = getSongInfo(position);
            if (songInfoItem != null) {
                // refreshItem finds this row through findViewWithTag using the same hash, so the
                // tag must stay the best hash.
                convertView.setTag(songInfoItem.getBestHash());
                // Must come before bindSongInfo, since applyStatus reads chorusMode while binding.
                viewHolder.setChorusMode(buttonState);
                // The manager's copy can be null. Then the row shows the idle state, and the stop
                // and restart paths below receive null.
                final SongInfo downloadSongInfo = DownloadManager.getInstance(mContext).getSongInfo(
                        songInfoItem.getBestHash());
                viewHolder.bindSongInfo(downloadSongInfo);

                viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String eventStatistics;
                        if (songInfoItem == null) {
                            eventStatistics = "1";
                        } else {
                            eventStatistics = songInfoItem.getStatistics();
                        }
                        if (themeId > 0) {
                            // For example, statistics "abc" with themeId 12 is reported as
                            // "abc#12".
                            eventStatistics += "#" + themeId;
                        }
                        EventStatistics.reportStatistics(mContext, portal, eventStatistics);
                        // v is the skin state button, whose tag DownloadViewHolder.applyStatus set
                        // during the last bind.
                        DownloadState state = (DownloadState) v.getTag();

                        // With no network, only a finished song can still be opened; all other
                        // states just show a toast.
                        if (!NetworkUtils.isNetworkAvailable(mContext) && state != DownloadState.FINISHED) {
                            ToastUtils.showToast(mContext, R.string.ktv_no_network);
                        } else {
                            switch (state) {
                            case WAITING:
                                break;
                            case DOWNLOADING:
                                // The job id comes from the manager's SongInfo, which bindSongInfo
                                // updated with the live download record.
                                if (downloadSongInfo != null) {
                                    DownloadManager.getInstance(mContext).stopJob(
                                            downloadSongInfo.getDownloadInfo().getJobId());
                                }
                                break;
                            // Both a paused and a failed download restart through the same network
                            // and setting checks.
                            case STOPPED:
                            case FAILED:
                                startDownload(downloadSongInfo);
                                break;
                            case FINISHED:
                                openRecordPage(songInfoItem);
                                break;
                            // NONE and CHORUS_SUCCEEDED also open the record page, with the list's
                            // own item and not the manager's copy.
                            default:
                                openRecordPage(songInfoItem);
                                break;
                            }
                            // The listener runs whatever branch was taken, but not when the
                            // offline toast was shown.
                            if (downloadListener != null) {
                                downloadListener.onStartDownload(viewHolder.progressButton.getSkinStateButton(),
                                        songInfoItem, state);
                            }

                            // Redraws every row so each one rebinds against the manager's updated
                            // state.
                            SongDownloadAdapter.this.notifyDataSetChanged();
                        }

                    }
                });
            }
        }

        renderData(position, convertView, viewHolder);

        return convertView;
    }

    /**
     * Order of checks: network first, then the offline setting, which, if missing, opens a dialog
     * that starts the download only after the setting is saved. On mobile data a confirmation
     * dialog comes next; otherwise the download starts at once.
     */
    protected void startDownload(final SongInfo downloadSongInfo) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, "似乎没有网络哦");
        } else {

            if (!UserEnvironment.hasOfflineSetting()) {
                showOfflineDialog(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.getInstance(mContext).toggleDownload(downloadSongInfo, true);
                    }
                });
            } else {
                if (NetworkUtils.isMobileNetwork(mContext)) {
                    showFlowTips(downloadSongInfo);
                } else {
                    DownloadManager.getInstance(mContext).toggleDownload(downloadSongInfo, true);
                }
            }
        }
    }

    /**
     * The action runs on dismiss only if the user saved an offline setting in the dialog;
     * dismissing without saving does nothing.
     */
    private void showOfflineDialog(final Runnable action) {
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(mContext);
        dialogOfflineSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (UserEnvironment.hasOfflineSetting()) {
                    if (action != null) {
                        action.run();
                    }
                }
            }
        });
        dialogOfflineSetting.show();
    }

    /**
     * Confirm dismisses the dialog, turns the flow tip setting off and starts the download; cancel
     * only dismisses.
     */
    private void showFlowTips(final SongInfo downloadSongInfo) {
        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(fragment.getActivity(),
                new FlowTipsDialog.FlowTipsListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        CommonSettings.getInstance().setShowFlowTips(false);
                        DownloadManager.getInstance(mContext).toggleDownload(downloadSongInfo, true);
                    }
                });
        ktvFlowTipsDialog.setButtonText("下载");
        ktvFlowTipsDialog.show();
    }

    /**
     * 刷新界面，主要针对下载和合唱按钮
     * 
     * @param downloadInfo
     */
    public void refreshItem(ListView listView, KtvDownloadInfo downloadInfo) {
        // A null info does nothing. Info without file details leaves bestHash null for the manager
        // lookup.
        if (downloadInfo != null) {
            String bestHash = null;
            KGFileDownloadInfo fileDownloadInfo = downloadInfo.getFileDownloadInfo();
            if (fileDownloadInfo != null) {
                bestHash = fileDownloadInfo.getFileHash();
            }

            SongInfo songInfoItem = DownloadManager.getInstance(mContext).getSongInfo(bestHash);
            if (songInfoItem != null) {
                // Storing the info on the manager's SongInfo means the next getView bind also
                // shows it.
                songInfoItem.setDownloadInfo(downloadInfo);
                // A row that is not on screen has no view with this tag; the holder then stays
                // uninitialized and bindDownloadInfo changes nothing.
                View adapterView = listView.findViewWithTag(bestHash);
                // View ids are taken for position 0, so rows are assumed to share one id set.
                DownloadViewHolder viewHolder = new DownloadViewHolder(fragment.getActivity(), adapterView, getFindViewByIDs(0));
                viewHolder.bindDownloadInfo(downloadInfo);
                // Redraws the whole list as well, so off-screen rows pick up the change when
                // shown.
                notifyDataSetChanged();
            }
        }
    }

    /** 打开录制页 **/
    protected void openRecordPage(SongInfo songInfo) {
        // Songs with pitch data report an extra event before the record page opens.
        if (songInfo.getHasPitch() == 1) {
            KtvStatistics.onEvent(mContext, "ktv_click_grade_record_enter");
        }
        KtvBaseFragment.startRecordFragment(fragment, songInfo);
    }

    protected void startRecord(ChorusOpus chorusOpus) {
        // A missing opus shows an error toast and does not navigate.
        if (chorusOpus == null) {
            ToastUtils.showToast(mContext, "数据错误");
            return;
        }

        Bundle b = new Bundle();
        b.putParcelable(KtvIntent.KEY_CHORUS_RECORD_INFO,
                com.zaltatro.ktv.android.record.entity.ChorusRecordInfo.fromChorusOpus(chorusOpus));
        // The record fragment receives the chorus info built from the opus under
        // KEY_CHORUS_RECORD_INFO.
        fragment.startFragment(RecordFragment.class, b);
    }

}
