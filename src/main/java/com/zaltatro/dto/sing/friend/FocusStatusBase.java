/*
 * Holds one friend's focus status as a friend id and an int isFocus value, both stored and
 * returned unchanged; each is 0 until set.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FocusStatusBase
{
  private int friendId;
  private int isFocus;
  
  public FocusStatusBase()
  {
    // When the flag is on, printing Hack.class makes this class resolve Hack at construction, so
    // Hack must be loadable; otherwise the constructor does nothing.
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public int getFriendId()
  {
    return this.friendId;
  }
  
  public void setFriendId(int friendId)
  {
    this.friendId = friendId;
  }
  
  public int getIsFocus()
  {
    return this.isFocus;
  }
  
  public void setIsFocus(int isFocus)
  {
    this.isFocus = isFocus;
  }
}
