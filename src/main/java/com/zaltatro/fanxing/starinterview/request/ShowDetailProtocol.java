/*
 * Requests the detail of one interview show and hands the parsed SGetShowDetail to a
 * ResultCallback. requestShowDetail adds showId as a parameter. It sends the request under
 * SHOW_DETAIL_KEY with the string ConfigManager holds for that key, and maps the JSON callback
 * onto the caller's callback.
 */
package com.zaltatro.fanxing.starinterview.request;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.interview.SGetShowDetail;

public class ShowDetailProtocol extends BaseProtocol {


    public ShowDetailProtocol(Context context){
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }



    public void requestShowDetail( long showId,final ResultCallback<SGetShowDetail> callback)
    {
        this.addParam("showId",showId);

        super.request(ConfigKeys.SHOW_DETAIL_KEY, ConfigManager.getInstance().getString(ConfigKeys.SHOW_DETAIL_KEY), new JsonCallback<SGetShowDetail>(SGetShowDetail.class) {
            @Override
            public void onSuccess(SGetShowDetail result, long timestamp) {
                // A null callback is allowed; both results are then dropped.
                if(callback!=null)
                {
                    callback.onSuccess(result);
                }
            }

            // Only the code and reason reach the caller through onError; the ProtocolError and the
            // success timestamp are not forwarded.
            @Override
            public void onFail(int code, String reason, ProtocolError error) {
                if(callback!=null)
                {
                    callback.onError(code,reason);

                }
            }
        });
    }








}
