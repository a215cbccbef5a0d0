/*
 * Forwards every public call to static methods of KtvServiceUtil, tagging most of them with the
 * number a subclass returns from getPlayerType, so one shared utility can serve several kinds of
 * player. Listener setters, playback control, recording, part-recording and merging, volume, and
 * effect calls all take that player type. A few calls pass no player type and act the same
 * whatever subclass makes them: setRealPause, getAudioTrackCount, enableExtendAudioTrack,
 * setCurrentPlayer and the scoring calls. Apart from the constructor's optional print, the class
 * keeps no fields and no state of its own.
 */
package com.zaltatro.ktv.framework.service;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * ktv服务基础功能抽象类
 */
public abstract class AbstractKtvService {

    /**
     * Runs once for each subclass instance. With SupportConfig.hackEnabled false, constructing has
     * no side effect.
     */
    public AbstractKtvService() {
        // 引用 Hack 类，供热修复使用
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Read again on each player-specific call rather than cached, so a subclass should return one
     * fixed number; KtvSingletonService returns 3.
     */
    abstract protected int getPlayerType();

    /**
     * Each listener setter hands the listener to KtvServiceUtil under the current player type;
     * whether a later call replaces an earlier listener is decided there.
     */
    public void setCompletionListener(CompletionListener listener) {
        KtvServiceUtil.setOnCompletionListener(getPlayerType(), listener);

    }

    public void setSeekCompletionListener(SeekCompletionListener listener) {
        KtvServiceUtil.setOnSeekCompletionListener(getPlayerType(), listener);

    }

    public void setErrorListener(ErrorListener listener) {
        KtvServiceUtil.setOnErrorListener(getPlayerType(), listener);
    }

    public void setPreparedListener(PreparedListener listener) {
        KtvServiceUtil.setOnPreparedListener(getPlayerType(), listener);
    }

    public void setStartRecordListener(StartRecordListener listener) {
        KtvServiceUtil.setOnStartRecordListener(getPlayerType(), listener);
    }

    /**
     * Both getters return milliseconds, as the KtvServiceUtil method names show.
     */
    public long getPlayDuration() {
        return KtvServiceUtil.getPlayDurationMs(getPlayerType());
    }

    public long getPlayPosition() {
        return KtvServiceUtil.getPlayPositionMs(getPlayerType());
    }


    /**
     * Integer division truncates toward zero before the cast, so 125999 ms gives 125 s.
     */
    public int getPlayDurationSeconds() {
        return (int) (KtvServiceUtil.getPlayDurationMs(getPlayerType()) / 1000);
    }

    public int getPlayPositionSeconds() {
        return (int) (KtvServiceUtil.getPlayPositionMs(getPlayerType()) / 1000);
    }

    public int getPlayStatus() {
        return KtvServiceUtil.getPlayStatus(getPlayerType());
    }

    public int getRecordStatus() {
        return KtvServiceUtil.getRecordStatus(getPlayerType());
    }

    public void pausePlay() {
        KtvServiceUtil.pausePlay(getPlayerType());
    }

    /**
     * Takes an int millisecond offset, while the position getters return long.
     */
    public void seekTo(int msec) {
        KtvServiceUtil.seekTo(getPlayerType(), msec);
    }

    public void setPlaySource(String path) {
        KtvServiceUtil.setPlaySource(getPlayerType(), path);
    }

    /**
     * 设置播放资源及seek位置
     * @param path
     * @param position
     */
    public void setPlaySourceWithPosition(String path, long position) {
        KtvServiceUtil.setPlaySourceWithPosition(getPlayerType(), path, position);
    }

    /**
     * Float volume goes to setPlayPlayerVolume, which is a different KtvServiceUtil method from
     * the int volume in setPlayVolume below.
     */
    public void setPlayerVolume(float volume) {
    	KtvServiceUtil.setPlayPlayerVolume(getPlayerType(), volume);
    }

    /**
     * 设置播放音量
     *
     * @param volume
     */
    public void setPlayVolume(int volume) {
        KtvServiceUtil.setPlayVolume(getPlayerType(), volume);
    }

    /**
     * 设置录音音量
     *
     * @param volume
     */
    public void setRecordVolume(int volume) {
        KtvServiceUtil.setRecordVolume(getPlayerType(), volume);
    }

    public void startPlay() {
        KtvServiceUtil.startPlay(getPlayerType());
    }

    public void startRecord(String path, int format) {
        KtvServiceUtil.startRecord(getPlayerType(), path, format);
    }

    /**
     * 支持背景音乐材料起始播放时间的
     *
     * @param accompanyPath
     * @param path
     * @param format
     * @param startMs
     * @param startRecordMs
     */
    public void startRecordWithAccStartMs(String accompanyPath, String path, int format, long startMs, long startRecordMs) {
        // The accompaniment path, output path, format and both millisecond offsets pass through
        // unchanged.
        KtvServiceUtil.startRecordWithAccStartMs(getPlayerType(), accompanyPath, path, format, startMs, startRecordMs);
    }

    /**
     * Same parameters as startRecordWithAccStartMs. It pairs with pausePartRecord, which passes
     * the end time of the part just recorded.
     */
    public void resumePartRecordWithAcc(String accompanyPath, String path, int format, long startMs, long startRecordMs) {
        KtvServiceUtil.resumePartRecordWithAcc(getPlayerType(), accompanyPath, path, format, startMs, startRecordMs);
    }

    public void pausePartRecord(long endMs) {
        KtvServiceUtil.pausePartRecord(getPlayerType(), endMs);
    }

    /**
     * No player type is passed, so the setting does not depend on which subclass calls it.
     */
    public void setRealPause(boolean realPause) {
        KtvServiceUtil.setRealPause(realPause);
    }

    public void startRecordWithChorus(RecordParam recordParam) {
        KtvServiceUtil.startRecordWithChorus(getPlayerType(), recordParam);
    }

    public void stopPlay() {
        KtvServiceUtil.stopPlay(getPlayerType());
    }

    public void stopRecord() {
        KtvServiceUtil.stopRecord(getPlayerType());
    }

    /**
     * 指定到哪里
     *
     * @param endMs
     */
    public void stopRecordAt(long endMs) {
        // Uses the two-argument stopRecord overload, which passes endMs as well as the player
        // type.
        KtvServiceUtil.stopRecord(getPlayerType(), endMs);
    }

    public void resetRecord() {
        KtvServiceUtil.resetRecord(getPlayerType());
    }

    public void pauseRecord() {
        KtvServiceUtil.pauseRecord(getPlayerType());
    }

    public void resumeRecord() {
        KtvServiceUtil.resumeRecord(getPlayerType());
    }

    /**
     * The int result comes straight from KtvServiceUtil; its meaning is defined there.
     */
    public int applyReverbPreset(int type) {
        return KtvServiceUtil.reverbPreset(getPlayerType(), type);
    }

    public int setPitchSemiTones(int newPitch) {
        return KtvServiceUtil.setPitchSemiTones(getPlayerType(), newPitch);
    }

    public void setFunnySoundEffect(int type) {
        KtvServiceUtil.setFunnySoundEffect(getPlayerType(), type);
    }

    public void setPlayControlProtocolListener(PlayControlListener listener) {
        KtvServiceUtil.setPlayControlProtocolListener(getPlayerType(), listener);
    }

    public void setPlayerBufferListener(PlayerBufferListener listener) {
        KtvServiceUtil.setOnPlayerBufferListener(getPlayerType(), listener);

    }

    public void setPlayerStopListener(PlayerStopListener onPlayerStopListener) {
        KtvServiceUtil.setOnPlayerStopListener(getPlayerType(), onPlayerStopListener);
    }

    /**
     * The getters return each rate separately, but the setter below always sends both rates
     * together.
     */
    public float getRecordVolumeRate() {
        return KtvServiceUtil.getRecordVolumeRate(getPlayerType());
    }

    public float getPlayVolumeRate() {
        return KtvServiceUtil.getPlayVolumeRate(getPlayerType());
    }

    public void setRecordVolumeRate(float recordRate, float playRate) {
        KtvServiceUtil.setRecordVolumeRate(getPlayerType(), recordRate, playRate);
    }

    public void setVolumeRatio(double ratio) {
        KtvServiceUtil.setVolumeRatio(getPlayerType(), ratio);
    }

    public void setVoiceMoveStep(int step) {
        KtvServiceUtil.setVoiceMoveStep(getPlayerType(), step);
    }

    /**
     * This call and the next pass no player type, so they act the same for every subclass.
     */
    public int getAudioTrackCount() {
        return KtvServiceUtil.getAudioTrackCount();
    }

    public void enableExtendAudioTrack(boolean enable) {
        KtvServiceUtil.enableExtendAudioTrack(enable);
    }


    public void askOtherStop() {
        KtvServiceUtil.askOtherStop(getPlayerType());
    }

    public void setCurrentPlayer(int which) {
        // The caller passes the player number itself; getPlayerType is not used here.
        KtvServiceUtil.setCurrentPlayer(which);
    }

    public void retryPlayCurrentSong(int seekTo) {
        KtvServiceUtil.retryPlayCurrentSong(getPlayerType(), seekTo);
    }

    public void setHeadsetMode(int hasHeadset) {
        KtvServiceUtil.setHeadsetMode(getPlayerType(), hasHeadset);
    }

    public void mergeMultiRecordFiles(final String destPath, final String accompanyPath,
                                      final long accompanyStartMs, final long accompanyEndMs, final MergeListener listener) {
        // The listener goes on to KtvServiceUtil along with the accompaniment range;
        // stopMergeMultiRecordFiles passes only the player type.
        KtvServiceUtil.mergeMultiRecordFiles(getPlayerType(), destPath, accompanyPath, accompanyStartMs, accompanyEndMs, listener);
    }

    public void reMergeMultiRecordFiles(final String sourcefilepath, final long startMs, final long endMs, final long startRecordDelta, final boolean addToFirst) {
        // The source path, range, delta and addToFirst flag are forwarded as given, with no result
        // and no listener.
        KtvServiceUtil.reMergeMultiRecordFiles(getPlayerType(), sourcefilepath, startMs, endMs, startRecordDelta, addToFirst);
    }

    public void stopMergeMultiRecordFiles() {
        KtvServiceUtil.stopMergeMultiRecordFiles(getPlayerType());
    }

    /**
     * 初始化打分数据
     *
     * @param audioData
     */
    public void initPitchLine(int[] audioData) {
        // Scoring calls (initPitchLine, displayImmediately, getAudioScore, enableScore) pass no
        // player type, so they act the same for every subclass.
        KtvServiceUtil.initPitchLine(audioData);
    }

    /**
     * 获取实时的音符值
     */
    public int displayImmediately() {
        // Returns whatever KtvServiceUtil.immediatelyDisplay returns, unchanged.
        int newPitch = KtvServiceUtil.immediatelyDisplay();
        return newPitch;
    }

    /**
     * 获取总分
     */
    public int getAudioScore() {
        return KtvServiceUtil.getAudioScore();
    }

    /**
     * 开启打分
     */
    public void enableScore(boolean enable) {
        KtvServiceUtil.enableScore(enable);
    }

    /**
     * 设置是否淡入
     *
     * @param fadeInEnable
     */
    public void setFadeInEnable(boolean fadeInEnable) {
        KtvServiceUtil.setFadeInEnable(getPlayerType(), fadeInEnable);
    }

    /**
     * 设置歌词数据
     *
     * @param audioLyricData
     */
    public void setLyricArray(int[] audioLyricData) {
        // The lyric array is tied to the player type, unlike the pitch data given to
        // initPitchLine.
        KtvServiceUtil.setLyricArray(getPlayerType(), audioLyricData);
    }

    /**
     * 启动均衡器
     *
     * @param enable
     */
    public void setEqualizer(boolean enable) {
        KtvServiceUtil.setEqualizer(getPlayerType(), enable);
    }

}
