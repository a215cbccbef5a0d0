/*
 * Runs a resumable file upload. queryUploadInfo asks the server, by GET with cmd 6, what it
 * already holds for a file identified by its hash. uploadFile then POSTs one block with cmd 2 as a
 * multipart body at a given offset. Both methods use the NetworkClient singleton, set its
 * timeouts, read the reply through UploadInfoResponse into a fresh UploadFileEntity and return it
 * directly. Both return null on empty input or on any failure. Failures go through
 * reportStatistics, where item code 80 marks a query and 81 an upload.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.error.ErrorIdHelper;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.statistics.KtvErrorStatisticsTask;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 
 * @ClassName: UploadFileProtocol
 * @Description: 上传文件接口
 */
public class UploadFileProtocol extends KtvBaseProtocol {

	public UploadFileProtocol(Context context) {
		super(context);
	}

	/**
	 * 查询断点信息
	 */
	public UploadFileEntity queryUploadInfo(String uploadPath, String fileHash,
			long fileSize) {
		// Empty input returns null before any network work.
		if (TextUtils.isEmpty(fileHash) || TextUtils.isEmpty(uploadPath))
			return null;
		UploadFileEntity resp = null;
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(6));
		// The hash is lowercased with a fixed locale, so its case does not depend on the device's
		// locale.
		params.put("hash", fileHash.toLowerCase(Locale.CHINA));
		// fileSize is the only parameter left as a long rather than a string.
		params.put("fileSize", fileSize);
		params.put("clientVer", "0");
		String url = uploadPath;
		UploadQueryRequest request = new UploadQueryRequest(url);
		request.setParams(params);
		UploadInfoResponse response = new UploadInfoResponse();
		// The entity is created before the request, so an empty or malformed reply returns it with
		// default fields (status 0, offset 0).
		resp = new UploadFileEntity();
		try {
			NetworkClient requestHandler = NetworkClient.getInstance();
			// The timeouts are set on the shared client for each call: 30 seconds for the query
			// and 40 seconds for the upload.
			requestHandler.setTimeout(30 * 1000, 30 * 1000);
			requestHandler.request(request, response);
			response.getResponseData(resp);
			KtvStatistics.reportSuccess(context, 10041, 2);
		} catch (Exception err) {
			err.printStackTrace();
			String msg = "查询断点信息失败";
			int type = ErrorIdHelper.getErrorId(err);
			// Item code 80 makes reportStatistics count this under status 2, the same sub-status
			// as the success report above.
			reportStatistics(msg, type, uploadPath, 80);
			resp = null;
		}
		return resp;
	}

	/**
	 * A POST that carries a prebuilt HttpEntity, here the multipart body.
	 */
	private class UploadPostRequest extends RequestPackage {
		private HttpEntity postEntity;
		private String url;

		public UploadPostRequest(String url, HttpEntity entity) {
			this.url = url;
			this.postEntity = entity;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return postEntity;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "KtvUpload";
		}
	}

	/**
	 * A GET with no body. Its parameters come from setParams.
	 */
	private class UploadQueryRequest extends RequestPackage {
		private String url;

		public UploadQueryRequest(String url) {
			this.url = url;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "KtvUpload";
		}
	}

	/**
	 * Both calls share this parser. setContext stores the raw bytes as UTF-8 text, and fillEntity
	 * later copies the known fields into the caller's entity.
	 */
	private class UploadInfoResponse implements
			ResponsePackage<UploadFileEntity> {
		private String responseJson;

		@Override
		public void setContext(byte[] context) {
			// An empty or null body leaves responseJson null, so fillEntity changes nothing.
			if (context == null || context.length == 0) {
				return;
			}

			try {
				responseJson = new String(context, "UTF-8");
				LogUtil.d("BLUE", "jsonString is " + responseJson);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		@Override
		public void getResponseData(Object resp) {
			fillEntity((UploadFileEntity) resp);
		}

		/**
		 * optInt, optString and optLong give 0 or "" for missing keys, so a partial reply fills
		 * what it can. Invalid JSON is caught and leaves the entity unchanged.
		 */
		public void fillEntity(UploadFileEntity resp) {
			if (!TextUtils.isEmpty(responseJson)) {
				try {
					LogUtil.e("NewUpload",
							"QueryUploadInfoProtocol onSuccess: " + responseJson);
					JSONObject jsob = new JSONObject(responseJson);
					resp.status = jsob.optInt("status");
					resp.error = jsob.optString("error");
					resp.offset = jsob.optLong("offset");
					resp.size = jsob.optLong("size");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Header and content exceptions get no handling in this parser.
		 */
		@Override
		public void onHeaderException(int exceptionType, String url,
				int httpCode, Header[] header) {

		}

		@Override
		public void onContentException(int exceptionType, String url,
				int httpCode, byte[] body) {

		}

	}

	/**
	 * 上传文件
	 */
	public UploadFileEntity uploadFile(String url, int kguserid,
			String fileName, String fileHash, long fileSize, long offset,
			byte[] fileData) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileHash))
			return null;
		UploadFileEntity entity = null;
		// Every part is a UTF-8 text part except "file", which holds the raw block bytes.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("cmd", new StringBody(String.valueOf(2), Charset
					.forName("UTF-8")));
			mpEntity.addPart("hash", new StringBody(fileHash.toLowerCase(Locale.CHINA),
					Charset.forName("UTF-8")));
			// The key is CodecUtil.hash of the lowercased file hash plus a fixed suffix, so it
			// differs for every file.
			mpEntity.addPart("key", new StringBody(new CodecUtil()
					.hash(fileHash.toLowerCase(Locale.CHINA) + "YOUR_UPLOAD_KEY_SALT"),
					Charset.forName("UTF-8")));
			// fileName is used both as the filename of this part and as the separate "fileName"
			// field below.
			mpEntity.addPart("file", new ByteArrayBody(fileData, fileName));
			mpEntity.addPart("uid", new StringBody(String.valueOf(kguserid),
					Charset.forName("UTF-8")));
			mpEntity.addPart("fileSize", new StringBody(String
					.valueOf(fileSize), Charset.forName("UTF-8")));
			mpEntity.addPart("type", new StringBody(String.valueOf(3), Charset
					.forName("UTF-8")));
			// offset is where this block starts in the whole file of fileSize bytes. For example,
			// a second 1000-byte block of a 5000-byte file would send offset=1000 with
			// fileSize=5000.
			mpEntity.addPart("offset", new StringBody(String.valueOf(offset),
					Charset.forName("UTF-8")));
			mpEntity.addPart("clientVer", new StringBody(String.valueOf(0),
					Charset.forName("UTF-8")));
			mpEntity.addPart("fileName", new StringBody(fileName, Charset
					.forName("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		UploadPostRequest request = new UploadPostRequest(url, mpEntity);
		UploadInfoResponse response = new UploadInfoResponse();
		entity = new UploadFileEntity();
		try {
			NetworkClient requestHandler = NetworkClient.getInstance();
			requestHandler.setTimeout(40 * 1000, 40 * 1000);
			requestHandler.request(request, response);
			response.getResponseData(entity);
			KtvStatistics.reportSuccess(context, 10041, 3);
		} catch (Exception err) {
			err.printStackTrace();
			// The message records the upload position, for example
			// "offset=1000&fileSize=5000&hash=ab12".
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("offset=").append(offset).append("&");
			strBuffer.append("fileSize=").append(fileSize).append("&");
			strBuffer.append("hash=").append(fileHash.toLowerCase(Locale.CHINA));
			String msg = strBuffer.toString();
			int type = ErrorIdHelper.getErrorId(err);
			reportStatistics(msg, type, url, 81);
			entity = null;
		}
		return entity;
	}

	/**
	 * 上传失败进行统计
	 */
	private void reportStatistics(String msg, int type, String url,
			int statisticsItemCode) {
		// Any item code other than 80 is counted as an upload failure under sub-status 3.
		int status = 3; // 上传
		if (statisticsItemCode == 80) { // 断点
			status = 2;
		}
		KtvStatistics.reportFailure(context, 10041, status);
		StatisticsData data = new StatisticsData(
				statisticsItemCode);
		data.setUrl(url);
		data.setErrorCode(type);
		data.setMessage(msg);
		// Besides the failure counter, the detailed record goes to StatisticsManager as a
		// KtvErrorStatisticsTask.
		StatisticsManager.post(new KtvErrorStatisticsTask(context,
				data));
	}

}
