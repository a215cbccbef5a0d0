/*
 * Submits a type choice for one concert and reports the server's integer reply. requestConcertType
 * adds kugouId when it is positive, then concertId, a fixed phoneNum and the type, and then
 * requests KUGOU_LIVE_CONCERT_TYPE.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 演唱会 按类型提交演唱会请求
 */
public class ConcertTypeProtocol extends BaseProtocol
{

    public ConcertTypeProtocol(Context context)
    {
        super(context);
    }

    public void requestConcertType(long nKugouId, final ProtocolCallback<Integer> cb, long concertId, int type)
    {
        if(nKugouId > 0)
        {
            addParam("kugouId", nKugouId);
        }
        addParam("concertId", concertId);
        // 手机号固定传 "0"
        addParam("phoneNum", "0");
        addParam("type", type);
        // The key is passed directly to both ConfigManager and request, so the URL and the request
        // tag come from the same entry.
        super.request(ConfigKeys.KUGOU_LIVE_CONCERT_TYPE, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_CONCERT_TYPE), new JsonCallback<Integer>(Integer.class)
        {

            @Override
            public void onSuccess(Integer integer, long times)
            {
                // The JsonCallback is typed for Integer, so the reply arrives already converted
                // and is forwarded as is.
                cb.onSuccess(integer);
            }

            public void onFail(int errCode, String errMsg, ProtocolError errType)
            {
                if(null != cb)
                {
                    cb.onFail(errCode, errMsg, errType);
                }
            }
        });
    }
}
