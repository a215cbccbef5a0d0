/*
 * Sends usage events, identified by an stype code, to a statistics URL read from configuration.
 * One lazily created instance collects the device identity fields once. report logs the event,
 * then on a new thread builds an ordered parameter map, wraps it in a KpiRequest and sends it over
 * the plain HTTP channel, the cscc dispatcher, or both, as CsccConfig's send type decides. For
 * stype 6 the outcome of those sends sets or clears the new-user flag in MessagePrefs.
 */
package com.zaltatro.fm.stat;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.fm.FmEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.statistics.cscc.CsccConfig;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.statistics.cscc.entity.ICsccCallback;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.ResponseCodeHandler;
import com.zaltatro.fm.common.StatusHolder;
import com.zaltatro.fm.prefs.MessagePrefs;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class KpiStatistics {
    /**
     * Created on the first getInstance call and then reused, so it keeps the context passed on
     * that first call.
     */
    private static KpiStatistics instance = null;
    protected Context context = null;
    private String imei = null;
    private String platId = null;
    private String cid = null;
    private String model = null;
    private String screenSize = null;
    private String apiVersion = null;
    private String appVersion = null;
    private String mid = null;
    private String uuid = null;
    private int netType = -1;

    private KpiStatistics(Context context) {
        super();
        this.context = context;
        initFields();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static KpiStatistics getInstance(Context context) {
        if (instance == null)
            instance = new KpiStatistics(context);
        return instance;
    }

    /**
     * Returns at once, and callers get no result; the network work runs on a new thread.
     * listenTimes and validTimes are sent only when positive, and playType and collect only when
     * nonzero.
     */
    public void report(final int stype, final long listenTimes, final long validTimes, final int playType, final int collect) {
        logEvent(stype, listenTimes, validTimes, playType, collect);
        new Thread() {
            @Override
            public void run() {
                // Read on the worker thread at send time, so it reflects the current connection
                // rather than the one present when the singleton was built.
                int netType = FmEnvironment.getNetworkType(context);
                // LinkedHashMap保持参数的顺序
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                // type is fixed at 22 for every report. The order of these puts becomes the order
                // of the query string.
                map.put("type", 22);
                map.put("imei", imei);
                map.put("platid", platId);
                map.put("cid", cid);
                map.put("model", StringUtils.sanitize(model));
                map.put("wh", screenSize);
                map.put("apiver", apiVersion);
                map.put("ver", appVersion);
                map.put("nettype", netType);
                map.put("stype", stype);
                map.put("mid", mid);
                map.put("uuid", uuid);
                // Example: report(3, 120, 0, 0, 0) adds listentimes=120 but no validtimes,
                // playtype or collect keys.
                if (listenTimes > 0)
                    map.put("listentimes", listenTimes);
                if (validTimes > 0)
                    map.put("validtimes", validTimes);
                if (playType != 0)
                    map.put("playtype", playType);
                if (collect != 0)
                    map.put("collect", collect);
                KpiRequest requestPackage = new KpiRequest(map);
                ResponsePackage responsePackage = new KpiResponseHandler();
                KpiResponse testHttpResp = new KpiResponse();

                // 0：只走旧渠道，1：只走cscc，2：两者都发
                int sendType = CsccConfig.getSendType(requestPackage.getConfigKey());
                // This is a one-element array so the anonymous callback below can read it. It
                // starts true and becomes false only when the plain channel returns 200 for an
                // stype 6 event.
                final boolean[] stype6OldChannelFailed = new boolean[] { true };// stype为6和旧的统计渠道都失败了
                // Any exception on this channel is swallowed, which leaves the stype 6 flag at
                // true.
                if (sendType == 0 || sendType == 2) {
                    try {
                        NetworkClient.getInstance().request(requestPackage, responsePackage);
                        // Through parseResponse this copies the HTTP status code into
                        // testHttpResp.
                        responsePackage.getResponseData(testHttpResp);
                        LogUtil.debug("lihua", "kpi统计上报响应码 = " + testHttpResp.getCode());
                        // Only a 200 for the new-install event clears the new-user flag on this
                        // channel.
                        if (testHttpResp.getCode() == 200 && stype == 6) {
                            MessagePrefs.getPreferences().setNewUserForKpi(false);
                            stype6OldChannelFailed[0] = false;
                        }
                    } catch (Exception e) {
                    }
                }
                if (sendType == 1 || sendType == 2) {
                    ICsccCallback callback = new ICsccCallback.Stub() {
                        @Override
                        public void onResult(String strJsonReturn) throws RemoteException {
                            // onResult does not inspect strJsonReturn, so any result for stype 6
                            // resets the new-user flag to true unless the plain channel succeeded.
                            // With sendType 1 the plain channel never runs, so this always
                            // applies.
                            if (stype == 6 && stype6OldChannelFailed[0]) {// 日志上报失败
                                LogUtil.error("GREEN", "FmKpiStatics stype6 double send failed, or send cscc only failed");
                                MessagePrefs.getPreferences().setNewUserForKpi(true);
                            }
                        }
                    };
                    // Uses the same config key and the same query string that KpiRequest builds,
                    // so both channels send identical parameters.
                    CsccEntity csccEntity = new CsccEntity(requestPackage.getConfigKey().key, callback, "GET", requestPackage.getGetRequestParams(), null, true, true);
                    StatisticsManager.dispatch(csccEntity, callback, false);
                    // The flag is cleared right after dispatch and before the callback runs, so a
                    // later onResult can set it back to true.
                    if (stype == 6) {
                        MessagePrefs.getPreferences().setNewUserForKpi(false);
                    }
                }
            }
        }.start();
    }

    /**
     * Each value is fetched only while it is null. Called once from the constructor, so the values
     * stay fixed for the singleton's lifetime.
     */
    private void initFields() {
        if (imei == null)
            imei = FmEnvironment.getImei(context);
        if (mid == null)
            mid = StringUtils.hash(NetworkUtils.getDeviceId(context));
        if (uuid == null)
            uuid = CommonSettings.getInstance().getUuid();
        if (platId == null)
            platId = NetworkUtils.getPlatformId(context);
        if (cid == null)
            cid = FmEnvironment.getChannelId(context);
        if (model == null)
            model = FmEnvironment.getModel(context);
        if (screenSize == null)
            screenSize = FmEnvironment.getScreenSize(context);
        if (apiVersion == null)
            apiVersion = FmEnvironment.getApiVersion(context);
        if (appVersion == null)
            appVersion = FmEnvironment.getVersion(context);
    }

    /**
     * Only writes debug logs. stype values outside 1 to 7 log nothing. For stype 5, collect values
     * other than 1 or 2 also log nothing.
     */
    private void logEvent(int stype, long listenTimes, long validTimes, int playType, int collect) {
        if (stype == 1)
            LogUtil.debug("lihua", "kpi上报fm启动--参数：stype = " + stype);
        else if (stype == 2)
            LogUtil.debug("lihua", "kpi上报fm收听大于10秒的时长--参数：stype = " + stype + "   validtimes = " + validTimes);
        else if (stype == 3)
            LogUtil.debug("lihua", "kpi上报fm播放时长--参数：stype = " + stype + "     listentimes = " + listenTimes);
        else if (stype == 4) {
            // playType 1 and any other value are logged as two different search events.
            if (playType == 1)
                LogUtil.debug("lihua", "kpi上报fm搜索并结果点击--参数：stype = " + stype + "   playtype = " + playType);
            else
                LogUtil.debug("lihua", "kpi上报fm进入搜索页--参数：stype = " + stype + "   playtype = " + playType);
        } else if (stype == 5) {
            if (collect == 1)
                LogUtil.debug("lihua", "kpi上报fm点击收藏电台--参数：stype = " + stype + "    collect = " + collect);
            else if (collect == 2)
                LogUtil.debug("lihua", "kpi上报fm取消收藏电台--参数：stype = " + stype + "    collect = " + collect);
        } else if (stype == 6)
            LogUtil.debug("lihua", "kpi上报fm新安装用户--参数：stype = " + stype);
        else if (stype == 7)
            LogUtil.debug("lihua", "kpi上报fm用户激活--参数：stype = " + stype);
    }

    /**
     * Holds the HTTP status code and the decoded body text. The ok flag comes from StatusHolder.
     */
    public class KpiResponse extends StatusHolder {
        private String intro;
        private int code;

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Asks for the body as raw bytes, which arrive through setContext. The header and content
     * exception callbacks do nothing.
     */
    private class KpiResponseHandler extends ResponseCodeHandler<KpiResponse> {
        private byte[] responseBody;

        @Override
        public void getResponseData(Object out) {
            parseResponse((KpiResponse) out);

        }

        public void setContext(byte[] data) {
            this.responseBody = data;
        }

        /**
         * The status code is always copied. ok and intro are set only when a body arrived. A
         * failed decode leaves intro null.
         */
        public void parseResponse(KpiResponse testHttpResponse) {
            testHttpResponse.setCode(getResponseCode());
            if (this.responseBody != null) {
                testHttpResponse.setOk(true);
                String contents = null;
                try {
                    contents = new String(this.responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                testHttpResponse.setIntro(contents);
            }
        }

        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void onHeaderException(int errorId, String exceptionDesc, int responseCode, Header[] headers) {
        }

        @Override
        public void onContentException(int errorId, String exceptionDesc, int responseCode, byte[] body) {
        }
    }

    /**
     * The URL comes from configuration under KPI_URL, and all parameters travel in the GET query
     * string.
     */
    private class KpiRequest extends RequestPackage {
        private final LinkedHashMap<String, Object> params;

        public KpiRequest(LinkedHashMap<String, Object> map) {
            this.params = map;
        }

        public String getUrl() {
            return ConfigManager.getInstance().getString(getConfigKey());
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KPI_URL;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }

        /**
         * Builds "?k=v&..." in map order and drops the last '&'. Example: {type=22, stype=1} gives
         * "?type=22&stype=1". An empty map gives "" because deleteCharAt removes the lone '?'.
         */
        @Override
        public String getGetRequestParams() {
            String requestParams = "";
            if (params != null && params.size() >= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("?");
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    sb.append(key).append("=").append(params.get(key)).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                requestParams = sb.toString();
            }
            return requestParams;
        }
    }
}
