/*
 * Turns a UTF-8 JSON category response into CategoryItem objects appended to the caller's list,
 * returning true only when the status is "1" and every step completes. Items are appended as they
 * are parsed, so a failure partway through returns false with the earlier items already in the
 * list. For network data the raw bytes are compared with the category cache file and written there
 * when they differ.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.text.TextUtils;

import com.zaltatro.android.netmusic.bills.classfication.entity.CategoryItem;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialBillParser {

	/**
	 * respObj is filled in place and is not cleared first, so repeated calls append to whatever it
	 * already holds.
	 */
	public static boolean parseResponse(
			ArrayList<CategoryItem> respObj,
            byte []data, 
            boolean isNetData) {
        // Null or empty input returns false before any decoding.
        if (data == null || data.length == 0) {
            return false;
        }

        String respStr = null;
		try {
			respStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;

		}
		// respObj is checked only after decoding, so a null list with valid bytes still returns
		// false.
		if (respObj == null || TextUtils.isEmpty(respStr)) {
			return false;
		}

		boolean result = false;

		try {
			JSONObject jsonObj = new JSONObject(respStr);

			// A missing status makes getString throw, which the outer catch turns into false; the
			// value must equal "1", ignoring case.
			if (jsonObj.getString("status") != null
					&& "1".equalsIgnoreCase(jsonObj.getString("status"))) {

				JSONObject jsonObjData = jsonObj.getJSONObject("data");

				JSONArray tagArray = jsonObjData.getJSONArray("info");

				if (null != tagArray) {
					int tagArrayLength = tagArray.length();
					// Each entry needs all four keys; if, say, the third entry lacks imgurl, two
					// items are already appended and the method returns false.
					for (int i = 0; i < tagArrayLength; ++i) {
						CategoryItem tag = new CategoryItem();
						JSONObject tagObject = tagArray.getJSONObject(i);
						int tagid = tagObject.getInt("categoryid");
						String tagname = tagObject.getString("categoryname");
						String imgurl = tagObject.getString("imgurl");
						String bannerurl = tagObject.getString("bannerurl");
						
						tag.setCategoryId(tagid);
						tag.setCategoryName(tagname);
						tag.setImgUrl(imgurl);
						tag.setBannerUrl(bannerurl);
						respObj.add(tag);
					}
				
				// network data is written to the cache file only when it differs from the cached copy
				if (isNetData) {
					String savePath = CommonConstants.CATEGORY_CACHE_PATH;
					byte []cacheData = null;
					try {
						FileUtils.ensureFile(savePath, 0);
						cacheData = FileUtils.readBytes(savePath);
						String cacheStr = new String(cacheData,"UTF-8");
						// Equal text leaves the file untouched; e.g. an empty cache file never
						// equals a non-empty response, so the response is written.
						if (!respStr.equals(cacheStr)) {
							FileUtils.writeBytes(savePath, data);
						}
					} catch (Exception e) {
						// Any cache error writes null to the cache path and returns false, while
						// respObj keeps every parsed item.
						FileUtils.writeBytes(savePath, null);
						return false;

					}
				}
				// Reached only when status is "1" and parsing, plus the cache step for network
				// data, completed.
				result = true;
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
