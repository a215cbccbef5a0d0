/*
 * Scores karaoke singing row by row while recording. It loads the song's pitch notes from a
 * re-record snapshot, a file cache of up to a week, or the GetSongPitch fetch, and maps them onto
 * lyric rows. On each playback tick it scores the row that has just ended, using the audio score
 * read from KtvServiceSingleton. Scores live in scoreMap, keyed by row index. In re-record mode,
 * new scores go to reRecordScoreMap and streak bonuses to prefectBonusMap, and sumScores and
 * finishStaticScore overlay both onto scoreMap. Most public calls do nothing until setLyricData
 * has run and scoring is still enabled. finishStaticScore writes the final totals and averages
 * into scoreCollect.
 */
package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.theme.GetSongPitch;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.view.SongPointView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as click listener for the score toggle button, whose String tag records whether the
 * score view is open.
 */
public class SongScoreDelegate implements View.OnClickListener {

    /**
     * Tag value the toggle button holds while the score view is open; onClick compares against it
     * and writes "0" when closing.
     */
    private static final String TAG_OPEN = "1";
    private ImageButton songPointButton;
    private ScorePointAnimator scoreAnimator;
    private SongPointView songPointView;
    Context context;
    /**
     * Set only by release(); the pitch fetch callback and publishPitch check it so nothing is
     * pushed to views afterwards.
     */
    private boolean released = false;
    /**
     * Number of rows counted for scoring by ScoreHelper.countScoreRows; it is the divisor for
     * averages, and zero means no average is computed.
     */
    private int lyricRowCount = 0;
    /**
     * Flattened note data, three ints per note (start time, duration, getPitch2 value), built in
     * applySongPitch.
     */
    private int[] pitchData;
    private List<SongPitch> pitchList;
    /**
     * Cleared by clearScoreMap when the pitch fetch fails or returns null, and never set back to
     * true here, so isUnavailable stays true for the rest of this delegate's life.
     */
    private boolean scoreEnabled = true;
    /**
     * Last time passed to updateScore. Once it is positive, later ticks with a time of zero or
     * below are ignored, and finishStaticScore stores it as the record end time.
     */
    private long lastPlayTime = 0L;
    /**
     * Rows that countScoreRows marks to be skipped; they get a -1 score instead of an audio score.
     * The set stays null until computeScoreRows runs, which updateScore triggers lazily.
     */
    private Set<Integer> skipRows;
    /**
     * Per-row counts from countScoreRows, used by updateScoreRankingView as the averaging divisor
     * for currentRowIndex. It is rebuilt only when not re-recording, so a re-record keeps the
     * original counts.
     */
    private Map<Integer, Integer> rowComputeCounts;
    private View songPointLayout;
    /**
     * Lyric-to-song time offset: added when mapping pitch times to lyric rows and subtracted for
     * times sent to the view.
     */
    private long lyricAdjust = 0;
    private boolean isSnippetRecord;
    /**
     * Re-record only: row index mapped to a streak-adjusted score that replaces the row's stored
     * score in sumScores and finishStaticScore.
     */
    private Map<Integer, Integer> prefectBonusMap;
    /**
     * Row index mapped to the row's score entity from the main recording pass; null means scoring
     * was never set up or has been cleared.
     */
    private Map<Integer, SongScoreEntity> scoreMap;
    private SongScoreCollectEntity scoreCollect;
    /**
     * Created by restoreRecordScore. While re-recording, putScore writes here instead of scoreMap,
     * and entries here take precedence over scoreMap in sums and in the final merge.
     */
    private Map<Integer, SongScoreEntity> reRecordScoreMap;
    private int startPitchRow = -1;
    private int endPitchRow = -1;
    /**
     * Start of the first pitch note and end of the last one, set in applySongPitch; endPitchTime
     * may later be clamped by computePitchRows. Both stay -1 until pitch data is loaded.
     */
    private long startPitchTime = -1;
    private long endPitchTime = -1;
    /**
     * Lyric rows at the fragment's start and end times, set by setFragment; updateScore computes
     * fragmentStartRow lazily if it is still -1.
     */
    private int fragmentStartRow = -1;
    private int fragmentEndRow = -1;
    /**
     * Package-private because ScoreRankTask.applyRankSetting reads it.
     */
    boolean isReRecord = false;
    /**
     * Reused out-parameters for findRowIndex. updateScore zeroes them before each lookup and reads
     * index 0 as the row's end time and index 1 as its begin time.
     */
    private long[] currentRowTimes = new long[2];
    private long[] nextRowTimes = new long[1];
    private LyricData lyricData;
    /** 录制开始时间 **/
    private long recordStartTime = -1;

    private long recordEndTime;
    /**
     * While true, neither scoring condition in updateScore can pass.
     */
    private boolean threePointShow = false;
    private ScoreViewHideListener hideListener;
    /**
     * Snapshot of threePointShow taken by lockThreePointShow; only shouldScoreRow checks it, so it
     * blocks late or hand-computed scoring even after threePointShow changes.
     */
    private boolean threePointLocked = false;
    /**
     * A realScore strictly above 90 counts toward a streak and gets view type 3; above 80 gets
     * type 2, above 60 type 1, and anything else type 0.
     */
    final private static int LOW_COMPLETE_LINE = 60;
    final private static int MIDDLE_COMPLETE_LINE = 80;
    final private static int HIGH_COMPLETE_LINE = 90;
    /**
     * Fragment start and end times from setFragment. An end of 0 means there is no fragment end,
     * so updateScore does not clamp to it and resetFragmentScores does nothing.
     */
    private long[] fragmentTimes = new long[2];
    /**
     * Last row targeted by updateScore, or the row before a seek position. It selects the
     * rowComputeCounts entry used for averaging, and finishStaticScore uses it to decide whether
     * the song was recorded to the end.
     */
    private int currentRowIndex = 0;
    private GetSongPitch pitchProtocol;

    /**
     * mainView must contain all four ids; the button listener, pitch protocol and animator are
     * each created once here.
     */
    public SongScoreDelegate(Context context, View mainView) {
        this.context = context;
        songPointLayout = mainView.findViewById(R.id.ktv_record_song_point_layout);
        songPointView = (SongPointView) mainView.findViewById(R.id.ktv_songscore);
        songPointButton = (ImageButton) mainView.findViewById(R.id.ktv_songscore_btn);
        lyricViewParent = mainView.findViewById(R.id.ktv_record_lyricview_parent);
        songPointButton.setOnClickListener(this);
        pitchProtocol = new GetSongPitch(context);
        scoreAnimator = new ScorePointAnimator(songPointView);
    }

