package com.zaltatro.android.musiczone;

import java.util.Hashtable;

/**
 * A report of the music zone (a user, 1, or a playlist, 2) to the user status service: who reports
 * what, for which reason (the menu's choice; 8 with a text of the user's own).
 */
public class MusicZoneRequestParams {

    public int type;
    public String targetId;
    public String title;
    public int userId;
    public int reason;
    public String content;
    public String avatarUrl;
    public int listUserId;
    public int createListId;

    /** The parameters of the status request; fields left unset are left out. */
    public Hashtable<String, String> toParams() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", String.valueOf(type));
        params.put("userid", String.valueOf(userId));
        params.put("reason", String.valueOf(reason));
        put(params, "target", targetId);
        put(params, "title", title);
        put(params, "content", content);
        put(params, "avatar", avatarUrl);
        if (listUserId != 0) {
            params.put("listuserid", String.valueOf(listUserId));
            params.put("listid", String.valueOf(createListId));
        }
        return params;
    }

    private static void put(Hashtable<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
