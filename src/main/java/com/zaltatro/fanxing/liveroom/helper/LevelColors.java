/*
 * Maps a level value to fixed colors parsed once when the class loads. getLevelColor and
 * getLevelTextColor each handle levels 2 and 1 and give every other value a fallback, gray in the
 * text case, which getDefaultTextColor also returns.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.graphics.Color;

public class LevelColors {
	
	private static final int orangeDeep = Color.parseColor("#FFFF7600");
	
	private static final int orange = Color.parseColor("#FFFF7600");
	
	private static final int amber = Color.parseColor("#FFD3A455");
	
	private static final int gold = Color.parseColor("#FFFFBE0E");
	
	private static final int violet = Color.parseColor("#FF9922FF");
	
	private static final int gray = Color.parseColor("#FF666666");
	
	private static final int white = Color.parseColor("#FFFFFFFF");
	
	

	public static int getLevelColor(int level) {
		if(level == 2){
			return orange;
		}
		else if(level == 1){
			return orangeDeep;
		};
		return amber;
	}
	
	public static int getLevelTextColor(int level){
		if(level == 2){
			return violet;
		}
		else if(level == 1){
			return gold;
		};
		return gray;
	}
	
	public static int getDefaultTextColor(){
		return gray;
	}
}
