/*
 * Reads a cached ringtone query for one cmd/ctid pair from the app cache directory and turns it
 * into a RingtonePage. The file holds a JSON object whose "response" member is itself a JSON
 * string, so parsing happens twice: first for resCode and resCounter, then for the musicInfo
 * array. Each array entry becomes an ImageRingtone whose file path is assigned under the ringtone
 * image directory.
 */
package com.zaltatro.ringtone.network;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtonePage;
import com.zaltatro.ringtone.util.RingtoneFileStore;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneCacheLoader {
    
    /**
     * Returns null when the cache file is missing or empty. When resCode is not "000000" it
     * returns a page whose status is left unset; otherwise it returns a page with status 1. A
     * missing key or malformed JSON throws JSONException to the caller.
     */
    public RingtonePage loadCachedRingtones(Context context, int cmd, int ctid) throws IOException, JSONException {
        RingtonePage queryResult = new RingtonePage();
        
        // For cmd 3 and ctid 7 the path is <cacheDir>/ctid_3_7_.data.
        String filePath = context.getCacheDir() + "/ctid_" + cmd + "_" + ctid + "_.data";
        if (!new MediaFile(filePath).isFile()) {
            queryResult.setStatus(0);
            return null;
        }

        String content = RingtoneUtils.readFile(filePath);
        if (TextUtils.isEmpty(content)) {
            // File is empty, don't parse it
            queryResult.setStatus(0);
            return null;
        }
        
        JSONObject jsonObj = new JSONObject(content);
        String resCode = jsonObj.getString("resCode");
        if (!TextUtils.equals(resCode, "000000")) {
            return queryResult;
        }
        
        queryResult.setStatus(1);
        queryResult.setResCounter(jsonObj.getInt("resCounter"));
        
        // An empty response string yields a status-1 page with no ringtone list set.
        String responseJson = jsonObj.getString("response");
        if (TextUtils.isEmpty(responseJson)) {
            return queryResult;
        }
        
        JSONObject responseObj = new JSONObject(responseJson);
        
        JSONArray musicInfoArray = responseObj.getJSONArray("musicInfo");
        int length = musicInfoArray.length();
        
        List<ImageRingtone> imageRingtones = new ArrayList<ImageRingtone>(length);
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = musicInfoArray.getJSONObject(i);
            ImageRingtone ringtone = new ImageRingtone();
            ringtone.setRingId(jsonObject.getString("ringId"));
            String singerName = jsonObject.getString("singerName");
            ringtone.setSingerName(singerName);
            // Flag and bitrate are fixed values, not read from the cache, and ringName is trimmed
            // of surrounding whitespace.
            ringtone.setFlag(1L);
            String ringName = jsonObject.getString("ringName").trim();
            ringtone.setRingName(ringName);
            ringtone.setExt(jsonObject.getString("ext"));
            ringtone.setDuration(jsonObject.getInt("duration"));
            ringtone.setHotOrNew(jsonObject.getInt("hotOrNew"));
            ringtone.setUrl(jsonObject.getString("url"));
            ringtone.setBitrate(64);
            ringtone.setPlayTimes((long) jsonObject.getInt("playtimes"));
            ringtone.setType(jsonObject.getInt("type"));
            ringtone.setPrice(jsonObject.getString("price"));
            ringtone.setCrbtValidity(jsonObject.getString("crbtValidity"));

            // The directory is checked for every entry; mkdir creates only the last path level, so
            // its parent must already exist.
            File file = new MediaFile(CommonConstants.RINGTONE_IMAGE_DIR);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
            
            ringtone.setFilePath(RingtoneFileStore.createFile(file,ringtone).getAbsolutePath());
            
            imageRingtones.add(ringtone);
        }
        
        queryResult.setRingtones(imageRingtones);
        return queryResult;
    }
}
