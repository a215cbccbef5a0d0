/*
 * Reports a download event to the URL configured under FX_APP_DOWNLOAD_REPORT. It sends type and
 * packageVersion as parameters and passes the reply string, or the error code and message, to an
 * optional ResultCallback. AppDownloadHelper sends type 1 after a download and type 2 after an
 * install.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class ReportAppDownloadProtocol extends BaseProtocol {
   public ReportAppDownloadProtocol(Context context) {
      super(context);
      if(SupportConfig.hackEnabled) {
         System.out.println(Hack.class);
      }
   }

   public void requestReport(int type, int packageVersion, final ResultCallback<String> callback) {
      // The parameters are added to this protocol instance before the request. A call with (1, 5)
      // sends type=1 and packageVersion=5.
      this.addParam("type", Integer.valueOf(type));
      this.addParam("packageVersion", Integer.valueOf(packageVersion));
      super.request(ConfigKeys.FX_APP_DOWNLOAD_REPORT, ConfigManager.getInstance().getString(ConfigKeys.FX_APP_DOWNLOAD_REPORT), new JsonCallback<String>(String.class) {
         @Override
         public void onSuccess(String content, long wholeCostTime) {
            // Success is routed through handleReportSuccess, which logs and forwards the reply
            // string.
            this.handleReportSuccess(content, wholeCostTime);
         }

         public void handleReportSuccess(String content, long wholeCostTime) {
            Logger.log("FxAppDownloadReporttProtocol", "request->success..");
            if(callback != null) {
               callback.onSuccess(content);
            }

         }

         @Override
         public void onFailure(int errorCode, String msg, ProtocolError rawData) {
            Logger.log("FxAppDownloadReporttProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
            if(callback != null) {
               callback.onFailure(errorCode, msg);
            }

         }
      });
   }
}
