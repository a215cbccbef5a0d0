/*
 * Fetches the list of radio channel classes over the network, turns the JSON reply into
 * ChannelClass objects and, on a background thread, saves the raw reply to a cache file when it
 * has changed. fetchChannelClasses builds a ChannelClassRequest and a ChannelClassResponse, hands
 * both to the shared NetworkClient, then asks the response to parse its stored text into a list.
 * ChannelClassResponse.setContext receives the body, decodes it and starts a
 * ChannelClassCacheWriter with the same bytes. That writer later reads the downloadNewCache flag
 * set by fetchChannelClasses, so the flag must be assigned before the request runs.
 */
package com.zaltatro.framework.netmusic.channel;


import com.zaltatro.common.network.response.ResponseType;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelClassLoader
{
    private final Context context;
    
    /**
     * Decides whether a successful reply may be written to the cache file; ChannelClassCacheWriter
     * reads it on its own thread.
     */
    private boolean downloadNewCache = false;
    
    public ChannelClassLoader(Context context)
    {
        super();
        this.context = context;
    }
    
    /**
     * Returns the parsed classes tagged with source, or null when nothing was parsed: the request
     * threw, the body was empty, the status was 0 or every entry was malformed. Any exception from
     * the request is discarded, and parsing still runs on whatever text setContext stored.
     */
    public ArrayList<ChannelClass> fetchChannelClasses(boolean downloadNewCache, String source)
    {
        // Set before the request because the cache writer that setContext starts reads this flag.
        this.downloadNewCache = downloadNewCache;
        ChannelClassRequest request = new ChannelClassRequest();
        ResponsePackage response = new ChannelClassResponse(source);
        ArrayList<ChannelClass> channelClasses = new ArrayList<ChannelClass>();
        com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
        try
        {
            httpClient.request(request, response);
        }
        catch (Exception e)
        {
        }
        // Fills the list in place from the text captured during the request; if setContext was
        // never called the text is null and the list stays empty.
        response.getResponseData(channelClasses);
        if (channelClasses != null && channelClasses.size() > 0)
        {
            return channelClasses;
        }
        return null;
    }
    
    /**
     * Holds the decoded body between setContext and getResponseData, and stamps each parsed class
     * with the source given to the constructor.
     */
    class ChannelClassResponse implements ResponsePackage<ArrayList<ChannelClass>>
    {
        private String responseText;
        
        private final String source;
        
        public ChannelClassResponse(String source)
        {
            super();
            this.source = source;
        }
        
        public ResponseType getResponseType()
        {
            return ResponseType.TEXT;
        }
        
        public void setContext(byte[] byteArray)
        {
            // A null or empty body leaves responseText unset, so parsing yields nothing and no
            // cache writer starts.
            if (byteArray != null && byteArray.length > 0)
            {
                try
                {
                    responseText = new String(byteArray, "UTF-8");
                    // The writer gets both the raw bytes, which it saves, and the decoded text,
                    // which it compares with the cached copy.
                    new Thread(new ChannelClassCacheWriter(byteArray,
                            responseText)).start();
                }
                catch (UnsupportedEncodingException e)
                {
                    
                }
            }
        }
        
        /**
         * Any non-zero status counts as success here; the data array is expected to hold objects
         * with an integer classId and a string className.
         */
        @SuppressLint("DefaultLocale")
        public void parseChannelClasses(ArrayList<ChannelClass> t)
        {
            if (!TextUtils.isEmpty(responseText))
            {
                try
                {
                    JSONObject channelClassResponse = new JSONObject(
                            responseText);
                    // A missing or non-integer status throws JSONException to the outer catch,
                    // which logs it and leaves the list empty.
                    int status = channelClassResponse.getInt("status");
                    if (status != 0)
                    {
                        JSONArray jsonDatas = channelClassResponse
                                .getJSONArray("data");
                        if (jsonDatas != null && jsonDatas.length() > 0)
                        {
                            int jsonsDatasLength = jsonDatas.length();
                            for (int i = 0; i < jsonsDatasLength; i++)
                            {
                                JSONObject json = null;
                                // An entry that is not a JSON object is skipped without logging.
                                try
                                {
                                    json = jsonDatas.getJSONObject(i);
                                }
                                catch (JSONException e)
                                {
                                    continue;
                                }
                                ChannelClass channelClass = new ChannelClass();
                                // If classId or className is missing or mistyped, the exception is
                                // logged and this class is not added, while later entries still
                                // parse. Example: [{"classId":3,"className":"A"},{"classId":4}]
                                // yields one class, with id 3.
                                try
                                {
                                    channelClass.setSource(source);
                                    channelClass
                                            .setClassId(json.getInt("classId"));
                                    channelClass
                                            .setClassName(json.getString("className"));
                                    t.add(channelClass);
                                }
                                catch (Exception e)
                                {
                                    LogUtil.error("电台分类数据字段解析错误"
                                            + e.toString());
                                }
                            }
                        }
                        
                    }
                }
                catch (JSONException e)
                {
                    LogUtil.error("电台分类解析错误" + e.toString());
                }
            }
        }
        
        @Override
        @SuppressLint("DefaultLocale")
        public void getResponseData(Object arg0)
        {
            parseChannelClasses((ArrayList<ChannelClass>) arg0);
        }
        
        @Override
        public void onHeaderException(int arg0, String arg1, int arg2,
                Header[] arg3)
        {
        }
        
        @Override
        public void onContentException(int arg0, String arg1, int arg2,
                byte[] arg3)
        {
        }
        
    }
    
    /**
     * Builds the POST body: a JSON object carrying client identity plus a signature, encoded as
     * UTF-8.
     */
    class ChannelClassRequest extends RequestPackage
    {
        public HttpEntity getPostRequestEntity()
        {
            JSONObject clientInfo = new JSONObject();
            try
            {
                String appid = ConfigManager.getInstance().getConfig(
                        AppConfigKeys.APP_ID);
                String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
                String clientVer = String.valueOf(NetworkUtils
                        .getVersionCode(context));
                String mid = StringUtils.toMachineId(NetworkUtils
                        .getDeviceId(context));
                // Client time in whole seconds, e.g. 1234567890123 ms becomes "1234567890"; the
                // same string goes into the signature input and the clienttime field.
                String nowTime = String
                        .valueOf(System.currentTimeMillis() / 1000);
                // appKey is folded only into the digest input and is never sent; the key field is
                // the getMd5 result of appid, appKey, version and time joined in that order.
                String keyRaw = appid + appKey + clientVer + nowTime;
                CodecUtil mUtil = new CodecUtil();
                String key = mUtil.getMd5(keyRaw);
                clientInfo.put("appid", appid);
                clientInfo.put("clientver", clientVer);
                clientInfo.put("mid", mid);
                clientInfo.put("clienttime", nowTime);
                clientInfo.put("key", key);
                clientInfo.put("platform", "android");
            }
            catch (JSONException e)
            {
                // A JSONException leaves clientInfo with the fields put before the failure, and
                // that partial object is still sent.
                e.printStackTrace();
            }
            String jsonString = clientInfo.toString();
            StringEntity se = null;
            try
            {
                se = new StringEntity(jsonString, "UTF-8");
                
            }
            catch (UnsupportedEncodingException e)
            {
                LogUtil.errorWithTag("BLUE", "JsonRequestPackage getPostRequestEntity error");
                e.printStackTrace();
            }
            // Null when the UTF-8 encoding is rejected.
            return se;
        }
        
        @Override
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.CHANNEL_CLASS_LIST;
        }
        
        @Override
        public String getRequestModuleName()
        {
            return "RadioGetChannelClassList";
        }
        
        @Override
        public String getRequestType()
        {
            return "POST";
        }
        
        /**
         * Null because this request carries its data in the POST body.
         */
        @Override
        public String getGetRequestParams()
        {
            return null;
        }
    }
    
    /**
     * Runs off the calling thread and writes the reply to the channel class cache file only when
     * downloadNewCache is set, the status is exactly 1 and the text differs from what the file
     * already holds.
     */
    class ChannelClassCacheWriter implements Runnable
    {
        private byte[] data;
        private String jsonString;
        
        public ChannelClassCacheWriter(byte[] data, String jsonString)
        {
            this.data = data;
            this.jsonString = jsonString;
        }
        
        @Override
        public void run()
        {
            if (downloadNewCache && !TextUtils.isEmpty(jsonString))
            {
                // Stays 0 if parsing fails, so an unparsable reply is never cached. A status of 2
                // is parsed by parseChannelClasses but not cached here, since only 1 passes.
                int status = 0;
                try
                {
                    status = new JSONObject(jsonString).getInt("status");
                    if (status == 0)
                    {
                        return;
                    }
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
                if (status == 1)
                {
                    try
                    {
                        FileUtils
                                .createFile(CommonConstants.ROOT_DIR
                                        + "/kugou/.channel/channelclass", 0);
                        byte[] cacheData = FileUtils
                                .readFile(CommonConstants.ROOT_DIR
                                        + "/kugou/.channel/channelclass");
                        // The cached bytes are decoded as UTF-8 and compared with the new text;
                        // the file is rewritten with the raw bytes only when they differ, so an
                        // unchanged reply causes no write.
                        String cacheStr = new String(cacheData, "UTF-8");
                        if (!jsonString.equals(cacheStr))
                        {
                            FileUtils
                                    .writeFile(CommonConstants.ROOT_DIR
                                            + "/kugou/.channel/channelclass",
                                            data);
                            LogUtil.debug("电台分类数据写入缓存");
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure in creating, reading or writing the file is printed and
                        // otherwise ignored, so the fetch result does not depend on the cache.
                        e.printStackTrace();
                    }
                }
            }
        }
        
    }
}
