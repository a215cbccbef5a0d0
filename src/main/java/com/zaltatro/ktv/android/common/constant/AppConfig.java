/*
 * Holds fixed app settings: three server addresses chosen once in a static initializer, and
 * storage paths built from the external storage root. The initializer switches on modeId. Its
 * settings-driven branch asks ConfigManager for the URL under SING_SERVER and derives the rank and
 * song addresses from it, while the other branches assign fixed addresses. Every directory path
 * below appRoot ends with a slash, which getMp3Path relies on when it joins a hash and the .mp3
 * extension.
 */
package com.zaltatro.ktv.android.common.constant;

import android.os.Environment;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * 应用配置常量
 */
public class AppConfig {
    /** The old karaoke server (its requests, ranks and songs below it) and the statistics servers. */
    public static final ConfigKey SING_SERVER = new ConfigKey("ktv.sing.server");
    /**
     * Like SING_SERVER, these wrap a settings key string; the code in this class reads only
     * SING_SERVER.
     */
    public static final ConfigKey STATS_SERVER = new ConfigKey("ktv.stats.server");
    public static final ConfigKey STATS_TEST_SERVER = new ConfigKey("ktv.stats.server.test");

    static {
        // modeId is a compile-time constant, so the switch always takes case 2. A value outside 0
        // to 9 would match no case and leave all three URL fields null.
        final int modeId = 2;
        // The fields assigned here are declared further down without initializers, which Java
        // permits. Adding an initializer such as "= null" to those declarations would run after
        // this block, in textual order, and overwrite its results.
        switch (modeId) {
        case 0:
            serverUrl = "http://192.168.0.151/sing7";
            rankServerUrl = "http://192.168.0.151/sing7/rank";
            songServerUrl = "http://192.168.0.151/sing7/song";
            break;
        case 1:
            serverUrl = "http://192.168.0.152/sing7";
            rankServerUrl = "http://192.168.0.152/sing7/rank";
            songServerUrl = "http://192.168.0.152/sing7/song";
            break;
        case 2:
            // The servers are the ones the settings name.
            String server = ConfigManager.getInstance().getUrl(SING_SERVER);
            // The rank and song addresses are the setting plus a suffix: a setting S gives S +
            // "/rank" and S + "/song". If getUrl returned null, serverUrl would be null while the
            // other two would become the text "null/rank" and "null/song".
            serverUrl = server;
            rankServerUrl = server + "/rank";
            songServerUrl = server + "/song";
            break;
        case 3:
            // In this case serverUrl and songServerUrl each carry their own port, while
            // rankServerUrl uses the default port and a path on the same host.
            serverUrl = "http://192.168.28.70:9090";
            rankServerUrl = "http://192.168.28.70/sing7/rank";
            songServerUrl = "http://192.168.28.70:9707";
            break;
        case 4:// 测试的
            serverUrl = "http://192.168.28.200/sing7";
            rankServerUrl = "http://192.168.28.200/sing7/rank";
            songServerUrl = "http://192.168.28.200/sing7/song";
            break;
        case 5: {// 测试
            // Here serverUrl points at a different host from the rank and song addresses.
            serverUrl = "http://192.168.28.185/sing7";
            rankServerUrl = "http://192.168.18.205/sing7/rank";
            songServerUrl = "http://192.168.18.205/sing7/song";
            break;
        }

        case 6:
            serverUrl = "http://192.168.19.209/sing7";
            rankServerUrl = "http://192.168.19.209/sing7/rank";
            songServerUrl = "http://192.168.19.209/sing7/song";
            break;
        case 7:
            serverUrl = "http://192.168.19.18/sing7";
            rankServerUrl = "http://192.168.19.18/sing7/rank";
            songServerUrl = "http://192.168.19.18/sing7/song";
            break;
        case 8:
            // As in case 5, serverUrl, which also carries a port, sits on a different host from
            // the rank and song addresses.
            serverUrl = "http://192.168.19.191:9090";
            rankServerUrl = "http://192.168.0.152/sing7/rank";
            songServerUrl = "http://192.168.0.152/sing7/song";
            break;
        case 9:
            serverUrl = "http://203.0.113.10/sing7";
            rankServerUrl = "http://203.0.113.10/sing7/rank";
            songServerUrl = "http://203.0.113.10/sing7/song";
            break;
        }
    }

    /**
     * 服务器地址
     */
    public static String serverUrl;

    /**
     * 排行榜服务器地址
     */
    public static String rankServerUrl;

    /**
     * 歌曲服务器地址
     */
    public static String songServerUrl;

    /**
     * SD卡根目录
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

    /**
     * KTV数据根目录
     */
    public static final String appRoot = storageRoot + "/kugou/ktv";

    /**
     * 下载目录
     */
    public static final String downloadDir = appRoot + "/download/";

    /**
     * krc目录
     */
    public static final String krcDir = appRoot + "/krc/";

    /**
     * pitch数据目录
     */
    public static final String pitchDir = appRoot + "/pitch/";

    /**
     * 录音文件目录
     */
    public static final String recordDir = appRoot + "/record/";
    /**
     * 消息通知目录
     */
    public static final String notificationDir = appRoot + "/ktv_notification/";

    /**
     * 用户图片缓存目录
     */
    public static final String userImageDir = appRoot + "/.images/.user/";

    /**
     * 裁剪图片存放目录
     */
    public static final String cropImageDir = appRoot + "/.images/.crop/";

    /**
     * 获取歌曲对应的Mp3路径
     */
    public static String getMp3Path(String hash) {
        // No check is made on hash, so a null hash gives a path ending in "null.mp3". Because
        // downloadDir already ends with "/", hash "abc" gives appRoot + "/download/abc.mp3".
        return downloadDir + hash + ".mp3";
    }

}
