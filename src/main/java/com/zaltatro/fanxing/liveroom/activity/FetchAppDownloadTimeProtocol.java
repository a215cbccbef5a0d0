/*
 * Fetches FxAppDownloadTimeEntity from the URL configured under FX_APP_DOWNLOAD_TIME. It passes
 * the parsed entity, or the error code and message, to an optional ResultCallback. Unlike the info
 * protocol, there is no guest variant.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class FetchAppDownloadTimeProtocol extends BaseProtocol {
   public FetchAppDownloadTimeProtocol(Context context) {
      super(context);
      if(SupportConfig.hackEnabled) {
         System.out.println(Hack.class);
      }
   }

   public void requestDownloadTime(final ResultCallback<FxAppDownloadTimeEntity> callback) {
      // The config key and the URL read for it go together into BaseProtocol.request. A null
      // callback means results are only logged.
      super.request(ConfigKeys.FX_APP_DOWNLOAD_TIME, ConfigManager.getInstance().getString(ConfigKeys.FX_APP_DOWNLOAD_TIME), new JsonCallback<FxAppDownloadTimeEntity>(FxAppDownloadTimeEntity.class) {
         @Override
         public void onSuccess(FxAppDownloadTimeEntity content, long wholeCostTime) {
            Logger.log("FxAppDownloadTimeProtocol", "request->success..");
            if(callback != null) {
               callback.onSuccess(content);
            }

         }

         @Override
         public void onFailure(int errorCode, String msg, ProtocolError rawData) {
            Logger.log("FxAppDownloadTimeProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
            if(callback != null) {
               callback.onFailure(errorCode, msg);
            }

         }
      });
   }
}
