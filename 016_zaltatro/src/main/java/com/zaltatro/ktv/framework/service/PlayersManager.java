/*
 * Routes playback, recording, conversion and effect calls to one of three backends chosen by an
 * int type code: a LocalPlayerManager for local playback, a second LocalPlayerManager for the
 * record list, and a KtvPlayerManager obtained from KtvPlayerManager.getInstance for net playback.
 * The constructor stores the context and then runs initPlayer, which creates the two local
 * managers once and keeps them in fields. Almost every public method compares its type argument
 * against the PLAYER_TYPE constants and forwards to the matching backend. A type with no matching
 * branch does nothing, or returns the method's zero default. Net timings are milliseconds, divided
 * by 1000 for the second-based getters.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.utils.LogUtil;

/**
 * internal class to manage 3 kind of player, such as local
 * player, record list player and net player
 */
public class PlayersManager {
    /**
     * Type codes taken by nearly every method; NONE and any value other than 1, 2 or 3 match no
     * branch, so setters become no-ops and getters return 0, 0L or 0.0f.
     */
    public static final int PLAYER_TYPE_NONE = 0;
    public static final int PLAYER_TYPE_LOCAL = 1;
    public static final int PLAYER_TYPE_NET = 2;
    public static final int PLAYER_TYPE_RECORD = 3;

    private static final String TAG = "PlayersManager";
    /**
     * Holds the last type passed to startPlay, startRecord, startRecordWithAcc or
     * setCurrentPlayer, and starts as PLAYER_TYPE_NONE; dispatch in this class always uses the
     * type argument, never this field.
     */
    private int currentPlayer = 0;

