/*
 * Routes playback, recording and audio-effect requests to one of the shared player managers,
 * chosen by an integer player type. Types 1 (local) and 2 (net) both resolve to
 * KtvPlayerManager.getInstance(), type 4 (second net) resolves to
 * KtvPlayerManager.getSecondaryInstance(), and type 3 (record) resolves to
 * KtvRecordManager.getInstance(). Each routed method compares the type against the constants in an
 * if/else or ternary chain. Where no branch matches, setters do nothing and getters return 0. The
 * only state kept here is the most recently started player type, written by startPlay and the
 * record-start methods.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;
import java.util.List;

public class PlayersManager {

    private static final String TAG = "com.zaltatro.ktv.framework.service.PlayersManager";

    /**
     * Neither this value nor any number outside 1 to 4 matches a branch anywhere. Passing 0 or 5
     * therefore makes a routed setter a no-op and a routed getter return 0.
     */
    public static final int PLAYER_TYPE_NONE = 0;
    public static final int PLAYER_TYPE_LOCAL = 1;
    public static final int PLAYER_TYPE_NET = 2;
    public static final int PLAYER_TYPE_RECORD = 3;
    public static final int PLAYER_TYPE_NET2 = 4;

    /**
     * Starts at 0, the same as PLAYER_TYPE_NONE. startPlay and every record-start method write it
     * before checking the type, so a type that triggers no action is still stored here. For
     * example, startRecord(1, param) records 1 but starts nothing.
     */
    private int currentPlayer = 0;
    public int getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(int player) {
        currentPlayer = player;
    }

    private Context mContext = null;

    public PlayersManager(Context context) {
        mContext = context;
        initPlayer();
    }

    /**
     * Returns the same singleton as getKtvNetPlayerManager. Anything routed for PLAYER_TYPE_LOCAL
     * therefore lands on the same object as PLAYER_TYPE_NET.
     */
    private KtvPlayerManager getKtvLocalPlayerManager() {
        return KtvPlayerManager.getInstance();
    }

    private KtvPlayerManager getKtvNetPlayerManager() {
        return KtvPlayerManager.getInstance();
    }

    /**
     * The second net type goes through getSecondaryInstance rather than getInstance, so NET2 calls
     * do not reach the manager used for LOCAL and NET.
     */
    private KtvPlayerManager getKtvNetPlayerManager2() {
        return KtvPlayerManager.getSecondaryInstance();
    }

    private KtvRecordManager getKtvRecordManager() {
        return KtvRecordManager.getInstance();
    }

    /**
     * Calls each accessor once and discards the results. Any first-use setup those accessors
     * perform happens at construction instead of on the first routed call.
     */
    private void initPlayer() {
        getKtvLocalPlayerManager();
        getKtvNetPlayerManager();
        getKtvNetPlayerManager2();
        getKtvRecordManager();
    }

    /**
     * All four player types accept a completion listener. Because LOCAL and NET share one manager,
     * setting the listener for both makes two calls on the same object.
     */
    public void setOnCompletionListener(int which, CompletionListener listener) {
        LogUtil.b(TAG, "setOnCompletionListener which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setOnCompletionListener(listener);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setOnCompletionListener(listener);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setOnCompletionListener(listener);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setOnCompletionListener(listener);
        }
    }

    /**
     * Only the three playback types are routed. A RECORD request matches no branch and is dropped.
     */
    public void setOnSeekCompletionListener(int which, SeekCompletionListener listener) {
        LogUtil.b(TAG, "setOnCompletionListener which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setOnSeekCompleteListener(listener);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setOnSeekCompleteListener(listener);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setOnSeekCompleteListener(listener);
        }
    }

    public void setOnErrorListener(int which, ErrorListener listener) {
        LogUtil.b(TAG, "setOnErrorListener which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setOnErrorListener(listener);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setOnErrorListener(listener);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setOnErrorListener(listener);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setOnErrorListener(listener);
        }
    }

    public void setOnInfoListener(int which, InfoListener listener) {
        LogUtil.b(TAG, "setOnInfoListener which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setOnInfoListener(listener);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setOnInfoListener(listener);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setOnInfoListener(listener);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setOnInfoListener(listener);
        }
    }

    public void setOnPreparedListener(int which, PreparedListener listener) {
        LogUtil.b(TAG, "setOnPreparedListener which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setOnPreparedListener(listener);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setOnPreparedListener(listener);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setOnPreparedListener(listener);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setOnPreparedListener(listener);
        }
    }

    /**
     * Only the record manager takes a start-record listener; every other type is ignored.
     */
    public void setOnStartRecordListener(int which, StartRecordListener listener) {
        LogUtil.b(TAG, "setOnStartRecordListener which = " + which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setOnStartRecordListener(listener);
        }
    }

    /**
     * Buffering callbacks are wired only for the two net types. LOCAL and RECORD requests are
     * dropped.
     */
    public void setOnPlayerBufferListener(int which, PlayerBufferListener listener) {
        LogUtil.b(TAG, "setOnPlayerBufferListener which = " + which);
        if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setOnBufferListener(listener);
        } else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setOnBufferListener(listener);
        }
    }

    /**
     * Only NET and NET2 accept a stop listener. For NET this calls setOnStopListener on the
     * manager that LOCAL also uses.
     */
    public void setOnPlayerStopListener(int which, PlayerStopListener onPlayerStopListener) {
        LogUtil.b(TAG, "setOnPlayerStopListener");
        if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setOnStopListener(onPlayerStopListener);
        } else if (which == PLAYER_TYPE_NET2){
            getKtvNetPlayerManager2().setOnStopListener(onPlayerStopListener);
        }
    }

    public void setOnMergeCompletionListener(int which, MergeCompletionListener listener) {
        
    }

    /**
     * Starts from 0 and overwrites it only when a branch matches, so an unknown type yields 0
     * rather than an error.
     */
    public long getPlayDurationMs(int which) {
        long duration = 0;
        if (which == PLAYER_TYPE_LOCAL) {
            duration = getKtvLocalPlayerManager().getDuration();
        } else if (which == PLAYER_TYPE_NET) {
            duration = getKtvNetPlayerManager().getDuration();
        }  else if (which == PLAYER_TYPE_NET2) {
            duration = getKtvNetPlayerManager2().getDuration();
        } else if (which == PLAYER_TYPE_RECORD) {
            duration = getKtvRecordManager().getDuration();
        }
        return duration;
    }

    /**
     * Follows the same pattern as getPlayDurationMs. The local variable stays 0 when the type
     * matches nothing.
     */
    public long getPlayPositionMs(int which) {
        long positon = 0;
        if (which == PLAYER_TYPE_LOCAL) {
            positon = getKtvLocalPlayerManager().getPosition();
        } else if (which == PLAYER_TYPE_NET) {
            positon = getKtvNetPlayerManager().getPosition();
        }  else if (which == PLAYER_TYPE_NET2) {
            positon = getKtvNetPlayerManager2().getPosition();
        } else if (which == PLAYER_TYPE_RECORD) {
            positon = getKtvRecordManager().getPosition();
        }
        return positon;
    }

    /**
     * The nested ternaries are checked in order LOCAL, NET, NET2, RECORD. For RECORD the result
     * comes from getRecordStatus, not getPlayStatus. For example, which = 3 fails the first three
     * tests and returns the record status, while which = 0 falls through to the final 0.
     */
    public int getPlayStatus(int which) {
        return (which == PLAYER_TYPE_LOCAL) ? getKtvLocalPlayerManager().getPlayStatus()
                : ((which == PLAYER_TYPE_NET) ? getKtvNetPlayerManager().getPlayStatus() 
                        : ((which == PLAYER_TYPE_NET2) ? getKtvNetPlayerManager2().getPlayStatus()
                                : ((which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().getRecordStatus() : 0)));
    }

    public int getRecordPitch(int which) {
        LogUtil.b(TAG, "getRecordPitch which = " + which);
        return 0;
    }

    /**
     * Not routed by type: the track count always comes from the record manager.
     */
    public int getAudioTrackCount() {
        LogUtil.b(TAG, "getAudioTrackCount");
        return getKtvRecordManager().getAudioTrackCount();
    }

    /**
     * Not routed by type: the extended-track switch always goes to the record manager.
     */
    public void enableExtendAudioTrack(boolean enable) {
        LogUtil.b(TAG, "enableExtendAudioTrack enable = " + enable);
        getKtvRecordManager().enableExtendAudioTrack(enable);
    }

    public boolean isExtendAudioTrackEnabled() {
        LogUtil.b(TAG, "isExtendAudioTrackEnabled");
        return getKtvRecordManager().isExtendAudioTrackEnabled();
    }

    /**
     * Gives the same value as getPlayStatus for RECORD. For every other type it returns 0.
     */
    public int getRecordStatus(int which) {
        return (which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().getRecordStatus() : 0;
    }

    /**
     * Only the local type reports a video height; all others return 0 without querying a manager.
     */
    public int getVideoHeight(int which) {
        LogUtil.b(TAG, "getVideoHeight which = " + which);
        return (which == PLAYER_TYPE_LOCAL) ? getKtvLocalPlayerManager().getVideoHeight() : 0;

    }

    /**
     * Only the local type reports a video width; all others return 0.
     */
    public int getVideoWidth(int which) {
        LogUtil.b(TAG, "getVideoWidth which = " + which);
        return (which == PLAYER_TYPE_LOCAL) ? getKtvLocalPlayerManager().getVideoWidth() : 0;
    }

    /**
     * Playback managers use pausePlay, while the record manager uses pause. That pause call is the
     * same one pauseRecord makes.
     */
    public void pausePlay(int which) {
        LogUtil.b(TAG, "pausePlay which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().pausePlay();
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().pausePlay();
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().pausePlay();
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().pause();
        }
    }

    /**
     * Not routed by type: release is called on every accessor. Because the local and net accessors
     * return one instance, that manager receives release twice in a row.
     */
    public void release() {
        LogUtil.b(TAG, "release");
        getKtvLocalPlayerManager().release();
        getKtvNetPlayerManager().release();
        getKtvNetPlayerManager2().release();
        getKtvRecordManager().release();
    }

    /**
     * Only the local type is rendered; any other type just logs.
     */
    public void render(int which) {
        LogUtil.b(TAG, "render which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().render();
        }
    }

    /**
     * Seeking is routed only to playback managers through seek(msec). A RECORD request is logged
     * and ignored.
     */
    public void seekTo(int which, int msec) {
        LogUtil.b(TAG, "seekTo which = " + which + ", msec = " + msec);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().seek(msec);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().seek(msec);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().seek(msec);
        }
    }

    /**
     * Commands are forwarded only for the local type. The cmd value is passed through unchanged.
     */
    public void sendCommand(int which, int cmd) {
        LogUtil.b(TAG, "sendCommand which = " + which + ", cmd = " + cmd);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().sendCommand(cmd);
        }
    }

    /**
     * Only the local manager takes a display area. The four values are forwarded as given, with no
     * checks.
     */
    public void setArea(int which, int x, int y, int width, int height) {
        LogUtil.b(TAG, "setArea which = " + which + ", x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setArea(x, y, width, height);
        }
    }

    /**
     * LOCAL and NET run identical code, calling playByHash on getInstance. The local type has no
     * separate source path here. RECORD and unknown types are ignored.
     */
    public void setPlaySource(int which, String path) throws RemoteException {
        LogUtil.b(TAG, "setPlaySource which = " + which + ", path = " + path);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvNetPlayerManager().playByHash(path);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().playByHash(path);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().playByHash(path);
        }
    }

    /**
     * Same routing as setPlaySource, but through playPath with a start position. LOCAL and NET
     * again share one call.
     */
    public void setPlaySourceWithPosition(int which, String path, long position) throws RemoteException {
        LogUtil.b(TAG, "setPlaySourceWithPosition which = " + which + ", path = " + path + ", position = " + position);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvNetPlayerManager().playPath(path,position);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().playPath(path,position);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().playPath(path,position);
        }
    }

    /**
     * LOCAL and RECORD both store the comment on the record manager. Net types are ignored.
     */
    public void setComment(int which, String comment) throws RemoteException {
        LogUtil.b(TAG, "setComment which = " + which + ", comment = " + comment);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvRecordManager().setComment(comment);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setComment(comment);
        }
    }

    /**
     * Sets a float volume through setVolume on the playback managers. RECORD is not handled here;
     * setPlayVolume covers it with an int volume.
     */
    public void setPlayPlayerVolume(int which, float volume) throws RemoteException {
        LogUtil.b(TAG, "setPlayPlayerVolume which = " + which + ", volume = " + volume);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setVolume(volume);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setVolume(volume);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setVolume(volume);
        }
    }

    /**
     * Playback managers get the value on channel 0 via setChannelVolume. RECORD instead calls the
     * record manager's setVolume with the whole int.
     */
    public void setPlayVolume(int which, int volume) throws RemoteException {
        LogUtil.b(TAG, "setPlayVolume which = " + which + ", volume = " + volume);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setChannelVolume(volume, 0);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setChannelVolume(volume, 0);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setChannelVolume(volume, 0);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setVolume(volume);
        }
    }

    /**
     * Playback managers get the value on channel 1, where setPlayVolume uses channel 0. NET2 has
     * no branch. RECORD calls the same setVolume as setPlayVolume, so for RECORD the later of the
     * two calls is the one left in effect.
     */
    public void setRecordVolume(int which, int volume) {
        LogUtil.b(TAG, "setRecordVolume which = " + which + ", volume = " + volume);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setChannelVolume(volume, 1);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setChannelVolume(volume, 1);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setVolume(volume);
        }
    }

    /**
     * Stores the type first so getCurrentPlayer reflects this request even if no branch matches.
     * For RECORD, starting means calling resume on the record manager.
     */
    public void startPlay(int which) {
        LogUtil.b(TAG, "startPlay which = " + which);
        setCurrentPlayer(which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().startPlay();
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().startPlay();
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().startPlay();
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().resume();
        }

    }

    /**
     * Only RECORD starts recording. The entity parameter is first converted into the recorder's
     * own parameter type.
     */
    public void startRecord(int which, RecordParam recordParam) {
        setCurrentPlayer(which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().startRecord(recordParamTransformation(recordParam));
        }
    }

    /**
     * Copies the scalar fields one to one and builds fresh interval lists, so the returned object
     * holds no list shared with the input. Both interval getters must return non-null lists,
     * because the for-each loops dereference them. An empty list gives an empty converted list.
     */
    private RecordController.RecordParam recordParamTransformation(RecordParam recordParam) {
        RecordController.RecordParam mRecordParam= new RecordController.RecordParam();
        mRecordParam.destpath = recordParam.getDestpath();
        mRecordParam.accompany = recordParam.getAccompany();
        mRecordParam.accompany2 = recordParam.getAccompany2();
        mRecordParam.startMs = recordParam.getStartMs();
        mRecordParam.endMs = recordParam.getEndMs();
        mRecordParam.formattype = recordParam.getFormattype();
        // IntervalList collects the second accompaniment's mute ranges, and muteIntervalList
        // collects the recording's mute ranges. Each is assigned to its own field below.
        List<RecordController.Interval> IntervalList = new ArrayList<>();
        List<RecordController.Interval> muteIntervalList = new ArrayList<>();
        // 伴奏二的静音区间转换为 RecordController.Interval
        for (Interval interval : recordParam.getAccompany2MuteIntervals()) {
            // A new recorder Interval is made for each source interval, and start and end are
            // copied unchanged. For example, a source range of 1000 to 2500 ms becomes a recorder
            // Interval with startMs 1000 and endMs 2500.
            RecordController.Interval iinterval = new RecordController.Interval();
            iinterval.startMs = interval.getStartMs();
            iinterval.endMs = interval.getEndMs();
            IntervalList.add(iinterval);
        }
        mRecordParam.accompany2MuteIntervals = IntervalList;
        // 录音的静音区间转换为 RecordController.Interval
        for (Interval interval : recordParam.getRecordMuteIntervals()) {
            RecordController.Interval iinterval = new RecordController.Interval();
            iinterval.startMs = interval.getStartMs();
            iinterval.endMs = interval.getEndMs();
            muteIntervalList.add(iinterval);
        }
        mRecordParam.recordMuteIntervals = muteIntervalList;
        return mRecordParam;
    }

    /**
     * Records straight to a file with no accompaniment. Only RECORD acts.
     */
    public void startRecord(int which, String path, int format) {
        LogUtil.b(TAG, "startRecord which = " + which + ", path = " + path + ", format = " + format);
        setCurrentPlayer(which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().startRecordToFile(path, format);
        }
    }

    /**
     * 开始录制
     */
    public void startRecordWithAcc(int which, String accompanyPath, String path, int format) {
        // Passes the accompaniment path, output path and format to the record manager in that
        // order. Non-record types only update currentPlayer.
        LogUtil.b(TAG, "startRecordWithAcc which = " + which + ", accompanyPath = " + accompanyPath + ", path = " + path + ", format = " + format);
        setCurrentPlayer(which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().startRecordWithAcc(accompanyPath, path, format);
        }
    }

    /**
     * 开始录制，从伴奏的指定位置开始
     */
    public void startRecordWithAcc(int which, String accompanyPath, String path, int format, long startMs, long startRecordMs) {
        // startMs is where the accompaniment starts playing, and startRecordMs is forwarded as the
        // last argument. A fixed 0 is passed as the third argument, between startMs and the output
        // path.
        LogUtil.b(TAG, "startRecordWithAcc which = " + which + ", accompanyPath = " + accompanyPath
                + ", path = " + path + ", format = " + format + ", startMs = " + startMs + ", startRecordMs = " + startRecordMs);
        setCurrentPlayer(which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().startRecordWithAccFrom(accompanyPath, startMs, 0, path, format, startRecordMs);
        }
    }

    /**
     * 重新开始--带部分段录
     *
     * @param which        指定播放器类型
     * @param accompanyPath      伴奏地址
     * @param path         录音存储地址
     * @param format       录音格式
     * @param startMs 伴奏播放的开始位置
     */
    public void resumePartRecordWithAcc(int which, String accompanyPath, String path, int format, long startMs,  long startRecordMs) {
        // Uses the same argument layout as the positioned startRecordWithAcc, including the fixed
        // 0 third argument. The difference is that it calls resumePartRecordWithAcc on the record
        // manager.
        LogUtil.b(TAG, "resumePartRecordWithAcc which = " + which + ", accompanyPath = " + accompanyPath + ", path = " + path
                + ", format = " + format + ", startMs = " + startMs + ", startRecordMs = " + startRecordMs);
        setCurrentPlayer(which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().resumePartRecordWithAcc(accompanyPath, startMs, 0, path,  format, startRecordMs);
        }
    }

    /**
     * @param skipMs       start position of accompany to skip the prelude part
     */
    // 跳过前奏
    public void skipPrelude(int which, long skipMs, boolean accompany) {
        // Only the record manager can skip ahead. The accompany flag is forwarded unchanged, and
        // other types are ignored.
        LogUtil.b(TAG, "skipPrelude which = " + which + ", skipMs = " + skipMs + ", accompany = " + accompany);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().skipPrelude(skipMs, accompany);
        }
    }

    /**
     * Net types stop through stopPlayAndNotRetry, while LOCAL and RECORD use stop. Because LOCAL
     * and NET share one manager, they reach that same manager through different stop calls.
     */
    public void stopPlay(int which) {
        LogUtil.b(TAG, "stopPlay which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().stop();
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().stopPlayAndNotRetry();
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().stopPlayAndNotRetry();
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().stop();
        }
    }

    /**
     * For RECORD this makes the same stop call as stopPlay(PLAYER_TYPE_RECORD).
     */
    public void stopRecord(int which) {
        LogUtil.b(TAG, "stopRecord which = " + which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().stop();
        }
    }

    /**
     * Stops the recording at endMs through stopAt rather than immediately.
     */
    public void stopRecord(int which, long endMs) {
        LogUtil.b(TAG, "stopRecord which = " + which + ", endMs = " + endMs);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().stopAt(endMs);
        }
    }

    /**
     * Only RECORD can pause a part recording. endMs is passed to the record manager unchanged.
     */
    public void pausePartRecord(int which, long endMs) {
        LogUtil.b(TAG, "pausePartRecord which = " + which + ", endMs = " + endMs);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().pausePartRecord(endMs);
        }
    }

    /**
     * Not routed by type: the flag always goes to the record manager.
     */
    public void setRealPause(boolean realPause) {
        LogUtil.b(TAG, "setRealPause realPause = " + realPause);
        getKtvRecordManager().setRealPause(realPause);
    }

    /**
     * Only RECORD resets; the record manager's resetRecord takes no arguments.
     */
    public void resetRecord(int which) {
        LogUtil.b(TAG, "pausePartRecord which = " + which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().resetRecord();
        }
    }

    /**
     * For RECORD this is the same pause call that pausePlay makes.
     */
    public void pauseRecord(int which) {
        LogUtil.b(TAG, "pauseRecord which = " + which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().pause();
        }
    }

    /**
     * For RECORD this is the same resume call that startPlay makes, but it does not update
     * currentPlayer.
     */
    public void resumeRecord(int which) {
        LogUtil.b(TAG, "resumeRecord which = " + which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().resume();
        }
    }

    /**
     * Reads the rate from the record manager only when the type is RECORD; otherwise it returns 0.
     */
    public float getRecordVolumeRate(int which) {
        LogUtil.b(TAG, "getRecordVolumeRate which = " + which);
        return (which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().getRecordVolumeRate() : 0;
    }

    public float getPlayVolumeRate(int which) {
        LogUtil.b(TAG, "getPlayVolumeRate which = " + which);
        return (which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().getPlayVolumeRate() : 0;
    }

    /**
     * Despite the record-rate getters above reading from the record manager, this setter only acts
     * for LOCAL. It passes both rates to the local manager's setVolumeRate.
     */
    public void setRecordVolumeRate(int which, float recordRate, float playRate) {
        LogUtil.b(TAG, "setRecordVolumeRate which = " + which + ", recordRate = " + recordRate + ", playRate = " + playRate);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setVolumeRate(recordRate, playRate); 
        }
    }

    /**
     * The local branch returns 0 outright, so only RECORD queries a manager.
     */
    public double getVolumeRatio(int which) { 
        return (which == PLAYER_TYPE_LOCAL) ? 0 : ((which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().getVolumeRatio() : 0);
    }

    /**
     * Only LOCAL stores a ratio, while getVolumeRatio reads only from the record manager. A value
     * set here is therefore not returned by that getter.
     */
    public void setVolumeRatio(int which, double ratio) { 
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setVolumeRatio(ratio);
        }
    }

    /**
     * Called for LOCAL but reached through the net accessor. That accessor returns the same
     * instance as the local one.
     */
    public void setVoiceMoveStep(int which, int step) {
        LogUtil.b(TAG, "setRecordVolumeRate which = " + which + ", step = " + step);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvNetPlayerManager().setVoiceMoveStep(step);
        }
    }

    /**
     * LOCAL maps to setEffectMode on the shared local/net manager, and RECORD maps to reverbPreset
     * on the record manager. Each returns that manager's int result; any other type returns 0.
     */
    public int reverbPreset(int which, int type) {
        LogUtil.b(TAG, "reverbPreset which = " + which + ", type = " + type);
        return (which == PLAYER_TYPE_LOCAL) ? getKtvNetPlayerManager().setEffectMode(type) : ((which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().reverbPreset(type) : 0);
    }

    public int reverbPreset_third(int which, int type) {
        LogUtil.b(TAG, "player service reverbPreset_third: which " + which + "type " + type);
        return 0;
    }

    /**
     * For LOCAL this resets audio effects through resetAudioEffect; for RECORD it calls
     * setArticulation. Other types return 0.
     */
    public int setArticulation(int which){
        LogUtil.b(TAG, "setArticulation which = " + which);
        return (which == PLAYER_TYPE_LOCAL) ? getKtvLocalPlayerManager().resetAudioEffect() : ((which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().setArticulation() : 0);
    }

    public int setArticulation_third(int which) {
        LogUtil.b(TAG, "player service setArticulation_third which " + which);
        return 0;
    }

    /**
     * The pitch value goes to setPitch for LOCAL and setPitchSemiTones for RECORD. The chosen
     * manager's result is returned, and 0 for other types.
     */
    public int setPitchSemiTones(int which, int newPitch){
        LogUtil.b(TAG, "setPitchSemiTones which = " + which + ", newPitch " + newPitch);
        return (which == PLAYER_TYPE_LOCAL) ? getKtvLocalPlayerManager().setPitch(newPitch) : ((which == PLAYER_TYPE_RECORD) ? getKtvRecordManager().setPitchSemiTones(newPitch) : 0);
    }

    /**
     * Every player type can take a play-control listener, each on its own resolved manager.
     */
    public void setPlayControlProtocol(int which, PlayControlListener listener) {
        LogUtil.b(TAG, "setPlayControlProtocol which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setPlayControlListener(listener);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setPlayControlListener(listener);
        } else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setPlayControlListener(listener);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setPlayControlListener(listener);
        }
    }

    /**
     * Forwards askOtherStop to whichever manager the type resolves to. LOCAL and NET end in the
     * same call.
     */
    public void askOtherStop(int which) {
        LogUtil.b(TAG, "askOtherStop which = " + which);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().askOtherStop();
        } else if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().askOtherStop();
        } else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().askOtherStop();
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().askOtherStop();
        }
    }

    /**
     * Only the net types report download progress; others return 0.
     */
    public int getNetPlayDownloadProcess(int which) {
        LogUtil.b(TAG, "getNetPlayDownloadProcess which = " + which);
        return (which == PLAYER_TYPE_NET) ? getKtvNetPlayerManager().getDownloadProgress() : 
            ((which == PLAYER_TYPE_NET2) ? getKtvNetPlayerManager2().getDownloadProgress() : 0);
    }

    /**
     * A retry is implemented as seekTo on the net manager with the given position. This is a
     * different manager method from the seek used by seekTo above.
     */
    public void retryPlayCurrentSong(int which, int seekTo) {
        LogUtil.b(TAG, "retryPlayCurrentSong which = " + which + ", seekTo = " + seekTo);
        if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().seekTo(seekTo);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().seekTo(seekTo);
        }
    }

    /**
     * Fade-in applies only to the two net types; no log line is written.
     */
    public void setFadeInEnable(int which, boolean fadeInEnable) {
        if (which == PLAYER_TYPE_NET) {
            getKtvNetPlayerManager().setFadeInEnabled(fadeInEnable);
        }  else if (which == PLAYER_TYPE_NET2) {
            getKtvNetPlayerManager2().setFadeInEnabled(fadeInEnable);
        }
    }

    /**
     * The int flag becomes a boolean by comparing with 1. Only 1 means a headset; 0, 2 or -1 all
     * pass false.
     */
    public void setHeadsetMode(int which, int hasHeadset) {
        LogUtil.b(TAG, "setHeadsetMode which = " + which + ", hasHeadset = " + hasHeadset);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setHeadsetMode(hasHeadset == 1);       
        }
    }

    /**
     * Only the local manager applies the effect type; other types just log.
     */
    public void setFunnySoundEffect(int which, int type) {
        LogUtil.b(TAG, "setFunnySoundEffect which = " + which + ", type = " + type);
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setAudioEffect(type);
        }
    }

    /**
     * Only RECORD merges. The listener is handed to the record manager with the path and
     * accompaniment range.
     */
    public void mergeMultiRecordFiles(int which, String destPath, String accompanyPath, long accompanyStartMs, long accompanyEndMs, MergeListener listener) {
        LogUtil.b(TAG, "mergeMultiRecordFiles which = " + which + ", destPath = " + destPath + ", accompanyPath = " + accompanyPath + ", accompanyStartMs = " + accompanyStartMs + ", accompanyEndMs = " + accompanyEndMs );

        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().mergeMultiRecordFiles(destPath, accompanyPath, accompanyStartMs, accompanyEndMs, listener);
        }
    }

    /**
     * Forwards all five values to the record manager in the same order for RECORD.
     * startRecordDelta and addToFirst are not logged.
     */
    public void reMergeMultiRecordFiles(int which, String sourcefilepath, long startMs, long endMs, long startRecordDelta, boolean addToFirst) {
        LogUtil.b(TAG, "reMergeMultiRecordFiles which = " + which + ", sourcefilepath = " + sourcefilepath + ", startMs = " + startMs + ", endMs = " + endMs );

        if (which == PLAYER_TYPE_RECORD) {

            getKtvRecordManager().reMergeMultiRecordFiles(sourcefilepath, startMs, endMs, startRecordDelta, addToFirst);
        }
    }

    /**
     * Only RECORD can stop a merge; other types just log.
     */
    public void stopMergeMultiRecordFiles(int which) {
        LogUtil.b(TAG, "stopMergeMultiRecordFiles: which = " + which);
        if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().stopMergeMultiRecordFiles();
        }
    }

    public void destroyEffect() {

    }

    public void setFunnySoundEffect_third(int which, int type) {
        LogUtil.b(TAG, "setFunnySoundEffect_third(): which = " + which + ", type = " + type);
        
    }

    /**
     * audioData must be non-null, since the log line calls toString on it before anything else.
     * That log shows the array's identity string, not its contents.
     */
    public void initPitchLine(int[] audioData) {
        LogUtil.b(TAG, "initPitchLine: audioData = " + audioData.toString());
        
        getKtvRecordManager().initPitchLine(audioData);
    }

    /**
     * Not routed by type: the result comes straight from the record manager.
     */
    public int immediatelyDisplay() {
        return getKtvRecordManager().immediatelyDisplay();
    }
    
    /**
     * Always reads the score from the record manager, whatever player is current.
     */
    public int getAudioScore() {
        LogUtil.b(TAG, "getAudioScore");
        return getKtvRecordManager().getAudioScore();
    }

    /**
     * Not routed by type: scoring is switched on the record manager only.
     */
    public void enableScore(boolean enable) {
        LogUtil.b(TAG, "enableScore: enable = " + enable);
        getKtvRecordManager().enableScore(enable);
        
    }

    /**
     * Always reads the volume level from the getInstance manager, the one shared by LOCAL and NET.
     */
    public float getVolumnParameters() {
        return getKtvNetPlayerManager().getVolumeLevel();
    }

    /**
     * Only LOCAL receives lyric data; no log line is written and other types are ignored.
     */
    public void setLyricArray(int which, int[] audioLyricData) {
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setAudioLyricData(audioLyricData);
        } 
    }
    
    /**
     * LOCAL switches effects through setEffectEnabled and RECORD through setEqualizer. The net
     * types are ignored.
     */
    public void setEqualizer(int which, boolean enable) {
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerManager().setEffectEnabled(enable);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordManager().setEqualizer(enable);
        }
    }
}
