package com.zaltatro.framework.netmusic.bills.album;

import org.json.JSONException;
import org.json.JSONObject;

/** A singer's info: data is the singer. */
public class BillsListResponseParser extends SingerJsonParser<SingerApi.SingerInfoResult> {

    @Override
    protected void parse(JSONObject json, SingerApi.SingerInfoResult result) throws JSONException {
        result.singerInfo = parseSinger(json.getJSONObject("data"));
        result.isSuccess = true;
    }

    @Override
    protected void fail(int errorCode, String errorMessage, SingerApi.SingerInfoResult result) {
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
    }
}
