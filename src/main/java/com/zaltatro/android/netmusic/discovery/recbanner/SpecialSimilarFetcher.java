/*
 * Fetches playlists similar to a given playlist id through a signed JSON POST and turns the reply
 * into a DiscoveryEntity of tags and playlists. requestSpecialSimilar stores the id in a field
 * that the inner SpecialSimilarRequest reads when it builds the body, runs the request through
 * NetworkClient, then lets SpecialSimilarParser fill the entity from the body it kept in
 * setContext. The timing of the last successful request is kept for getLastResponse. Both fields
 * are instance state, so the id must be set before the request runs.
 */
package com.zaltatro.android.netmusic.discovery.recbanner;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.DiscoveryEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求类，通过specialId获取相似歌单
 */
public class SpecialSimilarFetcher
{
	/**
	 * Set only when the request returns without throwing; otherwise it keeps the previous call's
	 * value.
	 */
	private RequestTiming responseInfo;
	private Context context;
	/**
	 * Read by SpecialSimilarRequest.getPostRequestEntity while the request is being sent.
	 */
	private int specialId;

	public SpecialSimilarFetcher(Context context)
	{
		this.context = context;
	}

	public DiscoveryEntity requestSpecialSimilar(int specialId)
	{
		// Must come before the request, because the body is built from this field, not from the
		// parameter.
		this.specialId = specialId;
		
		SpecialSimilarRequest req = new SpecialSimilarRequest();
		ResponsePackage resp = new SpecialSimilarParser();
		DiscoveryEntity itemEntity = null;
		try
		{
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(req, resp);
			// The entity is created only after the request returns, so if the request throws, the
			// method returns null.
			itemEntity = new DiscoveryEntity();
			responseInfo = httpClient.getRequestTiming();
		} catch (Exception e)
		{
		}
		//fill the item entity
		resp.getResponseData(itemEntity);
		
		// When the reply's status is not 1 the entity comes back with none of its fields set.
		return itemEntity;
	}

	public RequestTiming getLastResponse()
	{
		return responseInfo;
	}
	
	class SpecialSimilarRequest extends RequestPackage
	{
		@Override
		public String getRequestType()
		{
			return "POST";
		}

		@Override
		public HttpEntity getPostRequestEntity()
		{
			StringEntity en = null;
			JSONObject json = new JSONObject();
			try
			{
				String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
				String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
				String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
				// The device id is encoded by CodecUtil before being sent as "mid".
				String mid = CodecUtil.encodeMid(NetworkUtils.getDeviceId(context));
				Time time = new Time();
				time.setToNow();
				String nowTime = String.valueOf(time.toMillis(false));
				// The signature input is appid, app key, client version and the current time in
				// milliseconds joined with no separator, hashed by CodecUtil.hashValue; the same
				// time goes out as "clienttime".
				String keyRaw = appid + appKey + clientVer + nowTime;
				CodecUtil md5Util = new CodecUtil();
				String key = md5Util.hashValue(keyRaw);

				json.put("appid", appid);
				json.put("clientver", clientVer);
				json.put("mid", mid);
				json.put("clienttime", nowTime);
				json.put("key", key);
				
				// The id comes from the outer instance's field, which is set in
				// requestSpecialSimilar.
				json.put("specialid", specialId);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// If a put throws, the fields added so far are still sent.
			String enStr = json.toString();
			try
			{
				en = new StringEntity(enStr, "UTF-8");
				en.setContentType("application/json");
			} catch (java.nio.charset.UnsupportedCharsetException e)
			{
				LogUtil.d("BLUE", "JsonRequestPackage getPostRequestEntity error");
				e.printStackTrace();
			}
			// Null when the UTF-8 entity cannot be created.
			return en;
		}

		@Override
		public ConfigKey getConfigKey()
		{
			return AppConfigKeys.SPECIAL_SIMILAR_URL;
		}

		@Override
		public String getRequestModuleName()
		{
			return "SpecialSimilar";
		}

	}
	
