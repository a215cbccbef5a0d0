/*
 * Holds a search keyword, a suggested keyword, and flags for whether a correction exists, whether
 * it is forced, and two tag states.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

public class SearchCorrectInfo
{
  private boolean force;
  private boolean hasCorrect;
  private String keyWord;
  private boolean tag;
  private boolean tagResult;
  private String suggest;
  
  /**
   * keyWord and suggest start as empty strings, so their getters return non-null values unless a
   * setter is given null. All four flags default to false.
   */
  public SearchCorrectInfo()
  {
    System.out.println(Hack.class);
    this.keyWord = "";
    this.suggest = "";
  }
  
  public String getKeyWord()
  {
    return this.keyWord;
  }
  
  public String getSuggest()
  {
    return this.suggest;
  }
  
  /**
   * This is the reader for hasCorrect. It lacks the "is" prefix that the other boolean readers
   * use.
   */
  public boolean hasCorrect()
  {
    return this.hasCorrect;
  }
  
  public boolean isForce()
  {
    return this.force;
  }
  
  public boolean isTag()
  {
    return this.tag;
  }
  
  public boolean isTagResult()
  {
    return this.tagResult;
  }
  
  public void setForce(boolean force)
  {
    this.force = force;
  }
  
  public void setHasCorrect(boolean hasCorrect)
  {
    this.hasCorrect = hasCorrect;
  }
  
  public void setKeyWord(String keyWord)
  {
    this.keyWord = keyWord;
  }
  
  public void setSuggest(String suggest)
  {
    this.suggest = suggest;
  }
  
  public void setTag(boolean tag)
  {
    this.tag = tag;
  }
  
  public void setTagResult(boolean tagResult)
  {
    this.tagResult = tagResult;
  }
}
