package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * A song's accompaniment file as the tracker describes it: its address, name, type, size, length
 * and bit rate.
 */
public class AccompanimentEntity {
	public int status;
	public String extName;
	public int fileSize;
	public int timeLength;
	public String fileName;
	public int bitRate;
	public String url;
}
