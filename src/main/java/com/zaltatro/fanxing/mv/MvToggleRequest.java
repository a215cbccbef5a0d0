/*
 * Sends a toggle request for one MV, identified by mvId, to the endpoint configured under
 * MV_TOGGLE. The parsed Boolean result is passed to onSuccess unchanged, and failures go to
 * onError with the code, message and error type.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvToggleRequest extends BaseProtocol
{
  private static final ConfigKey toggleKey = ConfigKeys.MV_TOGGLE;
  /**
   * Resolved once when the class loads, so every instance shares the same URL.
   */
  private static final String toggleUrl = ConfigManager.getInstance().getString(toggleKey);
  
  public MvToggleRequest(Context context)
  {
    super(context);
  }
  
  public void requestToggle(long mvId, final MvToggleCallback callBack)
  {
    putParam("mvId", Long.valueOf(mvId));
    
    super.request(toggleKey, toggleUrl, new JsonCallback<Boolean>(Boolean.class)
    {
      public void onFail(int code, String msg, ProtocolError errType)
      {
        if (callBack != null) {
          callBack.onError(code, msg, errType);
        }
      }
      
      @Override
      public void onSuccess(Boolean object, long times)
      {
        if (callBack != null) {
          // Unlike the action requests, the Boolean body is handed through, so the caller receives
          // the server's parsed value.
          callBack.onSuccess(object);
        }
      }
    });
  }
  
  public static abstract interface MvToggleCallback
  {
    public abstract void onError(int errorCode, String msg, ProtocolError error);
    
    public abstract void onSuccess(Boolean result);
  }
}
