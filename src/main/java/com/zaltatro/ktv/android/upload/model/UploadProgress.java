package com.zaltatro.ktv.android.upload.model;

/**
 * Upload progress: uploaded out of total bytes.
 */
public class UploadProgress {
    public int code;// 返回编号
    public String message;// 错误信息
    public long uploaded;// 文件已上传大小
    public long total;// 文件大小
}
