package com.zaltatro.ktv.android.upload.model;

/**
 * Metadata for a file to be uploaded.
 */
public class UploadInfo {
    public String fileName;// 欲保存文件名
    public int width;// 文件宽
    public int height;// 文件高
    public int duration;// 文件时长
    public String md5;// 文件md5
    public int status;// 上传状态
    public String url;// 存储地址
}
