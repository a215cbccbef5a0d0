/*
 * Loads a playbill, a map from string keys to entity lists, in up to two requests against the same
 * config URL. The first request asks for page 0 with pageSize set to the wanted count. If its
 * lists together hold at least that many entries, the callback receives the map directly.
 * Otherwise, or when page 0 fails, a merge request fetches page 1 with times 0 and combines it
 * with the page 0 map key by key. onParsed fires only when page 1 parses, just before the merged
 * map goes to onSuccess.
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
import java.util.Map.Entry;

public class PlaybillLoader
{   
    private Context appContext;
    
    /**
     * 请求节目单回调
     */
    public interface PlaybillCallback<T> extends ProtocolCallback<T> 
    {
        /**
         * Called by the merge step after the page 1 reply parses and before onSuccess; the
         * first-page-only path never calls it.
         */
        void onParsed();
    }
    
    public PlaybillLoader(Context context)
    {
        appContext = context;
    }
    
    /**
     * 请求节目单，第一页条数不够时再请求下一页并合并
     * @param cb 回调
     * @param concertType 演出类型
     * @param supposedSize 应该展示多少条
     */
    public void loadPlaybill(final PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>> cb, 
            final int concertType, final int supposedSize)
    {
        // A new first-page request object is built per call, so separate loads do not share a
        // protocol object or a cached page.
        PlaybillFirstPageRequest protocal = new PlaybillFirstPageRequest(appContext);
        protocal.loadPlaybill(cb, concertType, supposedSize);
    }
    
    private class PlaybillFirstPageRequest extends BaseProtocol
    {
        public PlaybillFirstPageRequest(Context context)
        {
            super(context);
        }
        
        public void loadPlaybill(final PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>> cb, 
                final int concertType, final int size)
        {
            ConfigKey key = ConfigKeys.KUGOULIVE_PLAYBILL;
            String requestUrl = ConfigManager.getInstance().getString(key);

            setRequestRandomKey(true);
            addParam("concertType", concertType);
            // Page 0 is requested with pageSize equal to the wanted count; the merge request uses
            // the same pageSize for page 1.
            addParam("page", 0);
            addParam("pageSize", size);
            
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
                        // The body is parsed only when a callback exists. An empty body or a parse
                        // error leaves playbills null, which counts as zero entries below.
                        if (cb != null && !TextUtils.isEmpty(object))
                        {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String, List<KugouLivePlaybillEntity>>>() {}.getType();
                            playbills = gson.fromJson(object, type);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    // The count sums list sizes across all keys. For example, {"a":[3
                    // items],"b":[2 items]} counts as 5: with size 6 that triggers the merge
                    // request, with size 5 it does not.
                    int playbillCount = countEntries(playbills);
                    if (playbillCount >= size)//有足够的数据，直接返回
                    {
                        cb.onSuccess(playbills);
                    }
                    else
                    {
                        // The page 0 map, which may be null, is handed over so the merge request
                        // can combine it with page 1.
                        PlaybillMergeRequest reviewProtocal = 
                                new PlaybillMergeRequest(appContext, playbills);
                        reviewProtocal.loadPlaybill(cb, concertType, size);
                    }
                }

                public void onFail(int code, String msg, ProtocolError errType)
                {
                    // A failed page 0 still leads to the page 1 request, with nothing cached; cb
                    // sees an error only if page 1 also fails.
                    PlaybillMergeRequest reviewProtocal = 
                            new PlaybillMergeRequest(appContext, null);
                    reviewProtocal.loadPlaybill(cb, concertType, size);
                }
                
            }) ;
        }
    }
    
    /**
     * 从第一页接口那边缺货
     */
    private class PlaybillMergeRequest extends BaseProtocol
    {
        /**
         * Page 0 result, or null when page 0 failed, was empty or did not parse.
         */
        private Map<String, List<KugouLivePlaybillEntity>> cachedPlaybills;
        
        public PlaybillMergeRequest(Context context, Map<String, List<KugouLivePlaybillEntity>> cachedPlaybills)
        {
            super(context);
            this.cachedPlaybills = cachedPlaybills;
        }
        
        public void loadPlaybill(final PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>> cb, 
                final int concertType, final int supposedSize)
        {
            ConfigKey key = ConfigKeys.KUGOULIVE_PLAYBILL;
            String requestUrl = ConfigManager.getInstance().getString(key);

            setRequestRandomKey(true);
            addParam("concertType", concertType);
            addParam("page", 1);
            addParam("pageSize", supposedSize);
            // times is sent as 0 here, while PlaybillReviewRequest sends a caller-given value.
            addParam("times", 0);
            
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
                        if (cb != null && !TextUtils.isEmpty(object))
                        {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String, List<KugouLivePlaybillEntity>>>() {}.getType();
                            playbills = gson.fromJson(object, type);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    //将两次请求的节目单合并
                    if (playbills != null)
                    {
                        if (cb != null)
                        {
                            // onParsed fires whenever page 1 parsed, even when there is no page 0
                            // data to merge.
                            cb.onParsed();
                        }
                        // Page 1 lists are appended after page 0 lists under the same key, so page
                        // 0 items come first within each key.
                        if (cachedPlaybills != null)
                        {
                            // The page 1 map becomes the result object. Keys only in page 0 are
                            // copied in, keys only in page 1 stay as they are, and shared keys get
                            // the page 0 list extended with page 1 items. Example: page 0
                            // {"a":[x]} and page 1 {"a":[y],"b":[z]} give {"a":[x,y],"b":[z]}.
                            for (Entry<String, List<KugouLivePlaybillEntity>> entry : cachedPlaybills.entrySet())
                            {
                                if (playbills.get(entry.getKey()) != null)
                                {
                                    // addAll changes the list Gson returned for page 0 in place.
                                    entry.getValue().addAll(playbills.get(entry.getKey()));
                                    // The extended page 0 list replaces page 1's list under that
                                    // key.
                                    playbills.put(entry.getKey(), entry.getValue());
                                }
                                else
                                {
                                    playbills.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                    
                    // Reached even when parsing failed; page 0 data is then passed on as is, so
                    // cb gets null only when both pages are null.
                    if (playbills == null)
                    {
                        playbills = cachedPlaybills;
                    }
                    if (cb != null)
                    {
                        cb.onSuccess(playbills);
                    }
                }

                public void onFail(int code, String msg, ProtocolError errType)
                {
                    // Only a page 1 failure reaches cb as an error; any page 0 data held in
                    // cachedPlaybills is dropped then.
                    if (cb != null)
                    {
                        cb.onFail(code, msg, errType);
                    }
                }
                
            }) ;
        }
    }
    
    /**
     * Returns 0 for a null map and skips null lists, so a missing or partly null reply does not
     * throw here.
     */
    private int countEntries(Map<String, List<KugouLivePlaybillEntity>> map)
    {
        int counter = 0;
        if (map != null)
        {
            for(Entry<String, List<KugouLivePlaybillEntity>> item : map.entrySet())
            {
                List<KugouLivePlaybillEntity> entires = item.getValue();
                if (entires != null)
                {
                    counter += entires.size();
                }
            }
        }
        return counter;
    }
}
