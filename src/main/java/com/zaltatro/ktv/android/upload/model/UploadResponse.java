/*
 * UploadFileProtocol fills these from the reply's status, error, rec, offset and size keys.
 */
package com.zaltatro.ktv.android.upload.model;

public class UploadResponse {
    public int status;
    public String error;
    public long received;
    public long offset;
    public long size;
}
