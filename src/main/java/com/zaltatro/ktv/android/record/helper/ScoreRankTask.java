/*
 * Loads or saves a song's score rank settings through ScoreHelper on an AsyncTask background
 * thread. In load mode, a stored map is made the active rank map in the background. If nothing is
 * stored, onPostExecute, on the main thread, fetches settings from the server through ScoreRank
 * with a ScoreRankSettingCallback. That callback applies them and starts another task in save mode
 * to persist them.
 */
package com.zaltatro.ktv.android.record.helper;

import android.os.AsyncTask;

import com.zaltatro.ktv.android.protocol.theme.ScoreRank;

import java.util.Map;

class ScoreRankTask extends AsyncTask<Void, Integer, Map<String, Float>> {
    final SongScoreDelegate delegate;
    final boolean isGetRank;
    final int songId;
    /**
     * Read only in save mode (isGetRank false), and nothing is written when it is null.
     */
    final Map saveScoreRankMap;

    ScoreRankTask(SongScoreDelegate delegate, boolean isGetRank, int songId, Map saveScoreRankMap) {
        super();
        this.delegate = delegate;
        this.isGetRank = isGetRank;
        this.songId = songId;
        this.saveScoreRankMap = saveScoreRankMap;
    }

    @Override
    protected java.util.Map<String, Float> doInBackground(Void[] paramsArray) {
        return loadScoreRank(paramsArray);
    }

    protected Map<String, Float> loadScoreRank(Void... params) {
        Map<String, Float> songRankSettingMap = null;
        if (isGetRank) {
            songRankSettingMap = ScoreHelper.loadScoreRankSetting(delegate.context, songId);
            applyRankSetting(songRankSettingMap);
        } else {
            if (saveScoreRankMap != null) {
                ScoreHelper.saveScoreRankSetting(delegate.context, saveScoreRankMap, songId);
            }
        }
        return songRankSettingMap;
    }

    /**
     * Replaces the shared rank map only when none is set yet or when not re-recording, so a
     * re-record keeps the map already in use.
     */
    final void applyRankSetting(Map<String, Float> songRankSettingMap) {
        if (ScoreHelper.getScoreRankMap() == null || !delegate.isReRecord) {
            ScoreHelper.setScoreRankMap(songRankSettingMap);
        }
    }

    @Override
    protected void onPostExecute(Map<String, Float> result) {
        showRankSetting(result);
    }

    protected void showRankSetting(Map<String, Float> scoreRankSetting) {
        if (scoreRankSetting == null && isGetRank) {
            ScoreRank mGetScoreRankOddSettingsProtocol = new ScoreRank(delegate.context);
            mGetScoreRankOddSettingsProtocol.fetch(new ScoreRankSettingCallback(this));
        }
    }
}
