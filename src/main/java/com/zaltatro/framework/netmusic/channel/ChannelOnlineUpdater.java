/*
 * Fills in the audience count of a list of radio channels by asking the server how many users are
 * online on each one. refresh sends the fmid and fmtype pair of every channel as a form-encoded
 * JSON array. applyOnlineCounts then matches the reply entries back to channels by both ids and
 * writes each count as a string. The list passed to the constructor is the one the request reads
 * and the one updated in place, so the caller sees the counts without a return value.
 */
package com.zaltatro.framework.netmusic.channel;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelOnlineUpdater
{
    private ArrayList<com.zaltatro.android.common.entity.Channel> channels;
    private boolean forceUpdate = true;
    private Context context;
    
    /**
     * Stores the caller's list reference; the updater reads and writes that same list.
     */
    public ChannelOnlineUpdater(Context context, ArrayList<com.zaltatro.android.common.entity.Channel> channelEntities)
    {
        channels = channelEntities;
        this.context = context;
    }
    
    /**
     * An exception escaping the request or applyOnlineCounts clears the whole list, leaving the
     * caller with no channels. JSON errors are caught inside applyOnlineCounts and keep the list
     * with whatever counts were already applied.
     */
    public void refresh(boolean forceUpdate)
    {
        this.forceUpdate = forceUpdate;
        OnlineCountRequest request = new OnlineCountRequest();
        OnlineCountResponse response = new OnlineCountResponse();
        com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
        try
        {
            httpClient.request(request, response);
            response.applyOnlineCounts(channels);
        }
        catch (Exception e)
        {
            channels.clear();
            e.printStackTrace();
        }
    }
    
    private class OnlineCountResponse implements ResponsePackage<ArrayList<com.zaltatro.android.common.entity.Channel>>
    {
        private String responseText;

        @Override
        public void getResponseData(Object arg0)
        {
            applyOnlineCounts((ArrayList<com.zaltatro.android.common.entity.Channel>) arg0);
        }
        
        @Override
        public void onHeaderException(int httpCode, String method, int info,
                Header[] header)
        {
        }
        
        @Override
        public void onContentException(int httpCode, String method, int info,
                byte[] data)
        {
        }
        
        @Override
        public void setContext(byte[] byteArray)
        {
            if (byteArray != null && byteArray.length > 0)
            {
                try
                {
                    responseText = new String(byteArray, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Only status 1 is applied; the counts sit under data.info as objects with fmid, fmtype
         * and online_user. Example: {"fmid":5,"fmtype":2,"online_user":130} sets audience "130" on
         * the channel with fmId 5 and fmType 2.
         */
        public void applyOnlineCounts (
                ArrayList<com.zaltatro.android.common.entity.Channel> t)
        {
            if (!TextUtils.isEmpty(responseText))
            {
                try
                {
                    JSONObject channelResponse = new JSONObject(responseText);
                    int status = channelResponse.getInt("status");
                    if (status == 1)
                    {
                        JSONArray contents = channelResponse.getJSONObject("data").getJSONArray("info");
                        for (int i = 0; i < contents.length(); i++)
                        {
                            int fmId = contents.getJSONObject(i).getInt("fmid");
                            int fmType = contents.getJSONObject(i).getInt("fmtype");
                            int OnlineUser = contents.getJSONObject(i).getInt("online_user");
                            // Scans linearly and stops at the first channel that matches both ids,
                            // so a duplicate channel later in the list keeps its old audience;
                            // reply entries with no match are ignored.
                            for (int j = 0; j < t.size(); j++)
                            {
                                com.zaltatro.android.common.entity.Channel channel = t.get(j);
                                if (channel.getFmId() == fmId  && 
                                        channel.getFmType() == fmType)
                                {
                                    channel.setAudience(OnlineUser + "");
                                    break;
                                }
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A missing field stops processing at that entry, but counts already applied
                    // to earlier channels remain.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public ResponseType getResponseType()
        {
            return ResponseType.TEXT;
        }

    }
    
    private class OnlineCountRequest extends RequestPackage
    {
        @Override
        public HttpEntity getPostRequestEntity()
        {
            // The body is a single form field fminfo holding a JSON array. Example: channels (5,2)
            // and (7,1) give fminfo=[{"fmid":5,"fmtype":2},{"fmid":7,"fmtype":1}], URL-encoded as
            // UTF-8.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            UrlEncodedFormEntity param = null;
            // With a null channel list no entity is built and null is returned.
            if (channels != null)
            {
                JSONArray fminfo = new JSONArray();
                try
                {
                    JSONObject temp = null;
                    for (int i = 0; i < channels.size(); i++)
                    {
                        temp = new JSONObject();
                        temp.put("fmid", channels.get(i).getFmId());
                        temp.put("fmtype", channels.get(i).getFmType());
                        fminfo.put(temp);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                NameValuePair jsonPair = new BasicNameValuePair("fminfo", fminfo.toString());
                params.add(jsonPair);
                try
                {
                    param = new UrlEncodedFormEntity(params, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                }

            }
            return param;
        }
        
        @Override
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.CHANNEL_ONLINE_COUNT;
        }
        
        @Override
        public String getRequestModuleName()
        {
            // Returns null; this request names no module.
            return null;
        }
        
        @Override
        public String getRequestType()
        {
            return "POST";
        }
    }
}
