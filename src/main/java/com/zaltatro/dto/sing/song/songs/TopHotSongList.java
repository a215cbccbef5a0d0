package com.zaltatro.dto.sing.song.songs;

import java.util.List;

/**
 * The hottest songs.
 */
public class TopHotSongList {

	private List<Song> songList;

	public List<Song> getSongList() {
		return songList;
	}

	public void setSongList(List<Song> songList) {
		this.songList = songList;
	}
}
