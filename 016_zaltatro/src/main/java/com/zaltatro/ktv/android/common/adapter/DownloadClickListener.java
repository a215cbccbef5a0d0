/*
 * Handles clicks on a song's download button and chooses an action from the DownloadState stored
 * as the clicked view's tag. onClick goes on only when a network is available or the song is
 * already finished. It then stops a running job, resumes a paused or failed one through
 * downloadSong, or opens the song. downloadSong passes through an offline-mode dialog or a
 * mobile-data prompt before DownloadManager toggles the download. The song and the portal can be
 * replaced after construction.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class DownloadClickListener implements View.OnClickListener {

    private SongInfo songInfo;
    /**
     * Statistics entry point sent with the song-open report. It is null until setPortal is called.
     */
    private String portal;
    private Context context;
    private KtvBaseFragment fragment;
    

    public DownloadClickListener(KtvBaseFragment frameworkFragment , SongInfo currentSongInfo) {
        this.songInfo = currentSongInfo;
        fragment = frameworkFragment;
        // The context is the fragment's activity, read once here, and all toasts, dialogs and
        // DownloadManager lookups use it.
        this.context = fragment.getActivity();
    }
    
    public void setPortal(String portal) {
        this.portal = portal;
    }
    
    @Override
    public void onClick(View v) {
        // The tag is the DownloadState that DownloadViewHolder.setStatus stores on the download
        // button.
        DownloadState status = (DownloadState) v.getTag();
        // A finished song can be opened without a network. Every other state shows the no-network
        // toast when offline.
        if (NetworkUtils.isNetworkAvailable(context) || status==DownloadState.FINISHED) {
            KtvDownloadInfo ktvDownloadInfo = null;
            // With no song, the state is forced to NONE so that the default branch runs.
            if(songInfo == null){
                status = DownloadState.NONE;
            }else{
                ktvDownloadInfo = songInfo.getDownloadInfo();
            }
            
            switch (status) {
                // A waiting job ignores the click.
                case WAITING:
                    break;
                case DOWNLOADING:
                    if(ktvDownloadInfo != null){
                        DownloadManager.getInstance(context).stopJob(ktvDownloadInfo.getJobId());
                    }
                    break;
                // Paused and failed jobs both take the resume path.
                case PAUSED:
                case FAILED:
                    downloadSong(songInfo);
                    break;
                case FINISHED:
                    openSong(songInfo);
                    break;
                // Any other state, such as NONE, starts the song directly through startKSong
                // without downloading.
                default:
                    KtvBaseFragment.startKSong(fragment,songInfo);
                    break;
            }
        } else {
            ToastUtils.show(context, R.string.ktv_no_network);
        }

    }

    /**
     * Takes one of three routes. In offline mode, the offline settings dialog is shown. On mobile
     * data, the flow tips dialog asks first. Otherwise the download is toggled at once.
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

    private void showOfflineDialog(final Runnable action){
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(context);
        dialogOfflineSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs the action only if online mode is on when the dialog closes. Dismissing the
                // dialog while still offline drops the download.
                if(UserEnvironment.isOnlineMode() && action != null){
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
                // Confirming also turns off later flow tips through AccountManager, then starts
                // the download.
                AccountManager.getInstance().setShowFlowTips(false);
                DownloadManager.getInstance(context).toggleDownload(downloadSongInfo);

            }
        });
        ktvFlowTipsDialog.setTipText("下载");
        ktvFlowTipsDialog.show();
    }

    /**
     * Reports the open with the current portal, then starts the song. Subclasses may override this
     * to change what opening does.
     */
    protected void openSong(SongInfo songInfo) {
        StatisticsReporter.reportSongOpen(context,portal);
        KtvBaseFragment.startKSong(this.fragment,songInfo);
    }

    public void setSongInfo(SongInfo currentSongInfo) {
        this.songInfo = currentSongInfo;
        
    }

}
