/*
 * Download button for a chorus opus. It starts in the chorus-normal state, maps the chorus
 * download status in a KtvDownloadInfo onto chorus button states, and turns the current file's
 * byte counts into a 0–100 progress split across two files. setChorusOpusInfo must run before
 * refreshProgress receives chorus info, because the progress split compares the file hash with the
 * opus's song hash.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public class KtvChorusProgressButton extends KtvDownloadProgressButton {

	private ChorusOpusInfo chorusOpusInfo;
	private KtvDownloadInfo ktvDownloadInfo;
	
	public KtvChorusProgressButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public KtvChorusProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KtvChorusProgressButton(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The tag follows the opus, so clearing the opus with null also clears the tag.
	 */
	public void setChorusOpusInfo(ChorusOpusInfo chorusOpusInfo) {
		this.chorusOpusInfo = chorusOpusInfo;
		if (chorusOpusInfo == null) {
			setTag(null);
		} else {
			setTag(chorusOpusInfo.toString());
		}
	}
	
	private void init(){

		//默认显示合唱的初始状态
		this.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
	}
		
	/**
	 * 根据合唱下载信息设置状态和进度，没有下载信息时恢复初始状态
	 * @param ktvInfo
	 */
	public void refreshProgress (KtvDownloadInfo ktvInfo){
		// The info is stored even when it is null.
		ktvDownloadInfo = ktvInfo;
		KtvProgressBtnState state = null;
		int progress = 0;
        // Without chorus download info only the state is reset; setProgress is not called on that
        // path.
        if(ktvInfo != null && ktvInfo.getChorusDownloadInfo() != null){
        	state = getChorusState(ktvInfo);
        	setState(state);
        	progress = getProgress(ktvInfo.getFileDownloadInfo());
        	setProgress(progress);
        }else{
        	setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
        }		
	}
	
	private KtvProgressBtnState getChorusState(KtvDownloadInfo ktvInfo){
		KtvProgressBtnState state = null;

		// STOPPED and PAUSED share the stop state, WAITING counts as downloading, and any other
		// status falls back to normal.
		switch(ktvInfo.getChorusDownloadInfo().getStatus()){
			case STOPPED :
			case PAUSED : 
				state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_STOP;
				break;
			case WAITING :
			case DOWNLOADING :
				state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_DOWNLOADING;
				break;
			case FINISHED :
				state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED;
				break;
			default :
				state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL;
				break;
		}

		return state;
	}
	
	/**
	 * Example: for the song-hash file with 30 of 60 bytes downloaded, 0.5/2 = 0.25 gives 25. For
	 * the other file with the same counts, 0.25 + 0.5 = 0.75 gives 75.
	 */
	private int getProgress(KGFileDownloadInfo fileDownloadInfo){
		//根据已下载大小和文件大小计算进度
		float progress = (float)fileDownloadInfo.getDownloadedSize()/(float)fileDownloadInfo.getFileSize();
		if (this.isSongHash(fileDownloadInfo.getHash())) {//歌曲文件占前一半进度，另一个文件占后一半
			progress = progress / 2;
		} else {
			progress = progress / 2 + 0.5F;
		}
		progress = progress*100;

		// The cast truncates, so 99.9 becomes 99.
		return (int)(progress);
	}
	
	private boolean isSongHash(String hash){
		// Requires a non-null opus from setChorusOpusInfo; TextUtils.equals treats two nulls as
		// equal.
		return TextUtils.equals(hash,chorusOpusInfo.getSongHash());
	}
	
}
