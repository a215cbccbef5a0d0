/*
 * Builds the text and metadata for sharing a sung work: static arrays hold Chinese share phrases
 * with %s slots, and the static helpers pick one at random with a fresh Random and fill it with
 * String.format. fromOpusBaseInfo reads an OpusBaseInfo and chooses the heading for a dedicated,
 * chorus or solo work, then copies name, hash, ids and the singer's avatar into a new instance.
 * webUrl and musicUrl are not set there and are left to callers of the setters.
 */
package com.zaltatro.ktv.android.share;

import android.text.TextUtils;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.share.entry.OpusType;

import java.util.Random;

/**
 * 分享信息实体
 *
 */
public class ShareInfo {
    /**
     * 点唱歌曲分享语
     */
    public static final String[] singShareTexts = {
		"我用手机唱了一首《%s》，等你来打个分",
		"这是我用手机唱的《%s》，敢来PK吗？",
		"我的最新作品《%s》，快来听听！", 
		"这是我唱的《%s》，求帮我上榜！",
		"来来来，围观我唱的《%s》，快给我五星好评！", 
	};
    
    /**
     * 短分享语
     */
    public static final String[] shortShareTexts = {
		"这是手机唱的《%s》，快来听听",
		"忍不住单曲循环这首《%s》，推荐给你听",
		"这首《%s》，敢来PK吗！",
		"评分超高的《%s》，快来听一下",
	};

    /**
	 * 点唱约歌分享语
	 */
	public static final String[] inviteTexts = {
		"终于约到%s，快来祝福我们！",
		"约歌这么好玩！城里人知道吗？",
		"%s为我一个人唱歌，允许你们嫉妒我！",
	};

	/**
	 * 约歌回复分享语
	 */
	public static final String[] challengeTexts = {
		"约歌这么好玩！城里人知道吗？",
		"矮油不错，这样就约上了，快来送祝福吧！",
		"约歌真好玩，你也来约吗？" ,
	};

	/**
	 * 送歌分享语
	 */
	public static final String[] dedicationTexts = {
		"这是我为%s唱的一首歌，求赞求祝福",
		"这首歌送给%s，你们不要嫉妒哦！",
		"精心录唱了一首歌，送给%s", 
		"约歌真好玩，你也来约吗？" ,
	};
	
	/**
	 * Uses the positional %1$s form, which chorusInviteText fills with the song title; with one
	 * entry the random index is always 0.
	 */
	public static final String[] chorusInviteTexts = {
		"我们合唱的《%1$s》，邀你来听",
	}; 

	/**
	 * 歌友合唱分享语
	 */
	public static final String[] chorusInviteFriendTexts = {
		"歌友合唱版《%1$s》，来听听吧!",
	}; 

	/**
	 * 分享URL
	 */
    private String webUrl;
    
    /**
     * 文件URL
     */
    private String musicUrl;

    /**
     * 分享标题
     */
    private String title;

    /**
     * 用户昵称
     */
    private String userNickName;

    /**
     * 作品名称
     */
    private String opusName;

    /**
     * 分享图片URL
     */
    private String bitmapUrl;

    /**
     * 分享内容
     */
    private String content;
    
    /**
     * Filled, together with opusId and songId, by fromOpusBaseInfo from the matching OpusBaseInfo
     * values.
     */
    private String opusHash;
    
    private long opusId;

	private int songId;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webpageUrl) {
        this.webUrl = webpageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapPath) {
        this.bitmapUrl = bitmapPath;
    }

    /**
     * Returns the same content field as getContent; both read what setContent stored.
     */
    public String getContentText() {
        return content;
    }
    
    public void setContent(String desc) {
        this.content = desc;
    }
    
    public String getContent() {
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
    
	public void setSongId(int songId) {
		this.songId = songId;
	}
    
    public String getMusicUrl() {
		return musicUrl;
	}
    
    public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}
    
    //生产分享语 params = 1为点唱歌曲分享语，2为精华作品分享语
    public static String randomShareText(int params) {
    	Random r = new Random();
    	// nextInt(length) yields 0 to length-1, e.g. 0–4 for the five sing phrases; any params
    	// other than 1 or 2 returns the bare "%s", so formatting it with "Song" gives just "Song".
    	if(params == 1)
		return ShareInfo.singShareTexts[r.nextInt(ShareInfo.singShareTexts.length)];
    	else if(params == 2)
    	    return ShareInfo.shortShareTexts[r.nextInt(ShareInfo.shortShareTexts.length)];
    	else
    	    return "%s";
    }
    
    /**
     * Always draws from the sing phrases, e.g. "Song" may become "我的最新作品《Song》，快来听听！".
     */
    public static String singShareText(String songTitle) {
    	return String.format(randomShareText(1), songTitle);
    }

    public static String chorusInviteText(String songTitle) {
    	Random r = new Random();
    	// TextUtils.isEmpty is true for null as well as "", so a null title is formatted as an
    	// empty name rather than the text "null".
    	if(TextUtils.isEmpty(songTitle)) {
    		songTitle = "";
    	}
    	int index = r.nextInt(ShareInfo.chorusInviteTexts.length);
    	return String.format(ShareInfo.chorusInviteTexts[index], songTitle);
    }
    
    public static String chorusInviteFriendText(String songTitle) {
    	Random r = new Random();
    	int index = r.nextInt(ShareInfo.chorusInviteFriendTexts.length);
    	return String.format(ShareInfo.chorusInviteFriendTexts[index], songTitle);
    }
    
    /**
     * 创建一个分享信息对象
     */
    public static ShareInfo fromOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
    	String title = "";
		String content = "";
    	PlayerBase player = opusBaseInfo.getPlayer();
        PlayerBase inviterPlayer = opusBaseInfo.getInviterPlayer();
        PlayerBase chorusPlayer = opusBaseInfo.getChorusPlayer();
        int opusType = opusBaseInfo.getOpusType();
        
        // Checked first, so a work with a non-zero inviter id gets the dedication heading even if
        // its type is chorus; player must be non-null on every branch, e.g. A and B give "A 唱给 B".
        if (inviterPlayer != null && inviterPlayer.getPlayerId() != 0) {
        	title = player.getNickname()
        			+ " 唱给 " + inviterPlayer.getNickname();
        	content = opusBaseInfo.getOpusName();
        } else if(opusType == OpusType.CHORUS_OPUS.getTypeId() && chorusPlayer != null){
        	title = opusBaseInfo.getPlayer().getNickname()
        			+ " & " + chorusPlayer.getNickname();
        	content = "《" + opusBaseInfo.getOpusName() + "》合唱版";
        }else {
        	title = "演唱者：" + player.getNickname();
        	content = opusBaseInfo.getOpusName();
        }
        
        ShareInfo sm = new ShareInfo();
        // The stored title is the work's name, while the composed heading goes into userNickName.
        sm.setTitle(opusBaseInfo.getOpusName());
        sm.setUserNickName(title);
        sm.setContent(content);
        // The share image is the singing player's avatar, turned into a URL by
        // ImageUrlUtils.getImageUrl.
        sm.setBitmapUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()));
        sm.setOpusId(opusBaseInfo.getOpusId());
        sm.setSongId(opusBaseInfo.getSongId());
        sm.setOpusName(opusBaseInfo.getOpusName());
        sm.setOpusHash(opusBaseInfo.getOpusHash());
        
        return sm;
    }


}
