/*
 * Parses a JSON MV list response into an MvListResponse and, for page 1 of certain class types,
 * keeps the raw response bytes in a per-class cache file. getCachedMvList reads that file back
 * through the same parseMvList. It passes page -1, so reading the cache never writes it again.
 * parseMvList returns null for null or empty bytes, a status of 0, or any JSONException. It builds
 * a list and calls saveCache only when "info" has at least one entry.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mv列表解析
 */
public class MvCachedListParser
{
	/**
	 * Passed on to saveCache; when true, the outer check there passes for any page.
	 */
	private boolean parseCache = false;
	private Context context;
	private String source;

	public MvCachedListParser(boolean isParseCache, Context context, String source)
	{
		parseCache = isParseCache;
		this.context = context;
		this.source = source;
	}

	/**
	 * 将byte转化为 MvList
	 * 
	 * @param classType
	 *            分类ID
	 * @param data
	 *            响应数据
	 * @param page
	 *            页码
	 */
	public MvListResponse parseMvList(int classType, byte[] data, int page)
	{
		MvListResponse mvResponse = new MvListResponse();
		String jsonString;
		if (data == null)
			return null;

		if (data != null && data.length == 0)
			return null;

		try
		{
			// The same decoded string is later compared with the cached file's text, so a
			// byte-identical response is not written again.
			jsonString = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return null;
		}

		JSONObject jsonObject;
		JSONObject jsonObject2;
		try
		{
			ArrayList<MV> mvList = new ArrayList<MV>();
			jsonObject = new JSONObject(jsonString);
			int status = jsonObject.getInt("status");
			// Any non-zero status counts as success; a status of 0 makes the whole call return
			// null.
			if (status != 0)
			{
				jsonObject2 = jsonObject.getJSONObject("data");

				JSONArray jsonArray = jsonObject2.getJSONArray("info");
				int jsonsLength = jsonArray.length();

				// "total" is required: if it is missing, getInt throws, the catch returns null,
				// and the items are lost too.
				int recordCount = jsonObject2.getInt("total");// 总数
				mvResponse.setTotal(recordCount);

				if (jsonsLength > 0)
				{
					for (int i = 0; i < jsonsLength; i++)
					{
						JSONObject jsonObject3 = jsonArray.getJSONObject(i);
						MV mv = new MV(source);
						mv.setFileName(jsonObject3.getString("filename"));
						mv.setSingerName(jsonObject3.getString("singername"));
						mv.setHash(jsonObject3.getString("hash"));
						mv.setImageUrl(jsonObject3.getString("imgurl"));
						// add_time is the only optional field and defaults to an empty string.
						// Every other field uses getString, so one missing key in any entry aborts
						// the whole parse with null.
						mv.setAddTime(jsonObject3.optString("add_time", ""));
						mv.setIntro(jsonObject3.getString("intro"));
						mvList.add(mv);
					}
					// 保存缓存
					saveCache(classType, page, data, jsonString, parseCache);
					// When "info" is empty, setMvList is never called and the cache is not
					// touched, although total is still set.
					mvResponse.setMvList(mvList);
				}

			} else
			{
				return null;
			}
		} catch (JSONException e)
		{
			return null;
		}

		return mvResponse;


	}
	
	 /**
	  * Maps class types 1, 2, 3, 4 and 6 to their cache paths. Any other value, such as 5 or -1,
	  * gives "", and saveCache then skips writing.
	  */
	 private String getCachePath(int classType){
		 String savePath = "";
	    	if(classType == 1) {
	    		savePath = CommonConstants.MV_CLASS_1_CACHE_PATH;
	    	} else if(classType == 2) {
	    		savePath = CommonConstants.MV_CLASS_2_CACHE_PATH;
	    	} else if(classType == 3) {
	    		savePath = CommonConstants.MV_CLASS_3_CACHE_PATH;
	    	} else if(classType == 4) {
	    		savePath = CommonConstants.MV_CLASS_4_CACHE_PATH;
	    	} else if(classType == 6) {
	    		savePath = CommonConstants.MV_CLASS_6_CACHE_PATH;
	    	}
	    	return savePath;
	 }
	/**
	 * 保存缓存
	 * 
	 * @param classType
	 *            分类ID
	 * @param page
	 *            缓存页
	 * @param data
	 *            保存的数据
	 */
	private void saveCache(int classType, int page, byte[] data, String jsonString, boolean isParseCache)
	{
		// Writing still needs page to be exactly 1 below. Later pages and the -1 used when reading
		// the cache never write.
		if (isParseCache || page >= 1)
		{
			// 保存缓存
	    	String savePath = getCachePath(classType);
	    	
			if (page == 1 && !TextUtils.isEmpty(savePath))
			{// 只存第一页的数据
				try
				{
					
					
					// The file is created first so the read below has something to read on the
					// first save.
					FileUtils.createFile(savePath, 0);
					byte[] cacheData = FileUtils.readFile(savePath);
					String cacheStr = new String(cacheData, "UTF-8");
					// Writes only when the new response text differs from what is cached, so
					// identical data causes no disk write.
					if (!jsonString.equals(cacheStr))
					{// 是否需要重复保存
						FileUtils.writeFile(savePath, data);
					}
					

				} catch (Exception e)
				{
					// If creating, reading or decoding fails, a null byte array is passed to
					// writeFile for the same path.
					FileUtils.writeFile(savePath, (byte[]) null);
				}

			}
		}
	}
	
	/**
	 * Returns null unless the cached bytes parse to at least one MV. An unknown classType yields
	 * "" as the path, and readFile is called with it.
	 */
	public MvListResponse getCachedMvList(int classType){
		String savePath = getCachePath(classType);
		byte[] data = FileUtils.readFile(savePath);
		MvListResponse mvResponse = parseMvList(classType, data, -1);
		if(mvResponse == null || mvResponse.getMvList() == null || mvResponse.getMvList().size() <= 0){
			mvResponse = null;
		}
		return mvResponse;
	}

}
