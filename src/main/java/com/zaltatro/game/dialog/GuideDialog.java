/*
 * Shows a full-screen guide image that closes on the first touch. The image is sized to the
 * screen's pixel dimensions at construction, and its drawable is applied only in show. The comment
 * guide image also gets a top margin that keeps it below the title bar.
 */
package com.zaltatro.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.game.R;

public class GuideDialog extends Dialog {
	Context context;
	int guideResId;
	ImageView guideImage;
	int screenHeight;
	int screenWidth;

	public GuideDialog(Context context, int resId) {
		super(context, R.style.PopDialogTheme);
		this.context = context;
		setContentView(R.layout.game_dialog_guide);
		this.guideResId = resId;
		guideImage = (ImageView)findViewById(R.id.iv_guide);
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
		// Only the comment guide gets the top margin; other guide images start at the top edge.
		if(resId == R.drawable.game_img_user_guide_circle_comment){
			//对评论引导图片进行margin设置
			params.setMargins(0, computeTopMargin(), 0, 0);
		}
		guideImage.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		// Any touch event the dialog receives dismisses it before normal handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 顶部margin：标题栏高度加上25dp。
	 */
	private int computeTopMargin(){
		int margin = 0;
		//titleBar height
		margin += context.getResources().getDimensionPixelOffset(R.dimen.common_title_bar_height);
		// 25dp is converted with the screen density; at density 2.0 this adds 50 px to the title
		// bar height.
		margin += (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
		return margin;
	}

	@Override
	public void show() {
		super.show();
		// A zero resource id leaves the image without a background.
		if(guideResId != 0){
			guideImage.setBackgroundResource(guideResId);
		}
	}
}
