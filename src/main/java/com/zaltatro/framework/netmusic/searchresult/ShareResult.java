/*
 * Holds a share outcome: a success flag, a title and a URL. title can be set but has no reader,
 * and all fields are package-private.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

public class ShareResult
{
  boolean success;
  String title;
  String url;
  
  public ShareResult()
  {
    System.out.println(Hack.class);
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public boolean isSuccess()
  {
    return this.success;
  }
  
  public void setSuccess(boolean success)
  {
    this.success = success;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
}
