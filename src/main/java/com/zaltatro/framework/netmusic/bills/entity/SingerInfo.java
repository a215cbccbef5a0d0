/*
 * Public-field record of a singer, with counts of songs, albums and MVs, an image URL and a first
 * letter, that can be parcelled and cloned. writeToParcel and the CREATOR's readSingerInfo move
 * seven fields in one fixed order. intro and groupTitle are outside that order, so a copy read
 * from a parcel has both null.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

public class SingerInfo
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator<SingerInfo> CREATOR = new Parcelable.Creator()
  {
    {
      System.out.println(Hack.class);
    }
    
    public Object createFromParcel(Parcel source)
    {
      return readSingerInfo(source);
    }
    
    public Object[] newArray(int size)
    {
      return newSingerInfoArray(size);
    }
    
    // Reads singerId as a long first, then the other six values in the same order writeToParcel
    // uses.
    public SingerInfo readSingerInfo(Parcel source)
    {
      SingerInfo singerInfo = new SingerInfo();
      singerInfo.singerId = source.readLong();
      singerInfo.singerName = source.readString();
      singerInfo.songCount = source.readInt();
      singerInfo.albumCount = source.readInt();
      singerInfo.mvCount = source.readInt();
      singerInfo.imgUrl = source.readString();
      singerInfo.firstLetter = source.readString();
      return singerInfo;
    }
    
    public SingerInfo[] newSingerInfoArray(int size)
    {
      return new SingerInfo[size];
    }
  };
  public int albumCount;
  public String firstLetter;
  public String imgUrl;
  public String intro;
  public int mvCount;
  public long singerId;
  public String singerName;
  /** The section (letter) of the singer list that the singer stands in. */
  public String groupTitle;
  public int songCount;
  
  public SingerInfo()
  {
    System.out.println(Hack.class);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * The text includes intro but not groupTitle.
   */
  public String toString()
  {
    return "SingerInfo [singerId=" + this.singerId + ", singerName=" + this.singerName + ", songCount=" + this.songCount + ", albumCount=" + this.albumCount + ", mvCount=" + this.mvCount + ", imgurl=" + this.imgUrl + ", firstLetter=" + this.firstLetter + ", intro=" + this.intro + "]";
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeLong(this.singerId);
    dest.writeString(this.singerName);
    dest.writeInt(this.songCount);
    dest.writeInt(this.albumCount);
    dest.writeInt(this.mvCount);
    dest.writeString(this.imgUrl);
    dest.writeString(this.firstLetter);
  }
  
  /**
   * Object.clone makes a shallow copy, so the String fields end up shared, which is harmless
   * because Strings are immutable. The class implements Cloneable, so the catch is not reached in
   * practice; if it were, the method would return null.
   */
  public Object clone()
  {
    SingerInfo result = null;
    try
    {
      SingerInfo copy = (SingerInfo) super.clone();
      result = copy;
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return result;
  }
}
