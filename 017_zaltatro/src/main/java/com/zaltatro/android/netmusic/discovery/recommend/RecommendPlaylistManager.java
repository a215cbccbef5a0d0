/*
 * Builds the recommended-playlists list. It asks RecommendSongSelector for up to fifteen seed
 * songs from the user's library, sends their hashes in one GET request, and keeps only the
 * returned playlists whose from_hash matches a seed song. Results are cached in one file by Java
 * serialization. loadPlaylists serves that cache and queues a background refresh on a
 * HandlerThread, or fetches on the calling thread when the cache is empty. The handler thread
 * performs cache writes (message 1) and refreshes (message 2). The shared playlists list mirrors
 * the last non-null load, and release ends the thread and drops the singleton.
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
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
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
import java.util.HashSet;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPlaylistManager {

    /**
     * Single cache file used by every read and write; both readPlaylistCache and
     * writePlaylistCache lock on the class object.
     */
    private static final String cachePath = CommonConstants.RECOMMEND_PLAYLIST_CACHE;

    private Context context;
    private PlaylistHandler handler;
    private HandlerThread handlerThread;
    /**
     * Sent as the plat parameter; nothing in this class changes it from 0.
     */
    private int platform = 0;
    /**
     * Version code read in init from NetworkUtils and sent as the version parameter.
     */
    private int appVersion;
    /**
     * Shared list handed out by getPlaylists. loadPlaylists replaces its contents in place, so
     * holders of the reference see each update, and release empties it.
     */
    private ArrayList<RecommendPlaylist> playlists;
    private static RecommendPlaylistManager instance;
    private Comparator<RecommendPlaylist> playlistComparator = new Comparator<RecommendPlaylist>() {
        public int compare(RecommendPlaylist p1, RecommendPlaylist p2) {
            return p1.sourceType < p2.sourceType ? -1 : 1;
        }
    };

    /**
     * Lazily creates the one instance. The first caller's Context is kept and later Context
     * arguments are ignored. After release, the next call builds a new instance with a fresh
     * thread.
     */
    public static RecommendPlaylistManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendPlaylistManager(context);
        }
        return instance;
    }

    /**
     * The HandlerThread is created here but started in init, which must run before any message can
     * be posted.
     */
    private RecommendPlaylistManager(Context context) {
        this.playlists = new ArrayList<>();
        this.handlerThread = new HandlerThread("RecommendForYouV2Protocol");
        this.init(context);
    }


    /**
     * Returns the live shared list, not a copy.
     */
    public ArrayList<RecommendPlaylist> getPlaylists() {
        return playlists;
    }

    /**
     * Clears the shared list, drops the singleton and stops the HandlerThread.
     */
    public void release() {
        handlerThread.quit();
        playlists.clear();
        instance = null;
    }

    /**
     * Runs on handlerThread's looper, so cache writes and message-2 refreshes happen off the
     * caller's thread, one at a time in queue order.
     */
    private class PlaylistHandler extends Handler{

        public PlaylistHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 carries the parsed list that requestPlaylists placed in obj; a failed
            // write is only printed.
            if(msg.what == 1){
                ArrayList<RecommendPlaylist> playlists = (ArrayList<RecommendPlaylist>) msg.obj;
                if (playlists != null) {
                    try {
                        writePlaylistCache(playlists);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 2) {
                // A successful refresh posts a what == 1 message, so it also writes the cache.
                requestPlaylists();
            }
        }
    }

    /**
     * With isNeedUpdate true, a non-empty cache is returned at once and a background refresh is
     * queued. An empty or unreadable cache instead makes the network request run on the calling
     * thread, and no extra refresh is queued. With false, only the cache is read and the result
     * may be null. The method is synchronized on the instance, so loads do not interleave.
     */
    public synchronized ArrayList<RecommendPlaylist> loadPlaylists(Boolean isNeedUpdate) {
        ArrayList<RecommendPlaylist> playlists = null;
        if (isNeedUpdate) {
            boolean isUpdateCache = false;
            try {
                playlists = readPlaylistCache();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (playlists == null || playlists.size() == 0) {
                playlists = requestPlaylists();
                isUpdateCache = true;
            }

            // removeMessages first collapses repeated loads into a single pending refresh. The
            // refreshed list lands in the cache file, not in the value returned now.
            if (!isUpdateCache) {
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
            }

        } else {
            try {
                playlists = readPlaylistCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null result leaves the shared list unchanged, so a failed load keeps the previous
        // contents; an empty list clears it.
        if(this.playlists != null && playlists != null){
            this.playlists.clear();
            this.playlists.addAll(playlists);
        }
        return playlists;
    }

    /**
     * Returns null when the file is absent. Deserialization errors propagate, and loadPlaylists
     * treats them like an empty cache.
     */
    private ArrayList<RecommendPlaylist> readPlaylistCache() throws Exception {
        Log.d("jdoe", "loadData getPlaylistFromCache");
        ArrayList<RecommendPlaylist> playlists = null;
        // Locks the class object, the same monitor the static synchronized writePlaylistCache
        // holds, so a read never overlaps a write in progress.
        synchronized (RecommendPlaylistManager.class) {
            if (new File(cachePath).exists()) {
                FileInputStream fis = new FileInputStream(cachePath);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(fis);
                    playlists = (ArrayList<RecommendPlaylist>) ois.readObject();
                } finally {
                    // Closing the ObjectInputStream also closes fis. fis is closed directly only
                    // when the wrapper could not be built, for example on a bad stream header.
                    if (ois != null) {
                        ois.close();
                    } else {
                        fis.close();
                    }
                }
            }
        }

        return playlists;
    }

    /**
     * Called on the handler thread; after FileUtils.createFile prepares the path, it overwrites
     * the whole file with the serialized list.
     */
    private synchronized static void writePlaylistCache(ArrayList<RecommendPlaylist> playlists) throws IOException {
        FileUtils.createFile(cachePath, 0);
        FileOutputStream fos = new FileOutputStream(new File(cachePath));
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(fos);
            oos.writeObject(playlists);
            oos.flush();
        } finally {
            if (oos != null) {
                oos.close();
            } else {
                fos.close();
            }
        }
    }

    /**
     * Runs on whichever thread calls it: the loader's thread on a cold cache, or the handler
     * thread for message 2. Any exception, including a JSON error, yields null, and an empty
     * server reply also yields null. A parsed list, even an empty one, is both returned and posted
     * as message 1 for caching.
     */
    private ArrayList<RecommendPlaylist> requestPlaylists(){
        ArrayList<RecommendPlaylist> result = null;
        // Seed selection runs before the request, on the same thread, and the same seed list is
        // later used to filter the reply.
        ArrayList<RecommendSongSelector.RecommendSongInfo> recommondSongInfos = RecommendSongSelector.getInstance().selectSongs();
        ArrayList<RecommendPlaylist> playlists =null;
        try {
            String hashStr = buildHashString(recommondSongInfos);
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("plat", platform);
            params.put("version", appVersion);
            params.put("hash", hashStr);
            params.put("type", 2);

            RecommendRequest req = new RecommendRequest();
            req.setParams(params);
            RecommendResponseParser resp = new RecommendResponseParser();
            NetworkClient httpClient = NetworkClient.getInstance();
            // fillResponse copies out the text that setContext stored. If setContext never
            // received data, content stays null and parsing is skipped.
            httpClient.request(req, resp);
            ResponseHolder respone = new ResponseHolder();
            resp.fillResponse(respone);
            String info = respone.getContent();  // 服务器返回的内容

            if (!TextUtils.isEmpty(info)) {
                LogUtil.e("Tavrel", "服务器返回 = " + info);
                playlists = parsePlaylists(info, recommondSongInfos);
            }
            if(playlists!=null){  // 将结果缓存一份
                Message message = new Message();
                message.what = 1;
                message.obj = playlists;
                handler.sendMessage(message);
            }
            result = playlists;
        } catch (Exception e) {
        }

        return result;
    }


    /**
     * Joins the seed hashes with commas in selector order; for example, hashes a, b and c give
     * "a,b,c". A null or empty list gives "", and null entries add no hash.
     */
    private String buildHashString(ArrayList<RecommendSongSelector.RecommendSongInfo> recommondSongInfos) {
        StringBuilder stringBuilder;
        String hashStr = "";
        if(recommondSongInfos==null || recommondSongInfos.size()==0){
            return hashStr;
        }
        stringBuilder = new StringBuilder();
        int infoSize = recommondSongInfos.size();
        for (int i = 0; i < infoSize; i++) {
            RecommendSongSelector.RecommendSongInfo info = recommondSongInfos.get(i);
            if(info != null) {
                String hash = info.hash;
                stringBuilder.append(hash);
                if(i != infoSize -1){
                    stringBuilder.append(",");
                }
            }
        }
        hashStr = stringBuilder.toString();
        return hashStr;
    }


    /**
     * start must precede getLooper, which returns null for a thread that is not yet running;
     * handler stays null until this line.
     */
    private void init(Context context){

        this.context = context;
        this.appVersion = NetworkUtils.getVersionCode(this.context);
        handlerThread.start();
        handler = new PlaylistHandler(handlerThread.getLooper());
    }

    /**
     * Reads data.info and turns each object into a RecommendPlaylist. Entries that repeat an
     * earlier non-empty from_hash are skipped, and only entries whose from_hash equals a seed hash
     * are kept, taking that seed's type as sourceType. Example: with seed h1 of type 3, entries
     * with from_hash h1, h1 and h9 yield one playlist with sourceType 3. Missing keys fall back to
     * optString/optInt defaults, and a non-JSON string throws.
     */
    private ArrayList<RecommendPlaylist> parsePlaylists(String jsonStr, ArrayList<RecommendSongSelector.RecommendSongInfo> recommondSongInfos) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        RecommendPlaylist playList;
        JSONArray infoArray;
        JSONObject dataJsonObject;
        JSONObject infoJsonObject;
        HashSet<String> fromHashs= new HashSet<>();
        ArrayList<RecommendPlaylist> playlists = new  ArrayList<RecommendPlaylist>();

        if (jsonObject.has("data")) {
            dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null && dataJsonObject.has("info")) {
                infoArray = dataJsonObject.optJSONArray("info");
                if (infoArray!=null){
                    int jsInfolength = infoArray.length();

                    for (int i = 0; i < jsInfolength; i++) {
                        infoJsonObject = infoArray.optJSONObject(i);
                        if (infoJsonObject != null) {
                            playList = new RecommendPlaylist();
                            playList.fromHash = infoJsonObject.optString("from_hash");
                            if(!TextUtils.isEmpty(playList.fromHash) && fromHashs.contains(playList.fromHash)){
                                continue;
                            }
                            // Empty from_hash values also go into the set but never trigger the
                            // skip above, because that test requires a non-empty hash.
                            fromHashs.add(playList.fromHash);
                            playList.playCount = infoJsonObject.optInt("play_count");
                            playList.specialName = infoJsonObject.optString("specialname");
                            playList.publishTime = infoJsonObject.optString("publishtime");
                            playList.singerName = infoJsonObject.optString("singername");
                            playList.intro = infoJsonObject.optString("intro");
                            playList.imgUrl = infoJsonObject.optString("imgurl");
                            playList.listId = infoJsonObject.optInt("slid");
                            playList.userId = infoJsonObject.optInt("suid");
                            playList.specialId = infoJsonObject.optInt("specialid");
                            playList.collectCount = infoJsonObject.optInt("collectcount");
                            // -1 marks that no seed matched. Every type the selector emits is
                            // positive, so the > 0 test below keeps only matched entries, and none
                            // when the seed list is null.
                            playList.sourceType = -1;

                            if(recommondSongInfos!=null){
                                int reInfoSize = recommondSongInfos.size();
                                for(int j=0; j<reInfoSize ; j++){
                                    RecommendSongSelector.RecommendSongInfo reInfo = recommondSongInfos.get(j);
                                    if (reInfo == null) {
                                        continue;
                                    }
                                    // These fields are set before the hash test, so an unmatched
                                    // playlist ends up holding the last song's name.
                                    playList.songName = reInfo.name;
                                    playList.songPlaylistName = reInfo.playlistName;
                                    if(reInfo != null && !TextUtils.isEmpty(reInfo.hash)
                                            && !TextUtils.isEmpty(playList.fromHash) && playList.fromHash.equals(reInfo.hash)){
                                        playList.sourceType = reInfo.type;
                                        break;
                                    }
                                }
                            }
                            if(playList.sourceType>0){  // 只需要有源歌曲的
                                playlists.add(playList);
                            }
                        }
                    }
                    fromHashs.clear();
                }
            }
        }
        return playlists;
    }

    /**
     * Mutable box that receives the response text through RecommendResponseParser.fillResponse.
     */
    private static class ResponseHolder implements Serializable {
        private String content;

        public ResponseHolder() {
            content = null;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String str) {
            content = str;
        }
    }

    /**
     * Collects the body as TEXT. Both exception callbacks do nothing, which leaves responseText
     * null after a failure.
     */
    private static class RecommendResponseParser  implements ResponsePackage<ResponseHolder> {

        private String responseText;

        public ResponseType getResponseType() {
            return ResponseType.TEXT;

        }

        /**
         * Only non-empty text is copied, so the holder's content stays null on an empty body.
         */
        public void fillResponse(ResponseHolder holder){
            if (!TextUtils.isEmpty(responseText)) {
                holder.setContent(responseText);
            }
        }

        /**
         * Decodes the body as UTF-8; null or empty data leaves responseText untouched.
         */
        public void setContext(byte[] data) {
            if (data != null && data.length > 0) {
                try {
                    responseText = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onContentException(int netException, String str, int httpCode,
                                       byte[] responseByte) {
            return;
        }

        public void onHeaderException(int netException, String str, int httpCode,
                                      Header[] header) {
            return;
        }


        public void getResponseData(ResponseHolder t) {
            fillResponse(t);
        }
    }

    /**
     * GET request with no body entity. Its parameters come from setParams in requestPlaylists, and
     * it is identified by the RECOMMEND_FOR_YOU config key and the RecommendForYou module name.
     */
    private static class RecommendRequest extends RequestPackage {

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RECOMMEND_FOR_YOU;
        }

        @Override
        public String getRequestModuleName() {
            return "RecommendForYou";
        }
    }
}
