/*
 * Maps integer flags to booleans. An fx of 1 enables effects when isShowFx is 1 and otherwise
 * falls back to the mutable DEFAULT_SHOW_FX; any other fx disables them.
 */
package com.zaltatro.ktv.android.common.util;

public class FlagUtil {
	public static boolean DEFAULT_SHOW_FX = true;
	public static boolean SHOW_STAR_ICON = true;
	
	public static boolean isFxEnabled(int fx, int isShowFx) {
		if ( fx == 0 ){
			return false;
		}
		else if ( fx == 1 ){
			if ( isShowFx == 1 )
				return true;
			else
				return DEFAULT_SHOW_FX;
		}
		
		return false;
	}
	
	public static boolean isStarred(int isStar) {
		if (isStar == 0){
			return false;
		}
		else{
			return true;
		}
	}
}
