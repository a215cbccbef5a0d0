/*
 * Fetches one page of comments for the item given by suid and srid with a signed GET request, and
 * returns them in a ZoneInfo2. fetchCommentList builds the parameters and passes a
 * CommentListRequest and a CommentListResponseHandler to the shared NetworkClient. It then has the
 * handler parse the body it stored into a fresh ZoneInfo2. That object's fields are reused: name
 * holds the server status, cover the error message, songs the CommentInfo list and total the
 * count. Each call reports a realtime statistics event of type 52.
 */
package com.zaltatro.android.musiczone.comment.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.CommentInfo;
import com.zaltatro.android.musiczone.model.ZoneInfo2;
import com.zaltatro.android.musiczone.network.MusicZoneConstants;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListProtocol
{
	/**
	 * Inner class, so it is created through an instance of the outer protocol. It sends no body,
	 * and its arguments go in the parameter table that the caller sets.
	 */
	public class CommentListRequest extends RequestPackage
	{

		@Override
		public HttpEntity getPostRequestEntity()
		{
			return null;
		}

		@Override
		public String getRequestType()
		{
			return "GET";
		}

		@Override
		public String getRequestModuleName()
		{
			return "MusicZoneComment";
		}

		@Override
		public ConfigKey getConfigKey()
		{
			return AppConfigKeys.MUSIC_ZONE_COMMENT_LIST;
		}

	}

	public class CommentListResponseHandler implements ResponsePackage<ZoneInfo2>
	{
		/**
		 * Written only by setContext and read by parseResponse; stays null if no non-empty bytes
		 * arrive.
		 */
		private String body;

		public CommentListResponseHandler()
		{

		}

		@Override
		public void getResponseData(Object entry)
		{
			// Must run after the network request so that body has been filled; the cast assumes a
			// ZoneInfo2 is passed.
			parseResponse((ZoneInfo2) entry);
		}

		@Override
		public void onHeaderException(int code, String msg, int httpResponseCode, Header[] headers)
		{

		}

		@Override
		public void onContentException(int code, String msg, int httpResponseCode, byte[] content)
		{

		}

		@Override
		public void setContext(byte[] arrays)
		{
			// Null or empty input leaves body as it was, and a decoding error is swallowed, so
			// parseResponse later takes its failure path.
			if (null != arrays && arrays.length > 0)
			{
				try
				{
					body = new String(arrays, "UTF-8");
				} catch (Exception ex)
				{

				}
			}
		}

		@Override
		public ResponseType getResponseType()
		{
			return ResponseType.BYTES;
		}

		public void parseResponse(ZoneInfo2 returnPackage)
		{
			if (null != returnPackage)
			{
				try
				{
					// A null or malformed body throws here, and the catch marks the result as
					// failed.
					JSONObject jsonObj = new JSONObject(body);
					LogUtil.d("test", "GetCommentListProtocol==============" + body);

					// 解析返回的数据
					returnPackage.name = jsonObj.getString("status");

					// Only status "1" counts as success; any other value makes the code read the
					// server message from msg into cover.
					if ("1".equals(returnPackage.name))
					{
						returnPackage.total = jsonObj.getInt("total");
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						returnPackage.songs = new ArrayList<>();

						// A missing required field makes getInt or getString throw, which stops
						// the loop. Items already added stay in songs, while the catch sets name
						// to "0". quote is the only optional field.
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject object = jsonArray.getJSONObject(i);
							CommentInfo comment = new CommentInfo();
							comment.setCid(object.getInt("cid"));
							comment.setSex(object.getInt("sex"));
							comment.setUid(object.getInt("uid"));
							comment.setNickname(object.getString("nickname"));
							comment.setPhoto(object.getString("photo"));
							comment.setContent(object.getString("content"));
							comment.setAddTime(object.getString("addtime"));
							if (object.has("quote"))
								comment.setQuote(object.getString("quote"));
							returnPackage.songs.add(comment);
						}
					} else
					{
						returnPackage.cover = jsonObj.getString("msg");
					}
				} catch (Exception ex)
				{
					returnPackage.name = "0";
					returnPackage.cover = "未知错误";
				}
			}
		}
	}

	/**
	 * Returns the ZoneInfo2 for any server answer, failures included, and returns null only when
	 * an exception escapes the try block, for example from the network request. maxid is sent as
	 * the page parameter.
	 */
	public ZoneInfo2 fetchCommentList(int suid, int srid, int maxid, int pagesize)
	{
		CommentListRequest request = new CommentListRequest();
		request.setParams(buildParams(suid, srid, maxid, pagesize));
		ResponsePackage<ZoneInfo2> repsonse = new CommentListResponseHandler();
		ZoneInfo2 retunpackage = new ZoneInfo2();

		StatisticsData data = new StatisticsData();
		data.setType(52);
		try
		{
			NetworkClient networkEngine = NetworkClient.getInstance();
			networkEngine.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
			// Reports result 1 only for status "1"; server refusals and parse failures both report
			// 0.
			if ("1".equals(retunpackage.name))
			{
				data.setResult(1);
				StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			} else
			{
				data.setResult(0);
				StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			}
		} catch (Exception ex)
		{
			data.setResult(0);
			StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			retunpackage = null;
		}
		return retunpackage;
	}

	/**
	 * The key is the MD5 of uid, suid, srid, pid, app version and mid joined with no separator,
	 * plus a fixed suffix. For uid "42", suid 7 and srid 3 the signed string starts with "4273".
	 * Changing this order or any signed value changes the key.
	 */
	private Hashtable<String, Object> buildParams(int suid, int srid, int maxid, int pagesize)
	{
		String uid = String.valueOf(UserEnvironment.getUserId());
		CodecUtil md5 = new CodecUtil();
		// request signature
		String key = md5.getMd5(uid + suid + srid + MusicZoneConstants.pid + NetworkUtils.getVersion(KGCommonApplication.getContext())
		        + NetworkUtils.getMid(KGCommonApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", uid);
		mParams.put("suid", suid);
		mParams.put("srid", srid);
		mParams.put("page", maxid);
		mParams.put("pagesize", pagesize);
		mParams.put("pid", MusicZoneConstants.pid);
		mParams.put("ver", NetworkUtils.getVersion(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}
}
