package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * 接受分块上传文件的返回
 * 
 * @ClassName: UploadFileEntity
 */
public class UploadFileEntity {
	public int status;
	public String error; // 失败描述
	/**
	 * Offset the server reports for resuming the upload.
	 */
	public long offset; // 偏移值
	public long size; // 上传文件大小
}
