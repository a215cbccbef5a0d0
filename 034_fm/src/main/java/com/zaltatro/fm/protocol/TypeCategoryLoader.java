/*
 * Loads the channel list for one program type, chosen by the typeId given at construction, using
 * cached response text when there is some. fetchTypeCategory asks CacheManager for "type_category"
 * under typeId. Non-empty text is parsed directly; otherwise a program_info_list request goes out
 * through NetworkClient and the TypeCategoryResponse handler parses the bytes. The fromCache field
 * tells parseTypeCategory which path called it, so cached text is not written back while freshly
 * fetched text is stored after a successful parse. Exceptions are swallowed, so a ChannelResult is
 * always returned.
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

public class TypeCategoryLoader {
    
    private int typeId = 0;
    /**
     * Set only around the cache-path parse and cleared right after. The network path leaves it
     * false, which is what allows the write-back.
     */
    private boolean fromCache = false;
    
    public TypeCategoryLoader(int typeId) {
        this.typeId = typeId;
    }
    
    public ChannelResult fetchTypeCategory() {
        ChannelResult result = new ChannelResult();
        
        String content = CacheManager.getInstance().getCache(System.currentTimeMillis(), "type_category", typeId);
        if(!StringUtils.isEmpty(content)) {
            fromCache = true;
            parseTypeCategory(content, result);
            // parseTypeCategory catches its own exceptions, so this reset is always reached.
            fromCache = false;
        } else {
            ArrayList<String> params = new ArrayList<String>();
            params.add("program_info_list");
            params.add("type");
            TypeCategoryRequest request = null;
            // typeId 11 is sent as type 1 with type_key 1, and any other id is sent as type 2 with
            // its own value. For example, typeId 5 gives program_info_list, type, 2, type_key, 5.
            // The cache slot still uses the original typeId in both cases, so 11 is cached under
            // 11.
            if(typeId == 11) {
                params.add("1");
                params.add("type_key");
                params.add("1");
                request = new TypeCategoryRequest(params);
            } else {
                params.add("2");
                params.add("type_key");
                params.add(String.valueOf(typeId));
                request = new TypeCategoryRequest(params);
            }
            TypeCategoryResponse response = new TypeCategoryResponse();
            NetworkClient fetcher = NetworkClient.getInstance();
            try {
                fetcher.request(request, response);
            } catch(Exception e) {
                
            }
            // source is taken from the client even when the request threw; the cache path leaves
            // it unset.
            result.source = fetcher.getSource();
            response.getResponseData(result);
        }
        return result;
    }
    
    private class TypeCategoryResponse extends ResponseHandlerBase<ChannelResult> {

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
                // With no bytes stored, the String constructor throws NullPointerException. The
                // catch then passes an empty string, which parseTypeCategory ignores, so the
                // result stays without data.
                String content = new String(responseData);
                parseTypeCategory(content, result);
            } catch(Exception e) {
                e.printStackTrace();
                parseTypeCategory("", result);
            }
        }
        
    }
    
    private void parseTypeCategory(String content, ChannelResult result) {
        if(!StringUtils.isEmpty(content)) {
            try {
                JSONObject resJson = new JSONObject(content);
                
                // program_info_list is read as a string and parsed again as an array, so either an
                // array value or a string holding array text is accepted.
                if (!resJson.isNull("program_info_list")) {
                    String dataObj = resJson.getString("program_info_list");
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
                                        // Keeps the first space-separated token, so "88.7 FM"
                                        // gives "88.7". Empty text and the literal "null" are
                                        // skipped.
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
                            
                            result.setSuccess(true);
                            result.setRadioEntries(channelList);
                            result.setEntryMap(resultHashMap);
                            // Only a complete, non-empty list fetched from the network is cached,
                            // so an empty or unparsable reply never overwrites a stored one.
                            if(!fromCache) {
                                CacheManager.getInstance().putCache(content, System.currentTimeMillis(), "type_category", typeId);
                            }
                        } 
                    } 
                } 
            } catch(Exception e) {
                
            }
        }
        
    }
    
    private class TypeCategoryRequest extends BaseParamsRequest {

        public TypeCategoryRequest(ArrayList<String> params) {
            setParams(params);
        }
        
        @Override
        public ConfigKey getConfigKey() {
            // Shares defaultChannel with HotListLoader's request; the parameter list is the only
            // thing that tells the two calls apart.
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
