package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * Upload reply carrying size, received count, offset and status.
 */
public class UploadFileEntity {
	public long size;
	public long rec;
	public String error;
	public int status;
	public long offset;
	/** The upload's outcome as the protocol reports it (200 or 206 from HTTP, else an error code). */
	public int errorCode;
}
