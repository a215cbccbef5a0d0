/*
 * Fetches the detail records of playlists for a rid from the MusicZone service and converts each
 * JSON item into a Playlist entity. fetchPlaylistInfo signs the parameters, sends a GET through
 * NetworkClient, lets the response handler parse into a PlaylistInfoResult and logs a realtime
 * statistics record of type 54. Only the playlists list is returned, so callers cannot see status
 * or msg.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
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

/***
 * 获取专辑信息 {uid，rid，pid，ver，mid，key}
 * 
 */
public class PlaylistInfoProtocol {
	public PlaylistInfoProtocol() {
		System.out.println(Hack.class);
	}
	
	public class PlaylistInfoResult {
		public String status;//状态，1 成功，其他为失败
		public ArrayList<Playlist> playlists;
		public String msg;//错误信息（状态不为1时返回）
		
		public PlaylistInfoResult() {
			System.out.println(Hack.class);
		}
	}

	/**
	 * A userId of 0 is replaced by the current user's id inside buildParams. Unlike the favourites
	 * call, a thrown exception only reports result 0 and still returns the playlists field, which
	 * is null if parsing never ran.
	 */
	public ArrayList<Playlist> fetchPlaylistInfo(String rid, int userId) {
		PlaylistInfoRequest request = new PlaylistInfoRequest();
		request.setParams(buildParams(rid, userId));
		ResponsePackage repsonse = new PlaylistInfoResponseHandler();
		PlaylistInfoResult retunpackage = new PlaylistInfoResult();
		StatisticsData data = new StatisticsData();
		data.setType(54);
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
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
		}
		// The result is null for a status other than "1", for a parse failure and for a request
		// that threw before parsing. It is an empty list when status is "1" and the list array is
		// empty.
		return retunpackage.playlists;
	}
	
	private Hashtable<String, Object> buildParams(String rid, int userId) {
		// Zero means no explicit user, so the logged-in user's id is used both in the uid
		// parameter and in the signed key.
		if(userId == 0) {
			userId = UserEnvironment.getUserId();
		}
		// The key digests uid, rid, PID, version code, machine id and a fixed suffix, concatenated
		// as text in this order; rid is already a string here.
		String key = new CodecUtil().digest(""+userId+rid+MusicZoneConstants.PID+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+NetworkUtils.getMachineId(KGCommonApplication.getContext())+"SIGN_SALT_PLACEHOLDER", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userId);
		mParams.put("rid", rid);
		mParams.put("pid", MusicZoneConstants.PID);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}
	
	public class PlaylistInfoRequest extends RequestPackage {
		public PlaylistInfoRequest() {
			System.out.println(Hack.class);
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
	        return AppConfigKeys.MUSIC_ZONE_PLAYLIST_INFO;
	    }

		public HttpEntity getPostRequestEntity() {
			return null;
		}
	}
	
	public class PlaylistInfoResponseHandler implements ResponsePackage<PlaylistInfoResult> {
		private String responseText;
		public PlaylistInfoResponseHandler() {
			System.out.println(Hack.class);
		}
		@Override
		public void getResponseData(Object t) {
			parseResponse((PlaylistInfoResult) t);
		}

		@Override
		public void setContext(byte[] context) {
			// A missing body leaves responseText null, which makes the JSON parse throw and the
			// result end as status "0".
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
		public void parseResponse(PlaylistInfoResult t) {
			if(t != null) {
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.e("test",  "GetPlayListInfoProtocol==============" + responseText);
					t.status = jsonObj.getString("status");
					if("1".equals(t.status)) {
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						t.playlists = new ArrayList<Playlist>();
						for(int i=0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Playlist playlist = new Playlist();
							playlist.setTitle(object.getString("title"));
							// rid, type, lver and sver arrive as strings and go through
							// Integer.parseInt, so a non-numeric value throws and the catch
							// discards the whole list.
							playlist.setRid(Integer.parseInt((object.getString("rid"))));
							playlist.setOwnerUid(object.getInt("oid"));
							playlist.setOwnerName(object.getString("oname"));
							playlist.setOwnerRid(object.getInt("orid"));
							// Only server type 2 maps to local type 1; every other value, for
							// example 0, 1 or 3, becomes 0.
							int type = Integer.parseInt(object.getString("type"));
							if(type == 2) {
								type = 1;
							}else {
								type = 0;
							}
							playlist.setType(type);
							playlist.setIcon(object.getString("icon"));
							playlist.setTags(object.getString("tags"));
							playlist.setIntro(object.getString("intro"));
							long createTime = DateUtil.parseTime(object.getString("addtime"));
							// 时间解析失败时使用当前时间
							if(createTime == -1) {
								createTime = System.currentTimeMillis();
							}
							playlist.setCreateTime(createTime);
							playlist.setListVersion(Integer.parseInt(object.getString("lver")));
							playlist.setServerVersion(Integer.parseInt(object.getString("sver")));
							playlist.setSource(object.getInt("source"));
							if(playlist.getSource() == 2) {
								playlist.setSourceListId(playlist.getListId());
							}
							t.playlists.add(playlist);
						}
					}else {
						t.msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
					t.status = "0";
					t.playlists = null;
					t.msg = "未知错误";
				}
			}
		}

		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {}
		public void onContentException(int netException, String url, int statusCode, byte[] content) {}
	}
}
