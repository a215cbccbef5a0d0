package com.zaltatro.ringtone.protocol;

import android.content.Context;

import com.zaltatro.ringtone.model.RingtoneListResult;
import com.zaltatro.ringtone.util.RingtoneUtils;

import org.json.JSONException;

import java.io.File;

/** A category's list page as it was last received (kept by {@link RingtoneListRequest}); null without. */
public class RingtoneLocalRequest {

    public RingtoneListResult loadList(Context context, int ctId, int pageIndex) throws JSONException {
        File file = RingtoneListRequest.cacheFile(context, ctId, pageIndex);
        if (!file.isFile()) {
            return null;
        }
        return RingtoneListRequest.parse(RingtoneUtils.readTextFile(file.getPath()));
    }
}
