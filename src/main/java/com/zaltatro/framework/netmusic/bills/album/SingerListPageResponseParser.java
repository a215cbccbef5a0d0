package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The singer list page of a language and sex: data is {keyword, hot: [singer...], new: [...],
 * groups: {letter: [singer...]}}; every singer of the groups is in the whole list too, and the
 * group's size is its count.
 */
public class SingerListPageResponseParser extends SingerJsonParser<SingerApi.SingerSearchResult> {

    public void parseSingerList(SingerApi.SingerSearchResult result) {
        getResponseData(result);
    }

    @Override
    protected void parse(JSONObject json, SingerApi.SingerSearchResult result) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        result.keyword = data.optString("keyword");
        result.hotSingers = SingerTypesResponseParser.parseSingers(data.optJSONArray("hot") != null ? data.getJSONArray("hot") : new JSONArray());
        // the rows of the sorted list: each group (a letter) as a header row, then its singers
        result.newSingers = new ArrayList<SingerInfo>();
        result.singerGroups = new LinkedHashMap<String, ArrayList<SingerInfo>>();
        result.singerTypeCounts = new HashMap<String, Integer>();
        result.allSingers = new ArrayList<SingerInfo>();
        JSONObject groups = data.optJSONObject("groups");
        if (groups != null) {
            Iterator<String> keys = groups.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ArrayList<SingerInfo> singers = SingerTypesResponseParser.parseSingers(groups.getJSONArray(key));
                result.singerGroups.put(key, singers);
                // the letter's header row and its place among the rows
                SingerInfo header = new SingerInfo();
                header.singerName = key;
                header.groupTitle = key;
                result.singerTypeCounts.put(key, result.newSingers.size());
                result.newSingers.add(header);
                for (SingerInfo singer : singers) {
                    singer.groupTitle = key;
                }
                result.newSingers.addAll(singers);
                result.allSingers.addAll(singers);
            }
        }
        result.tags = result.singerGroups.keySet().toArray(new String[0]);
        result.isSuccess = true;
    }

    @Override
    protected void fail(int errorCode, String errorMessage, SingerApi.SingerSearchResult result) {
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
    }
}
