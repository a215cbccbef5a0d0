/*
 * Serializable pair of a keyword and its hint strings.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class SearchHintResult
  implements Serializable
{
  private String[] hints;
  private String keyWord;
  
  public SearchHintResult()
  {
    System.out.println(Hack.class);
    // hints starts as an empty array, so getHints returns non-null unless setHints is given null.
    // keyWord starts null.
    this.hints = new String[0];
  }
  
  public String getKeyWord()
  {
    return this.keyWord;
  }
  
  public String[] getHints()
  {
    return this.hints;
  }
  
  public void setHints(String[] hints)
  {
    this.hints = hints;
  }
  
  public void setKeyWord(String keyWord)
  {
    this.keyWord = keyWord;
  }
}
