package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The singers of a language: data is {keyword, total, info: [singer...]}. */
public class SingerTypesResponseParser extends SingerJsonParser<SingerApi.SingerInfoListResult> {

    public void parseSingerTypes(SingerApi.SingerInfoListResult result) {
        getResponseData(result);
    }

    @Override
    protected void parse(JSONObject json, SingerApi.SingerInfoListResult result) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        result.keyword = data.optString("keyword");
        result.total = data.optInt("total");
        result.singers = parseSingers(data.getJSONArray("info"));
        result.isSuccess = true;
    }

    @Override
    protected void fail(int errorCode, String errorMessage, SingerApi.SingerInfoListResult result) {
        result.errorCode = errorCode;
    }

    static ArrayList<SingerInfo> parseSingers(JSONArray array) throws JSONException {
        ArrayList<SingerInfo> singers = new ArrayList<SingerInfo>(array.length());
        for (int i = 0; i < array.length(); i++) {
            singers.add(parseSinger(array.getJSONObject(i)));
        }
        return singers;
    }
}
