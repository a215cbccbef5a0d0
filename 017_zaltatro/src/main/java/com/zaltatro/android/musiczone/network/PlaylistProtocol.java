/*
 * Fetches playlist cover entries for a rid from the MusicZone service, each reduced to owner uid,
 * owner rid and icon in a Playlist. fetchPlaylists builds signed GET parameters for the current
 * user, sends a PlaylistRequest through NetworkClient and lets PlaylistResponseHandler parse the
 * buffered body into a package-private PlaylistResult. Only the list is returned, and no
 * statistics are reported here.
 */
package com.zaltatro.android.musiczone.network;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专辑封面列表
 * uid,rid, pid，ver，mid，key
 */
public class PlaylistProtocol {
	public PlaylistProtocol() {
		System.out.println(Hack.class);
	}

	class PlaylistResult {
		public String status;//状态，1 成功，其他为失败
		public ArrayList<Playlist> playlists;
		public String msg;//错误信息（状态不为1时返回）
		
		PlaylistResult() {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The result is null when the request throws, when status is not "1" or when parsing fails. A
	 * status of "1" with an empty array gives an empty list.
	 */
	public ArrayList<Playlist> fetchPlaylists(String rid) {
		PlaylistRequest request = new PlaylistRequest();
		request.setParams(buildParams(rid));
		ResponsePackage repsonse = new PlaylistResponseHandler();
		PlaylistResult retunpackage = new PlaylistResult();
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
		} catch (Exception e) {
			e.printStackTrace();
			retunpackage = null;
		}
		// The null check is needed because the catch above discards the result object.
		return retunpackage==null?null:retunpackage.playlists;
	}
	
	private Hashtable<String, Object> buildParams(String rid) {
		// The uid is always the logged-in user's and is sent as a string. The same string opens
		// the digested key, followed by rid, PID, version code, machine id and a fixed suffix.
		String userid = String.valueOf(UserEnvironment.getUserId());
		String key = new CodecUtil().digest(userid+rid+MusicZoneConstants.PID+NetworkUtils.getVersionCode(KGCommonApplication.getContext())+NetworkUtils.getMachineId(KGCommonApplication.getContext())+"SIGN_SALT_PLACEHOLDER", "UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", userid);
		mParams.put("rid", rid);
		mParams.put("pid", MusicZoneConstants.PID);
		mParams.put("ver", NetworkUtils.getVersionCode(KGCommonApplication.getContext()));
		mParams.put("mid", NetworkUtils.getMachineId(KGCommonApplication.getContext()));
		mParams.put("key", key);
		return mParams;
	}
	
	public class PlaylistRequest extends RequestPackage {
		public PlaylistRequest() {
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
	        return AppConfigKeys.MUSIC_ZONE_PLAYLIST_IMAGE;
	    }
	}
	
	public class PlaylistResponseHandler implements ResponsePackage<PlaylistResult> {
		private String responseText;
		public PlaylistResponseHandler() {
			System.out.println(Hack.class);
		}
		@Override
		public void getResponseData(Object t) {
			parseResponse((PlaylistResult) t);
		}

		@Override
		public void setContext(byte[] context) {
			// Without a non-empty body responseText stays null, so the later JSON parse throws and
			// the result becomes status "0".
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
		public void parseResponse(PlaylistResult t) {
			if(t != null) {
				try {
					JSONObject jsonObj = new JSONObject(responseText);
					LogUtil.d("test",  "GetPlayListImageProtocol==============" + responseText);
					t.status = jsonObj.getString("status");
					if("1".equals(t.status)) {
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						t.playlists = new ArrayList<Playlist>();
						for(int i=0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Playlist playlist = new Playlist();
							// The item's uid and rid fill the owner fields of the Playlist; its
							// own rid and title are not set here.
							playlist.setOwnerUid(object.getInt("uid"));
							playlist.setOwnerRid(object.getInt("rid"));
							playlist.setIcon(object.getString("icon"));
							t.playlists.add(playlist);
						}
					}else {
						t.msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
					t.status = "0";
					t.msg = "未知错误";
					t.playlists = null;
				}
			}
		}

		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {}
		public void onContentException(int netException, String url, int statusCode, byte[] content) {}
	}
}
