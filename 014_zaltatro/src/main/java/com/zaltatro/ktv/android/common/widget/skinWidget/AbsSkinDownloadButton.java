/*
 * Builds a composite download control by inflating a layout that holds a skinnable progress bar
 * and a state button, then gives both children the same adapted width. Every constructor runs
 * createView, so both child fields are filled before a subclass constructor body runs. updateSkin
 * passes a skin change on to both children.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.skinpro.widget.base.SkinDownloadProgressBar;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.utils.SizeUtils;

/**
 * 
 * 带进度条和状态按钮的换肤下载按钮
 *
 */
public abstract class AbsSkinDownloadButton extends RelativeLayout implements SkinWidget{

	
	protected SkinDownloadProgressBar mProgressBar;
	
	protected SkinProgressStateButton mStateButton;
	
	@Override
	public void updateSkin(){
		if(mProgressBar != null){
			mProgressBar.refreshSkin();
		}
		if(mStateButton != null){
			mStateButton.updateSkin();
		}
	}

	public AbsSkinDownloadButton(Context context) {
		super(context);
		createView();
	}
	public AbsSkinDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}
	public AbsSkinDownloadButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	private void createView(){
		LayoutInflater.from(getContext())
		.inflate(R.layout.ktv_download_button_layout, this, true);
		// computeSize dereferences both children right away, so the inflated layout must contain
		// both ids with these view types.
		mProgressBar = (SkinDownloadProgressBar)findViewById(R.id.skin_download_progress_bar);
		mStateButton = (SkinProgressStateButton)findViewById(R.id.skin_state_button);

		computeSize();
	}
	
	private void computeSize() {
		int mWidth = SizeUtils.getAdaptedWidth(getContext(),mStateButton);
		// Widths are written into the existing LayoutParams while the view is still being
		// constructed, before any layout pass reads them.
		mProgressBar.getLayoutParams().width = mWidth;
		mStateButton.getLayoutParams().width = mWidth;
	}
}
