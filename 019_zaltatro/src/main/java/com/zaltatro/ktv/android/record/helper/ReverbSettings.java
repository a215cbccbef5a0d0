/*
 * Singleton that holds the recording screen's reverb preset, record volume, playback volume and
 * voice move step. Each value is kept in three places: a field, the player through PlayerFacade,
 * and an int stored through KtvDataFacade. The setters push a value to the player and store it
 * only when it differs from the field. The load methods read the stored value back into the field,
 * and the apply and reset methods load first and then push to the player. Seek bar values are
 * converted to the player's -5..5 scale on the way in and back to 0..110 progress on the way out.
 */
package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.ktv.framework.service.PlayerFacade;

/**
 * 录唱页面的效果和音量设置
 */
public class ReverbSettings {

    private static ReverbSettings instance = new ReverbSettings();
    /**
     * Maps an effect index to the preset id passed to reverbPreset. Here each id equals its index.
     */
    private int[] audioEffects = new int[] { 0, 1, 2, 3, 4 };
    /**
     * Starts at 0 in memory, but loadAudioEffect falls back to 2 when nothing is stored.
     */
    private int audioEffectIndex = 0;
    // 录音音量
    private int recordVolume = 0;
    // 回听音量
    private int playVolume = 0;
    // 人声移动步长
    private int voiceMoveStep = 0;

    private ReverbSettings() {

    }

    public static ReverbSettings getInstance() {
        return instance;
    }

    /**
     * 加载并应用当前选择的音效
     */
    public void applyAudioEffect() {
        loadAudioEffect();
        // The index comes straight from storage, so a stored value must lie within 0..4 for this
        // lookup.
        PlayerFacade.reverbPreset(audioEffects[audioEffectIndex]);
    }
    
    /**获取当前选择音效**/
    public int getAudioEffect() {
    	return audioEffects[audioEffectIndex];
    }

    /**
     * 设置音效
     * 
     * @param index
     */
    public void setAudioEffect(int index) {
        // Compares with the field, not with storage. Passing the index the field already holds
        // reaches neither the player nor storage.
        if (audioEffectIndex != index) {
            audioEffectIndex = index;
            PlayerFacade.reverbPreset(audioEffects[audioEffectIndex]);
            KtvDataFacade.putInt("DefaultAudioEffectIndex", audioEffectIndex);
        }
    }

    /**
     * 加载设置的音效
     * 
     * @return
     */
    public int loadAudioEffect() {
        audioEffectIndex = KtvDataFacade.getInt("DefaultAudioEffectIndex", 2);
        return audioEffectIndex;
    }

    /**
     * 音量的范围
     * 
     * @param volume
     * @return
     */
    private int clampVolume(int volume) {
        // Limits a volume to -5..5, so 7 becomes 5 and -8 becomes -5.
        if (volume > 5) {
            volume = 5;
        } else if (volume < -5) {
            volume = -5;
        }
        return volume;
    }

    /**
     * 设置录音音量
     * 
     * @param volume
     */
    private void setRecordVolume(int volume) {
        volume = clampVolume(volume);
        // The field starts at 0, so setting 0 on a fresh instance is a no-op until a load has read
        // a different value.
        if (recordVolume != volume) {
            recordVolume = volume;
            PlayerFacade.setRecordVolume(recordVolume);
            KtvDataFacade.putInt("RecordVolume", recordVolume);
        }
    }

    /**
     * 设置播放音量
     * 
     * @param volume
     */
    private void setPlayVolume(int volume) {
        volume = clampVolume(volume);
        if (playVolume != volume) {
            playVolume = volume;
            PlayerFacade.setPlayVolume(playVolume);
            KtvDataFacade.putInt("PlayVolume", playVolume);
        }
    }

    /**
     * 应用音量设置
     */
    public void applyVolumes() {
        loadRecordVolume();
        loadPlayVolume();
        // Pushes both volumes even when they have not changed, unlike the private setters.
        PlayerFacade.setRecordVolume(recordVolume);
        PlayerFacade.setPlayVolume(playVolume);
    }

    /**
     * 设置录音音量，使用SeekBar的调节值，除以10减去5转换为播放器所需要的调整值（-5到5）
     * 
     * @param volume SeekBar的调节值
     */
    public void setRecordVolumePercent(int volume) {
        // 0->-5, 10->-4, ..., 100->5
        volume = volume / 10 - 5;
        // Integer division truncates. 55 gives 5-5=0, 59 also gives 0, and 110 gives 6, which is
        // clamped to 5.
        setRecordVolume(volume);
    }

    /**
     * 设置播放音量，使用SeekBar的调节值，除以10减去5转换为播放器所需要的调整值（-5到5）
     * 
     * @param volume SeekBar的调节值
     */
    public void setPlayVolumePercent(int volume) {
        // 0->-5, 10->-4, ..., 100->5
        volume = volume / 10 - 5;
        setPlayVolume(volume);
    }

    /**
     * 加载录音音量
     * 
     * @return
     */
    public int loadRecordVolume() {
        recordVolume = KtvDataFacade.getInt("RecordVolume", 0);
        return recordVolume;
    }

    /**
     * 加载播放音量
     * 
     * @return
     */
    public int loadPlayVolume() {
        playVolume = KtvDataFacade.getInt("PlayVolume", 0);
        return playVolume;
    }

    // 播放器设置的录音音量为-5，-4 … 0 … 4 , 5
    // SeekBar的录音音量 = (播放器设置录音音量 + 5)x11

    /**
     * 获取录音音量的变化情况
     * 
     * @return 范围是0到110
     */
    public int getRecordVolumeProgress() {
        loadRecordVolume();
        // The inverse uses a factor of 11, not 10: -5 gives 0, 0 gives 55 and 5 gives 110. A round
        // trip can move the bar: 30 becomes -2, which comes back as 33.
        return (recordVolume + 5) * 11;
    }

    /**
     * 获取播放音量的变化情况
     * 
     * @return 范围是0到110
     */
    public int getPlayVolumeProgress() {
        loadPlayVolume();
        return (playVolume + 5) * 11;
    }

    /**
     * 设置人声移动步长
     * 
     * @param step
     */
    public void setVoiceMoveStep(int step) {
        // The step is not clamped here. The caller decides its range.
        if (voiceMoveStep != step) {
            voiceMoveStep = step;
            PlayerFacade.setVoiceMoveStep(voiceMoveStep);
            KtvDataFacade.putInt("VoiceMoveStep", voiceMoveStep);
        }
    }

    /**
     * 加载人声移动步长
     * 
     * @return
     */
    public int loadVoiceMoveStep() {
        voiceMoveStep = KtvDataFacade.getInt("VoiceMoveStep", 0);
        return voiceMoveStep;
    }
    
    /**
     * 重新加载并应用人声移动步长
     */
    public void resetVoiceMoveStep() {
        loadVoiceMoveStep();
        // Pushes the step even if it did not change.
        LogUtil.info("resetRenshengStep: " + voiceMoveStep);
        PlayerFacade.setVoiceMoveStep(voiceMoveStep);
    }
}
