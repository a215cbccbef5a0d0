package com.zaltatro.dto.sing.song.songs;

import java.util.List;

/**
 * Singers grouped under one initial letter.
 */
public class LetterSinger {

	private String letter;
	private List<Singer> singerList;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public List<Singer> getSingerList() {
		return singerList;
	}

	public void setSingerList(List<Singer> singerList) {
		this.singerList = singerList;
	}
}
