/*
 * Sends one chunk of a file to the chunk-upload endpoint and reports the outcome through a
 * ChunkUploadCallback. upload runs local checks in order: non-empty data, network, login when on
 * the main thread, and a configured URL. It fails with ErrorType.CLIENT at the first check that
 * does not pass; otherwise it builds signed query parameters with buildParams, wraps the chunk
 * bytes with buildEntity and posts them asynchronously. On status 1 the response handler returns
 * the server's offset and filename, with the filename prefixed by the fileType that the same
 * upload call stored in the field.
 */
package com.zaltatro.ktv.android.upload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.util.Md5Util;
import com.zaltatro.ktv.android.upload.model.UploadOption;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 分片上传文件请求
 */
public class FileChunkUpload extends BaseRequest {
	/**
	 * Set at the start of each upload call and read later by appendPrefix when the response
	 * arrives, so a second upload on the same instance before then changes the prefix the first
	 * response gets.
	 */
	private String fileType=null;
	public FileChunkUpload(Context context) {
		super(context);
	}

	/**
	 * offset is the chunk's start position within the file and data holds that chunk's bytes;
	 * size, chunkSize and offset are sent as given, and callback may be null.
	 */
	public void upload(String fileType, String exeName,String fileMd5,int size , int chunkSize , int offset, byte[] data,
			ChunkUploadCallback callback) {
		this.fileType = fileType;
		//data为null或者长度<=0 ,
		if (data==null || data.length<=0) {
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		
		//没有网络,
		if (!DeviceUtils.isNetworkAvailable(context)) {
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		
		//需要判断是否已登录,
		if (!AccountManager.isLoggedIn() &&Looper.getMainLooper() == Looper.myLooper()) {
			NetworkUtils.promptLogin(context);
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		
		//获取请求地址,
		RequestTag cfgKey = ApiUrls.imageUploadChunkUrl;
		String url = UrlHelper.getRawUrl(cfgKey);
		if (TextUtils.isEmpty(url)) {
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		
		//构造参数，
		Hashtable<String, Object> params=buildParams(fileType,exeName,fileMd5,size,chunkSize,offset);
		
		HttpEntity entity=buildEntity(data);
		
		// Headers are stored on the shared requestManager before the post, so they apply to this
		// request.
		Header[] header={new BasicHeader("Content-Type","application/x-www-form-urlencoded"),new BasicHeader("charset","utf-8")};
		requestManager.setHeaders(header);
		
		requestManager.postBinaryAsync(cfgKey, url, params, entity, new HttpRequester.BinaryCallback() {
			
			@Override
			public void onSuccess(int httpstatus, byte[] data) {
				// parseContent returns an empty string both for an empty body and for a body that
				// is not valid JSON, so both cases end in the empty-content failure below.
				String content=parseContent(data);
				LogUtil.log("respone: " + content);
				if (TextUtils.isEmpty(content)) {
					//返回数据为空，
					notifyFailure(callback, "\u8fd4\u56de\u5185\u5bb9\u4e3a\u7a7a", ErrorType.SERVER);
					return;
				}
				try {
					JSONObject jsContent=new JSONObject(content);
					//状态号
					int status=jsContent.optInt("status");
					// Any status other than 1 is reported as a server failure with error_code
					// appended, including a missing status, which optInt reads as 0.
					if (status==1) {
						//status为1表示成功，data中返回offset和filename
						UploadOption entity = new UploadOption();
						// If the response has no data object, jsdata is null and the next line
						// throws, which the catch below reports as a parse failure.
						JSONObject jsdata=jsContent.optJSONObject("data");
						entity.offset=jsdata.optInt("offset");
						entity.filename=jsdata.optString("filename");
						// An empty filename is passed on unchanged with the offset rather than
						// treated as an error.
						if (!TextUtils.isEmpty(entity.filename)) {
							entity.filename = appendPrefix(entity.filename);
						}
						if (callback!=null) {
							callback.onSuccess(entity);
						}
					}else {
						int error_code=jsContent.optInt("error_code");
						notifyFailure(callback, "\u4e0a\u4f20\u56fe\u7247\u51fa\u9519\uff1a"+error_code, ErrorType.SERVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					//解析出错，
					notifyFailure(callback, "\u8fd4\u56de\u5185\u5bb9\u6709\u9519", ErrorType.SERVER);
				}
				
			}

			// Builds "/" + fileType + "/" + fileName and drops the type segment when fileType is
			// empty; for example, type "img" and name "a.jpg" give "/img/a.jpg", and an empty type
			// gives "/a.jpg".
			private String appendPrefix(String fileName) {
				StringBuilder sb = new StringBuilder();
				if(!TextUtils.isEmpty(FileChunkUpload.this.fileType))
					sb.append("/").append(FileChunkUpload.this.fileType);
				sb.append("/").append(fileName);
				return sb.toString();
			}

			// Decodes the bytes with the platform default charset, then lets JSONTokener read the
			// first JSON value and turn it back into a string.
			private String parseContent(byte[] data) {
				String content="";
			    try {
			        content = new String(data);
			        content = new JSONTokener(content).nextValue().toString();
			    } catch (Exception e) {
			    	//json格式转换出错，
			    	content = "";
			    }
				return content;
			}
			
			@Override
			public void onFailure(int status, String errMsg) {
				//请求失败，
				notifyFailure(callback, errMsg, ErrorType.SERVER);
				
			}
		});
	}
	
	/**
	 *  mid为设备的UUID, key为md5(appid+clientver+clienttime)
	 * 
	 */
	private Hashtable<String, Object> buildParams(String fileType, String exeName ,String fileMd5 , int size , int chunkSize , int offset) {
		// key is the MD5 of appid, clientver and clienttime written as decimal strings joined with
		// no separator; for example, clientver 250 and clienttime 1000 hash the text
		// "10632501000".
		int appid= 1063;
		int clientver= NetworkUtils.getVersionCode(context);
		// The device label is created once as a random UUID and stored, so later calls on the same
		// device send the same mid.
		String deviceLabel=KtvDataFacade.getString("KTV_DEVICE_KEY", "");
		if (TextUtils.isEmpty(deviceLabel)) {
			deviceLabel=UUID.randomUUID().toString();
			KtvDataFacade.putString("KTV_DEVICE_KEY", deviceLabel);
		}
		// Seconds since the epoch, cast to int.
		int clienttime=(int) (System.currentTimeMillis()/1000);
		String key=Md5Util.md5(appid+""+clientver+clienttime);
		
		Hashtable<String, Object> params=new Hashtable<String, Object>();
		
		params.put("appid", appid);
		params.put("clientver", clientver);
		params.put("mid", deviceLabel);
		params.put("clienttime", clienttime);
		params.put("key", key);
		params.put("type", fileType);
		params.put("extend_name", exeName);//文件的后缀名
		params.put("size", size);//文件大小
		params.put("chunk_size", chunkSize);//每片文件的大小
		params.put("", fileMd5);
		params.put("offset", offset);//当前起始点
		
		return params;
		
	}

	private HttpEntity buildEntity(byte[] data) {
		ByteArrayInputStream instream=new ByteArrayInputStream(data);
		// The entity length is the whole array, since available() on a fresh ByteArrayInputStream
		// counts every unread byte.
		InputStreamEntity entity=new InputStreamEntity(instream, instream.available());
		return entity;
	}
	
	
	private void notifyFailure(ChunkUploadCallback callback,String msg,
			ErrorType type) {
		if (callback != null) {
			callback.onFailure(msg, type);
		}
	}

	public interface ChunkUploadCallback {
		public void onSuccess(UploadOption entity);

		public void onFailure(String message, ErrorType type);
	}
}
