package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * Reply fields for an upload path request, filled by the response parser.
 */
public class GetUploadPathEntity {
	public String url;
	public String urlBlock;
	public int status;
	public String error;
	public long maxFileSize;
	public String data;
}
