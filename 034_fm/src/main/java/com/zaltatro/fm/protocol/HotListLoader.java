/*
 * Loads the hot-channel list, using a cached copy of the response text when one is available and a
 * network request otherwise. fetchHotList first asks CacheManager for the entry under
 * "type_category" with id 0. Non-empty text is parsed directly; otherwise a HotListRequest goes
 * out through NetworkClient and the HotListResponse handler parses the returned bytes. Both paths
 * end in parseHotList, which fills the ChannelResult and, after a successful parse, writes the
 * text back to the cache if it differs from what is stored. This is the same category and id that
 * TypeCategoryLoader uses for a typeId of 0. Exceptions are swallowed, so a result is always
 * returned.
 */
package com.zaltatro.fm.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.FMConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseHandlerBase;
import com.zaltatro.fm.cache.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotListLoader {
    
    /**
     * volatile ensures that a thread seeing a non-null reference also sees a fully constructed
     * loader.
     */
    private static volatile HotListLoader instance;
    
    protected HotListLoader() {
        
    }
    
    public static HotListLoader getInstance() {
        if(instance == null) {
            synchronized(HotListLoader.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if(instance == null) {
                    instance = new HotListLoader();
                }
            }
        }
        return instance;
    }
    
    public ChannelResult fetchHotList() {
        ChannelResult result = new ChannelResult();
        
        // The current time is passed along with the category and id. CacheManager decides how the
        // time affects which entry counts as usable.
        String content = CacheManager.getInstance().getCache(System.currentTimeMillis(), "type_category", 0);
        if(!StringUtils.isEmpty(content)) { //缓存可用
            parseHotList(content, result);
        } else {
            ArrayList<String> params = new ArrayList<String>();
            // These three values become the request's parameters in this order.
            params.add("hot_list");
            params.add("0");
            params.add("0");
            HotListRequest request = new HotListRequest(params);
            HotListResponse response = new HotListResponse();
            NetworkClient fetcher = NetworkClient.getInstance();
            try {
                fetcher.request(request, response);
            } catch(Exception e) {
                
            }
            // source is copied from the client after the request, even when the request threw. The
            // cache path does not set it.
            result.source = fetcher.getSource();
            response.getResponseData(result);
        }
        return result;
    }
    
    private class HotListResponse extends ResponseHandlerBase<ChannelResult> {

        private byte[] responseData;
        
        @Override
        public void getResponseData(ChannelResult res) {
            handle(res);
        }

        @Override
        public void setContext(byte[] content) {
            responseData = content;
        }

        @Override
        public void onHeaderException(int errorCode, String message, int y, Header[] headers) {
            
        }

        @Override
        public void onContentException(int errorCode, String content, int y, byte[] arg2) {
            
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }
        
        public void handle(ChannelResult result) {
            try {
                // Null or empty bytes are skipped, so the result stays exactly as constructed.
                if(responseData != null && responseData.length > 0) {
                    String content = new String(responseData);
                    parseHotList(content, result);
                }
            } catch(Exception e) {
                e.printStackTrace();
                parseHotList("", result);
            }
        }
        
    }
    
    private void parseHotList(String content, ChannelResult result) {
        if(!StringUtils.isEmpty(content)) {
            try {
                JSONObject resJson = new JSONObject(content);
                
                // hot_list is read as a string and parsed again as an array, so either a JSON
                // array value or a string holding array text is accepted.
                if (!resJson.isNull("hot_list")) {
                    String dataObj = resJson.getString("hot_list");
                    if (!TextUtils.isEmpty(dataObj)) {
                        JSONArray channelArray = new JSONArray(dataObj);
                        int size = channelArray.length();
                        if(size > 0) {
                            ArrayList<RadioEntry> channelList = new ArrayList<RadioEntry>();
                            HashMap<Long, RadioEntry> resultHashMap = new HashMap<Long, RadioEntry>();
                            for (int i = 0; i < size; i++) {
                                JSONObject channelObject = (JSONObject) channelArray.get(i);
                                RadioEntry radio = new RadioEntry();
                                radio.setChannelKey(channelObject.getLong("channel_key"));
                                radio.setChannelName(channelObject.getString("channel_name"));
                                if(!channelObject.isNull("hz")) {
                                    String str = channelObject.getString("hz");
                                    if(!TextUtils.isEmpty(str) && !str.equals("null")) {
                                        // Keeps the first space-separated token, so "101.7 FM"
                                        // gives "101.7". Empty text and the literal "null" leave
                                        // the frequency unset.
                                        radio.setFrequency(str.split(" ")[0]);
                                    }
                                }
                                radio.setChannelImageUrl(channelObject.getString("channel_image_url"));
                                radio.setProgramKey(channelObject.getLong("program_key"));
                                radio.setProgramName(channelObject.getString("program_name"));
                                radio.setListenerCount(channelObject.getInt("listener_count"));
                                if(!channelObject.isNull("program_compere")) {
                                    radio.setProgramCompere(channelObject.getString("program_compere"));
                                }
                                // With duplicate channel keys, the map keeps the last entry while
                                // the list keeps every entry.
                                resultHashMap.put(radio.getChannelKey(), radio);
                                channelList.add(radio);
                            }
                            
                            // These calls run only after every element has parsed, so a failure
                            // midway leaves the result without data.
                            result.setSuccess(true);
                            result.setRadioEntries(channelList);
                            result.setEntryMap(resultHashMap);
                            // The cache is read again and written only when the text differs, so
                            // text that came from this same slot normally rewrites nothing. Only a
                            // fully parsed, non-empty list reaches this point, so an empty or
                            // broken reply never replaces a stored one.
                            String cached = CacheManager.getInstance().getCache(System.currentTimeMillis(), "type_category", 0);
                            if(!content.equals(cached)) {
                                CacheManager.getInstance().putCache(content, System.currentTimeMillis(), "type_category", 0);
                            }
                        } 
                    }
                }
            } catch(Exception e) {
                
            }
        }
        
    }
    
    private class HotListRequest extends BaseParamsRequest {

        public HotListRequest(ArrayList<String> params) {
            setParams(params);
        }
        
        @Override
        public ConfigKey getConfigKey() {
            return FMConfigKeys.defaultChannel;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }

    };
}
