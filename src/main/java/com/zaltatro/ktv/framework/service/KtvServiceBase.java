/*
 * Exposes song playback, recording, format conversion, segment merging, volume, pitch and scoring
 * controls as instance methods, each forwarding to a static method of KtvServiceUtil. Most of them
 * pass the value of the abstract getServiceType() as their first argument. A subclass only
 * supplies that number, and those calls are then routed to its service. The number is read again
 * on every call rather than stored. Some calls pass no service type and are not scoped by the
 * subclass, such as the buffer and stop listeners, track count, phone state, player selection and
 * the pitch-line scoring calls.
 */
package com.zaltatro.ktv.framework.service;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * 对外暴露的歌曲播放和录制服务功能，包含播放，录制一个歌曲的完整功能
 */
public abstract class KtvServiceBase
{

    /**
     * Runs for each subclass instance. When SupportConfig.hackEnabled is false it does nothing;
     * when true it prints the Hack class object, so that class is referenced at construction time.
     */
    public KtvServiceBase()
    {
        // 引用补丁框架的Hack类
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * 设置播放完成的监听器
     *
     * @param listener 播放完成的监听器
     */
    public void setCompletionListener(OnPlayerCompletionListener listener)
    {
        // The listener is registered under getServiceType(); a null listener is passed straight
        // through, since this class does no check.
        KtvServiceUtil.setOnCompletionListener(getServiceType(), listener);
    }

    /**
     * 设置发生错误时的监听器
     *
     * @param listener 发生错误时的监听器
     */
    public void setErrorListener(OnPlayerErrorListener listener)
    {
        KtvServiceUtil.setOnErrorListener(getServiceType(), listener);
    }

    public void setPauseListener(KtvPauseListener listener)
    {
        KtvServiceUtil.setOnPauseListener(getServiceType(), listener);
    }

    public void setPreparedListener(OnPlayerPreparedListener listener)
    {
        KtvServiceUtil.setOnPreparedListener(getServiceType(), listener);
    }

    /**
     * 设置开始录音的监听器
     *
     * @param listener 开始录音的监听器
     */
    public void setStartRecordListener(OnPlayerStartRecordListener listener)
    {
        KtvServiceUtil.setOnStartRecordListener(getServiceType(), listener);
    }

    /**
     * Returns a long from its own KtvServiceUtil method, separate from the int-returning
     * getPlayDuration below.
     */
    public long getPlayDurationMs()
    {
        return KtvServiceUtil.getPlayDurationMs(getServiceType());
    }

    /**
     * 获得播放的时间，以毫秒为单位
     *
     * @return 播放的时间，以毫秒为单位
     */
    public long getPlayPositionMs()
    {
        return KtvServiceUtil.getPlayPositionMs(getServiceType());
    }

    /**
     * 当前播放节目时长
     */
    public int getPlayDuration()
    {
        return KtvServiceUtil.getPlayDuration(getServiceType());
    }

    /**
     * 当前播放时间
     */
    public int getPlayPosition()
    {
        return KtvServiceUtil.getPlayPosition(getServiceType());
    }

    /**
     * 播放状态
     */
    public int getPlayStatus()
    {
        // Returns the raw int status from KtvServiceUtil; this class gives the values no meaning
        // of its own.
        return KtvServiceUtil.getPlayStatus(getServiceType());
    }

    /**
     * 录制状态
     */
    public int getRecordStatus()
    {
        return KtvServiceUtil.getRecordStatus(getServiceType());
    }

    /**
     * 暂停播放
     */
    public void pausePlay()
    {
        KtvServiceUtil.pausePlay(getServiceType());
    }

    /**
     * 播放拖动到某个位置
     *
     * @param msec 拖动的位置
     */
    public void seekTo(int msec)
    {
        // msec is an int, so the furthest seek expressible here is 2147483647 ms, about 24.8 days;
        // setPlaySourceWithPosition takes a long position instead.
        KtvServiceUtil.seekTo(getServiceType(), msec);
    }

    /**
     * 设置播放歌曲的路径
     */
    public void setPlaySource(final String path)
    {
        KtvServiceUtil.setPlaySource(getServiceType(), path);
    }

    /**
     * 从指定位置播放
     *
     * @param path     歌曲路径
     * @param position 开始位置
     */
    public void setPlaySourceWithPosition(final String path, final long position)
    {
        KtvServiceUtil.setPlaySourceWithPosition(getServiceType(), path, position);
    }

    /**
     * 设置播放音量
     *
     * @param volume 播放音量
     */
    public void setPlayVolume(int volume)
    {
        KtvServiceUtil.setPlayVolume(getServiceType(), volume);
    }

    /**
     * 设置录制音量
     *
     * @param volume 录制音量
     */
    public void setRecordVolume(int volume)
    {
        KtvServiceUtil.setRecordVolume(getServiceType(), volume);
    }

    /**
     * 开始播放
     */
    public void startPlay()
    {
        KtvServiceUtil.startPlay(getServiceType());
    }

    /**
     * format is a raw int passed through with no range check in this class.
     */
    public void startRecord(String path, int format)
    {
        KtvServiceUtil.startRecord(getServiceType(), path, format);
    }

    public void startRecordWithAccStartMs(String accompanyPath, String path, int format, long startMs, long startRecordMs)
    {
        // The arguments keep their order: accompaniment path, output path, format, then startMs
        // and startRecordMs, all unchanged.
        KtvServiceUtil.startRecordWithAccStartMs(getServiceType(), accompanyPath, path, format, startMs, startRecordMs);
    }

    /**
     * Takes the same argument list as startRecordWithAccStartMs but routes to
     * KtvServiceUtil.resumePartRecordWithAcc.
     */
    public void resumePartRecordWithAcc(String accompanyPath, String path, int format, long startMs, long startRecordMs)
    {

        KtvServiceUtil.resumePartRecordWithAcc(getServiceType(), accompanyPath, path, format, startMs, startRecordMs);
    }

    public void pausePartRecord(long endMs)
    {
        KtvServiceUtil.pausePartRecord(getServiceType(), endMs);
    }

    /**
     * All recording settings travel in a single RecordParam object instead of separate arguments.
     */
    public void startRecordWithChorus(RecordParam recordParam)
    {
        KtvServiceUtil.startRecordWithChorus(getServiceType(), recordParam);
    }

    /**
     * 停止歌曲播放
     */
    public void stopPlay()
    {
        KtvServiceUtil.stopPlay(getServiceType());
    }

    /**
     * 停止录音
     */
    public void stopRecord()
    {
        KtvServiceUtil.stopRecord(getServiceType());
    }

    /**
     * 停止录音
     */
    public void stopRecordAt(long endMs)
    {
        // Uses the two-argument overload of KtvServiceUtil.stopRecord, while stopRecord() uses the
        // one-argument form.
        KtvServiceUtil.stopRecord(getServiceType(), endMs);
    }

    /**
     * 重录
     */
    public void resetRecord()
    {
        KtvServiceUtil.resetRecord(getServiceType());
    }

    /**
     * 暂停录音
     * 暂停录制
     */
    public void pauseRecord()
    {
        KtvServiceUtil.pauseRecord(getServiceType());
    }

    /**
     * 继续录音
     * 继续录制
     */
    public void resumeRecord()
    {
        KtvServiceUtil.resumeRecord(getServiceType());
    }

    /**
     * 传入映射的混响枚举值
     * @param type
     * @return
     */
    public int applyReverbPreset(int type)
    {
        // Delegates to KtvServiceUtil.reverbPreset, whose name differs from this method's, and
        // returns its int result unchanged.
        return KtvServiceUtil.reverbPreset(getServiceType(), type);
    }

    /**
     * 设置升降调
     *
     * @param newPitch 音调
     * @param withOrigin
     */

    public int setPitchSemiTones(int newPitch, boolean withOrigin)
    {
        // Returns whatever int KtvServiceUtil.setPitchSemiTones produces; newPitch is not
        // range-checked here.
        return KtvServiceUtil.setPitchSemiTones(getServiceType(), newPitch, withOrigin);
    }

    /**
     * 各种好玩的效果
     *
     * @param type 效果类型
     */

    public void setEqualizer(boolean enable)
    {
        KtvServiceUtil.setEqualizer(getServiceType(), enable);
    }

    public void setFunnySoundEffect(int type)
    {
        KtvServiceUtil.setFunnySoundEffect(getServiceType(), type);
    }

    public void setPlayControlProtocolListener(AskStopCallback listener)
    {
        KtvServiceUtil.setPlayControlProtocolListener(getServiceType(), listener);
    }

    public void setStartConvertListener(OnPlayerStartConvertListener listener)
    {
        KtvServiceUtil.setOnStartConvertListener(getServiceType(), listener);
    }

    public void setConvertCompletionListener(OnPlayerConvertCompletionListener listener)
    {
        KtvServiceUtil.setOnConvertCompletionListener(getServiceType(), listener);
    }

    /**
     * 设置播放器缓冲回调函数
     *
     * @param listener 缓冲回调函数
     */
    public void setPlayerBufferListener(KtvPlayerBufferListener listener)
    {
        // Unlike most listener setters, this one passes no service type, so the listener is not
        // tied to the subclass's service.
        KtvServiceUtil.setOnPlayerBufferListener(listener);
    }

    public void setMergeSegmentCompletionListener(KtvMergeSegmentCompletionListener listener)
    {
        KtvServiceUtil.setOnMergeSegmentCompletionListener(getServiceType(), listener);
    }

    public void setMergeSegmentUpdateListener(KtvMergeSegmentUpdateListener listener)
    {
        KtvServiceUtil.setOnMergeSegmentUpdateListener(getServiceType(), listener);

    }

    /**
     * 播放被停止的回调
     */
    public void setPlayerStopListener(KtvPlayerStopListener onPlayerStopListener)
    {
        // Like the buffer listener, this is registered without a service type.
        KtvServiceUtil.setOnPlayerStopListener(onPlayerStopListener);
    }

    public void startConvert(final String sourcePath, final String destPath)
    {
        KtvServiceUtil.startConvert(getServiceType(), sourcePath, destPath);
    }

    public void stopConvert()
    {
        KtvServiceUtil.stopConvert(getServiceType());
    }

    public long getConvertPositionMs()
    {
        return KtvServiceUtil.getConvertPositionMs(getServiceType());
    }

    public long getConvertDurationMs()
    {
        return KtvServiceUtil.getConvertDurationMs(getServiceType());
    }

    /**
     * 获取录制音量
     */
    public float getRecordVolumeRate()
    {
        return KtvServiceUtil.getRecordVolumeRate(getServiceType());
    }

    /**
     * 获取播放音量
     */
    public float getPlayVolumeRate()
    {
        return KtvServiceUtil.getPlayVolumeRate(getServiceType());
    }

    /**
     * 设置录制和播放音量
     *
     * @param recordRate
     * @param playRate
     */
    public void setRecordVolumeRate(float recordRate, float playRate)
    {
        // Both rates are set in one call, so changing only one still requires passing a value for
        // the other.
        KtvServiceUtil.setRecordVolumeRate(getServiceType(), recordRate, playRate);
    }

    /**
     * 获取播放和录制音量的比例
     */
    public double getVolumeRatio()
    {
        return KtvServiceUtil.getVolumeRatio(getServiceType());
    }

    /**
     * 设置播放和录制音量的比例
     *
     * @param ratio
     */
    public void setVolumeRatio(double ratio)
    {
        KtvServiceUtil.setVolumeRatio(getServiceType(), ratio);
    }

    /**
     * 设置声音的高下
     *
     * @param step
     */
    public void setVoiceMoveStep(int step)
    {
        KtvServiceUtil.setVoiceMoveStep(getServiceType(), step);
    }

    /**
     * 获取从文件中读取到的歌曲的音轨数
     */
    public int getAudioTrackCount()
    {
        // Takes no service type; the count comes from KtvServiceUtil alone.
        return KtvServiceUtil.getAudioTrackCount();
    }

    /**
     * 启用或关闭扩展音轨
     */
    public void enableExtendAudioTrack(boolean enable)
    {
        // Also unscoped: enable goes to KtvServiceUtil without the service type.
        KtvServiceUtil.enableExtendAudioTrack(enable);
    }

    public void askOtherStop()
    {
        KtvServiceUtil.askOtherStop(getServiceType());
    }


    public void setCurrentPlayer(int which)
    {
        // which is forwarded as given, not taken from getServiceType(), so any instance can select
        // any player number.
        KtvServiceUtil.setCurrentPlayer(which);
    }

    /**
     * Static, so it can be called without an instance and carries no service type; seekTo is
     * passed straight through.
     */
    public static void retryPlayCurrentSong(int seekTo)
    {
        KtvServiceUtil.retryPlayCurrentSong(seekTo);
    }

    public void setHeadsetMode(int hasHeadset)
    {
        // hasHeadset is an int rather than a boolean and is passed unchanged.
        KtvServiceUtil.setHeadsetMode(getServiceType(), hasHeadset);
    }

    public void mergeMultiRecordFiles(String destPath, String accompanyPath, final long accompanyStartMs, final long accompanyEndMs)
    {
        // After the two paths, accompanyStartMs and accompanyEndMs are forwarded in that order
        // with no check that start precedes end.
        KtvServiceUtil.mergeMultiRecordFiles(getServiceType(), destPath, accompanyPath, accompanyStartMs, accompanyEndMs);
    }

    public void reMergeMultiRecordFiles(String sourcefilepath, long startMs, long endMs, long startRecordDelta, boolean addToFirst)
    {
        // addToFirst and startRecordDelta are passed through untouched along with the time window.
        KtvServiceUtil.reMergeMultiRecordFiles(getServiceType(), sourcefilepath, startMs, endMs, startRecordDelta, addToFirst);
    }
    public void stopMergeMultiRecordFiles()
    {
        KtvServiceUtil.stopMergeMultiRecordFiles(getServiceType());
    }

    public void setPhoning(int callstate)
    {
        // callstate goes to KtvServiceUtil without a service type, so it is not tied to this
        // instance.
        KtvServiceUtil.setPhoning(callstate);
    }

    /**
     * 加载曲线
     *
     * @param audioData
     */
    public void initPitchLine(int[] audioData)
    {
        // The array reference is handed over as is; this method makes no copy.
        KtvServiceUtil.initPitchLine(audioData);
    }

    public int immediatelyDisplay()
    {
        // The value is held in a local and returned unchanged.
        int newPitch = KtvServiceUtil.immediatelyDisplay();
        return newPitch;
    }

    public int getAudioScore()
    {
        return KtvServiceUtil.getAudioScore();
    }

    public void enableScore(boolean enable)
    {
        KtvServiceUtil.enableScore(enable);
    }

    /**
     * Each subclass returns the number that every service-scoped call above passes to
     * KtvServiceUtil; it is called anew on each such call.
     */
    abstract protected int getServiceType();

}
