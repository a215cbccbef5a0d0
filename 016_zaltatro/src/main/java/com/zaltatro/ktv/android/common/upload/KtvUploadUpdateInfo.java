/*
 * Carries a snapshot of one upload's progress and result across a Parcel, so that it can travel as
 * an Intent extra. The string getters return an empty string in place of null. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR uses that
 * constructor to rebuild instances.
 */
package com.zaltatro.ktv.android.common.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class KtvUploadUpdateInfo implements Parcelable
{

  /**
   * The getter returns an empty string when this is null, so callers never see null.
   */
  private String fileHash;
  private String filePath;
  private long fileSize;
  private float percent;
  private int uploadState;
  private long startUploadTime;
  private String message;
  private int retCode;

  public String getFileHash()
  {
    return this.fileHash == null ? "" : this.fileHash;
  }

  public void setFileHash(String fileHash)
  {
    this.fileHash = fileHash;
  }

  public String getFilePath()
  {
    return this.filePath == null ? "" : this.filePath;
  }

  public void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }

  public long getFileSize()
  {
    return fileSize;
  }

  public void setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
  }

  public float getPercent()
  {
    return percent;
  }

  public void setPercent(float percent)
  {
    this.percent = percent;
  }

  public int getUploadState()
  {
    return this.uploadState;
  }

  public void setUploadState(int uploadState)
  {
    this.uploadState = uploadState;
  }

  public void setStartUploadTime(long startUploadTime)
  {
    this.startUploadTime = startUploadTime;
  }

  public String getMessage()
  {
    return message == null ? "" : message;
  }

  public void setMessage(String msg)
  {
    this.message = msg;
  }

  public int getRetCode()
  {
    return retCode;
  }

  public void setRetCode(int retCode)
  {
    this.retCode = retCode;
  }

  public KtvUploadUpdateInfo()
  {

  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // This order must match the reads in the Parcel constructor exactly. A Parcel stores no field
    // names, so adding or moving a field on only one side shifts every later value.
    dest.writeString(this.fileHash);
    dest.writeString(this.filePath);
    dest.writeLong(this.fileSize);
    dest.writeFloat(this.percent);
    dest.writeInt(this.uploadState);
    dest.writeLong(this.startUploadTime);
    dest.writeString(this.message);
    dest.writeInt(this.retCode);
  }

  /**
   * Reads the fields in the order writeToParcel wrote them. readString may give back null, and the
   * getters turn that into an empty string.
   */
  protected KtvUploadUpdateInfo(Parcel in)
  {
    this.fileHash = in.readString();
    this.filePath = in.readString();
    this.fileSize = in.readLong();
    this.percent = in.readFloat();
    this.uploadState = in.readInt();
    this.startUploadTime = in.readLong();
    this.message = in.readString();
    this.retCode = in.readInt();
  }

  /**
   * Rebuilds instances through the Parcel constructor when the Intent extra is read back.
   */
  public static final Parcelable.Creator<KtvUploadUpdateInfo> CREATOR = new Parcelable.Creator<KtvUploadUpdateInfo>()
  {
    @Override
    public KtvUploadUpdateInfo createFromParcel(Parcel source)
    {
      return new KtvUploadUpdateInfo(source);
    }

    @Override
    public KtvUploadUpdateInfo[] newArray(int size)
    {
      return new KtvUploadUpdateInfo[size];
    }
  };
}
