package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.framework.netmusic.bills.entity.SingerSongItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of a singer's MVs: data is {total, info: [{mvname, singername, hash, imgurl}]}. */
public class SingerItemsResponseParser extends SingerJsonParser<SingerApi.SingerItemsResult> {

    @Override
    protected void parse(JSONObject json, SingerApi.SingerItemsResult result) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        result.total = data.optInt("total");
        JSONArray info = data.getJSONArray("info");
        result.singers = new ArrayList<SingerSongItem>(info.length());
        for (int i = 0; i < info.length(); i++) {
            JSONObject item = info.getJSONObject(i);
            SingerSongItem mv = new SingerSongItem();
            mv.title = item.optString("mvname");
            mv.subtitle = item.optString("singername");
            mv.mvHash = item.optString("hash");
            mv.imageUrl = item.optString("imgurl");
            result.singers.add(mv);
        }
        result.isSuccess = true;
    }

    @Override
    protected void fail(int errorCode, String errorMessage, SingerApi.SingerItemsResult result) {
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
    }
}
