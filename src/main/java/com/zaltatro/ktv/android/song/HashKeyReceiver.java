package com.zaltatro.ktv.android.song;

/**
 * A song detail tab that is handed the song's hash key once the server has completed the song.
 */
public interface HashKeyReceiver {
	void setSongHash(String hashKey);
}
