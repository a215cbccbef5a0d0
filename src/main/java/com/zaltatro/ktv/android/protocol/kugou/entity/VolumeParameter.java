package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * The volumes that a recording was mixed with, as the work's pitch parameter carries them (JSON
 * of text values): the partner's voice against the accompaniment in a chorus, and the
 * accompaniment's key in semitones.
 */
public class VolumeParameter {

	private String chorus_voice_ratio;
	private String accompany_tone;

	public VolumeParameter() {
	}

	public VolumeParameter(String chorus_voice_ratio, String accompany_tone) {
		this.chorus_voice_ratio = chorus_voice_ratio;
		this.accompany_tone = accompany_tone;
	}

	public String getAccompany_tone() {
		return accompany_tone;
	}

	public String getChorus_voice_ratio() {
		return chorus_voice_ratio;
	}
}
