/*
 * Parses a JSON MV list response into an MvListResponse without any caching. A missing status
 * defaults to 0, and any status of 0 returns null. The errcode, error and status values are copied
 * onto the response before that check. Entries that are not objects or have an empty singername
 * are skipped. The list can therefore be shorter than "info", while total still carries the
 * server's count.
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mv列表解析
 */
public class MvListParser
{
	private boolean parseCache = false;
	private Context context;
	private String source;

	public MvListParser(boolean isParseCache, Context context, String source)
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
			// errcode and error default to 0 and "", and all three values are kept only on the
			// non-null path.
			int status = jsonObject.optInt("status", 0);
			mvResponse.errorCode = jsonObject.optInt("errcode", 0);
			mvResponse.errorMessage = jsonObject.optString("error", "");
			mvResponse.status = status;
			if (status != 0)
			{
				jsonObject2 = jsonObject.optJSONObject("data");
				// A missing "data" or "info" returns null, without throwing.
				if(jsonObject2 == null) return null;
				
				JSONArray jsonArray = jsonObject2.optJSONArray("info");
				if(jsonArray == null) return null;
				int jsonsLength = jsonArray.length();

				// "total" is still required: a missing value throws and the catch returns null.
				int recordCount = jsonObject2.getInt("total");// 总数
				mvResponse.setTotal(recordCount);

				if (jsonsLength > 0)
				{
					for (int i = 0; i < jsonsLength; i++)
					{
						JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                        // For example, an info array of 3 entries with one lacking singername
                        // gives a list of 2, while total is unchanged.
                        if(jsonObject3 == null || TextUtils.isEmpty(jsonObject3.optString("singername", ""))) continue;
                        
						MV mv = new MV(source);
						// filename, hash, imgurl and intro are required. One missing key in any
						// kept entry aborts the whole parse with null.
						mv.setFileName(jsonObject3.getString("filename"));
						mv.setSingerName(jsonObject3.getString("singername"));
						mv.setHash(jsonObject3.getString("hash"));
						mv.setImageUrl(jsonObject3.getString("imgurl"));
						mv.setIntro(jsonObject3.getString("intro"));
						mvList.add(mv);
					}
					// When "info" is empty, no list is set, although total and status are.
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
}
