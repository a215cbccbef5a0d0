/*
 * Draws an upload progress bar with a swinging note image that slides along above it as progress
 * rises. initViews builds three children in code: the note image, a small gray note pinned to the
 * right edge, and a horizontal bar laid out below the note image. setProgress stores the value,
 * feeds it to the bar and calls updateProgressPosition, which turns the percentage into the note
 * image's left margin. onSizeChanged runs that placement again once the layout has a real size,
 * and applySkin tints the note image.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltatro.common.reflect.ReflectUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 添加进度条时旋转的动画
 *
 */
public class KtvUploadProgress extends RelativeLayout {

	private KtvUploadImageView progressImage = null;
	private ImageView noteImage = null;
	private ProgressBar progressBar = null;
	/**
	 * Last accepted percentage, 0 to 100. updateProgressPosition reads it to place the note image,
	 * and initViews uses its starting value 0 for the bar.
	 */
	private int progress = 0;

	public KtvUploadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public KtvUploadProgress(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initViews(context);
	}

	public KtvUploadProgress(Context context) {
		super(context, null);
		initViews(context);
	}

	private void initViews(Context context) {
		//音符图片
		progressImage = new KtvUploadImageView(context);
		// The id lets the progress bar added below attach to this image with RelativeLayout.BELOW.
		progressImage.setId(R.id.ktv_progress_bar);
		progressImage.setImageResource(R.drawable.ktv_upload_progress_note_white);
		RelativeLayout.LayoutParams lyPrams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		addView(progressImage, lyPrams);
		
		//末尾的小音符
		noteImage = new ImageView(context);
		noteImage.setImageResource(R.drawable.ktv_upload_progress_note_gray);
		// Fixed 30 by 40 pixels, not dip, so the gray note keeps the same pixel size on every
		// screen density.
		RelativeLayout.LayoutParams lyPrams1 = new RelativeLayout.LayoutParams(30,40);
		// -1 is the value of RelativeLayout.TRUE, which turns the rule on.
		lyPrams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		addView(noteImage, lyPrams1);
		
		//进度条
		progressBar = new ProgressBar(context);
		// With the default style the bar is indeterminate-only, and setIndeterminate(false) is
		// ignored while that field is true, so the field is cleared by reflection first.
		ReflectUtils.setField(progressBar, "mOnlyIndeterminate", false);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));					
		progressBar.setMax(100);
		progressBar.setProgress(progress);
		// Bar height is 5 dip converted to pixels; the side margins on the next lines are raw
		// pixels.
		int minHeight = NetworkUtils.dipToPx(context, 5.0f);
		RelativeLayout.LayoutParams lyPrams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, minHeight);
		lyPrams2.setMargins(15, 0, 15, 0);
		lyPrams2.addRule(RelativeLayout.BELOW, R.id.ktv_progress_bar);
		addView(progressBar, lyPrams2);
				
		// A drawable from NetworkUtils, when it is non-null, replaces the platform progress
		// drawable set earlier.
		Drawable proDrawable = NetworkUtils.getProgressDrawable(context);
		if(proDrawable != null){
			progressBar.setProgressDrawable(proDrawable);
		}
		
		applySkin(context);
	}
	
	public void applySkin(Context context) {
		if (progressImage != null) {
			progressImage.applySkin(context);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skipped while the layout has no size; updateProgressPosition also does nothing while the
		// bar's own width is 0.
		if (w > 0 && h > 0) {
			updateProgressPosition();
		}
	}

	public void setProgress(int progress) {
		// Values outside 0..100 and repeats of the current value are ignored, so nothing is laid
		// out again for them.
		if (progress < 0 || progress > 100 || this.progress == progress) {
			return;
		}
		this.progress = progress;
		progressBar.setProgress(progress);
		updateProgressPosition();
	}
	
	private void updateProgressPosition() {
		int prgW = progressBar.getWidth();
		if (prgW > 0) {
			// Multiply before divide in integer math: a bar 400 px wide at progress 25 gives a
			// margin of 25 * 400 / 100 = 100 px.
			int marginLeft = progress * prgW / 100;
			RelativeLayout.LayoutParams lyPrams = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
			lyPrams.setMargins(marginLeft, 0, 0, 0);
			progressImage.setLayoutParams(lyPrams);
			
			//到100，音符图片后面的那点黑色要消失
			if(progress == 100){
				noteImage.setVisibility(View.GONE);
			}else{
				noteImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
