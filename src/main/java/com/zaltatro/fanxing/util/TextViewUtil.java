/*
 * Changes how large a TextView's text appears, by view scaling from API 11 up and by setting the
 * text size in dip below that.
 */
package com.zaltatro.fanxing.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtil
{

	/**
	 * 调整TextView的字体大小：API 11及以上通过缩放实现，更低版本直接设置字号。
	 * 本方法适用于TextView尺寸本身没经过缩放的情形，否则会产生显示瑕疵
	 * @param textView
	 * @param normalSize 低版本上使用的字号（dip）
	 * @param scale 缩放比例
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setTextScaleCompat(TextView textView, float normalSize, float scale) {
		// On API 11 and up normalSize is ignored; below it, scale is ignored.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			textView.setScaleX(scale);
			textView.setScaleY(scale);
		}
		else{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalSize);
		}
	}
}
