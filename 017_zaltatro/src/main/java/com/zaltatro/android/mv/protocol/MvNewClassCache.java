/*
 * Parses the JSON list of MVs for one category and page, and keeps the first page of each known
 * category in a file so it can be shown again later. parseList turns the bytes into MV objects and
 * a total count. After a successful parse it calls saveCache, which rewrites the category's file
 * only for page 1 and only when the text differs from what is stored. loadFromCache reads that
 * file back through the same parseList. It passes page -1, so the parse never writes the file it
 * just read.
 */
package com.zaltatro.android.mv.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvNewClassCache {

    private boolean       parseCache = false;
    private Context       context;
    private String        source;

    public MvNewClassCache(boolean parseCache, Context context, String source) {

        this.parseCache = parseCache;
        this.context = context;
        this.source = source;
    }

    /**
     * Returns null for an empty body, a status of 0 or any JSON error. Otherwise it returns a
     * response with the total set and with the list set only when the info array has entries.
     */
    public MVResponse parseList(int type, byte[] requestBody, int page) {

        MVResponse response = new MVResponse();
        if (requestBody == null || requestBody.length == 0) {
            return null;
        }
        String buff = null;
        try {
            buff = new String(requestBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        try {
            ArrayList<MV> mv = new ArrayList<MV>();
            JSONObject jsonObj = new JSONObject(buff);
            int status = jsonObj.getInt("status");
            // Any nonzero status is treated as success. For example, 1 and 2 both take this branch
            // and only 0 returns null.
            if (status != 0) {
                JSONObject dataObj = jsonObj.getJSONObject("data");
                JSONArray array = dataObj.getJSONArray("info");
                int size = array.length();
                int total = dataObj.getInt("total");
                response.setTotal(total);

                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject json = array.getJSONObject(i);
                        MV mv1 = new MV(source);
                        mv1.setFileName(json.getString("filename"));
                        mv1.setSingerName(json.getString("singername"));
                        mv1.setMvHash(json.getString("hash"));
                        mv1.setImgUrl(json.getString("imgurl"));
                        // add_time is the only optional field. If any other field is missing in
                        // any entry, getString throws and the whole page yields null.
                        mv1.setAddTime(json.optString("add_time", ""));
                        mv1.setIntro(json.getString("intro"));

                        mv.add(mv1);
                    }
                    // Runs only after every entry has parsed, so a page with a bad entry is never
                    // cached. An empty info array skips both the save and setMvList.
                    saveCache(type, page, requestBody, buff, parseCache);
                    response.setMvList(mv);
                }
                return response;
            } else {
                return null;
            }

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Maps categories 1, 2, 3, 4 and 6 to their cache paths. Any other value, such as 5 or -1,
     * gives an empty path and so no caching.
     */
    private String getSavePath(int type) {
        String cachePath = "";
        if (type == 1) {
            cachePath = CommonConstants.MV_CACHE_TYPE_1;
        } else if (type == 2) {
            cachePath = CommonConstants.MV_CACHE_TYPE_2;
        } else if (type == 3) {
            cachePath = CommonConstants.MV_CACHE_TYPE_3;
        } else if (type == 4) {
            cachePath = CommonConstants.MV_CACHE_TYPE_4;
        } else if (type == 6) {
            cachePath = CommonConstants.MV_CACHE_TYPE_6;
        }

        return cachePath;
    }

    // 仅第一页写入缓存，内容与已有缓存不同时才覆盖
    private void saveCache(int type, int page, byte[] requestBody, String buff, boolean parseCache) {

        // With page 1 and type 3, the path is MV_CACHE_TYPE_3 and the write check runs. With page
        // 2, or with page -1 from loadFromCache, nothing is written.
        if (parseCache || page >= 1)
        {

            String path = this.getSavePath(type);

            if (page == 1 && !TextUtils.isEmpty(path)) {

                byte[] oldData;

                try {

                    FileUtils.createFile(path, 0);
                    oldData = FileUtils.readBytes(path);
                    String oldStrings = new String(oldData, "UTF-8");
                    // Compares the decoded text rather than the bytes. An identical reply leaves
                    // the file untouched.
                    if (!buff.equals(oldStrings)) {

                        FileUtils.writeBytes(path, requestBody);
                    }
                } catch (Exception e) {
                    // On any read or compare error the file is written with the new page.
                    FileUtils.writeBytes(path, requestBody);

                }

            }
        }
    }

    // 加载缓存
    public MVResponse loadFromCache(int classType) {

        // Returns null unless the file parses to at least one MV, so an empty but valid cached
        // page reads as no cache.
        String path = getSavePath(classType);
        byte[] data = FileUtils.readBytes(path);
        MVResponse response = parseList(classType, data, -1);
        MVResponse result = null;
        if (response != null) {
            if (response.getMvList() != null && response.getMvList().size() > 0) {
                result = response;
            }
        }

        return result;
    }

}
