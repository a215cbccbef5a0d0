package com.zaltatro.fanxing.event;

import org.json.JSONObject;

/** A lyric position message from the room's chat, for the mobile room's lyric view. */
public class LyricSyncNativeEvent {

    public JSONObject mJSONObject;

    public LyricSyncNativeEvent(JSONObject json) {
        this.mJSONObject = json;
    }
}
