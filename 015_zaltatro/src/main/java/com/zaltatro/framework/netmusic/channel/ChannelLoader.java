/*
 * Loads one page of radio channels for a class and channel type, each channel holding a list of
 * songs, through a JSON POST request. fetchChannels copies classId, fmType and page into fields,
 * then runs a ChannelRequest through the shared NetworkClient; the request body reads those fields
 * together with the static songCount and pageSize. The ChannelResponse is both the response sink
 * and the request state listener: setContext stores the decoded body, the listener callbacks
 * record request and response times, and getResponseData parses the stored text into Channel
 * objects that hold KGSong entries. All calls to fetchChannels on one loader share these fields,
 * so the fields must be set before the request body is built.
 */
package com.zaltatro.framework.netmusic.channel;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.netmusic.radio.RadioListFragment;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.RequestStateListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.framework.song.entity.SongName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新电台列表
 */
public class ChannelLoader
{
    private final Context context;
    
    private boolean radioMode = false;
    
    /**
     * Copied from RadioListFragment.isFromRadioList on every fetch.
     */
    private boolean fromRadioList = false;
    
    private int classId;
    
    private int fmType;
    
    /**
     * Sent as songcount in every request; static, so all loaders share it.
     */
    static private int songCount = 1;
    
    /**
     * Sent as pagesize in every request; static and shared by all loaders.
     */
    private static int pageSize = 20;
    
    private int page;
    
    /**
     * Set by ChannelResponse.onRequest when the client reports that a request has started.
     */
    @SuppressWarnings("unused")
    private long lastRequestTime;
    
    /**
     * Set by ChannelResponse.onResponse, only for HTTP 200 or 206 replies.
     */
    @SuppressWarnings("unused")
    private long lastResponseTime;
    
    public ChannelLoader(Context context)
    {
        super();
        this.context = context;
    }
    
    /**
     * Returns the parsed channels tagged with source, or null when none were parsed. Exceptions
     * from the request are swallowed, and parsing then works on whatever text arrived.
     * ChannelRequest reads classId, fmType and page when it builds the body, so they are assigned
     * first.
     */
    public ArrayList<Channel> fetchChannels(String source, int classId, int fmType, int page)
    {
        fromRadioList = RadioListFragment.isFromRadioList;
        this.classId = classId;
        this.fmType = fmType;
        this.page = page;
        // Prints the app version code to standard output on every fetch; the same code is sent as
        // clientver.
        System.out.println("ver"
                + " == "
                + NetworkUtils
                        .getVersionCode(context));
        ChannelRequest request = new ChannelRequest();
        ResponsePackage response = new ChannelResponse(source);
        ArrayList<Channel> channelEntitys = new ArrayList<Channel>();
        com.zaltatro.common.network.NetworkClient httpClient = com.zaltatro.common.network.NetworkClient.getInstance();
        // Registers the response as the request state listener on the shared client before the
        // request, so the timing callbacks can fire for this request.
        httpClient.setRequestStateListener((RequestStateListener) response);
        try
        {
            httpClient.request(request, response);
        }
        catch (Exception e)
        {
        }
        // Fills the list from the stored text; if the request failed before setContext was called,
        // the list stays empty and null is returned.
        response.getResponseData(channelEntitys);
        if (channelEntitys != null && channelEntitys.size() > 0)
        {
            return channelEntitys;
        }
        return null;
    }
    
    /**
     * Keeps the decoded body between setContext and getResponseData, and tags every channel and
     * song with the source given to the constructor.
     */
    class ChannelResponse implements RequestStateListener, ResponsePackage<ArrayList<Channel>>
    {
        private String responseText;
        
        private final String source;
        
        public ChannelResponse(String source)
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
            // A null or empty body leaves responseText unchanged, so parseChannels adds nothing.
            if (byteArray != null && byteArray.length > 0)
            {
                try
                {
                    responseText = new String(byteArray, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    
                }
            }
        }
        
