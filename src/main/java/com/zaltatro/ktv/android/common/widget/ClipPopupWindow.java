package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

public class ClipPopupWindow extends PopupWindow {
	private Context mContext;
	private View rootView;
	/**
	 * The single static instance is rebuilt when a different Context is passed and is released
	 * when it is dismissed.
	 */
	private static ClipPopupWindow instance;
	private View.OnClickListener onClickListener;
	
	public static ClipPopupWindow getInstance(Context context){
		if(instance == null || instance.mContext != context){
			instance = new ClipPopupWindow(context);
		}
		return instance;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (instance == this) {
			instance = null;
		}
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	private ClipPopupWindow(final Context context) {
		super(context);
		mContext = context;
		// 父布局对象
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.ktv_clip_text_view, null);
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the listener runs, so any click on the content
				// closes it.
				ClipPopupWindow.this.dismiss();
				if(onClickListener != null){
					onClickListener.onClick(v);
				}
			}
		});
		setContentView(rootView);

		// 各个宽高以供参考使用
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-null background is needed for outside touches and back presses to dismiss the
		// window.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(INPUT_METHOD_NEEDED);
	}

	/**
	 * 在按钮上方、屏幕水平中间处显示
	 */
	public void show(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// x is half the screen width, so the popup's left edge, not its centre, sits at
		// mid-screen. y is 250dp converted to pixels, placed above the anchor's top.
		this.showAtLocation(view,
				Gravity.NO_GRAVITY,
				DeviceUtils.getScreenWidth(mContext) / 2, location[1]
						- DeviceUtils.dipToPx(mContext, 250));
	}
}
