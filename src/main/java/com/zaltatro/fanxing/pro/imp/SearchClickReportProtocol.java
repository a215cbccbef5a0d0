/*
 * Reports a search click, made up of a key and a type, to the SEARCH_CLICK_REPORT URL. The answer
 * is only logged and is not handed back. The static report method is the one-line entry point and
 * builds a fresh protocol for each report.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class SearchClickReportProtocol extends BaseProtocol {

    public SearchClickReportProtocol(Context mContext) {
        super(mContext);
    }

    public void sendReport(String key, String type) {
        // The casts make the compiler pick the Object overload of putParam.
        putParam("key", (Object) key);
        putParam("type", (Object) type);
        super.request(
                ConfigKeys.SEARCH_CLICK_REPORT,
                ConfigManager.getInstance().getString(ConfigKeys.SEARCH_CLICK_REPORT),
                new JsonCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean result, long timestamp) {
                        // Success and failure are only logged, so nothing reaches the caller and a
                        // report's outcome cannot be observed from outside.
                        Logger.info("SearchClickReportProtocol", "object : " + result);

                    }

                    @Override
                    public void onFailure(int statusCode, String message, ProtocolError error) {
                        Logger.info("SearchClickReportProtocol", "code : " + statusCode);
                    }
                });
    }


    /**
     * Each call builds a new instance, so no protocol object is reused between reports.
     */
    public static void report(Context context, String key, String type) {
        new SearchClickReportProtocol(context).sendReport(key, type);
    }


}
