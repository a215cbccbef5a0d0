/*
 * Helpers for comma-separated tag strings and for choosing one of six tag background drawables by
 * index.
 */
package com.zaltatro.android.musiczone.tags;

import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;

public class TagUtils {
	private static int[] iconResIds = { R.drawable.selector_new_music_zone_label_tag_1,
		R.drawable.selector_new_music_zone_label_tag_2,
		R.drawable.selector_new_music_zone_label_tag_3,
		R.drawable.selector_new_music_zone_label_tag_4,
		R.drawable.selector_new_music_zone_label_tag_5,
		R.drawable.selector_new_music_zone_label_tag_6 };
	/**
	 * Valid indices are 0 to 5; any other index throws ArrayIndexOutOfBoundsException. The index
	 * and the resource id are logged first.
	 */
	public static int getIconResource(int i) {
		LogUtil.e("test2", i+"");
		LogUtil.e("test2", iconResIds[i]+"");
		return iconResIds[i];
	}
	/**
	 * Null input throws inside the try and returns an empty list. Empty pieces are dropped and the
	 * rest are not trimmed: "rock,,jazz" gives [rock, jazz].
	 */
	public static ArrayList<String> splitTags(String tags){
		ArrayList<String> tagList = new ArrayList<String>();
		try {
			String[] tagstr = tags.split(",");
			for (String tag : tagstr) {
				if (!TextUtils.isEmpty(tag)) {
					tagList.add(tag);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagList;
	}
	/**
	 * Reverses splitTags for lists without empty entries: [rock, jazz] gives "rock,jazz", and an
	 * empty list gives "".
	 */
	public static String joinTags(ArrayList<String> tagList){
		StringBuilder s=new StringBuilder();
		for (int i = 0; i < tagList.size(); i++) {
			if(i!=tagList.size()-1){
				s.append(tagList.get(i)).append(",");
			}else{
				s.append(tagList.get(i));
			}
		}
		return s.toString();
	}
}
