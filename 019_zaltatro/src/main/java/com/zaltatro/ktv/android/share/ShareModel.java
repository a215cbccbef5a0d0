/*
 * Holds the data for one share of a sung work (page link, cover image, text, ids and hash) and
 * picks a random share sentence for it. createFromOpusInfo fills a model from the server's opus
 * info and uses a praise sentence as the text. The webpage link is left empty there.
 * ShareHelper.appendShareUrl fills it from the opus id, so the id must be set first.
 */
package com.zaltatro.ktv.android.share;

import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.proto.sing.Opus;

import java.util.Random;

public class ShareModel {
	/**
	 * Format templates, each with one %s slot that formatPraiseText fills with the work's name;
	 * pickShareText type 1 draws from this array.
	 */
	public static final String[] shareTextsPraise = new String[] {
	    "听听我唱的《%s》吧,快来点赞帮我上榜啊!", 
	    "这是我用手机唱的《%s》,快点来围观!",
	    "快听听我唱的《%s》,感觉自己棒棒哒!", 
	    "我用手机唱了一首《%s》,一起来酷狗K歌吧!",
	    "这是我用手机唱的《%s》,敢来PK吗!"};
	
	/**
	 * Templates for pickShareText type 2, used by formatChallengeText, with the same single %s
	 * slot.
	 */
	public static final String[] shareTextsChallenge = new String[] {
	    "这是用手机唱的《%s》,快点来围观!",
	    "快听听这首用手机唱的《%s》,感觉棒棒哒!",
	    "酷狗也能K歌啦,快听听这首手机录的《%s》!"};
	
	private String webpageUrl; // 网页url
	private String musicUrl; // 音频url
	private String title; // 标题
	private String userNickName; //用户昵称
	private String opusName; //歌曲名字
	private String bitmapUrl; // 图片url
	private String content; // 内容
	private long opusId;
	private String opusHash;
	private int songId;	//歌曲id
	
	public String getWebpageUrl() {
		return webpageUrl;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getBitmapUrl() {
		return bitmapUrl;
	}

	public void setBitmapUrl(String bitmapUrl) {
		this.bitmapUrl = bitmapUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public String getDisplayContent() {
		return content;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}
	
	
	
	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}
	
	/**
	 * Draws a template uniformly at random, with a new Random on each call. Any type other than 1
	 * or 2 yields the bare "%s", so the formatted result is just the name: type 0 with "Song"
	 * gives "Song".
	 */
	public static String pickShareText(int contentType) {
		Random rd = new Random();
		if (contentType == 1) {
			return shareTextsPraise[rd.nextInt(shareTextsPraise.length)];
		} else if (contentType == 2) {
			return shareTextsChallenge[rd.nextInt(shareTextsChallenge.length)];
		}
		return "%s";
	}
	
	public static String formatPraiseText(String opusName) {
		return String.format(pickShareText(1), opusName);
	}
	
	public static String formatChallengeText(String opusName) {
		return String.format(pickShareText(2), opusName);
	}

	public static ShareModel createFromOpusInfo(Opus.OpusBaseInfo opusBaseInfo) {
		// The random praise sentence becomes the content, title and opus name both take the work's
		// name, and the cover image is the singer's avatar turned into a full URL.
		String desc = formatPraiseText(opusBaseInfo.getOpusName());
		ShareModel shareModel = new ShareModel();
		shareModel.setTitle(opusBaseInfo.getOpusName());
		shareModel.setUserNickName(opusBaseInfo.getPlayer().getNickname());
		shareModel.setContent(desc);
		shareModel.setBitmapUrl(UrlUtils.toFullUrl(opusBaseInfo.getPlayer().getHeadImg()));
		shareModel.setOpusId(opusBaseInfo.getOpusId());
		shareModel.setSongId(opusBaseInfo.getSongId());
		shareModel.setOpusName(opusBaseInfo.getOpusName());
		shareModel.setOpusHash(opusBaseInfo.getOpusHash());
		return shareModel;
	}

}
