/*
 * Holds a work's lyric metadata: song and singer names, ids for the work and its lyric, timeSpan
 * and ajust, a hash key, a creation time, toke, a channel id and snippetAjust. Each field is
 * stored and returned unchanged, with no checks, no derived values and no link between fields.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 获取作品歌词信息。
 * */
public class SOpusLyric {
	private String songName; // 歌曲名称
	/**
	 * opusId and lrcId are longs, so ids above the int range pass through without truncation. Both
	 * default to 0 when absent.
	 */
	private long opusId;
	private long lrcId;
	private int timeSpan;
	private int ajust;
	private String hashKey;
	private long createTime;
	private String singerName;
	private String toke;
	private int channelId;
	/**
	 * snippetAjust is kept separate from ajust. The two are set and read on their own, and neither
	 * is derived from the other.
	 */
	private int snippetAjust;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public int getSnippetAjust() {
		return snippetAjust;
	}

	public void setSnippetAjust(int snippetAjust) {
		this.snippetAjust = snippetAjust;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public long getLrcId() {
		return lrcId;
	}

	public void setLrcId(long lrcId) {
		this.lrcId = lrcId;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getToke() {
		return toke;
	}

	public void setToke(String toke) {
		this.toke = toke;
	}

	public int getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}

	public int getAjust() {
		return ajust;
	}

	public void setAjust(int ajust) {
		this.ajust = ajust;
	}

}
