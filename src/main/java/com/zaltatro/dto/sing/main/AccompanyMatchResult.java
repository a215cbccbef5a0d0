package com.zaltatro.dto.sing.main;

import com.zaltatro.dto.sing.song.songs.Accompany;

/**
 * An accompaniment matched to a song that the user listened to lately (no folder holds it; 001
 * SongRecentListenedFragment lists them). The match may have found none.
 */
public class AccompanyMatchResult {

	private Accompany accompany;

	public Accompany getAccompany() {
		return accompany;
	}
}
