package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of a singer's albums: data is {total, info: [{albumid, albumname, ...}]}. */
public class SingerAlbumResponseParser extends SingerJsonParser<SingerApi.SingerAlbumResult> {

    @Override
    protected void parse(JSONObject json, SingerApi.SingerAlbumResult result) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        result.total = data.optInt("total");
        JSONArray info = data.getJSONArray("info");
        result.albums = new ArrayList<SingerAlbum>(info.length());
        for (int i = 0; i < info.length(); i++) {
            JSONObject item = info.getJSONObject(i);
            SingerAlbum album = new SingerAlbum();
            album.setAlbumId(item.optLong("albumid"));
            album.setAlbumName(item.optString("albumname"));
            album.setSingerId(item.optInt("singerid"));
            album.setSingerName(item.optString("singername"));
            album.setIntro(item.optString("intro"));
            album.setPublishTime(item.optString("publishtime"));
            album.setImgUrl(item.optString("imgurl"));
            album.setCharge(item.optInt("privilege"));
            album.songCount = item.optInt("songcount");
            album.flag = item.optInt("flag");
            result.albums.add(album);
        }
        result.isSuccess = true;
    }

    @Override
    protected void fail(int errorCode, String errorMessage, SingerApi.SingerAlbumResult result) {
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
    }
}
