package com.zaltatro.fm.prefs;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fm.framework.component.b.PreferenceStore;

/**
 * 播放器数据管理类
 */
public class PlayDataPrefs extends PreferenceStore {

    private PlayDataPrefs(Context context, String prefname) {
        super(context, prefname);
    }

    /**
     * Holder idiom. INSTANCE is built when getPreferences first touches Holder. JVM class
     * initialization makes this thread-safe without an explicit lock.
     */
    private static class Holder {
        private static final PlayDataPrefs INSTANCE = new PlayDataPrefs(KGCommonApplication.getContext(),
                KGCommonApplication.getContext().getPackageName() + "play_data_pref");

    }

    public static PlayDataPrefs getPreferences() {
        return Holder.INSTANCE;
    }

    public void setBackupLastPlayIndex(int channel_index) {
        putInt2("backup_last_play_index", channel_index);
    }

    public int getBackupLastPlayIndex() {
        // Reads as 0, the first index, when nothing was saved.
        return getInt2("backup_last_play_index", 0);
    }


}
