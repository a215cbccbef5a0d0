/*
 * Builds a GradientDrawable from chained setters for corner radii, fill color and stroke. Unset
 * fields stay 0, and build treats 0 as "not set" for stroke width, dash gap and fill color.
 */
package com.zaltatro.fanxing.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ShapeDrawableBuilder{
	
	private float[] cornerRadii;
	
	private int fillColor;
	
	private int strokeWidth;
	private int strokeColor;
	
	private int dashWidth;
	private int dashGap;
	
	public ShapeDrawableBuilder() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	private void ensureCornerRadii() {
		if (cornerRadii == null) {
			// Eight values, an x and a y radius for each of the four corners, as
			// GradientDrawable.setCornerRadii expects.
			cornerRadii = new float[8];
		}
	}
	
	/**
	 * 设置4个角相同的圆角半径
	 */
	public ShapeDrawableBuilder setCornerRadius(int r) {
		ensureCornerRadii();
		
		for (int i = 0; i < cornerRadii.length; i++) {
			cornerRadii[i] = r;
		}
		return this;
	}
	
	
	/**
	 * 设置填充的颜色
	 */
	public ShapeDrawableBuilder setFillColor(int color) {
		this.fillColor = color;
		return this;
	}
	
	
	public ShapeDrawableBuilder setStroke(int width, int color) {
		this.strokeWidth = width;
		this.strokeColor = color;
		return this;
	}
	
	public Drawable build(){
		GradientDrawable result = new GradientDrawable();
		
		/*
		 * 设置圆角
		 */
		result.setCornerRadii(cornerRadii);
		
		/*
		 * 设置边框
		 */
		if (dashGap != 0) {
			// A dashed stroke is used when dashGap is non-zero; otherwise a solid stroke is drawn
			// only when strokeWidth is non-zero, and otherwise there is none.
			result.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
		} else if(strokeWidth != 0){
			result.setStroke(strokeWidth, strokeColor);
		}
		
		
		// Because 0 means unset, a fill of fully transparent black (0) cannot be requested and is
		// treated like no fill.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && fillColor == 0) {
			//低版本上未设置填充色时显式设为透明色
			fillColor = Color.TRANSPARENT;
			result.setColor(fillColor);
		} else if(fillColor != 0){
			//可选，设定Drawable的背景色，不指定即为透明色
		    result.setColor(fillColor);
		}
		
		return result;
	}
}
