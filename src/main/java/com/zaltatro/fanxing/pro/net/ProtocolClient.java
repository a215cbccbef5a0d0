/*
 * Sends protobuf requests wrapped in a Fcommon.CMessage envelope and delivers Fcommon.SMessage
 * replies to a ResponseHandler. sendRequest fills the envelope, leaving out identity fields for
 * /cdn paths, and prefixes a header that may carry part of an MD5 signature. It then sends the
 * frame either as a base64 data parameter on a GET for /cdn paths or as a POST body. The shared
 * callback turns HTTP failures, parse failures and nonzero reply codes into onError, and code 0
 * into onResponse. responseHandler and requestPath are instance fields that each sendRequest
 * overwrites, so the callback reports to the handler and path of the latest request.
 */
package com.zaltatro.fanxing.pro.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.NetworkRequest;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fcommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;

import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;

public class ProtocolClient {

    protected NetworkRequest httpClient = null;
    protected Context context = null;
    private ResponseHandler<?> responseHandler = null;
    private String requestPath = null;
    /**
     * Shared by every request; any non-200 status, or a null or empty body, is reported as a
     * server error with code 0 before any parsing is tried.
     */
    NetworkRequest.ResponseCallback callback = new NetworkRequest.ResponseCallback(){

        @Override
        public void onBinaryResponse(int statusCode, byte[] body) {
            LogUtil.info("[respone statusCode][" + requestPath + "]: " + statusCode);
            if (statusCode != HttpStatus.SC_OK || body == null
                    || body.length <= 0) {
                if (responseHandler != null) {
                    responseHandler.onError(0, "status:" + statusCode, ErrorType.server);
                }
                return;
            }
            if (statusCode == HttpStatus.SC_OK && body.length > 0) {
                LogUtil.info("[respone content length]: " + body.length);
                handleResponse(body);
            }
        }

        @Override
        public void onTextResponse(int statusCode, String body) {
            if (responseHandler != null) {
                if (TextUtils.isEmpty(body)) {
                    body = "";
                }
                LogUtil.info("[respone fail][" + requestPath + "]: " + body);
                responseHandler.onError(0, body, ErrorType.server);
            }
        }};    

    public ProtocolClient(Context context) {
        this.context = context;
        if (httpClient == null) {
            httpClient = new NetworkRequest();
            httpClient.setTimeout(20000);
        }
    }

    /**
     * Takes the app id from ConfigManager and the user id and token from GlobalUser; callers with
     * other credentials can call sendRequest directly.
     */
    protected void request(RequestTag tag, String url, Message body, ResponseHandler<?> handler) {
        int appId = ConfigManager.getInstance().getInt(ConfigKeys.APP_ID);
        int kugouId = GlobalUser.getKugouId();
        String token = GlobalUser.getToken();
        sendRequest(tag, url, body, handler, appId, kugouId, token);
    }

    protected void sendRequest(RequestTag tag, String url, Message body, ResponseHandler<?> handler,
    		int appId, int kugouId, String token) {
        // When offline, the handler gets a client error and nothing is sent; responseHandler is
        // not yet replaced at this point.
        if (!AndroidUtil.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.onError(0, "当前网络状况不佳,请联网重试~", ErrorType.client);
            }
            return;
        }
        // An empty url returns without calling the handler at all.
        if (TextUtils.isEmpty(url)) {
            LogUtil.debug("missing method name=========");
            return;
        }
        this.responseHandler = handler;
        
        String mUrl = url;
        String base = ConfigManager.getInstance().getUrl(ShowUrls.BASE);
        String devBase = ConfigManager.getInstance().getUrl(ShowUrls.DEV_BASE);
        // When ProtocolConfig.baseUrl equals the dev base, the sent URL swaps base for devBase,
        // while requestPath below is still cut from the original url.
        if (devBase.equals(ProtocolConfig.baseUrl)) {
            mUrl = url.replace(base, devBase);
        }
        
        // requestPath drops as many leading characters as base has, so url must begin with base;
        // for example, a 20-character url on a 14-character base yields its last 6 characters,
        // such as /cdn/x.
        requestPath = url.substring(base.length());

        LogUtil.info("[request]: " + mUrl);

