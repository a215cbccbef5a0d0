/*
 * Packs a LocalSongInfo into a Bundle of named arguments: its recording path, song identity, mix
 * settings, invite details and the caller's origin flag.
 */
package com.zaltatro.ktv.android.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class SongArgsBuilder {
	
	/**
	 * songInfo must not be null; it is dereferenced at once.
	 */
	public static Bundle buildArgs(LocalSongInfo songInfo, int fromNative){
		Bundle bundle = new Bundle();
		
		// fileHash is only present when the opus hash is non-empty, so readers should check
		// hasUploaded before reading it.
		if (TextUtils.isEmpty(songInfo.getOpusHash()))
		{
			bundle.putBoolean("hasUploaded", false);
		}
		else
		{
			bundle.putBoolean("hasUploaded", true);
			bundle.putString("fileHash", songInfo.getOpusHash());
		}
		bundle.putString("recordFile", songInfo.getRecordPath());
		bundle.putInt("id", songInfo.getId());
		bundle.putLong("opusid", songInfo.getOpusId());
		bundle.putString("songHash", songInfo.getHashKey());
		bundle.putString("songName", songInfo.getSongName());
		// The entry under songInfo is a Parcelable made by SongInfoConverter, not the
		// LocalSongInfo itself.
		bundle.putParcelable("songInfo", SongInfoConverter.toSongInfo(songInfo));	
		bundle.putInt("audioeffect", songInfo.getAudioEffect());
		// Key and getter names differ: audio_record_volume comes from getRenshenVolume and
		// audio_play_volume from getBanzouVolume.
		bundle.putInt("audio_record_volume", songInfo.getRenshenVolume());
		bundle.putInt("audio_play_volume", songInfo.getBanzouVolume());
		bundle.putFloat("audio_play_record_volume_rate", songInfo.getRecordVolumeRate());
		bundle.putFloat("audio_play_play_volume_rate", songInfo.getPlayVolumeRate());
		bundle.putInt("audio_rensheng_move", songInfo.getRenshenMove());
		bundle.putInt("audio_accompany_tone", songInfo.getAccompanyTone());
		// come_from carries the fromNative argument unchanged.
		bundle.putInt("come_from", fromNative);
		
		bundle.putLong("inviteId", songInfo.getInviteId());
		bundle.putString("invitePlayerName", songInfo.getInviterName());
		bundle.putInt("invitePlayerSex", songInfo.getInviterSex());
		bundle.putString("inviteGiftName", songInfo.getInviteGiftName());
		bundle.putLong("inviteAwardKCoin", songInfo.getInviteAwardKcoin());
		bundle.putInt("invitePlayerId", songInfo.getInviterId());
		bundle.putInt("inviteStatus", songInfo.getInviteStatus());
		bundle.putString("lyricId", songInfo.getLyricId());
		bundle.putInt("adjust", songInfo.getAdjust());
		
		return bundle;
	}
}
