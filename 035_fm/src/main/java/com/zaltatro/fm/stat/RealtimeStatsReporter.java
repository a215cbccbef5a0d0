/*
 * Reports radio playback statistics by sending a signed GET request on a background thread. The
 * singleton reads device and app identifiers once in its constructor. Each report call first logs
 * the event locally. A new thread then reads the current network type, builds an ordered parameter
 * map with an MD5 signature and wraps it in a StatsRequest. Depending on the send type configured
 * for the request's config key, the query is sent directly through NetworkClient and parsed by
 * StatsResponseHandler into a StatsResponse, posted as a CsccEntity on EventBus2, or both.
 */
package com.zaltatro.fm.stat;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.fm.FmEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.cscc.CsccConfig;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.app.FmConfigKeys;
import com.zaltatro.fm.common.BaseResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 此类用于电台相关数据的统计
 */
public class RealtimeStatsReporter {

    protected Context context = null;

    private static RealtimeStatsReporter instance = null;

    private String imei = null;

    private String mid = null;

    private String uuid = null;

    /**
     * Holds an MD5 digest of a fixed string, which is put in front of the signed text when kgsign
     * is computed in report.
     */
    private String signKey = new CodecUtil().getMd5("SIGN_KEY_PLACEHOLDER");

    String appVersion = null;

    private String osVersion = null;

    private int netType = -1;

    private RealtimeStatsReporter(Context context) {
        this.context = context;
        initFields();
    }

