package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.song.songs.Song;

/**
 * A song that a player can be invited to sing.
 */
public class CanSingSong {

	private int songId;
	private String songName;
	private String singerName;
	private int fileSize;
	private Song song;

	public CanSingSong() {
	}

	/**
	 * A song made on the client, such as the invite page's "any song" entry (song id 0). The
	 * fourth value, a time, is not kept: nothing reads it.
	 */
	public CanSingSong(String songName, String singerName, int songId, long time, int fileSize) {
		this.songName = songName;
		this.singerName = singerName;
		this.songId = songId;
		this.fileSize = fileSize;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
