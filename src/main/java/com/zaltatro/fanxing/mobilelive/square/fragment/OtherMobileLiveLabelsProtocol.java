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
  public OtherMobileLiveLabelsProtocol(Context paramContext)
  {
    super(paramContext);
    if (SupportConfig.hackEnabled)
    {
      System.out.println(Hack.class);
    }
  }

  public void load(final ResultCallback<OtherMobileLiveLabelList> paramResultCallback)
  {
    // The URL is looked up from config under the same key that names the request, once per load.
    super.request(ConfigKeys.MOBILE_LIVE_OTHER_LABELS, ConfigManager.getInstance().getString(ConfigKeys.MOBILE_LIVE_OTHER_LABELS), new JsonCallback<String>(String.class)
    {
      @Override
      public void onFailure(int paramAnonymousInt, String paramAnonymousString, ProtocolError paramAnonymousProtocolError)
      {
        // Only the code and message reach the caller; the ProtocolError is logged nowhere and
        // dropped.
        Logger.d("MobileLiveOtherLabelsProtocol", "request->fail..code:" + paramAnonymousInt + ";msg:" + paramAnonymousString);
        if (paramResultCallback != null)
          paramResultCallback.onFail(paramAnonymousInt, paramAnonymousString);
      }

      @Override
      public void onSuccess(String paramAnonymousObject, long paramAnonymousLong)
      {
        onStringSuccess(paramAnonymousObject, paramAnonymousLong);
      }

      public void onStringSuccess(String paramAnonymousString, long paramAnonymousLong)
      {
        Logger.d("MobileLiveOtherLabelsProtocol", "request->success..");
        // An empty body or a null callback is ignored without a callback of either kind, so a
        // caller must not depend on always hearing back.
        if ((paramResultCallback != null) && (!TextUtils.isEmpty(paramAnonymousString)))
        {
          // the server returns a bare array, wrap it so Gson can map it onto the list holder
          paramAnonymousString = "{\"list\":" + paramAnonymousString + "}";
          // Gson fills the holder's "list" field from the wrapped array; if the body is not valid
          // JSON, fromJson throws and the callback gets no onFail.
          OtherMobileLiveLabelList labelList = new Gson().fromJson(paramAnonymousString, OtherMobileLiveLabelList.class);
          paramResultCallback.onSuccess(labelList);
        }
      }
    });
  }
}