    /**
     * Creates the instance on the first call and keeps that first context; later calls return the
     * same object and ignore the context they pass.
     */
    public static RealtimeStatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new RealtimeStatsReporter(context);
        }
        return instance;
    }

    /**
     * Returns right after logging, because the request work runs on a new thread started by each
     * call. Any exception from the direct send is printed and dropped, so callers get neither a
     * result nor an error.
     */
    public void report(final int type, final int state, final int buffer, final int para){
    	logStatus(type,state, buffer, para);
    	new Thread(){
    		public void run() {
    			final int net = FmEnvironment.getNetworkType(context);
    			netType = net;
    			// Joins ints and strings as text: type 100202, os "9", net 1, version "8.0" and
    			// state 1 give "100202918.01". A null field appears as the text "null". Buffer,
    			// para and the identifiers are not part of the signed text.
    			String k = type + osVersion + net + appVersion + state;
    			String kgsign = new CodecUtil().getMd5(signKey + k);
		        // LinkedHashMap keeps insertion order, so the query parameters appear in exactly
		        // this order.
		        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		        params.put("type", type);
		        params.put("state", state);
		        params.put("ver", appVersion);
		        params.put("net", net);
		        params.put("os", osVersion);
		        // Buffer is sent only for the values 0 and 1, so a value such as -1 leaves it out,
		        // while para is always sent.
		        if(buffer == 0 || buffer == 1){
		        	params.put("Buffer", buffer);
		        }
		        params.put("para", para);
		        params.put("Imei", imei);
		        params.put("kgsign", kgsign);
		        params.put("mid", mid);
		        params.put("uuid", uuid);
		        StatsRequest request = new StatsRequest(params);
		        ResponsePackage responsePackage = new StatsResponseHandler();
		        StatsResponse testHttpResp = new StatsResponse();
		        // 发送请求.
		       int sendType = CsccConfig.getSendType(request.getConfigKey());
		       // Send type 0 sends directly, 1 hands off to CSCC only and 2 does both; any other
		       // value sends nothing.
		       if(sendType == 0 || sendType == 2) {
		            try {
		                NetworkClient.getInstance().request(request, responsePackage);
		                // Copies the status code and body that the handler captured into
		                // testHttpResp; only the code is logged.
		                responsePackage.getResponseData(testHttpResp);
		                LogUtil.debug("stat_tester", "实时监控统计上报响应码 = "+testHttpResp.getCode());
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		        // sendType为1或2时交给CSCC上报
		        if(sendType == 1 || sendType == 2) {
		            // The CSCC event reuses the same config key and the same query string that the
		            // direct request would use.
		            CsccEntity sccEvent = new CsccEntity(request.getConfigKey().key, null, "GET", request.getGetRequestParams(), null, true, true);
		            EventBus2.post(sccEvent, null, false);
		        }
    		}
    	}.start();
    }
    /**
     * Fills each identifier only if it is still null. It runs once from the constructor, so these
     * values stay fixed for the life of the singleton.
     */
    private void initFields(){
        if (appVersion == null){
            appVersion = FmEnvironment.getVersion(context);
        }

        if (osVersion == null){
            osVersion = NetworkUtils.getOsVersion(context);
        }

        if (imei == null){
            imei = FmEnvironment.getImei(context);
        }

        if (mid == null){
            mid = CodecUtil.encode(NetworkUtils.getDeviceId(context));
        }

        if (uuid ==null){
            uuid = AccountManager.getInstance().getUuid();
        }

        if (signKey == null){
            signKey = new CodecUtil().getMd5("SIGN_KEY_PLACEHOLDER");
        }
    }
    
    /**
     * Describes the GET request: the URL is the config value for REALTIME_STATS_URL, and the
     * parameters travel only in the query string, with no POST body.
     */
    private class StatsRequest extends RequestPackage
    {

        private final LinkedHashMap<String, Object> params;

        public StatsRequest(LinkedHashMap<String, Object> params) {
            this.params = params;
        }

        @Override
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(getConfigKey());
        }

        public ConfigKey getConfigKey() {
            return FmConfigKeys.REALTIME_STATS_URL;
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
         * Builds the query as "?" followed by key=value pairs joined by "&", using each value's
         * string form. For {type=100201, state=1} it yields "?type=100201&state=1".
         */
        @Override
        public String getGetRequestParams()
        {
            String para = "";
            if (params != null && params.size() >= 0)
            {
                StringBuilder paraBuilder = new StringBuilder();
                paraBuilder.append("?");
                Set<String> paramSet = params.keySet();
                for (String key : paramSet)
                {
                    paraBuilder.append(key).append("=").append(params.get(key)).append("&");
                }
                // Removes the trailing "&". With an empty map it removes the lone "?" instead,
                // which gives an empty string.
                paraBuilder.deleteCharAt(paraBuilder.length() - 1);
                para = paraBuilder.toString();
            }

            return para;
        }
    }

    /**
     * Holds the parsed reply, which is the HTTP status code and the body text.
     */
    public class StatsResponse extends com.zaltatro.fm.common.BaseResponse{
        private int code;
        private String intro;

        public void setIntro (String intro){
            this.intro = intro;
        }

        public void setCode (int code){
            this.code = code;
        }

        public int getCode (){
            return code;
        }
    }

    /**
     * Receives the raw body bytes through setContext and turns them into a StatsResponse when
     * getResponseData is called. Header and content exceptions are ignored.
     */
    private class StatsResponseHandler extends BaseResponseHandler<StatsResponse> {

        /**
         * Raw response body, null until setContext is called; it shadows the outer class's Android
         * context.
         */
        private byte[] context = null;

        @Override
        public void getResponseData(Object resp) {
            StatsResponse statsResp = (StatsResponse) resp;
            parseResponse(statsResp);
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

        }

        @Override
        public void setContext(byte[] bytes) {
            this.context = bytes;
        }

        /**
         * Records the status code every time, but sets success and intro only when body bytes were
         * received.
         */
        public void parseResponse(StatsResponse resp) {
            int code = getStatusCode();
            resp.setCode(code);
            if (context != null) {
                resp.setSuccess(true);
                String testInfo = null;
                try {
                    // If UTF-8 decoding throws, intro is set to null while success stays true.
                    testInfo = new String(context, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                resp.setIntro(testInfo);
            }
        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {

        }
    }
    
    /**
     * Writes a debug line only for types 100201, 100202 and 100203 with state 0 or 1, and for
     * 100202 only when buffer is also 0 or 1. Other combinations log nothing, and the logging
     * never changes what is sent.
     */
    private void logStatus(int type , int state, int buffer, int para){
        if(type == 100201){
            if(state == 0){
                LogUtil.debug("stat_tester", "实时监控统计上报-电台播放失败----参数：type = "+type+"   state = "+state);
            } else if(state == 1){
                LogUtil.debug("stat_tester", "实时监控统计上报-电台播放成功----参数：type = "+type+"   state = "+state);
            }
        } else if(type == 100202){
            if(state == 0){
                if(buffer == 0){
                    LogUtil.debug("stat_tester", "实时监控统计上报-播放缓冲失败-首次缓冲-缓冲时长 ----参数：type = "+type+"   state = "+state+"   buffer = "+buffer+"   para = "+para);
                } else if (buffer == 1){
                    LogUtil.debug("stat_tester", "实时监控统计上报-播放缓冲失败-二次缓冲-缓冲时长 ----参数：type = "+type+"   state = "+state+"   buffer = "+buffer+"   para = "+para);
                }
            } else if (state == 1){
                if(buffer == 0){
                    LogUtil.debug("stat_tester", "实时监控统计上报-播放缓冲成功-首次缓冲-缓冲时长 ----参数：type = "+type+"   state = "+state+"   buffer = "+buffer+"   para = "+para);
                } else if (buffer == 1){
                    LogUtil.debug("stat_tester", "实时监控统计上报-播放缓冲成功-二次缓冲-缓冲时长 ----参数：type = "+type+"   state = "+state+"   buffer = "+buffer+"   para = "+para);
                }
            }
        } else if(type == 100203){
        	if(state == 0){
                LogUtil.debug("stat_tester", "实时监控统计上报-播放次数----参数：type = "+type+"   state = "+state);
            } else if(state == 1){
                LogUtil.debug("stat_tester", "实时监控统计上报-播放次数----参数：type = "+type+"   state = "+state);
            }
        }
    }
}
