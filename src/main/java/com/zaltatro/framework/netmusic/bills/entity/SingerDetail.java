/*
 * Mutable record of a singer's detail data: id, name, area, intro, sort keys and image URLs at
 * several sizes. Values go in through setters. The class offers readers only for the name and the
 * four sized image URLs, img100, img120, img160 and img330.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import cn.jiajixin.nuwa.Hack;

public class SingerDetail
{
  private String areaName;
  private String biSort;
  private String cIndex;
  private int editSort;
  private String img100;
  private String img120;
  private String img160;
  private String img330;
  private String imgUrl;
  private String intro;
  /**
   * singerId is a long here, unlike the int id in Singer, so narrowing one to the other can
   * truncate large ids.
   */
  private long singerId;
  private String singerName;
  /**
   * sort and editSort are ints while biSort is a String, so each is set through its own setter
   * with a different parameter type.
   */
  private int sort;
  
  public SingerDetail()
  {
    System.out.println(Hack.class);
  }
  
  public void setAreaName(String areaName)
  {
    this.areaName = areaName;
  }
  
  public void setBiSort(String biSort)
  {
    this.biSort = biSort;
  }
  
  public void setCIndex(String cIndex)
  {
    this.cIndex = cIndex;
  }
  
  public void setEditSort(int editSort)
  {
    this.editSort = editSort;
  }
  
  public String getImg100()
  {
    return this.img100;
  }
  
  public String getImg120()
  {
    return this.img120;
  }
  
  public String getImg160()
  {
    return this.img160;
  }
  
  public String getImg330()
  {
    return this.img330;
  }
  
  public void setImg100(String img100)
  {
    this.img100 = img100;
  }
  
  public void setImg120(String img120)
  {
    this.img120 = img120;
  }
  
  public void setImg160(String img160)
  {
    this.img160 = img160;
  }
  
  public void setImg330(String img330)
  {
    this.img330 = img330;
  }
  
  public void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }
  
  public void setIntro(String intro)
  {
    this.intro = intro;
  }
  
  public void setSingerId(long singerId)
  {
    this.singerId = singerId;
  }
  
  public String getSingerName()
  {
    return this.singerName;
  }
  
  public void setSingerName(String singerName)
  {
    this.singerName = singerName;
  }
  
  public void setSort(int sort)
  {
    this.sort = sort;
  }
}
