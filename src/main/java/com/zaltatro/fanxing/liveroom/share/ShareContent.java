/*
 * Holds what one share action needs: the content kind, image url, text, link, room id and two
 * extra ints, plus fields that only some constructors fill, such as title, message, rank, MV
 * counter and invitee count. Five constructors fill different subsets. The two that take a room id
 * but no link build the link from type and room id through buildUrl and copy it into shareUrl; the
 * others leave shareUrl empty. Fields a constructor skips keep Java defaults (null or zero),
 * except title and description, which start as empty strings.
 */
package com.zaltatro.fanxing.liveroom.share;

import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.fanxing.mv.MvShareCounter;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.util.FxStorage;

import java.io.Serializable;

public class ShareContent implements Serializable{

    /**
     * The kind picks which link buildUrl makes (only LiveRoom and Interview get one) and which
     * branches the launcher takes for hints, events and analytics.
     */
    public static enum ContentType {
        LiveRoom,
        Interview,
        MV,
        KugouliveRoom,
        MobileLive,
    }

    /**
     * None of these three models is set by any constructor here, so they stay null until a caller
     * assigns them.
     */
    public QQShareModel contentModel;
    public SinaWeiboShare sinaShare;
    public QZoneShareModel statsModel;
    public final ContentType type;
    public final String url;
    public final String text;
    public final String link;
    /** 房间ID */
    public final int roomId;
    public final int extra;
    public final int extraId;

    private String description;
    private String shareMessage;
    private String title;
    private String webUrl;
    private int rank;
    private MvShareCounter mvInfo;
    private long mvId;
    private int inviteeCount;

    /**
     * LiveRoom links start with this address unless FxStorage asks for the alternate host.
     */
    private final String defaultUrl = "http://mobile.example/staticPub/mobile/sharePage/normalRoom/views/index.html";
    /**
     * The launcher's copy-link item puts this value on the clipboard, so content made by the
     * constructors that leave it empty copies an empty string unless the caller sets it.
     */
    public String shareUrl = "";
    public boolean enabled = false;
    /** The shared picture is a landscape screenshot (the share pages rotate its thumbnail). */
    public boolean landscape = false;
    /** The share panel closes by itself after a share. */
    public boolean autoDismiss = true;
    /** The side share dialog (true) or the launcher share menu (false) shows the content. */
    public boolean customShareMenu = false;

    /**
     * The caller supplies the link, and shareUrl stays empty; webUrl and shareMessage stay null
     * and inviteeCount stays 0.
     */
    public ShareContent(ContentType type, String url, String text, String link, int roomId, int extra, int extraId, int rank, MvShareCounter mvInfo, long mvId) {
        this.title = "";
        this.description = "";
        this.enabled = false;
        this.shareUrl = "";
        this.type = type;
        this.url = url;
        this.text = text;
        this.link = link;
        this.roomId = roomId;
        this.extra = extra;
        this.extraId = extraId;
        this.rank = rank;
        this.mvInfo = mvInfo;
        this.mvId = mvId;
    }

    /**
     * The link is derived from type and room id, and shareUrl is the same string; rank, mvId and
     * inviteeCount stay zero and shareMessage stays null.
     */
    public ShareContent(ContentType type, String url, String text, int roomId, int extra, int extraId, String webUrl) {
        this.title = "";
        this.description = "";
        this.enabled = false;
        this.shareUrl = "";
        this.type = type;
        this.url = url;
        this.text = text;
        this.link = buildUrl(type, roomId);
        this.roomId = roomId;
        this.extra = extra;
        this.extraId = extraId;
        this.shareUrl = this.link;
        this.webUrl = webUrl;
    }

    /**
     * Same derivation as the previous constructor, plus a message and a title that replaces the
     * empty default set first.
     */
    public ShareContent(ContentType type, String url, String text, int roomId, int extra, int extraId, String shareMessage, String webUrl, String title) {
        this.title = "";
        this.description = "";
        this.enabled = false;
        this.shareUrl = "";
        this.type = type;
        this.url = url;
        this.text = text;
        this.link = buildUrl(type, roomId);
        this.roomId = roomId;
        this.extra = extra;
        this.extraId = extraId;
        this.shareUrl = this.link;
        this.shareMessage = shareMessage;
        this.webUrl = webUrl;
        this.title = title;
    }

    /**
     * No room: roomId, extra and extraId are zero and shareUrl stays empty; only this constructor
     * takes a description.
     */
    public ShareContent(ContentType type, String url, String description, String text, String link) {
        this.title = "";
        this.description = "";
        this.enabled = false;
        this.shareUrl = "";
        this.type = type;
        this.url = url;
        this.description = description;
        this.text = text;
        this.link = link;
        this.roomId = 0;
        this.extra = 0;
        this.extraId = 0;
    }

    /**
     * Takes a title and invitee count with a caller-given link; shareUrl stays empty, mvInfo null
     * and rank zero.
     */
    public ShareContent(ContentType type, String url, int roomId, int extra, String title, int extraId, String text, String link, int inviteeCount) {
        this.title = "";
        this.description = "";
        this.enabled = false;
        this.shareUrl = "";
        this.type = type;
        this.url = url;
        this.title = title;
        this.extraId = extraId;
        this.text = text;
        this.link = link;
        this.roomId = roomId;
        this.extra = extra;
        this.inviteeCount = inviteeCount;
    }

    /**
     * defaultUrl is a constant field initializer, so it is already set when the constructors call
     * this.
     */
    private String buildUrl(ContentType type, int roomId) {
        StringBuilder sb = new StringBuilder();
        switch(type) {
            case LiveRoom:
                sb.append(FxStorage.useAlternateHost()?"http://mobile-alt.example/staticPub/mobile/sharePage/normalRoom/views/index.html":defaultUrl);
                sb.append("?").append("type=" + 0);
                sb.append("&id=" + roomId);
                sb.append("&fromType=kugou");
                break;
            case Interview:
                // For Interview with roomId 42 the result is the trimmed base url followed by
                // "/web/cdn/room/share?type=1&id=42".
                String webHost = ProtocolConfig.baseUrl.trim();
                sb.append(webHost + "/web");
                sb.append("/cdn/room/share");
                sb.append("?").append("type=" + 1 );
                sb.append("&id=" +  roomId);
                break;
            // Every other kind gets an empty link, and with it an empty shareUrl.
            default:
                break;
        }
        return sb.toString();
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareMessage() {
        return this.shareMessage;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public int getRank() {
        return this.rank;
    }

    public MvShareCounter getMvInfo() {
        return this.mvInfo;
    }

    public long getMvId() {
        return this.mvId;
    }
    
    public int getInviteeCount() {
    	return this.inviteeCount;
    }

    public int getExtraId() {
        return this.extraId;
    }
}
