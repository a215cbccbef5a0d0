/*
 * Holds public fields for an upload's size, status, offset and error text.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

public class UploadInfoEntity {
	public long size;
	public int status;
	public long offset;
	public String error;
}
