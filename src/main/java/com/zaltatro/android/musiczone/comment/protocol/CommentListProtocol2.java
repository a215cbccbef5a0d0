/*
 * Fetches one page of the current user's own comments and parses them into a CommentListResult.
 * Each item carries a read flag and the suid, srid and title of the item it belongs to.
 * requestMyComments signs parameters that identify only the user and the page. It sends a
 * MyCommentsRequest through the NetworkClient singleton, then has the MyCommentsResponse parse the
 * body it stored into a new result. A realtime statistics event of type 53 records the success or
 * failure of each call.
 */
package com.zaltatro.android.musiczone.comment.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.CommentInfo;
import com.zaltatro.android.musiczone.entity.CommentListResult;
import com.zaltatro.android.musiczone.protocol.AppIds;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListProtocol2 {

	/**
	 * A null return means the network call or the statistics sending threw. Unreadable JSON does
	 * not give null but a result with status "0" and the fixed error message.
	 */
	public CommentListResult requestMyComments(int maxid,int pagesize) {
		MyCommentsRequest request = new MyCommentsRequest();
		Hashtable<String, Object> params=buildMyCommentsParams(maxid,pagesize);
		request.setParams(params);

		ResponsePackage<CommentListResult> response = new MyCommentsResponse();
		CommentListResult result = new CommentListResult();
		StatisticsData json=new StatisticsData();
		// Type 53 keeps these events apart from the type 52 events sent by CommentListProtocol.
		json.setType(53);
		try {
			NetworkClient requestQueue = NetworkClient.getInstance();
			requestQueue.request(request, response);

			response.getResponseData(result);
			if ("1".equals(result.status)) {
				json.setResult(1);
				StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(),json));
			}else{
				json.setResult(0);
				StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(),json));
			}
		} catch (Exception e) {
			json.setResult(0);
			StatisticsManager.send(new RealtimeStatisticsEvent(KGCommonApplication.getContext(),json));
			result = null;
		}

		return result;
	}

	
	
	private Hashtable<String, Object> buildMyCommentsParams(int maxid,int pagesize) {
		// No target ids go into this key. It is CodecUtil.encrypt over userid, app id, version
		// name, mid and a fixed suffix; for example, userid "100" starts the input as "100"
		// followed directly by the app id. Page and pagesize are not signed.
		final String userid = String.valueOf(UserEnvironment.getUserId());
		final CodecUtil cu=new CodecUtil();
		// request signature over the parameters
		final String key=cu.encrypt(userid+AppIds.appId+NetworkUtils.getVersionName(KGCommonApplication.getContext())+NetworkUtils.getMid(KGCommonApplication.getContext())+"YOUR_SIGN_SALT", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		// maxid travels under the name "page".
		mParams.put("page", maxid);
		mParams.put("pagesize", pagesize);
		mParams.put("pid", AppIds.appId);
		mParams.put("ver", NetworkUtils.getVersionName(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}

	public class MyCommentsRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "MusicZoneComment";
		}

		@Override
		public ConfigKey getConfigKey() {
			// This request is a GET with the same module name as the other comment requests;
			// MUSIC_ZONE_MY_COMMENTS is what distinguishes it.
			return AppConfigKeys.MUSIC_ZONE_MY_COMMENTS;
		}
	}

	public class MyCommentsResponse implements ResponsePackage<CommentListResult> {
		private String responseBody;
		@Override
		public void getResponseData(Object data) {
			CommentListResult r = (CommentListResult) data;
			parseResponse(r);
		}

		@Override
		public void setContext(byte[] data) {
			// Null or empty data keeps responseBody null on a new response, which makes
			// parseResponse fall into its catch.
			if (data != null && data.length > 0) {
				try {
					responseBody = new String(data, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
		
		public void parseResponse(CommentListResult r) {
			if (r == null) {
				return;
			}
			
			try {
				final JSONObject json = new JSONObject(responseBody);
				LogUtil.debug("test", "GetMyCommentsProtocol==============" + responseBody);
				r.status = json.getString("status");
				if ("1".equals(r.status)) {
					
					r.total = json.getInt("total");
					JSONArray jArr=json.getJSONArray("list");
					// r.list is set before the loop. A failure partway keeps r.total and the items
					// already added, while status is overwritten to "0".
					r.list=new ArrayList<CommentInfo>();
					for(int i=0;i<jArr.length();i++){
						JSONObject jo=jArr.getJSONObject(i);
						CommentInfo communityCommentInfo=new CommentInfo();
						communityCommentInfo.setCid(jo.getInt("cid"));
						communityCommentInfo.setUid(jo.getInt("uid"));
						communityCommentInfo.setSex(jo.getInt("sex"));
						communityCommentInfo.setNickname(jo.getString("nickname"));
						communityCommentInfo.setPhoto(jo.getString("photo"));
						communityCommentInfo.setContent(jo.getString("content"));
						communityCommentInfo.setAddTime(jo.getString("addtime"));
						// isread, suid, srid and stitle are required as well, so one item missing
						// any of them fails the whole page; only "quote" may be absent.
						communityCommentInfo.setIsRead(jo.getInt("isread"));
						communityCommentInfo.setSuid(jo.getInt("suid"));
						communityCommentInfo.setSrid(jo.getInt("srid"));
						communityCommentInfo.setSTitle(jo.getString("stitle"));
						if(jo.has("quote"))
							communityCommentInfo.setQuote(jo.getString("quote"));
						r.list.add(communityCommentInfo);
					}
				}
				else {
					// On any status other than "1", a missing "msg" also throws and turns the
					// status into "0".
					r.message = json.getString("msg");
				}
			} catch (Exception e) {
				r.status = "0";
				r.message = "未知错误";
			}
			
		}

		@Override
		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
			
		}

		@Override
		public void onContentException(int netException, String url, int statusCode, byte[] content) {
			
		}
		
	}


}
