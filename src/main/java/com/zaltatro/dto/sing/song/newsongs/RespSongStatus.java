package com.zaltatro.dto.sing.song.newsongs;

import com.zaltatro.dto.sing.song.songs.Song;

/**
 * A song's status.
 */
public class RespSongStatus {

	private int status;
	private Song song;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
