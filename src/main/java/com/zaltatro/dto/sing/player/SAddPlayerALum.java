package com.zaltatro.dto.sing.player;

/**
 * The server's answer to a picture added to a player's album: the album entry's id and time.
 */
public class SAddPlayerALum {

	private long albumId;
	private long time;

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
