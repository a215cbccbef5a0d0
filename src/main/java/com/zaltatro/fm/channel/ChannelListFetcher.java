/*
 * Builds a ChannelResponse holding the radio channel list for one channel key, reading the
 * CacheManager entry for that key first and asking the server only when the cache returns nothing.
 * Both paths end in parseChannels. The cache path calls it directly, while the network path goes
 * through ChannelListRequest, NetworkClient and ChannelListResponseHandler, whose handleResponse
 * feeds the raw bytes into the same parser. After a successful parse, parseChannels fills the
 * response, may reorder it by the stored city, and writes the source text back to the cache under
 * the same key.
 */
package com.zaltatro.fm.channel;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;
import com.zaltatro.fm.common.ResponseCodeHandler;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.CacheManager;
import com.zaltatro.fm.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电台列表获取方法，优先使用缓存，未找到时再向服务器请求
 * 
 */
public class ChannelListFetcher {
    /**
     * Channel key sent as the type_key request value and used as the cache key for both reading
     * and saving.
     */
    private int channelKey;

    private Context context;

    /**
     * 对外使用接口
     */
    public ChannelListFetcher(Context context, int channelKey) {
        this.context = context;
        this.channelKey = channelKey;
    }

    /**
     * 电台列表主方法
     */
    public ChannelResponse fetchChannels() {
        ChannelResponse channelResponse = new ChannelResponse();
        // The cache is looked up under the "type_location" type and this channel key with the
        // current time; a null or empty result sends the call to the server branch.
        String cachedData = CacheManager.getInstance().readCache(System.currentTimeMillis(),
                "type_location", channelKey);
        if (!StringUtils.isEmpty(cachedData)) {
            parseChannels(cachedData, channelResponse);
        } else {

            // Parameters are handed to the request in this exact order: the list name, then "type"
            // with "1", then "type_key" with the channel key.
            ArrayList<String> params = new ArrayList<String>();
            params.add("program_info_list");
            params.add("type");
            params.add("1");
            params.add("type_key");
            params.add(String.valueOf(channelKey));

            ChannelListRequest req = new ChannelListRequest(params);
            ResponsePackage res = new ChannelListResponseHandler();

            NetworkClient httpClient = NetworkClient.getInstance();
            try {
                // Any exception from the request is swallowed so the call still returns a
                // response; whether channels get filled then depends only on what the handler
                // received.
                httpClient.request(req, res);
            } catch (Exception e) {
            }

            // Request timing is copied onto the response whether or not the request succeeded.
            channelResponse.networkResult = httpClient.getRequestTiming();

            // Parsing happens here, after the request has returned, and lands in handleResponse of
            // the handler above.
            res.getResponseData(channelResponse);
        }

        return channelResponse;
    }

