/*
 * Requests the full area list through AllAreaList and reports through the handler: success passes
 * the result to sendData with what 274, and any failure, whatever its code, sends an empty 275.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.AllAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SAllArea;

/**
 * 全部地区数据获取类
 */
public class AllAreaDataHelper extends BaseDataHelper {

    private Handler handler;
    private Context context;

    public AllAreaDataHelper(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * 获取全部地区列表数据
     */
    public void loadAllArea() {
        AllAreaList protocol = new AllAreaList(context);
        protocol.getAllArea(callback);
    }

    /**
     * This field initializer runs before the constructor body, but handler is read only when a
     * result arrives, which is after the constructor has set it.
     */
    private ResultCallback<SAllArea> callback = new ResultCallback<SAllArea>() {

        @Override
        public void onSuccess(SAllArea t) {
            sendData(handler, t, 274);
        }

        @Override
        public void onFail(int code, String msg) {
            handler.sendEmptyMessage(275);
        }
    };
}
