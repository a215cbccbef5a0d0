/*
 * Builds the search page's recommendation lists from a keyword JSON document, read from a cache
 * file or, when that is empty, from a bundled raw resource. On success loadRecommends returns two
 * lists, with keywords at index 0 and games at index 1. It returns an empty outer list when there
 * is no data, the status is "0" or the JSON cannot be parsed. Game entries come from
 * selectGameRecommends, which uses findInstalledPositions to put games not installed on the device
 * first. Both loadRecommends and cacheKeywordData write the raw bytes back to the cache file only
 * when its content differs.
 */
package com.zaltatro.android.netmusic.search.recommend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.search.entity.RecommendEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendLoader {
	
	public static ArrayList<ArrayList<RecommendEntity>> loadRecommends(Context context){
		ArrayList<ArrayList<RecommendEntity>> list = new ArrayList<ArrayList<RecommendEntity>>();
		ArrayList<RecommendEntity> wordRecommandEntities = new ArrayList<RecommendEntity>();
		ArrayList<RecommendEntity> gameRecommandEntities = new ArrayList<RecommendEntity>();
		byte[] buffer = FileUtils.readFile(CommonConstants.SEARCH_KEYWORDS_CACHE_PATH);
		// A null or empty cache falls back to the bundled default list, and an IOException there
		// leaves buffer as it was for the next check to reject.
		if (buffer == null || buffer.length == 0) {
			InputStream is = context.getResources().openRawResource(R.raw.default_keywords_list);
			try {
				buffer = FileUtils.readStream(is);
			} catch (IOException e) {
				
			}
		}
		
		
		
		if (buffer == null || buffer.length == 0) {
			return list;
		}
		
		
		
		
		String keyStr = null;
		try {
			keyStr = new String(buffer,"utf-8").trim();
		} catch (UnsupportedEncodingException e1) {
		}
		if (keyStr == null || keyStr.length() == 0) {
			return list;
		}
		
		try {
			JSONObject json = new JSONObject(keyStr);
			// status is read with getString, so a document without a status field throws
			// JSONException and yields the empty list.
			if ("0".equals(json.getString("status"))) {
				return list;
			}

			JSONArray array = null;
			// data may be either an object holding an info array or the array itself.
			if (json.optJSONObject("data") != null) {
				array = json.getJSONObject("data").getJSONArray("info");
			} else {
				array = json.getJSONArray("data");
			}

			// At most 12 keywords are used, and each becomes its own type-1 entity even though the
			// loop takes two per pass; for example, 5 entries give 5 entities.
			int size = array.length();
			if (size > 0){
				if (size>12) {
					size = 12;
				}
				int i=0;
				JSONObject o = null;
				while (i < size) {
					o = array.getJSONObject(i);
					i++;
					RecommendEntity e = new RecommendEntity();
					e.setType(1);
					e.setKeyword(o.getString("keyword"));
					wordRecommandEntities.add(e);
					if (i<size) {
						e = new RecommendEntity();
						e.setType(1);
						o = array.getJSONObject(i);
						i++;
						e.setKeyword(o.getString("keyword"));
						wordRecommandEntities.add(e);
					}
				}
				
			}
			
			// Any failure in the game section is swallowed, so the keyword list is still returned,
			// while the game list may be empty or hold only its header.
			try {
				if (!DeviceUtils.shouldHideGames(context)) {// add games
					JSONArray arrays = json.getJSONArray("gamedata");
					array = selectGameRecommends(context, arrays);
					// header entry of the game section
					RecommendEntity e = new RecommendEntity();
					e.setType(4);
					gameRecommandEntities.add(e);
					
					// Up to four games are packed two per type-2 entity as first and second
					// keyword and url: four games give two full entities, and three give two, the
					// last having only its first pair.
					size = array.length();
					if (size > 0) {
						if (size>4) {
							size = 4;
						}
						int i=0;
						JSONObject o = null;
						while (i < size) {
							o = array.getJSONObject(i);
							i++;
							RecommendEntity e1 = new RecommendEntity();
							e1.setType(2);
							e1.setKeyword(o.getString("keyword"));
							e1.setUrl(o.getString("url"));

							if (i<size) {
								o = array.getJSONObject(i);
								i++;
								e1.setSecondKeyword(o.getString("keyword"));
								e1.setSecondUrl(o.getString("url"));
							}
							
							gameRecommandEntities.add(e1);
						}
					}
				}
			} catch (Exception e) {
			}
			
			// The bytes are written back only when the trimmed text differs from the file's
			// content, and any failure while checking or writing deletes the cache file.
			String filePath = CommonConstants.SEARCH_KEYWORDS_CACHE_PATH;
			try {
				FileUtils.createFile(filePath, 0);
				byte[] cache = FileUtils.readFile(filePath);
				String cacheStr = new String(cache,"UTF-8");
				if (!keyStr.equals(cacheStr)) {
					FileUtils.writeFile(CommonConstants.SEARCH_KEYWORDS_CACHE_PATH,buffer);
				}
			} catch (Exception e) {
				FileUtils.deleteFile(filePath);
			}

		} catch (JSONException e) {
			list.clear();
			LogUtil.error(e.getMessage());
			return list;
		}
		list.add(wordRecommandEntities);
		list.add(gameRecommandEntities);
		return list;
	}
	
	
	
	/**
	 * Picks at most four games in list order, first taking positions that are not installed, then,
	 * if fewer than four were found, topping up from the whole list while skipping any packagename
	 * already chosen (compared case-insensitively). Example: with six games and positions 0, 2, 3
	 * and 4 installed, the first pass takes 1 and 5, and the second adds 0 and 2. A JSONException
	 * returns what was chosen so far.
	 */
	private static JSONArray selectGameRecommends(Context ctx, JSONArray jsonListArray){
		JSONArray targetArray = new JSONArray();
		try {
			
			ArrayList<Integer> existPackagePositionArray = findInstalledPositions(ctx, jsonListArray);
			
			for (int i = 0 ; i < jsonListArray.length(); i++) {
				if((!existPackagePositionArray.contains(new Integer(i))) && targetArray.length() < 4) {
					targetArray.put(jsonListArray.getJSONObject(i));
				}
			}
			
			
			if (targetArray.length() < 4) {
				for(int i = 0; i < jsonListArray.length(); i++){
					JSONObject jsonResult = jsonListArray.getJSONObject(i);
					String packageName = jsonResult.getString("packagename");
					boolean isExist = false;
					for(int j = 0; j < targetArray.length(); j++){
						JSONObject targetObj = targetArray.getJSONObject(j);
						String targetPackageName = targetObj.getString("packagename");
						if(packageName.equalsIgnoreCase(targetPackageName)){
							isExist = true;
							break;
						}
					}
					if(!isExist){
						targetArray.put(jsonResult);
					}
					if (targetArray.length() == 4) {
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return targetArray;
	}
	
	/**
	 * Returns the indexes whose packagename PackageManager can resolve, meaning that package is
	 * installed. A NameNotFoundException just skips the entry, and a JSONException ends the scan
	 * with the positions found so far.
	 */
	public static ArrayList<Integer> findInstalledPositions(Context ctx, JSONArray jsonListArray){
		ArrayList<Integer> existPackagePosition = new ArrayList<Integer>();
		try {
			PackageManager manager = ctx.getPackageManager();
			
			for (int i=0; i<jsonListArray.length(); i++) {
				String packageName = jsonListArray.getJSONObject(i).getString("packagename");
				if(packageName != null){
					try {
						PackageInfo packinfo = manager.getPackageInfo(packageName, 0);
						if (packinfo != null) {
							existPackagePosition.add(i);
						}
					} catch (PackageManager.NameNotFoundException e) {
						// do nothing
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return existPackagePosition;
	}
	
	
	
	/**
	 * Stores fresh keyword bytes for the next loadRecommends call, skipping blank text and a file
	 * that already holds the same text.
	 */
	public static void cacheKeywordData(byte[] buffer){
		String keyStr = null;
		try {
			keyStr = new String(buffer,"utf-8").trim();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (TextUtils.isEmpty(keyStr)) {
			return;
		}
		
		String filePath = CommonConstants.SEARCH_KEYWORDS_CACHE_PATH;
		
		try {
			FileUtils.createFile(filePath, 0);
			byte[] cache = FileUtils.readFile(filePath);
			String cacheStr = new String(cache,"UTF-8");
			if (!keyStr.equals(cacheStr)) {
				FileUtils.writeFile(CommonConstants.SEARCH_KEYWORDS_CACHE_PATH,buffer);
			}
		} catch (Exception e) {
			// After the file is deleted, a later loadRecommends falls back to the bundled list if
			// readFile then returns null or no bytes.
			FileUtils.deleteFile(filePath);			
		}
	}
}
