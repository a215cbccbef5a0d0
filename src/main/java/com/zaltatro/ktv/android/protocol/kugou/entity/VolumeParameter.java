package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * The volumes that a recording was mixed with.
 */
public class VolumeParameter {

	private float accompany_tone;
	private float chorus_voice_ratio;

	public float getAccompany_tone() {
		return accompany_tone;
	}

	public void setAccompany_tone(float accompany_tone) {
		this.accompany_tone = accompany_tone;
	}

	public float getChorus_voice_ratio() {
		return chorus_voice_ratio;
	}

	public void setChorus_voice_ratio(float chorus_voice_ratio) {
		this.chorus_voice_ratio = chorus_voice_ratio;
	}
}
