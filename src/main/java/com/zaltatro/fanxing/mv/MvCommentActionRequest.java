/*
 * Posts an action on a single comment, identified by commentId, to the endpoint configured under
 * MV_COMMENT_ACTION. A successful response triggers onSuccess with no payload, dropping the
 * Boolean it carries, and a failure is forwarded to onError.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvCommentActionRequest extends BaseProtocol
{
  private static final ConfigKey commentActionKey = ConfigKeys.MV_COMMENT_ACTION;
  /**
   * Looked up once at class initialisation and shared by all instances.
   */
  private static final String commentActionUrl = ConfigManager.getInstance().getString(commentActionKey);
  
  public MvCommentActionRequest(Context context)
  {
    super(context);
  }
  
  public void requestCommentAction(long commentId, final MvCommentActionCallback cb)
  {
    putParam("commentId", Long.valueOf(commentId));
    
    super.request(commentActionKey, commentActionUrl, new JsonCallback<Boolean>(Boolean.class)
    {
      @Override
      public void onSuccess(Boolean object, long times)
      {
        // A null callback makes the call fire-and-forget.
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
  
  /**
   * Success carries no data, so callers learn only that the request succeeded.
   */
  public static abstract interface MvCommentActionCallback
  {
    public abstract void onSuccess();
    
    public abstract void onError(int errorCode, String msg, ProtocolError error);
  }
}
