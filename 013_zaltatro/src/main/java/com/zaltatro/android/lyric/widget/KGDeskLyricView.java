/*
 * Sets up the desktop lyric view from the LyricView styled attributes and a persisted text size,
 * then provides redraws and reports the display width as its content width. The constructor reads
 * the stored size and the row spacing and recycles the attributes before applyStyle, so the style
 * is built from the final values.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.zaltatro.android.R;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric.DeskLyricView;

public class KGDeskLyricView extends DeskLyricView {

	private TypedArray styledAttrs;
	private Context context;

	public KGDeskLyricView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
		styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
		
		textSize = loadSavedTextSize();
		rowSpace = styledAttrs.getDimensionPixelSize(3, 3);
	
		styledAttrs.recycle();
		
		applyStyle();
		
		getPen().setShadowLayer(0.2f, 1, -1, Color.BLACK);
	}

	public KGDeskLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGDeskLyricView(Context context) {
		this(context, null);
	}

	@Override
	public synchronized void refresh() {
		// postInvalidate queues the redraw on the UI thread, so refresh can be called from other
		// threads.
		postInvalidate();
	}

	/**
	 * When nothing is stored yet (a stored 0 counts as unset), seeds the stored desk lyric size
	 * from the first entry of an integer array resource, then returns the stored value, so a size
	 * saved earlier is kept.
	 */
	private float loadSavedTextSize() {
		float textSize = context.getResources().getIntArray(
				2131558402)[0];
		if (CommonSettings.getInstance().getDeskLyricTextSize(0) == 0.0f) {
			CommonSettings.getInstance().setDeskLyricTextSize(textSize);
		}
		return CommonSettings.getInstance().getDeskLyricTextSize(0);
	}

	@Override
	public float getContentWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Without a window manager or display, falls back to the first element of the helper's
		// screen-size array.
		if (wm != null && wm.getDefaultDisplay() != null) {
			return wm.getDefaultDisplay().getWidth();
		}
		return NetworkUtils.getScreenSize(getContext())[0];
	}

}
