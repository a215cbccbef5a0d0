/*
 * Rebuilds a page of ringtones from a JSON file in the app cache directory, keyed by category id
 * and page index. The file must hold a "resCode", a "resCounter" total and a "response" string
 * that itself parses as JSON with a "musicInfo" array. Each array entry becomes a Ringtone whose
 * local file path comes from RingtoneFileStore under the common ringtone directory. A missing or
 * empty cache file yields null, and a missing key or malformed JSON surfaces as a JSONException to
 * the caller.
 */
package com.zaltatro.ringtone.network;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.ringtone.model.CachedRingtoneResponse;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtoneFileStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedRingtoneParser {

    public CachedRingtoneParser() {

    }

    public CachedRingtoneResponse loadCachedRingtones(Context context, int ctId, int pageIndex) throws IOException,
            JSONException {
        CachedRingtoneResponse ringResponse = new CachedRingtoneResponse();

        // With ctId 12 and pageIndex 0 this names "<cacheDir>/ctid_12_0_.data".
        String mPath = context.getCacheDir() + "/ctid_" + ctId + "_" + pageIndex + "_" + ".data";
        File temp = new MediaFile(mPath);
        // Anything that is not an existing regular file, a directory included, falls to the else
        // branch and returns null.
        if (temp.isFile()) {
            String res = RingtoneUtils.readTextFile(mPath);

            if (TextUtils.isEmpty(res)) {
                ringResponse.setStatus(0);
                ringResponse = null;
                return ringResponse;
            }

            JSONObject jsonObject = new JSONObject(res);

            String resCode = jsonObject.getString("resCode");

            // Any code other than "000000" returns the response without status 1, total or
            // ringtones.
            if (!TextUtils.equals(resCode, "000000")) {
                return ringResponse;
            }

            ringResponse.setStatus(1);

            ringResponse.setTotal(jsonObject.getInt("resCounter"));

            // "response" is a JSON document stored as a string, so it is parsed a second time
            // here; an empty string leaves the ringtone list unset while status and total are
            // already filled.
            String strResponse = jsonObject.getString("response");
            if (!TextUtils.isEmpty(strResponse)) {
                JSONObject objResp = new JSONObject(strResponse);
                JSONArray jsonArray = objResp.getJSONArray("musicInfo");

                int length = jsonArray.length();

                List<Ringtone> ringtoneList = new ArrayList<Ringtone>(length);

                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    Ringtone ring = new Ringtone();
                    ring.setRingId(object.getString("ringId"));
                    ring.setSingerName(object.getString("singerName"));
                    // String.valueOf(1L) gives "1", so every cached ringtone carries source "1",
                    // and bitrate is fixed at 64 below.
                    ring.setSource(String.valueOf(1L));
                    ring.setName(object.getString("ringName").trim());
                    ring.setExtension(object.getString("ext"));
                    ring.setDuration(object.getInt("duration"));
                    ring.setTagType(object.getInt("hotOrNew"));
                    ring.setUrl(object.getString("url"));
                    ring.setBitrate(64);
                    ring.setPlayTimes((long) object.getInt("playtimes"));
                    ring.setType(object.getInt("type"));
                    ring.setPrice(object.getString("price"));
                    ring.setValidity(object.getString("crbtValidity"));
                    // The root is checked on every entry; mkdir creates only the last directory
                    // level and its result is ignored.
                    File root = new MediaFile(CommonConstants.RINGTONE_DIR);

                    if (!root.exists() || !root.isDirectory()) {
                        root.mkdir();
                    }

                    // The file object only supplies a path for the ringtone; whether the file
                    // exists on disk depends on RingtoneFileStore.
                    File ringFile = RingtoneFileStore.createFile(root, ring);
                    ring.setFilePath(ringFile.getAbsolutePath());

                    ringtoneList.add(ring);
                }

                ringResponse.setRingtones(ringtoneList);
            }
        } else {
            ringResponse.setStatus(0);
            ringResponse = null;
        }

        return ringResponse;
    }
}
