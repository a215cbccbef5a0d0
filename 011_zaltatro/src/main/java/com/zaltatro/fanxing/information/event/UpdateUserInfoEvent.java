/*
 * Event naming a user-info update through a method string, such as one of the constants below,
 * with an optional param payload.
 */
package com.zaltatro.fanxing.information.event;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class UpdateUserInfoEvent implements BaseEvent
{
  public static final String UPDATE_FOLLOW_FANS = "UPDATE_FOLLOW_FANS";
  public static final String UPDATE_NAME = "UPDATE_NAME";
  public static final String UPDATE_SEX = "UPDATE_SEX";
  public static final String UPDATE_USER_LOGO = "UPDATE_USER_LOGO";
  public String method = null;
  /**
   * Stays null when the one-argument constructor is used.
   */
  public Object param = null;

  public UpdateUserInfoEvent(String method)
  {
    this.method = method;
  }

  public UpdateUserInfoEvent(String method, Object param)
  {
    this.method = method;
    this.param = param;
  }
}
