/*
 * Holds what the app needs to share a live room, VIP interview, MV, group chat or mobile live
 * session: title, image path, link, star and room ids, counts and per-channel QQ/QZone models.
 * Each constructor fills a different subset of fields for its kind of share. Fields a constructor
 * skips keep their initializer (empty strings) or Java defaults (null, zero). The id-based
 * constructors build the link themselves through buildShareUrl; the others take a ready URL. The
 * channel, enabled flag and share models are public mutable fields set after construction.
 */
package com.zaltatro.fanxing.liveroom.share;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.fanxing.mv.FxMvShareListener;
import com.zaltatro.fanxing.pro.protocol.FxProtocolConfig;

import java.io.Serializable;

public class RoomShareInfo implements Serializable {

    public enum ShareFrom {
        LiveRoom,//直播间分享
        Interview,//贵宾分享
        MV,//MV分享
        KugouliveRoom,//群聊分享
        MobileLive, //手机直播分享
    }

    /**
     * Base page for LiveRoom links; buildShareUrl appends the query string to it.
     */
    private final String shareUrlBase = "http://share.example/staticPub/mobile/sharePage/normalRoom/views/index.html";
    public final ShareFrom shareFrom;
    public final String title;
    public final String bmpPath;
    public final String url;
    public final int starUserId;
    public final int roomId;
    public final int viewerCount;
    /**
     * Only the two id-based constructors fill this, with the same value as url; otherwise it stays
     * empty unless assigned later.
     */
    public String shareUrl = "";
    private String nickname = "";
    private String description = "";
    public QQShareModel shareModel;
    public QZoneShareModel shareExtra;
    public ShareTarget shareTarget; // 当前分享的渠道
    public boolean enabled = false;//当前分享渠道是否可用
    private String songName;//歌名
    private String viewers;//观众
    private int playCount;//播放次数
    private FxMvShareListener mvShareCntListener;//分享成功后的回调
    private long mvId;
    private int inviteeCount;
    

    /**
     * Used for MV-style shares with a ready link: it keeps playCount, the callback and mvId, while
     * shareUrl stays empty and songName and viewers stay null.
     */
    public RoomShareInfo(ShareFrom shareFrom, String title, String bmpPath, String roomUrl, int starUserId, int roomId, int viewerCount, int playCount, FxMvShareListener mvShareCntListener, long mvId) {
        // Hotfix hook inserted for class patching
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.shareFrom = shareFrom;
        this.title = title;
        this.bmpPath = bmpPath;
        this.url = roomUrl;
        this.starUserId = starUserId;
        this.roomId = roomId;
        this.viewerCount = viewerCount;
        this.playCount = playCount;
        this.mvShareCntListener = mvShareCntListener;
        this.mvId = mvId;
    }

    /**
     * The link is derived from shareFrom and starUserId, not roomId. For example, LiveRoom with
     * starUserId 123 yields shareUrlBase + "?type=0&id=123" plus a fixed fromType parameter.
     */
    public RoomShareInfo(ShareFrom shareFrom, String title, String bmpPath, int starUserId, int roomId, int viewerCount, String viewers) {
        this.shareFrom = shareFrom;
        this.title = title;
        this.bmpPath = bmpPath;
        // buildShareUrl reads shareUrlBase, which is already set here because field initializers
        // run before the constructor body.
        this.url = buildShareUrl(shareFrom, starUserId);
        this.starUserId = starUserId;
        this.roomId = roomId;
        this.viewerCount = viewerCount;
        this.shareUrl = this.url;
        this.viewers = viewers;
    }
    
    /**
     * Derives url and shareUrl the same way as the constructor above, and also stores songName and
     * nickname.
     */
    public RoomShareInfo(ShareFrom shareFrom, String title, String bmpPath, int starUserId, int roomId, int viewerCount, String songName, String viewers, String nickname) {
        this.shareFrom = shareFrom;
        this.title = title;
        this.bmpPath = bmpPath;
        this.url = buildShareUrl(shareFrom, starUserId);
        this.starUserId = starUserId;
        this.roomId = roomId;
        this.viewerCount = viewerCount;
        this.shareUrl = this.url;
        this.songName = songName;
        this.viewers = viewers;
        this.nickname = nickname;
    }

    /**
     * Takes a ready URL and no ids, so starUserId and roomId are 0, and the online count is stored
     * as viewerCount.
     */
    public RoomShareInfo(ShareFrom shareFrom, String title, String nickName, int onlines, String bmpPath, String roomUrl) {
        this.shareFrom = shareFrom;
        this.title = title;
        this.bmpPath = bmpPath;
        this.url = roomUrl;
        this.starUserId = 0;
        this.roomId = 0;
        this.nickname = nickName;
        this.viewerCount = onlines;
    }

    /**
     * Same as the constructor above, but it keeps the real ids and the invitee count.
     */
    public RoomShareInfo(ShareFrom shareFrom, String title, int starUserId, int roomId, String nickName, int onlines, String bmpPath, String roomUrl, int inviteeNum) {
        this.shareFrom = shareFrom;
        this.title = title;
        this.bmpPath = bmpPath;
        this.url = roomUrl;
        this.starUserId = starUserId;
        this.roomId = roomId;
        this.nickname = nickName;
        this.viewerCount = onlines;
        this.inviteeCount = inviteeNum;
    }

    /**
     * Only LiveRoom and Interview match a case. For MV, KugouliveRoom or MobileLive the builder
     * stays empty, so the result is "". A null shareFrom throws NullPointerException at the
     * switch.
     */
    private String buildShareUrl(ShareFrom shareFrom, int roomOrStarUserId) {
        StringBuilder sbf = new StringBuilder();
        int type;
        switch (shareFrom) {
            case LiveRoom:
                type = 0;
                sbf.append(shareUrlBase).append("?").append("type=" + type).append("&id=" + roomOrStarUserId).append("&fromType=kugou");
                break;
            case Interview:
                type = 1;
                // For example, with id 7 this gives the trimmed baseUrl +
                // "/web/cdn/room/share?type=1&id=7". trim drops stray whitespace from the
                // configured base.
                sbf.append(FxProtocolConfig.baseUrl.trim()).append("/web").append("/cdn/room/share").append("?").append("type=" + type).append("&id=" + roomOrStarUserId);
                break;
        }
        return sbf.toString();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
	public String getSongName() {
		return songName;
	}
	public String getViewers() {
		return viewers;
	}
	public int getPlayCount() {
		return playCount;
	}
	public FxMvShareListener getMvShareCntListener() {
		return mvShareCntListener;
	}
	public long getMvId() {
		return mvId;
	}
	
	/**
	 * This is zero unless the invitee constructor was used.
	 */
	public int getInviteeCount() {
		return inviteeCount;
	}
	
	public int getViewerCount() {
		return viewerCount;
	}
}
