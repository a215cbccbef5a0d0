/*
 * Asks the endpoint configured under MV_PRAISE_STATUS for the praise status of one MV, identified
 * by mvId. It delivers the parsed FxMvPraiseStatusModel to the callback, or the failure code,
 * message and error type when the request fails, and forwards either outcome only if a callback
 * was given.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvPraiseStatusRequest extends BaseProtocol
{
  private static final ConfigKey praiseStatusKey = ConfigKeys.MV_PRAISE_STATUS;
  /**
   * Looked up once when the class loads, so later config changes do not reach this class.
   */
  private static final String praiseStatusUrl = ConfigManager.getInstance().getString(praiseStatusKey);
  
  public MvPraiseStatusRequest(Context context)
  {
    super(context);
  }
  
  public void requestPraiseStatus(long mvId, final MvPraiseStatusCallback callBack)
  {
    putParam("mvId", Long.valueOf(mvId));
    
    super.request(praiseStatusKey, praiseStatusUrl, new JsonCallback<FxMvPraiseStatusModel>(FxMvPraiseStatusModel.class)
    {
      public void onFail(int code, String msg, ProtocolError errType)
      {
        if (callBack != null) {
          callBack.onError(code, msg, errType);
        }
      }
      
      @Override
      public void onSuccess(FxMvPraiseStatusModel model, long times)
      {
        if (callBack != null) {
          callBack.onSuccess(model);
        }
      }
    });
  }
  
  /**
   * Fixes the ProtocolCallback payload type to FxMvPraiseStatusModel and adds nothing else.
   */
  public static abstract interface MvPraiseStatusCallback
    extends ProtocolCallback<FxMvPraiseStatusModel>
  {}
}
