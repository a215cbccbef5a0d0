/*
 * Fetches the playable video URL for an MV hash over HTTP and reports it to a Callback. request
 * checks connectivity, upper-cases the hash, signs it with a keyed hash and sends the parameters
 * through an FxHttpClient created with a 20000 timeout. One shared response listener parses the
 * JSON reply and calls onUrl or onError on the callback stored by the latest request. Because that
 * callback is a field, a later request on the same instance replaces the callback of an earlier
 * pending one.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.FxHttpClient;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxHashUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoUrlProtocol {
    private FxHttpClient client = null;
    private Context context;
    /**
     * Callback of the most recent request, read by the listener when a response arrives.
     */
    private Callback callback;

    public VideoUrlProtocol(Context context) {
        this.context = context;
        // The field starts as null, so every instance creates its own client.
        if (client == null) {
            client = new FxHttpClient();
            client.setTimeout(20000);
        }
    }

    public void request(int cmd,String hash,Callback callback) {
        this.callback=callback;
        // Error -2 when no network is available.
        if (!DensityUtil.isNetworkAvailable(context)) {
            notifyError(callback, -2, "网络状况不佳，请联网重试", ErrorType.LOCAL);
            return ;
        }

        // Error -3 when network use is disallowed and the call is on the main thread, after
        // prompting the user to enable it. Off the main thread this check is skipped.
        if (!UserEnvironment.canUseNetwork() && Looper.getMainLooper() == Looper.myLooper()) {
            NetworkUtils.promptEnableNetwork(context);
            notifyError(callback, -3, "", ErrorType.LOCAL);
            return ;
        }

        String url = "http://video-api.example/interface/index";
        ConfigKey cfgKey = ConfigKeys.hd;
        // Upper-casing happens before signing, so the key is computed over the upper-case hash; a
        // null or empty hash is sent unchanged.
        if(!TextUtils.isEmpty(hash))
            hash = hash.toUpperCase();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", cmd);
        params.put("hash", hash);
        // The key parameter is a hash of the MV hash joined with a fixed suffix.
        params.put("key", FxHashUtil.hash(hash + "MV_KEY_SALT_PLACEHOLDER"));
        params.put("pid", 6);
        params.put("ext", "mp4");
        params.put("ismp3", 0);
        client.request(cfgKey, url, params, listener);

    }
    private FxHttpClient.ResponseListener listener=new FxHttpClient.ResponseListener() {
        {
            if(SupportConfig.hackEnabled){
                System.out.println(Hack.class);
            }
        }

        public void onResponse(int http_status, String content) {

            if(http_status!=200){
                notifyError(callback, http_status, "", ErrorType.SERVER);
            }else{
                try {
                    // Parsing with JSONTokener and serialising again normalises the body; if that
                    // fails, the raw content is parsed as-is below.
                    content = new JSONTokener(content).nextValue().toString();
                } catch (Exception e) {
                }
                try {
                    JSONObject jsObj = new JSONObject(content);
                    Logger.debug("KugouliveReviewgetMvProtocol","jsObj->" + jsObj);
                    int status = jsObj.optInt("status");
                    // Status 1 is success; 404 delivers onUrl(null) rather than an error; any
                    // other status is forwarded as a server error with the reply's info text.
                    if (status == 1) {
                        // A missing mvdata object throws here and is reported as error -5; a
                        // missing hd entry is also reported as error -5.
                        JSONObject info = jsObj.optJSONObject("mvdata").optJSONObject("hd");
                        // When info exists but no callback is set, the URL is dropped silently.
                        if (info != null && callback != null) {
                            callback.onUrl(info.optString("downurl"));
                        } else if (info == null) {
                            notifyError(callback, -5, "获取视频地址失败", ErrorType.LOCAL);
                        }
                    } else {
                        if(status == 404){
                            if(callback != null)
                                callback.onUrl(null);
                            return;
                        }
                        int errorCode = status;
                        String errorInfo = jsObj.optString("info");
                        notifyError(callback, errorCode, errorInfo, ErrorType.SERVER);
                    }
                } catch (Exception e) {
                    notifyError(callback, -5, "获取视频地址失败", ErrorType.LOCAL);
                }
            }
        }

        // Transport failures pass the HTTP status and message through as a server error.
        public void onError(int http_status, String errMsg) {
            notifyError(callback, http_status, errMsg, ErrorType.SERVER);
        }
    };
    /**
     * Every error path goes through here, so a null callback is skipped.
     */
    private void notifyError(Callback callback,int errorCode,String msg,
                             ErrorType type){
        if (null != callback) {
            callback.onError(errorCode, msg, type);
        }
    }
    public interface Callback{
        void onUrl(String url);
        void onError(int errorCode, String msg, ErrorType type);
    }
}
