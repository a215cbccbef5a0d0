/*
 * Copies a LocalSongInfo into a Bundle of extras for a share flow. Identity, file hashes,
 * audio-mix settings, invite details and the record range go under fixed string keys, and two keys
 * come from KtvIntent constants. A SongInfo built from the same record is attached as a
 * Parcelable. The reader must use the same key names and value types, because a Bundle lookup with
 * the wrong key or type returns a default value instead of failing.
 */
package com.zaltatro.ktv.android.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class SongBundleFactory {


    /**
     * songInfo must not be null, since every getter is called on it unguarded; shareFrom is stored
     * unchanged under "share_from".
     */
    public static Bundle createShareBundle(final LocalSongInfo songInfo, final int shareFrom) {
        Bundle b = new Bundle();
        // A null or empty file hash sets "hasUploaded" to false and leaves "fileHash" out, so the
        // receiver reads null for that key rather than an empty string.
        if (TextUtils.isEmpty(songInfo.getFileHash())) {
            b.putBoolean("hasUploaded", false);
        } else {
            b.putBoolean("hasUploaded", true);
            b.putString("fileHash", songInfo.getFileHash());
        }
        b.putString("recordFile", songInfo.getRecordFile());
        b.putInt("id", songInfo.getId());
        b.putLong("opusid", songInfo.getOpusId());
        b.putString("songHash", songInfo.getSongHash());
        b.putString("songName", songInfo.getSongName());
        b.putParcelable("songInfo", SongInfoConverter.toSongInfo(songInfo));
        b.putInt("audioeffect", songInfo.getAudioEffect());
        b.putInt("audio_voice_change", songInfo.getVoiceChange());
        b.putInt("audio_record_volume", songInfo.getRecordVolume());
        b.putInt("audio_play_volume", songInfo.getPlayVolume());
        b.putFloat("audio_play_record_volume_rate", songInfo.getRecordVolumeRate());
        b.putFloat("audio_play_play_volume_rate", songInfo.getPlayVolumeRate());
        b.putInt("audio_rensheng_move", songInfo.getRenshengMove());
        b.putInt("audio_accompany_tone", songInfo.getAccompanyTone());
        b.putInt("share_from", shareFrom);
        b.putLong("inviteId", songInfo.getInviteId());
        b.putString("invitePlayerName", songInfo.getInvitePlayerName());
        b.putInt("invitePlayerSex", songInfo.getInvitePlayerSex());
        b.putString("inviteGiftName", songInfo.getInviteGiftName());
        b.putLong("inviteAwardKCoin", songInfo.getInviteAwardKCoin());
        b.putInt("invitePlayerId", songInfo.getInvitePlayerId());
        b.putInt("inviteStatus", songInfo.getInviteStatus());
        b.putString("lyricId", songInfo.getLyricId());
        b.putInt("adjust", songInfo.getAdjust());
        b.putLong("recordStart", songInfo.getRecordStart());
        b.putLong("recordEnd", songInfo.getRecordEnd());
        b.putInt(KtvIntent.KEY_HAS_TAKEN_SPACE, songInfo.getHasTakenSpace());
        b.putString("voiceFileHash", songInfo.getVoiceFileHash());
        b.putInt("voiceFileSize", songInfo.getVoiceFileSize());
        b.putDouble("chorus_voice_ratio", songInfo.getChorusVoiceRatio());
        // An empty average score is not stored, so the receiver reads null for "song_averageScore"
        // and can tell it apart from a real value.
        if (!StringUtils.isEmpty(songInfo.getAverageScore())) {
            b.putString("song_averageScore", songInfo.getAverageScore());
        }
        b.putInt("isSnippet", songInfo.getIsSnippet());
        b.putInt(KtvIntent.KEY_SONG_IS_ACHIEVEMENT, songInfo.getIsAchievement());
        return b;
    }
}
