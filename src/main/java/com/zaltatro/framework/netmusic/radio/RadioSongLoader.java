/*
 * Fetches songs for a batch of radio channels in one POST and parses the reply into one
 * ChannelSongs per returned channel. loadRadioSongs stores the channels, request size and cache
 * flag in fields. The inner RadioSongRequest reads those fields while building the body, and
 * RadioSongResponse reads the channel list while parsing, so one call's state stays in the loader
 * until the next call replaces it. RadioSongResponse also records request and response times
 * through state-listener callbacks. Request failures and empty results are reported through
 * GuessFavouriteStatSender.
 */
package com.zaltatro.framework.netmusic.radio;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.android.app.config.KtvDownloadManager;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.statistics.sender.GuessFavouriteStatSender;
import com.zaltatro.framework.statistics.tasks.GuessStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioSongLoader {
	private final Context context;
	/**
	 * When false, every channel is sent with an empty offset. setOffsetMode must be called before
	 * loadRadioSongs for each channel's stored offset to be sent.
	 */
	private boolean offsetMode = false;
	private int requestSize;
	private ArrayList<Channel> channels;
	/**
	 * Timing of the last request that did not throw; a failed request leaves the previous value in
	 * place.
	 */
	private RequestTiming httpResult;
	/**
	 * Set by onRequest when the request starts.
	 */
	private long lastRequestTime;
	/**
	 * Set by onResponse, only for a 200 or 206 response.
	 */
	private long lastResponseTime;
	private boolean downloadNewCache = false;

	public RadioSongLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when channels is null or empty, when the request throws, or when no channel
	 * songs are parsed (then reported as a parse error); otherwise the list filled by parsing.
	 */
	public ArrayList<ChannelSongs> loadRadioSongs(ArrayList<Channel> channels, int requstSize, boolean isDownloadNewCache) {
		ArrayList<ChannelSongs> channelSongsEntitys = null;
		if (channels != null && channels.size() != 0) {
			// These fields must be set before request, because RadioSongRequest builds the body
			// from them during httpClient.request.
			this.downloadNewCache = isDownloadNewCache;
			this.channels = channels;
			requestSize = requstSize;
			GuessFavouriteStatSender sender = new GuessFavouriteStatSender(this.context);
			RadioSongRequest req = new RadioSongRequest();
			RadioSongResponse resp = new RadioSongResponse();
			channelSongsEntitys = new ArrayList();
			NetworkClient httpClient = NetworkClient.getInstance();
			// The stat info and listener are set on the client returned by getInstance before the
			// request, so the timing callbacks reach resp.
			httpClient.setStatInfo(sender.getStatInfo());
			httpClient.setRequestStateListener(resp);
			try {
				httpClient.request(req, resp);
				LogUtil.debug("radiolog", "手机示例乐库");
				this.httpResult = httpClient.getRequestTiming();
			} catch (Exception e1) {
				// A thrown request is reported as REQUEST_FAILED, with the exception code and text
				// as JSON, and the method returns null without parsing.
				sender.setStatus(GuessStatus.REQUEST_FAILED);
				JSONObject json = new JSONObject();
				try {
					json.put("ExpCode", NetworkExceptionUtil.getExceptionCode(e1));
					json.put("ExpContent", e1.toString());
				} catch (JSONException e11) {
					e11.printStackTrace();
				}
				sender.setErrorInfo(json.toString());
				sender.setStatInfo(sender.getStatInfo().withExtra(null));
				sender.send();
				return null;
			}
			// Parsing is called directly here. An empty result, for example from empty text,
			// status 0 or unparsable JSON, is reported as PARSE_EMPTY with the raw response text
			// and returned as null.
			resp.parseSongs(channelSongsEntitys);
			if (channelSongsEntitys == null || channelSongsEntitys.size() == 0) {
				sender.setStatus(GuessStatus.PARSE_EMPTY);
				sender.setErrorInfo(resp.getResponseText());
				sender.setStatInfo(sender.getStatInfo().withExtra(null));
				sender.send();
				channelSongsEntitys = null;
			}
		}
		return channelSongsEntitys;
	}

	public RequestTiming getHttpResult() {
		return this.httpResult;
	}

	public void setOffsetMode(boolean isOffsetMode) {
		this.offsetMode = isOffsetMode;
	}

	class RadioSongRequest extends RequestPackage {
		RadioSongRequest() {
		}

		/**
		 * The body holds the signature fields plus a data array with one object per channel, in
		 * list order, and ishq fixed at 0.
		 */
		public HttpEntity getPostRequestEntity() {
			StringEntity jsonEntity = null;
			JSONObject jsonContent = new JSONObject();
			try {
				String appid = ConfigManager.getInstance().getString(KtvDownloadManager.APP_ID_KEY);
				String appKey = ConfigManager.getInstance().getString(KtvDownloadManager.APP_KEY_KEY);
				String clientVer = String.valueOf(NetworkUtils.getVersionCode(RadioSongLoader.this.context));
				String mid = CodecUtil.encode(NetworkUtils.getImei(RadioSongLoader.this.context));
				String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
				// request signature: md5 of appid, app key, client version and client time
				String keyRaw = appid + appKey + clientVer + nowTime;
				CodecUtil md5Util = new CodecUtil();
				String key = md5Util.digest(keyRaw);
				jsonContent.put("appid", appid);
				jsonContent.put("clientver", clientVer);
				jsonContent.put("mid", mid);
				jsonContent.put("clienttime", nowTime);
				jsonContent.put("key", key);
				jsonContent.put("ishq", 0);
				JSONArray dataArray = new JSONArray();
				// parseSongs takes each song's source from channels.get(i) for response item i, so
				// reply items are paired with channels by position.
				int size = RadioSongLoader.this.channels.size();
				for (int i = 0; i < size; i++) {
					Channel channel = RadioSongLoader.this.channels.get(i);
					JSONObject dataObject = new JSONObject();
					dataObject.put("fmid", String.valueOf(channel.getFmId()));
					dataObject.put("singername", String.valueOf(channel.getSingerName()));
					dataObject.put("fmtype", String.valueOf(channel.getFmType()));
					// The offset is "" unless offsetMode is on; in offset mode, a null offset or a
					// throwing getter also gives "".
					if (!RadioSongLoader.this.offsetMode) {
						dataObject.put("offset", "");
					} else {
						try {
							dataObject.put("offset", channel.getOffset() != null ? channel.getOffset() : "");
						} catch (Exception e) {
							dataObject.put("offset", "");
						}
					}
					// Every channel asks for the same requestSize.
					dataObject.put("size", RadioSongLoader.this.requestSize);
					dataArray.put(dataObject);
				}
				jsonContent.put("data", dataArray);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			String jsonString = jsonContent.toString();
			try {
				jsonEntity = new StringEntity(jsonString, "UTF-8");
				// Marks the body as JSON; the StringEntity constructor alone does not set this
				// type.
				jsonEntity.setContentType("application/json");
				return jsonEntity;
			} catch (java.nio.charset.UnsupportedCharsetException e3) {
				LogUtil.warn("BLUE", "JsonRequestPackage getPostRequestEntity error");
				e3.printStackTrace();
				return jsonEntity;
			}
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "RadioGetSongs";
		}

		@Override
		public ConfigKey getConfigKey() {
			return KtvDownloadManager.RADIO_SONGS_KEY;
		}
	}

	class RadioSongResponse implements RequestStateListener, ResponsePackage<ArrayList<ChannelSongs>> {
		private String responseText;

		RadioSongResponse() {
		}

		public void onRequest() {
			RadioSongLoader.this.lastRequestTime = System.currentTimeMillis();
		}

		/**
		 * Other response codes leave lastResponseTime at its previous value.
		 */
		public void onResponse(int responseCode) {
			if (responseCode == 200 || responseCode == 206) {
				RadioSongLoader.this.lastResponseTime = System.currentTimeMillis();
			}
		}

		public void onReadStart() {

		}

		public void onReadEnd() {

		}

		public void onStop() {

		}

		public void onHeaderException(int exceptionCode, String message, int httpResponseCode, Header[] headers) {

		}

		public void onContentException(int exceptionCode, String message, int httpResponseCode, byte[] httpContent) {

		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**
		 * Decodes the body as UTF-8. On empty content or a decoding failure responseText stays
		 * null for a fresh response, and parseSongs then adds nothing.
		 */
		public void setContext(byte[] content) {
			if (content != null && content.length > 0) {
				try {
					this.responseText = new String(content, "UTF-8");
				} catch (UnsupportedEncodingException | OutOfMemoryError e) {

				}
			}
		}

		public void parseSongs(ArrayList<ChannelSongs> t) {
			if (!TextUtils.isEmpty(this.responseText)) {
				try {
					JSONObject jsonObject = new JSONObject(this.responseText);
					// Any nonzero status counts as success; status 0 adds no channels.
					if (jsonObject.getInt("status") != 0) {
						JSONObject json;
						ChannelSongs channelSongsEntity;
						JSONArray dataArray = jsonObject.getJSONArray("data");
						int jsonsSize = dataArray.length();
						for (int i = 0; i < jsonsSize; i++) {
							json = dataArray.getJSONObject(i);
							channelSongsEntity = new ChannelSongs();
							// A missing fmid, fmtype or offset throws to the outer catch, which
							// ends parsing; channels already added to t are kept.
							channelSongsEntity.setFmId(json.getInt("fmid"));
							channelSongsEntity.setFmType(json.getInt("fmtype"));
							channelSongsEntity.setOffset(json.getString("offset"));
							JSONArray jsonSongs;
							try {
								// The songs value's text is parsed again as an array. A missing or
								// unparsable value skips the channel without adding it.
								jsonSongs = new JSONArray(json.getString("songs"));
							} catch (Exception e) {
								continue;
							}
							int jsonSongsSize = jsonSongs.length();
							// A channel with an empty songs array is still added, with no songs
							// set.
							if (jsonSongsSize > 0) {
								ArrayList<KGSong> songs = new ArrayList();
								for (int j = 0; j < jsonSongsSize; j++) {
									String source;
									try {
										// Falls back to a fixed label when i is beyond the
										// requested channels, e.g. a reply with 3 items for 2
										// channels.
										source = RadioSongLoader.this.channels.get(i).getSource();
									} catch (Exception e6) {
										source = "未知来源";
									}
									KGSong song = new KGSong(source);
									song.setSourceTag("10");
									// A song missing any of name, hash, size, ext, time or bitrate
									// is skipped; it threw out of the whole parse and dropped this
									// channel's songs and every later channel.
									try {
									JSONObject songJson = jsonSongs.getJSONObject(j);
									song.setMediaType(1);
									// parseSongName splits the truncated name into the singer and
									// song parts.
									String songNameRaw = CodecUtil.truncate(songJson.getString("name"));
									SongNameInfo nameParts = ImageUrlBuilder.parseSongName(songNameRaw);
									song.setSingerName(nameParts.getSingerName());
									song.setSongName(nameParts.getSongName());
									// a missing hash is reported as "none"
									String hash1 = songJson.getString("hash").toLowerCase();
									if (TextUtils.isEmpty(hash1) || hash1.equals("none")) {
										song.setHash("");
									} else {
										song.setHash(hash1);
									}
									// Quality level is fixed at 300 for every radio song.
									song.setQualityLevel(300);
									song.setFileSize((long) songJson.getInt("size"));
									song.setExtension(songJson.getString("ext"));
									song.setDuration(songJson.getInt("time"));
									song.setBitrate(songJson.getInt("bitrate"));
									// Each optional group below has its own try, so a missing
									// field leaves only that group's later setters uncalled. For
									// example, if 320hash is present but 320size is missing,
									// hash320 is set and size320 is not.
									try {
										String hash320 = songJson.getString("320hash").toLowerCase();
										if (TextUtils.isEmpty(hash320) || hash320.equals("none")) {
											song.setHash320("");
										} else {
											song.setHash320(hash320);
										}
										song.setSize320(songJson.getInt("320size"));
									} catch (Exception e7) {
									}
									try {
										String hashM4a = songJson.getString("m4ahash").toLowerCase();
										if (TextUtils.isEmpty(hashM4a) || hashM4a.equals("none")) {
											song.setHashM4a("");
										} else {
											song.setHashM4a(hashM4a);
										}
										song.setSizeM4a(songJson.getInt("m4asize"));
									} catch (Exception e) {
									}
									try {
										String hashApe = songJson.getString("hash_ape").toLowerCase();
										if (TextUtils.isEmpty(hashApe) || hashApe.equals("none")) {
											song.setHashApe("");
										} else {
											song.setHashApe(hashApe);
										}
										song.setSizeApe(songJson.getInt("filesize_ape"));
									} catch (Exception e) {
									}
									try {
										song.setMvHash(songJson.getString("mvhash").toLowerCase());
									} catch (Exception e8) {
									}
									// These three share one try: with vip missing none is set, and
									// with trac missing only vip is set.
									try {
										song.setVip(songJson.getInt("vip"));
										song.setTrac(songJson.getInt("trac"));
										song.setMvType(songJson.getInt("mvtype"));
									} catch (Exception e9) {
									}
									try {
										song.setPic(songJson.getString("pic"));
									} catch (Exception e10) {
									}
									songs.add(song);
									} catch (JSONException e) {
									}
								}
								channelSongsEntity.setSongs(songs);
							}
							t.add(channelSongsEntity);
						}
					}
				} catch (JSONException | OutOfMemoryError e11) {
				}
			}
		}

		public String getResponseText() {
			return this.responseText;
		}

		@Override
		public void getResponseData(Object t) {
			// The cast is unchecked; callers must pass an ArrayList of ChannelSongs.
			parseSongs((ArrayList<ChannelSongs>) t);
		}
	}
}
