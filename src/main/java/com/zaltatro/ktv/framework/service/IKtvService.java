package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The karaoke service's binder interface, as {@link KtvServiceUtil} calls it: play, record,
 * convert, merge and effect calls, each for the player that {@code which} names
 * ({@link PlayersManager#PLAYER_TYPE_LOCAL}, {@code NET}, {@code RECORD}). The service and its
 * clients share one process, so {@link Stub#asInterface} hands back the service's own binder.
 */
public interface IKtvService extends IInterface {
    void setOnCompletionListener(int which, OnPlayerCompletionListener listener) throws RemoteException;

    void setOnErrorListener(int which, OnPlayerErrorListener listener) throws RemoteException;

    void setOnInfoListener(int which, OnPlayerInfoListener listener) throws RemoteException;

    void setOnPreparedListener(int which, OnPlayerPreparedListener listener) throws RemoteException;

    void setOnPauseListener(int which, KtvPauseListener listener) throws RemoteException;

    void setOnStartRecordListener(int which, OnPlayerStartRecordListener listener) throws RemoteException;

    void setOnStartConvertListener(int which, OnPlayerStartConvertListener listener) throws RemoteException;

    void setOnConvertCompletionListener(int which, OnPlayerConvertCompletionListener listener) throws RemoteException;

    void setOnPlayerBufferListener(KtvPlayerBufferListener listener) throws RemoteException;

    void setOnMergeCompletionListener(int which, MergeCompletionListener listener) throws RemoteException;

    void setOnMergeSegmentCompletionListener(int which, KtvMergeSegmentCompletionListener listener) throws RemoteException;

    void setOnMergeSegmentUpdateListener(int which, KtvMergeSegmentUpdateListener listener) throws RemoteException;

    void setOnPlayerStopListener(KtvPlayerStopListener listener) throws RemoteException;

    int getPlayDuration(int which) throws RemoteException;

    int getPlayPosition(int which) throws RemoteException;

    long getPlayDurationMs(int which) throws RemoteException;

    long getPlayPositionMs(int which) throws RemoteException;

    int getPlayStatus(int which) throws RemoteException;

    int getRecordPitch(int which) throws RemoteException;

    int getRecordStatus(int which) throws RemoteException;

    int getVideoHeight(int which) throws RemoteException;

    int getVideoWidth(int which) throws RemoteException;

    void pausePlay(int which) throws RemoteException;

    void release() throws RemoteException;

    void render(int which) throws RemoteException;

    void seekTo(int which, int msec) throws RemoteException;

    void sendCommand(int which, int cmd) throws RemoteException;

    void setArea(int which, int x, int y, int width, int height) throws RemoteException;

    void setPlaySource(int which, String path) throws RemoteException;

    void setPlaySourceWithPosition(int which, String path, long position) throws RemoteException;

    void setComment(int which, String value) throws RemoteException;

    void setPlayVolume(int which, int value) throws RemoteException;

    void setRecordVolume(int which, int value) throws RemoteException;

    void startPlay(int which) throws RemoteException;

    void startRecord(int which, String file, int format) throws RemoteException;

    void startRecord(int which, String acc_file, String file, int format) throws RemoteException;

    void startRecordWithAccStartMs(int which, String acc_file, String file, int format, long accStartMs, long recordStartMs) throws RemoteException;

    void startRecordWithChorus(int which, RecordParam param) throws RemoteException;

    void resumePartRecordWithAcc(int which, String acc_file, String file, int format, long accStartMs, long recordStartMs) throws RemoteException;

    void pausePartRecord(int which, long recordpos) throws RemoteException;

    void skipPrelude(int which, long duration, boolean flag) throws RemoteException;

    void stopPlay(int which) throws RemoteException;

    void stopRecord(int which) throws RemoteException;

    void stopRecordAt(int which, long t) throws RemoteException;

    void resetRecord(int which) throws RemoteException;

    void pauseRecord(int which) throws RemoteException;

    void resumeRecord(int which) throws RemoteException;

    void startConvert(int which, String inMidi, String destfile) throws RemoteException;

    void stopConvert(int which) throws RemoteException;

    long getConvertPositionMs(int which) throws RemoteException;

    long getConvertDurationMs(int which) throws RemoteException;

    float getRecordVolumeRate(int which) throws RemoteException;

    float getPlayVolumeRate(int which) throws RemoteException;

    void setRecordVolumeRate(int which, float rRate, float pRate) throws RemoteException;

    double getVolumeRatio(int which) throws RemoteException;

    void setVolumeRatio(int which, double ratio) throws RemoteException;

    void setVoiceMoveStep(int which, int step) throws RemoteException;

    int reverbPreset(int which, int id) throws RemoteException;

    void setEqualizer(int which, boolean enable) throws RemoteException;

    int reverbPresetThird(int which, int id) throws RemoteException;

    int setArticulation(int which) throws RemoteException;

    int setArticulationThird(int which) throws RemoteException;

    int setPitchSemiTones(int which, int semitone_new, boolean isLock) throws RemoteException;

    void setPlayControlProtocolListener(int which, AskStopCallback askStopListener) throws RemoteException;

    void askOtherStop(int which) throws RemoteException;

    void setCurrentPlayer(int which) throws RemoteException;

    int getCurrentPlayer() throws RemoteException;

    int getNetPlayDownloadProcess() throws RemoteException;

    void retryPlayCurrentSong(int position) throws RemoteException;

    void setHeadsetMode(int which, int has) throws RemoteException;

    int getAudioTrackCount() throws RemoteException;

    void enableExtendAudioTrack(boolean isExtend) throws RemoteException;

    boolean isExtendAudioTrackEnabled() throws RemoteException;

    void setFunnySoundEffect(int which, int type) throws RemoteException;

    void setFunnySoundEffectThird(int which, int type) throws RemoteException;

    void mergeMultiRecordFiles(int which, String finalrecord, String acc, long accStartOffset, long accEndOffset) throws RemoteException;

    void reMergeMultiRecordFiles(int which, String finalfile, long delPosMs, long insertPosMs, long offset, boolean isSingle) throws RemoteException;

    void stopMergeMultiRecordFiles(int which) throws RemoteException;

    void setPhoning(int state) throws RemoteException;

    void setOnPlayerOwnerChangedListener(PlayerOwnerChangedListener listener) throws RemoteException;

    void removeOnPlayerOwnerChangedListener() throws RemoteException;

    int getCurrentPlayerOwner() throws RemoteException;

    void initPitchLine(int[] pitch) throws RemoteException;

    int immediatelyDisplay() throws RemoteException;

    int getAudioScore() throws RemoteException;

    void enableScore(boolean isEnable) throws RemoteException;

    abstract class Stub extends Binder implements IKtvService {
        private static final String DESCRIPTOR = "com.zaltatro.ktv.framework.service.IKtvService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKtvService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKtvService ? (IKtvService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * The service side: each call goes to the player that {@code which} names, through one
     * {@link PlayersManager} made on the first call.
     */
    abstract class KtvServiceStub extends Stub {
        private PlayersManager players;
        private PlayerOwnerChangedListener ownerListener;

        private synchronized PlayersManager players() {
            if (players == null) {
                players = new PlayersManager(KGCommonApplication.getContext());
            }
            return players;
        }

        @Override
        public void setOnCompletionListener(int which, OnPlayerCompletionListener listener) throws RemoteException {
            players().setOnCompletionListener(which, listener);
        }

        @Override
        public void setOnErrorListener(int which, OnPlayerErrorListener listener) throws RemoteException {
            players().setOnErrorListener(which, listener);
        }

        @Override
        public void setOnInfoListener(int which, OnPlayerInfoListener listener) throws RemoteException {
            players().setOnInfoListener(which, listener);
        }

        @Override
        public void setOnPreparedListener(int which, OnPlayerPreparedListener listener) throws RemoteException {
            players().setOnPreparedListener(which, listener);
        }

        @Override
        public void setOnPauseListener(int which, KtvPauseListener listener) throws RemoteException {
            players().setOnPauseListener(which, listener);
        }

        @Override
        public void setOnStartRecordListener(int which, OnPlayerStartRecordListener listener) throws RemoteException {
            players().setOnStartRecordListener(which, listener);
        }

        @Override
        public void setOnStartConvertListener(int which, OnPlayerStartConvertListener listener) throws RemoteException {
            players().setOnStartConvertListener(which, listener);
        }

        @Override
        public void setOnConvertCompletionListener(int which, OnPlayerConvertCompletionListener listener) throws RemoteException {
            players().setOnConvertCompletionListener(which, listener);
        }

        @Override
        public void setOnPlayerBufferListener(KtvPlayerBufferListener listener) throws RemoteException {
            players().setOnPlayerBufferListener(listener);
        }

        @Override
        public void setOnMergeCompletionListener(int which, MergeCompletionListener listener) throws RemoteException {
            players().setOnMergeCompletionListener(which, listener);
        }

        @Override
        public void setOnMergeSegmentCompletionListener(int which, KtvMergeSegmentCompletionListener listener) throws RemoteException {
            players().setOnMergeSegmentCompletionListener(which, listener);
        }

        @Override
        public void setOnMergeSegmentUpdateListener(int which, KtvMergeSegmentUpdateListener listener) throws RemoteException {
            players().setOnMergeSegmentUpdateListener(which, listener);
        }

        @Override
        public void setOnPlayerStopListener(KtvPlayerStopListener listener) throws RemoteException {
            players().setOnPlayerStopListener(listener);
        }

        @Override
        public int getPlayDuration(int which) throws RemoteException {
            return players().getPlayDuration(which);
        }

        @Override
        public int getPlayPosition(int which) throws RemoteException {
            return players().getPlayPosition(which);
        }

        @Override
        public long getPlayDurationMs(int which) throws RemoteException {
            return players().getPlayDurationMs(which);
        }

        @Override
        public long getPlayPositionMs(int which) throws RemoteException {
            return players().getPlayPositionMs(which);
        }

        @Override
        public int getPlayStatus(int which) throws RemoteException {
            return players().getPlayStatus(which);
        }

        @Override
        public int getRecordPitch(int which) throws RemoteException {
            return players().getRecordPitch(which);
        }

        @Override
        public int getRecordStatus(int which) throws RemoteException {
            return players().getRecordStatus(which);
        }

        @Override
        public int getVideoHeight(int which) throws RemoteException {
            return players().getVideoHeight(which);
        }

        @Override
        public int getVideoWidth(int which) throws RemoteException {
            return players().getVideoWidth(which);
        }

        @Override
        public void pausePlay(int which) throws RemoteException {
            players().pausePlay(which);
        }

        @Override
        public void release() throws RemoteException {
            players().release();
        }

        @Override
        public void render(int which) throws RemoteException {
            players().render(which);
        }

        @Override
        public void seekTo(int which, int msec) throws RemoteException {
            players().seekTo(which, msec);
        }

        @Override
        public void sendCommand(int which, int cmd) throws RemoteException {
            players().sendCommand(which, cmd);
        }

        @Override
        public void setArea(int which, int x, int y, int width, int height) throws RemoteException {
            players().setArea(which, x, y, width, height);
        }

        @Override
        public void setPlaySource(int which, String path) throws RemoteException {
            players().setPlaySource(which, path);
        }

        @Override
        public void setPlaySourceWithPosition(int which, String path, long position) throws RemoteException {
            players().setPlaySourceWithPosition(which, path, position);
        }

        @Override
        public void setComment(int which, String value) throws RemoteException {
            players().setComment(which, value);
        }

        @Override
        public void setPlayVolume(int which, int value) throws RemoteException {
            players().setPlayVolume(which, value);
        }

        @Override
        public void setRecordVolume(int which, int value) throws RemoteException {
            players().setRecordVolume(which, value);
        }

        @Override
        public void startPlay(int which) throws RemoteException {
            players().startPlay(which);
        }

        @Override
        public void startRecord(int which, String file, int format) throws RemoteException {
            players().startRecord(which, file, format);
        }

        @Override
        public void startRecord(int which, String acc_file, String file, int format) throws RemoteException {
            players().startRecordWithAcc(which, acc_file, file, format);
        }

        @Override
        public void startRecordWithAccStartMs(int which, String acc_file, String file, int format, long accStartMs, long recordStartMs) throws RemoteException {
            players().startRecordWithAcc(which, acc_file, file, format, accStartMs, recordStartMs);
        }

        @Override
        public void startRecordWithChorus(int which, RecordParam param) throws RemoteException {
            players().startRecord(which, param);
        }

        @Override
        public void resumePartRecordWithAcc(int which, String acc_file, String file, int format, long accStartMs, long recordStartMs) throws RemoteException {
            players().resumePartRecordWithAcc(which, acc_file, file, format, accStartMs, recordStartMs);
        }

        @Override
        public void pausePartRecord(int which, long recordpos) throws RemoteException {
            players().pausePartRecord(which, recordpos);
        }

        @Override
        public void skipPrelude(int which, long duration, boolean flag) throws RemoteException {
            players().skipPrelude(which, duration, flag);
        }

        @Override
        public void stopPlay(int which) throws RemoteException {
            players().stopPlay(which);
        }

        @Override
        public void stopRecord(int which) throws RemoteException {
            players().stopRecord(which);
        }

        @Override
        public void stopRecordAt(int which, long t) throws RemoteException {
            players().stopRecord(which, t);
        }

        @Override
        public void resetRecord(int which) throws RemoteException {
            players().resetRecord(which);
        }

        @Override
        public void pauseRecord(int which) throws RemoteException {
            players().pauseRecord(which);
        }

        @Override
        public void resumeRecord(int which) throws RemoteException {
            players().resumeRecord(which);
        }

        @Override
        public void startConvert(int which, String inMidi, String destfile) throws RemoteException {
            players().startConvert(which, inMidi, destfile);
        }

        @Override
        public void stopConvert(int which) throws RemoteException {
            players().stopConvert(which);
        }

        @Override
        public long getConvertPositionMs(int which) throws RemoteException {
            return players().getConvertPositionMs(which);
        }

        @Override
        public long getConvertDurationMs(int which) throws RemoteException {
            return players().getConvertDurationMs(which);
        }

        @Override
        public float getRecordVolumeRate(int which) throws RemoteException {
            return players().getRecordVolumeRate(which);
        }

        @Override
        public float getPlayVolumeRate(int which) throws RemoteException {
            return players().getPlayVolumeRate(which);
        }

        @Override
        public void setRecordVolumeRate(int which, float rRate, float pRate) throws RemoteException {
            players().setRecordVolumeRate(which, rRate, pRate);
        }

        @Override
        public double getVolumeRatio(int which) throws RemoteException {
            return players().getVolumeRatio(which);
        }

        @Override
        public void setVolumeRatio(int which, double ratio) throws RemoteException {
            players().setVolumeRatio(which, ratio);
        }

        @Override
        public void setVoiceMoveStep(int which, int step) throws RemoteException {
            players().setVoiceMoveStep(which, step);
        }

        @Override
        public int reverbPreset(int which, int id) throws RemoteException {
            return players().reverbPreset(which, id);
        }

        @Override
        public void setEqualizer(int which, boolean enable) throws RemoteException {
            players().setEqualizer(which, enable);
        }

        @Override
        public int reverbPresetThird(int which, int id) throws RemoteException {
            return players().reverbPreset_third(which, id);
        }

        @Override
        public int setArticulation(int which) throws RemoteException {
            return players().setArticulation(which);
        }

        @Override
        public int setArticulationThird(int which) throws RemoteException {
            return players().setArticulation_third(which);
        }

        @Override
        public int setPitchSemiTones(int which, int semitone_new, boolean isLock) throws RemoteException {
            return players().setPitchSemiTones(which, semitone_new, isLock);
        }

        @Override
        public void setPlayControlProtocolListener(int which, AskStopCallback askStopListener) throws RemoteException {
            players().setPlayControlProtocol(which, askStopListener);
        }

        @Override
        public void askOtherStop(int which) throws RemoteException {
            players().askOtherStop(which);
        }

        @Override
        public void setCurrentPlayer(int which) throws RemoteException {
            players().setCurrentPlayer(which);
        }

        @Override
        public int getCurrentPlayer() throws RemoteException {
            return players().getCurrentPlayer();
        }

        @Override
        public int getNetPlayDownloadProcess() throws RemoteException {
            return players().getNetPlayDownloadProcess();
        }

        @Override
        public void retryPlayCurrentSong(int position) throws RemoteException {
            players().retryPlayCurrentSong(position);
        }

        @Override
        public void setHeadsetMode(int which, int has) throws RemoteException {
            players().setHeadsetMode(which, has);
        }

        @Override
        public int getAudioTrackCount() throws RemoteException {
            return players().getAudioTrackCount();
        }

        @Override
        public void enableExtendAudioTrack(boolean isExtend) throws RemoteException {
            players().enableExtendAudioTrack(isExtend);
        }

        @Override
        public boolean isExtendAudioTrackEnabled() throws RemoteException {
            return players().isExtendAudioTrackEnabled();
        }

        @Override
        public void setFunnySoundEffect(int which, int type) throws RemoteException {
            players().setFunnySoundEffect(which, type);
        }

        @Override
        public void setFunnySoundEffectThird(int which, int type) throws RemoteException {
            players().setFunnySoundEffect_third(which, type);
        }

        @Override
        public void mergeMultiRecordFiles(int which, String finalrecord, String acc, long accStartOffset, long accEndOffset) throws RemoteException {
            players().mergeMultiRecordFiles(which, finalrecord, acc, accStartOffset, accEndOffset);
        }

        @Override
        public void reMergeMultiRecordFiles(int which, String finalfile, long delPosMs, long insertPosMs, long offset, boolean isSingle) throws RemoteException {
            players().reMergeMultiRecordFiles(which, finalfile, delPosMs, insertPosMs, offset, isSingle);
        }

        @Override
        public void stopMergeMultiRecordFiles(int which) throws RemoteException {
            players().stopMergeMultiRecordFiles(which);
        }

        @Override
        public void setPhoning(int state) throws RemoteException {
            players().setPhoning(state);
        }

        @Override
        public void setOnPlayerOwnerChangedListener(PlayerOwnerChangedListener listener) throws RemoteException {
            ownerListener = listener;
        }

        @Override
        public void removeOnPlayerOwnerChangedListener() throws RemoteException {
            ownerListener = null;
        }

        @Override
        public int getCurrentPlayerOwner() throws RemoteException {
            return players().getCurrentPlayer();
        }

        @Override
        public void initPitchLine(int[] pitch) throws RemoteException {
            players().initPitchLine(pitch);
        }

        @Override
        public int immediatelyDisplay() throws RemoteException {
            return players().immediatelyDisplay();
        }

        @Override
        public int getAudioScore() throws RemoteException {
            return players().getAudioScore();
        }

        @Override
        public void enableScore(boolean isEnable) throws RemoteException {
            players().enableScore(isEnable);
        }
    }
}
