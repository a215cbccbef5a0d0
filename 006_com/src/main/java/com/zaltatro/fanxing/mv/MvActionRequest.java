/*
 * Posts an action on one MV to the endpoint configured under MV_ACTION, sending its id as the mvId
 * parameter, and reports success or failure to an optional callback. The Boolean body of a
 * successful response is not passed on.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvActionRequest extends BaseProtocol
{
  private static final ConfigKey actionKey = ConfigKeys.MV_ACTION;
  /**
   * Read once when the class is initialised, so every instance uses the URL the config held at
   * that moment.
   */
  private static final String actionUrl = ConfigManager.getInstance().getString(actionKey);
  
  public MvActionRequest(Context context)
  {
    super(context);
  }
  
  public void requestAction(long mvId, final MvActionCallback cb)
  {
    putParam("mvId", Long.valueOf(mvId));
    
    super.request(actionKey, actionUrl, new JsonCallback<Boolean>(Boolean.class)
    {
      @Override
      public void onSuccess(Boolean object, long times)
      {
        // A null callback is allowed, and the response is then dropped.
        if (cb != null) {
          cb.onSuccess();
        }
      }
      
      public void onFail(int code, String msg, ProtocolError errType)
      {
        if (cb != null) {
          cb.onError(code, msg, errType);
        }
      }
    });
  }
  
  public static abstract interface MvActionCallback
  {
    public abstract void onSuccess();
    
    public abstract void onError(int paramInt, String paramString, ProtocolError paramErrorType);
  }
}
