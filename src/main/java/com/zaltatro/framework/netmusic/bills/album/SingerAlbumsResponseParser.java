package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.framework.netmusic.bills.entity.SingerAlbumItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A singer's similar singers: data is a list of {singername, imgurl, ...}, the avatars largest first. */
public class SingerAlbumsResponseParser extends SingerJsonParser<SingerApi.SingerAlbumsResult> {

    @Override
    protected void parse(JSONObject json, SingerApi.SingerAlbumsResult result) throws JSONException {
        JSONArray data = json.getJSONArray("data");
        result.albums = new ArrayList<SingerAlbumItem>(data.length());
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            result.albums.add(new SingerAlbumItem(item.optString("singername"), item.optString("img480"),
                    item.optString("img240"), item.optString("img120"), item.optString("imgurl")));
        }
        result.isSuccess = true;
    }

    @Override
    protected void fail(int errorCode, String errorMessage, SingerApi.SingerAlbumsResult result) {
        result.errorCode = errorCode;
    }
}
