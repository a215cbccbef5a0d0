package com.zaltatro.common.module.ringtone;

/** The ringtone module's broadcasts. */
public class RingtoneIntent {
    /** The list of ringtone files the user set (the history) changed. */
    public static final String ACTION_FILE_PATH_LIST_CHANGED = "com.zaltatro.android.ringtone.file_path_list_changed";
}
