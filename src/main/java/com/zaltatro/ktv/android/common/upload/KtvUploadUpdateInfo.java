/*
 * Carries a snapshot of one upload's progress and result (file and voice hashes, path, sizes,
 * percent, state, start time, message and code) and makes it Parcelable so it can be handed
 * between components. Callers fill it through setters. writeToParcel flattens the ten fields, and
 * CREATOR rebuilds an instance through the Parcel constructor, which reads those fields back in
 * the same order.
 */
package com.zaltatro.ktv.android.common.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class KtvUploadUpdateInfo implements Parcelable {

	private String fileHash;
	private String filePath;
	private long fileSize;
	private float percent;
	private int uploadState;
	private long startUploadTime;// 上传任务开始上传时间
	private String msg;
	private int retCode;
	private String voiceFileHash;
	private int voiceFileSize;
	
	/**
	 * String getters return "" for a null field so listeners can compare or concatenate without
	 * null checks, but the field itself stays null and is parcelled as null.
	 */
	public String getFileHash() {
		return fileHash == null ? "" : fileHash;
	}

	public void setFileHash(String path) {
		this.fileHash = path;
	}
	
	public String getVoiceFileHash() {
		return voiceFileHash == null ? "" : voiceFileHash;
	}

	public void setVoiceFileHash(String path) {
		this.voiceFileHash = path;
	}

	public int getVoiceFileSize() {
		return voiceFileSize;
	}

	public void setVoiceFileSize(int voiceFileSize) {
		this.voiceFileSize = voiceFileSize;
	}

	public String getFilePath() {
		return filePath == null ? "" : filePath;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public void setStartUploadTime(long startUploadTime) {
		this.startUploadTime = startUploadTime;
	}

	public String getMsg() {
		return msg == null ? "": msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public KtvUploadUpdateInfo() {
		super();
	}

	/**
	 * Each read must match writeToParcel in position and type. A field added to one side but not
	 * the other shifts every later read onto the wrong bytes.
	 */
	protected KtvUploadUpdateInfo(Parcel in) {
		this.fileHash = in.readString();
		this.filePath = in.readString();
		this.fileSize = in.readLong();
		this.percent = in.readFloat();
		this.uploadState = in.readInt();
		this.startUploadTime = in.readLong();
		this.msg = in.readString();
		this.retCode = in.readInt();
		this.voiceFileHash = in.readString();
		this.voiceFileSize = in.readInt();
	}

	/**
	 * Lets the Parcelable framework rebuild single instances and arrays of this type from a
	 * Parcel.
	 */
	public static final Creator<KtvUploadUpdateInfo> CREATOR = new Creator() {
		@Override
		public KtvUploadUpdateInfo createFromParcel(Parcel source) {
			return new KtvUploadUpdateInfo(source);
		}

		@Override
		public KtvUploadUpdateInfo[] newArray(int size) {
			return new KtvUploadUpdateInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.fileHash);
		dest.writeString(this.filePath);
		dest.writeLong(this.fileSize);
		dest.writeFloat(this.percent);
		dest.writeInt(this.uploadState);
		dest.writeLong(this.startUploadTime);
		dest.writeString(this.msg);
		dest.writeInt(this.retCode);
		dest.writeString(this.voiceFileHash);
		dest.writeInt(this.voiceFileSize);
	}
}
