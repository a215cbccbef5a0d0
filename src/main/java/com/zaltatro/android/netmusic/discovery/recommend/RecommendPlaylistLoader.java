/*
 * Produces the recommended playlists for the current user, either from a serialized cache file or
 * from a server request seeded with RecommendSongCollector's song hashes. The singleton owns a
 * worker HandlerThread whose CacheHandler does background work: message 1 writes a list to the
 * cache file, and message 2 fetches again from the server, which posts message 1 when it succeeds.
 * loadPlaylists runs on the caller's thread and copies each non-null result into the shared list
 * that getPlaylists returns.
 */
package com.zaltatro.android.netmusic.discovery.recommend;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.recommend.RecommendSongCollector.RecommendSongInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPlaylistLoader {

	private ArrayList<RecommendPlaylist> playlists;
	private HandlerThread workerThread;
	/**
	 * Always sent as the plat request parameter. Nothing in this class changes it.
	 */
	private int platform = 0;
	/**
	 * The app version code, read in init and sent as the version parameter.
	 */
	private int version;
	private CacheHandler handler;
	private Context context;
	private static final String cachePath = CommonConstants.RECOMMEND_FOR_YOU_CACHE;
	private static RecommendPlaylistLoader instance;

	/**
	 * Orders playlists by ascending type.
	 */
	private Comparator<RecommendPlaylist> comparator = new Comparator<RecommendPlaylist>() {
		@Override
		public int compare(RecommendPlaylist lhs, RecommendPlaylist rhs) {
			return lhs.type < rhs.type ? -1 : 1;
		}
	};

	private RecommendPlaylistLoader(Context context) {
		playlists = new ArrayList<RecommendPlaylist>();
		workerThread = new HandlerThread("RecommendForYouV2Protocol");
		init(context);
	}

	/**
	 * Created lazily. The context from the first call is kept, and later contexts are ignored
	 * until clear drops the instance.
	 */
	public static RecommendPlaylistLoader getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendPlaylistLoader(context);
		}
		return instance;
	}

	/**
	 * Returns the live list, not a copy. loadPlaylists and clear change it in place.
	 */
	public ArrayList<RecommendPlaylist> getPlaylists() {
		return this.playlists;
	}

	/**
	 * Drops the singleton and stops its worker thread; the next getInstance builds a new loader
	 * with a new thread.
	 */
	public void clear() {
		// Posted, so that a cache write already queued runs first.
		handler.post(new Runnable() {
			@Override
			public void run() {
				workerThread.quit();
			}
		});
		// The list is emptied at once, while the thread quit waits behind any messages already
		// queued.
		this.playlists.clear();
		instance = null;
	}

	/**
	 * With isNeedUpdate true, a non-empty cache is returned at once and a background refetch is
	 * queued to refresh the file for the next call. A missing, unreadable or empty cache is
	 * replaced by a blocking fetch. With false, only the cache is read, so the result may be null.
	 * A null Boolean throws on unboxing.
	 */
	public synchronized ArrayList<RecommendPlaylist> loadPlaylists(
			Boolean isNeedUpdate) {
		ArrayList<RecommendPlaylist> playLists = null;
		if (isNeedUpdate) {
			boolean isUpdateCache = false;
			try {
				playLists = readCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For example, a cached empty list, left by a fetch that matched no playlists, counts
			// as no cache, so the next call fetches again.
			if (playLists == null || playLists.size() == 0) {
				playLists = fetchFromServer();
				isUpdateCache = true;
			}

			if (!isUpdateCache) {
				// Dropping any pending refresh first means repeated calls leave at most one
				// queued.
				handler.removeMessages(2);
				handler.sendEmptyMessage(2);
			}
		} else {
			try {
				playLists = readCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The shared list is replaced only by a non-null result, so a failed load keeps what the
		// list already held.
		if (this.playlists != null && playLists != null) {
			this.playlists.clear();
			this.playlists.addAll(playLists);
		}

		return playLists;
	}

	/**
	 * 读缓存
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private ArrayList<RecommendPlaylist> readCache() throws Exception {
		// Returns null when the file is absent. Failures to open or deserialize are thrown to
		// loadPlaylists, which prints them and falls back as if there were no cache.
		Log.d("RecommendDebug", "loadData getPlaylistFromCache");
		File f = new File(cachePath);
		if (!f.exists()) {
			return null;
		}
		// The class lock is the one writeCache holds, so a half-written file is not read.
		synchronized (RecommendPlaylistLoader.class) {
			FileInputStream fos = new FileInputStream(cachePath);
			try {
				// The object stream wraps fos, so closing fos in finally releases the file.
				return (ArrayList<RecommendPlaylist>) new ObjectInputStream(fos).readObject();
			} finally {
				fos.close();
			}
		}
	}

	/**
	 * 写缓存
	 * 
	 * @param list
	 * @throws IOException
	 */
	private synchronized static void writeCache(ArrayList<RecommendPlaylist> list)
			throws IOException {
		// Opening the output stream truncates any old file. The list is flushed through the object
		// stream before fos is closed.
		FileUtils.prepareFile(cachePath, 0);
		FileOutputStream fos = new FileOutputStream(new File(cachePath));
		try {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(list);
			os.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * Blocks on the network. It is called from loadPlaylists on the caller's thread and from
	 * CacheHandler on the worker. Any exception is swallowed and null is returned; a null result
	 * is not cached.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<RecommendPlaylist> fetchFromServer() {
		ArrayList<RecommendPlaylist> list = null;
		ArrayList<RecommendPlaylist> playLists = null;
		ArrayList<RecommendSongInfo> recommondSongInfos = RecommendSongCollector
				.getInstance().loadRecommendSongs();
		try {
			// The request carries the seed song hashes joined with commas, plus plat, version and
			// a fixed type of 2.
			String hashStr = buildHashString(recommondSongInfos);

			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("plat", this.platform);
			params.put("version", this.version);
			params.put("hash", hashStr);
			params.put("type", 2);

			RecommendRequest req = new RecommendRequest();
			req.setParams(params);

			String info = null;

			ResponseParser resp = new ResponseParser();
			NetworkClient httpClient = NetworkClient.getInstance();
			httpClient.request(req, resp);

			// When no body arrived, the holder's content stays null, so info is empty, nothing is
			// parsed and null is returned.
			ResponseHolder holder = new ResponseHolder();
			resp.fillResponse(holder);
			info = holder.getContent();

			if (!TextUtils.isEmpty(info)) {
				playLists = parsePlaylists(info, recommondSongInfos);
			}

			// Any parsed list, even an empty one, is sent to the worker to be written to the
			// cache.
			if (playLists != null) {
				Message message = new Message();
				message.what = 1;
				message.obj = playLists;
				this.handler.sendMessage(message);
			}
			list = playLists;
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Joins the hashes in list order with commas, so hashes a, b and c give "a,b,c". A null or
	 * empty list gives an empty string.
	 */
	private String buildHashString(
			ArrayList<RecommendSongInfo> recommondSongInfos) {
		String hashStr = "";
		if (recommondSongInfos != null && recommondSongInfos.size() != 0) {
			StringBuilder stringBuilder = new StringBuilder();
			int infoSize = recommondSongInfos.size();
			for (int i = 0; i < infoSize; i++) {
				RecommendSongInfo info = recommondSongInfos.get(i);
				if (info != null) {
					String hash = info.hash;
					stringBuilder.append(hash);
					if (i != infoSize - 1)
						stringBuilder.append(",");
				}
			}
			hashStr = stringBuilder.toString();
		}
		return hashStr;
	}

	/**
	 * start must run before getLooper, which returns null for a thread that has not started. The
	 * handler has to exist before any load, because loadPlaylists and fetchFromServer post to it.
	 */
	private void init(Context context) {
		this.context = context;
		version = NetworkUtils.getVersionCode(this.context);
		workerThread.start();
		this.handler = new CacheHandler(workerThread.getLooper());
	}

	/**
	 * Expects an object whose data.info holds an array of playlist objects. A missing data or
	 * info, or entries that are not objects, yield fewer or no playlists. A malformed string
	 * throws JSONException.
	 */
	private ArrayList<RecommendPlaylist> parsePlaylists(String jsonStr,
			ArrayList<RecommendSongInfo> recommondSongInfos)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		ArrayList<RecommendPlaylist> playlists = new ArrayList<RecommendPlaylist>();
		if (jsonObject.has("data")) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null && dataJsonObject.has("info")) {
				JSONArray infoArray = dataJsonObject.optJSONArray("info");
				if (infoArray != null) {
					int jsInfolength = infoArray.length();
					for (int i = 0; i < jsInfolength; i++) {
						JSONObject infoJsonObject = infoArray.optJSONObject(i);
						if (infoJsonObject != null) {
							RecommendPlaylist playList = new RecommendPlaylist();
							playList.playCount = infoJsonObject
									.optInt("play_count");
							playList.title = infoJsonObject
									.optString("specialname");
							playList.publishTime = infoJsonObject
									.optString("publishtime");
							playList.singerName = infoJsonObject
									.optString("singername");
							playList.intro = infoJsonObject.optString("intro");
							playList.imgUrl = infoJsonObject.optString("imgurl");
							playList.listId = infoJsonObject.optInt("slid");
							playList.userId = infoJsonObject.optInt("suid");
							playList.specialId = infoJsonObject
									.optInt("specialid");
							playList.collectCount = infoJsonObject
									.optInt("collectcount");
							playList.fromHash = infoJsonObject
									.optString("from_hash");
							// -1 marks that no reason has been found yet. A playlist gets a
							// positive type only when its from_hash equals a seed song's hash.
							playList.type = -1;
							if (recommondSongInfos != null) {
								int recommendSize = recommondSongInfos.size();
								for (int j = 0; j < recommendSize; j++) {
									RecommendSongInfo reInfo = recommondSongInfos
											.get(j);
									// The names are copied before the hash test. A match breaks
									// the loop and leaves that seed's names; otherwise the last
									// seed's names remain, but the playlist is dropped below.
									playList.songName = reInfo.songName;
									playList.playlistName = reInfo.playlistName;
									if (reInfo != null
											&& !TextUtils
													.isEmpty(reInfo.hash)
											&& !TextUtils
													.isEmpty(playList.fromHash)) {
										if (playList.fromHash
												.equals(reInfo.hash)) {
											playList.type = reInfo.type;
											break;
										}
									}
								}
							}
							// Playlists with no matching seed are dropped, so each kept one
							// carries a seed type from 1 to 4 for the adapter's tip.
							if (playList.type > 0) {
								playlists.add(playList);
							}
						}
					}
				}
			}
		}
		return playlists;
	}

	/**
	 * A GET to the address configured under RECOMMEND_FOR_YOU_URL, with no body. The parameters
	 * are attached through setParams.
	 */
	private static class RecommendRequest extends RequestPackage {

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.RECOMMEND_FOR_YOU_URL;
		}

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
			return "RecommendForYou";
		}
	}

	/**
	 * Carries the decoded body from ResponseParser to fetchFromServer.
	 */
	private static class ResponseHolder implements Serializable {
		private String content = null;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * Keeps the response body as a UTF-8 string. Header and content errors are ignored, so a
	 * failed request leaves the body null.
	 */
	private static class ResponseParser implements
			ResponsePackage<ResponseHolder> {
		private String responseBody;

		@Override
		public void getResponseData(Object t) {
			this.fillResponse((ResponseHolder) t);
		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		@Override
		public void onHeaderException(int retcode, String retMessage,
				int statusCode, Header[] httpHeader) {
		}

		@Override
		public void onContentException(int retcode, String retMessage,
				int statusCode, byte[] result) {
		}

		/**
		 * A null or empty byte array leaves responseBody unchanged.
		 */
		public void setContext(byte[] result) {
			if (result != null && result.length > 0) {
				try {
					responseBody = new String(result, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * An empty body leaves the holder untouched, so its content stays null.
		 */
		public void fillResponse(ResponseHolder response) {
			if (!TextUtils.isEmpty(this.responseBody)) {
				response.setContent(responseBody);
			}
		}
	}

	private class CacheHandler extends Handler {

		public CacheHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the worker thread: what 1 caches the list carried in obj, and what 2 refetches.
		 * A refetch that parses a list posts what 1 back to this handler, so a refresh ends with a
		 * cache write. Write failures are only printed.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				ArrayList<RecommendPlaylist> playLists = (ArrayList<RecommendPlaylist>) msg.obj;
				if (playLists != null) {
					try {
						writeCache(playLists);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				fetchFromServer();
			}

		}
	}

}
