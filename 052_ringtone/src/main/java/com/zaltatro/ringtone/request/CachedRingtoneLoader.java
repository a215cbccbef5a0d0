/*
 * Rebuilds one page of a ringtone category from a JSON response kept in the app cache directory.
 * The file is picked by category and page number. Its top-level status code decides whether the
 * nested "response" object is parsed. Each entry of that object's "musicInfo" array becomes an
 * ImageRingtone, which also gets a path inside the ringtone image folder.
 */
package com.zaltatro.ringtone.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.diy.RingtoneImageSaver;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtoneListResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedRingtoneLoader {
	private static final String RESPONSE_CODE_OK = "000000";

	/**
	 * 根据分类ID 和 当前页号 加载相应的缓存数据<br>
	 * 
	 * @param context
	 * @param categoryId
	 * @param page
	 * @return 缓存文件不存在或为空时返回 NULL
	 * @throws JSONException
	 * @throws IOException
	 */
	public RingtoneListResult loadCachedRingtones(Context context,
			int categoryId, int page) throws IOException, JSONException {
		// For categoryId 3 and page 2 this gives "<cacheDir>/ctid_3_2_.data".
		String fileName = context.getCacheDir() + "/ctid_" + categoryId + "_"
				+ page + "_.data";
		RingtoneListResult ringtonesResult = new RingtoneListResult();

		if (new MediaFile(fileName).isFile()) {
			String data = RingtoneUtils.readTextFile(fileName);
			if (TextUtils.isEmpty(data)) {
				ringtonesResult.setStatus(0);
				return null;
			} else {
				JSONObject objJson = new JSONObject(data);
				String resCode = objJson.getString("resCode");
				// Any other code returns a result whose status was never set, so it keeps
				// RingtoneListResult's default and carries no ringtones.
				if (!RESPONSE_CODE_OK.equals(resCode)) {
					return ringtonesResult;
				}
				ringtonesResult.setStatus(1);
				int total = objJson.getInt("resCounter");
				ringtonesResult.setTotal(total);
				String response = objJson.getString("response");

				// An empty "response" still returns status 1 and the total, but no ringtone list.
				if (TextUtils.isEmpty(response)) {
					return ringtonesResult;
				} else {
					objJson = new JSONObject(response);
					// The get* calls throw JSONException on a missing key, so one incomplete entry
					// aborts the whole load.
					JSONArray jsonArray = objJson.getJSONArray("musicInfo");
					int arrCound = jsonArray.length();
					List<ImageRingtone> ringtones = new ArrayList<ImageRingtone>(
							arrCound);
					JSONObject subObj = null;
					for (int i = 0; i < arrCound; i++) {
						subObj = jsonArray.getJSONObject(i);

						ImageRingtone ringtone = new ImageRingtone();
						String songId = subObj.getString("ringId");
						ringtone.setRingId(songId);
						String artistName = subObj.getString("singerName");
						ringtone.setSingerName(artistName);

						// Category 1 and bitrate 64 are fixed for every cached entry and are not
						// read from the JSON.
						ringtone.setCategory(1L);
						String songName = subObj.getString("ringName");
						songName = songName.trim();
						ringtone.setRingName(songName);
						String extName = subObj.getString("ext");
						ringtone.setExt(extName);
						int duration = subObj.getInt("duration");
						ringtone.setDuration(duration);
						int hotOrNew = subObj.getInt("hotOrNew");
						ringtone.setHotOrNew(hotOrNew);
						String url = subObj.getString("url");
						ringtone.setUrl(url);
						ringtone.setBitrate(64);

						ringtone.setPlayTimes((long) subObj.getInt("playtimes"));
						ringtone.setType(subObj.getInt("type"));
						ringtone.setPrice(subObj.getString("price"));
						ringtone.setCrbtValidity(subObj.getString("crbtValidity"));
						
						// The folder check runs once per entry. mkdir creates only the last path
						// segment, and its result is not checked.
						File folder = new MediaFile(CommonConstants.RINGTONE_IMAGE_FOLDER);
						if (!folder.exists() || !folder.isDirectory()) {
							folder.mkdir();
						}
						
						File imgPath = RingtoneImageSaver.getImageFile(folder, ringtone);
						
						ringtone.setImagePath(imgPath.getAbsolutePath());
						
						ringtones.add(ringtone);
					}
					ringtonesResult.setRingtones(ringtones);
				}
			}
		} else {
			ringtonesResult.setStatus(0);
			return null;
		}
		return ringtonesResult;
	}

}
