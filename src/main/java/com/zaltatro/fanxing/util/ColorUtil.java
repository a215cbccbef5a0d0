/*
 * Static color helpers for blending, alpha replacement, a state-based text color list, a
 * constant-color tint filter and hex output.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

import com.zaltatro.common.skin.SkinResources;

public class ColorUtil {
	
    public static int blendColors(int color1, int color2, float ratio) {
        // ratio weights color1: red 200 and 100 at ratio 0.25 give 50 + 75 = 125, truncated by the
        // int cast, and Color.rgb makes the result opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
    
    public static int applyAlpha(int color, int alpha) {
    	return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
	
	public static ColorStateList createTextColorList(Context context) {
		int color = SkinResources.getPrimaryTextColor(context);
		// The first matching state set wins, so the empty catch-all set must stay last; views in
		// any listed state get the skin's primary text color, all others opaque white.
		int[][] states = new int[][]{new int[]{android.R.attr.state_focused},
				new int[]{android.R.attr.state_pressed},
				new int[]{android.R.attr.state_checked},
				new int[]{android.R.attr.state_selected},
				new int[]{},
				};
		int[] clrs = new int[] {color,color,color,color,0xFFFFFFFF};
		
		return new ColorStateList(states, clrs);
	}
	
	/**
	 * 创建着色Filter
	 * @param color 着色
	 * @return ColorFilter
	 */
	public static ColorFilter createTintFilter(int color) {
		float rg = (color&0x00FF0000)/65535;
		float bg = (color&0x0000FF00)/255;
		float ab = (float)(color&0x000000FF);
		float a = 1.f;
		// Zero coefficients in the color rows drop the source color, leaving only the offsets in
		// the last column, while the alpha row keeps the source alpha.
		float[] ma = { 
				0, 0, 0, 0, rg, 
				0, 0, 0, 0, bg, 
				0, 0, 0, 0, ab, 
				0, 0, 0, a, 0
				};
		
		ColorFilter colorfilter = new ColorMatrixColorFilter(ma);
		
		return colorfilter;
	}

	/**
	 * 将Color转换成去掉透明度的Hex形式
	 * @param color 颜色
	 * @return 以'#'起始的小写hex String
	 */
	public static String toHexColor(int color){
		// 0xFF336699 gives "ff336699", and cutting the two alpha digits leaves "#336699".
		return "#"+Integer.toHexString(color).substring(2);
	}
}
