package com.zaltatro.ktv.framework.service;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

/**
 * The karaoke data that KtvDataFacade reads and writes: the module's key-values, the downloaded
 * songs and the local recordings, in the same stores that the karaoke service's binder uses
 * ({@link ServiceDelegates}), opened once with the application context.
 */
class KtvDataStore {

	private static ServiceDelegates delegates;

	private static synchronized ServiceDelegates get() {
		if (delegates == null) {
			delegates = new ServiceDelegates(KGCommonApplication.getContext());
		}
		return delegates;
	}

	static String getString(String key, String defValue) {
		return get().getPrefs().getString(key, defValue);
	}

	static void putString(String key, String val) {
		get().getPrefs().putString(key, val);
	}

	static int getInt(String key, int defVal) {
		return get().getPrefs().getInt(key, defVal);
	}

	static void putInt(String key, int val) {
		get().getPrefs().putInt(key, val);
	}

	static long getLong(String key, long defVal) {
		return get().getPrefs().getLong(key, defVal);
	}

	static void putLong(String key, long val) {
		get().getPrefs().putLong(key, val);
	}

	static boolean getBoolean(String key, boolean defVal) {
		return get().getPrefs().getBoolean(key, defVal);
	}

	static void putBoolean(String key, boolean val) {
		get().getPrefs().putBoolean(key, val);
	}

	static List<SongInfo> getSongList() {
		return get().getSongs().getAllSongs();
	}

	static SongInfo getSongInfo(int songId) {
		return get().getSongs().getSong(songId);
	}

	static int saveSongInfo(SongInfo songInfo) {
		return get().getSongs().saveSong(songInfo);
	}

	/** Removes the song's download record; the rows removed (above 0: it is gone). */
	static int getSongStatus(int songId) {
		return get().getSongs().deleteSong(songId);
	}

	static boolean saveRecord(long userId, String recordFilePath, long songTime, int audioEffect, int banzouVolume,
			int renshenVolume, float recordVolumeRate, float playVolumeRate, int renshenMove, SongInfo song) {
		return get().getRecorder().insertSongDetailed(userId, recordFilePath, songTime, audioEffect, banzouVolume,
				renshenVolume, recordVolumeRate, playVolumeRate, renshenMove, song);
	}

	static SongInfo2 loadRecordedSong(Context context, String recordPath) {
		return get().getRecorder().findByRecordPath(recordPath);
	}

	static boolean updateOpusHash(int recordId, String opusHash) {
		return get().getRecorder().updateOpusHash(recordId, opusHash);
	}

	static boolean updateOpusId(int recordId, long opusId) {
		return get().getRecorder().updateOpusId(recordId, opusId);
	}

	static boolean updateShareDescrip(int recordId, String shareDescrip) {
		return get().getRecorder().updateShareDescrip(recordId, shareDescrip);
	}

	static boolean updateState(int id, int state) {
		return get().getRecorder().updateUploadState(id, state);
	}

	/** The work was deleted: the recordings that were published as it forget it. */
	static boolean deleteRecord(long opusId) {
		return get().getRecorder().clearOpusHash(opusId);
	}
}
