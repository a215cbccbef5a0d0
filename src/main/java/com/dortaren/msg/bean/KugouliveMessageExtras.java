/*
 * Holds the extra fields attached to a message as a mutable bean implementing PtcBaseEntity: an
 * int type, title, concert id and type, live type, an int named statues, cover image and H5 url
 * strings, singer, start time and program name. Each field has a plain getter and setter that
 * check nothing, so null strings or negative numbers are stored as given.
 */
package com.dortaren.msg.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class KugouliveMessageExtras implements PtcBaseEntity {

	private int type;
	private String title;
	private long concertId;
	private int concertType;
	private int liveType;
	private int statues;
	private String coverImg;
	private String h5Url;
	private String singer;
	private long startTime;
	private String programName;

	/**
	 * No field is set here, so ints and longs read as 0 and strings as null until their setters
	 * run.
	 */
	public KugouliveMessageExtras() {
		// References the hotfix hack class so this class is not pre-verified
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getConcertId() {
		return concertId;
	}

	public void setConcertId(long concertId) {
		this.concertId = concertId;
	}

	public int getConcertType() {
		return concertType;
	}

	public void setConcertType(int concertType) {
		this.concertType = concertType;
	}

	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	/**
	 * Returns 0 until setStatues is called, since int fields start at 0.
	 */
	public int getStatues() {
		return statues;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Stores the value as passed, with no unit conversion or range check.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

}
