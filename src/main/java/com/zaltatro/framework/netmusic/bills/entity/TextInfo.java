/*
 * Plain holder of four public strings, read and written directly without accessors.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import cn.jiajixin.nuwa.Hack;

public class TextInfo
{
  public String iconUrl;
  public String subtitle;
  public String title;
  public String url;
  
  public TextInfo()
  {
    System.out.println(Hack.class);
  }
}
