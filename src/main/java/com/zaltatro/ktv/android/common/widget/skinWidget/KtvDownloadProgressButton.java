/*
 * Holds the button's current KtvProgressBtnState and projects it onto the two inherited child
 * views. It sets the title text, shows the progress bar only while downloading or uploading, and
 * sets the state button's visual state. setState ignores null, so once a state is set mState never
 * becomes null again.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.util.AttributeSet;

/** K 歌下载控制 */
public class KtvDownloadProgressButton extends AbsSkinDownloadButton {
    protected KtvProgressBtnState mState;

    public KtvDownloadProgressButton(Context context) {
	super(context);
    }
    public KtvDownloadProgressButton(Context context, AttributeSet attrs){
	super(context,attrs);
    }
    public KtvDownloadProgressButton(Context context,AttributeSet attrs,int defStyle){
	super(context,attrs,defStyle);
    }

    /**
     * Values are dropped in every other state, so setState must put the button into downloading or
     * uploading before any progress shows.
     */
    public void setProgress(int progress){
	if(mState==KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING||mState==KtvProgressBtnState.FILE_UPLOAD_STATE_UPLOADING){
	    mProgressBar.setProgress(progress);
	}
    }

    public void setState(KtvProgressBtnState state) {
	if(state!=null){
	    mState = state;
	    updateViewForState();
	}
    }

    public KtvProgressBtnState getState() {
	return mState;
    }

    private void updateViewForState() {
	mStateButton.setText(mState.getTitle());
	// Must stay in step with setProgress: both treat only these two states as showing progress.
	mProgressBar.setVisibility((mState==KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING || mState==KtvProgressBtnState.FILE_UPLOAD_STATE_UPLOADING)?VISIBLE:GONE);
	// Both finished states look complete and the two upload-disabled states look disabled; every
	// state not listed, including chorus downloading, looks normal.
	switch (mState) {
	    case FILE_DOWNLOAD_STATE_SUCCEEDED:
	    case FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED:
		mStateButton.setButtonState(SkinProgressStateButton.ButtonState.COMPLETE);
		break;
	    case FILE_UPLOAD_STATE_UPLOADING:
		mStateButton.setButtonState(SkinProgressStateButton.ButtonState.UPLOAD_PROGRESS);
		break;
	    case FILE_DOWNLOAD_STATE_DOWNLOADING:
		mStateButton.setButtonState(SkinProgressStateButton.ButtonState.DOWNLOAD_PROGRESS);
		break;
	    case FILE_UPLOAD_STATE_DISABLE:
	    case FILE_UPLOAD_STATE_SCORE_DISABLE:
		mStateButton.setButtonState(SkinProgressStateButton.ButtonState.DISABLE);
		break;
	    default:
		mStateButton.setButtonState(SkinProgressStateButton.ButtonState.NORMAL);
		break;
	}
    }

    public SkinProgressStateButton getSkinStateButton() {
	return mStateButton;
    }

}
