/*
 * Mutable upload settings: a retry count defaulting to zero and an optional tag.
 */
package com.zaltatro.ktv.android.upload.model;

public class UploadOption {
    public int retryCount = 0;// 重试次数
    public String tag = null;
}
