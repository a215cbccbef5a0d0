/*
 * Describes one live concert room as a flat set of properties: title, singer, status, room and
 * concert ids, counts of plays, subscribers, online users and stars, start time, the VIP switch,
 * the herald and review URLs, a socket host and port, a description, three stream names and share
 * text. Values go in and out only through getters and setters; nothing is computed or validated.
 * Some String fields have initializers and some do not, so the getters differ in whether they can
 * return null before a setter runs.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class LiveRoomEntity implements PtcBaseEntity {

    /**
     * Has an initializer, so getTitle returns a non-null String until setTitle(null) is called.
     * The same holds for singer, heraldUrl, the three live names and the three share fields.
     */
    private String title="";

    private String singer="";

    private int status;

    private long roomId;

    private int concertType;

    private long playNum;

    /**
     * 开始时间
     */
    private long startTime;

    private int vipSwitch;

    private String heraldUrl="";

    /**
     * Has no initializer, unlike heraldUrl, so getReviewUrl returns null until it is set.
     */
    private String reviewUrl;

    private long subscribeCount;

    private long concertId;

    private long onlineCount;

    /**
     * Host and port are both stored as Strings. No parsing or range check happens here, so a
     * malformed port passes through unchanged.
     */
    private String socketIp;

    private String socketPort;

    /**
     * description, descriptionTitle and liveClient start null, because they have no initializers.
     */
    private String description;

    /**
     * Stream names for three quality levels. They line up with the fields of the same names in
     * VideoStreamEntity, and each starts non-null.
     */
    private String liveName="";
    private String hdLiveName="";
    private String superLiveName="";

    private long starNum;

    private String descriptionTitle;

    private String liveClient;

    /**
     * The share fields start non-null, so code that reads them for a share action gets a String
     * even when the server sent none.
     */
    private String shareConcertContent="";
    private String shareConcertPic="";
    private String shareConcertTitle="";

    /**
     * Construction only prints Hack's class object when SupportConfig.hackEnabled is set; the
     * field initializers above have already run by then.
     */
    public LiveRoomEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getStarNum() {
        return starNum;
    }

    public void setStarNum(long starNum) {
        this.starNum = starNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public void setDescriptionTitle(String descriptionTitle) {
        this.descriptionTitle = descriptionTitle;
    }

    public String getLiveClient() {
        return liveClient;
    }

    public void setLiveClient(String liveClient) {
        this.liveClient = liveClient;
    }

    public long getConcertId() {
        return concertId;
    }

    public void setConcertId(long concertId) {
        this.concertId = concertId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getConcertType() {
        return concertType;
    }

    public void setConcertType(int concertType) {
        this.concertType = concertType;
    }

    public long getPlayNum() {
        return playNum;
    }

    public void setPlayNum(long playNum) {
        this.playNum = playNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getVipSwitch() {
        return vipSwitch;
    }

    public void setVipSwitch(int vipSwitch) {
        this.vipSwitch = vipSwitch;
    }

    public String getHeraldUrl() {
        return heraldUrl;
    }

    public void setHeraldUrl(String heraldUrl) {
        this.heraldUrl = heraldUrl;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public void setReviewUrl(String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public String getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(String socketPort) {
        this.socketPort = socketPort;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getHdLiveName() {
        return hdLiveName;
    }

    public void setHdLiveName(String hdLiveName) {
        this.hdLiveName = hdLiveName;
    }

    public String getSuperLiveName() {
        return superLiveName;
    }

    public void setSuperLiveName(String superLiveName) {
        this.superLiveName = superLiveName;
    }

    public String getShareConcertContent() {
        return shareConcertContent;
    }

    public void setShareConcertContent(String shareConcertContent) {
        this.shareConcertContent = shareConcertContent;
    }

    public String getShareConcertPic() {
        return shareConcertPic;
    }

    public void setShareConcertPic(String shareConcertPic) {
        this.shareConcertPic = shareConcertPic;
    }

    public String getShareConcertTitle() {
        return shareConcertTitle;
    }

    public void setShareConcertTitle(String shareConcertTitle) {
        this.shareConcertTitle = shareConcertTitle;
    }

}
