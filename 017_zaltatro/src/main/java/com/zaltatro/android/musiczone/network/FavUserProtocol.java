/*
 * Fetches one page of the users who liked a playlist from the MusicZone service and reports each
 * attempt to the realtime statistics. fetchFavUsers builds a signed GET parameter table, sends a
 * FavUserRequest through the shared NetworkClient with a FavUserResponseHandler, then asks the
 * handler to fill a FavUserResult. The handler keeps the raw UTF-8 body between setContext and
 * getResponseData, so it must receive the body before parsing is requested. Callers get null when
 * the network call throws; otherwise the status field tells whether the page was read.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取喜欢专辑的用户列表
 * 
 * {uid，rid，source，page，pagesize，pid，ver，mid，key}
 * 
 */
public class FavUserProtocol {
	public FavUserProtocol() {
		System.out.println(Hack.class);
	}
	
	/**
	 * Filled in place by the response handler; count starts at 0 and users stays null unless
	 * status is "1".
	 */
	public class FavUserResult {
		public String status;//状态，1 成功，其他为失败
        public int count;//喜欢数量
		public ArrayList<FavUser> users;
		public String msg;//错误信息（状态不为1时返回）
		
		public FavUserResult() {
			System.out.println(Hack.class);
			count = 0;
		}
	}

	/**
	 * The parameter order here differs from buildParams(rid, page, pagesize, userid, source), so
	 * check positions when editing either call. The statistics record of type 55 gets result 1
	 * only for status "1". A failed status and a thrown exception both send result 0, and the
	 * exception path also returns null.
	 */
	public FavUserResult fetchFavUsers(int userid, int rid, int page, int pagesize, int source) {
		FavUserRequest request = new FavUserRequest();
		request.setParams(buildParams(rid, page, pagesize, userid, source));
		ResponsePackage repsonse = new FavUserResponseHandler();
		FavUserResult retunpackage = new FavUserResult();
		StatisticsData data = new StatisticsData();
		data.setType(55);
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			// Parsing happens here, after request() has handed the body to the handler; any parse
			// error is absorbed inside the handler and shows up as status "0".
			repsonse.getResponseData(retunpackage);
			if("1".equals(retunpackage.status)) {
				data.setResult(1);
		        StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			}else {
				data.setResult(0);
		        StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			}
		} catch (Exception e) {
			data.setResult(0);
	        StatisticsManager.dispatch(new RealtimeStatisticsEvent(KGCommonApplication.getContext(), data));
			retunpackage = null;
		}
		return retunpackage;
	}
	
	private Hashtable<String, Object> buildParams(int rid, int page, int pagesize, int userid, int source) {
		// The key digests, as UTF-8, the plain text concatenation of user id, rid, PID, version
		// code, machine id and a fixed suffix. For example, user 12 and rid 345 start the string
		// as "12345", so the server must rebuild it in exactly this order.
		String key = new CodecUtil().digest(""+userid+rid+MusicZoneConstants.PID+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+NetworkUtils.getMachineId(KGCommonApplication.getContext())+"SIGN_SALT_PLACEHOLDER", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		mParams.put("rid", rid);
		// A source of 0 is sent as 1; any other value, such as 3, is passed through unchanged.
		mParams.put("source", source==0?1:source);
		mParams.put("page", page);
		mParams.put("pagesize", pagesize);
		mParams.put("pid", MusicZoneConstants.PID);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}
	
	public class FavUserRequest extends RequestPackage {
		public FavUserRequest() {
			System.out.println(Hack.class);
		}

	    public HttpEntity getPostRequestEntity()
	    {
	        return null;
	    }

	    public String getRequestType()
	    {
	        return "GET";
	    }

	    public String getRequestModuleName()
	    {
	        return "MusicZone";
	    }

	    public ConfigKey getConfigKey()
	    {
	        return AppConfigKeys.MUSIC_ZONE_FAV_USERS;
	    }
	}
	
	public class FavUserResponseHandler implements ResponsePackage<FavUserResult> {
		private String responseText;
		public FavUserResponseHandler() {
			System.out.println(Hack.class);
		}
		@Override
		public void getResponseData(Object t) {
			parseResponse((FavUserResult) t);
		}

		@Override
		public void setContext(byte[] context) {
			// An empty or missing body leaves responseText unset, and a decoding failure is
			// swallowed, so parseResponse then fails and reports status "0".
			if (context != null && context.length > 0) {
				try {
					responseText = new String(context, "UTF-8");
				} catch (Exception e) {
				}
			}
		}
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}
		public void parseResponse(FavUserResult t) {
			if(t != null) {
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.d("test",  "GetFavPlayListUserProtocol==============" + responseText);
					t.status = jsonObj.getString("status");
					if("1".equals(t.status)) {
						t.count = jsonObj.getInt("count");
						// Each list element must carry uid, nickname, sex, photo, fav and songnum;
						// one missing or mistyped field throws and fails the whole page.
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						t.users = new ArrayList<FavUser>();
						for(int i=0; i < jsonArray.length(); i++) {
							FavUser favUser = new FavUser();
							JSONObject object = jsonArray.getJSONObject(i);
							favUser.setUserId(object.getInt("uid"));
							favUser.setNickname(object.getString("nickname"));
							favUser.setSex(object.getInt("sex"));
							favUser.setPhoto(object.getString("photo"));
							favUser.setFav(object.getInt("fav"));
							favUser.setSongNum(object.getInt("songnum"));
							t.users.add(favUser);
						}
					}else {
						t.msg = jsonObj.getString("msg");
						LogUtil.log("GetFavPlayListUserProtocol获取数据出错--"+t.msg);
					}
				} catch (Exception e) {
					t.status = "0";
					t.msg = "未知错误";
				}
			}
		}

		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {}
		public void onContentException(int netException, String url, int statusCode, byte[] content) {}
	}

}
