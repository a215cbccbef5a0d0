/*
 * Carries one singer's id, song count, image URL, name and intro between Android components as a
 * Parcelable. writeToParcel writes the five fields in a fixed order, and the CREATOR's readSinger
 * reads them back in that same order. The two must change together, or values land in the wrong
 * fields.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.StringUtils;

public class Singer
  implements Parcelable
{
  public static final Parcelable.Creator<Singer> CREATOR = new Parcelable.Creator()
  {
    {
      System.out.println(Hack.class);
    }
    
    public Object createFromParcel(Parcel source)
    {
      return readSinger(source);
    }
    
    public Object[] newArray(int size)
    {
      return newSingerArray(size);
    }
    
    // This can assign the private fields directly because the anonymous creator is nested inside
    // Singer.
    public Singer readSinger(Parcel source)
    {
      Singer singer = new Singer();
      singer.singerId = source.readInt();
      singer.songCount = source.readInt();
      singer.imgUrl = source.readString();
      singer._singername = source.readString();
      singer.intro = source.readString();
      return singer;
    }
    
    public Singer[] newSingerArray(int size)
    {
      return new Singer[size];
    }
  };
  private String _singername;
  private String imgUrl;
  private String intro;
  private int singerId;
  private int songCount;
  
  public Singer()
  {
    System.out.println(Hack.class);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public int getSingerId()
  {
    return this.singerId;
  }
  
  /**
   * Returns the stored name after passing it through StringUtils.format, not the raw field.
   */
  public String getSingerName()
  {
    return StringUtils.format(this._singername);
  }
  
  public int getSongCount()
  {
    return this.songCount;
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.singerId);
    dest.writeInt(this.songCount);
    dest.writeString(this.imgUrl);
    dest.writeString(this._singername);
    dest.writeString(this.intro);
  }
}
