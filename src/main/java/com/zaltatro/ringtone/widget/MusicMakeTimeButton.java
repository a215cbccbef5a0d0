/*
 * A Button whose background color follows its selected state: the skin highlight color when
 * selected and white otherwise. The color is first set during construction.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skin.SkinResources;

/**
 * 一个专门用来设置播放时间的button
 * 
 * 
 */
public class MusicMakeTimeButton extends Button{

	public MusicMakeTimeButton(Context context) {
		super(context);
		initView(context);
	}

	public MusicMakeTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MusicMakeTimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		updateBackground(context);
	}
	
	/**
	 * 更新按钮状态
	 * @param context
	 */
	public void updateBackground(Context context) {
		// isSelected is read only when this runs, so after changing the selection the caller must
		// call this again for the color to change.
		if(isSelected()) {
			setBackgroundColor(SkinResources.getHighlightColor(context));
		} else {
			setBackgroundColor(Color.WHITE);
		}
	}
}
