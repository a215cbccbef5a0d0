/*
 * Inflates a layout holding a download progress bar and a state button into this RelativeLayout,
 * and keeps both as protected fields for subclasses. Both children get the same width, computed
 * from the button. Every constructor builds the views, so the fields are set before any subclass
 * constructor code runs. updateSkin forwards a skin change to each child that was found.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.skinpro.widget.base.SkinDownloadProgressBar;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.KtvViewUtils;

public abstract class AbsSkinDownloadButton extends RelativeLayout implements SkinWidget{
	protected SkinDownloadProgressBar mProgressBar;
	protected SkinProgressStateButton mStateButton;
	
	public void updateSkin(){
		if(mProgressBar != null){
			mProgressBar.updateSkinColor();
		}
		if(mStateButton != null){
			mStateButton.updateSkin();
		}
	}
	
	
	public AbsSkinDownloadButton(Context context) {
		super(context);
		createView();
	}
	
	public AbsSkinDownloadButton(Context context,AttributeSet attrs){
		super(context,attrs);
		createView();
	}
	public AbsSkinDownloadButton(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		createView();
	}
	
	private void createView(){
		LayoutInflater.from(getContext()).inflate(R.layout.ktv_download_button_layout,this,true);
		mProgressBar = (SkinDownloadProgressBar) findViewById(R.id.skin_download_progress_bar);
		mStateButton = (SkinProgressStateButton) findViewById(R.id.skin_state_button);
		computeSize();
	}
	
	/**
	 * Giving the progress bar the button's width keeps it exactly under the button; this relies on
	 * the inflated layout having given both children layout params.
	 */
	private void computeSize(){
		int mWidth = KtvViewUtils.calculateButtonWidth(getContext(), mStateButton);
		mProgressBar.getLayoutParams().width = mWidth;
		mStateButton.getLayoutParams().width = mWidth;
	}
}