	class SpecialSimilarParser implements ResponsePackage<DiscoveryEntity>
	{
		/**
		 * Set by setContext; stays null if no body arrives.
		 */
		private String responseJson;

		@Override
		public void getResponseData(Object dish)
		{
			DiscoveryEntity itemEntity = (DiscoveryEntity)dish;
			parseResponse(itemEntity);
		}

		@Override
		public void onHeaderException(int code, String exception, int statusCode, Header[] header)
		{
		}

		@Override
		public void onContentException(int code, String exception, int statusCode, byte[] content)
		{
		}

		@Override
		public void setContext(byte[] body)
		{
			try
			{
				responseJson = new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		public void parseResponse(DiscoveryEntity itemEntity)
		{
			// An empty or missing body leaves the entity untouched.
			if (!TextUtils.isEmpty(responseJson))
			{
				JSONObject dataJsonObject = null;
				try
				{
					JSONObject jsonObject = new JSONObject(responseJson);
					int status = jsonObject.getInt("status");
					// A status other than 1 returns before any field of the entity is set.
					if (status != 1)
					{
						return;
					}
					itemEntity.status = status;
					// A missing error_code or data object jumps to the outer catch, leaving only
					// status set.
					itemEntity.errorCode = jsonObject.getInt("error_code");
					dataJsonObject = jsonObject.getJSONObject("data");
					// The list is always created here, so a reply without "taglist" still leaves
					// an empty list.
					itemEntity.tagItems = new ArrayList<DiscoveryEntity.TagItem>();
					try
					{
						JSONArray taglistArray = dataJsonObject.getJSONArray("taglist");
						if (taglistArray != null)
						{
							// 解析每一个tag
							for (int i = 0; i < taglistArray.length(); i++)
							{
								DiscoveryEntity.TagItem tag = new DiscoveryEntity.TagItem();
								// A tag missing tagid or tagname is skipped and the rest are kept.
								try
								{
									JSONObject taglistJsonObject = taglistArray.getJSONObject(i);
									tag.tagId = taglistJsonObject.getInt("tagid");
									tag.tagName = taglistJsonObject.getString("tagname");
									itemEntity.tagItems.add(tag);
								} catch (JSONException e)
								{
								}
							}
						}
					} catch (JSONException e)
					{
						// json中没有taglist数组
					}
					itemEntity.specialItems = new ArrayList<DiscoveryEntity.SpecialItem>();
					try
					{
						JSONArray specialListArray = dataJsonObject.getJSONArray("speciallist");
						if (specialListArray != null)
						{
							for (int i = 0; i < specialListArray.length(); i++)
							{
								DiscoveryEntity.SpecialItem special = new DiscoveryEntity.SpecialItem();
								// Every field is required; if any is missing, for example "intro",
								// that playlist is dropped while the others are kept.
								try
								{
									JSONObject specialJsonObject = specialListArray.getJSONObject(i);
									special.specialId = specialJsonObject.getInt("specialid");
									special.specialName = specialJsonObject.getString("specialname");
									special.suid = specialJsonObject.getInt("suid");
									special.totalPlayCount = specialJsonObject.getInt("total_play_count");
									special.img = specialJsonObject.getString("img");
									special.nickname = specialJsonObject.getString("nickname");
									special.srid = specialJsonObject.getInt("srid");
									special.songCount = specialJsonObject.getInt("song_count");
									special.publishTime = specialJsonObject.getString("publish_time");
									special.intro = specialJsonObject.getString("intro");
									special.author = specialJsonObject.getString("author");
									itemEntity.specialItems.add(special);
								} catch (JSONException e)
								{
								}
							}
						}
					} catch (JSONException e)
					{
						// json中没有speciallist数组
						return;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public ResponseType getResponseType()
		{
			return ResponseType.JSON;
		}
	}
}
