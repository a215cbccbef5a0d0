package com.zaltatro.ringtone.protocol;

import com.zaltatro.ringtone.model.Banner;
import com.zaltatro.ringtone.model.ImageRingtone;

import java.util.List;

/**
 * The ringtone tab's home as the server sends it: banners, the category buttons (entries), the
 * first page of ringtones and the token of the next page (none on the last); on failure the
 * error's code and message.
 */
public class RingtoneHomeResponse {
    public int status;
    public int errorCode;
    public String errorMsg;
    public List<Banner> banners;
    public List<Entry> entries;
    public List<ImageRingtone> ringtones;
    public String nextPage;

    /** The home arrived (status 1). */
    public boolean isSuccess() {
        return status == 1;
    }

    /** A further page arrived: status 1 with its ringtones. */
    public boolean isPageSuccess() {
        return status == 1 && ringtones != null;
    }

    /** A category button: the category's id, kind and name. */
    public static class Entry {
        private int id;
        private int type;
        private String name;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
