/*
 * Parcelable snapshot of one upload task's progress and outcome that UploadThread fills through
 * setters and sends in a local broadcast intent; writeToParcel and the Parcel constructor must
 * handle the eight fields in the same order.
 */
package com.zaltatro.ktv.android.common.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class KtvUploadUpdateInfo implements Parcelable {
	private String fileHash;

	private String filePath;

	private long fileSize;
	
	/**
	 * Set and written to the parcel, but this class offers no getter for it.
	 */
	private long startUploadTime;
	
	//上传成功失败信息
	private String message;
	
	/**
	 * Error category set by UploadThread on failure, 1 to 4 depending on the error type.
	 */
	private int retCode;

	/**
	 * String getters return an empty string instead of null, so receivers need no null check.
	 */
	public String getFileHash() {
		return fileHash == null ? "" : fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getFilePath() {
		return filePath == null ? "" : filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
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
	
	public String getMessage() {
		return message == null ? "" : message;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public int getRetCode() {
		return retCode;
	}
	
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	private float percent;

	public KtvUploadUpdateInfo() {
		
	}
	
	private int uploadState;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here is the contract with the Parcel constructor below; adding a field means
		// adding it at the same position in both.
		dest.writeString(fileHash);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeFloat(percent);
		dest.writeInt(uploadState);
		dest.writeLong(startUploadTime);
		dest.writeString(message);
		dest.writeInt(retCode);
	}
	
	/**
	 * Reads fields back in exactly the order writeToParcel wrote them; any mismatch shifts every
	 * later value.
	 */
	protected KtvUploadUpdateInfo(Parcel source) {
		fileHash = source.readString();
		filePath = source.readString();
		fileSize = source.readLong();
		percent = source.readFloat();
		uploadState = source.readInt();
		startUploadTime = source.readLong();
		message = source.readString();
		retCode = source.readInt();
	}
	
	/**
	 * Required by the Parcelable contract so a receiver can rebuild the object from the intent
	 * extra.
	 */
	public static final Parcelable.Creator<KtvUploadUpdateInfo> CREATOR = new Parcelable.Creator<KtvUploadUpdateInfo>() {
		@Override
		public KtvUploadUpdateInfo createFromParcel(Parcel source) {
			return new KtvUploadUpdateInfo(source);
		}

		@Override
		public KtvUploadUpdateInfo[] newArray(int size) {
			return new KtvUploadUpdateInfo[size];
		}

	};
}