    /**
     * 解析电台列表
     */
    private void parseChannels(String respStr, ChannelResponse httpResponse) {
        // Fills the given response only when the text is a JSON object with a non-empty
        // program_info_list array; if any check fails, or any entry lacks a required field or has
        // a wrong type, the response is left untouched and nothing is cached.
        if (!StringUtils.isEmpty(respStr)) {
            try {
                JSONObject result = new JSONObject(respStr);
                if (!result.isNull("program_info_list")) {
                    String content = result.getString("program_info_list");
                    if (!TextUtils.isEmpty(content)) {
                        JSONArray jsonArray = new JSONArray(content);
                        int length = jsonArray.length();

                        if (length > 0) {
                            ArrayList<RadioEntry> allChannels = new ArrayList<RadioEntry>(); // 所有的电台列表
                            // Keyed by channel key; if two entries share a key, the later one
                            // replaces the earlier in the map while the list keeps both.
                            HashMap<Long, RadioEntry> channelHashMap = new HashMap<Long, RadioEntry>(); // 电台数组

                            for (int i = 0; i < length; i++) {
                                JSONObject json = (JSONObject)jsonArray.get(i);
                                RadioEntry channel = new RadioEntry();

                                // channel_key, channel_name, channel_image_url, program_key,
                                // program_name and listener_count are required: a missing one
                                // throws and aborts the whole parse.
                                channel.setRadioKey(json.getLong("channel_key"));
                                channel.setRadioName(json.getString("channel_name"));
                                if (!json.isNull("hz")) {
                                    String hz = json.getString("hz");
                                    // isNull only catches a JSON null or a missing field; a
                                    // literal "null" string is filtered here as well.
                                    if (!hz.equals("null"))
                                        channel.setRadioHz(hz.split(" ")[0]); // "88.8
                                                                     // MHz",拆分出"88.8"
                                }

                                channel.setImageUrl(json.getString("channel_image_url"));
                                channel.setProgramKey(json.getLong("program_key"));
                                channel.setProgramName(json.getString("program_name"));
                                channel.setListenerCount(json.getInt("listener_count"));
                                if (!json.isNull("program_compere")) {
                                    channel.setAnchor(json.getString("program_compere"));
                                }
                                channelHashMap.put(channel.getRadioKey(), channel);
                                allChannels.add(channel);
                            }

                            // Reordering only happens when province lookup is allowed and the
                            // normalised city name is non-empty; otherwise the server order is
                            // kept.
                            if (MessagePrefs.getPreferences().canGetProvince()) {
                                String city = DeviceUtils.normalizeCityName(MessagePrefs.getPreferences().getCity());
                                if (!TextUtils.isEmpty(city)) {
                                    Collections.sort(allChannels, new Comparator() {
                                        {
                                            if (SupportConfig.hackEnabled) {
                                                System.out.println(Hack.class);
                                            }
                                        }

                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareEntries((RadioEntry)o1, (RadioEntry)o2);
                                        }

                                        public int compareEntries(RadioEntry entry1, RadioEntry entry2) {
                                            // indexOf gives -1 when the city is absent, and a
                                            // higher index sorts earlier. For names with the city
                                            // at positions 2, 0 and absent, the order becomes 2,
                                            // 0, -1; names with equal positions keep their server
                                            // order because Collections.sort is stable.
                                            int channel1Rank = entry1.getRadioName().indexOf(city);
                                            int channel2Rank = entry2.getRadioName().indexOf(city);
                                            if (channel1Rank < channel2Rank) {
                                                return 1;
                                            } else if (channel1Rank > channel2Rank) {
                                                return -1;
                                            }
                                            return 0;
                                        }
                                    });
                                }
                            }

                            // Result fields are set only after the loop and sort finish, so a
                            // partially parsed list never reaches the caller.
                            httpResponse.setOk(true);
                            httpResponse.setChannels(allChannels);
                            httpResponse.setChannelMap(channelHashMap);

                            // The whole raw text is saved with the current time, including text
                            // that was just read from the cache.
                            CacheManager.getInstance().saveCache(respStr, System.currentTimeMillis(),
                                    "type_location", channelKey);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取电台列表请求
     * 
     * 
     */
    private class ChannelListRequest extends BaseParamsRequest {

        public ChannelListRequest(ArrayList<String> params) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            setParams(params); // 设置参数
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.CHANNEL_LIST;
        }

    }

    /**
     * 获取电台列表响应处理
     * 
     * 
     */
    private class ChannelListResponseHandler extends ResponseCodeHandler<ChannelResponse> {

        /**
         * Raw body bytes, set only through setContext and read by handleResponse.
         */
        private byte[] responseData;

        private ChannelListResponseHandler() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void getResponseData(Object t) {
            // The argument must be a ChannelResponse; any other type throws ClassCastException
            // here.
            handleResponse((ChannelResponse)t);
        }

        public void setContext(byte[] data) {
            responseData = data;
        }

        /**
         * 处理响应
         */
        public void handleResponse(ChannelResponse httpResponse) {
            try {
                // If no bytes were set, new String(null) throws; the catch then calls
                // parseChannels with an empty string, which does nothing, so the response stays
                // unfilled.
                String respStr = new String(responseData);
                parseChannels(respStr, httpResponse);
            } catch (Exception e) {
                e.printStackTrace();
                parseChannels("", httpResponse);
            }
        }

        @Override
        public void onHeaderException(int exception, String url, int statusCode, Header[] headers) {

        }

        @Override
        public void onContentException(int exception, String url, int statusCode, byte[] data) {

        }

        @Override
        public ResponseType getResponseType() {
            // The body is asked for as bytes, which handleResponse decodes with the platform
            // default charset.
            return ResponseType.BYTES;
        }
    }
}
