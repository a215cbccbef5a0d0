/*
 * Uploads one slice of a file per call. uploadFile copies the file's uuid, the slice offset, the
 * total size, the network type, the slice bytes and a FileModel into a CUploadFile message and
 * sends it under the uploadFile tag. The server's SFileUploadStatus for that slice, or the error,
 * goes to an UploadCallback, and any further slices need further calls.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.common.Common.CUploadFile;
import com.zaltatro.proto.common.Common.FileModel;
import com.zaltatro.proto.common.Common.SFileUploadStatus;

/**
 * 上传文件Http接口。
 *
 */
public class UploadProtocol extends ProtocolClient {
	
	private static final String UPLOAD_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.uploadFile);

	public static interface UploadCallback extends ResponseListener<SFileUploadStatus>{}
	
	public UploadProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 发送分片上传文件请求。
	 * @param uuid 上传的文件唯一标识。
	 * @param position 文件分段在文件的偏移量。
	 * @param fileSize 文件总大小。
	 * @param netType 网络类别。
	 * @param filePart 上传的文件数据。
	 * @param imageModel 文件模型。
	 * @param callback 回调处理。
	 */
	public void uploadFile(String uuid, long position, long fileSize, int netType,
			ByteString filePart, FileModel imageModel, final UploadCallback callback){
		CUploadFile.Builder builder = CUploadFile.newBuilder();
		builder.setUuid(uuid);
		// position is the slice's offset within the file and fileSize is the whole file's length.
		// For example, for a 204800-byte file cut into 65536-byte slices, the second call passes
		// position 65536 and fileSize 204800.
		builder.setPosition(position);
		builder.setFileSize(fileSize);
		builder.setNetType(netType);
		builder.setFilePart(filePart);
		builder.setImageModel(imageModel);
		CUploadFile proto = builder.build();
		
		super.request(ShowUrls.uploadFile, UPLOAD_METHOD, proto, new ResponseHandler<SFileUploadStatus>(SFileUploadStatus.class){

			@Override
			public void onSuccess(SFileUploadStatus object) {
				// The debug log includes the status message from the reply before the reply is
				// forwarded.
				FxLog.debug("UploadProtocol", "UploadProtocol success" + object.getMsg());
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String err, ErrorType errType) {
				FxLog.debug("UploadProtocol","UploadProtocol failed " + err + " errType:" + errType);
				if(callback != null){
					callback.onError(code, err, errType);
				}
			}
			
		});
	}
}
