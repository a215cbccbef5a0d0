/*
 * Holds the data a share action needs for a live room, an interview or an MV, and builds the share
 * link when the caller doesn't supply one. The first two constructors derive shareUrl from the
 * source and an id and copy it into shortUrl. The MV constructor takes a ready link plus play
 * count, listener and MV id. The QQ, QZone and Weibo models are public fields that this class
 * never sets.
 */
package com.zaltatro.fanxing.liveroom.share;

import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.fanxing.mv.MvProgressListener;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    /**
     * Field initializers run before any constructor body, so this value is already set when the
     * constructors call buildShareUrl.
     */
    private final String baseUrl = "http://m.livehost.example/staticPub/mobile/sharePage/normalRoom/views/index.html";
    public final ShareSource source;
    public final String title;
    public final String imagePath;
    public final String shareUrl;
    public final int userId;
    public final int roomId;
    public final int viewerCount;
    /**
     * The first two constructors overwrite this with shareUrl; the MV constructor leaves it empty.
     */
    public String shortUrl = "";
    public QQShareModel qqShareModel;
    public QZoneShareModel qqZoneShareModel;
    public SinaWeiboShare weiboShareModel;
    private String nickname = "";
    private String description = "";
    private long mvId;
    private String songName;
    private String viewers;
    private int playCount;
    private MvProgressListener mvShareListener;

    public ShareInfo(ShareSource shareFrom, String title, String bmpPath, int userId, int roomId, int viewerNum, String viewers) {
        this.source = shareFrom;
        this.title = title;
        this.imagePath = bmpPath;
        // userId is passed as the id argument, so the link's id query value is the user id, not
        // roomId.
        this.shareUrl = buildShareUrl(shareFrom, userId);
        this.userId = userId;
        this.roomId = roomId;
        this.viewerCount = viewerNum;
        this.shortUrl = this.shareUrl;
        this.viewers = viewers;
    }

    public ShareInfo(ShareSource shareFrom, String title, String bmpPath, int userId, int roomId, int viewerNum, String songName, String viewers, String nickname) {
        this.source = shareFrom;
        this.title = title;
        this.imagePath = bmpPath;
        this.shareUrl = buildShareUrl(shareFrom, userId);
        this.userId = userId;
        this.roomId = roomId;
        this.viewerCount = viewerNum;
        this.shortUrl = this.shareUrl;
        this.songName = songName;
        this.viewers = viewers;
        this.nickname = nickname;
    }

    /**
     * Uses the given shareUrl unchanged; songName and viewers stay null, and nickname and shortUrl
     * stay empty.
     */
    public ShareInfo(ShareSource shareFrom, String title, String bmpPath, String shareUrl, int userId, int roomId, int viewerNum, int playCount, MvProgressListener fxMvShareCntListener, long mvId) {
        this.source = shareFrom;
        this.title = title;
        this.imagePath = bmpPath;
        this.shareUrl = shareUrl;
        this.userId = userId;
        this.roomId = roomId;
        this.viewerCount = viewerNum;
        this.playCount = playCount;
        this.mvShareListener = fxMvShareCntListener;
        this.mvId = mvId;
    }

    /**
     * For LiveRoom with id 42 this yields baseUrl + "?type=0&id=42&fromType=bluewhale"; for
     * Interview it yields the trimmed protocol base + "/web/cdn/room/share?type=1&id=42".
     */
    private String buildShareUrl(ShareSource shareFrom, int roomId) {
        StringBuilder sbf = new StringBuilder();
        int typeCode;
        String url ;
        switch (shareFrom) {
            case LiveRoom:
                url = baseUrl;
                typeCode = 0;
                sbf.append(url).append("?")
                        .append("type=" + typeCode)
                        .append("&id=" + roomId)
                        .append("&fromType=bluewhale");
                break;
            case Interview:
                // trim() drops surrounding whitespace so the appended "/web" path joins the
                // configured host cleanly.
                url = ProtocolConfig.baseUrl.trim() + "/web";
                typeCode = 1;
                sbf.append(url).append("/cdn/room/share").append("?")
                        .append("type=" + typeCode)
                        .append("&id=" + roomId);
                break;
            // MV and any other source leave the builder empty, so the result is "".
            default:
                break;

        }
        return sbf.toString();
    }

    /**
     * buildShareUrl builds no link for MV, so MV shares get a link only through the constructor
     * that takes shareUrl.
     */
    public enum ShareSource {
        LiveRoom, Interview, MV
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

    public MvProgressListener getMvShareListener() {
        return mvShareListener;
    }

    public long getMvId() {
        return mvId;
    }
}
