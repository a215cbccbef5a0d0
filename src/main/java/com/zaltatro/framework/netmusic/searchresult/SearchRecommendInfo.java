/*
 * Holds a recommendation type and two pairs of keyword and game URL.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

public class SearchRecommendInfo
{
  private String gameUrlOne;
  private String gameUrlTwo;
  private String keyWordOne;
  private String keyWordTwo;
  private int type;
  
  public SearchRecommendInfo()
  {
    System.out.println(Hack.class);
    // type defaults to 1 and all four strings to empty, so an untouched object carries no null
    // strings. Of these values, only keyWordOne has a reader.
    this.type = 1;
    this.keyWordOne = "";
    this.keyWordTwo = "";
    this.gameUrlOne = "";
    this.gameUrlTwo = "";
  }
  
  public String getKeyWordOne()
  {
    return this.keyWordOne;
  }
  
  public void setGameUrlOne(String gameUrlOne)
  {
    this.gameUrlOne = gameUrlOne;
  }
  
  public void setGameUrlTwo(String gameUrlTwo)
  {
    this.gameUrlTwo = gameUrlTwo;
  }
  
  public void setKeyWordOne(String keyWordOne)
  {
    this.keyWordOne = keyWordOne;
  }
  
  public void setKeyWordTwo(String keyWordTwo)
  {
    this.keyWordTwo = keyWordTwo;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
}
