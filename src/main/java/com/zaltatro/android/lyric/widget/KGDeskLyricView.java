/*
 * A desktop lyric view whose text size is kept in shared settings and is seeded from the first
 * entry of the lyric_font_size array. Its line spacing comes from the rowMarginDesk attribute. It
 * draws with a slight black shadow and repaints through postInvalidate. Its content width is the
 * full display width.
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
	private Context context;
	private TypedArray lyricAttributes;

	public KGDeskLyricView(Context context) {
		this(context, null);
	}

	public KGDeskLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGDeskLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		lyricAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.LyricView);
		textSize = initTextSize();
		lineSpacing = lyricAttributes.getDimensionPixelSize(
				R.styleable.LyricView_rowMarginDesk, 3);
		lyricAttributes.recycle();
		// Runs after textSize and lineSpacing are set, so the style uses those values.
		applyStyle();
		getPen().setShadowLayer(0.2f, 1.0f, -1.0f,Color.BLACK);
	}

	// Stores the first configured font size as default when none is saved yet
	private float initTextSize() {
		float size = context.getResources().getIntArray(
				R.array.lyric_font_size)[0];
		// The default of 0 makes 0 mean nothing saved; for example, if the array starts with 14
		// and no size is stored, 14 is saved and then read back.
		if (CommonSettings.getInstance().getDeskLyricTextSize(0) == 0)
			CommonSettings.getInstance().setDeskLyricTextSize(size);

		return CommonSettings.getInstance().getDeskLyricTextSize(0);
	}
	@Override
	    public synchronized void refreshLyric()
	    {
		// postInvalidate queues the redraw on the UI thread, so callers on other threads can
		// refresh safely.
		postInvalidate();
	    }

	@Override
	public float getContentWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		if (wm != null && wm.getDefaultDisplay() != null) {
			return wm.getDefaultDisplay().getWidth();
		} else {
			// When no window manager or display is available, the first element of the screen-size
			// array is used as the width.
			return NetworkUtils.getScreenSize(getContext())[0];
		}

	}
}
