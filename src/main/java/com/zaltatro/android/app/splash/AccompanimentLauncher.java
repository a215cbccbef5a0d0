package com.zaltatro.android.app.splash;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.module.ModuleUnavailableHint;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;

import org.json.JSONObject;

/**
 * Opens the karaoke module's recording of a song (its accompaniment) from a song's "sing" action:
 * by the song's names (and its hash when the list knows it), or by the JSON a recommendation
 * carries. The record forms hand the names (song first, then singer) and the hash to the karaoke
 * module's {@code KtvRecordEntrance}: its sign-in gate, then the record screen, which asks the
 * server for the accompaniment of "singer - song". The JSON form hands its page id
 * ("extra"."kanchangid") to the module that owns it: 2001-2015 the karaoke module's
 * ({@code KtvJsonEntrance}), the others the live shows' ({@code FxJsonEntrance}).
 */
public class AccompanimentLauncher {

    public static void launch(String songName, String singerName, Context context, String source) {
        KtvRecordEntrance.handleEnterJson((Activity) context, singerName, songName, source);
    }

    public static void launch(String songName, String singerName, String hash, Context context, String source) {
        KtvRecordEntrance.handleEnterJson((Activity) context, singerName, songName, hash, source);
    }

    public static void launch(Context context, String json) {
        JSONObject extra = null;
        try {
            extra = new JSONObject(json).optJSONObject("extra");
        } catch (Exception e) {
            // not JSON: the entrances below log and drop it
        }
        if (extra != null && extra.optInt("kanchangid") >= 2001 && extra.optInt("kanchangid") <= 2015) {
            com.zaltatro.ktv.android.app.KtvJsonEntrance.handleEnterJson(json);
        } else {
            com.zaltatro.fanxing.entrance.FxJsonEntrance.handleEnterJson(context, json);
        }
    }

    /** Opens the live room at the address (the search's live entry); the live module's room is not in this build either. */
    public static void openLiveRoom(android.content.Context context, String url, Integer from) {
        ModuleUnavailableHint.from(context).show();
    }
}
