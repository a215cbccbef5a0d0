/*
 * Fetches one page of an MV ranking list. The rank type, page and page size become request
 * parameters, and BaseProtocol sends them to the address configured under MV_RANK. The JSON reply
 * is parsed into an FxMvListEntity for a ResultCallback, and a null callback just drops the
 * result.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;

public class  MvRankListRequest extends BaseProtocol {
    public MvRankListRequest(Context context) {
        super(context);
    }

    public void requestRankList(int rankType, int page, int pageSize, final ResultCallback<FxMvListEntity> callback) {
        putParam("rankType", rankType);
        putParam("page", page);
        putParam("pageSize", pageSize);
        // Unlike MvOperationRequest, the URL is looked up from ConfigManager on every call, so
        // config changes apply to the next request.
        super.request(ConfigKeys.MV_RANK, ConfigManager.getInstance().getString(ConfigKeys.MV_RANK), new JsonCallback<FxMvListEntity>(FxMvListEntity.class) {

            // The error type is dropped, and only the code and message reach the ResultCallback.
            public void onFail(int errCode, String errMessage, ProtocolError errType) {
                if (null != callback) {
                    callback.onFail(errCode, errMessage);
                }
            }

            // serviceTime is dropped, and the callback gets the parsed entity as it is.
            @Override
            public void onSuccess(FxMvListEntity object, long serviceTime) {
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }
        });

    }
}