        /**
         * Any non-zero status is treated as success. A missing status or data array throws before
         * the loop to the outer catch, which logs it and leaves t empty.
         */
        public void parseChannels(ArrayList<Channel> t)
        {
            if (!TextUtils.isEmpty(responseText))
            {
                try
                {
                    JSONObject channelResponse = new JSONObject(responseText);
                    int status = channelResponse.getInt("status");
                    if (status != 0)
                    {
                        JSONArray jsonDatas = channelResponse
                                .getJSONArray("data");
                        JSONObject json = null;
                        JSONObject jsonSong = null;
                        int jsonsDatasLength = jsonDatas.length();
                        for (int i = 0; i < jsonsDatasLength; i++)
                        {
                            JSONArray jsonSongs = null;
                            // An entry that is not an object, or that has no songlist array, is
                            // logged and skipped, so no channel is added for it.
                            try
                            {
                                json = jsonDatas.getJSONObject(i);
                                if (json != null)
                                {
                                    jsonSongs = json.getJSONArray("songlist");
                                }
                            }
                            catch (JSONException e)
                            {
                                LogUtil.error("电台解析错误---" + e.toString());
                                continue;
                            }
                            // Every entry that reaches this point yields exactly one channel, even
                            // when its metadata try fails or its song list is empty.
                            Channel channel = new Channel();
                            // A missing or mistyped field takes its default value, and description
                            // defaults to 0. Only a missing or mistyped offset reaches the catch,
                            // which sets description to 0.
                            try
                            {
                                channel.setSource(source);
                                channel.setFmId(json.optInt("fmid"));
                                channel.setFmName(json.optString("fmname"));
                                channel.setClassId(json.optInt("classid"));
                                channel.setClassName(json.optString("classname"));
                                channel.setFmType(json.optInt("fmtype"));
                                channel.setImgUrl(json.optString("imgurl"));
                                channel.setHeat(json.optInt("heat"));
                                channel.setBanner(json.optString("banner"));
                                channel.setIsNew(json.optString("isnew"));
                                channel.setAddTime(json.optString("addtime"));
                                channel.setDescription(json.optInt("description"));
                                // The integer offset is stored as a string, e.g. 40 becomes "40";
                                // because it is set last, all other fields are already filled when
                                // a missing offset lands in the catch.
                                channel.setOffset(String.valueOf(json.getInt("offset")));
                            }
                            catch (Exception e)
                            {
                                channel.setDescription(0);
                            }
                            if (jsonSongs != null)
                            {
                                int songsLength = jsonSongs.length();
                                if (songsLength > 0)
                                {
                                    for (int j = 0; j < songsLength; j++)
                                    {
                                        // This local shadows the source field and is replaced by
                                        // the channel's source; the fallback text stays only if
                                        // getSource throws.
                                        String source = "未知来源";
                                        try
                                        {
                                            source = channel.getSource();
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                        KGSong song = new KGSong(source);
                                        song.setModuleId("10");
                                        // The song object and the fields name, hash, size, ext,
                                        // time and bitrate are required. A missing one skips
                                        // only this song.
                                        try
                                        {
                                        jsonSong = jsonSongs.getJSONObject(j);
                                        song.setSongType(1);
                                        // The raw name passes through StringUtils.truncateName and
                                        // then ImageUrlBuilder.parse, whose SongName result
                                        // supplies the artist and title stored separately.
                                        SongName songName = ImageUrlBuilder.parse(StringUtils
                                                .truncateName(jsonSong
                                                        .getString("name")));
                                        song.setArtistName(songName.getArtist());
                                        song.setTrackName(songName.getTitle());
                                        // Hashes are lowercased, and an empty value or "none" in
                                        // any letter case is stored as an empty string. Example:
                                        // "AB12CD" becomes "ab12cd"; "NONE" lowercases to "none"
                                        // and is stored as "".
                                        String hash = jsonSong
                                                .getString("hash")
                                                .toLowerCase();
                                        if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                        {
                                            song.setHash(hash);
                                        }
                                        else
                                        {
                                            song.setHash("");
                                        }
                                        song.setSourceType(300);
                                        song.setSize(jsonSong.getInt("size"));
                                        song.setExtName(jsonSong.getString("ext"));
                                        song.setDuration(jsonSong.getInt("time"));
                                        song.setBitrate(jsonSong.getInt("bitrate"));
                                        // The 320, m4a and ape variants are optional, each in its
                                        // own try. Within one try the hash is set before the size,
                                        // so a present hash with a missing size keeps the hash and
                                        // leaves the size unset by this code.
                                        try
                                        {
                                            hash = jsonSong.getString("320hash").toLowerCase();
                                            if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                            {
                                                song.setHqHash(hash);
                                            }
                                            else
                                            {
                                                song.setHqHash("");
                                            }
                                            song.setHqSize(jsonSong.getInt("320size"));
                                        }
                                        catch (Exception e)
                                        {
                                        }
                                        try
                                        {
                                            hash = jsonSong.getString("m4ahash").toLowerCase();
                                            if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                            {
                                                song.setM4aHash(hash);
                                            }
                                            else
                                            {
                                                song.setM4aHash("");
                                            }
                                            song.setM4aSize(jsonSong.getInt("m4asize"));
                                        }
                                        catch (Exception e)
                                        {
                                        }
                                        try
                                        {
                                            hash = jsonSong.getString("hash_ape").toLowerCase();
                                            if (!TextUtils.isEmpty(hash) && !hash.equals("none"))
                                            {
                                                song.setApeHash(hash);
                                            }
                                            else
                                            {
                                                song.setApeHash("");
                                            }
                                            song.setApeSize(jsonSong.getInt("size_ape"));
                                        }
                                        catch (Exception e)
                                        {
                                        }
                                        try
                                        {
                                            // mvhash is lowercased but, unlike the other hashes,
                                            // not checked for "none"; a missing value, like a
                                            // missing vip or pic below, is ignored.
                                            song.setMvHash(jsonSong.getString("mvhash").toLowerCase());
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                        try
                                        {
                                            song.setVip(jsonSong.getInt("vip"));
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                        
                                        try
                                        {
                                            song.setPicUrl(jsonSong.getString("pic"));
                                        }
                                        catch (Exception e)
                                        {
                                        }

                                        // optString gives an empty string when album_id is absent,
                                        // so this line does not throw.
                                        song.setAlbumId(jsonSong
                                                .optString("album_id"));
                                        // Reached only when every required field parsed; otherwise
                                        // the JSONException is logged and the loop moves on to the
                                        // next song.
                                        channel.getSongList().add(song);
                                        }
                                        catch (JSONException e)
                                        {
                                            LogUtil.error("电台解析错误---" + e.toString());
                                        }
                                    }
                                }
                            }
                            // Channels are added after their songs, in the order the entries
                            // appear in data.
                            t.add(channel);
                        }
                    }
                }
                catch (JSONException e)
                {
                    LogUtil.error("电台解析错误---" + e.toString());
                }
            }
        }
        
        @Override
        public void onRequest()
        {
            lastRequestTime = System.currentTimeMillis();
        }
        
        @Override
        public void onResponse(int resCode)
        {
            // Only 200 and 206 count as a response for timing; other codes leave lastResponseTime
            // as it was.
            if (resCode == HttpStatus.SC_OK
                    || resCode == HttpStatus.SC_PARTIAL_CONTENT)
            {
                lastResponseTime = System.currentTimeMillis();
            }
        }
        
        @Override
        public void onStop()
        {
            
        }

        @Override
        public void getResponseData(Object arg0)
        {
            parseChannels((ArrayList<Channel>) arg0);
            
        }

        @Override
        public void onReadStart()
        {
            
        }

        @Override
        public void onReadEnd()
        {
            
        }
            
        /**
         * Header and content errors are ignored here; a failure shows only as an empty result from
         * parseChannels.
         */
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
     * Builds the channel page request as a JSON POST body with signed client identity plus paging
     * parameters taken from the outer loader's fields.
     */
    class ChannelRequest extends RequestPackage
    {
        public HttpEntity getPostRequestEntity()
        {
            JSONObject clientInfo = new JSONObject();
            try
            {
                String appid = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
                String appKey = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
                String clientVer = String.valueOf(NetworkUtils.getVersionCode(context));
                String mid = StringUtils.toMachineId(NetworkUtils.getDeviceId(context));
                // Client time in whole seconds, used both in the body and in the digest, so a
                // request built in a different second gets a different key.
                String nowTime = String
                        .valueOf(System.currentTimeMillis() / 1000);
                // The digest input joins appid, appKey, version and time in that order; appKey
                // enters only the digest and is never put in the body.
                String keyRaw = appid + appKey + clientVer + nowTime;
                CodecUtil mUtil = new CodecUtil();
                String key = mUtil.getMd5(keyRaw);
                clientInfo.put("appid", appid);
                clientInfo.put("clientver", clientVer);
                clientInfo.put("mid", mid);
                clientInfo.put("clienttime", nowTime);
                clientInfo.put("key", key);
                // classid, fmtype and page come from the latest fetchChannels call; songcount is 1
                // and pagesize is 20 unless the static fields are changed.
                clientInfo.put("classid", classId);
                clientInfo.put("fmtype", fmType);
                clientInfo.put("songcount", songCount);
                clientInfo.put("pagesize", pageSize);
                clientInfo.put("page", page);
                clientInfo.put("platform", "android");
            }
            catch (JSONException e)
            {
                // A JSONException leaves a partial object, which is still sent.
                e.printStackTrace();
            }
            String jsonString = clientInfo.toString();
            StringEntity se = null;
            try
            {
                
                se = new StringEntity(jsonString, "UTF-8");
                // Marks the body as JSON.
                se.setContentType("application/json");
                
            }
            catch (UnsupportedEncodingException e)
            {
                LogUtil.errorWithTag("BLUE", "JsonRequestPackage getPostRequestEntity error");
                e.printStackTrace();
            }
            // Null if UTF-8 is rejected; the exception is thrown before setContentType runs.
            return se;
        }
        
        @Override
        public ConfigKey getConfigKey()
        {
            return AppConfigKeys.CHANNEL_LIST;
        }
        
        @Override
        public String getRequestModuleName()
        {
            return "RadioGetNewChannel";
        }
        
        @Override
        public String getRequestType()
        {
            return "POST";
        }
    }
}
