/*
 * Sends protobuf requests and turns replies into ResponseHandler callbacks. request checks
 * connectivity, wraps the caller's message in a CMessage envelope, encodes it behind a digest
 * prefix and sends it asynchronously; HttpResponseCallback passes good bodies to handleResponse,
 * which parses the SMessage reply and either dispatches the body or maps the error code. method
 * and responseHandler are instance state set by request and read by every later callback, so the
 * callbacks use the values of the latest call.
 */
package com.zaltatro.ktv.android.protocol.base;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.http.RequestPackage;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.proto.sing.Scommon;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;

public class BaseRequest {
	protected HttpRequester requestManager = null;
	protected Context context = null;
	protected String method = null;
	protected ResponseHandler<?> responseHandler = null;
	
	/**
	 * The 20000 timeout applies to this instance's requester, while setCfgUrlEnabled is static, so
	 * every construction resets it from the current environment.
	 */
	public BaseRequest(Context context){
		this.context = context;
		if (requestManager == null) {
			requestManager = new HttpRequester();
			requestManager.setTimeout(20000);
		}
		RequestPackage.setCfgUrlEnabled(UrlHelper.isOnlineEnv());
	}
	
	protected boolean isCdnUrl(String url){
		return (!TextUtils.isEmpty(url) && url.contains("/cdn/"));
	}
	
	/**
	 * Checks run in order and stop at the first failure, each reported through notifyError with
	 * nothing sent: no network, then offline mode only on the main thread where the dialog is
	 * shown, then an invalid URL. Offline mode off the main thread still sends.
	 */
	protected void request(RequestTag cfgKey, String url, String method, GeneratedMessageV3 message, ResponseHandler<?> handler){
		this.method = method;
		responseHandler = handler;
		if (!DeviceUtils.isNetworkAvailable(context)) {
			notifyError("似乎没有网络哦", ErrorType.CLIENT);
		} else if (!AccountManager.isOnlineMode() && Looper.getMainLooper() == Looper.myLooper()) {
			NetworkUtils.showOfflineModeDialog(context);
			notifyError("", ErrorType.CLIENT);
		} else {
			LogUtil.log("[request]: " + url);
			if (!URLUtil.isValidUrl(url)) {
				notifyError("url is invalid", ErrorType.CLIENT);
			} else {
				boolean isCdn = isCdnUrl(url);
				// CDN URLs get the light envelope, sent base64-encoded as the "data" parameter
				// through getBinaryAsync; other URLs get the full envelope as a POST body.
				if(isCdn){
					Scommon.CMessage cmsg = buildLightCMessage(message);
					LogUtil.log("[request cmsg][" + this.method + "]: "+ cmsg.toString());
					Hashtable<String, Object> params = buildParamsMap(cmsg);
					requestManager.getBinaryAsync(cfgKey, url.trim(), params, new HttpResponseCallback());
				}else{
					Scommon.CMessage cmsg = buildCMessage(message);
					// the token is left out of the log
					LogUtil.log("[request cmsg][" + this.method + "]: "+ cmsg.toBuilder().clearToken().build().toString());
					HttpEntity entity = buildHttpEntity(cmsg);
					requestManager.postEntityAsync(cfgKey, url.trim(), entity, new HttpResponseCallback());
				}
			}
		}
	}
	
	/**
	 * A parse exception is reported as a SERVER error and ends handling.
	 */
	protected void handleResponse(byte[] binaryData){
		Scommon.SMessage smsg = null;
		try {
			smsg = Scommon.SMessage.parseFrom(binaryData);
		} catch (Exception e) {
			LogUtil.log("parse SMessage fail...");
			e.printStackTrace();
			notifyError("parse SMessage fail", ErrorType.SERVER);
			return;
		}
		
		if (smsg == null) {
			notifyError("parse SMessage fail", ErrorType.SERVER);
		} else {
			LogUtil.log("[respone url]: "+ smsg.getUrl());
			int code = smsg.getCode();
			LogUtil.log("[respone code][" + this.method + "]: "+ code);
			// body stays null when the reply has none, and ResponseHandler.dispatchResponse then
			// builds an empty message.
			if (code == 0) {// 成功
				ByteString body = null;
				if (smsg.hasBody()) {
					body = smsg.getBody();
				}

				if (responseHandler != null) {
					responseHandler.dispatchResponse(method, body);
				}
			} else {// 失败
				String msg = smsg.getMsg();
				LogUtil.log("[respone msg][" + this.method + "]: "+ msg);
				String clientMsg = ErrorMessageHelper.getErrorMessage(code, msg);
				// For these three codes the mapped message is shown as a toast here and the
				// handler callbacks receive an empty message.
				if (code == 99 || code == 100 || code == 91) {
					ToastUtils.showToast(context, clientMsg);
					clientMsg = "";
				}

				// Protocol errors reach the handler twice: onFailure first, then onErrorCode with
				// the raw code.
				notifyError(clientMsg, ErrorType.PROTOCOL);
				notifyErrorCode(code, clientMsg, ErrorType.PROTOCOL);
			}
		}
	
	}
	
	private void notifyError(String msg, ErrorType type) {
		if (responseHandler != null) {
			// Every failure reaches the handler with the given type.
			responseHandler.onFailure(msg, type);
		}
	}
	/**
	 * onErrorCode does nothing in ResponseHandler unless a subclass overrides it.
	 */
	private void notifyErrorCode(int code, String msg, ErrorType type) {
		if (responseHandler != null) {
			responseHandler.onErrorCode(code, msg, ErrorType.PROTOCOL);
		}
	}
	
	/**
	 * Base64.DEFAULT breaks output into 76-character lines, so the "data" value can contain
	 * newlines.
	 */
	protected Hashtable<String, Object> buildParamsMap(Scommon.CMessage cmsg){
		String base64 = Base64.encodeToString(encodeMessage(cmsg), Base64.DEFAULT);
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("data", base64);
		return params;
	}
	
