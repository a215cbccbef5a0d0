/*
 * Plain data holder for one carousel banner as parsed by BannerRequest. Every item carries id,
 * type, title and image URL; the remaining fields form groups filled only for the matching type,
 * so fields outside that group stay null for strings and 0 for ints. Setters store values as
 * given, without checks.
 */
package com.zaltatro.android.netmusic.bills.classfication.entity;

public class Banner {
    private String title;
    private String imgUrl;
    private String subTitle;
    private String singerName;
    private String intro;
    private String publishTime;
    /**
     * Image URL taken from the extra object, separate from imgUrl, which comes from the banner
     * item itself.
     */
    private String extraImgUrl;
    private String bannerUrl;
    private String specialName;
    private String albumName;
    private String rankName;
    private int suid;
    private int slid;
    private int fmId;
    private int fmType;
    private String mvHash;
    private int id;
    /**
     * Selects which group BannerRequest fills: 1 sets specialId, specialName, singerName, suid,
     * slid, publishTime and extraImgUrl; 2 sets albumId, albumName, singerName, singerId, intro,
     * publishTime and extraImgUrl; 3 sets rankId, rankType, rankName, intro, extraImgUrl and
     * bannerUrl; 4 sets innerUrl; 5 sets fmId and fmType; 6 sets mvHash; any other value fills
     * none.
     */
    private int type;
    private int singerId;
    private int specialId;
    private int albumId;
    private int rankId;
    private int rankType;
    private String innerUrl;
    public int getSpecialId() {
        return specialId;
    }
    public void setSpecialId(int specialid) {
        this.specialId = specialid;
    }
    public void setSpecialName(String specialname) {
        this.specialName = specialname;
    }
    public int getAlbumId() {
        return albumId;
    }
    public void setAlbumId(int albumid) {
        this.albumId = albumid;
    }
    public void setAlbumName(String albumname) {
        this.albumName = albumname;
    }
    public int getRankId() {
        return rankId;
    }
    public void setRankId(int rankid) {
        this.rankId = rankid;
    }
    public String getRankName() {
        return rankName;
    }
    public void setRankName(String rankname) {
        this.rankName = rankname;
    }
    public int getRankType() {
        return rankType;
    }
    public void setRankType(int ranktype) {
        this.rankType = ranktype;
    }
    public String getBannerUrl() {
        return bannerUrl;
    }
    public void setBannerUrl(String bannerurl) {
        this.bannerUrl = bannerurl;
    }
    public String getInnerUrl() {
        return innerUrl;
    }
    public void setInnerUrl(String innerurl) {
        this.innerUrl = innerurl;
    }
    public int getFmId() {
        return fmId;
    }
    public void setFmId(int fmid) {
        this.fmId = fmid;
    }
    public int getFmType() {
        return fmType;
    }
    public void setFmType(int fmtype) {
        this.fmType = fmtype;
    }
    public String getMvHash() {
        return mvHash;
    }
    public void setMvHash(String mvhash) {
        this.mvHash = mvhash;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgurl) {
        this.imgUrl = imgurl;
    }
    public String getSubTitle() {
        return subTitle;
    }
   
    public String getSingerName() {
        return singerName;
    }
    public void setSingerName(String singername) {
        this.singerName = singername;
    }
    public int getSingerId() {
        return singerId;
    }
    public void setSingerId(int singerid) {
        this.singerId = singerid;
    }
    public String getIntro() {
        return intro;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public String getPublishTime() {
        return publishTime;
    }
    public void setPublishTime(String publishtime) {
        this.publishTime = publishtime;
    }
    public int getSuid() {
        return suid;
    }
    public void setSuid(int suid) {
        this.suid = suid;
    }
    public int getSlid() {
        return slid;
    }
    public void setSlid(int slid) {
        this.slid = slid;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getExtraImgUrl() {
        return extraImgUrl;
    }
    public void setExtraImgUrl(String extraImgurl) {
        this.extraImgUrl = extraImgurl;
    }
}
