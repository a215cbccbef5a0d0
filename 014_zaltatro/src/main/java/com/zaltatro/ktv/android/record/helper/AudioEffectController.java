/*
 * Keeps one shared set of voice-effect, reverb, volume, voice-shift and accompaniment-tone
 * settings and pushes each change to a player service. Methods that take playType send to
 * KtvSingletonService for 3 and to KtvPlayerService for 1, and send nothing for any other value;
 * the reverb and voice-shift calls always go to KtvPlayerService. The effect index, both volumes
 * and the voice-shift step are saved through PreferenceUtils, while the reverb index and the
 * accompaniment tone live only in this instance. The setters compare against the cached fields, so
 * the load methods should run first to make the cache match what was saved.
 */
package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.service.KtvPlayerService;
import com.zaltatro.ktv.framework.service.KtvSingletonService;

public class AudioEffectController {
    /**
     * Both tables turn an index into the value sent to the service; every index used with them
     * must be in range (0 to 4 here, 0 to 9 for reverbValues) or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] effectValues = { 0, 1, 2, 3, 4 };
    public static final int[] reverbValues = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    /**
     * Volumes are held as steps from -5 to 5, not as percents.
     */
    private int recordVolume = 0;
    private int playVolume = 0;

    /**
     * Built eagerly, so every caller of getInstance shares these fields.
     */
    private static AudioEffectController instance = new AudioEffectController();
    private int effectIndex = 0;
    private int reverbIndex = 0;

    private int voiceMoveStep = 0;
    private int accompanyTone = 0;

    private AudioEffectController() {
    }

    public static AudioEffectController getInstance() {
        return instance;
    }

    /**
     * Effect and reverb exclude each other: with reverb index 0 the saved effect index (default 2)
     * is restored, and with any other reverb effect 0 is applied.
     */
    public void applyEffect(int playType) {
        if (reverbIndex == 0) {
            effectIndex = com.zaltatro.common.module.preference.PreferenceUtils.getInt(
                    "DefaultAudioEffectIndex", 2);
        } else {
            effectIndex = 0;
        }

        if (playType == 3) {
            KtvSingletonService.getInstance().applyReverbPreset(
                    effectValues[effectIndex]);
        } else if (playType == 1) {
            KtvPlayerService.getInstance().applyReverbPreset(
                    effectValues[effectIndex]);
        }
    }

    public int getEffectValue() {
        return effectValues[effectIndex];
    }

    /**
     * Applies the effect and then saves the index; the index is saved even when playType is
     * neither 1 nor 3 and nothing is sent.
     */
    public void setEffectIndex(int effectIndex, int playType) {
        this.effectIndex = effectIndex;

        if (playType == 3) {
            KtvSingletonService.getInstance().applyReverbPreset(
                    effectValues[this.effectIndex]);
        } else if (playType == 1) {
            KtvPlayerService.getInstance().applyReverbPreset(
                    effectValues[this.effectIndex]);
        }

        com.zaltatro.common.module.preference.PreferenceUtils.putInt("DefaultAudioEffectIndex",
                this.effectIndex);
    }

    public int getSavedEffectIndex() {
        return com.zaltatro.common.module.preference.PreferenceUtils.getInt(
                "DefaultAudioEffectIndex", 2);
    }

    public void applyReverb() {
        KtvPlayerService.getInstance().setFunnySoundEffect(
                reverbValues[reverbIndex]);
    }

    /**
     * The reverb index is not saved; applyReverb re-sends whatever index is held here.
     */
    public void setReverbIndex(int reverbIndex) {
        this.reverbIndex = reverbIndex;
        KtvPlayerService.getInstance().setFunnySoundEffect(
                reverbValues[this.reverbIndex]);
    }

    /**
     * Example: (3, 0) clears reverb, then applies and saves effect 3 on KtvPlayerService; (3, 4)
     * sets reverb 4 and sends effect 0 without saving it, so the saved effect index is kept for
     * the next time reverb returns to 0.
     */
    public void setReverbAndEffect(final int newEffectIndex, final int newReverbIndex) {
        if (newReverbIndex == 0) {
            setReverbIndex(0);
            setEffectIndex(newEffectIndex, 1);
        } else {
            setReverbIndex(newReverbIndex);
            effectIndex = 0;
            KtvPlayerService.getInstance().applyReverbPreset(
                    effectValues[effectIndex]);
        }
    }

    public int getReverbValue() {
        return reverbValues[reverbIndex];
    }

    /**
     * Keeps a step within -5..5; the parameter shadows the field, so only the argument is clamped.
     */
    private int clampVolume(int playVolume) {
        if (playVolume > 5) {
            playVolume = 5;
        } else if (playVolume < -5) {
            playVolume = -5;
        }
        return playVolume;
    }

