/*
 * Loads the discovery recommendation data (banners, songs, playlists and albums) from a local
 * cache file or from the network, and keeps that file up to date. getRecDetail reads the cache
 * when it is under 24 hours old or when no network is available, and otherwise sends a
 * RecDetailRequest. cacheRecDetail refreshes the file, and getRecDetail can post it to a worker
 * handler after a cache hit. RecDetailResponse.setData is the one place that writes the file: it
 * stores an 8-byte save time and then the raw response, and only when the payload's timestamp is
 * newer than the cached one. RecDetailParser turns the JSON text into a DiscoveryResult on both
 * paths.
 */
package com.zaltatro.android.netmusic.discovery.banner;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.discovery.DiscoveryResult;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecDetailLoader {
    private Context context;

    /**
     * Path of the one cache file shared by every loader and by RecDetailResponse. Its layout is an
     * 8-byte save time in milliseconds followed by the UTF-8 JSON body.
     */
    private static final String cachePath = CommonConstants.DISCOVERY_REC_CACHE_FILE;

    /**
     * This field is static, so the value from the most recent two-argument constructor is what
     * RecDetailParser uses for each song's extraInfo, across all instances. The one-argument
     * constructor leaves it unchanged, and while it is null or empty, extraInfo is not set.
     */
    private static String sourcePath;

    public RecDetailLoader(Context context, String sourcePath) {
        this.context = context;
        RecDetailLoader.sourcePath = sourcePath;
    }

    public RecDetailLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns parsed data, preferring the cache. toUpdate asks for a forced background refresh on
     * workHandler after a cache hit. The returned entity is not checked against the parse result,
     * so callers should look at its status instead of assuming it is filled.
     */
    public DiscoveryResult getRecDetail(boolean toUpdate, Handler workHandler) {
        DiscoveryResult recEntity = null;

        boolean cachedUsed = false;

        // The cache file holds an 8-byte save time followed by the JSON text.
        if (FileUtils.isExist(cachePath)) {
            // The first 8 bytes are the save time. A missing, shorter or unreadable header skips
            // the cache and goes straight to the network.
            byte[] cachedTimeBytes = FileUtils.readBytes(cachePath, 0, 8);

            if (cachedTimeBytes != null && cachedTimeBytes.length == 8) {
                long cachedTimeMillies = com.zaltatro.framework.common.utils.ByteUtil.bytesToLong(cachedTimeBytes);

                Time nowTime = new Time();

                nowTime.setToNow();

                long nowTimeMillies = nowTime.toMillis(true);

                // Uses the cache if it was saved less than 24 hours (86400000 ms) ago, or at any
                // age when the network is down. Example: saved at 10:00 and now 15:00 the next day
                // is 29 hours, so it refetches when online but still reads the file when offline.
                // A save time in the future fails the first test.
                if ((nowTimeMillies - cachedTimeMillies < 86400000 && nowTimeMillies > cachedTimeMillies) || !NetworkUtils.isNetworkAvailable(context)) {
                    LogUtil.log("BLUE", "returning the cached data directly");

                    // Everything after the 8-byte header is the JSON body exactly as the server
                    // sent it.
                    byte[] cachedData = FileUtils.readBytesFrom(cachePath, 8);

                    try {
                        String cachedDataString = new String(cachedData, "UTF-8");

                        recEntity = new DiscoveryResult();

                        // Set only when parsing succeeds, so a corrupt cache or a non-1 status
                        // falls through to the network request below.
                        cachedUsed = RecDetailParser.parseRecDetail(cachedDataString, recEntity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached on a missing, short, stale or unparsable cache. Any cache write for this fetch
        // happens inside RecDetailResponse.setData, and only if the payload is newer.
        if (!cachedUsed) {
            Hashtable<String, Object> params = new Hashtable<String, Object>(1);

            params.put("plat", NetworkUtils.getPlatform(context));

            RecDetailRequest requestPackage = new RecDetailRequest();

            requestPackage.setParams(params);

            RecDetailResponse responsePackage = new RecDetailResponse();

            // If the request throws, recEntity keeps its earlier value. That is null, or the
            // object from a failed cache parse with whatever fields were set before parsing
            // stopped.
            try {
                NetworkClient kc = NetworkClient.getInstance();

                kc.request(requestPackage, responsePackage);

                recEntity = new DiscoveryResult();

                // Parses the text kept by setData. The parser's boolean is dropped, so a status
                // other than 1 still returns an entity, with its fields unset.
                responsePackage.getResponseData(recEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // After a cache hit, this optionally refreshes in the background. forced=true skips
            // the 2-hour check so the server is always asked, and setData still writes only if the
            // payload's timestamp grew. The boolean result is ignored.
            if (toUpdate && workHandler != null) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheRecDetail(true);
                    }
                });
            }
        }

        return recEntity;
    }

    /**
     * Fetches the payload so RecDetailResponse.setData can update the cache file; nothing is
     * parsed or returned here. Unless forced, it skips the request when the file was saved under 2
     * hours ago. It returns false only when the request throws, so a skipped request and a fetch
     * that leaves the file unchanged both return true. synchronized serializes calls on the same
     * loader, while the file writes use the class lock in setData.
     */
    public synchronized boolean cacheRecDetail(boolean forced) {
        boolean isCachedStillNew = false;

        if (!forced && FileUtils.isExist(cachePath)) {
            byte[] cachedTimeBytes = FileUtils.readBytes(cachePath, 0, 8);

            if (cachedTimeBytes != null && cachedTimeBytes.length == 8) {
                long cachedTimeMillies = com.zaltatro.framework.common.utils.ByteUtil.bytesToLong(cachedTimeBytes);

                Time nowTime = new Time();

                nowTime.setToNow();

                long nowTimeMillies = nowTime.toMillis(true);

                // 2 * 60 * 60 * 1000 = 7,200,000 ms, a tighter window than the 24 hours
                // getRecDetail allows for reading. For example, a file saved 3 hours ago is still
                // read by getRecDetail but is refetched here.
                if (nowTimeMillies - cachedTimeMillies < 2 * 60 * 60 * 1000 && nowTimeMillies > cachedTimeMillies) {
                    isCachedStillNew = true;
                }
            }
        }

        if (!isCachedStillNew) {
            LogUtil.log("BLUE", "getRecDetailDataToCache");

            Hashtable<String, Object> params = new Hashtable<String, Object>(1);

            params.put("plat", NetworkUtils.getPlatform(context));

            RecDetailRequest requestPackage = new RecDetailRequest();

            requestPackage.setParams(params);

            RecDetailResponse responsePackage = new RecDetailResponse();

            try {
                NetworkClient kc = NetworkClient.getInstance();

                kc.request(requestPackage, responsePackage);
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        return true;
    }

    /**
     * GET request with no body. Its endpoint comes from the DISCOVERY_REC_DETAIL config key, and
     * the loader methods set its parameters.
     */
    public static class RecDetailRequest extends RequestPackage {
        @Override
        public RequestTag getConfigKey() {
            return AppConfigKeys.DISCOVERY_REC_DETAIL;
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
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * Keeps the response text for getResponseData and, as a side effect of setData, updates the
     * shared cache file.
     */
    public static class RecDetailResponse implements ResponsePackage<DiscoveryResult> {
        private String jsonText;

        @Override
        public void setData(byte[] data) {
            // Null or empty bodies are ignored: jsonText stays null and the file is not touched.
            if (data != null && data.length > 0) {
                try {
                    jsonText = new String(data, "UTF-8");

                    // Shared by every loader instance and response, so the compare and the
                    // two-step write happen as one unit.
                    synchronized (RecDetailLoader.class) {
                        FileUtils.ensureFile(cachePath, 0);

                        int timeStampCached = -1;

                        // Reads the current body after the 8-byte header. With no body, the cached
                        // timestamp stays -1, so any valid new payload wins.
                        byte[] cachedJsonBytes = FileUtils.readBytesFrom(cachePath, 8);

                        if (cachedJsonBytes != null && cachedJsonBytes.length != 0) {
                            String cachedJsonString = new String(cachedJsonBytes, "UTF-8");

                            timeStampCached = RecDetailParser.parseTimestamp(cachedJsonString);
                        }

                        int timeStampNew = RecDetailParser.parseTimestamp(jsonText);

                        LogUtil.log("BLUE", "DiscoveryRecDetail cached: " + timeStampCached + ", new: " + timeStampNew);

                        // Overwrites only when the payload's timestamp is strictly newer. Example:
                        // cached 1500 and new 1500 leaves the file and its save time untouched, so
                        // both age checks count from the last content change and not the last
                        // fetch; new 1501 rewrites both. A payload whose status is not 1 parses to
                        // -1 and is never stored.
                        if (timeStampNew > timeStampCached && timeStampNew != -1) {
                            Time now = new Time();

                            now.setToNow();

                            long nowMillis = now.toMillis(true);

                            byte[] nowMilliBytes = com.zaltatro.framework.common.utils.ByteUtil.longToBytes(nowMillis);

                            // The header goes first and replaces the file, then the raw response
                            // bytes are appended, which gives the header-then-body layout the
                            // readers expect. The class lock keeps another setData from running
                            // between the two writes.
                            FileUtils.writeBytes(cachePath, nowMilliBytes);

                            FileUtils.appendBytes(cachePath, data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void getResponseData(DiscoveryResult t) {
            // Parses whatever setData stored; the success flag is not passed back.
            RecDetailParser.parseRecDetail(jsonText, t);
        }

        @Override
        public ProtocolResult.ResponseModeValue getResponseType() {
            return ProtocolResult.ResponseModeValue.BYTE_ARRAY;
        }

        @Override
        public void onContentReceived(int netException, String url, int statusCode, byte[] content) {
        }

        @Override
        public void onHeaderReceived(int netException, String url, int statusCode, Header[] headers) {
        }
    }

    /**
     * Static JSON readers used by both the cache and network paths, so both accept exactly the
     * same format.
     */
    public static class RecDetailParser {
        /**
         * Returns data.timestamp when status is 1, otherwise -1. An empty string, invalid JSON, or
         * a missing status, data or timestamp key also gives -1, because those cases throw
         * JSONException.
         */
        public static int parseTimestamp(String jsonString) {
            int timeStamp = -1;

            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    int status = jsonObject.getInt("status");

                    if (status == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        timeStamp = dataObject.getInt("timestamp");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return timeStamp;
        }

        /**
         * Fills entity and returns true only when status is 1 and errcode, error, data.timestamp
         * and data.info are all present. A JSONException from any get call returns false but keeps
         * the fields and list items already set, so the entity can be half filled. The entry,
         * song, special and album arrays are optional and become empty lists when absent, but
         * every element must be an object or the whole parse fails.
         */
        public static boolean parseRecDetail(String jsonString, DiscoveryResult entity) {
            boolean isSuccess = false;

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                int status = jsonObject.getInt("status");

                if (status == 1) {
                    entity.status = status;

                    entity.type = jsonObject.getInt("errcode");
                    entity.title = jsonObject.getString("error");

                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    // This is the same data.timestamp that parseTimestamp reads for the cache
                    // comparison.
                    entity.total = dataObject.getInt("timestamp");

                    JSONObject infoObject = dataObject.getJSONObject("info");

                    entity.banners = new ArrayList<DiscoveryResult.BannerItem>();

                    JSONArray entryArray = infoObject.optJSONArray("entry");

                    if (entryArray != null) {
                        for (int i = 0; i < entryArray.length(); ++i) {
                            JSONObject entryObject = entryArray.getJSONObject(i);

                            DiscoveryResult.BannerItem entry = new DiscoveryResult.BannerItem();

                            // A missing type gives -1, which matches none of the branches below,
                            // so such an entry keeps only type, subtitle and title.
                            entry.type = entryObject.optInt("type", -1);
                            entry.subtitle = entryObject.optString("imgurl", "");
                            entry.title = entryObject.optString("title", "");

                            JSONObject extraObject = entryObject.optJSONObject("extra");

                            // The extra keys read depend on type: 1, 2, 4 and 5 each read their
                            // own set. Any other type, or a missing extra object, leaves those
                            // fields unset.
                            if (extraObject != null) {
                                if (entry.type == 1) {
                                    entry.imageUrl = extraObject.optString("specialname", "");
                                    entry.url = extraObject.optString("publishtime", "");
                                    entry.linkUrl = extraObject.optString("singername", "");
                                    entry.desc = extraObject.optString("intro", "");
                                    entry.position = extraObject.optInt("songcount", 0);
                                    entry.tag = extraObject.optString("imgurl", "");
                                    entry.status = extraObject.optInt("suid", -1);
                                    entry.group = extraObject.optInt("specialid", -1);
                                    entry.count = extraObject.optInt("slid", -1);
                                } else if (entry.type == 2) {
                                    entry.level = extraObject.optInt("rankid", -1);
                                    entry.name = extraObject.optString("imgurl", "");
                                    entry.cover = extraObject.optString("bannerurl", "");
                                    entry.icon = extraObject.optString("rankname", "");
                                    entry.order = extraObject.optInt("ranktype", -1);
                                    entry.label = extraObject.optString("intro", "");
                                } else if (entry.type == 4) {
                                    entry.extra = extraObject.optString("innerurl", "");
                                } else if (entry.type == 5) {
                                    entry.flags = extraObject.optInt("fmid", -1);
                                    entry.version = extraObject.optInt("fmtype", -1);
                                }
                            }

                            entity.banners.add(entry);
                        }
                    }

                    entity.songs = new ArrayList<DiscoveryResult.DiscoverySong>();

                    JSONArray songArray = infoObject.optJSONArray("song");

                    if (songArray != null) {
                        for (int i = 0; i < songArray.length(); ++i) {
                            JSONObject songObject = songArray.getJSONObject(i);

                            DiscoveryResult.DiscoverySong song = new DiscoveryResult.DiscoverySong();

                            // Reads the static sourcePath. The fixed suffix is added only when a
                            // path was given.
                            if (!TextUtils.isEmpty(sourcePath)) {
                                song.extraInfo = sourcePath + "/推荐/新歌首发";
                            }

                            song.remark = "3";

                            song.id = songObject.optString("intro", "");
                            song.songName = songObject.optString("songname", "");
                            song.hash = songObject.optString("singerimgurl", "");
                            song.singerName = songObject.optString("singername", "");
                            song.albumName = songObject.optString("filename", "");
                            song.songId = songObject.optInt("filesize", 0);
                            song.imageUrl = songObject.optString("hash", "");
                            song.bitrate = songObject.optInt("bitrate", 0);
                            song.coverUrl = songObject.optString("extname", "");
                            song.durationSec = songObject.optInt("duration", 0);
                            song.genre = songObject.optString("mvhash", "");
                            song.trackNo = songObject.optInt("m4afilesize", 0);
                            song.mvHash = songObject.optString("320hash", "");
                            song.mvId = songObject.optInt("320filesize", 0);
                            song.lyricsHash = songObject.optString("sqhash", "");
                            song.fileSize = songObject.optInt("sqfilesize", 0);
                            song.sourceType = songObject.optInt("feetype", -1);
                            song.sourceUrl = songObject.optString("addtime", "");

                            // isFree is true only for isfirst == 1; a missing key reads as 0 and
                            // gives false.
                            int isFirst = songObject.optInt("isfirst", 0);

                            song.isFree = isFirst == 1;

                            entity.songs.add(song);
                        }
                    }

                    entity.modules = new ArrayList<DiscoveryResult.ModuleItem>();

                    JSONArray playlistArray = infoObject.optJSONArray("special");

                    if (playlistArray != null) {
                        for (int i = 0; i < playlistArray.length(); ++i) {
                            JSONObject playlistObject = playlistArray.getJSONObject(i);

                            DiscoveryResult.ModuleItem playlist = new DiscoveryResult.ModuleItem();

                            playlist.title = playlistObject.optString("specialname", "");
                            playlist.subtitle = playlistObject.optString("publishtime", "");
                            playlist.imageUrl = playlistObject.optString("singername", "");
                            playlist.url = playlistObject.optString("intro", "");
                            // tags collects the song names from the playlist's nested songs array,
                            // in order. A missing array leaves it empty.
                            playlist.tags = new ArrayList<String>();

                            JSONArray songsArray = playlistObject.optJSONArray("songs");

                            if (songsArray != null) {
                                for (int j = 0; j < songsArray.length(); ++j) {
                                    JSONObject jObject = songsArray.getJSONObject(j);

                                    String songName = jObject.optString("songname", "");

                                    playlist.tags.add(songName);
                                }
                            }

                            playlist.type = playlistObject.optInt("songcount", 0);
                            playlist.extra = playlistObject.optString("imgurl", "");

                            playlist.id = playlistObject.optInt("suid", 0);
                            playlist.count = playlistObject.optInt("specialid", 0);
                            playlist.sortOrder = playlistObject.optInt("slid", 0);

                            entity.modules.add(playlist);
                        }
                    }

                    entity.recommends = new ArrayList<DiscoveryResult.RecommendItem>();

                    JSONArray albumArray = infoObject.optJSONArray("album");

                    if (albumArray != null) {
                        for (int i = 0; i < albumArray.length(); ++i) {
                            JSONObject albumObject = albumArray.getJSONObject(i);

                            DiscoveryResult.RecommendItem album = new DiscoveryResult.RecommendItem();

                            album.name = albumObject.optString("albumname", "");
                            album.imageUrl = albumObject.optString("imgurl", "");
                            album.url = albumObject.optString("publishtime", "");
                            album.type = albumObject.optInt("singerid", 0);
                            album.desc = albumObject.optString("singername", "");
                            album.count = albumObject.optInt("albumid", 0);
                            album.tag = albumObject.optString("intro", "");

                            entity.recommends.add(album);
                        }
                    }

                    // Reached only after all four lists are built. A status other than 1 skips the
                    // whole block, leaving entity untouched and the result false.
                    isSuccess = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return isSuccess;
        }
    }
}
