/*
 * Chorus variant of the download button: it starts in the chorus-normal state, maps a download's
 * state onto the chorus button states, and merges the progress of two files into one percentage.
 * setChorusOpusInfo must be called before refreshProgress receives downloading info, because the
 * progress split compares the file hash with the opus info's song hash.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * K歌合唱下载控制
 */
public class KtvChorusProgressButton extends KtvDownloadProgressButton {
    private ChorusOpusInfo chorusOpusInfo;
    private KtvDownloadInfo ktvDownloadInfo;

    public KtvChorusProgressButton(Context context) {
	super(context);
	init();
    }

    public KtvChorusProgressButton(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public KtvChorusProgressButton(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    /**
     * The tag holds the opus info's string form, or null when the info is cleared.
     */
    public void setChorusOpusInfo(ChorusOpusInfo chorusOpusInfo) {
	this.chorusOpusInfo = chorusOpusInfo;
	if (chorusOpusInfo == null) {
	    this.setTag(null);
	} else {
	    this.setTag(chorusOpusInfo.toString());
	}
    }

    private void init() {
	setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
    }

    /**
     * 刷新进度
     */
    public void refreshProgress(KtvDownloadInfo info) {
	this.ktvDownloadInfo = info;
	// With no download info the button returns to the chorus-normal state and progress is left
	// untouched.
	if (ktvDownloadInfo == null || ktvDownloadInfo.getDownloadingInfo() == null) {
	    setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
	} else {
	    setState(getChorusState(info));
	    setProgress(getProgress(info.getFileDownloadInfo()));
	}
    }

    private KtvProgressBtnState getChorusState(KtvDownloadInfo info) {
	KtvProgressBtnState state = null;
	// Waiting counts as downloading and failure as stopped; any other state falls back to
	// chorus-normal.
	switch (info.getDownloadingInfo().getState()) {

	case WAITING:
	case DOWNLOADING:
	    state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_DOWNLOADING;
	    break;
	case STOPPED:
	case FAILED:
	    state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_STOP;
	    break;
	case FINISHED:
	    state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED;
	    break;
	default:
	    state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL;
	}
	return state;

    }

    //歌曲文件占前50%进度,另一个文件占后50%进度
    private int getProgress(KGFileDownloadInfo downloadInfo) {
	// The song file fills 0–50 and the other file 50–100; 40 of 100 bytes gives 20 for the song
	// and 70 for the other file.
	float progress = downloadInfo.getDownloadedSize() / (float) downloadInfo.getFileSize();
	if (isSongHash(downloadInfo.getFileHash())) {
	    progress /= 2;
	} else {
	    progress = 0.5F + progress / 2;
	}
	return (int) (progress * 100);
    }

    private boolean isSongHash(String hash) {
	// TextUtils.equals treats two nulls as equal.
	return TextUtils.equals(hash, chorusOpusInfo.getSongHash());
    }
}
