/*
 * Requests songs for a list of channels in one GET, sending per-channel fmtype, fmid and optional
 * offset parameters plus a uid and a key hashed from it. The response is parsed into one
 * ChannelSongs per data entry, each holding KGSong objects built from the entry's songs. Each song
 * takes its source from the channel at the same index, which is why fetchSongs stores the list in
 * a field before requesting. A network exception and an empty parse each send a StatSender report,
 * with different statuses. When downloadNewCache is set, a status-1 body is also written to the
 * song cache file. setOffsetMode must be called before fetchSongs for it to affect the parameters.
 */
package com.zaltatro.framework.netmusic.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.common.utils.HashEncoder;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;
import com.zaltatro.common.constant.CommonConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListFetcher {

	/**
	 * Replaced on each fetchSongs call; SongListResponse reads it by data index to find a song's
	 * source.
	 */
	private ArrayList<Channel> channels;
	/**
	 * Read only while parameters are built, so changes after fetchSongs starts have no effect on
	 * that request.
	 */
	private boolean offsetMode = false;
	private boolean downloadNewCache = false;
	private long lastRequestTime;
	private long lastSuccessTime;
	private final Context context;
	
	public SongListFetcher(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null when channels is null, the request throws or no channel songs are parsed;
	 * otherwise a non-empty list. Each channel i is sent as fmtype<i> and fmid<i>, e.g. two channels give fmtype0,
	 * fmid0, fmtype1, fmid1 and fmcount "2".
	 */
	public ArrayList<com.zaltatro.framework.netmusic.model.ChannelSongs> fetchSongs(ArrayList<Channel> channels,int requstSize,boolean downloadNewCache ){
		if (channels == null) {
			return null;
		}
		ArrayList<com.zaltatro.framework.netmusic.model.ChannelSongs> channelSongsEntitys = null;
		this.downloadNewCache = downloadNewCache;
		this.channels = channels;										
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(1));
		// uid is the logged-in id or the fixed fallback from getUserId, and key is HashEncoder
		// applied to that id followed by a fixed suffix.
		params.put("uid", getUserId());
		params.put("key",
				new HashEncoder().encode(getUserId() + "FM_SERVICE_SALT"));
		params.put("fmcount", String.valueOf(channels.size()));
		// Stored as an Integer, unlike the other values, which are Strings.
		params.put("size", requstSize);
		
		int size = channels.size();
	
		for (int i = 0; i < size; i++) {
			Channel channel = channels.get(i);
			params.put("fmtype" + i, String.valueOf(channel.getFmType()));
			params.put("fmid" + i, String.valueOf(channel.getFmId()));
			// By default one shared empty offset key is sent. In offset mode each channel sends
			// its own offset<i>, with null becoming "", so a channel 0 offset of "40" gives
			// offset0=40.
			if (!offsetMode) {
				params.put("offset", "");
			} else {
				try {
					params.put("offset" + i, (channel.getOffset() != null?channel.getOffset():""));
				} catch (Exception e) {
					params.put("offset", "");
				}
			}
		}
		StatSender sender = new StatSender(context);
		SongRequest req = new SongRequest();
		SongListResponse resp = new SongListResponse();
		channelSongsEntitys = new ArrayList<com.zaltatro.framework.netmusic.model.ChannelSongs>();

		NetworkClient httpClient = NetworkClient.getInstance();
		req.setParams(params);
		// The tracker is attached before the request so that both the error path and the
		// data-error path can finish it.
		httpClient.setStatTracker(sender.getNetTracker());
		httpClient.setRequestStateListener(resp);
		try {
			httpClient.request(req, resp);
		} catch (Exception e) {
			// A network failure sends a NET_ERROR report with the error code from
			// NetworkExceptionUtil and the exception text, then returns null without parsing.
			sender.setStatus(StatStatus.NET_ERROR);
			JSONObject json = new JSONObject( );
			try {
				json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
				json.put("ExpContent", e.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			sender.setContent(json.toString());
			sender.setTrackResult(sender.getNetTracker().finish(null));
			sender.send();
			return null;
		}
		resp.getResponseData(channelSongsEntitys);
		// When no channel songs were parsed, the data-error report is sent and null is returned.
		if (channelSongsEntitys == null || channelSongsEntitys.size() == 0) {
			sender.setStatus(StatStatus.DATA_ERROR);
			// The raw body goes into the data-error report; it is null when no bytes arrived or
			// decoding failed.
			sender.setContent(resp.getBody());
			sender.setTrackResult(sender.getNetTracker().finish(null));
			sender.send();
			channelSongsEntitys = null;
		}
			
		return channelSongsEntitys;
	}
	
	public void setOffsetMode(boolean enable) {
		this.offsetMode = enable;
	}

	/**
	 * Returns the account id when logged in, otherwise a fixed fallback id.
	 */
	private int getUserId() {

		return AccountManager.isLogin() == true ? AccountManager
				.getUserId() : 10086;
	}
	class SongListResponse implements ResponsePackage<ArrayList<ChannelSongs>>,RequestStateListener {

		private String body;
		
		public String getBody() {
			return body;
		}
		
		@Override
		public void getResponseData(ArrayList<ChannelSongs> channelSongsList) {
			if (!TextUtils.isEmpty(body)) {
				try {
					JSONObject jsonObject = new JSONObject(body);
					System.out.println("mJsonString === "+body);
					int iStatus = jsonObject.getInt("status");
					// Any nonzero status is parsed, whereas setContent caches only status 1.
					if (iStatus != 0) {
						JSONArray jsonDatas = jsonObject.getJSONArray("data");
						int jsonsDatasLength = jsonDatas.length();
						for (int i = 0; i < jsonsDatasLength; i++) {
							JSONObject json = jsonDatas.getJSONObject(i);
							ChannelSongs channelSongsEntity = new ChannelSongs();
							// fmid, fmtype and offset are required; a missing one throws a
							// JSONException that is caught below, keeping the entries already
							// added.
							channelSongsEntity.setFmId(json.getInt("fmid"));
							channelSongsEntity.setFmType(json.getInt("fmtype"));
							channelSongsEntity.setOffset(json.getString("offset"));

							JSONArray jsonArray = null;
							try {
								// A missing or non-array songs value ends the whole loop: this
								// entry and all later ones are dropped, and earlier ones stay.
								jsonArray = json.getJSONArray("songs");
							} catch (Exception e) {
								break;
							}
							
							int songsLength = jsonArray.length();
							// An empty songs array still adds the entry, carrying ChannelSongs'
							// default empty list.
							if(songsLength>0){
								ArrayList<com.zaltatro.android.common.entity.KGSong> kgSongs = new ArrayList<com.zaltatro.android.common.entity.KGSong>();
								for (int j=0; j<songsLength;j++) {
									String source;
									try	{
										// Pairs data entry i with channel i. When the response has
										// more entries than were requested, the lookup throws and
										// a fixed unknown-source label is used instead.
										source = channels.get(i).getSource();
									} catch (Exception e) {
										source = "未知来源";
									}
									KGSong kgSong = new KGSong(source);
									kgSong.setSourceType("10");
									JSONObject object = jsonArray.getJSONObject(j);
									kgSong.setType(1);
									String songNameString = object.getString("name");
									// The name is shortened for display first, then split into
									// song and singer names.
									String truncatedName = StringUtils
											.truncateForDisplay(songNameString);
									SongNameInfo songNameInfo = StringUtils
											.parseSongName(truncatedName);
									kgSong.setSongName(songNameInfo.getSongName());
									kgSong.setSingerName(songNameInfo.getSingerName());
									kgSong.setHash(object.getString("hash").toLowerCase());
									kgSong.setOnline(true);
									kgSong.setSize(object.getInt("size"));
									kgSong.setExtName(object.getString("ext"));
									kgSong.setDuration(object.getInt("time"));
									kgSong.setBitrate(object.getInt("bitrate"));
									kgSong.setTrack(object.getInt("trac"));
									if (object.has("imgurl")) {
										kgSong.setImgUrl(object.getString("imgurl"));
									}
									// These optional fields are set in order until the first one
									// is missing. For example, if 320hash is absent, the m4a
									// values are set but the 320, ape, mv hash and vip values are
									// not.
									try {
										kgSong.setM4aHash(object.getString("m4ahash").toLowerCase());
										kgSong.setM4aSize(object.getInt("m4asize"));
										kgSong.setHash320(object.getString("320hash").toLowerCase());
										kgSong.setSize320(object.getInt("320size"));
										kgSong.setApeHash(object.getString("hash_ape").toLowerCase());
										kgSong.setApeSize(object.getInt("filesize_ape"));
										kgSong.setMvHash(object.getString("mvhash").toLowerCase());
										kgSong.setVip(object.getInt("vip"));
									} catch (Exception e) {

									}
									kgSongs.add(kgSong);
								}
								channelSongsEntity.setSongs(kgSongs);
							}
							channelSongsList.add(channelSongsEntity);
						}
					}
				} catch (JSONException e) {
				}
			}

		}

		@Override
		public ProtocolResult.ResponseModeValue getResponseMode() {
			return ProtocolResult.ResponseModeValue.BYTES;
		}

		@Override
		public void setContent(byte[] body) {
			if (body != null && body.length > 0) {
				try {
					// An OutOfMemoryError while decoding is caught and leaves body null, which
					// leads to the data-error path in fetchSongs.
					this.body = new String(body, "UTF-8");
					if (downloadNewCache && !TextUtils.isEmpty(this.body)) {
						//判断当前返回的status，如果返回错误，不缓存json
						int status = 0;
						try {
							status = new JSONObject(this.body).getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(status == 0){
							//status为0时不缓存
							return;
						}
						
						// Unlike the channel cache, this file is overwritten with every status-1
						// body without comparing it to the old contents.
						if(status == 1){
							try {
								FileUtils.ensureFile(CommonConstants.RADIO_SONG_JSON,
										0);
								FileUtils.writeFile(CommonConstants.RADIO_SONG_JSON, body);
								LogUtil.debug("电台歌曲Json缓存写入磁盘完毕");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
				}catch (OutOfMemoryError e) {
				} 
			}
		}

		@Override
		public void handleContent(int arg0, String arg1, int arg2, byte[] arg3) {
		}

		@Override
		public void handleHeaders(int arg0, String arg1, int arg2, Header[] arg3) {
		}

		@Override
		public void onRequestStart() {
			lastRequestTime = System.currentTimeMillis();
			

		}

		@Override
		public void onResponseCode(int statusCode) {
			if (statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
				lastSuccessTime = System.currentTimeMillis();
			}

		}

		@Override
		public void onConnected() {

		}

		@Override
		public void onReadStart() {

		}

		@Override
		public void onRequestFinish() {
		}
		

	}
	

	
	/**
	 * GET request with no body. Its query parameters come from setParams in fetchSongs.
	 */
	class SongRequest extends RequestPackage{

		@Override
		public RequestTag getRequestTag() {
			return CommonConstants.RADIO_SONGS;
		}

		@Override
		public String getRequestMethod() {
			return "GET";
		}

		@Override
		public String getRequestType() {
			return "RadioGetSongs";
		}

		@Override
		public HttpEntity getPostEntity() {
			return null;
		}
		
	}

}
