/*
 * Receives server-side score rank settings for a ScoreRankTask. A non-empty map becomes the active
 * rank map and is then saved for the song by a second task in save mode. Empty or null results are
 * ignored, and failures are only logged.
 */
package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.theme.ScoreRank;

import java.util.Map;

class ScoreRankSettingCallback implements ScoreRank.ScoreRankCallback {

    final ScoreRankTask task;

    ScoreRankSettingCallback(ScoreRankTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Map<String, Float> rankSettings) {
        if (rankSettings != null && rankSettings.size() > 0) {
            task.applyRankSetting(rankSettings);
            task.delegate.fetchScoreRank(false, rankSettings, task.songId);
        }
    }

    @Override
    public void onFail(int errorCode, String msg, ErrorType type) {
        LogUtil.error("SongScoreDelegate", "GetScoreRankOddSettingsProtocol fail " + errorCode + "  " + msg);
    }
}
