package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.framework.netmusic.bills.entity.InterviewItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A singer's star interviews, found by the singer's name: data is {name, total, timestamp, info: [...]}. */
public class SingerSearchResponseParser extends SingerJsonParser<SingerApi.SingerRankResult> {

    @Override
    protected void parse(JSONObject json, SingerApi.SingerRankResult result) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        result.code = 1;
        result.name = data.optString("name");
        result.total = data.optInt("total");
        result.timestamp = data.optLong("timestamp");
        JSONArray info = data.getJSONArray("info");
        result.items = new ArrayList<InterviewItem>(info.length());
        for (int i = 0; i < info.length(); i++) {
            JSONObject item = info.getJSONObject(i);
            InterviewItem interview = new InterviewItem();
            interview.topic = item.optString("topic");
            interview.singerName = item.optString("singername");
            interview.imageUrl = item.optString("imgurl");
            interview.publishTime = item.optString("publishtime");
            interview.jumpParams = item.optString("jumpparams");
            result.items.add(interview);
        }
    }

    @Override
    protected void fail(int errorCode, String errorMessage, SingerApi.SingerRankResult result) {
        result.code = errorCode;
    }
}