    private void setRecordVolume(int recordVolume, boolean isSaveSharePreference) {
        recordVolume = clampVolume(recordVolume);
        // Compares against the cached field, so a value equal to it is neither sent nor saved.
        if (this.recordVolume != recordVolume) {
            this.recordVolume = recordVolume;
            KtvPlayerService.getInstance().setRecordVolume(recordVolume);
            if (isSaveSharePreference) {
                com.zaltatro.common.module.preference.PreferenceUtils.putInt("RecordVolume", this.recordVolume);
            }
        }
    }

    /**
     * Same change check as setRecordVolume, but on a change the step is always saved, even when
     * playType sends nothing.
     */
    private void setPlayVolume(int playVolume, int playType) {
        playVolume = clampVolume(playVolume);
        if (this.playVolume != playVolume) {
            this.playVolume = playVolume;
            if (playType == 3) {
                KtvSingletonService.getInstance().setPlayVolume(playVolume);
            } else if (playType == 1) {
                KtvPlayerService.getInstance().setPlayVolume(playVolume);
            }
            com.zaltatro.common.module.preference.PreferenceUtils.putInt("PlayVolume", this.playVolume);
        }
    }

    /**
     * Reloads both saved steps first and sends them without the setters' change check.
     */
    public void applyVolumes(int playType) {
        loadRecordVolume();
        loadPlayVolume();
        if (playType == 3) {
            KtvSingletonService.getInstance().setRecordVolume(recordVolume);
            KtvSingletonService.getInstance().setPlayVolume(playVolume);
        } else if (playType == 1) {
            KtvPlayerService.getInstance().setRecordVolume(recordVolume);
            KtvPlayerService.getInstance().setPlayVolume(playVolume);
        }
    }

    public void setRecordVolumePercent(int percent, boolean isSaveSharePreference) {
        // Integer division turns a percent into a step: 73 gives 7 - 5 = 2, 100 gives 5, 0 gives
        // -5; from 110 up the step passes 5 and is clamped (150 gives 10, then 5).
        int volume = percent / 10 - 5;
        setRecordVolume(volume, isSaveSharePreference);
    }

    public void setPlayVolumePercent(int percent, int playType) {
        int volume = percent / 10 - 5;
        setPlayVolume(volume, playType);
    }

    public int loadRecordVolume() {
        recordVolume = com.zaltatro.common.module.preference.PreferenceUtils.getInt("RecordVolume", 0);
        return recordVolume;
    }

    public int loadPlayVolume() {
        playVolume = com.zaltatro.common.module.preference.PreferenceUtils.getInt("PlayVolume", 0);
        return playVolume;
    }

    public int getRecordVolumePercent() {
        loadRecordVolume();
        // This is the inverse of the percent setter on steps: step -2 gives 30, and step 5 gives
        // 100.
        return (recordVolume + 5) * 10;
    }

    /**
     * Reads from preferences, so it returns the saved step rather than a value held only in
     * memory; step 0 gives 50.
     */
    public int getPlayVolumePercent() {
        loadPlayVolume();
        return (playVolume + 5) * 10;
    }

    /**
     * Not clamped; sent and saved only when it differs from the cached step.
     */
    public void setVoiceMoveStep(int voiceMoveStep) {
        if (this.voiceMoveStep != voiceMoveStep) {
            this.voiceMoveStep = voiceMoveStep;
            KtvPlayerService.getInstance().setVoiceMoveStep(voiceMoveStep);
            com.zaltatro.common.module.preference.PreferenceUtils.putInt("VoiceMoveStep", this.voiceMoveStep);
        }
    }

    public int loadVoiceMoveStep() {
        voiceMoveStep = com.zaltatro.common.module.preference.PreferenceUtils.getInt("VoiceMoveStep", 0);
        return voiceMoveStep;
    }

    /**
     * Pushes the saved step even when it equals the field, unlike setVoiceMoveStep.
     */
    public void resetVoiceMoveStep() {
        loadVoiceMoveStep();
        LogUtil.debug("resetRenshengStep: " + voiceMoveStep);
        KtvPlayerService.getInstance().setVoiceMoveStep(voiceMoveStep);
    }

    /**
     * Clamped to -6..6 and held only in memory; getAccompanyTone returns the clamped value.
     */
    public void setAccompanyTone(int tone, int playType) {
        if (tone < -6) {
            tone = -6;
        } else if (tone > 6) {
            tone = 6;
        }
        this.accompanyTone = tone;
        if (playType == 3) {
            KtvSingletonService.getInstance().setPitchSemiTones(tone);
        } else if (playType == 1) {
            KtvPlayerService.getInstance().setPitchSemiTones(tone);
        }
    }

    public int getAccompanyTone() {
        return accompanyTone;
    }

    public double getPlaybackRatio() {
        return 0;
    }

    public void setPlaybackRatio(double ratio, int playType) {
        if (playType == 3) {
            KtvSingletonService.getInstance().setVolumeRatio(ratio);
        } else if (playType == 1) {
            KtvPlayerService.getInstance().setVolumeRatio(ratio);
        }
    }
}
