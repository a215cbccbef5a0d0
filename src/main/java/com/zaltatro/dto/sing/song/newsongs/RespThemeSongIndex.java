package com.zaltatro.dto.sing.song.newsongs;

import com.zaltatro.dto.sing.song.songs.Song;

import java.util.List;

/**
 * One page of a theme's songs (the server's answer to the theme song index).
 */
public class RespThemeSongIndex {
	private int songListCount;
	private List<Song> songList;

	public int getSongListCount() {
		return songListCount;
	}

	public List<Song> getSongList() {
		return songList;
	}
}
