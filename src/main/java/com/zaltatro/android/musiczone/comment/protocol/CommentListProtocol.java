/*
 * Fetches one page of comments for the target named by suid and srid and turns the JSON reply into
 * a CommentListResult. requestCommentList builds signed GET parameters and hands a
 * CommentListRequest and a CommentListResponse to the shared NetworkClient. It then asks that
 * response object to parse the body it received into a fresh result. The body is kept in
 * responseBody from setContext until getResponseData, so parsing depends on the network call
 * having delivered data first. Each call also reports success or failure as a realtime statistics
 * event of type 52.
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

public class CommentListProtocol {

	/**
	 * Returns null only when something in the try block outside parsing throws, such as the
	 * network call or sending the event. A bad or missing body instead comes back as a result with
	 * status "0", because parseResponse catches its own errors.
	 */
	public CommentListResult requestCommentList(int suid,int srid,int maxid,int pagesize) {
		CommentListRequest request = new CommentListRequest();
		Hashtable<String, Object> params=buildCommentListParams(suid,srid,maxid,pagesize);
		request.setParams(params);

		ResponsePackage<CommentListResult> response = new CommentListResponse();
		CommentListResult result = new CommentListResult();
		StatisticsData json= new StatisticsData();
		json.setType(52);
		try {
			NetworkClient requestQueue = NetworkClient.getInstance();
			requestQueue.request(request, response);

			response.getResponseData(result);
			// Only status "1" counts as success for the statistics event; anything else, including
			// the "0" set on a parse failure, reports result 0.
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

	
	
	private Hashtable<String, Object> buildCommentListParams(int suid,int srid,int maxid,int pagesize) {
		// The key is CodecUtil.encrypt over userid, suid, srid, app id, version name, mid and a
		// fixed suffix, all joined as text. For example, userid "100", suid 5 and srid 7 start the
		// input as "10057". Page and pagesize are not part of it.
		final String userid = String.valueOf(UserEnvironment.getUserId());
		final CodecUtil cu=new CodecUtil();
		// request signature over the parameters
		final String key=cu.encrypt(userid+suid+srid+AppIds.appId+NetworkUtils.getVersionName(KGCommonApplication.getContext())+NetworkUtils.getMid(KGCommonApplication.getContext())+"YOUR_SIGN_SALT", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		mParams.put("suid", suid);
		mParams.put("srid", srid);
		// The maxid argument is sent under the name "page".
		mParams.put("page", maxid);
		mParams.put("pagesize", pagesize);
		mParams.put("pid", AppIds.appId);
		mParams.put("ver", NetworkUtils.getVersionName(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}

	public class CommentListRequest extends RequestPackage {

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
			// Every comment request here is a GET with no POST entity and module name
			// "MusicZoneComment"; this config key is what sets this request apart.
			return AppConfigKeys.MUSIC_ZONE_COMMENT_LIST;
		}
	}

	public class CommentListResponse implements ResponsePackage<CommentListResult> {
		private String responseBody;
		@Override
		public void getResponseData(Object data) {
			CommentListResult r = (CommentListResult) data;
			parseResponse(r);
		}

		@Override
		public void setContext(byte[] data) {
			// Null or empty data leaves responseBody null on a fresh response, so parseResponse
			// later falls into its catch and reports status "0".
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
				LogUtil.debug("test", "GetCommentListProtocol==============" + responseBody);
				r.status = json.getString("status");
				if ("1".equals(r.status)) {
					
					// total and list are filled only when status is "1"; otherwise only message is
					// read, from "msg".
					r.total = json.getInt("total");
					JSONArray jArr=json.getJSONArray("list");
					// The list is attached to r before the loop. If an item lacks a required field
					// such as "cid" or "nickname", the catch sets status "0" while r.total and the
					// items already parsed stay in r.
					r.list=new ArrayList<CommentInfo>();
					for(int i=0;i<jArr.length();i++){
						JSONObject jo=jArr.getJSONObject(i);
						CommentInfo communityCommentInfo=new CommentInfo();
						communityCommentInfo.setCid(jo.getInt("cid"));
						communityCommentInfo.setSex(jo.getInt("sex"));
						communityCommentInfo.setUid(jo.getInt("uid"));
						communityCommentInfo.setNickname(jo.getString("nickname"));
						communityCommentInfo.setPhoto(jo.getString("photo"));
						communityCommentInfo.setContent(jo.getString("content"));
						communityCommentInfo.setAddTime(jo.getString("addtime"));
						// "quote" is the only optional item field; any other missing key throws.
						if(jo.has("quote"))
							communityCommentInfo.setQuote(jo.getString("quote"));
						r.list.add(communityCommentInfo);
					}
				}
				else {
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