    /**
     * Passed to both LocalPlayerManager constructors and to KtvPlayerManager.getInstance, so it
     * must be assigned before any getter runs; the constructor does this before initPlayer.
     */
    private Context mContext = null;
    /**
     * Local and record-list playback use two separate instances of the same class, so listeners,
     * volumes and state set through one type never reach the other.
     */
    private LocalPlayerManager mLocalPlayer = null;
    private LocalPlayerManager mRecordPlayer = null;

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(int currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    /**
     * Creates the manager on first call and returns the same object afterwards; release() does not
     * clear this field, so later calls get back the released instance.
     */
    private LocalPlayerManager getKtvLocalPlayerMgr() {
        if (mLocalPlayer == null) {
            mLocalPlayer = new LocalPlayerManager(mContext);
        }
        return mLocalPlayer;
    }

    private LocalPlayerManager getKtvRecordPlayerMgr() {
        if (mRecordPlayer == null) {
            mRecordPlayer = new LocalPlayerManager(mContext);
        }
        return mRecordPlayer;
    }

    /**
     * Not cached in a field: each call asks KtvPlayerManager.getInstance again with the stored
     * context.
     */
    private KtvPlayerManager getKtvPlayerManager() {
        return KtvPlayerManager.getInstance(mContext);
    }

    /**
     * Builds all three backends up front, so the dispatch methods later find existing objects
     * instead of creating one in the middle of a call.
     */
    private void initPlayer() {
        getKtvLocalPlayerMgr();
        getKtvPlayerManager();
        getKtvRecordPlayerMgr();
    }

    /**
     * The context is assigned first because initPlayer's getters pass mContext into the
     * constructors they call.
     */
    public PlayersManager(Context context) {
        mContext = context;
        initPlayer();
    }

    /**
     * Listener registration follows the pattern used throughout: LOCAL and RECORD go to the
     * matching LocalPlayerManager, NET to KtvPlayerManager, whose setter names differ.
     */
    public void setOnCompletionListener(int type, CompletionListener cl) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setCompletionListener(cl);
        } else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().setOnCompletionListener(cl);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setCompletionListener(cl);
        }
    }

    public void setOnErrorListener(int type, ErrorListener el) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setErrorListener(el);
        } else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().setOnErrorListener(el);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setErrorListener(el);
        }
    }

    /**
     * For NET, the InfoListener is registered through setOnStateListener, because KtvPlayerManager
     * is called with no setInfoListener here.
     */
    public void setOnInfoListener(int type, InfoListener il) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setInfoListener(il);
        } else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().setOnStateListener(il);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setInfoListener(il);
        }
    }

    public void setOnPreparedListener(int type, PreparedListener pl) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setPreparedListener(pl);
        } else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().setOnPreparedListener(pl);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setPreparedListener(pl);
        }
    }

    /**
     * Record, convert and merge listeners have no NET branch, so passing PLAYER_TYPE_NET registers
     * nothing.
     */
    public void setOnStartRecordListener(int type, StartRecordListener srl) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setStartRecordListener(srl);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setStartRecordListener(srl);
        }
    }

    public void setOnStartConvertListener(int type, StartConvertListener srl) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setStartConvertListener(srl);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setStartConvertListener(srl);
        }
    }

    public void setOnConvertCompletionListener(int type, ConvertCompletionListener convertCompletionListener) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setConvertCompletionListener(convertCompletionListener);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setConvertCompletionListener(convertCompletionListener);
        }
    }

    /**
     * Takes no type: buffer and stop listeners always go to the net player.
     */
    public void setOnPlayerBufferListener(PlayerBufferListener onPlayerBufferListener) {
        getKtvPlayerManager().setOnBufferListener(onPlayerBufferListener);
    }

    public void setOnPlayerStopListener(PlayerStopListener onPlayerStopListener) {
        getKtvPlayerManager().setOnStopListener(onPlayerStopListener);
    }

    public void setOnMergeCompletionListener(int type, MergeCompletionListener cl) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setMergeCompletionListener(cl);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setMergeCompletionListener(cl);
        }
    }

    /**
     * Local and record values are returned as their managers give them; NET duration is divided by
     * 1000 with integer division, so 125999 ms gives 125.
     */
    public int getPlayDuration(int type) {
        int duration = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            // processing local player
            duration = getKtvLocalPlayerMgr().getPlayDuration();
        }
        // net player, get duration
        else if (type == PLAYER_TYPE_NET) {
            duration = getKtvPlayerManager().getDuration() / 1000;
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            duration = getKtvRecordPlayerMgr().getPlayDuration();
        }

        return duration;
    }

    // get current play position, return seconds
    public int getPlayPosition(int type) {
        int position = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            position = getKtvLocalPlayerMgr().getPlayPosition();
        } else if (type == PLAYER_TYPE_NET) {
            // Integer division drops the fraction: a net position of 61500 ms is reported as 61.
            position = getKtvPlayerManager().getCurrentPosition() / 1000;
        } else if (type == PLAYER_TYPE_RECORD) {
            position = getKtvRecordPlayerMgr().getPlayPosition();
        }

        return position;
    }

    /**
     * Millisecond variant: NET values pass through undivided, so 125999 ms stays 125999 rather
     * than the 125 that getPlayDuration returns.
     */
    public long getPlayDurationMs(int type) {
        long duration = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            duration = getKtvLocalPlayerMgr().getPlayDurationMs();
        } else if (type == PLAYER_TYPE_NET) {
            duration = getKtvPlayerManager().getDuration();
        } else if (type == PLAYER_TYPE_RECORD) {
            duration = getKtvRecordPlayerMgr().getPlayDurationMs();
        }

        return duration;
    }

    public long getPlayPositionMs(int type) {
        long ms = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            ms = getKtvLocalPlayerMgr().getPlayPositionMs();
        } else if (type == PLAYER_TYPE_NET) {
            ms = getKtvPlayerManager().getCurrentPosition();
        } else if (type == PLAYER_TYPE_RECORD) {
            ms = getKtvRecordPlayerMgr().getPlayPositionMs();
        }

        return ms;
    }

    /**
     * Local and record status come from getPlayStatus, net status from getCurrentState; both are
     * returned unmapped, and 0 is returned for unmatched types.
     */
    public int getPlayStatus(int type) {
        int status = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            status = getKtvLocalPlayerMgr().getPlayStatus();
        } else if (type == PLAYER_TYPE_NET) {
            status = getKtvPlayerManager().getCurrentState();
        } else if (type == PLAYER_TYPE_RECORD) {
            status = getKtvRecordPlayerMgr().getPlayStatus();
        }

        return status;
    }

    /**
     * NET and unknown types return 0, which is indistinguishable from a real pitch value of 0.
     */
    public int getRecordPitch(int type) {
        int pitch = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            pitch = getKtvLocalPlayerMgr().getRecordPitch();
        } else if (type == PLAYER_TYPE_RECORD) {
            pitch = getKtvRecordPlayerMgr().getRecordPitch();
        }

        return pitch;
    }

    /**
     * The three audio-track methods take no type and always act on the record-list manager, never
     * on the local one.
     */
    public int getAudioTrackCount() {
        return getKtvRecordPlayerMgr().getAudioTrackCount();
    }

    public void enableExtendAudioTrack(boolean enable) {
        getKtvRecordPlayerMgr().enableExtendAudioTrack(enable);
    }

    public boolean isExtendAudioTrackEnabled() {
        return getKtvRecordPlayerMgr().isExtendAudioTrackEnabled();
    }

    public int getRecordStatus(int type) {
        int status = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            status = getKtvLocalPlayerMgr().getRecordStatus();
        } else if (type == PLAYER_TYPE_RECORD) {
            status = getKtvRecordPlayerMgr().getRecordStatus();
        }

        return status;
    }

    public int getVideoHeight(int type) {
        int height = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            height = getKtvLocalPlayerMgr().getVideoHeight();
        } else if (type == PLAYER_TYPE_RECORD) {
            height = getKtvRecordPlayerMgr().getVideoHeight();
        }

        return height;
    }

    public int getVideoWidth(int type) {
        int width = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            width = getKtvLocalPlayerMgr().getVideoWidth();
        } else if (type == PLAYER_TYPE_RECORD) {
            width = getKtvRecordPlayerMgr().getVideoWidth();
        }

        return width;
    }

    public void pausePlay(int type) {
        // Logged at error level, unlike most dispatch logging here, which uses debug.
        LogUtil.e(TAG, "pausePlay which player:" + type);
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().pausePlay();
        } else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().pause();
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().pausePlay();
        }
    }

    // release all resource
    public void release() {
        // All three backends are released whatever currentPlayer holds; the local manager fields
        // keep their references afterwards.
        getKtvLocalPlayerMgr().release();
        getKtvPlayerManager().release();
        getKtvRecordPlayerMgr().release();
    }

    /**
     * Only LOCAL and RECORD support render; NET is ignored.
     */
    public void render(int type) {
        LogUtil.debug(TAG, "player service render");
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().render();
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().render();
        }
    }

    /**
     * msec is forwarded unchanged to every backend, including NET, whose getters also work in
     * milliseconds.
     */
    public void seekTo(int which, int msec) {
        if (which == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().seekTo(msec);
        } else if (which == PLAYER_TYPE_NET) {
            getKtvPlayerManager().seekTo(msec);
        } else if (which == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().seekTo(msec);
        }
    }

    /**
     * cmd is passed through untouched; its meaning is defined by LocalPlayerManager.sendCommand,
     * and NET ignores it.
     */
    public void sendCommand(int type, int cmd) {
        LogUtil.debug(TAG, "player service sendCommand cmd: " + cmd);
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().sendCommand(cmd);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().sendCommand(cmd);
        }
    }

    /**
     * The rectangle goes to the local managers only; a NET type leaves any display area unchanged.
     */
    public void setArea(int type, int left, int top, int width, int height) {
        LogUtil.debug(TAG, "player service setArea");
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setArea(left, top, width, height);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setArea(left, top, width, height);
        }
    }

    /**
     * NET has no separate source step: the path goes straight to KtvPlayerManager.play, while the
     * local managers only store the source until startPlay.
     */
    public void setPlaySource(int type, String path) throws RemoteException {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setPlaySource(path);
        }
        // net player
        else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().play(path);
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setPlaySource(path);
        }
    }

    /**
     * There is no NET branch, so a resume position only takes effect for LOCAL and RECORD; a NET
     * call silently does nothing.
     */
    public void setPlaySourceWithPosition(int type, String path, long lastPositionMs) throws RemoteException {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setPlaySourceWithPosition(path, lastPositionMs);
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setPlaySourceWithPosition(path, lastPositionMs);
        }
    }

    /**
     * operation is forwarded as is to setComment on the matching local manager; NET is ignored.
     */
    public void setComment(int type, String operation) throws RemoteException {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setComment(operation);
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setComment(operation);
        }
    }

    /**
     * NET volume goes through setVolume; the local managers use setPlayVolume, and the value is
     * not scaled on either path.
     */
    public void setPlayVolume(int type, int volume) throws RemoteException {
        LogUtil.debug(TAG, "player service setPlayVolume: which " + type + "volume " + volume);
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setPlayVolume(volume);
        } else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().setVolume(volume);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setPlayVolume(volume);
        }
    }

    public void setRecordVolume(int type, int volume) {
        LogUtil.debug(TAG, "player service setVolume: which " + type + "volume " + volume);
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setRecordVolume(volume);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setRecordVolume(volume);
        }
    }

    // start play, notice you play the right music which you want to play(like
    // file or resource)
    public void startPlay(int type) {
        LogUtil.e(TAG, "player service startPlay which:" + type);
        // Set before dispatch, so even NONE or an unmatched type becomes the current player
        // although no backend is started.
        setCurrentPlayer(type);
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().startPlay();
        }
        // net player
        else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().start();
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().startPlay();
        }

    }

    public void startRecord(int type, String savePath, int tack) {
        LogUtil.debug(TAG, "player service startRecord path: " + savePath + " format: " + tack);
        // currentPlayer changes even for NET, which has no recording branch; tack is forwarded
        // unchanged and the log labels it as the format.
        setCurrentPlayer(type);
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().startRecord(savePath, tack);
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().startRecord(savePath, tack);
        }

    }

    public void startRecordWithAcc(int type, String accompanyPath, String savePath, int tack) {
        LogUtil.debug(TAG, "player service startRecordWithAcc aac: " + accompanyPath + " path: " + savePath);
        // The same rule as startRecord applies: the type is recorded first, and then only LOCAL or
        // RECORD starts recording with the accompaniment path.
        setCurrentPlayer(type);
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().startRecordWithAccompaniment(accompanyPath, savePath, tack);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().startRecordWithAccompaniment(accompanyPath, savePath, tack);
        }
    }

    /**
     * position and the skipPrelude flag are both forwarded unchanged to
     * LocalPlayerManager.skipPrelude.
     */
    public void skipPrelude(int type, long position, boolean skipPrelude) {
        LogUtil.debug(TAG, "player service skipPrelude");
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().skipPrelude(position, skipPrelude);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().skipPrelude(position, skipPrelude);
        }
    }

    /**
     * Stopping does not reset currentPlayer, so getCurrentPlayer still reports the stopped type.
     */
    public void stopPlay(int type) {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().stopPlay();
        }
        // net player
        else if (type == PLAYER_TYPE_NET) {
            getKtvPlayerManager().stop();
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().stopPlay();
        }

    }

    // stop record
    public void stopRecord(int type) {
        // processing local player
        LogUtil.debug(TAG, "player service stopRecord");
        // Recording control from here to resumeRecord covers only LOCAL and RECORD; NET types fall
        // through all branches.
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().stopRecord();
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().stopRecord();
        }

    }

    // reset record
    public void resetRecord(int type) {
        // processing local player
        LogUtil.debug(TAG, "player service resetRecord");
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().resetRecord();
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().resetRecord();
        }
    }

    public void pauseRecord(int type) {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().pauseRecord();
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().pauseRecord();
        }
    }

    public void resumeRecord(int type) {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().resumeRecord();
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().resumeRecord();
        }
    }

    // convert audio from input to output
    public void startConvert(int type, String input, String output) {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().startConvert(input, output);
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().startConvert(input, output);
        }
    }

    public void stopConvert(int type) {
        // processing local player
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().stopConvert();
        }
        // record list player
        else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().stopConvert();
        }
    }

    public long getConvertPositionMs(int type) {
        long ms = 0;

        // NET and unknown types return 0, so a caller computing position divided by duration must
        // guard against a zero duration.
        if (type == PLAYER_TYPE_LOCAL) {
            ms = getKtvLocalPlayerMgr().getConvertPositionMs();
        } else if (type == PLAYER_TYPE_RECORD) {
            ms = getKtvRecordPlayerMgr().getConvertPositionMs();
        }

        return ms;
    }

    public long getConvertDurationMs(int type) {
        long ms = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            ms = getKtvLocalPlayerMgr().getConvertDurationMs();
        } else if (type == PLAYER_TYPE_RECORD) {
            ms = getKtvRecordPlayerMgr().getConvertDurationMs();
        }

        return ms;
    }

    public float getRecordVolumeRate(int type) {
        // 0.0f is the default for NET and unknown types, not a value read from a player.
        float volume = 0.0f;
        if (type == PLAYER_TYPE_LOCAL) {
            volume = getKtvLocalPlayerMgr().getRecordVolumeRate();
        } else if (type == PLAYER_TYPE_RECORD) {
            volume = getKtvRecordPlayerMgr().getRecordVolumeRate();
        }
        return volume;
    }

    public float getPlayVolumeRate(int type) {
        float volume = 0.0f;
        if (type == PLAYER_TYPE_LOCAL) {
            volume = getKtvLocalPlayerMgr().getPlayVolumeRate();
        } else if (type == PLAYER_TYPE_RECORD) {
            volume = getKtvRecordPlayerMgr().getPlayVolumeRate();
        }
        return volume;
    }

    /**
     * Record and play rates are set together in one call on the same manager, so one rate cannot
     * be changed alone through this method.
     */
    public void setRecordVolumeRate(int type, float recordRate, float playRate) {
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setRecordVolumeRate(recordRate, playRate);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setRecordVolumeRate(recordRate, playRate);
        }
    }

    public void setVoiceMoveStep(int type, int newStep) {
        // newStep goes unchanged to setVoiceMoveStep on LOCAL or RECORD only.
        LogUtil.debug(TAG, "player service setVoiceMoveStep: which " + type + "step " + newStep);
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setVoiceMoveStep(newStep);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setVoiceMoveStep(newStep);
        }
    }

    public int reverbPreset(int type, int reverbMode) {
        LogUtil.debug(TAG, "player service reverbPreset: which " + type + "type " + reverbMode);
        // Returns whatever applyReverbPreset returns for the mode; NET and unknown types return 0
        // without applying anything.
        int preset = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            preset = getKtvLocalPlayerMgr().applyReverbPreset(reverbMode);
        } else if (type == PLAYER_TYPE_RECORD) {
            preset = getKtvRecordPlayerMgr().applyReverbPreset(reverbMode);
        }
        return preset;
    }

    public int setArticulation(int type) {
        LogUtil.debug(TAG, "player service setArticulation which " + type);
        // Takes no setting besides the type; the returned mode comes from the manager's own
        // setArticulation, or is 0 when no branch matches.
        int mode = 0;

        if (type == PLAYER_TYPE_LOCAL) {
            mode = getKtvLocalPlayerMgr().setArticulation();
        } else if (type == PLAYER_TYPE_RECORD) {
            mode = getKtvRecordPlayerMgr().setArticulation();
        }
        return mode;
    }

    // 设置音高
    public int setPitchSemiTones(int type, int newPitch) {
        LogUtil.debug(TAG, "player service setArticulation: which " + type + "newPitch " + newPitch);
        // The manager's return value is passed back; NET and unknown types get 0, and no pitch is
        // changed.
        int mode = 0;
        if (type == PLAYER_TYPE_LOCAL) {
            mode = getKtvLocalPlayerMgr().setPitchSemiTones(newPitch);
        } else if (type == PLAYER_TYPE_RECORD) {
            mode = getKtvRecordPlayerMgr().setPitchSemiTones(newPitch);
        }
        return mode;
    }

    /**
     * All three types are supported here, including NET, unlike most effect and recording methods.
     */
    public void setPlayControlProtocol(int player, PlayControlListener pcl) {
        if (player == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setPlayControlListener(pcl);
        } else if (player == PLAYER_TYPE_NET) {
            getKtvPlayerManager().setPlayControlListener(pcl);
        } else if (player == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setPlayControlListener(pcl);
        }
    }

    public void askOtherStop(int which) {
        LogUtil.log("player service askOtherStop which:" + which);
        if (which == PLAYER_TYPE_LOCAL) {
            // The selected backend object itself is handed to
            // PlaybackFocusManager.stopOtherPlayers, so that one method accepts both manager
            // classes.
            com.zaltatro.common.playback.PlaybackFocusManager.getInstance().stopOtherPlayers(getKtvLocalPlayerMgr());
        } else if (which == PLAYER_TYPE_NET) {
            com.zaltatro.common.playback.PlaybackFocusManager.getInstance().stopOtherPlayers(getKtvPlayerManager());
        } else if (which == PLAYER_TYPE_RECORD) {
            com.zaltatro.common.playback.PlaybackFocusManager.getInstance().stopOtherPlayers(getKtvRecordPlayerMgr());
        }
    }

    /**
     * Always the net player, since no type is taken; the value is returned as KtvPlayerManager
     * reports it.
     */
    public int getNetPlayDownloadProcess() {
        return getKtvPlayerManager().getDownloadProgress();
    }

    public void retryPlayCurrentSong(int from) {
        // from is forwarded unchanged to retryPlay on the net player.
        getKtvPlayerManager().retryPlay(from);
    }

    public void setHeadsetMode(int type, int plugged) {
        // plugged is forwarded as an int unchanged; NET and unknown types leave headset mode
        // untouched.
        if (type == PLAYER_TYPE_LOCAL) {
            getKtvLocalPlayerMgr().setHeadsetMode(plugged);
        } else if (type == PLAYER_TYPE_RECORD) {
            getKtvRecordPlayerMgr().setHeadsetMode(plugged);
        }
    }

}
