package com.zaltatro.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.BaseResponsePackage;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.Hashtable;

/**
 * The music service's side of a picked lyric: the lyric search dialog
 * ({@code lyric.LyricSearchResultDialog}) broadcasts {@link #ACTION} with the chosen lyric's id
 * ("lyr_id", as text), singer and song. The lyric is fetched from the lyric server
 * ({@code listen.lyricmodule.url.download}), kept in the lyric folder as "singer - song.krc" and
 * becomes the player's lyric ({@link LyricManager#getInstance()}). The application registers it.
 */
public class LyricChangeReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zaltatro.android.music.musicservicecommand.change_lyr";
    public static final ConfigKey DOWNLOAD_URL = new ConfigKey("listen.lyricmodule.url.download");

    public static void register() {
        BroadcastHelper.registerReceiver(new LyricChangeReceiver(), new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String id = intent.getStringExtra("lyr_id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final String path = CommonConstants.LYRIC_DIR + intent.getStringExtra("artist_name") + " - "
                + intent.getStringExtra("track_name") + ".krc";
        new Thread(new Runnable() {
            @Override
            public void run() {
                apply(id, path);
            }
        }, "LyricChange").start();
    }

    /** Fetches the lyric with that id into path and makes it the player's; false if it can't. */
    static boolean apply(String id, String path) {
        DownloadRequest request = new DownloadRequest(id);
        DownloadResponse response = new DownloadResponse();
        try {
            NetworkClient.getInstance().request(request, response);
        } catch (Exception e) {
            LogUtil.d("LyricChange", "lyric " + id + " not fetched: " + e);
            return false;
        }
        if (response.data == null || response.data.length == 0) {
            return false;
        }
        FileUtils.createFile(path, 1);
        FileUtils.writeFile(path, response.data);
        LyricInfo info = LyricManager.getInstance().loadLyric(path);
        if (info.hasError || info.lyricData == null) {
            return false;
        }
        LyricManager.getInstance().setLyricData(info.lyricData);
        return true;
    }

    private static class DownloadRequest extends RequestPackage implements ConfigKeyProvider {
        DownloadRequest(String id) {
            params = new Hashtable<String, Object>();
            params.put("client", "mobi");
            params.put("ver", "1");
            params.put("fmt", "krc");
            params.put("id", id);
        }

        @Override
        public ConfigKey getConfigKey() {
            return DOWNLOAD_URL;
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
            return "LyricDownload";
        }
    }

    private static class DownloadResponse extends BaseResponsePackage<Object> {
        private byte[] data;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void setContext(byte[] data) {
            this.data = data;
        }

        @Override
        public void getResponseData(Object result) {
        }

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }
    }
}
