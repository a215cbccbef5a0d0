/*
 * Asks the server whether the current user is a VIP and reports the answer as a Boolean. The
 * global user's id is sent only when positive, together with the client IP from DensityUtil. The
 * reply is read as a JSON object, and its whetherTrue field is the result. A failure to read that
 * field yields false rather than an error, so onFail is reached only when the request itself
 * fails.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户VIP状态
 */
public class VipCheckRequest extends BaseProtocol
{
    public VipCheckRequest(Context context)
    {
        super(context);
    }

    /**
     * 查询用户VIP状态
     * @param cb 请求结果回调
     */
    public void checkVip(final ProtocolCallback<Boolean> cb)
    {
        // An id of zero or less is left out, and the request is sent with the client IP alone.
        if (GlobalUser.getKugouId() > 0)
        {
            addParam("kugouId", GlobalUser.getKugouId());
        }
        addParam("clientIp", DensityUtil.getClientIp());

        super.request(ConfigKeys.KUGOULIVE_VIP_CHECK, ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_VIP_CHECK), 
                new JsonCallback<String>(String.class)
        {
            public void onSuccess(Object response, long times)
            {
                handleSuccess((String)(response), times);
            }

            public void handleSuccess(String object, long times)
            {
                Logger.log("KugouLiveVipCheckProtocol", "success->" + object);
                boolean isVip = false;
                if (cb != null && !TextUtils.isEmpty(object))
                {
                    try
                    {
                        // getBoolean throws JSONException when the key is missing or its value
                        // cannot be read as a boolean; the catch then leaves isVip false.
                        isVip = (new JSONObject(object)).getBoolean("whetherTrue");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (cb != null)
                {
                    // cb gets false for an empty body, a missing field or malformed JSON, so false
                    // does not tell "not VIP" apart from an unreadable reply.
                    cb.onSuccess(isVip);
                }
            }

            public void onFail(int code, String msg, ProtocolError errType)
            {
                Logger.log("KugouLiveVipCheckProtocol", "error->" + msg);
                if (cb != null)
                {
                    cb.onFail(code, msg, errType);
                }
            }
        });
    }
}
