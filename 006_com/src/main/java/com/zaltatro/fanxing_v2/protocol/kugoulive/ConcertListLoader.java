/*
 * Loads a concert list in up to two requests against the same config URL. The first request asks
 * for status -1. If it fails, returns nothing or returns fewer items than size, a second request
 * with status 2 fills the gap. The second request's items are appended to whatever the first
 * returned. The callback is invoked by whichever request ends the chain: the first on a full page,
 * otherwise the second. reviewCount, set in the constructor, becomes the second request's offset
 * when the caller asked for a non-zero offset and the first request produced no items.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class ConcertListLoader
{
    private Context appContext;
    private int reviewCount;//向前翻页时，每次一页有几条数据
    
    public ConcertListLoader(Context context, int reviewCount)
    {
        appContext = context;
        this.reviewCount = reviewCount;
    }

    /**
     * Each call builds a new first-page request object. offset and size pass through unchanged,
     * and size is also the threshold that decides whether a second request is made.
     */
    public void loadConcerts(final long kugouId, final int concertType, final int offset, final int size, 
            final ProtocolCallback<List<KugouLiveConcert>> cb)
    {
        ConcertFirstPageRequest liveProtocol = new ConcertFirstPageRequest(appContext);
        liveProtocol.loadConcerts(kugouId, concertType, offset, size, cb);
    }

    private class ConcertFirstPageRequest extends BaseProtocol
    {
        public ConcertFirstPageRequest(Context context)
        {
            super(context);
        }
        
        public void loadConcerts(final long kugouId, final int concertType, final int offset, final int size,
                final ProtocolCallback<List<KugouLiveConcert>> cb)
        {
            
            if (kugouId > 0) //kugouId不作为必传
            {
                addParam("kugouId", kugouId);
            }
            
            // status -1 here versus 2 in ConcertReviewRequest is the only parameter that differs
            // between the two requests; both send orderBy 0 and order -1.
            addParam("concertType", concertType);
            addParam("status", -1);
            addParam("offset", offset);
            addParam("size", size);
            addParam("orderBy", 0);
            addParam("order", -1);
            
            ConfigKey key = ConfigKeys.KUGOULIVE_CONCERT_LIST;
            String requestUrl = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_CONCERT_LIST);
            Logger.log("StarEmceeProtocol", "requestUrl-> "+requestUrl);
            super.request(key, requestUrl, new JsonCallback<String>(String.class) 
            {
                public void onSuccess(Object response, long times)
                {
                    handleSuccess((String)(response), times);
                }
    
                public void handleSuccess(String object, long times)
                {
                    Logger.log("StarEmceeProtocol", "success->" + object);
                    List<KugouLiveConcert> data = null;
                    try
                    {
                        // A null or empty body leaves data null, which is handled below exactly
                        // like an empty page.
                        if (!TextUtils.isEmpty(object))
                        {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<KugouLiveConcert>>() {}.getType();
                            data = gson.fromJson(object, type);
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse errors are only printed and leave data null, so malformed JSON
                        // also falls through to the second request instead of reaching cb as a
                        // failure.
                        e.printStackTrace();
                    }
                    
                    // A page counts as full only when it holds at least size items; cb then gets
                    // it as is and no second request is made.
                    if (data != null && data.size() >= size)
                    {
                        if (cb != null)
                        {
                            cb.onSuccess(data);
                        }
                    }
                    else
                    {
                        // Example: size 10 and a first page of 4 items give newOffset 0 and
                        // newSize 6, so the second request fetches the 6 missing items from its
                        // start. With no items and offset 20 it asks for 10 items at offset
                        // reviewCount; with offset 0 it asks for 10 at offset 0.
                        int newOffset = 0;
                        int newSize = size;
                        if (data != null && data.size() > 0)
                        {
                            newSize -= data.size();
                        }
                        else
                        {
                            if (offset > 0)
                            {
                                newOffset = reviewCount;
                            }
                        }
                        
                        //数据不够，向前翻页
                        ConcertReviewRequest reviewProtocol = new ConcertReviewRequest(appContext, data);
                        // The partial page is handed to the second request, which appends its own
                        // results, so cb gets first-request items followed by second-request
                        // items.
                        reviewProtocol.loadConcerts(kugouId, concertType, newOffset, newSize, cb);
                    }
                }
    
                // A failed first request never reaches cb. It always falls back to the second
                // request, using the same offset rule as an empty page.
                public void onFail(int code, String msg, ProtocolError errType)
                {
                    int newOffset = 0;
                    int newSize = size;
                    if (offset > 0)
                    {
                        newOffset = reviewCount;
                    }
                    
                    //向前翻页
                    ConcertReviewRequest reviewProtocol = new ConcertReviewRequest(appContext, null);
                    reviewProtocol.loadConcerts(kugouId, concertType, newOffset, newSize, cb);
                }
            });
        }
    }
    
    private class ConcertReviewRequest extends BaseProtocol
    {
        /**
         * Items from the first request, or null; this becomes the combined list passed to cb.
         */
        private List<KugouLiveConcert> concerts;
        
        public ConcertReviewRequest(Context context, List<KugouLiveConcert> concerts)
        {
            super(context);
            this.concerts = concerts;
        }
        
        public void loadConcerts(final long kugouId, final int concertType, final int offset, final int size,
                final ProtocolCallback<List<KugouLiveConcert>> cb)
        {
            if (kugouId > 0) //kugouId不作为必传
            {
                addParam("kugouId", kugouId);
            }
            
            addParam("concertType", concertType);
            addParam("status", 2);
            addParam("offset", offset);
            addParam("size", size);
            addParam("orderBy", 0);
            addParam("order", -1);
            
            ConfigKey key = ConfigKeys.KUGOULIVE_CONCERT_LIST;
            String requestUrl = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_CONCERT_LIST);
            Logger.log("StarEmceeProtocol", "requestUrl-> "+requestUrl);
            super.request(key, requestUrl, new JsonCallback<String>(String.class) 
            {
                public void onSuccess(Object response, long times)
                {
                    handleSuccess((String)(response), times);
                }
    
                public void handleSuccess(String object, long times)
                {
                    Logger.log("StarEmceeProtocol", "success->" + object);
                    List<KugouLiveConcert> data = null;
                    try
                    {
                        if (!TextUtils.isEmpty(object))
                        {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<KugouLiveConcert>>() {}.getType();
                            data = gson.fromJson(object, type);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    // With no first-request items, the second request's list is passed through as
                    // is, and may itself be null.
                    if (concerts == null)
                    {
                        concerts = data;
                    }
                    else if (data != null)
                    {
                        // addAll extends, in place, the list produced by the first request's
                        // parse.
                        concerts.addAll(data);
                    }
                    if (cb != null)
                    {
                        // cb gets the first-request items even when the second response is empty
                        // or unparsable; only when both are missing does it receive null.
                        cb.onSuccess(concerts);
                    }
                }
    
                public void onFail(int code, String msg, ProtocolError errType)
                {
                    if (cb != null)
                    {
                        // Only a failure of the second request reaches cb as an error, and any
                        // items from the first request are dropped in that case.
                        cb.onFail(code, msg, errType);
                    }
                }
            });
        }
    }
}
