/*
 * Fetches one playbill page for later paging. The caller chooses the concert type, page, page size
 * and times value, and the reply is parsed into a map from string keys to entity lists. Unlike
 * PlaybillLoader, it sends a single request and does no merging. The parsed map goes to the
 * callback's onSuccess, or null when the body is empty or not valid JSON. Request failures go to
 * onFail with code, message and error type unchanged.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 加载节目单（向前翻过页）
 */
public class PlaybillReviewRequest extends BaseProtocol
{
    public PlaybillReviewRequest(Context context)
    {
        super(context);
    }
    
    /**
     * 加载节目单
     * @param cb 回调
     * @param concertType 演出类型
     * @param page 节目单的页数
     * @param pageSize 节目单一页有几条数据
     * @param lastTimes 请求的times参数
     */
    public void loadReview(final ProtocolCallback<Map<String, List<KugouLivePlaybillEntity>>> cb, 
            final int concertType, final int page, final int pageSize, final long lastTimes)
    {
        ConfigKey key = ConfigKeys.KUGOULIVE_PLAYBILL;
        String requestUrl = ConfigManager.getInstance().getString(key);
        
        Logger.log("KugouLivePlaybillProtocal", "KugouLivePlaybillReview lasttime= " + lastTimes);

        setRequestRandomKey(true);
        addParam("concertType", concertType);
        addParam("page", page);
        addParam("pageSize", pageSize);
        // lastTimes is sent as the times parameter as given, whereas PlaybillLoader's merge
        // request always sends 0.
        addParam("times", lastTimes);
        
        super.request(key, requestUrl, new JsonCallback<String>(String.class)
        {

            public void onSuccess(Object response, long times)
            {
                handleSuccess((String) response, times);
            }

            public void handleSuccess(String object, long times)
            {
                Logger.log("KugouLivePlaybillProtocal", "success -> " + object);
                
                Map<String, List<KugouLivePlaybillEntity>> playbills = null;
                try
                {
                    // Parsing is skipped without a callback, since nothing would receive the
                    // result.
                    if (cb != null && !TextUtils.isEmpty(object))
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<String, List<KugouLivePlaybillEntity>>>() {}.getType();
                        playbills = gson.fromJson(object, type);
                    }
                }
                catch (Exception e)
                {
                    // A parse error is only printed: onSuccess still runs below, with a null map,
                    // so callers must handle null as well as an empty map.
                    e.printStackTrace();
                }
                
                if (cb != null)
                {
                    cb.onSuccess(playbills);
                }
            }

            public void onFail(int code, String msg, ProtocolError errType)
            {
                if (cb != null)
                {
                    cb.onFail(code, msg, errType);
                }
            }
            
        }) ;
    }
}
