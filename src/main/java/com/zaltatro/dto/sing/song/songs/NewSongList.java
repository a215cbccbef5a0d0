package com.zaltatro.dto.sing.song.songs;

import java.util.List;

/**
 * The newest songs, and those of the time before.
 */
public class NewSongList {

	private List<Song> songList;
	private List<Song> songListBefore;

	public List<Song> getSongList() {
		return songList;
	}

	public void setSongList(List<Song> songList) {
		this.songList = songList;
	}

	public List<Song> getSongListBefore() {
		return songListBefore;
	}

	public void setSongListBefore(List<Song> songListBefore) {
		this.songListBefore = songListBefore;
	}
}