    public void setSnippetRecord(boolean snippetRecord) {
        this.isSnippetRecord = snippetRecord;
    }

    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
    }

    public void setLyricAdjust(long lyricAdjust) {
        this.lyricAdjust = lyricAdjust;
    }

    /**
     * Sets the view's time range from the first row's begin to the end of the last word row, both
     * shifted by -lyricAdjust. Example: first begin 1000, last row begin 50000 with delay 3000,
     * adjust 200 gives a range of 800 to 52800.
     */
    public void updateSongPointRange() {
        if (lyricData == null || songPointView == null) {
            return;
        }
        long[] beginTime = lyricData.getRowBeginTime();
        long[] delayTime = lyricData.getRowDelayTime();
        String[][] words = lyricData.getWords();
        if (beginTime.length > 0 && delayTime.length >= beginTime.length
                && words.length > 0) {
            long min = beginTime[0] - lyricAdjust;
            long max = beginTime[words.length - 1] + delayTime[words.length - 1] - lyricAdjust;
            songPointView.setRange(min, max);
        }
    }

    public SongScoreCollectEntity getScoreCollect() {
        return scoreCollect;
    }

    public void setReRecord(boolean reRecord) {
        this.isReRecord = reRecord;
    }

    public void setScoreCollect(SongScoreCollectEntity songScoreCollectEntity) {
        this.scoreCollect = songScoreCollectEntity;
    }

    /**
     * Prepares re-record mode. It always creates an empty reRecordScoreMap. Only when the saved
     * collection has an end time does it, after 100 ms, restore scoreMap and the start time,
     * recompute the scoring rows and show the original total.
     */
    public void restoreRecordScore() {
        if (scoreCollect == null) {
            return;
        }
        reRecordScoreMap = new HashMap<Integer, SongScoreEntity>();
        if (scoreCollect.getRecordEndTime() > 0) {
            songPointView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scoreMap = scoreCollect.getScoreMap();
                    recordStartTime = scoreCollect.getRecordStartTime();
                    computeScoreRows();
                    resetFragmentScores(false);
                }
            }, 100);
        }
    }

    public int[] getPitchData() {
        return pitchData;
    }

    /**
     * Ignored while unavailable, so a call made before lyric data is set has no effect.
     */
    public void setThreePointShow(boolean threePointShow) {
        if (isUnavailable()) {
            return;
        }
        this.threePointShow = threePointShow;
    }

    public void setHideScoreViewListener(ScoreViewHideListener onHideScoreViewListener) {
        this.hideListener = onHideScoreViewListener;
    }

    /**
     * Freezes the current threePointShow value into threePointLocked.
     */
    public void lockThreePointShow() {
        if (isUnavailable()) {
            return;
        }
        threePointLocked = threePointShow;
    }

    /**
     * Sources are tried in order: the re-record snapshot (with no rank fetch), then the file
     * cache, then the network; the rank-setting task starts before the cache lookup. A null
     * network result or a failure clears the scores and disables scoring for good.
     */
    public void loadSongPitch(final int songId, final GetSongPitch.GetSongPitchCallback callback) {
        if (isReRecord && scoreCollect != null && scoreCollect.getSongPitchList() != null) {
            applySongPitch(scoreCollect.getSongPitchList(), callback);
            return;
        }
        fetchScoreRank(true, null, songId);

        SongPitchList mSongPitchList = loadPitchCache(songId);
        if (mSongPitchList != null) {
            applySongPitch(mSongPitchList, callback);
            return;
        }
        pitchProtocol.fetch(songId, new GetSongPitch.GetSongPitchCallback() {

            @Override
            public void onSuccess(
                    SongPitchList songPitchList) {
                // A response arriving after release() is dropped without touching views or the
                // callback.
                if (released) {
                    return;
                }
                if (songPitchList == null) {
                    clearScoreMap();
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
                applySongPitch(songPitchList, callback);
                // Cached only after applying, so a successful fetch is written for the next load
                // of this song.
                writePitchCache(songId, songPitchList);
            }

            @Override
            public void onFail(int errorCode, String msg,
                    ErrorType type) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, type);
                }
                clearScoreMap();
            }

        });
    }

    /**
     * Runs a ScoreRankTask: with isGetRank true it loads settings for songId, with false it saves
     * saveScoreRankMap.
     */
    void fetchScoreRank(final boolean isGetRank, final Map<String, Float> saveScoreRankMap,
            final int songId) {
        AsyncTask<Void, Integer, Map<String, Float>> getScoreRankSettingTask = new ScoreRankTask(this, isGetRank,
                songId, saveScoreRankMap);
        getScoreRankSettingTask.execute();
    }

    /**
     * Notifies the callback first and then shows the score views. When the list has pitch data, it
     * sets up the score containers and pitch-row bounds and publishes the flattened notes.
     * scoreMap is created here only together with a new scoreCollect, so a collection set earlier
     * keeps its own map state.
     */
    private void applySongPitch(SongPitchList songPitchList, GetSongPitch.GetSongPitchCallback callback) {
        if (callback != null) {
            callback.onSuccess(songPitchList);
        }
        if (songPointView != null) {
            songPointLayout.setVisibility(View.VISIBLE);
            songPointButton.setVisibility(View.VISIBLE);
        }
        pitchList = songPitchList.getPitchList();
        if (pitchList != null) {
            if (scoreCollect == null) {
                scoreCollect = new SongScoreCollectEntity();
                scoreMap = new HashMap<Integer, SongScoreEntity>();
            }
            if (scoreCollect.getSongPitchList() == null) {
                scoreCollect.setSongPitchList(songPitchList);
            }
            syncRecordStartTime();
            // Three ints per note; for example, two notes give six entries: s0, d0, p0, s1, d1,
            // p1.
            final int[] array = new int[pitchList.size() * 3];
            int i = 0;
            int size = pitchList.size();
            if (size > 0) {
                SongPitch firstNote = pitchList.get(0);
                SongPitch lastNote = pitchList.get(size - 1);
                startPitchTime = firstNote.getStartTime();
                // Example: last note start 90000 with duration 1500 gives endPitchTime 91500.
                endPitchTime = lastNote.getStartTime() + lastNote.getDuration();

                computePitchRows();

            }
            for (SongPitch mSongPitch : pitchList) {
                int index = i * 3;
                array[index] = mSongPitch.getStartTime();
                array[index + 1] = mSongPitch.getDuration();
                array[index + 2] = mSongPitch.getPitch2();
                i++;
            }
            publishPitch(array, pitchList);
        }
    }

    /**
     * Needs both lyricData and pitchList, otherwise it does nothing. It builds a fresh skip set
     * each time but keeps the existing rowComputeCounts while re-recording; that map stays null if
     * no non-re-record pass created it. The timing is used only for the debug log.
     */
    private void computeScoreRows() {
        if (lyricData != null && pitchList != null) {
            skipRows = new HashSet<Integer>();
            if (!isReRecord) {
                rowComputeCounts = new HashMap<Integer, Integer>();
            }
            long start = System.currentTimeMillis();
            lyricRowCount = ScoreHelper.countScoreRows(lyricData, pitchList,
                    skipRows, rowComputeCounts, lyricAdjust);
            long end = System.currentTimeMillis();
            LogUtil.debug("###需要的时间:" + (end - start) + " 计算打分的总行数:" + lyricRowCount);
        }
    }

    /**
     * Maps the pitch start and end to lyric rows, with lyricAdjust added. If the helper reports a
     * positive row end earlier than endPitchTime, endPitchTime is pulled back to it, which moves
     * the "past last pitch" scoring trigger in isInScoreWindow.
     */
    private void computePitchRows() {
        startPitchRow = ScoreHelper.getNextRowIndex(lyricData,
                startPitchTime + lyricAdjust);
        long[] endTime = new long[1];
        endPitchRow = ScoreHelper.getRowIndexWithPitchEnd(lyricData, endPitchTime + lyricAdjust, endTime);
        LogUtil.debug("###startPitchRow:" + startPitchRow + " endPitchRow:" + endPitchRow);
        if (endTime[0] > 0 && endPitchTime > endTime[0]) {
            endPitchTime = endTime[0];
        }
    }

    /**
     * Fills the collection's start time only while it is still -1, so a start time restored from a
     * saved collection is not overwritten.
     */
    private void syncRecordStartTime() {
        if (scoreCollect == null) {
            return;
        }
        if (scoreCollect.getRecordStartTime() == -1) {
            scoreCollect.setRecordStartTime(recordStartTime);
        }
    }

    /**
     * The cache file is PITCH_CACHE_DIR plus songId. A file at least one week old by lastModified
     * is deleted and null is returned. JSON that cannot be parsed also yields null, so the caller
     * falls back to the network fetch.
     */
    private SongPitchList loadPitchCache(int songId) {
        SongPitchList songPitchList = null;
        final String cacheFileName = CommonConstants.PITCH_CACHE_DIR + songId;
        if (FileUtils.isExists(cacheFileName)) {
            File file = new File(cacheFileName);
            long lastModified = file.lastModified();
            if (System.currentTimeMillis() - lastModified >= DateUtils.WEEK_IN_MILLIS) {
                FileUtils.deleteFile(cacheFileName);
            } else {
                Gson gson = new Gson();
                String pitchJson = FileUtils.readFile(cacheFileName, "UTF-8");
                try {
                    songPitchList = gson.fromJson(pitchJson, SongPitchList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return songPitchList;
    }

    /**
     * Writes the list as Gson JSON to the per-song cache file; if serialization throws, nothing is
     * written.
     */
    private void writePitchCache(int songId, SongPitchList object) {
        if (object != null) {
            FileUtils.createDirs(CommonConstants.PITCH_CACHE_DIR);
            final String cacheFileName = CommonConstants.PITCH_CACHE_DIR + songId;
            Gson gson = new Gson();
            String pitchJson = null;
            try {
                pitchJson = gson.toJson(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pitchJson != null) {
                FileUtils.writeFile(pitchJson, cacheFileName);
            }
        }
    }

    /**
     * Drops all scores and turns scoring off; from here isUnavailable is true and updateScore
     * returns at its first check.
     */
    private void clearScoreMap() {
        if (scoreMap != null) {
            scoreMap.clear();
            scoreMap = null;
        }
        scoreEnabled = false;
    }

    /**
     * Stores the flattened array, hands it to the KTV service's pitch line, and gives the note
     * list to the view, unless already released.
     */
    private void publishPitch(final int[] array, List<SongPitch> pitchList) {
        if (released) {
            return;
        }
        pitchData = array;
        KtvServiceSingleton.getInstance().initPitchLine(array);
        if (songPointView != null) {
            songPointView.setPitchList(pitchList);
        }
    }

    /**
     * Scales a hand-computed score by how far the current time is into the row. Example: begin
     * 10000, delay 4000, current 11000, score 80 gives 80 * 1000 / 4000 = 20. Outside the row, or
     * with the row missing from beginTime, the score is unchanged; a zero delay makes the interval
     * empty, so no division happens.
     */
    private int scaleRowScore(long currentTime, int rowIndex, int score) {
        long[] beginTime = lyricData.getRowBeginTime();
        long[] delayTime = lyricData.getRowDelayTime();
        int scoreFactor = score;
        int delay = delayTime.length;
        if (beginTime.length > rowIndex) {
            long rowBeginTime = beginTime[rowIndex];
            long delayDuration = 0;
            if (delay > rowIndex) {
                delayDuration = delayTime[rowIndex];
            }
            long rowEndTime = beginTime[rowIndex] + delayDuration;
            if (currentTime >= rowBeginTime && currentTime < rowEndTime) {
                scoreFactor = (int) (score * ((double) (currentTime - rowBeginTime)
                        / delayDuration));
            }
        }
        return scoreFactor;
    }

    /**
     * Called per playback tick. It clamps the time to the fragment end, finds the lyric row and
     * updates the pitch view. If the previous row, at or after the fragment start, still has no
     * score, that row is targeted instead. The chosen row is scored once, either inside the window
     * just after its end or when forced by shouldScoreRow.
     */
    public void updateScore(long currentTime, boolean isHandCompute) {
        if (isInactive()) {
            return;
        }
        // Also ignores a time of zero or below once playback has started, so a reset clock does
        // not score row 0 again.
        if (scoreMap == null || (lastPlayTime > 0 && currentTime <= 0)) {
            return;
        }
        final long fragmentEndTime = fragmentTimes[1];
        if (fragmentEndTime > 0 && currentTime > fragmentEndTime) {
            currentTime = fragmentEndTime;
        }

        if (skipRows == null) {
            // Rows are computed lazily here because lyric and pitch data may arrive in either
            // order.
            computeScoreRows();
        }
        lastPlayTime = currentTime;
        // Both scoring checks require endTime > 0, so a row whose end time was not filled by the
        // lookup is not scored on this tick.
        currentRowTimes[0] = 0;
        currentRowTimes[1] = 0;
        nextRowTimes[0] = 0;
        int rowIndex = findRowIndex(currentTime, currentRowTimes, nextRowTimes);

        final int currentPitch = getCurrentPitch();

        updatePitchView(currentTime, currentPitch);

        long endTime = currentRowTimes[0];
        long diffTime = currentTime - endTime;
        long rowBeginTime = currentRowTimes[1];

        boolean isFragmentCurrentRow = true;
        if (rowIndex > 0) {
            int preRowIndex = rowIndex - 1;
            boolean isFragmentStartRow = isFragmentStartRow(rowIndex);
            // With isFragmentStartRow true (re-record, no new scores yet, current row holds the
            // fragment start), the previous row is checked in the original scoreMap. That row
            // normally already has a score, so no catch-up reaches before the fragment.
            if (!hasRowScore(preRowIndex, isFragmentStartRow)) {
                long fragmentStartTime = fragmentTimes[0];
                // Lazily derived from fragmentTimes[0] when setFragment has not run, which gives
                // the row at time 0.
                if (fragmentStartRow == -1) {
                    fragmentStartRow = ScoreHelper.getRowIndexByTime(lyricData,
                            fragmentStartTime);
                }
                // Catch-up example: current row 5, row 4 unscored, fragmentStartRow 3. Row 4 is
                // scored now against its own begin and end times, and isFragmentCurrentRow becomes
                // false so shouldScoreRow can force it.
                if (preRowIndex >= fragmentStartRow) {
                    isFragmentCurrentRow = false;
                    rowIndex = preRowIndex;
                    rowBeginTime = lyricData.getRowBeginTime()[rowIndex];
                    long preRowEndTime = rowBeginTime + lyricData.getRowDelayTime()[rowIndex];
                    endTime = preRowEndTime;
                    LogUtil.debug("### fragmentStartRecordRow:"
                            + fragmentStartRow + " preRowIndex:" + preRowIndex
                            + " rowIndex:" + rowIndex);
                }
            }
        }

        final boolean inScoreWindow = isInScoreWindow(currentTime, endTime,
                diffTime);
        if (inScoreWindow || shouldScoreRow(
                currentTime, isHandCompute, endTime,
                isFragmentCurrentRow)) {
            // Set before the already-scored check, so the rank divisor follows the current row
            // even when nothing is scored.
            currentRowIndex = rowIndex;
            if (isRowScored(rowIndex) || skipIfNoPitch(rowIndex)) {
                return;
            }
            LogUtil.debug("###begin row diffTime=" + diffTime
                    + " currentTime:" + currentTime + " rowEndTime:" + endTime
                    + " rowIndex:" + rowIndex + " lyricAdjust:" + lyricAdjust
                    + " rowBeginTime:" + rowBeginTime);
            int[] viewType = new int[1];
            int[] scores = new int[2];
            int score = getAudioScore();
            // -1 from the service means no score for this row. It is stored as -1/-1 so sums skip
            // it and a streak in scoreRow passes over it.
            if (score == -1) {
                putScore(rowIndex, -1, -1);
            } else {
                if (isHandCompute) {
                    score = scaleRowScore(currentTime, rowIndex, score);
                }
                LogUtil.debug("###end row:" + rowIndex + " diffTime:" + diffTime
                        + " currentTime:" + currentTime + " endTime:" + endTime);
                int prefectCount = scoreRow(rowIndex, score,
                        viewType, scores);

                showScoreAnimation(scores[0], viewType[0], prefectCount, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The total shown after the animation is the one scoreRow computed when
                        // this row was scored.
                        final int total = scores[1];
                        LogUtil.debug("### total:" + total);
                        refreshTotalScoreView(total, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        }
    }

    private boolean isSkippedRow(int rowIndex) {
        return skipRows != null && skipRows.contains(rowIndex);
    }

    /**
     * Has a side effect: a skipped row gets a -1/-1 entry so it counts as handled and is excluded
     * from totals.
     */
    private boolean skipIfNoPitch(int rowIndex) {
        if (isSkippedRow(rowIndex)) {
            putScore(rowIndex, -1, -1);
            return true;
        }
        return false;
    }

    /**
     * Lets a row be scored outside the end window, either for hand computation or when updateScore
     * has switched to an unscored previous row, after the fragment start and while the three-point
     * view is neither shown nor locked.
     */
    private boolean shouldScoreRow(final long currentTime,
            boolean isHandCompute, long endTime, boolean isFragmentCurrentRow) {
        return !threePointShow && currentTime > 0
                && endTime > 0
                && (isHandCompute || !isFragmentCurrentRow)
                && !threePointLocked
                && currentTime > fragmentTimes[0];
    }

    /**
     * In window means within 0 to 120 after the row end, or at or past the last pitch end, or at
     * or past the fragment end. Example: end 30000 and current 30080 gives diff 80, which is in
     * window; at 30200 it is outside unless one of the other two conditions holds.
     */
    private boolean isInScoreWindow(final long currentTime, long endTime,
            final long diffTime) {
        return !threePointShow
                && currentTime > 0
                && endTime > 0
                && currentTime > fragmentTimes[0]
                && ((endTime > 0 && diffTime >= 0 && diffTime <= 120)
                        || currentTime >= endPitchTime || (fragmentTimes[1] > 0 && currentTime >= fragmentTimes[1]));
    }

    public void updatePitch(long currentTime, int pitch) {
        if (isInactive()) {
            return;
        }
        updatePitchView(currentTime, pitch);
    }

    public void setSongBeginTime(long songBeginPlayTime) {
        if (isInactive()) {
            return;
        }
        if (songPointView != null) {
            songPointView.setSongBeginTime(songBeginPlayTime);
        }
    }

    public void stopSongPoint() {
        if (songPointView != null) {
            songPointView.clearSongBeginTime();
        }
    }

    /**
     * Checks the map that new scores are written to: scoreMap normally, reRecordScoreMap while
     * re-recording.
     */
    private boolean isRowScored(int rowIndex) {
        return hasRowScore(rowIndex, false);
    }

    /**
     * With mustBeCheckOriginScore true, only scoreMap is consulted, even when re-recording. In
     * re-record mode, or whenever scoreMap is null, the default path checks reRecordScoreMap
     * instead.
     */
    private boolean hasRowScore(int rowIndex, boolean mustBeCheckOriginScore) {
        if ((!isReRecord && scoreMap != null) || mustBeCheckOriginScore) {
            if (scoreMap != null && scoreMap.get(rowIndex) != null) {
                return true;
            }
        } else {
            if (hasReRecordScore(rowIndex)) {
                return true;
            }
        }
        return false;
    }

    private boolean isInactive() {
        return isUnavailable();
    }

    /**
     * Handles a seek backwards. It targets the row before the new position, recomputes bonuses for
     * rows after it when re-recording, and drops scores from the seek row onward. It then shows
     * the total at once and the rank again after 2000 ms.
     */
    public void pullRefreshScore(long currentTime) {
        if (isUnavailable()) {
            return;
        }
        int rowIndex = ScoreHelper.getRowIndexByTime(lyricData, currentTime);
        if (rowIndex > 0) {
            currentRowIndex = rowIndex - 1;
        }
        if (isReRecord) {
            applyNextRowBonus(rowIndex, 0);
        }
        LogUtil.debug("###pullRefreshScoreView rowIndex:" + rowIndex + " currentTime:" + currentTime + " currentRowIndex:" + currentRowIndex);
        resetScoresFrom(rowIndex);
        refreshTotalScore();
    }

    /**
     * Keys are gathered from both maps first and removed afterwards, because a HashMap cannot be
     * changed while iterating its entry set. In re-record mode only the re-record scores and
     * bonuses are removed, so original scores stay intact.
     */
    private void resetScoresFrom(int rowIndex) {
        if (scoreMap == null) {
            LogUtil.error("SongScoreDelegate", "resetScore scoreMap is null");
            return;
        }
        Set<Integer> toRemove = new HashSet<Integer>();
        for (final Map.Entry<Integer, SongScoreEntity> map : scoreMap.entrySet()) {
            int index = map.getKey();
            if (index >= rowIndex) {
                toRemove.add(index);
            }
        }
        if (isReRecord && reRecordScoreMap != null && reRecordScoreMap.size() > 0) {
            for (final Map.Entry<Integer, SongScoreEntity> map : reRecordScoreMap.entrySet()) {
                int index = map.getKey();
                if (index >= rowIndex) {
                    toRemove.add(index);
                }
            }
        }
        for (int index : toRemove) {
            if (!isReRecord) {
                removeScore(index);
            } else {
                if (hasReRecordScore(index)) {
                    reRecordScoreMap.remove(index);
                }
                if (hasBonus(index)) {
                    prefectBonusMap.remove(index);
                }
            }
        }
        toRemove.clear();
    }

    /**
     * Handles a seek forwards. Every unscored row from the fragment start up to the row before the
     * new position gets 0, or -1 if skipped, so jumped-over singing counts as zero. Example:
     * fragmentStartRow 2 and a seek into row 6 fill rows 5 down to 2.
     */
    public void pushRefreshScore(long currentTime) {
        if (isUnavailable() || scoreMap == null) {
            return;
        }
        int rowIndex = ScoreHelper.getRowIndexByTime(lyricData, currentTime);
        if (rowIndex > 0) {
            currentRowIndex = rowIndex - 1;
        }
        if (isReRecord) {
            applyNextRowBonus(rowIndex, 0);
        }
        final int fragmentEndRowIndex = findRowIndex(fragmentTimes[1], null,
                null);
        // Caps the fill at the fragment's last row when seeking past the fragment end.
        if (fragmentTimes[1] > 0 && rowIndex > fragmentEndRowIndex) {
            rowIndex = fragmentEndRowIndex;
            LogUtil.debug("###超出片段结束时间");
        }
        final int fragmentStartRowIndex = fragmentStartRow;
        LogUtil.debug("###pushRefreshScoreView rowIndex:" + rowIndex + " currentTime:" + currentTime);
        // A seek to row 0 clears all scores instead of filling.
        if (rowIndex == 0) {
            resetScoresFrom(rowIndex);
        } else {
            for (int i = rowIndex - 1; i >= fragmentStartRowIndex; i--) {
                if (!isRowScored(i) && !skipIfNoPitch(i)) {
                    putScore(i, 0, 0);
                }
            }
            refreshTotalScore();
        }
    }

    /**
     * Refreshes the total view now and the rank label again after 2000 ms.
     */
    private void refreshTotalScore() {
        final int scoreCount = sumScores(0);
        refreshTotalScoreView(scoreCount, false);
        postRefreshScore(scoreCount);
    }

    /**
     * True only while re-recording before any new score exists, and only for the row holding the
     * fragment start time.
     */
    private boolean isFragmentStartRow(int rowIndex) {
        boolean isFragmentStartRow = false;
        if (isReRecord && reRecordScoreMap != null
                && reRecordScoreMap.size() == 0) {
            int fragmentStartRow = ScoreHelper.getRowIndexByTime(lyricData,
                    fragmentTimes[0]);
            isFragmentStartRow = rowIndex == fragmentStartRow;
        }
        return isFragmentStartRow;
    }

    private void removeScore(int index) {
        if (scoreMap != null && scoreMap.containsKey(index)) {
            scoreMap.remove(index);
        }
    }

    /**
     * Outside re-record it wipes all scores and shows 0. While re-recording it discards only the
     * new fragment scores and bonuses, then shows the remaining original total after 2000 ms.
     */
    public void resetAllScores() {
        if (isUnavailable()) {
            return;
        }
        if (scoreMap == null) {
            return;
        }
        if (!isReRecord) {
            scoreMap.clear();

            refreshTotalScoreView(0, false);

            postRefreshScore(0);
        } else {
            resetFragmentScores(true);
        }
    }

    /**
     * Returns the postDelayed result; the rank label is refreshed 2000 ms later.
     */
    private boolean postRefreshScore(final int score) {
        return songPointView.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateScoreRankingView(score, false);

            }
        }, 2000);
    }

    private int findRowIndex(long currentTime, long[] currentRowEndBeginTime,
            long[] nextRowRowStartTime) {
        return LyricUtils.findRowIndex(lyricData, currentTime,
                currentRowEndBeginTime, nextRowRowStartTime, lyricAdjust);
    }

    /**
     * Sets the recording window, its start and end rows, the collection start time and the view's
     * limit range. With onlyUpdateLyric false it clears scores and resets the rank display to 0;
     * otherwise it recomputes the pitch rows against the current lyric timing.
     */
    public void setFragment(long startTime, long endTime,
            boolean onlyUpdateLyric) {
        if (isUnavailable()) {
            return;
        }
        recordStartTime = startTime;
        recordEndTime = endTime;
        fragmentTimes[0] = startTime;
        fragmentTimes[1] = endTime;
        fragmentStartRow = ScoreHelper.getRowIndexByTime(lyricData,
                fragmentTimes[0]);
        fragmentEndRow = findRowIndex(fragmentTimes[1], null, null);

        syncRecordStartTime();

        LogUtil.debug("lyricRows:" + lyricRowCount + " fragmentStartRecordRow:"
                + fragmentStartRow + " fragmentEndRecordRow:" + fragmentEndRow);
        if (songPointView != null) {
            songPointView.setLimitRange(startTime, endTime);
        }
        if (!onlyUpdateLyric) {
            clearAllScores();
        } else {
            computePitchRows();
        }
    }

    /**
     * Does nothing without a fragment end. Otherwise it drops re-record scores and bonuses and
     * shows the sum of scoreMap, which in re-record mode excludes fragment rows that have no new
     * score.
     */
    private void resetFragmentScores(final boolean isDelayRefreshTotalScore) {
        if (fragmentTimes[1] == 0) {
            return;
        }
        if (reRecordScoreMap != null) {
            reRecordScoreMap.clear();
        }
        if (prefectBonusMap != null) {
            prefectBonusMap.clear();
        }
        final int scoreCount = sumScores(0);
        if (!isDelayRefreshTotalScore) {
            refreshTotalScoreView(scoreCount, false);

        } else {
            songPointView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshTotalScoreView(scoreCount, false);
                }
            }, 2000);
        }
    }

    /**
     * Sets the rank view to 0 without checking isUnavailable, since updateScoreRankingView does
     * not check it.
     */
    private void clearAllScores() {
        updateScoreRankingView(0, false);
        if (scoreMap != null) {
            scoreMap.clear();
        }
    }

    /**
     * Guard shared by most public methods: no view, released, no lyric data, or scoring disabled.
     */
    private boolean isUnavailable() {
        return songPointView == null || released || lyricData == null
                || !scoreEnabled;
    }

    private void refreshTotalScoreView(final int score, boolean animate) {
        if (isUnavailable()) {
            return;
        }
        LogUtil.debug("### total:" + score + " refresh view");
        updateScoreRankingView(score, animate);
    }

    /**
     * Picks the averaging divisor. Outside re-record it uses the count for currentRowIndex, minus
     * the count at the row before the fragment start for snippet records; otherwise it uses
     * lyricRowCount. Example: count 8 at the current row, fragment start 4, count 3 at row 3 gives
     * a divisor of 5. A divisor of zero or below leaves the rank label empty.
     */
    private void updateScoreRankingView(final int score, boolean animate) {
        String scoreRanking = "";
        LogUtil.debug("###updateTotalScoreRanking currentRowIndex:" + currentRowIndex);
        int currentRowComputeAverageTotalRows;
        if (!isReRecord && rowComputeCounts != null
                && rowComputeCounts.containsKey(currentRowIndex)) {
            currentRowComputeAverageTotalRows = rowComputeCounts.get(currentRowIndex);
            if (isSnippetRecord && fragmentStartRow > 0) {
                int subtractStartRowIndex = (fragmentStartRow - 1);
                if (rowComputeCounts.containsKey(subtractStartRowIndex)) {
                    int subtractTotalRow = rowComputeCounts.get(subtractStartRowIndex);
                    currentRowComputeAverageTotalRows -= subtractTotalRow;
                }
            }
        } else {
            currentRowComputeAverageTotalRows = lyricRowCount;
        }
        if (currentRowComputeAverageTotalRows > 0) {
            final float newAverageScore = ScoreHelper.computeAverageScore(score,
                    currentRowComputeAverageTotalRows);
            scoreRanking = ScoreHelper.getScoreLevelName(newAverageScore);
            LogUtil.debug("###updateAverageScore:" + newAverageScore
                    + " scoreRanking:" + scoreRanking
                    + " currentRowComputeAverageTotalRows:" + currentRowComputeAverageTotalRows);
        }
        songPointView.setScore(score, scoreRanking, animate);
    }

    private void showScoreAnimation(int score, int viewType, int prefectCount, Animator.AnimatorListener mAnimationListener) {
        if (isUnavailable()) {
            return;
        }
        scoreAnimator.showPoint(score, viewType, prefectCount, mAnimationListener);
    }

    /**
     * Shifts the time by -lyricAdjust and clamps it at 0; songPointView must be non-null, which
     * callers ensure through their availability checks.
     */
    private void updatePitchView(long currentSongTime, final int pitch) {
        long adjustTime = currentSongTime - lyricAdjust;
        if (adjustTime <= 0) {
            adjustTime = 0;
        }
        songPointView.setCurrentSongTimeAndPitch(adjustTime, pitch);

    }

    /**
     * Resumes only when the view is not already playing.
     */
    public void resumeSongPoint() {
        if (!isUnavailable() && !isSongPointShowing()) {
            songPointView.resume();
        }
    }

    public void pauseSongPoint() {
        if (!isUnavailable() && songPointView.isPlaying()) {
            songPointView.pause();
        }
    }

    /** The singer slid the lyric back to this time: the rows from there on are sung again. */
    public void clearScoreFrom(long time) {
        // Only drops stored scores; unlike pullRefreshScore, neither the total nor the rank view
        // is refreshed here.
        if (!isUnavailable()) {
            resetScoresFrom(findRowIndex(time, null, null));
        }
    }

    private boolean isSongPointShowing() {
        return isUnavailable() ? false : songPointView.isPlaying();
    }

    /**
     * Stores the row's score and returns the streak length. For realScore above 90, it walks back
     * while rows have a scoreMap entry: rows above 90 add to the streak, rows scored -1 are passed
     * over, and any other row stops it. Example: rows 3 and 4 at 95 and 92, then row 5 at 93,
     * gives streak 3 and score 93 + 20 = 113. scores receives this row's score and the new total.
     */
    private int scoreRow(int rowIndex, int realScore,
            int[] viewType, int[] scores) {
        if (scoreMap == null) {
            LogUtil.warn("SongScoreDelegate", "staticScore scoreMap is null");
            return 0;
        }
        int score = realScore;
        int prefectCount = 0;
        if (realScore > HIGH_COMPLETE_LINE) {
            if (rowIndex > 0) {
                int prefect = 0;
                for (int index = rowIndex - 1; index >= 0; index--) {
                    if (!hasRowScore(index, true)) {
                        break;
                    }
                    SongScoreEntity mSongScoreEntity;
                    if (hasReRecordScore(index)) {
                        mSongScoreEntity = reRecordScoreMap.get(index);
                    } else {
                        mSongScoreEntity = scoreMap.get(index);
                    }
                    if (mSongScoreEntity != null
                            && mSongScoreEntity.getRealScore() > HIGH_COMPLETE_LINE) {
                        prefect++;
                    } else if (mSongScoreEntity != null && mSongScoreEntity.getScore() == -1) {
                        continue;
                    } else {
                        break;
                    }
                }
                prefectCount = prefect;
            }
            // Counts the current row itself, so a lone high row has a streak of 1 and gets no
            // bonus.
            prefectCount++;
            LogUtil.debug("prefectCount:" + prefectCount);
            if (prefectCount > 1) {
                score = applyPrefectBonus(realScore, prefectCount);
            }
            // In re-record mode, rows after the fragment may now continue this streak and gain
            // bonuses.
            if (isReRecord) {
                applyNextRowBonus(rowIndex, prefectCount);
            }
            if (viewType != null) {
                viewType[0] = 3;
            }
        } else {
            // A row at or below 90 breaks the streak: any bonus on it is dropped and the following
            // rows are re-evaluated from a streak of zero.
            if (isReRecord) {
                if (prefectBonusMap != null && prefectBonusMap.containsKey(rowIndex)) {
                    prefectBonusMap.remove(rowIndex);
                }
                applyNextRowBonus(rowIndex, 0);
            }
            if (realScore > MIDDLE_COMPLETE_LINE && viewType != null) {
                viewType[0] = 2;
            } else if (realScore > LOW_COMPLETE_LINE && viewType != null) {
                viewType[0] = 1;
            } else if (viewType != null) {
                viewType[0] = 0;
            }
        }
        putScore(rowIndex, realScore, score);
        int scoreCount = 0;
        scoreCount = sumScores(scoreCount);
        if (scores != null && scores.length == 2) {
            scores[0] = score;
            scores[1] = scoreCount;
        }
        LogUtil.debug("###score:" + (scores != null ? scores[0] : 0));
        return prefectCount;
    }

    /**
     * A streak of 2 adds 10; 3 or more add 20, the cap; a streak of 1 adds nothing.
     */
    private int applyPrefectBonus(int realScore, int prefectCount) {
        int bonus = prefectCount <= 3 ? prefectCount : 3;
        int score = realScore + (bonus - 1) * 10;
        return score;
    }

    /**
     * Re-record only. It walks rows after the fragment in scoreMap, giving each original score
     * above 90 a bonus that continues the streak; -1 rows are passed over and a row at 90 or
     * below, or with no entry, ends the walk. A next row inside the fragment makes the walk jump
     * to the row after the fragment end with the streak reset to 0. Example: fragmentEndRow 7, row
     * 7 streak 2, row 8 original 95 gives streak 3 and bonus score 115.
     */
    private void applyNextRowBonus(int rowIndex, int prefectCount) {
        int nextRowIndex = rowIndex + 1;
        if (nextRowIndex <= fragmentEndRow) {
            prefectCount = 0;
            nextRowIndex = fragmentEndRow + 1;
        }
        if (scoreMap != null && scoreMap.containsKey(nextRowIndex)) {
            SongScoreEntity mSongScoreEntity = scoreMap.get(nextRowIndex);
            int realScore = mSongScoreEntity.getRealScore();
            if (realScore == -1) {
                applyNextRowBonus(nextRowIndex, prefectCount);
            } else if (realScore > HIGH_COMPLETE_LINE) {
                prefectCount++;
                int score = applyPrefectBonus(realScore, prefectCount);
                if (prefectBonusMap == null) {
                    prefectBonusMap = new HashMap<Integer, Integer>();
                }
                prefectBonusMap.put(nextRowIndex, score);
                LogUtil.debug("prefectCount:" + prefectCount + " score:" + score);
                applyNextRowBonus(nextRowIndex, prefectCount);
            }
        }
    }

    /**
     * Adds to the given starting value. Only rows present in scoreMap are visited; rows whose
     * effective entry (the re-record one if present) is -1 are skipped. While re-recording,
     * fragment rows with no new score add nothing, and a bonus replaces a row's score wherever one
     * exists.
     */
    private int sumScores(int scoreCount) {
        if (scoreMap == null) {
            LogUtil.info("SongScoreDelegate", "getScoreCount scoreMap is null");
            return 0;
        } else {
            for (Map.Entry<Integer, SongScoreEntity> map : scoreMap
                    .entrySet()) {
                SongScoreEntity mSongScoreEntity = map.getValue();
                int rowIndex = map.getKey();
                if (hasReRecordScore(rowIndex) ? isNoScore(reRecordScoreMap.get(rowIndex))
                        : isNoScore(mSongScoreEntity)) {
                    continue;
                }
                if (isReRecord) {
                    if (hasReRecordScore(rowIndex)) {
                        SongScoreEntity reRecordSongScoreEntity = reRecordScoreMap
                                .get(rowIndex);
                        if (hasBonus(rowIndex)) {
                            scoreCount += prefectBonusMap.get(rowIndex);
                        } else {
                            scoreCount += reRecordSongScoreEntity.getScore();
                        }
                    } else {
                        if (rowIndex >= fragmentStartRow
                                && rowIndex <= fragmentEndRow) {
                            continue;
                        }
                        if (hasBonus(rowIndex)) {
                            scoreCount += prefectBonusMap.get(rowIndex);
                        } else {
                            scoreCount += mSongScoreEntity.getScore();
                        }
                    }
                } else {
                    scoreCount += mSongScoreEntity.getScore();
                }
            }
        }
        return scoreCount;
    }

    /**
     * -1 marks a row with no score; the entity must be non-null.
     */
    private boolean isNoScore(SongScoreEntity mSongScoreEntity) {
        return mSongScoreEntity.getScore() == -1;
    }

    /**
     * Builds the final result. End time and the complete-record flag are set only on the first
     * call, while the collection's end time is still 0. Re-record scores are written into the
     * scoreMap entities themselves, unsung fragment rows become 0, and bonuses replace scores.
     * Totals and averages over lyricRowCount are then stored, and the re-record maps are
     * discarded.
     */
    public void finishStaticScore() {
        if (scoreMap == null) {
            LogUtil.info("SongScoreDelegate", "finishStaticScore scoreMap is null");
            return;
        }
        if (scoreCollect == null) {
            scoreCollect = new SongScoreCollectEntity();
        }
        if (scoreCollect.getRecordEndTime() == 0) {
            final long playTime = lastPlayTime;
            scoreCollect.setRecordEndTime(playTime);

            if (!isSnippetRecord && lyricData != null
                    && lyricData.getWords() != null) {
                int totalRowsIndex = lyricData.getWords().length - 1;
                // Complete means a non-snippet recording whose last targeted row is the final
                // lyric row and has a score.
                if (currentRowIndex >= totalRowsIndex && scoreMap != null
                        && scoreMap.containsKey(currentRowIndex)) {
                    scoreCollect.setIsCompleteRecord(true);
                }
            }
        }
        scoreCollect.setScoreLyricRows(lyricRowCount);
        int realScoreCount = 0;
        int scoreCount = 0;
        for (Map.Entry<Integer, SongScoreEntity> map : scoreMap
                .entrySet()) {
            SongScoreEntity mSongScoreEntity = map.getValue();
            int rowIndex = map.getKey();
            if (isReRecord) {
                if (hasReRecordScore(rowIndex)) {
                    SongScoreEntity reRecordSongScoreEntity = reRecordScoreMap
                            .get(rowIndex);
                    mSongScoreEntity.setRealScore(reRecordSongScoreEntity.getRealScore());
                    mSongScoreEntity.setScore(reRecordSongScoreEntity.getScore());
                } else {
                    // Fragment rows that were not sung again count as 0, except skipped rows,
                    // which keep -1 and stay out of the totals.
                    if (rowIndex >= fragmentStartRow
                            && rowIndex <= fragmentEndRow) {
                        if (!isSkippedRow(rowIndex)) {
                            mSongScoreEntity.setRealScore(0);
                            mSongScoreEntity.setScore(0);
                        }
                    }
                }
            }
            if (isNoScore(mSongScoreEntity)) {
                continue;
            }
            // Only the bonus score changes; realScore keeps the sung value, so the real average
            // excludes bonuses.
            if (hasBonus(rowIndex)) {
                mSongScoreEntity.setScore(prefectBonusMap.get(rowIndex));
            }
            realScoreCount += mSongScoreEntity.getRealScore();
            scoreCount += mSongScoreEntity.getScore();
        }
        // With both maps null afterwards, hasReRecordScore and hasBonus return false and putScore
        // writes to scoreMap again.
        if (reRecordScoreMap != null) {
            reRecordScoreMap.clear();
            reRecordScoreMap = null;
        }
        if (prefectBonusMap != null) {
            prefectBonusMap.clear();
            prefectBonusMap = null;
        }
        if (lyricRowCount > 0) {
            float newRealAverageScore = ScoreHelper
                    .computeAverageScore(realScoreCount, lyricRowCount);
            float newAverageScore = ScoreHelper
                    .computeAverageScore(scoreCount, lyricRowCount);
            LogUtil.debug("###realScoreCount:" + realScoreCount + " lyricRows:"
                    + lyricRowCount + " 平均分:" + newAverageScore);
            scoreCollect.setAverageScore(newAverageScore);
            scoreCollect.setRealAverageScore(newRealAverageScore);
        }
        scoreCollect.setScoreCount(scoreCount);
        scoreCollect.setRealScoreCount(realScoreCount);
        scoreCollect.setScoreMap(scoreMap);
        // The current ScoreHelper rank map is stored only when the collection has none yet.
        Map<String, Float> scoreRankSetting = scoreCollect.getScoreRankSetting();
        if (scoreRankSetting == null) {
            scoreCollect.setScoreRankSetting(ScoreHelper.getScoreRankMap());
        }
    }

    private boolean hasBonus(int rowIndex) {
        return isReRecord
                && prefectBonusMap != null
                && prefectBonusMap.containsKey(rowIndex);
    }

    private boolean hasReRecordScore(int rowIndex) {
        return isReRecord
                && reRecordScoreMap != null
                && reRecordScoreMap.containsKey(rowIndex);
    }

    /**
     * While re-recording with reRecordScoreMap present, the entry goes there; otherwise into
     * scoreMap, if it exists. The first time, scoreMap is handed to scoreCollect.
     */
    private void putScore(int rowIndex, int realScore, int score) {
        SongScoreEntity mSongScoreEntity = new SongScoreEntity();
        mSongScoreEntity.setRealScore(realScore);
        mSongScoreEntity.setScore(score);
        if (isReRecord && reRecordScoreMap != null) {
            reRecordScoreMap.put(rowIndex, mSongScoreEntity);
        } else if (scoreMap != null) {
            scoreMap.put(rowIndex, mSongScoreEntity);
        }
        if (scoreCollect != null && scoreCollect.getScoreMap() == null) {
            scoreCollect.setScoreMap(scoreMap);
        }
    }

    private int getCurrentPitch() {
        return KtvServiceSingleton.getInstance().immediatelyDisplay();
    }

    private int getAudioScore() {
        int audioScore = KtvServiceSingleton.getInstance().getAudioScore();
        LogUtil.debug("###audioScore:" + audioScore);
        return audioScore;
    }

    public void enableAudioScore(boolean enable) {
        if (!isUnavailable()) {
            KtvServiceSingleton.getInstance().enableScore(enable);
        }
    }

    /**
     * released is set first so in-flight pitch callbacks stop. The row sets are emptied, but
     * scoreMap and scoreCollect are left as they are.
     */
    public void release() {
        released = true;
        if (songPointView != null) {
            songPointView.release();
        }
        if (skipRows != null) {
            skipRows.clear();
        }
        if (rowComputeCounts != null) {
            rowComputeCounts.clear();
        }
    }

    /**
     * Toggles on the button tag: when open, it plays the exit animation, shows the open icon, sets
     * the tag to "0" and notifies hideListener; otherwise it shows the close icon, plays the enter
     * animation and sets the tag to TAG_OPEN.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ktv_songscore_btn) {
            if (scoreAnimator == null) {
                return;
            }
            if (((String) v.getTag()).equals(TAG_OPEN)) {
                scoreAnimator.playExitAnimation();
                songPointButton.setImageResource(R.drawable.ktv_icon_song_point_open);
                v.setTag("0");
                if (hideListener != null) {
                    hideListener.onScoreViewHide();
                }
            } else {
                songPointButton.setImageResource(R.drawable.ktv_icon_song_point_close);
                scoreAnimator.playEnterAnimation();
                v.setTag(TAG_OPEN);
            }
        }
    }

    public void startSongPointView() {
        if (songPointView != null) {
            songPointView.show();
        }
    }

    public void endSongPointView() {
        if (songPointView != null) {
            songPointView.hide();
        }
    }

    private View lyricViewParent;

    /**
     * Sets the lyric area's top margin to 110 dp converted to pixels; the parent's layout params
     * must be RelativeLayout.LayoutParams.
     */
    public void adjustLayoutMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lyricViewParent
                .getLayoutParams();
        lp.topMargin = NetworkUtils.dip2px(context, 110.0F);
        lyricViewParent.requestLayout();
    }

    /**
     * Called when the user closes the score view with the toggle button.
     */
    public interface ScoreViewHideListener {

        void onScoreViewHide();
    }

}
