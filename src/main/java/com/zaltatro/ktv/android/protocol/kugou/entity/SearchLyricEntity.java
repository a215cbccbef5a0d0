package com.zaltatro.ktv.android.protocol.kugou.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyric search's answer: its status and words, and the candidate lyrics, best first.
 */
public class SearchLyricEntity {
	private int status;
	private String info;
	private String keyword;
	private String proposal;
	private List<SearchLyricSubEntity> candidates = new ArrayList<SearchLyricSubEntity>();

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}

	public List<SearchLyricSubEntity> getCandidates() {
		return candidates;
	}

	public void setCandidates(List<SearchLyricSubEntity> candidates) {
		this.candidates = candidates;
	}
}
