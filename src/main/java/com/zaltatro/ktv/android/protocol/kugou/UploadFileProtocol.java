/*
 * Uploads file data as a multipart POST. `upload` checks the network, the calling thread and the
 * arguments, derives a key from the lower-cased hash, and builds the form. It sends the form
 * through `dataContainer.requestWithEntity`, then parses the JSON reply into an `UploadFileEntity`
 * (status, error, rec, offset, size). The URL of the latest upload is kept in `uploadUrl` so
 * `reportError` can attach it to failure statistics. Server-side failures go both to statistics
 * and to the callback; client-side ones only reach the callback.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.statistics.SongStatistics;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.framework.common.http.RequestCallbacks;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.StatisticsUtil;

import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadFileProtocol extends KtvBaseProtocol {
	/**
	 * Set just before sending. Server errors arise only in the request callbacks after that point,
	 * so their statistics record carries the URL this instance sent most recently.
	 */
	private String uploadUrl;

	public UploadFileProtocol(Context context) {
		super(context);
	}
	
	/**
	 * fileData is sent as a single part, while offset and fileSize travel as form fields; offset
	 * may equal fileSize but not exceed it.
	 */
	public void upload(final String url, int kguid, final String fileName, String fileHash, final long fileSize, final long offset, final byte[] fileData, final UploadFileCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			reportError(callback, context.getString(R.string.ktv_no_network), ErrorType.CLIENT, -1);
			return;
		}
		
		// requests on the main thread are refused unless the environment allows them
		if (!UserEnvironment.allowMainThreadRequest() && Looper.getMainLooper() == Looper.myLooper()) {
			com.zaltatro.common.utils.NetworkUtils.warnMainThreadRequest(context);
			reportError(callback, "", ErrorType.CLIENT, -1);
			return;	
		}
		
		// This runs before fileHash is touched, so a null hash is rejected here rather than
		// failing in toLowerCase. Every failure before sending uses eid -1 and CLIENT, which keeps
		// it out of statistics.
		if (TextUtils.isEmpty(url) || kguid <= 0 || TextUtils.isEmpty(fileName) ||
				TextUtils.isEmpty(fileHash) || fileSize <= 0 || offset > fileSize || fileData == null) {
			reportError(callback, "参数错误:U3001", ErrorType.CLIENT, -1);
			return;
		}
		
		// Locale.CHINA fixes the lower-casing so the key does not depend on the device's default
		// locale.
		fileHash = fileHash.toLowerCase(Locale.CHINA);
		// upload key derived from the lower-cased hash and a fixed salt
		String key = new CodecUtil().digest(fileHash + "UPLOAD_SALT_PLACEHOLDER");
		// An exception while building any part discards the whole entity, which is then reported
		// as U3002 below.
		MultipartEntity entity = new MultipartEntity();
		try {
			// Fixed form values are cmd 2, type 3 and clientVer 0. All numbers are sent as decimal
			// strings in UTF-8.
			entity.addPart("cmd", new StringBody(String.valueOf(2), Charset.forName("UTF-8")));
			entity.addPart("hash", new StringBody(fileHash, Charset.forName("UTF-8")));
			entity.addPart("key", new StringBody(key, Charset.forName("UTF-8")));
			entity.addPart("file", new ByteArrayBody(fileData, fileName));
			entity.addPart("uid", new StringBody(String.valueOf(kguid), Charset.forName("UTF-8")));
			entity.addPart("fileSize", new StringBody(String.valueOf(fileSize), Charset.forName("UTF-8")));
			entity.addPart("type", new StringBody(String.valueOf(3), Charset.forName("UTF-8")));
			entity.addPart("offset", new StringBody(String.valueOf(offset), Charset.forName("UTF-8")));
			entity.addPart("clientVer", new StringBody(String.valueOf(0), Charset.forName("UTF-8")));
			entity.addPart("fileName", new StringBody(fileName, Charset.forName("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}
		
		if (entity == null) {
			reportError(callback, "参数错误:U3002", ErrorType.CLIENT, -1);
			return;	
		}

		
		this.uploadUrl = url;
		// No config key or params map is passed, so everything travels in the multipart entity.
		dataContainer.requestWithEntity(null, url, null, entity, new RequestCallbacks.BinaryCallback() {
            @Override
            public void onSuccess(int status, byte[] data) {

                // A missing or empty body is error 1000182, kept apart from the unparsable-body
                // error 1000187 below.
                if (data == null || data.length == 0) {
                    reportError(callback, "上传文件失败", ErrorType.SERVER, 1000182);
                } else {
                    // new String(data) decodes with the platform default charset.
                    String tempContent = new String(data);

                    // the body may be a JSON-encoded string wrapping the actual object
                    try {
                        // Unlike the lyric search, a body that fails to tokenise becomes an empty
                        // string. The JSONObject constructor below then throws, and the reply ends
                        // as 1000187.
                        tempContent = new JSONTokener(tempContent).nextValue().toString();
                    } catch (Exception e) {
                        tempContent = "";
                    }
                    LogUtil.e("NewUpload", "UploadFileProtocol onSuccess: " + tempContent);
                    UploadFileEntity entity = null;
                    try {
                        JSONObject jsob = new JSONObject(tempContent);
                        entity = new UploadFileEntity();
                        // The opt getters fill in 0 or an empty string for missing keys. A sparse
                        // reply such as {} still yields an entity with status 0 and reaches
                        // onSuccess.
                        entity.status = jsob.optInt("status");
                        entity.error = jsob.optString("error");
                        entity.rec = jsob.optLong("rec");
                        entity.offset = jsob.optLong("offset");
                        entity.size = jsob.optLong("size");
                    } catch (Exception e) {
                        entity = null;
                    }

                    if (entity != null) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    } else {
                        reportError(callback, "上传文件失败", ErrorType.SERVER, 1000187);
                    }
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                // The transport status becomes the statistics error id.
                reportError(callback, errMsg, ErrorType.SERVER, status);
            }

		});
	}
	
	/**
	 * eid is stored only in the statistics record; the callback receives just the message and
	 * type.
	 */
	private void reportError(UploadFileCallback callback, String msg, ErrorType type, int eid) {
		// only server-side failures are reported to statistics
		if (type != ErrorType.CLIENT && type != ErrorType.NOT_REPORTED) {
			StatisticsUtil.reportFailure(context, 10041, 3);
			StatisticsData exceptionData = new StatisticsData(48);
			exceptionData.setUrl(uploadUrl);
			exceptionData.setErrorId(eid);
			exceptionData.setMessage(msg);
			StatisticsManager.submit(new SongStatistics(context, exceptionData));
		}
		
		if (callback != null) {
			callback.onError(msg, type);
		}
	}
	
	/**
	 * onSuccess can carry a server-side rejection, because entity.status is not checked before it
	 * is called.
	 */
	public interface UploadFileCallback {
		void onSuccess(UploadFileEntity entity);
		void onError(String msg, ErrorType type);
	}

}
