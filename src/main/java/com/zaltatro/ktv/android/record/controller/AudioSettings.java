/*
 * Each setting follows one pattern. A set method clamps where a range applies, returns early on an
 * unchanged value, then sends the value to the service and writes it to preferences. A load method
 * reads preferences into the cached field, and an apply method loads and resends the saved value
 * to the service. The cached fields start at 0 and match saved values only after a load or set,
 * which matters because set methods compare against them. The mix ratio is neither cached nor
 * saved and goes straight to the service.
 */
package com.zaltatro.ktv.android.record.controller;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;

/**
 * Process-wide singleton that holds audio settings, pushes them to KtvServiceSingleton and
 * saves them in PreferenceUtils.
 */
public class AudioSettings {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AudioSettings instance = new AudioSettings();

	/**
	 * Maps an effect index to the reverb preset passed to the service; indices must stay within 0
	 * to 4.
	 */
	private int[] effectValues = new int[] { 0, 1, 2, 3, 4 };
	private int effectIndex = 0;
	// 变声: 0 the natural voice, the others the service's funny-sound effects
	private int voiceChange = 0;

	private int recordVolume = 0;
	private int playVolume = 0;
	private int voiceMoveStep = 0;
	// [-6, 6]之间
	private int accompanyTone = 0;

	public static AudioSettings getInstance() {
		return instance;
	}

	private AudioSettings() {
	}

	public void applyDefaultEffect() {
		// Reloads the saved index first (2 when none is saved), so the service gets the stored
		// preset rather than the cached one.
		loadEffectIndex();
		KtvServiceSingleton.getInstance().applyReverbPreset(
				effectValues[effectIndex]);
	}

	public int getEffectValue() {
		return effectValues[effectIndex];
	}
	
	/**
	 * An index equal to the cached one returns without applying or saving.
	 */
	public void setEffectIndex(int index) {
		if(effectIndex == index){
			return ;
		}
		effectIndex = index;
		KtvServiceSingleton.getInstance().applyReverbPreset(
				effectValues[effectIndex]);
		PreferenceUtils.putInt("DefaultAudioEffectIndex", effectIndex);
	}

	/** Stores the index to come back to, without applying it. */
	public void saveEffectIndex(int index) {
		PreferenceUtils.putInt("DefaultAudioEffectIndex", index);
	}

	public int loadEffectIndex() {
		effectIndex = PreferenceUtils.getInt("DefaultAudioEffectIndex", 2);
		return effectIndex;
	}

	/**
	 * Keeps volume steps within -5 to 5: 8 becomes 5 and -9 becomes -5.
	 */
	private int clampVolume(int volume) {
		if (volume > 5) {
			volume = 5;
		} else if (volume < -5) {
			volume = -5;
		}
		return volume;
	}

	private void applyRecordVolume(int volume) {
		volume = clampVolume(volume);
		// The comparison happens after clamping, so asking for a value past the limit while
		// already at it does nothing.
		if (recordVolume == volume) {
			return;
		}
		recordVolume = volume;
		KtvServiceSingleton.getInstance().setRecordVolume(volume);
		PreferenceUtils.putInt("RecordVolume", recordVolume);
	}

	private void applyPlayVolume(int volume) {
		volume = clampVolume(volume);
		if (playVolume == volume) {
			return;
		}
		playVolume = volume;
		KtvServiceSingleton.getInstance().setPlayVolume(volume);
		PreferenceUtils.putInt("PlayVolume", playVolume);
	}

	/**
	 * Sends both saved volumes to the service even when they equal the cached values, unlike the
	 * set path.
	 */
	public void applyVolumes() {
		loadRecordVolume();
		loadPlayVolume();
		KtvServiceSingleton.getInstance().setRecordVolume(recordVolume);
		KtvServiceSingleton.getInstance().setPlayVolume(playVolume);
	}

	public void setRecordVolumePercent(int percent) {
		// Percent maps to a step by integer division. 0 gives -5, 50 gives 0, 73 gives 7 - 5 = 2
		// and 100 gives 5; 120 gives 7, which clampVolume cuts to 5.
		int volume = percent / 10 - 5;
		applyRecordVolume(volume);
	}

