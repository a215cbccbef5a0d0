/*
 * Fetches the download prompt's info from a URL read from ConfigManager and relays the parsed
 * FxAppDownloadEntity, or the error code and message, to an optional ResultCallback. Users whose
 * id is not positive get the guest config key and URL instead.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadEntity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class FetchAppDownloadInfoProtocol extends BaseProtocol {
   public FetchAppDownloadInfoProtocol(Context context) {
      super(context);
      if(SupportConfig.hackEnabled) {
         System.out.println(Hack.class);
      }
   }

   public void requestDownloadInfo(final ResultCallback<FxAppDownloadEntity> callback) {
      // Both URLs are read up front. The key and URL are switched together, so request always
      // pairs a key with its own URL.
      String config = ConfigManager.getInstance().getString(ConfigKeys.FX_APP_DOWNLOAD_INFO);
      String defaultCfg = ConfigManager.getInstance().getString(ConfigKeys.FX_APP_DOWNLOAD_INFO_GUEST);
      ConfigKey key = ConfigKeys.FX_APP_DOWNLOAD_INFO;
      // users without a Kugou id use the guest endpoint
      if(GlobalUser.getKugouId() <= 0L) {
         key = ConfigKeys.FX_APP_DOWNLOAD_INFO_GUEST;
         config = defaultCfg;
      }

      // BaseProtocol.request parses the JSON reply into FxAppDownloadEntity. A null callback is
      // allowed, and the result is then only logged.
      super.request(key, config, new JsonCallback<FxAppDownloadEntity>(FxAppDownloadEntity.class) {
         @Override
         public void onSuccess(FxAppDownloadEntity content, long wholeCostTime) {
            Logger.log("FxAppDownloadtProtocol", "request->success..");
            if(callback != null) {
               callback.onSuccess(content);
            }

         }

         @Override
         public void onFailure(int errorCode, String msg, ProtocolError rawData) {
            Logger.log("FxAppDownloadtProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
            if(callback != null) {
               callback.onFailure(errorCode, msg);
            }

         }
      });
   }
}
