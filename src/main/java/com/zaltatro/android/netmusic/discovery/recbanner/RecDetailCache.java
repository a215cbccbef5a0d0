/*
 * Supplies the discovery recommendation data as a DetailEntity, read from a file cache when
 * possible and from a synchronous network request otherwise. The cache file at cacheKey holds an
 * 8-byte long, the device time in millis when data was stored, followed by the raw UTF-8 JSON
 * body. fetchRecDetail and cacheRecDetail read that header to judge age, against 24 hours and 2
 * hours respectively. When the cache is unusable they send a RecDetailRequest with a
 * RecDetailResponse through NetworkClient. RecDetailResponse.setContext rewrites the file only
 * when the new body's data.timestamp is greater than the cached one, and JsonParser turns either
 * source into the entity's lists.
 */
package com.zaltatro.android.netmusic.discovery.recbanner;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.android.netmusic.discovery.DetailEntity;
import com.zaltatro.android.netmusic.discovery.DetailEntity.EntryItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.CustomSpecial;
import com.zaltatro.android.netmusic.discovery.DetailEntity.FmItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.MvItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.NewAlbumModel;
import com.zaltatro.android.netmusic.discovery.DetailEntity.NewSongModel;
import com.zaltatro.android.netmusic.discovery.DetailEntity.OperationItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.PlaylistItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.RankItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.Recommend;
import com.zaltatro.android.netmusic.discovery.DetailEntity.SingerItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.TagClassItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.MvListItem;
import com.zaltatro.android.netmusic.discovery.DetailEntity.WebItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现推荐列表 控制读取缓存及联网获取的控制类
 */
public class RecDetailCache {
	/**
	 * Used only for the network availability, platform, version and telephony lookups.
	 */
	private Context context;
	/**
	 * Path of the single cache file read here and written by RecDetailResponse.setContext; it is
	 * static so the nested static response class can reach it.
	 */
	private final static String cacheKey = CommonConstants.REC_DETAIL_CACHE_PATH;

	public RecDetailCache(Context context) {
		this.context = context;
	}

