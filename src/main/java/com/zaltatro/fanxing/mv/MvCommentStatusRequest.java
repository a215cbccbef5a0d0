/*
 * Fetches a status value for several comments from the endpoint configured under
 * MV_COMMENT_STATUS, sending the current user's kugouId with the list of comment ids. The response
 * body is read as a JSON object and turned into a map from each key to an int, which is passed to
 * onSuccess; failures go to onError.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MvCommentStatusRequest extends BaseProtocol
{
  private static final ConfigKey commentStatusKey = ConfigKeys.MV_COMMENT_STATUS;
  private static final String commentStatusUrl = ConfigManager.getInstance().getString(commentStatusKey);
  
  public MvCommentStatusRequest(Context context)
  {
    super(context);
  }
  
  public void requestCommentStatuses(List<Long> commentIds, final MvCommentStatusCallback callBack)
  {
    putParam("kugouId", Integer.valueOf(GlobalUser.getKugouId()));
    
    putParam("commentIds", commentIds);
    
    super.request(commentStatusKey, commentStatusUrl, new JsonCallback<String>(String.class)
    {
      public void onFail(int code, String msg, ProtocolError errType)
      {
        if (callBack != null) {
          callBack.onError(code, msg, errType);
        }
      }
      
      @Override
      public void onSuccess(String json, long times)
      {
        // For a body of {"12":1,"15":0}, the map ends up with "12" mapped to 1 and "15" mapped to
        // 0.
        HashMap<String, Integer> map = new HashMap<>();
        try
        {
          JSONObject obj = new JSONObject(json);
          Iterator<String> it = obj.keys();
          while (it.hasNext())
          {
            String key = it.next();
            // optInt yields 0 for a value that is not a number, so such a key is still added, with
            // 0.
            Integer value = obj.optInt(key);
            map.put(key, value);
          }
        }
        catch (Exception e)
        {
          // A parse failure is only logged. The callback still gets onSuccess with whatever
          // entries were read, which may be an empty map.
          e.printStackTrace();
        }
        if (callBack != null) {
          callBack.onSuccess(map);
        }
      }
    });
  }
  
  public static abstract interface MvCommentStatusCallback
    extends ProtocolCallback<HashMap<String, Integer>>
  {}
}