        Fcommon.CMessage.Builder cmsgBuilder = Fcommon.CMessage.newBuilder();
        // /cdn requests carry only url and body, with the identity fields omitted.
        if (!requestPath.startsWith("/cdn")) {
            cmsgBuilder.setAppid(appId);
            cmsgBuilder.setPid(kugouId);
            cmsgBuilder.setToken(token);
            cmsgBuilder.setPlatform(Fcommon.PlatForm.ANDROID);
            cmsgBuilder.setDevice(NetworkUtils.getDeviceId(context));
            cmsgBuilder.setChannel(NetworkUtils.getChannel(context));
            cmsgBuilder.setVersion(String.valueOf(AndroidUtil.getVersionCode(context)));
        }
        cmsgBuilder.setUrl(requestPath);
        if (body != null) {
            LogUtil.info("[request body][" + requestPath + "]: " + body.toString());
            cmsgBuilder.setBody(body.toByteString());
        }
        Fcommon.CMessage cmsg = cmsgBuilder.build();
        // The logged copy has the token cleared, but the cmsg that is sent keeps it.
        LogUtil.info("[request cmsg][" + requestPath + "]: " + cmsg.toBuilder().clearToken().build().toString());

        // 求基于cmsg序列化的字节数据、拼接签名盐后的MD5值
        byte[] cmsgBytes = cmsg.toByteArray();
        byte[] specialBytes = "YOUR_SIGN_SALT".getBytes();
        // The buffer is sized to exactly the two arrays, so array() returns their plain
        // concatenation.
        ByteBuffer specialBuffer = ByteBuffer.allocate(cmsgBytes.length + specialBytes.length);
        byte[] singleBytes = specialBuffer.put(cmsgBytes).put(specialBytes).array();
        String md5Hex = new CodecUtil().getMd5String(singleBytes);

        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        int headerFlag = getHeaderFlag();
        // With flag 1 the frame is 1 flag byte, 7 hex characters of the MD5 and then the cmsg
        // bytes, 8 + n bytes for an n-byte message; with flag 0 it is 1 + n bytes.
        if (headerFlag == 1) {
            // headerFlag = 0000 0001
            bas.write(1); // 添加标识字节header
            try {
                bas.write(md5Hex.substring(0, 7).getBytes()); // 添加7字节MD5值
            } catch (IOException e) {
            }
        } else {
            // headerFlag = 0000 0000
            bas.write(0);
        }

        try {
            bas.write(cmsg.toByteArray()); // 添加序列化后的cmg字节数据
        } catch (IOException e) {
        }

        byte[] binaryData = bas.toByteArray();
        if (requestPath != null && requestPath.startsWith("/cdn")) {
            // 针对/cdn类的请求，对数据进行URL_SAFE的Base64编码后作为data参数
            String dataBase64 = Base64.encodeToString(binaryData, 8).replaceAll("\n", "");
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("data", dataBase64);
            httpClient.enqueueGet(tag, mUrl.trim(), params, callback);
        } else {
            ByteArrayInputStream instream = new ByteArrayInputStream(binaryData);
            // available() on a ByteArrayInputStream returns the full array length, so the entity
            // length matches binaryData.
            InputStreamEntity entity = new InputStreamEntity(instream, instream.available());
            httpClient.requestAsync(tag, mUrl.trim(), entity, callback);
        }
    }

    /**
     * A parse failure or a null result becomes a server error. Code 0 passes the body, or null
     * when the reply has none, together with the whole SMessage. Any other code goes to onError as
     * a protocol error carrying the server's code and msg.
     */
    private void handleResponse(byte[] body) {
        Fcommon.SMessage smsg = null;
        try {
            smsg = Fcommon.SMessage.parseFrom(body);
        } catch (Exception e1) {
            LogUtil.info("parse SMessage fail...");
            e1.printStackTrace();
            if (responseHandler != null) {
                responseHandler.onError(0, "parse SMessage fail", ErrorType.server);
            }
            return;
        }

        if (smsg == null) {
            if (responseHandler != null) {
                responseHandler.onError(0, "parse SMessage fail", ErrorType.server);
            }
        } else {
            LogUtil.info("[respone url]: " + smsg.getUrl());
            int code = smsg.getCode();
            LogUtil.info("[respone code][" + requestPath + "]: " + code);
            if (code == 0) {
                ByteString bs = null;
                if (smsg.hasBody()) {
                    bs = smsg.getBody(); // 获取SMsg里的body字节数据
                }
                if (responseHandler != null) {
                    responseHandler.onResponse(requestPath, bs, smsg);
                }
            } else {
                String msg = smsg.getMsg();
                LogUtil.info("[respone msg][" + requestPath + "]: " + msg);
                if (responseHandler != null) {
                    responseHandler.onError(code, msg, ErrorType.protocol);
                }
            }
        }
    }

    /**
     * Returning 1 makes every request carry the MD5 header; a subclass returning any other value
     * gets the bare 0 header byte.
     */
    protected int getHeaderFlag() {
        return 1;
    }
}
