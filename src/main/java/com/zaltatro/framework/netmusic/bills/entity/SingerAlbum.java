/*
 * Describes one album of a singer, with its name, intro, cover URL, publish time and
 * purchase-related counters, and passes it between Android components as a Parcelable.
 * writeToParcel and the CREATOR's readSingerAlbum handle the same eleven fields in the same order:
 * albumId as a long, then five strings, then five ints. collectCount, privilege, songCount and
 * flag are not part of that sequence, so a copy read back from a parcel has them at 0.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

public class SingerAlbum
  implements Parcelable
{
  public static final Parcelable.Creator<SingerAlbum> CREATOR = new Parcelable.Creator()
  {
    {
      System.out.println(Hack.class);
    }
    
    public Object createFromParcel(Parcel source)
    {
      return readSingerAlbum(source);
    }
    
    public Object[] newArray(int size)
    {
      return newSingerAlbumArray(size);
    }
    
    // Reads the eleven values in exactly the order writeToParcel writes them. Inserting or
    // reordering a field on one side only shifts every later value into the wrong field.
    public SingerAlbum readSingerAlbum(Parcel source)
    {
      SingerAlbum album = new SingerAlbum();
      album.albumId = source.readLong();
      album.albumName = source.readString();
      album.singerName = source.readString();
      album.intro = source.readString();
      album.publishTime = source.readString();
      album.imgUrl = source.readString();
      album.singerId = source.readInt();
      album.charge = source.readInt();
      album.expire = source.readInt();
      album.buy = source.readInt();
      album.buyCount = source.readInt();
      return album;
    }
    
    public SingerAlbum[] newSingerAlbumArray(int size)
    {
      return new SingerAlbum[size];
    }
  };
  /**
   * albumId is the only long and is written first with writeLong, so it must be read first with
   * readLong.
   */
  private long albumId;
  private String albumName;
  private int buy;
  private int buyCount;
  private int charge;
  /**
   * collectCount is set through setCollectCount and is neither written to nor read from a parcel.
   */
  private int collectCount;
  private int privilege;
  private int expire;
  private String imgUrl;
  private String intro;
  private String publishTime;
  private String singerName;
  private int singerId;
  /**
   * songCount can be set either directly or through setSongCount, and it does not go into the
   * parcel.
   */
  public int songCount;
  /** 1 marks an album that the singer page shows with a badge. */
  public int flag;
  
  public SingerAlbum()
  {
    System.out.println(Hack.class);
  }
  
  public long getAlbumId()
  {
    return this.albumId;
  }
  
  public String getAlbumName()
  {
    return this.albumName;
  }
  
  public int getBuy()
  {
    return this.buy;
  }
  
  public int getBuyCount()
  {
    return this.buyCount;
  }
  
  public int getCharge()
  {
    return this.charge;
  }
  
  /**
   * Returns 0 because the parcel holds only primitives and strings, with no file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }
  
  public int getExpire()
  {
    return this.expire;
  }
  
  public int getPrivilege()
  {
    return this.privilege;
  }

  public String getImgUrl()
  {
    return this.imgUrl;
  }
  
  public String getIntro()
  {
    return this.intro;
  }
  
  public String getPublishTime()
  {
    return this.publishTime;
  }
  
  public String getSingerName()
  {
    return this.singerName;
  }
  
  public int getSingerId()
  {
    return this.singerId;
  }
  
  public void setAlbumId(long albumId)
  {
    this.albumId = albumId;
  }
  
  public void setAlbumName(String albumName)
  {
    this.albumName = albumName;
  }
  
  public void setBuy(int buy)
  {
    this.buy = buy;
  }
  
  public void setBuyCount(int buyCount)
  {
    this.buyCount = buyCount;
  }

  public void setCollectCount(int collectCount)
  {
    this.collectCount = collectCount;
  }

  public void setPrivilege(int privilege)
  {
    this.privilege = privilege;
  }
  
  public void setCharge(int charge)
  {
    this.charge = charge;
  }
  
  public void setExpire(int expire)
  {
    this.expire = expire;
  }
  
  public void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }
  
  public void setIntro(String intro)
  {
    this.intro = intro;
  }
  
  public void setPublishTime(String publishTime)
  {
    this.publishTime = publishTime;
  }
  
  public void setSingerId(int singerId)
  {
    this.singerId = singerId;
  }
  
  public void setSingerName(String singerName)
  {
    this.singerName = singerName;
  }
  
  public void setSongCount(int songCount)
  {
    this.songCount = songCount;
  }
  
  /**
   * The flags argument is ignored. The write order here is the contract that readSingerAlbum
   * relies on.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeLong(this.albumId);
    dest.writeString(this.albumName);
    dest.writeString(this.singerName);
    dest.writeString(this.intro);
    dest.writeString(this.publishTime);
    dest.writeString(this.imgUrl);
    dest.writeInt(this.singerId);
    dest.writeInt(this.charge);
    dest.writeInt(this.expire);
    dest.writeInt(this.buy);
    dest.writeInt(this.buyCount);
  }
}
