package com.zaltatro.dto.sing.song.songs;

/**
 * A singer of the karaoke song library.
 */
public class Singer {

	private int singerId;
	private String singerName;
	private String singerImg;
	private int singerType;

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerImg() {
		return singerImg;
	}

	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}

	public int getSingerType() {
		return singerType;
	}

	public void setSingerType(int singerType) {
		this.singerType = singerType;
	}
}
