/*
 * Parses a JSON list of MV entries into a SingerBillsApi.SingerSearchResult. Callers must first
 * pass the raw body to setContext, which decodes it as UTF-8 into content. getResponseData then
 * casts its argument and hands it to parseResponse, which reads content. The header and content
 * error callbacks do nothing.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import android.text.TextUtils;

import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.bills.entity.BillMv;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : MV榜单数据解析处理类
 */
public class BillListResponseParser implements com.zaltatro.common.network.protocol.ResponsePackage<SingerBillsApi.SingerSearchResult> {
    /**
     * Decoded response body. It stays null until setContext receives non-empty bytes, and
     * parseResponse does nothing while it is null or empty.
     */
    private String content;

    @Override
    public void getResponseData(Object object) {
        parseResponse((SingerBillsApi.SingerSearchResult) object);
    }

    @Override
    public void onHeaderException(int typeFlag, String url, int statusCode,
                                  Header[] headers) {

    }

    @Override
    public void onContentException(int typeFlag, String url, int statusCode,
                                   byte[] content) {

    }

    /**
     * Null or empty data leaves content as it was, so a reused parser would parse the previous
     * body again.
     */
    public void setContext(byte[] data) {
        if (data != null && data.length > 0) {
            try {
                this.content = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void parseResponse(SingerBillsApi.SingerSearchResult lastInfo) {
        if (lastInfo != null && !TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObj = new JSONObject(content);
                // Top-level fields are stored as they stand: status goes into total, error into
                // keyword, errcode into pageCount. Missing keys give 0 or an empty string.
                lastInfo.total = jsonObj.optInt("status", 0);
                lastInfo.keyword = jsonObj.optString("error", "");
                lastInfo.pageCount = jsonObj.optInt("errcode", 0);
                // Only status 1 leads to reading data; any other value leaves timestamp and
                // singers untouched.
                if (lastInfo.total == 1) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    lastInfo.timestamp = data.optLong("timestamp", 0);
                    JSONArray info = data.getJSONArray("info");
                    if (info != null && info.length() > 0) {
                        // The list is created only for a non-empty info array, so an empty array
                        // leaves singers at whatever value it had.
                        lastInfo.singers = new ArrayList<BillMv>();
                        int dataLen = info.length();
                        for (int i = 0; i < dataLen; i++) {
                            BillMv item = new BillMv();
                            JSONObject jsonItem = info.getJSONObject(i);

                            // getString and getInt throw JSONException when a key is missing. The
                            // catch below then stops the loop, and items added before the failing
                            // one stay in singers.
                            item.mvHash = jsonItem.getString("mv_hash");
                            item.highMvHash = jsonItem.getString("high_mv_hash");
                            item.bigPic = jsonItem.getString("bigpic");
                            item.pic = jsonItem.getString("pic");
                            item.description = jsonItem.getString("description");
                            item.name = jsonItem.getString("name");
                            item.publishTime = jsonItem.getString("publish_time");
                            item.extern = jsonItem.getInt("extern");
                            item.singer = jsonItem.getString("singer");
                            lastInfo.singers.add(item);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

}
