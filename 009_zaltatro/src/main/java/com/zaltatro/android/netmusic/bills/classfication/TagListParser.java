/*
 * Parses a UTF-8 JSON tag-list response into BillTag objects added to the caller's list, and for
 * network data keeps the raw bytes in a cache file. It returns true only when status is "1",
 * data.info is an array, every entry parses and every cache step succeeds.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillTag;
import com.zaltatro.common.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListParser {
	public static boolean parseTags(ArrayList<BillTag> respObj, byte[] data, boolean isNetData) {
		// Null or empty bytes, or a null target list, return false before any parsing.
		if (data == null || data.length == 0) {
			return false;
		}

		String respStr;
		try {
			respStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;
		}

		if (respObj == null || TextUtils.isEmpty(respStr)) {
			return false;
		}

		try {
			JSONObject jsonObj = new JSONObject(respStr);
			// status is compared with "1" ignoring case; a missing status key throws and gives
			// false.
			if ((jsonObj.getString("status") != null) && "1".equalsIgnoreCase(jsonObj.getString("status"))) {
				JSONObject jsonObjData = jsonObj.getJSONObject("data");
				JSONArray tagArray = jsonObjData.getJSONArray("info");
				if (tagArray != null) {
					int tagArrayLength = tagArray.length();
					for (int i = 0; i < tagArrayLength; i++) {
						BillTag tag = new BillTag();
						JSONObject tagObject = tagArray.getJSONObject(i);
						// Every entry needs all four keys; a missing one throws and returns false,
						// while tags added before it stay in respObj.
						int tagid = tagObject.getInt("categoryid");
						String tagname = tagObject.getString("categoryname");
						String imgurl = tagObject.getString("imgurl");
						String bannerurl = tagObject.getString("bannerurl");
						tag.setTagId(tagid);
						tag.setTagName(tagname);
						tag.setImageUrl(imgurl);
						tag.setBannerUrl(bannerurl);
						respObj.add(tag);
					}

					if (isNetData) {//只有请求返回数据才可以缓存起来
						final String savePath = CommonConstants.CATEGORY_TAG_CACHE_PATH;
						try {
							// The cache file is created if absent and then read, and it is
							// rewritten only when its text differs from this response.
							FileUtils.createFileIfAbsent(savePath, 0);
							byte[] cacheData = FileUtils.readBytes(savePath);
							String cacheStr = new String(cacheData, "UTF-8");
							if (respStr.equals(cacheStr) == false) {
								FileUtils.writeBytes(savePath, data);
							}
						} catch (Exception e) {
							// delete cache data
							FileUtils.writeBytes(savePath, null);
							return false;
						}
					}

					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}
}
