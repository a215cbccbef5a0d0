/*
 * Builds a POST request for one singer's details, with its endpoint taken from SINGER_DETAIL_URL.
 * The JSON body carries the singer id, the client version code, an encrypted device identifier,
 * the current time in seconds, the appid and an MD5 key. That key is computed from the appid, the
 * app key, the version and the time. The body is rebuilt on each call to getPostRequestEntity, so
 * every call uses a fresh timestamp.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SingerDetailRequest extends RequestPackage {
    private Context context;
    private long singerId;

    public SingerDetailRequest(Context context, long singerId) {
        this.context = context;
        this.singerId = singerId;
    }

    public HttpEntity getPostRequestEntity() {
        StringEntity entity = null;
        JSONObject jsonParams = new JSONObject();
        String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
        String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
        String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
        String imei = NetworkUtils.getImei(context);
        String imeiCrypt = CodecUtil.encrypt(imei);
        // Milliseconds are divided down to whole seconds, so 12345678 ms becomes "12345".
        String nowTime = String.valueOf(System.currentTimeMillis() / 1000L);
        // The parts are joined with no separators, in a fixed order: appid "a", key "b", version
        // "3" and time "12345" give "ab312345" before hashing. Reordering the parts changes the
        // key.
        String keyRaw = appid + appKey + clientVer + nowTime;
        CodecUtil md5Util = new CodecUtil();
        // The app key goes only into this hash and is never put in the body itself.
        String key = md5Util.getMd5(keyRaw);
        try {
            jsonParams.put("singerid", singerId);
            jsonParams.put("clientver", clientVer);
            jsonParams.put("mid", imeiCrypt);
            jsonParams.put("clienttime", nowTime);
            jsonParams.put("key", key);
            jsonParams.put("appid", appid);
            // Any JSON or encoding failure is printed, and the method then returns null instead of
            // an entity.
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public String getRequestType() {
        return "POST";
    }

    public String getRequestModuleName() {
        return "NetMusic";
    }

    public ConfigKey getConfigKey() {
        return AppConfigKeys.SINGER_DETAIL_URL;
    }
}
