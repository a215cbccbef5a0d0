/*
 * Fetches the detail of one MV by its id from the endpoint configured under MV_DETAIL. The
 * response is parsed into an MvDetailModel and handed to the callback's onSuccess, while failures
 * go to onError with the code, message and error type.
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

public class MvDetailRequest extends BaseProtocol
{
  private static final ConfigKey detailKey = ConfigKeys.MV_DETAIL;
  /**
   * Resolved once at class initialisation and shared by every instance.
   */
  private static final String detailUrl = ConfigManager.getInstance().getString(detailKey);
  
  public MvDetailRequest(Context context)
  {
    super(context);
  }
  
  public void requestDetail(long mvId, final MvDetailCallback callBack)
  {
    putParam("mvId", Long.valueOf(mvId));
    
    super.request(detailKey, detailUrl, new JsonCallback<MvDetailModel>(MvDetailModel.class)
    {
      public void onFail(int code, String msg, ProtocolError errType)
      {
        if (callBack != null) {
          callBack.onError(code, msg, errType);
        }
      }
      
      @Override
      public void onSuccess(MvDetailModel model, long times)
      {
        if (callBack != null) {
          callBack.onSuccess(model);
        }
      }
    });
  }
  
  /**
   * Adds no members; it only fixes the ProtocolCallback payload type to MvDetailModel.
   */
  public static abstract interface MvDetailCallback
    extends ProtocolCallback<MvDetailModel>
  {}
}
