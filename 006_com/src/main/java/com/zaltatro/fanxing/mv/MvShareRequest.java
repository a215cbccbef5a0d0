/*
 * Reports a share of one MV to the endpoint configured under MV_SHARE, sending the MV id and the
 * share channel id. The raw String result of a successful call is passed to onResult, and failures
 * go to onError.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvShareRequest extends BaseProtocol
{
  private static final ConfigKey shareKey = ConfigKeys.MV_SHARE;
  /**
   * Resolved once at class initialisation.
   */
  private static final String shareUrl = ConfigManager.getInstance().getString(shareKey);
  
  public MvShareRequest(Context context)
  {
    super(context);
  }
  
  public void requestShare(long mvId, int shareChannelId, final MvShareCallback callBack)
  {
    putParam("mvId", Long.valueOf(mvId));
    
    putParam("shareChannelId", Integer.valueOf(shareChannelId));
    
    super.request(shareKey, shareUrl, new JsonCallback<String>(String.class)
    {
      public void onFail(int code, String msg, ProtocolError errType)
      {
        if (callBack != null) {
          callBack.onError(code, msg, errType);
        }
      }
      
      @Override
      public void onSuccess(String result, long times)
      {
        // Unlike the other MV requests here, success is reported through onResult with the
        // response body as a String rather than parsed into a model.
        if (callBack != null) {
          callBack.onResult(result);
        }
      }
    });
  }
  
  public static abstract interface MvShareCallback
  {
    public abstract void onError(int paramInt, String paramString, ProtocolError paramErrorType);
    
    public abstract void onResult(String paramString);
  }
}
