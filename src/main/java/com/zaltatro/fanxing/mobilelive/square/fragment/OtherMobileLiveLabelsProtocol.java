/*
 * Fetches the other mobile-live labels and delivers them to a ResultCallback as an
 * OtherMobileLiveLabelList. The URL comes from ConfigManager under MOBILE_LIVE_OTHER_LABELS and is
 * requested through BaseProtocol.request. The JsonCallback takes the body as a raw String, wraps
 * it, parses it with Gson and forwards the result, or forwards the error code and message on
 * failure. No state is kept between calls.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class OtherMobileLiveLabelsProtocol extends BaseProtocol
{
  public OtherMobileLiveLabelsProtocol(Context context)
  {
    super(context);
    if (SupportConfig.hackEnabled)
    {
      System.out.println(Hack.class);
    }
  }

  public void load(final ResultCallback<OtherMobileLiveLabelList> callback)
  {
    super.request(ConfigKeys.MOBILE_LIVE_OTHER_LABELS, ConfigManager.getInstance().getString(ConfigKeys.MOBILE_LIVE_OTHER_LABELS), new JsonCallback<String>(String.class)
    {
      @Override
      public void onFailure(int errorCode, String msg, ProtocolError error)
      {
        Logger.d("MobileLiveOtherLabelsProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
        if (callback != null)
          callback.onFail(errorCode, msg);
      }

      @Override
      public void onSuccess(String json, long times)
      {
        // Success is routed through onStringSuccess, which holds all the parsing.
        onStringSuccess(json, times);
      }

      public void onStringSuccess(String json, long times)
      {
        Logger.d("MobileLiveOtherLabelsProtocol", "request->success..");
        // A null callback or an empty body produces no callback at all, so the caller's loading
        // flag stays set in that case.
        if ((callback != null) && (!TextUtils.isEmpty(json)))
        {
          // the server returns a bare array, wrap it so Gson can map it onto the list holder
          json = "{\"list\":" + json + "}";
          // Gson throws JsonSyntaxException on malformed JSON, and that exception escapes from
          // inside the callback without reaching onFail.
          OtherMobileLiveLabelList labelList = new Gson().fromJson(json, OtherMobileLiveLabelList.class);
          callback.onSuccess(labelList);
        }
      }
    });
  }
}
