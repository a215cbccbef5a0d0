/*
 * Custom view with a determinate horizontal progress bar (0 to 100) and a note icon that slides
 * along it. initViews builds both child views in code, gives the bar a layered drawable in the
 * skin's primary colour and tints the note the same. setProgress and onSizeChanged both call
 * updateNotePosition, which moves the note by setting its left margin in proportion to progress
 * and the bar's width minus padding.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltatro.common.reflect.ReflectUtils;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

public class KtvUploadProgress extends RelativeLayout {

	private ImageView						noteImage = null;
	private ProgressBar						progressBar = null;
	private int progress = 0;
	private Context context;
	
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
		this.context=context;
		progressBar = new ProgressBar(context);
		progressBar.setId(R.id.ktv_progress_bar);
		//通过反射重置mOnlyIndeterminate字段
		ReflectUtils.setFieldValue(progressBar, "mOnlyIndeterminate", false);
		
		// ProgressBar ignores setIndeterminate(false) while mOnlyIndeterminate is true, so the
		// field is cleared first.
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		progressBar
				.setIndeterminateDrawable(getResources().getDrawable(
						android.R.drawable.progress_indeterminate_horizontal));
		progressBar.setMax(100);
		progressBar.setProgress(progress);
		progressBar.setBackgroundResource(R.drawable.ktv_opus_upload_progress_bg);
		int paddingLeft = NetworkUtils.dipToPx(context, 8.0F);
		int paddingTop = NetworkUtils.dipToPx(context, 4.0F);
		progressBar.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
		LayoutParams lyPrams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				NetworkUtils.dipToPx(context, 12.0F));
		// These margins are raw pixels, not dp. The left margin of 15 is the same offset
		// updateNotePosition adds to the note.
		lyPrams.setMargins(15, 50, 15, 15);
		this.addView(progressBar, lyPrams);
		noteImage = new ImageView(context);
		noteImage.setImageResource(R.drawable.ktv_upload_progress_note_white_new);
		lyPrams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The note is aligned to the bar's bottom edge and moves only horizontally, through its
		// left margin.
		lyPrams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ktv_progress_bar);
		this.addView(noteImage, lyPrams);
		// Replaces the system horizontal drawable set above with the skin-coloured layers.
		Drawable progressDrawable = createProgressDrawable(context);
		if (progressDrawable != null) {
			progressBar.setProgressDrawable(progressDrawable);
		}
		updateNoteColor();
	}

	public static Drawable createProgressDrawable(Context context) {

		int progressColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
        // Gravity 3 is Gravity.LEFT and orientation 1 is ClipDrawable.HORIZONTAL, so the fill
        // grows left to right as the level rises.
        ClipDrawable clipBackgroundDrawable=new ClipDrawable(new ColorDrawable( progressColor) , 3, 1);
        
        GradientDrawable mBackgroundGradientDrawable = new GradientDrawable();
		mBackgroundGradientDrawable.setCornerRadius(4);
		mBackgroundGradientDrawable.setColor(Color.parseColor("#DBDBDB"));
		
		Drawable[] progresses = new Drawable[2];
		progresses[0] = mBackgroundGradientDrawable;
		progresses[1] = clipBackgroundDrawable;
		LayerDrawable layDrawable = new LayerDrawable(progresses);
		// ProgressBar looks layers up by these ids, so the clip layer must carry
		// android.R.id.progress for the fill to follow the progress value.
		layDrawable.setId(0, android.R.id.background);
		layDrawable.setId(1, android.R.id.progress);
		return layDrawable;
	}
	
	/**更新进度条音符图标的颜色*/
	public void updateNoteColor() {
		if (noteImage != null) {
			SkinManager skinManager = SkinManager.getInstance();
			int noteColor = skinManager.getColor(SkinColor.PRIMARY);
			ColorFilter colorFilter = skinManager.getColorFilter(noteColor);
			// If the skin gives no filter, the image keeps its white resource colour.
			if (colorFilter != null) {
				noteImage.setColorFilter(colorFilter);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The note position depends on the bar's measured width, so it is placed again once the
		// view has a real size.
		if(w>0 && h>0){
			updateNotePosition();
		}
	}
	
	/**
	 * 设置进度条
	 * @param value (必须大于等于0小于等于100)
	 */
	public void setProgress(int value) {
		// Values outside 0..100 and repeats of the current value are ignored. Because progress
		// starts at 0, a first call with 0 does nothing.
		if(value>=0 && value <= 100 && progress != value){
			progress = value;
			progressBar.setProgress(progress);
			this.updateNotePosition();
		}
	}
	
	/**
	 * 更新音符位置
	 */
	private void updateNotePosition(){
		// Usable track width is the bar width minus the 8 dp left and right padding. Example: a
		// 416 px bar at density 2 gives 416 - 32 = 384, and progress 50 gives a margin of 15 + 50
		// * 384 / 100 = 207.
		int prgW = progressBar.getWidth() - NetworkUtils.dipToPx(context, 8.0F)*2;
		if(prgW>0){
			int noteMarginLeft = 15 + progress*prgW/100;
			LayoutParams params = (LayoutParams) noteImage.getLayoutParams();
			params.setMargins(noteMarginLeft, 0, 0, 0);
			noteImage.setLayoutParams(params);
		}
	}

}
