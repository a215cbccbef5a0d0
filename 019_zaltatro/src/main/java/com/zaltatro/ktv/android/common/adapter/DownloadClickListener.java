/*
 * Handles a click on a song's download button by reading the DownloadState stored in the clicked
 * view's tag. Without a network, every state except FINISHED only shows a toast. Otherwise WAITING
 * does nothing, DOWNLOADING stops the job, PAUSED or STOPPED resume it through the download
 * manager, and FINISHED or any other state opens the record screen. The context is taken from the
 * fragment's activity once, at construction.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class DownloadClickListener implements View.OnClickListener {

	private AbsFrameworkFragment fragment;
	private SongInfo songInfo;
	private Context context;
	private String portal;

	public DownloadClickListener(AbsFrameworkFragment fragment,  SongInfo songInfo) {
		this.songInfo = songInfo;
		this.fragment = fragment;
		this.context = fragment.getActivity();
	}
	
	public void setPortal(String portal) {
		this.portal = portal;
	}

	@Override
	public void onClick(View v) {
		// The tag is the state that setButtonState stored on the button; a view without one gives
		// null.
		DownloadState downloadState = (DownloadState) v.getTag();
		if (!NetworkUtils.isNetworkAvailable(context)
				&& downloadState != DownloadState.FINISHED) {
			ToastUtils.showToast(context,
					"当前无网络");
		} else {
			
			KtvDownloadInfo downloadInfo = null;
			if (songInfo == null) {
				// With no song, the state is forced to NONE so the click goes to the default
				// branch.
				downloadState = DownloadState.NONE;
			} else {
				downloadInfo = songInfo.getDownloadInfo();
			}
			switch (downloadState) {
			// A queued job is left alone.
			case WAITING:
				break;
			case DOWNLOADING:  
				if (downloadInfo != null) {
					KtvDownloadManager.getInstance(context).stopJob(
							downloadInfo.getJobId());
				}
				break;
			case PAUSED:
				KtvDownloadManager.getInstance(context).ensureDownload(songInfo);
				break;
			case STOPPED:
				KtvDownloadManager.getInstance(context).ensureDownload(songInfo);
				break;
			case FINISHED:
				openSong(songInfo);
				break;
			default:
				// NONE and other untreated states log this event and open the record screen.
				Analytics.onEvent(context,
						"ktv_record_godownload");
				KtvBaseFragment.startRecord(fragment, songInfo);
			}
		}
	}
	
	protected void openSong(SongInfo songInfo ) {
		// The event name is the portal string given to setPortal; it is still null if setPortal
		// was never called.
		Analytics.onEvent(context,portal);
		KtvBaseFragment.startRecord(fragment, songInfo);
	}
	
	public void setSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
	}

}
