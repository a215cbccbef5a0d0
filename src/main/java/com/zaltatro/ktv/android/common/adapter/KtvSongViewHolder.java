/*
 * Binds a song's download state to a row's progress button and keeps the other requested child
 * views in the inherited cache. bindSongInfo picks the freshest download record and
 * bindDownloadInfo sets the progress. updateStatus turns the record into a DownloadState.
 * applyStatus draws that state and stores it as the button's tag, which the adapter's click
 * handler reads. When the root is null the holder stays unbound and bindDownloadInfo does nothing.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class KtvSongViewHolder extends ViewHolderCache {

	public KtvDownloadProgressButton progressButton;
	private boolean bound = false;
	/**
	 * A nonzero value selects the chorus variants for the finished and idle states in applyStatus.
	 */
	int stateFlag = 0;
	private Context context;

	private SongInfo songInfo;

	public KtvSongViewHolder(Context context, View root, int[] ids) {
		this.context = context;
		if(root != null){
			if (ids == null)
				ids = new int[0];
			for (int id : ids) {
				putView(id, root.findViewById(id));
			}
			
			progressButton = (KtvDownloadProgressButton) root.findViewById(R.id.ktv_download_progress_btn);
			bound = true;
		}
	}

	public void setStateFlag(int flag) {
		stateFlag = flag;
	}

	public void resetState() {
		applyStatus(DownloadState.CHORUS);
	}

	public SongInfo getSongInfo(){
		return songInfo;
	}
	
	public void bindSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
		if (songInfo == null) {
			bindDownloadInfo((KtvDownloadInfo) null);
		} else {
			// A file-exist flag of 1 shows the song as finished without checking any download
			// record.
			if (songInfo.getFileExist() == 1) {
				applyStatus(DownloadState.FINISHED);
			} else {
				KtvDownloadInfo downloadInfo = songInfo.getDownloadInfo();
				// The manager's live record, when present, replaces the one stored on the song and
				// is written back to it.
				KtvDownloadInfo _downloadInfo = DownloadManager.getInstance(context).getDownloadInfo(songInfo.getBestHash());
				if (_downloadInfo != null) {
					downloadInfo = _downloadInfo;
					songInfo.setDownloadInfo(downloadInfo);
				}
				bindDownloadInfo(downloadInfo);
			}
		}
	}

	public void bindDownloadInfo(KtvDownloadInfo downloadInfo) {
		if (bound) {
			if (downloadInfo != null) {
				DownloadState status = downloadInfo.getDownloadingInfo().getState();
				if (status == DownloadState.DOWNLOADING) {
					KGFileDownloadInfo p2pDownloadInfo = downloadInfo.getFileDownloadInfo();
					if (p2pDownloadInfo != null) {
						// For example, 3,000,000 downloaded of 12,000,000 gives 0.25 and progress
						// 25; a file size of zero makes the float division give infinity or NaN
						// instead of throwing.
						float progress = (float) p2pDownloadInfo.getDownloadedSize()
								/ p2pDownloadInfo.getFileSize();
						progressButton.setProgress((int) (progress * 100));
					}
				}
			}
			// Runs for every record, including null, so a bound button always receives a status.
			updateStatus(downloadInfo);
		}
	}

	private void updateStatus(KtvDownloadInfo downloadInfo) {
		DownloadState status = DownloadState.NONE;
		if (downloadInfo == null || downloadInfo.getFileDownloadInfo() == null) {
			applyStatus(status);
			return;
		}
		// With an active job the job's own state is shown; without one, a complete download shows
		// as finished and anything else as stopped.
		if (downloadInfo.hasJob()) {
			applyStatus(downloadInfo.getDownloadingInfo().getState());
		} else {
			if(downloadInfo.isDownloadComplete()){
				applyStatus(DownloadState.FINISHED);
			}else{
				applyStatus(DownloadState.STOPPED);
			}
		}
	}

	private void applyStatus(DownloadState status) {
		progressButton.getSkinStateButton().setTag(status);
		switch (status) {
		case WAITING:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_WAITING);
			break;
		case DOWNLOADING:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING);
			break;
		case STOPPED:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_STOP);
			break;
		case FAILED:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_FAILED);
			break;
		case FINISHED:
			if (stateFlag == 0) {
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_SUCCEEDED);
			} else {
				progressButton
						.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED);
			}
			break;
		case CHORUS:
			progressButton
					.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED);
			break;
		// NONE and any state not listed show the normal button, or the chorus normal one when
		// stateFlag is nonzero.
		default:
			if (stateFlag == 0) {
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_NORMAL);
			} else {
				progressButton
						.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
			}
		}
	}

}