	public void setPlayVolumePercent(int percent) {
		int volume = percent / 10 - 5;
		applyPlayVolume(volume);
	}

	public int loadRecordVolume() {
		recordVolume = PreferenceUtils.getInt("RecordVolume", 0);
		return recordVolume;
	}

	public int loadPlayVolume() {
		playVolume = PreferenceUtils.getInt("PlayVolume", 0);
		return playVolume;
	}

	public int getRecordVolumePercent() {
		loadRecordVolume();
		// The inverse scale is 10 per step: -5 gives 0, 0 gives 50, and 5 gives 100.
		return (recordVolume + 5) * 10;
	}

	public int getPlayVolumePercent() {
		loadPlayVolume();
		return (playVolume + 5) * 10;
	}

	/**
	 * No range check here: any step is sent and saved as given.
	 */
	public void setVoiceMoveStep(int step) {
		if (voiceMoveStep == step) {
			return;
		}
		voiceMoveStep = step;
		KtvServiceSingleton.getInstance().setVoiceMoveStep(voiceMoveStep);
		PreferenceUtils.putInt("VoiceMoveStep", voiceMoveStep);
	}
	public int loadVoiceMoveStep(){
		voiceMoveStep = PreferenceUtils.getInt("VoiceMoveStep", 0);
		return voiceMoveStep;
	}
	
	public void resetVoiceMoveStep(){
		loadVoiceMoveStep();
		LogUtil.log("resetRenshengStep: " + voiceMoveStep);
		KtvServiceSingleton.getInstance().setVoiceMoveStep(voiceMoveStep);
	}

	public void setAccompanyTone(int semitone) {
		// Clamps to the [-6, 6] range noted on the field, so 9 becomes 6.
		if (semitone < -6) {
			semitone = -6;
		} else if (semitone > 6) {
			semitone = 6;
		}
		if (accompanyTone == semitone) {
			return;
		}
		accompanyTone = semitone;
		// Live changes always pass false for withOrigin; only applyAccompanyTone(boolean) can pass
		// true.
		KtvServiceSingleton.getInstance().setPitchSemiTones(accompanyTone, false);
		PreferenceUtils.putInt("AccompanyTone", accompanyTone);
	}

	public int loadAccompanyTone() {
		accompanyTone = PreferenceUtils.getInt("AccompanyTone", 0);
		return accompanyTone;
	}

	public void applyAccompanyTone() {
		applyAccompanyTone(false);
	}

	/** withOrigin: the original singer's track changes key with the accompaniment. */
	public void applyAccompanyTone(boolean withOrigin) {
		loadAccompanyTone();
		KtvServiceSingleton.getInstance().setPitchSemiTones(accompanyTone, withOrigin);
	}

	/** The chorus mix: the partner's voice against the accompaniment. */
	public void setMixRatio(double ratio) {
		KtvServiceSingleton.getInstance().setVolumeRatio(ratio);
	}

	/**
	 * Read back from the service on each call, not from preferences.
	 */
	public double getMixRatio() {
		return KtvServiceSingleton.getInstance().getVolumeRatio();
	}

	/**
	 * Returns the cached value, which stays 0 until loadVoiceChange or setVoiceChange runs.
	 */
	public int getVoiceChange() {
		return voiceChange;
	}

	/** The voice change is applied and kept; an unchanged value is neither sent nor saved. */
	public void setVoiceChange(int type) {
		if (voiceChange == type) {
			return;
		}
		voiceChange = type;
		KtvServiceSingleton.getInstance().setFunnySoundEffect(voiceChange);
		PreferenceUtils.putInt("VoiceChange", voiceChange);
	}

	public int loadVoiceChange() {
		voiceChange = PreferenceUtils.getInt("VoiceChange", 0);
		return voiceChange;
	}

	public void applyVoiceChange() {
		loadVoiceChange();
		KtvServiceSingleton.getInstance().setFunnySoundEffect(voiceChange);
	}
}