	/**
	 * @param canUpdate true为在有缓存情况下，会开启异步线程进行更新
	 * @param reqHandler 有缓存情况下，用于异步更新时使用的handler
	 */
	public DetailEntity fetchRecDetail(boolean canUpdate, Handler reqHandler,
			String mFrom) {

		// Returns the parsed entity, or null when no cache was usable and the request failed
		// before an entity was created. If the request throws after a cache parse has failed, the
		// partly filled cache entity is returned instead. The network path returns its entity even
		// when parsing the body fails, so callers may get one with empty or unset lists.
		DetailEntity mEntity = null;
		boolean hasCache = false;

		// Stage one tries the cache; any failure here just leaves hasCache false.
		if (FileUtils.isFileExist(cacheKey)) {
			// The first 8 bytes are the store-time header written by setContext; a shorter or
			// unreadable file skips the cache.
			byte[] timeCaches = FileUtils.readBytes(cacheKey, 0, 8);

			if (timeCaches != null && timeCaches.length == 8) {
				long cacheMillis = ByteUtils.bytesToLong(timeCaches);

				Time nowTime = new Time();
				nowTime.setToNow();
				// The cache is used when it is younger than 86,400,000 ms and its header is not in
				// the future, or when there is no network, in which case age does not matter. For
				// example, a header of 1,000,000 and a now of 4,600,000 give a gap of 3,600,000 ms
				// (one hour), so the cache is used. A now below the header would give a negative
				// gap that passes the first test, which is why now must also exceed it.
				long nowMillies = nowTime.toMillis(true);

				// 当前时间距缓存时间不足24小时，或者网络不可用，直接读取缓存
				if ((nowMillies - cacheMillis < (1000 * 60 * 60 * 24) && nowMillies > cacheMillis)
						|| !NetworkUtils.isNetworkAvailable(context)) {
					LogUtil.debug("BLUE", "returning the cached data directly");

					// The payload starts right after the 8-byte header and is the response JSON
					// exactly as it was received.
					byte[] cachedData = FileUtils.readBytesFrom(cacheKey, 8);
					String cachedDataString = null;
					try {
						cachedDataString = new String(cachedData, "UTF-8");

						// A new entity for this attempt; if parsing fails partway, it keeps
						// whatever was filled before the failure.
						mEntity = new DetailEntity();
						JsonParser jsonParser = new JsonParser();
						// A cache that does not parse (cut short, or a non-1 status) counts as
						// none, so the network request below is made.
						hasCache = jsonParser.parseRecDetail(cachedDataString, mEntity,
								mFrom);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		// Reached when there is no cache file, the header is short, the cache is stale while
		// online, or the cache did not parse.
		if (!hasCache) {
			// Stage two requests over the network. cacheRecDetail builds the same four parameters,
			// so keep the two in step.
			Hashtable<String, Object> map = new Hashtable<String, Object>(3);
			map.put("plat", NetworkUtils.getPlatform(context));
			map.put("version", NetworkUtils.getVersion(context));
			map.put("type", 5);
			// getOperatorType runs outside the try below, so an exception from the telephony
			// lookup leaves this method instead of being swallowed.
			map.put("operator", getOperatorType(context));

			RecDetailRequest requestPackage = new RecDetailRequest();
			requestPackage.setParams(map);
			RecDetailResponse responsePackage = new RecDetailResponse();
			try {
				NetworkClient engine = NetworkClient.getInstance();
				// parseResponseWithSource below reads the json field that only setContext assigns,
				// so the body must have reached responsePackage by the time this call returns.
				engine.request(requestPackage, responsePackage);
				LogUtil.debug("jwalker", "手机声海乐库");
				RequestTiming timeInfo = NetworkClient.getInstance().getRequestTiming();
				mEntity = new DetailEntity();
				mEntity.setRequestTiming(timeInfo);
				// mFrom prefixes each new song's source path, as traced in parseRecDetail.
				responsePackage.parseResponseWithSource(mEntity, mFrom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (canUpdate && reqHandler != null) {

			try {
				// The cache was served, so the cache may be refreshed on the handler's thread.
				// reload=true forces a request, and that request can only update the file: the
				// entity already returned does not change. Exceptions from posting are ignored.
				reqHandler.post(new Runnable() {

					@Override
					public void run() {
						cacheRecDetail(true);
					}
				});
			} catch (Exception e) {
			}

		}
		return mEntity;
	}

	/**
	 * 向后台请求缓存，不论结果并不返回
	 * 
	 * @param reload 如果reload为true时，不判断是否超过两小时，直接发起请求获取缓存
	 * @return true为已有缓存，或者进行了网络请求获取缓存，false为请求失败 默认提供同步方法，
	 *         异步请求在handler中发起同步请求，根据返回值进行判断即可
	 */
	public synchronized boolean cacheRecDetail(boolean reload) {
		// true means the cache is recent enough to skip the request. The method is synchronized on
		// this object, so refreshes posted by fetchRecDetail and direct calls on the same instance
		// run one at a time.
		boolean mCacheCondition = false;

		// With reload true the age check is skipped and a request is always made.
		if (!reload && FileUtils.isFileExist(cacheKey)) {
			byte[] timeCaches = FileUtils.readBytes(cacheKey, 0, 8);
			if (timeCaches != null && timeCaches.length == 8) {
				long cacheMillis = ByteUtils.bytesToLong(timeCaches);

				Time nowTime = new Time();
				nowTime.setToNow();
				long nowMillis = nowTime.toMillis(true);

				// 当前时间距缓存时间是否不足两小时
				if ((nowMillis - cacheMillis < (1000 * 60 * 60 * 2) && nowMillis > cacheMillis)) {
					// For example, data stored 90 minutes ago gives 5,400,000 ms, which is under
					// 7,200,000, so no request is made; a header in the future counts as stale.
					mCacheCondition = true;
				}
			}

		}

		// The response object is not parsed here, so any effect of this request comes through
		// RecDetailResponse.setContext updating the file.
		if (!mCacheCondition) {
			LogUtil.debug("BLUE", "getRecDetailDataToCache");
			Hashtable<String, Object> map = new Hashtable<String, Object>(3);
			map.put("plat", NetworkUtils.getPlatform(context));
			map.put("version", NetworkUtils.getVersion(context));
			map.put("type", 5);
			map.put("operator", getOperatorType(context));

			RecDetailRequest requestPackage = new RecDetailRequest();
			requestPackage.setParams(map);
			RecDetailResponse responsePackage = new RecDetailResponse();
			try {
				NetworkClient mEngine = NetworkClient.getInstance();
				mEngine.request(requestPackage, responsePackage);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		// false comes only from a request that throws. true also covers a fresh cache and a
		// request that completed but stored nothing because the server timestamp did not advance.
		return true;
	}

	// 根据IMSI前缀判断运营商类型，取不到IMSI时返回7
	public static int getOperatorType(Context context) {
		// Maps the subscriber ID's prefix to an operator code. It gives 7 when the ID is null or
		// empty. It gives 1 for the first prefix group and also for any prefix that matches no
		// group, since i starts at 1. For example, an ID starting 46001 gives 3 and one starting
		// 46099 gives 1.
		int i = 1;
		String str = getSubscriberId4(context);
		if (TextUtils.isEmpty(str))
			return 7;
		if ((str.startsWith("46000")) || (str.startsWith("46002"))
				|| (str.startsWith("46007"))) {
			i = 1;
		} else if ((str.startsWith("46001")) || (str.startsWith("46006"))) {
			i = 3;
		} else if ((str.startsWith("46003")) || (str.startsWith("46005"))) {
			i = 2;
		} else if (str.startsWith("46020")) {
			i = 5;
		}
		return i;
	}

	/**
	 * Returns TelephonyManager.getSubscriberId(), which can be null when no SIM is readable.
	 * Without the phone-state permission that call throws a SecurityException, and it is not
	 * caught here.
	 */
	public static String getSubscriberId4(Context context) {
		TelephonyManager mng = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mng.getSubscriberId();
	}

	/**
	 * 返回的数据为json，通过RecDetailResponse获取json，利用此类解析
	 *
	 */
	public static class JsonParser {
		/**
		 * Holds no state, so a new instance per use is fine. Only parseTimeStamp and
		 * parseRecDetail are public; the private helpers are reached from parseRecDetail and from
		 * each other.
		 */
		public JsonParser() {
		}

		/**
		 * Returns data.timestamp of a response, or -1 when the text is null or empty, status is
		 * not 1, or a key is missing or malformed (the JSONException is caught). setContext
		 * compares two of these values, so a -1 for the new body never causes a write.
		 */
		public int parseTimeStamp(String result) {
			int timeStamp = -1;

			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject recObject = new JSONObject(result);
					if (recObject.getInt("status") != 1) {
						return timeStamp;
					}

					JSONObject dataObject = recObject.getJSONObject("data");
					timeStamp = dataObject.getInt("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return timeStamp;
		}

		public boolean parseRecDetail(String result, DetailEntity detailEntity,
				String mFrom) {
			// Fills detailEntity from a full response and returns true only if no JSONException
			// occurred. status, errcode, error, data.timestamp and data.info are read with get*,
			// so a missing one throws and returns false with the entity partly filled. Inside info
			// every section is optional, and items lacking their key field are skipped.
			boolean bSuccess = false;
			try {
				JSONObject recObject = new JSONObject(result);
				int resultStatus = recObject.getInt("status");
				// A non-1 status returns before anything is written to the entity.
				if (resultStatus != 1) {
					return bSuccess;
				}
				detailEntity.status = resultStatus;
				detailEntity.errorCode = recObject.getInt("errcode");
				detailEntity.error = recObject.getString("error");
				JSONObject dataObject = recObject.getJSONObject("data");
				detailEntity.timestamp = dataObject.getInt("timestamp");
				JSONObject infoObject = dataObject.getJSONObject("info");

				// entries is always replaced, and is empty when the entry array is missing.
				// operations, recommends, songs, playlists, albums, customSpecials and videoLists
				// are assigned only when their array is non-empty; otherwise they keep whatever
				// the entity held.
				detailEntity.entries = new ArrayList<EntryItem>();
				JSONArray banners = infoObject.optJSONArray("entry");
				if (banners != null && banners.length() > 0) {
					for (int i = 0; i < banners.length(); ++i) {
						JSONObject bannerObject = banners.optJSONObject(i);
						if (bannerObject == null || !bannerObject.has("type")) {
							continue;
						}

						EntryItem bannerEntity = new EntryItem();
						// An item needs a type key, but a non-numeric value still gives -1 and no
						// extra data. Only types 1, 2, 4, 5 and 6 read extra; any other type,
						// including 3, keeps just image and title.
						bannerEntity.type = bannerObject.optInt("type", -1);
						bannerEntity.imageUrl = bannerObject.optString("imgurl", "");
						bannerEntity.title = bannerObject.optString("title", "");
						JSONObject extObject = bannerObject
								.optJSONObject("extra");

						if (extObject != null) {
							if (bannerEntity.type == 1) {// 歌单
								bannerEntity.playlist = new PlaylistItem();
								bannerEntity.playlist.name = extObject.optString(
										"specialname", "");
								bannerEntity.playlist.publishTime = extObject.optString(
										"publishtime", "");
								bannerEntity.playlist.singerName = extObject.optString(
										"singername", "");
								bannerEntity.playlist.intro = extObject.optString("intro",
										"");
								bannerEntity.playlist.songCount = extObject.optInt(
										"songcount", 0);
								bannerEntity.playlist.imageUrl = extObject.optString(
										"imgurl", "");
								// EntryItem playlists default ids to -1, while parsePlaylist defaults
								// them to 0. Callers checking for "absent" must know which path
								// built the object.
								bannerEntity.playlist.userId = extObject.optInt("suid", -1);
								bannerEntity.playlist.specialId = extObject.optInt(
										"specialid", -1);
								bannerEntity.playlist.listId = extObject.optInt("slid", -1);
								bannerEntity.playlist.playCount = extObject.optInt(
										"play_count", 0);
								bannerEntity.playlist.collectCount = extObject.optInt(
										"collectcount", 0);
							} else if (bannerEntity.type == 2) {// 排行榜
								// Banner ranks default id and type to -1, whereas parseRank, used
								// for operations and recommends, defaults them to 0.
								bannerEntity.rank = new RankItem();
								bannerEntity.rank.id = extObject.optInt("rankid",
										-1);
								bannerEntity.rank.listImageUrl = extObject.optString(
										"imgurl", "");
								bannerEntity.rank.detailImageUrl = extObject.optString(
										"bannerurl", "");
								bannerEntity.rank.name = extObject.optString(
										"rankname", "");
								bannerEntity.rank.type = extObject.optInt("ranktype",
										-1);
								bannerEntity.rank.intro = extObject.optString("intro",
										"");
							} else if (bannerEntity.type == 4) {// 网页
								bannerEntity.web = new WebItem();
								bannerEntity.web.url = extObject.optString(
										"innerurl", "");
							} else if (bannerEntity.type == 5) {// fm
								bannerEntity.fm = new FmItem();
								bannerEntity.fm.id = extObject.optInt("fmid", -1);
								bannerEntity.fm.type = extObject.optInt("fmtype",
										-1);
							} else if (bannerEntity.type == 6) {// tag
								// hasChild and isNew are read only on this path; parseTag does not
								// set them.
								bannerEntity.tag = new TagClassItem();
								bannerEntity.tag.id = extObject.optInt("id", -1);
								bannerEntity.tag.name = extObject.optString("name",
										"");
								bannerEntity.tag.songTag = extObject.optInt(
										"song_tag_id", -1);
								bannerEntity.tag.specialTag = extObject.optInt(
										"special_tag_id", -1);
								bannerEntity.tag.albumTag = extObject.optInt(
										"album_tag_id", -1);
								bannerEntity.tag.imageUrl = extObject.optString(
										"imgurl", "");
								bannerEntity.tag.bannerUrl = extObject.optString(
										"bannerurl", "");
								bannerEntity.tag.hasChild = extObject.optInt(
										"has_child", -1);
								bannerEntity.tag.isNew = extObject.optInt("is_new",
										-1);
							}
						}

						// Added even when extra is absent or its type is unhandled, in which case
						// no per-type field is set here.
						detailEntity.entries.add(bannerEntity);
					}
				}

				JSONArray operators = infoObject.optJSONArray("operation");
				if (operators != null && operators.length() > 0) {
					detailEntity.operations = new ArrayList<OperationItem>();

					for (int i = 0; i < operators.length(); ++i) {
						JSONObject operatorObject = operators.optJSONObject(i);
						// An operation needs both an id and an extra object. Because of this
						// check, parseOperation's getJSONObject always finds an object when called
						// from here.
						if (operatorObject == null
								|| !operatorObject.has("id")
								|| null == operatorObject.optJSONObject("extra")) {
							continue;
						}

						detailEntity.operations.add(parseOperation(operatorObject));
					}
				}

				JSONArray recommends = infoObject.optJSONArray("recommend");
				if (recommends != null && recommends.length() > 0) {
					detailEntity.recommends = new ArrayList<Recommend>();

					for (int i = 0; i < recommends.length(); ++i) {
						JSONObject recommendObject = recommends
								.optJSONObject(i);
						if (recommendObject == null
								|| !recommendObject.has("id")) {
							continue;
						}

						// parseRecommend declares no checked exception and reads only with opt*,
						// so a malformed recommend item does not fail the whole parse.
						detailEntity.recommends.add(parseRecommend(recommendObject));
					}
				}

				JSONArray songs = infoObject.optJSONArray("song");
				if (songs != null && songs.length() > 0) {
					detailEntity.songs = new ArrayList<NewSongModel>();

					for (int i = 0; i < songs.length(); ++i) {
						JSONObject songObject = songs.optJSONObject(i);
						if (songObject == null || !songObject.has("hash")) {
							continue;
						}

						// Source path for each song: with mFrom "home" it becomes "home/推荐/新歌首发",
						// and with a null or empty mFrom it stays empty.
						String fromPath = "";
						if (!TextUtils.isEmpty(mFrom)) {
							fromPath = mFrom + "/" + "推荐/新歌首发";
						}
						detailEntity.songs.add(parseSong(songObject, fromPath));
					}
				}

				JSONArray playlists = infoObject.optJSONArray("special");
				if (playlists != null && playlists.length() > 0) {
					detailEntity.playlists = new ArrayList<PlaylistItem>();

					for (int i = 0; i < playlists.length(); ++i) {
						JSONObject playlisObject = playlists.optJSONObject(i);
						if (playlisObject == null
								|| !playlisObject.has("slid")) {
							continue;
						}
						// Regular playlists are not custom, have index 0 and no title, and get ids
						// of 0 when the keys are missing.
						detailEntity.playlists.add(parsePlaylist(playlisObject, false,
								0, null));
					}
				}

				JSONArray albums = infoObject.optJSONArray("album");
				if (albums != null && albums.length() > 0) {
					detailEntity.albums = new ArrayList<NewAlbumModel>();

					for (int i = 0; i < albums.length(); ++i) {
						JSONObject albumObject = albums.optJSONObject(i);
						if (albumObject == null
								|| !albumObject.has("albumid")) {
							continue;
						}
						detailEntity.albums.add(parseAlbum(albumObject));
					}
				}

				JSONArray special = infoObject.optJSONArray("custom_special");
				if (special != null && special.length() > 0) {
					// Sized to the raw array length; skipped items leave the list shorter than
					// that.
					detailEntity.customSpecials = new ArrayList<CustomSpecial>(special.length());

					for (int i = 0; i < special.length(); ++i) {
						JSONObject specialObject = special.optJSONObject(i);
						if (specialObject == null
								|| !specialObject.has("id")) {
							continue;
						}
						detailEntity.customSpecials
								.add(parseCustomSpecial(specialObject));
					}
				}

				JSONArray mvs = infoObject.optJSONArray("vlist");
				if (mvs != null && mvs.length() > 0) {
					detailEntity.videoLists = new ArrayList<MvListItem>();

					for (int i = 0; i < mvs.length(); ++i) {
						JSONObject mvObject = mvs.optJSONObject(i);
						if (mvObject == null || !mvObject.has("vid")) {
							continue;
						}
						detailEntity.videoLists.add(parseVlist(mvObject));
					}
				}

				JSONArray topics = infoObject.optJSONArray("topic");
				if (topics != null && topics.length() > 0) {
					final int length = topics.length();
					detailEntity.topics = new ArrayList<SelectedTopicEntity>(length);

					for (int i = 0; i < length; ++i) {
						JSONObject topicObject = topics.optJSONObject(i);
						if (topicObject == null || !topicObject.has("id")) {
							continue;
						}
						// parseSelectedTopic throws when extra is present but is not an object,
						// which aborts the whole parse and returns false.
						detailEntity.topics.add(parseSelectedTopic(topicObject));
					}
				} else {
					// Unlike the other sections, topics is always non-null once this point is
					// reached, and is empty when the array is missing or empty.
					detailEntity.topics = new ArrayList<SelectedTopicEntity>(0);
				}
				// Reached only when no JSONException was thrown; other exception types are not
				// caught here and pass to the caller.
				bSuccess = true;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bSuccess;
		}

		private static PlaylistItem parsePlaylist(JSONObject playlistObject,
				boolean isCustom, int cumtomIndex, String titleName) {
			// Builds a playlist from any object with the playlist keys. isCustom and customIndex
			// are set only for custom-special playlists, so other playlists keep the class
			// defaults.
			PlaylistItem playlistEntity = new PlaylistItem();
			if (isCustom) {
				playlistEntity.isCustom = true;
				playlistEntity.customIndex = cumtomIndex;
			}
			playlistEntity.name = playlistObject.optString("specialname", "");
			playlistEntity.publishTime = playlistObject.optString("publishtime", "");
			playlistEntity.singerName = playlistObject.optString("singername", "");
			playlistEntity.intro = playlistObject.optString("intro", "");
			// songNames is always a new list. A songs element that is not an object is skipped
			// through the caught JSONException, and one without songname adds an empty string.
			playlistEntity.songNames = new ArrayList<String>();
			JSONArray songs = playlistObject.optJSONArray("songs");
			if (songs != null) {
				for (int i = 0; i < songs.length(); ++i) {
					try {
						playlistEntity.songNames.add(songs.getJSONObject(i)
								.optString("songname", ""));
					} catch (JSONException e) {
					}
				}
			}
			playlistEntity.songCount = playlistObject.optInt("songcount", 0);
			playlistEntity.imageUrl = playlistObject.optString("imgurl", "");
			playlistEntity.userId = playlistObject.optInt("suid", 0);
			playlistEntity.specialId = playlistObject.optInt("specialid", 0);
			playlistEntity.listId = playlistObject.optInt("slid", 0);
			playlistEntity.playCount = playlistObject.optInt("play_count", 0);
			playlistEntity.collectCount = playlistObject.optInt("collectcount", 0);

			// titleName is applied only when non-empty, so a custom special with an empty title
			// leaves the playlist's titleName at its default.
			if (!TextUtils.isEmpty(titleName)) {
				playlistEntity.titleName = titleName;
			}
			return playlistEntity;
		}

		private static SelectedTopicEntity parseSelectedTopic(
				JSONObject selectedTopicJsonObject) throws JSONException {
			SelectedTopicEntity selectedTopicEntity = new SelectedTopicEntity();

			// optInt and optString default to 0 and the empty string, so missing topic keys never
			// fail.
			final int type = selectedTopicJsonObject.optInt("type");
			final int id = selectedTopicJsonObject.optInt("id");
			final String url = selectedTopicJsonObject.optString("url");
			final String imgurl = selectedTopicJsonObject.optString("imgurl");
			final String picUrl = selectedTopicJsonObject.optString("picurl");
			final String title = selectedTopicJsonObject.optString("title");
			final String publishtime = selectedTopicJsonObject
					.optString("publishtime");

			selectedTopicEntity.setId(id);
			selectedTopicEntity.setType(type);
			selectedTopicEntity.setUrl(url);
			selectedTopicEntity.setImgUrl(imgurl);
			selectedTopicEntity.setTitle(title);
			selectedTopicEntity.setPicUrl(picUrl);
			selectedTopicEntity.setPublishTime(publishtime);

			// isNull is true for a missing key or JSON null. An extra that is present but not an
			// object makes getJSONObject throw, and that exception propagates through
			// parseRecDetail and fails the whole response.
			if (!selectedTopicJsonObject.isNull("extra")) {
				final JSONObject extra = selectedTopicJsonObject
						.getJSONObject("extra");
				final String name = extra.optString("name");
				final String singername = extra.optString("singername");
				final int singerid = extra.optInt("singerid");
				final String intro = extra.optString("intro");
				final int suid = extra.optInt("suid");
				final int slid = extra.optInt("slid");
				selectedTopicEntity.setName(name);
				selectedTopicEntity.setSingerName(singername);
				selectedTopicEntity.setSingerId(singerid);
				selectedTopicEntity.setIntro(intro);
				selectedTopicEntity.setSuid(suid);
				selectedTopicEntity.setSlid(slid);
			}
			return selectedTopicEntity;
		}

		private static NewAlbumModel parseAlbum(JSONObject albumObject) {
			NewAlbumModel albumEntity = new NewAlbumModel();
			albumEntity.title = albumObject.optString("albumname", "");
			albumEntity.imageUrl = albumObject.optString("imgurl", "");
			albumEntity.time = albumObject.optString("publishtime", "");
			albumEntity.singerId = albumObject.optInt("singerid", 0);
			albumEntity.singer = albumObject.optString("singername", "");
			albumEntity.albumId = albumObject.optInt("albumid", 0);
			albumEntity.description = albumObject.optString("intro", "");
			try {
				// privilege is set through optInt, so it is 0 when the key is missing. In that
				// case the getInt inside the log call throws and sends control to the catch, which
				// only logs.
				albumEntity.privilege = albumObject.optInt("privilege");
				LogUtil.error("rhale",
						"privilege:" + albumObject.getInt("privilege"));
			} catch (Exception e) {
				LogUtil.error("rhale", "privilege:" + "首页专辑");
			}
			return albumEntity;

		}

		private static RankItem parseRank(JSONObject rankJsonObject) {
			RankItem rankEntity = new RankItem();
			rankEntity.id = rankJsonObject.optInt("rankid");
			rankEntity.type = rankJsonObject.optInt("ranktype");
			rankEntity.name = rankJsonObject.optString("rankname");
			rankEntity.intro = rankJsonObject.optString("intro");
			rankEntity.listImageUrl = rankJsonObject.optString("imgurl");
			rankEntity.detailImageUrl = rankJsonObject.optString("bannerurl");

			return rankEntity;
		}

		private static WebItem parseWeb(JSONObject webJsonObject) {
			WebItem webEntity = new WebItem();
			// title is filled here so that parseOperation can fall back to the operation's own
			// title when this one is empty.
			webEntity.url = webJsonObject.optString("innerurl");
			webEntity.title = webJsonObject.optString("title");

			return webEntity;
		}

		private static FmItem parseFm(JSONObject fmJsonObject) {
			FmItem fmEntity = new FmItem();
			// A missing fmid or fmtype becomes 0 here, while banner fm entries use -1.
			fmEntity.id = fmJsonObject.optInt("fmid");
			fmEntity.type = fmJsonObject.optInt("fmtype");
			fmEntity.imageUrl = fmJsonObject.optString("imgurl");
			fmEntity.name = fmJsonObject.optString("fmname");

			return fmEntity;
		}

		private static MvItem parseMv(JSONObject mvJsonObject) {
			MvItem mvEntity = new MvItem();

			// mvhash wins when both keys exist; with neither key, mvHash is not assigned and keeps
			// its default.
			if (mvJsonObject.has("mvhash")) {
				mvEntity.mvHash = mvJsonObject.optString("mvhash");
			} else if (mvJsonObject.has("hash")) {
				mvEntity.mvHash = mvJsonObject.optString("hash");
			}

			mvEntity.target = mvJsonObject.optInt("target");
			mvEntity.mvId = mvJsonObject.optInt("mvid");
			mvEntity.name = mvJsonObject.optString("name");
			mvEntity.img = mvJsonObject.optString("img");
			mvEntity.remark = mvJsonObject.optString("remark");
			mvEntity.singer = mvJsonObject.optString("singer");
			mvEntity.desc = mvJsonObject.optString("desc");
			return mvEntity;
		}

		private static NewSongModel parseSong(JSONObject songObject,
				String mFrom) {
			NewSongModel songEntity = new NewSongModel();
			songEntity.source = mFrom;
			songEntity.playSourceTag = "3";
			songEntity.intro = songObject.optString("intro", "");
			songEntity.songName = songObject.optString("songname", "");
			songEntity.singerImgUrl = songObject.optString("singerimgurl", "");
			songEntity.singerName = songObject.optString("singername", "");
			songEntity.fileName = songObject.optString("filename", "");
			songEntity.fileSize = songObject.optInt("filesize", 0);
			songEntity.hash = songObject.optString("hash", "");
			songEntity.bitrate = songObject.optInt("bitrate", 0);
			songEntity.extName = songObject.optString("extname", "");
			songEntity.duration = songObject.optInt("duration", 0);
			songEntity.mvHash = songObject.optString("mvhash", "");
			songEntity.m4aFileSize = songObject.optInt("m4afilesize", 0);
			songEntity.hash320 = songObject.optString("320hash", "");
			songEntity.fileSize320 = songObject.optInt("320filesize", 0);
			songEntity.sqHash = songObject.optString("sqhash", "");
			songEntity.sqFileSize = songObject.optInt("sqfilesize", 0);
			songEntity.feeType = songObject.optInt("feetype", -1);
			songEntity.addTime = songObject.optString("addtime", "");
			// isFirst is true only when isfirst equals 1; a value of 2 or a missing key gives
			// false.
			int first = songObject.optInt("isfirst", 0);
			songEntity.isFirst = first == 1 ? true : false;

			try {
				// All three privilege keys must be present. The arguments are evaluated before the
				// call, so one missing key throws and none of the three is set; the catch only
				// logs.
				songEntity.setPrivileges(songObject.getInt("privilege"),
						songObject.getInt("320privilege"),
						songObject.getInt("sqprivilege"));
				LogUtil.error(
						"rhale",
						"privilege:" + songObject.getInt("privilege")
								+ "320privilege:"
								+ songObject.getInt("320privilege")
								+ "sqprivilege:"
								+ songObject.getInt("sqprivilege"));
			} catch (Exception e) {
				LogUtil.error("rhale",
						"privilege:"+ RecDetailCache.class.getName());
			}
			return songEntity;
		}

		private static MvListItem parseVlist(JSONObject vlistJsonObject) {
			MvListItem vlistEntity = new MvListItem();
			// desc comes from the des key. parseRecDetail requires vid before calling this, but
			// parseOperation does not, so an operation's video item gets id 0 when vid is missing.
			vlistEntity.id = vlistJsonObject.optInt("vid");
			vlistEntity.cate = vlistJsonObject.optString("cate");
			vlistEntity.title = vlistJsonObject.optString("title");
			vlistEntity.desc = vlistJsonObject.optString("des");
			vlistEntity.publicTime = vlistJsonObject.optString("public_time");
			vlistEntity.mobileBanner = vlistJsonObject.optString("mobile_banner");
			vlistEntity.desc = vlistJsonObject.optString("des");
			vlistEntity.hotNum = vlistJsonObject.optInt("hot_num");
			return vlistEntity;
		}

		private static SingerItem parseSinger(JSONObject singerJsonObject) {
			SingerItem singerEntity = new SingerItem();
			singerEntity.singerId = singerJsonObject.optInt("singerid");
			singerEntity.name = singerJsonObject.optString("singername");
			singerEntity.songCount = singerJsonObject.optInt("songcount");
			singerEntity.albumCount = singerJsonObject.optInt("albumcount");
			singerEntity.mvCount = singerJsonObject.optInt("mvcount");
			singerEntity.imageUrl = singerJsonObject.optString("imgurl");
			return singerEntity;
		}

		private static TagClassItem parseTag(JSONObject tagJsonObject) {
			TagClassItem tagClass = new TagClassItem();
			// Shared by operation type 10 and recommend type 10; missing ids become 0 rather than
			// the -1 used for banner tags.
			tagClass.id = tagJsonObject.optInt("id");
			tagClass.name = tagJsonObject.optString("name");
			tagClass.imageUrl = tagJsonObject.optString("imgurl");
			tagClass.bannerUrl = tagJsonObject.optString("bannerurl");
			tagClass.songTag = tagJsonObject.optInt("song_tag_id");
			tagClass.specialTag = tagJsonObject.optInt("special_tag_id");
			tagClass.albumTag = tagJsonObject.optInt("album_tag_id");
			return tagClass;
		}

		private static OperationItem parseOperation(JSONObject operationJsonObject)
				throws JSONException {
			OperationItem operationEntity = new OperationItem();
			// parseRecDetail has already required id, so the -1 default applies only to an id
			// whose value is not numeric.
			operationEntity.id = operationJsonObject.optInt("id", -1);
			operationEntity.title = operationJsonObject.optString("title");
			operationEntity.description = operationJsonObject.optString("description");
			operationEntity.imageUrl = operationJsonObject.optString("imgurl");
			operationEntity.online = operationJsonObject.optInt("online");
			operationEntity.type = operationJsonObject.optInt("type");
			if (!operationJsonObject.isNull("extra")) {
				final JSONObject extra = operationJsonObject
						.getJSONObject("extra");
				// Type codes 1 to 10 each fill one field, and any other type leaves all of them
				// unset. This mapping differs from banner entries, where 2 is a rank and 6 a tag.
				if (operationEntity.type == 1) {
					operationEntity.playlistItem = parsePlaylist(extra, false, 0, null);
				} else if (operationEntity.type == 2) {
					operationEntity.albumItem = parseAlbum(extra);
				} else if (operationEntity.type == 3) {
					operationEntity.rankItem = parseRank(extra);
				} else if (operationEntity.type == 4) {
					operationEntity.eventItem = parseWeb(extra);
					// A web item with an empty title, for example one whose extra has no title
					// key, takes the operation's title.
					if (TextUtils.isEmpty(operationEntity.eventItem.title)) {
						operationEntity.eventItem.title = operationEntity.title;
					}
				} else if (operationEntity.type == 5) {
					operationEntity.radioItem = parseFm(extra);
				} else if (operationEntity.type == 6) {
					operationEntity.mv = parseMv(extra);
				} else if (operationEntity.type == 7) {
					// Songs from operations get an empty source path, not the one built from
					// mFrom.
					operationEntity.songItem = parseSong(extra, "");
				} else if (operationEntity.type == 8) {
					operationEntity.videoItem = parseVlist(extra);
				} else if (operationEntity.type == 9) {
					operationEntity.artistItem = parseSinger(extra);
				} else if (operationEntity.type == 10) {
					operationEntity.tag = parseTag(extra);
				}
			}

			return operationEntity;
		}

		/**
		 * Handles only recommend types 1, 2, 3, 5 and 10. Any other type, and a missing or
		 * non-object extra, leaves every per-type field unset; the item is still kept.
		 */
		private Recommend parseRecommend(JSONObject recommentObject) {
			Recommend recommendEntity = new Recommend();
			recommendEntity.title = recommentObject.optString("title");
			recommendEntity.imgUrl = recommentObject.optString("imgurl");
			recommendEntity.type = recommentObject.optInt("type");
			recommendEntity.id = recommentObject.optInt("id");
			recommendEntity.online = recommentObject.optInt("online");
			JSONObject extraObj = recommentObject.optJSONObject("extra");
			if (extraObj != null) {
				switch (recommendEntity.type) {
				case 1: // 歌单
					recommendEntity.playlist = parsePlaylist(extraObj, false, 0, null);
					break;
				case 2: // 专辑
					recommendEntity.album = parseAlbum(extraObj);
					break;
				case 3: // 排行榜
					recommendEntity.rank = parseRank(extraObj);
					break;
				case 5: // fm
					recommendEntity.fm = parseFm(extraObj);
					break;
				case 10: // 分类
					recommendEntity.tag = parseTag(extraObj);
					break;
				}
			}

			return recommendEntity;
		}

		private CustomSpecial parseCustomSpecial(JSONObject specialObject) {
			CustomSpecial specialEntity = new CustomSpecial();
			// playlists is assigned only when the special array is non-empty.
			specialEntity.id = specialObject.optInt("id");
			specialEntity.title = specialObject.optString("title");
			specialEntity.icon = specialObject.optString("icon");
			JSONArray playlists = specialObject.optJSONArray("special");
			if (playlists != null && playlists.length() > 0) {
				specialEntity.playlists = new ArrayList<PlaylistItem>(playlists.length());

				for (int i = 0; i < playlists.length(); ++i) {
					JSONObject playlisObject = playlists.optJSONObject(i);
					if (playlisObject == null || !playlisObject.has("slid")) {
						continue;
					}
					// customIndex is the position in the raw array, counting skipped items, so
					// indexes can have gaps: an array of [has slid, no slid, has slid] gives
					// indexes 0 and 2. Each playlist carries the special's title.
					specialEntity.playlists.add(parsePlaylist(playlisObject, true, i,
							specialEntity.title));
				}
			}
			return specialEntity;
		}

	}

	/**
	 * 仅为一个获取json数据的包装类
	 */
	public static class RecDetailResponse implements ResponsePackage<DetailEntity> {
		/**
		 * Text of the last body passed to setContext, and null until then. Both parse methods read
		 * it, so setContext must run before them.
		 */
		private String json;

		public RecDetailResponse() {
		}

		@Override
		public void getResponseData(Object t) {
			// The cast expects a DetailEntity; parsing happens without a source path.
			DetailEntity recEntity = (DetailEntity) t;
			parseResponse(recEntity);
		}

		/**
		 * Both error callbacks are empty, so a failed response leaves json unchanged and the cache
		 * file untouched.
		 */
		@Override
		public void onHeaderException(int arg0, String arg1, int arg2,
				Header[] arg3) {
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2,
				byte[] arg3) {
		}

		@Override
		public void setContext(byte[] data) {

			// Stores the body as json and decides whether to rewrite the cache; a null or empty
			// body changes nothing.
			if (data != null && data.length > 0) {
				try {
					JsonParser mParser = new JsonParser();
					json = new String(data, "UTF-8");

					FileUtils.createFile(cacheKey, 0);
					int cachedTimeStamp = -1;
					// Payload of the existing file, read from past the 8-byte header; a missing or
					// empty payload keeps the cached timestamp at -1.
					byte[] cachedPacks = FileUtils.readBytesFrom(cacheKey, 8);
					if (cachedPacks != null && cachedPacks.length != 0) {
						String cachedJsonString = new String(
								cachedPacks,
								"UTF-8");
						cachedTimeStamp = mParser
								.parseTimeStamp(cachedJsonString);
					}
					int curTimeStamp = mParser.parseTimeStamp(json);
					LogUtil.debug("BLUE", "DiscoveryRecDetail cached: "
							+ cachedTimeStamp + ", new: " + curTimeStamp);
					// The file is rewritten only when the new timestamp is valid and strictly
					// newer. Cached 100 and new 101 writes; cached 100 and new 100 does not; no
					// usable cache (-1) and new 0 writes. When nothing is written, the header
					// keeps its old store time, so both age checks keep measuring from the last
					// change, not from the last request.
					if (curTimeStamp > cachedTimeStamp
							&& curTimeStamp != -1) {//时间戳未更新时不缓存
						Time nowTime = new Time();
						nowTime.setToNow();
						long nowMillis = nowTime.toMillis(true);

						// The header is the device's current time, not the server timestamp, and
						// it is what the age checks compare against.
						byte[] nowMilliBytes = ByteUtils.longToBytes(nowMillis);

						FileUtils.writeBytes(cacheKey, nowMilliBytes);
						// The header goes first and the raw body is appended after it, giving the
						// layout the readers expect. The body is stored without a full parse, so a
						// response with a valid timestamp but missing errcode, error or info is
						// cached, and fetchRecDetail then treats it as no cache.
						FileUtils.appendBytes(cacheKey, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void parseResponse(DetailEntity t) {
			parseResponseWithSource(t, null);
		}
		
		public void parseResponseWithSource(DetailEntity t, String mFrom) {
			JsonParser mParser = new JsonParser();
			// The parse result is discarded; on failure the entity is left partly filled.
			mParser.parseRecDetail(json, t, mFrom);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

	}

	/**
	 * 仅为一个发起访问的包装类
	 */
	public static class RecDetailRequest extends RequestPackage {
		/**
		 * GET with no body. The request is identified by module name and the discovery config key,
		 * and the caller supplies its parameters through setParams.
		 */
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
			return "DiscoveryRecDetail";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.DISCOVERY_REC_DETAIL;
		}
	}
}
