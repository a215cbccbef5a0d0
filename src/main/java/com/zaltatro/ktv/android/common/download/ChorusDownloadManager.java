package com.zaltatro.ktv.android.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.IFileDownloadCallback;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.event.download.ChorusDownloadEvent;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import de.greenrobot.event.EventBus;

/**
 * The two files a chorus is recorded over: the song's accompaniment and the first singer's voice
 * (the work's vocal file), downloaded on the app's file service under the karaoke player's holder
 * (where the net player keeps works); each one's progress and state goes out as a
 * ChorusDownloadEvent.
 */
public class ChorusDownloadManager {
	private static ChorusDownloadManager instance;

	private final IFileDownloadCallback callback = new IFileDownloadCallback.Stub() {
		@Override
		public void onProgressChanged(long jobId, KGDownloadingInfo info) {
			post(jobId, info, -1);
		}

		@Override
		public void onStateChanged(long jobId, KGDownloadingInfo info, int errorCode) {
			post(jobId, info, errorCode);
		}
	};

	private ChorusDownloadManager() {
		FileServiceUtil.registerCallback(FileHolderTypes.KTV_PLAYER.getHolderId(), callback, true);
	}

	public static synchronized ChorusDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChorusDownloadManager();
		}
		return instance;
	}

	public void download(SongInfo songInfo, ChorusOpusInfo chorusOpusInfo) {
		download(songInfo, chorusOpusInfo, false, false);
	}

	/** Only the files that are not there yet: the accompaniment and the partner's voice. */
	public void download(SongInfo songInfo, ChorusOpusInfo chorusOpusInfo, boolean accompanyExists, boolean voiceExists) {
		if (!accompanyExists) {
			start(songInfo.getBestHash());
		}
		if (!voiceExists) {
			start(chorusOpusInfo.getVocalOpusHash());
		}
	}

	private void start(String hash) {
		if (TextUtils.isEmpty(hash)) {
			return;
		}
		KGFile file = new KGFile();
		file.setHash(hash);
		file.setFileName(hash);
		file.setFileKey(hash);
		FileServiceUtil.download(file, createFileHolder(), true);
	}

	/** Stops the download of the file with that key. */
	public void stopDownload(String key) {
		KGDownloadingInfo info = FileServiceUtil.getDownloadInfo(key);
		if (info != null) {
			FileServiceUtil.stopJob(info.getJobId());
		}
	}

	private static FileHolder createFileHolder() {
		return new FileHolder(FileHolderTypes.KTV_PLAYER.getHolderId(), FileHolderTypes.KTV_PLAYER.getHolderName());
	}

	private void post(long jobId, KGDownloadingInfo info, int errorCode) {
		KtvDownloadInfo downloadInfo = new KtvDownloadInfo();
		downloadInfo.setJobId(jobId);
		downloadInfo.setFileDownloadInfo(info);
		downloadInfo.setError(errorCode);
		EventBus.getDefault().post(new ChorusDownloadEvent(downloadInfo));
	}
}
