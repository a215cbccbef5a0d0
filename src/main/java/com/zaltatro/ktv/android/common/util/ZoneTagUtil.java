/*
 * Picks tag backgrounds by cycling through six drawables, and splits a tag string into its
 * non-empty parts.
 */
package com.zaltatro.ktv.android.common.util;

import android.text.TextUtils;

import com.zaltatro.ktv.R;

import java.util.ArrayList;

public class ZoneTagUtil {
    
	private static int[] TAG_BG_RES = {
        R.drawable.ktv_zone_tag_bg_1,
        R.drawable.ktv_zone_tag_bg_2,
        R.drawable.ktv_zone_tag_bg_3,
        R.drawable.ktv_zone_tag_bg_4,
        R.drawable.ktv_zone_tag_bg_5,
        R.drawable.ktv_zone_tag_bg_6,
    };
	
	public static int getTagBackground(int position) {
		// Positions past the end wrap around: 7 gives 7 % 6 = 1, the second drawable. Positions
		// must be non-negative.
		position = position > TAG_BG_RES.length - 1 ? position % TAG_BG_RES.length : position;
		return TAG_BG_RES[position];
	}
	
	/**
	 * 分割tags
	 */
	public static ArrayList<String> splitTags(String tags) {
		ArrayList<String> tagArray = new ArrayList<String>();
		try {
			// Splits on the character with code 7 and drops empty pieces. A null string ends up as
			// an empty list through the catch.
			String[] tmp = tags.split(String.valueOf((char)7));
			for(String str : tmp){
				if(!TextUtils.isEmpty(str)){
					tagArray.add(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagArray;
	}
}
