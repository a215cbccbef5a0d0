package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.NetPlayerHelper;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Plays the two works of a contest pair side by side (014's judges' card and song PK pages): two
 * net players run the same song at once, one heard and one silent, and the voice passes from one
 * to the other row by row of the lyric (the left work sings the even rows, the right one the odd
 * ones). The heard player stops at the end of its row (a manual stop), and the page then hands
 * the next row to the other side with {@link #playOpus}. The pages fill the hooks: what to do
 * before the players start ({@link #onBeforeInit}), which two works they play ({@link #onInit}
 * sets {@link #opusHashLeft} and {@link #opusHashRight}), when a side starts, when both are
 * prepared and when the pair is under way. The EventBus's events reach the delegates'
 * {@code onEventMainThread} methods while the delegate lives.
 */
public abstract class TwoNetPlayerDelegate extends BaseDelegate {

    protected NetPlayerHelper leftPlayer;
    protected NetPlayerHelper rightPlayer;
    protected LyricManager lyricManager = LyricManager.obtain();
    /** Per lyric row: its start, its end, then the start of each word (ms). */
    protected Map<Integer, long[]> lyricRowTimes = new HashMap<Integer, long[]>();
    protected int rowCount;
    protected int currentRowIndex;
    /** The last play position (ms). */
    protected int lastPlayIndex;
    /** The side that the user pinned (1 left, 2 right), or -1: the sides take turns by row. */
    protected int pendingRow = -1;
    /** The work that is heard now. */
    protected String currentOpusHash;
    protected String opusHashLeft;
    protected String opusHashRight;
    protected boolean isLeftPlaying = true;
    /** The pair played to its end: the next start begins again at the first row, on the left. */
    protected boolean needRestart;
    protected boolean paused;
    protected boolean isPause;
    protected boolean isActive = true;
    protected boolean isResumed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final KtvBaseFragment hostFragment;
    private NetPlayerHelper.PlayerCallback playerCallback;
    private boolean started;
    private boolean fadeInEnabled;
    private boolean leftPrepared;
    private boolean rightPrepared;

    public TwoNetPlayerDelegate(KtvBaseFragment fragment) {
        super(fragment);
        hostFragment = fragment;
        leftPlayer = new NetPlayerHelper(context);
        rightPlayer = new NetPlayerHelper(context);
        EventBus.getDefault().register(this);
    }

    /** The page's listener of both players. */
    public void setPlayerCallback(NetPlayerHelper.PlayerCallback callback) {
        playerCallback = callback;
        leftPlayer.setPlayerCallback(callback);
        rightPlayer.setPlayerCallback(callback);
    }

    /** Before the players start. */
    protected abstract void onBeforeInit();

    /** Sets the two works of the pair. */
    protected abstract void onInit();

    /** The work of that hash is heard now. */
    protected abstract void onOpusStarted(String opusHash);

    /** Both players are prepared. */
    protected abstract void onBothPrepared();

    /** Both players were started on the pair. */
    protected abstract void onPlayersReady();

    /** The heard player. */
    protected NetPlayerHelper getVolumePlayer() {
        return isLeftPlaying ? leftPlayer : rightPlayer;
    }

    /** The silent player. */
    protected NetPlayerHelper getSilentPlayer() {
        return isLeftPlaying ? rightPlayer : leftPlayer;
    }

    /** True until the players exist and the lyric's rows are known. */
    protected boolean isNotReady() {
        return leftPlayer == null || rightPlayer == null || lyricRowTimes == null || lyricRowTimes.isEmpty();
    }

    /** The heard player's status (5 while it plays). */
    public int getPlayStatus() {
        NetPlayerHelper player = getVolumePlayer();
        return player == null ? 0 : player.getPlayerStatus();
    }

    /**
     * That side's work is heard; from the start of the pair when {@code restart} (both players
     * start again), else from where the players are.
     */
    protected void playOpus(boolean left, String opusHash, boolean restart, String silentHash) {
        playOpusAt(left, opusHash, restart ? -1 : -2, restart, silentHash);
    }

    /**
     * That side's work is heard from {@code startMs} (-1: the start of the song; -2: where the
     * players are), the other one plays along silently.
     */
    protected void playOpusAt(boolean left, String opusHash, int startMs, boolean restart, String silentHash) {
        isLeftPlaying = left;
        currentOpusHash = opusHash;
        paused = false;
        if (restart || !started) {
            onBeforeInit();
            onInit();
            if (TextUtils.isEmpty(opusHashLeft) || TextUtils.isEmpty(opusHashRight)) {
                opusHashLeft = left ? opusHash : silentHash;
                opusHashRight = left ? silentHash : opusHash;
            }
            leftPrepared = false;
            rightPrepared = false;
            long from = startMs >= 0 ? startMs : 0;
            leftPlayer.setPlayerCallback(playerCallback);
            rightPlayer.setPlayerCallback(playerCallback);
            leftPlayer.play(opusHashLeft, from);
            rightPlayer.play(opusHashRight, from);
            started = true;
            applySides();
            onOpusStarted(opusHash);
            onPlayersReady();
            return;
        }
        leftPlayer.setPlayerCallback(playerCallback);
        rightPlayer.setPlayerCallback(playerCallback);
        NetPlayerHelper heard = getVolumePlayer();
        NetPlayerHelper silent = getSilentPlayer();
        if (startMs == -1) {
            startMs = 0;
        } else if (startMs == -2) {
            startMs = toIntSafe(silent.getPlayPositionMs());
        }
        heard.seekTo(startMs);
        silent.seekTo(startMs);
        if (!opusHash.equals(heard.getPlayHash())) {
            heard.play(opusHash, startMs);
        } else {
            heard.resume();
        }
        silent.resume();
        applySides();
        onOpusStarted(opusHash);
    }

    /** The heard side sings up to the end of the current row; the other one is silent. */
    private void applySides() {
        NetPlayerHelper heard = getVolumePlayer();
        NetPlayerHelper silent = getSilentPlayer();
        heard.setAudible(true);
        silent.setAudible(false);
        silent.setPlayEndTime(-1L);
        long[] times = lyricRowTimes == null ? null : lyricRowTimes.get(currentRowIndex);
        heard.setPlayEndTime(pendingRow == -1 && times != null && currentRowIndex + 1 < rowCount ? times[1] : -1L);
    }

    /** A player was prepared; when both are, the page hears of it. */
    protected void onPlayerPrepared(String opusHash) {
        if (opusHash != null && opusHash.equals(leftPlayer.getPlayHash())) {
            leftPrepared = true;
        }
        if (opusHash != null && opusHash.equals(rightPlayer.getPlayHash())) {
            rightPrepared = true;
        }
        if (leftPrepared && rightPrepared) {
            onBothPrepared();
        }
    }

    /** A heard side fades in when it takes over a row. */
    protected void setFadeInEnabled(boolean enabled) {
        fadeInEnabled = enabled;
    }

    protected boolean isFadeInEnabled() {
        return fadeInEnabled;
    }

    /** Both players stop where they are. */
    protected void stopPlayers() {
        if (leftPlayer != null) {
            leftPlayer.handlePause();
        }
        if (rightPlayer != null) {
            rightPlayer.handlePause();
        }
    }

    /** Drops the pending tasks; the next play starts the pair afresh. */
    protected void reset() {
        handler.removeCallbacksAndMessages(null);
        started = false;
        leftPrepared = false;
        rightPrepared = false;
    }

    /** The lyric's rows: start, end and word starts, and their count. */
    protected void buildRowTimes(LyricData lyricData) {
        if (lyricRowTimes == null) {
            lyricRowTimes = new HashMap<Integer, long[]>();
        }
        lyricRowTimes.clear();
        rowCount = 0;
        if (lyricData == null || lyricData.getRowBeginTime() == null) {
            return;
        }
        long[] begins = lyricData.getRowBeginTime();
        long[] delays = lyricData.getRowDelayTime();
        long[][] words = lyricData.getWordBeginTime();
        for (int row = 0; row < begins.length; row++) {
            long[] rowWords = words != null && row < words.length && words[row] != null ? words[row] : new long[0];
            long[] times = new long[2 + rowWords.length];
            times[0] = begins[row];
            times[1] = begins[row] + (delays != null && row < delays.length ? delays[row] : 0);
            for (int w = 0; w < rowWords.length; w++) {
                times[2 + w] = begins[row] + rowWords[w];
            }
            lyricRowTimes.put(row, times);
        }
        rowCount = begins.length;
    }

    /** The row that plays at that position (the last row that began before it). */
    protected int findRowIndex(int positionMs) {
        int found = 0;
        for (int row = 0; row < rowCount; row++) {
            long[] times = lyricRowTimes.get(row);
            if (times != null && times[0] <= positionMs) {
                found = row;
            }
        }
        return found;
    }

    /** Reads the lyric file; null when it can't be read. */
    public LyricData parseLyric(String krcFilePath) {
        LyricInfo info = lyricManager.loadLyric(krcFilePath);
        return info == null || info.hasError ? null : info.lyricData;
    }

    protected void showSongToast(String songName) {
        if (!TextUtils.isEmpty(songName) && isActive) {
            ToastUtils.show(context, songName);
        }
    }

    protected Activity getHostActivity() {
        return hostFragment.getActivity();
    }

    protected Context getHostContext() {
        return context;
    }

    protected void postDelayed(Runnable task, int delayMs) {
        handler.postDelayed(task, delayMs);
    }

    protected void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    protected static int toIntSafe(long value) {
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : value < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) value;
    }

    @Override
    public void onResume() {
        isResumed = true;
        isPause = false;
    }

    @Override
    public void onPause() {
        isResumed = false;
        isPause = true;
    }

    @Override
    public void onDestroy() {
        isActive = false;
        isResumed = false;
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (leftPlayer != null) {
            leftPlayer.stopPlay();
        }
        if (rightPlayer != null) {
            rightPlayer.stopPlay();
        }
        lyricManager.release();
    }
}
