/*
 * Drives a resumable upload in two calls that return their results directly. queryUploadInfo asks
 * what the server holds for a file hash, and uploadFile posts one piece at a given offset as a
 * multipart form. Both send through the NetworkClient singleton and collect status and body in a
 * fresh UploadResponseHandler, which copies the JSON fields into a new UploadFileEntity. Neither
 * call throws. Each reports through errorCode instead: 200 or 206 on success, a base plus the HTTP
 * status, or a fixed account or generic code. Failures caught as exceptions also close the
 * matching APM record and send a statistics record through reportUpload.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.error.ErrorIdHelper;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.statistics.PlayStatistics;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;

import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UploadProtocol2 extends KtvBaseProtocol {

	public UploadProtocol2(Context argContext) {
		super(argContext);
	}
	
	/**
	 * A missing hash or URL returns errorCode 206 before any APM record starts.
	 */
	public UploadFileEntity queryUploadInfo(String argUrl, String argFileHash, long argFileSize) {
		UploadFileEntity respObj = new UploadFileEntity();
		if(TextUtils.isEmpty(argFileHash) || TextUtils.isEmpty(argUrl)) {
			respObj.errorCode = 206;
			return respObj;
		}
		
		ApmManager.getInstance().start(ApmDataEnum.KTV_UPLOAD_QUERY, -2L);
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", String.valueOf(6));
		// The hash is lowercased, so the same file sends the same value whatever case the caller
		// used.
		params.put("hash", argFileHash.toLowerCase(Locale.CHINA));
		params.put("fileSize", argFileSize);
		params.put("clientVer", String.valueOf(0));

		QueryUploadRequest req = new QueryUploadRequest(argUrl);
		req.setParams(params);
		ResponsePackage resp  = new UploadResponseHandler();
		try {
			NetworkClient instance = NetworkClient.getInstance();
			instance.setTimeout(30000, 30000);
			instance.request(req, resp);
			resp.getResponseData(respObj);
			ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_QUERY, true);
			ApmManager.getInstance().end(ApmDataEnum.KTV_UPLOAD_QUERY, -2L);
		} catch (Exception e) {
			e.printStackTrace();
			// The status is -1 if no status was ever recorded; otherwise it is the last value set
			// by the handler's status or exception callbacks.
			int statusCode = ((UploadResponseHandler)resp).getStatusCode();
			int eid = ErrorIdHelper.getErrorId(e);
			// An exception after a 200 or 206 means the reply arrived but failed later, so it is
			// reported as DATA rather than SERVER.
			if(statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
				reportUpload("查询断点信息失败", ErrorType.SERVER, eid, argUrl, 80, statusCode);
			} else {
				reportUpload("查询断点信息失败", ErrorType.DATA, eid, argUrl, 80, statusCode);
			}
			// 错误码：201 账号类错误，202000+状态码 HTTP错误，206 其他错误
			if(eid != 1000005 && eid != 1000006) {
				// For example, a 404 gives 202404, while a status of -1 gives 206.
				if(statusCode > 0) {
					respObj.errorCode = 202000 + statusCode;
				} else {
					respObj.errorCode = 206;
				}
				return respObj;
			} else {
				respObj.errorCode = 201;
				return respObj;
			}
		}
		
		// errorCode holds the status that parseResponse copied; it is not positive when the body
		// was empty or not valid JSON, and that case becomes 206. For example, 500 becomes 202500,
		// while 200 and 206 pass unchanged.
		if(respObj.errorCode > 0) {
			if(respObj.errorCode != HttpStatus.SC_OK && respObj.errorCode != HttpStatus.SC_PARTIAL_CONTENT) {
				respObj.errorCode = 202000 + respObj.errorCode;
			}
		} else {
			respObj.errorCode = 206;
		}
		return respObj;
	}
	
	public UploadFileEntity uploadFile(String argUrl, int kguid, String argFileName, String argFileHash, 
				long argFileSize, long argOffset, byte[] argFileData) {
		UploadFileEntity respObj = new UploadFileEntity();
		// 306 is this method's generic error code, as 206 is for the query.
		if(TextUtils.isEmpty(argUrl) || TextUtils.isEmpty(argFileHash)) {
			respObj.errorCode = 306;
			return respObj;
		}
		
		MultipartEntity entity = new MultipartEntity();
		try {
			entity.addPart("cmd", new StringBody(String.valueOf(2), Charset.forName("UTF-8")));
			entity.addPart("hash", new StringBody(argFileHash.toLowerCase(Locale.CHINA), Charset.forName("UTF-8")));
			// The key part is CodecUtil's hash of the lowercase file hash followed by a fixed
			// suffix.
			entity.addPart("key", new StringBody(new CodecUtil().hash(argFileHash.toLowerCase(Locale.CHINA) + "YOUR_UPLOAD_SALT"), Charset.forName("UTF-8")));
			entity.addPart("file", new ByteArrayBody(argFileData, argFileName));
			entity.addPart("uid", new StringBody(String.valueOf(kguid), Charset.forName("UTF-8")));
			entity.addPart("fileSize", new StringBody(String.valueOf(argFileSize), Charset.forName("UTF-8")));
			entity.addPart("type", new StringBody(String.valueOf(3), Charset.forName("UTF-8")));
			entity.addPart("offset", new StringBody(String.valueOf(argOffset), Charset.forName("UTF-8")));
			entity.addPart("clientVer", new StringBody(String.valueOf(0), Charset.forName("UTF-8")));
			entity.addPart("fileName", new StringBody(argFileName, Charset.forName("UTF-8")));
		} catch (Exception e1) {
			e1.printStackTrace();
			respObj.errorCode = 306;
			return respObj;
		}
		
		ApmManager.getInstance().start(ApmDataEnum.KTV_UPLOAD_FILE, -2L);
		
		PostUploadRequest req = new PostUploadRequest(argUrl, entity);
		ResponsePackage resp = new UploadResponseHandler();
		try {
			NetworkClient instance = NetworkClient.getInstance();
			// The upload uses 40000 for both timeouts, against 30000 for the query.
			instance.setTimeout(40000, 40000);
			instance.request(req, resp);
			resp.getResponseData(respObj);
			ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_FILE, true);
			ApmManager.getInstance().end(ApmDataEnum.KTV_UPLOAD_FILE, -2L);
		} catch (Exception e) {
			e.printStackTrace();
			// The statistics message carries offset, file size and lowercase hash in query-string
			// form.
			StringBuffer contentBuffer = new StringBuffer();
			contentBuffer.append("offset=");
			contentBuffer.append(argOffset);
			contentBuffer.append("&fileSize=");
			contentBuffer.append(argFileSize);
			contentBuffer.append("&hash=");
			contentBuffer.append(argFileHash.toLowerCase(Locale.CHINA));

			int statusCode = ((UploadResponseHandler)resp).getStatusCode();
			int eid = ErrorIdHelper.getErrorId(e);
			if(statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
				reportUpload(contentBuffer.toString(), ErrorType.SERVER, eid, argUrl, 81, statusCode);
			} else {
				reportUpload(contentBuffer.toString(), ErrorType.DATA, eid, argUrl, 81, statusCode);
			}
			// 错误码：301 账号类错误，302000+状态码 HTTP错误，306 其他错误
			if(eid != 1000005 && eid != 1000006) {
				if(statusCode > 0) {
					respObj.errorCode = 302000 + statusCode;
				} else {
					respObj.errorCode = 306;
				}
				return respObj;
			} else {
				respObj.errorCode = 301;
				return respObj;
			}
		}
		
		// A reply of 200 or 206 keeps that code; other positive codes get the 302000 base, and a
		// code that is not positive becomes 306.
		if(respObj.errorCode > 0) {
			if(respObj.errorCode != HttpStatus.SC_OK && respObj.errorCode != HttpStatus.SC_PARTIAL_CONTENT) {
				respObj.errorCode = 302000 + respObj.errorCode;
			}
		} else {
			respObj.errorCode = 306;
		}
		return respObj;
	}
	
	/**
	 * An argOid of 80 closes the query's APM record; any other value closes the upload's. The fs
	 * reason is 1 for ids 1000005 and 1000006, 2 for SERVER and 6 otherwise. Every call also sends
	 * a statistics record with the oid, URL, error id and message.
	 */
	private void reportUpload(String argErrorMsg, ErrorType argErrorType, int argExceptionCode, String argUrl, int argOid, int argStatusCode) {
		if(argOid == 80) {
			if(argExceptionCode == 1000005 || argExceptionCode == 1000006) {
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_QUERY, "fs", "1");
			} else {
				if(argErrorType == ErrorType.SERVER) {
					ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_QUERY, "fs", "2");
				} else {
					ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_QUERY, "fs", "6");
				}
			}
			ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_QUERY, false);
			ApmManager.getInstance().end(ApmDataEnum.KTV_UPLOAD_QUERY, -2L);
		} else {
			if(argExceptionCode == 1000005 || argExceptionCode == 1000006) {
				ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_FILE, "fs", "1");
			} else {
				if(argErrorType == ErrorType.SERVER) {
					ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_FILE, "fs", "2");
				} else {
					ApmManager.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_FILE, "fs", "6");
				}
			}
			ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_UPLOAD_FILE, false);
			ApmManager.getInstance().end(ApmDataEnum.KTV_UPLOAD_FILE, -2L);
		}
		
		StatisticsData data = new StatisticsData(argOid);
		data.setUrl(argUrl);
		data.setErrorId(argExceptionCode);
		data.setMessage(argErrorMsg);
		StatisticsManager.send(new PlayStatistics(context, data));
	}
	
	/**
	 * Holds the state of a single request, so each call creates its own handler. It accepts every
	 * content type, header set and status, records the status, and keeps the body for
	 * parseResponse.
	 */
	private class UploadResponseHandler implements ResponseChecker, ResponsePackage<UploadFileEntity> {
		/**
		 * Stays -1 until a status, a body or an exception callback sets it.
		 */
		private int statusCode = -1;
		private String json;
		
		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}
		
		@Override
		public void getResponseData(Object argResponse) {
			UploadFileEntity resp = (UploadFileEntity) argResponse;
			parseResponse(resp);
		}

		@Override
		public boolean acceptContentType(String arg0) {
			return true;
		}

		@Override
		public boolean acceptHeaders(Header[] arg0) {
			return true;
		}

		@Override
		public boolean acceptStatusCode(int arg0) {
			statusCode = arg0;
			return true;
		}

		@Override
		public void setContext(byte[] bytes) {
			if (null != bytes && bytes.length != 0) {
				try {
					// A non-empty body forces the status to 200, replacing any value recorded
					// before it, such as 206.
					statusCode = 200;
					json = new String(bytes, "UTF-8");
					LogUtil.debug("BLUE", "jsonString is " + json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public void parseResponse(UploadFileEntity resp) {
			// Without a body the entity is left untouched, so the caller sees its own default
			// errorCode.
			if(TextUtils.isEmpty(json)) {
				return;
			}
			try {
				LogUtil.trace("NewUpload", "QueryUploadInfoProtocol onSuccess: " + json);
				JSONObject jsob = new JSONObject(json);
				// Missing keys become 0 or an empty string; errorCode is set last, so malformed
				// JSON leaves it unset.
				resp.status = jsob.optInt("status");
				resp.error = jsob.optString("error");
				resp.offset = jsob.optLong("offset");
				resp.size = jsob.optLong("size");
				resp.errorCode = statusCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
			// The third argument is taken as the HTTP status; onContentException below does the
			// same.
			statusCode = arg2;
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
			statusCode = arg2;
		}

		public int getStatusCode() {
			return statusCode;
		}
	}


	/**
	 * Carries the multipart form as the body of a POST to the given URL.
	 */
	private class PostUploadRequest extends RequestPackage {
		private HttpEntity entity;
		private String url;
		
		public PostUploadRequest(String argUrl, HttpEntity argEntity) {
			url = argUrl;
			entity = argEntity;
		}
		
		@Override
		public HttpEntity getPostRequestEntity() {
			return entity;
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
	 * Sends a GET with no body; the query parameters are supplied through setParams before the
	 * request.
	 */
	private class QueryUploadRequest extends RequestPackage {
		private String url;
		
		public QueryUploadRequest(String argUrl) {
			url = argUrl;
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

}