	/**
	 * available() on a fresh ByteArrayInputStream is the whole array, so the entity length equals
	 * the encoded size.
	 */
	protected HttpEntity buildHttpEntity(Scommon.CMessage cmsg){
		byte[] postData = encodeMessage(cmsg);
		ByteArrayInputStream instream = new ByteArrayInputStream(postData);
		InputStreamEntity entity = new InputStreamEntity(instream, instream.available());
		return entity;
	}
	
	/**
	 * Output is the flag byte 0x01, the first seven characters of the MD5 string of the message
	 * bytes followed by a fixed key string, then the message bytes; the key itself is not sent. A
	 * 50-byte message with a 7-byte prefix gives 1 + 7 + 50 = 58 bytes.
	 */
	private byte[] encodeMessage(Scommon.CMessage cmsg){
		byte[] cmsgBytes = cmsg.toByteArray();
		byte[] keys = "YOUR_SIGN_SALT".getBytes();
        ByteBuffer cmsgBuf = ByteBuffer.allocate(cmsgBytes.length + keys.length);
        cmsgBuf.put(cmsgBytes);
        cmsgBuf.put(keys);
        
        byte secure = 0x01;
        byte[] md5Bytes = new CodecUtil().getMd5(cmsgBuf.array()).substring(0, 7).getBytes();
        ByteBuffer byteBuffer = ByteBuffer.allocate(md5Bytes.length + 1 + cmsgBytes.length);
        byteBuffer.put(secure);
        if (1 == secure) {
            byteBuffer.put(md5Bytes);
        }
        byteBuffer.put(cmsgBytes);
		return byteBuffer.array();
	}
	
	/**
	 * Builds the full envelope; its url field carries the method name, not the HTTP URL. The
	 * device label is made once as a random UUID, stored through KtvDataFacade and reused on later
	 * calls.
	 */
	protected Scommon.CMessage buildCMessage(GeneratedMessageV3 message){
		int appid = ConfigManager.getInstance().getInt(ConfigKeys.KTV_APP_ID);
		int kguid = GlobalUser2.getKugouUserId();
		int ktvuid = GlobalUser2.getKtvUserId();
		String token = CommonSettings.getInstance().getToken();
		String deviceLabel = KtvDataFacade.getString("KTV_DEVICE_KEY", "");
		if(TextUtils.isEmpty(deviceLabel)){
			deviceLabel = UUID.randomUUID().toString();
			KtvDataFacade.putString("KTV_DEVICE_KEY", deviceLabel);
		}
		
		Scommon.CMessage.Builder builder = Scommon.CMessage.newBuilder();
		builder.setAppid(appid);
		// kguid wins when positive, else ktvuid: kguid 0 and ktvuid 42 give pid 42 with the token,
		// while both at 0 or below give pid -1 and no token.
		int uid = kguid > 0 ? kguid : ktvuid;
		if (uid > 0) {
			builder.setPid(uid);
			builder.setToken(token);
		} else {//未登录状态
			builder.setPid(-1);
		}
		
		builder.setVersion(String.valueOf(DeviceUtils.getVersionCode(context)));
		builder.setUrl(method);
		builder.setPlatform(Scommon.PlatForm.ANDROID);
		builder.setDevice(deviceLabel);
		if(message != null){
			LogUtil.log("[request body][" + this.method + "]: "+ message.toString());
			builder.setBody(message.toByteString());
		}
		
		Scommon.CMessage cmsg = builder.build();
		return cmsg;
	}
	
	/**
	 * Carries no appid, pid, token or device, only version, method, platform and body.
	 */
	protected Scommon.CMessage buildLightCMessage(GeneratedMessageV3 message){
		Scommon.CMessage.Builder builder = Scommon.CMessage.newBuilder();
		builder.setVersion(String.valueOf(DeviceUtils.getVersionCode(context)));
		builder.setUrl(method);
		builder.setPlatform(Scommon.PlatForm.ANDROID);
		if(message != null){
			LogUtil.log("[request body][" + this.method + "]: "+ message.toString());
			builder.setBody(message.toByteString());
		}
		
		Scommon.CMessage cmsg = builder.build();
		return cmsg;
	}
	
	/**
	 * A non-200 status or a null or empty body becomes a SERVER error "status:<code>", such as
	 * "status:200" for an empty reply; only a 200 with bytes reaches handleResponse. Transport
	 * failures report their message as SERVER, with null turned into an empty string.
	 */
	class HttpResponseCallback implements HttpRequester.BinaryCallback {
		@Override
		public void onSuccess(int statusCode, byte[] binaryData) {
			LogUtil.log("[respone statusCode][" + BaseRequest.this.method + "]: "+ statusCode);
			if (statusCode != HttpStatus.SC_OK || binaryData == null || binaryData.length <= 0) {
				LogUtil.log("[respone fail][" + BaseRequest.this.method + "]: status: "+ statusCode + ", err: binaryData is null or length=0");
				notifyError("status:" + statusCode, ErrorType.SERVER);
				return;
			} else if (statusCode == HttpStatus.SC_OK && binaryData.length > 0) {
				int binaryDataLen = binaryData.length;
				LogUtil.log("[respone content length]: "+ binaryDataLen);
				handleResponse(binaryData);
			}
		}

		@Override
		public void onFailure(int status, String errMsg) {
			if (TextUtils.isEmpty(errMsg)) {
				errMsg = "";
			}
			LogUtil.log("[respone fail][" + BaseRequest.this.method + "]: status: "+ status + ", err: " + errMsg);
			notifyError(errMsg, ErrorType.SERVER);
		}
	}
}
