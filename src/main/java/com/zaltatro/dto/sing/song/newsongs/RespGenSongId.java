package com.zaltatro.dto.sing.song.newsongs;

/**
 * The song id that the server gave a song.
 */
public class RespGenSongId {

	private int songId;

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}
}
