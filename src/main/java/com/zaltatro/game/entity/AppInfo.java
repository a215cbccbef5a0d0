/*
 * Holds one game's catalog and download data as a mutable bean. It can be filled from a server
 * JSON object and passed between Android components as a Parcelable. populateFromJson copies onto
 * an existing instance only the keys that are present and non-null, so values already set survive
 * a partial JSON. writeToParcel and CREATOR.createFromParcel must handle the same fields in the
 * same order and types; a parcel carries no field names, so one mismatch shifts every later value.
 * equals and hashCode rest only on the package name, so two separately built instances with the
 * same package name compare equal and hash alike.
 */
package com.zaltatro.game.entity;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Parcelable {

    /**
     * Server id of the game, read as a long from the JSON key gameid; it stays 0 when that key is
     * absent or null.
     */
    private long appId;

    private String appName;

    /**
     * The only value equals and hashCode look at, filled from the JSON key packagename. While it
     * is null, an instance equals nothing but itself.
     */
    private String packageName;

    private int versionCode;

    private String versionName;

    /**
     * Filled from the JSON key oldVersionname, whose capital V sets it apart from the versionname
     * key used for versionName.
     */
    private String oldVersionName;

    private String iconUrl;

    /**
     * Filled from the JSON key packageaddress; getDownloadUrl and getDownloadLink both return this
     * same value.
     */
    private String downloadUrl;

    /**
     * Package size read as a long from the JSON key packagebytes, kept apart from the string
     * appSize and from fileSizeDownload further down.
     */
    private long fileSize;

    private String filePath;

    private int classId;

    private String className;

    private String summary;

    private String detail;

    private int downloadNum;

    private int appType;

    private String appNamePy;

    private String signature;

    private Drawable iconDrawable;

    /**
     * weather ignore update notify or not.
     */
    private int isIgnoreUpdate;

    /**
     * populateFromJson writes the JSON key gametag here. The separate gameTag field further down
     * is set only through setGameTag.
     */
    private int tag;

    /**
     * weather the app had focused or not.
     */
    private int isFocus;

    /**
     * weather the app had published or not.
     */
    private int isPublish;

    /**
     * weather this is new game.
     */
    private int isNew;

    /**
     * app hots
     */
    private int hotValue;

    /**
     * app focus number
     */
    private int focusNum;

    /**
     * app publish time
     */
    private long publishTime;

    /**
     * Read as a long from the JSON key onlinetime.
     */
    private long howLongToPublish;

    private ArrayList<GiftInfo> giftInfos;

    private ArrayList<ServerInfo> serverInfos;

    //head lines info
    private ArrayList<NewsInfo> headLines;

    //news info
    private ArrayList<NewsInfo> news;

    //materials info
    private ArrayList<NewsInfo> materials;

    //plays info
    private ArrayList<NewsInfo> plays;

    private ArrayList<AppInfo> sameGames;

    //history news infos
    private ArrayList<NewsInfo> lastNews;

    /**
     * file hash of this app.
     */
    private String fileHash;

    /**
     * download position
     */
    private int positionId;

    private int isNewDownload;

    /**
     * New instances start at 1, while every other int flag starts at 0; createFromParcel replaces
     * it with the sender's value.
     */
    private int needAutoDownload = 1;

    private int isStopWhenDownload;

    /**
     * is new care this app.
     */
    private int isNewCare;

    private ArrayList<ScreenshotInfo> screenShots;

    private String bannerUrl;

    /**
     * weather this game is new or not
     */
    private int isNewGame;

    private int positionFrom;

    /**
     * A UUID represent this app info.
     */
    private String uuid;

    private int gameType;

    private int screenOrientation;

    /**
     * Each construction draws a fresh random UUID string. createFromParcel calls this with 0 and
     * then replaces both positionId and uuid with the parceled values, so a copy received through
     * a Parcel keeps the sender's uuid.
     */
    public AppInfo(int positionId) {
        this.positionId = positionId;
        this.uuid = UUID.randomUUID().toString();
    }

    /** The detail page's display: 1 shows the subtitle and player count instead of version and size. */
    private int activateState;
    private String subtitle;
    private int playerCount;
    /** 1: the game can be downloaded free of data charges; its detail page offers the download. */
    private int freeFlowState;
    /** Where the game was opened from, as the statistics report it (1: the home's list). */
    private int statisticsSource;

    /** 0: the game is taken off line; it is on line unless the server says so. */
    private int status = 1;

    public int getStatus() {
        return status;
    }

    public int getActivateState() {
        return activateState;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getFreeFlowState() {
        return freeFlowState;
    }

    public int getStatisticsSource() {
        return statisticsSource;
    }

    /**
     * Stores into statisticsSource, which getStatisticsSource reads back.
     */
    public void setSourceFlag(int sourceFlag) {
        this.statisticsSource = sourceFlag;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getOldVersionName() {
        return oldVersionName;
    }

    public void setOldVersionName(String oldVersionName) {
        this.oldVersionName = oldVersionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setAppNamePy(String appNamePy) {
        this.appNamePy = appNamePy;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Deprecated
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getHotValue() {
        return hotValue;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public long getHowLongToPublish() {
        return howLongToPublish;
    }

    public void setHowLongToPublish(long howLongToPublish) {
        this.howLongToPublish = howLongToPublish;
    }

    public ArrayList<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public void setGiftInfos(ArrayList<GiftInfo> giftInfos) {
        this.giftInfos = giftInfos;
    }

    public ArrayList<ServerInfo> getServerInfos() {
        return serverInfos;
    }

    public void setServerInfos(ArrayList<ServerInfo> serverInfos) {
        this.serverInfos = serverInfos;
    }

    public ArrayList<NewsInfo> getHeadLines() {
        return headLines;
    }

    public void setHeadLines(ArrayList<NewsInfo> headLines) {
        this.headLines = headLines;
    }

    public ArrayList<NewsInfo> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsInfo> news) {
        this.news = news;
    }

    public ArrayList<NewsInfo> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<NewsInfo> materials) {
        this.materials = materials;
    }

    public ArrayList<NewsInfo> getPlays() {
        return plays;
    }

    public void setPlays(ArrayList<NewsInfo> plays) {
        this.plays = plays;
    }

    /**
     * Builds a new outer list on each call, in the fixed order headlines, news, plays, materials,
     * and skips any category that is null or empty. Positions in the result therefore do not stand
     * for fixed categories: with only news and materials filled, the result is [news, materials]
     * and has size 2. The inner lists are this instance's own lists, so changes to them show up
     * here.
     */
    public ArrayList<ArrayList<NewsInfo>> getNewsGroups() {
        ArrayList<ArrayList<NewsInfo>> newInfos = new ArrayList<ArrayList<NewsInfo>>();
        ArrayList<NewsInfo> hs = this.getHeadLines();
        if (hs != null && hs.size() > 0) {
            newInfos.add(hs);
        }

        ArrayList<NewsInfo> n = this.getNews();
        if (n != null && n.size() > 0) {
            newInfos.add(n);
        }

        ArrayList<NewsInfo> p = this.getPlays();
        if (p != null && p.size() > 0) {
            newInfos.add(p);
        }

        ArrayList<NewsInfo> m = this.getMaterials();
        if (m != null && m.size() > 0) {
            newInfos.add(m);
        }

        return newInfos;
    }

    public ArrayList<NewsInfo> getLastNews() {
        return lastNews;
    }

    public void setLastNews(ArrayList<NewsInfo> lastNews) {
        this.lastNews = lastNews;
    }

    public ArrayList<AppInfo> getSameGames() {
        return sameGames;
    }

    public void setSameGames(ArrayList<AppInfo> sameGames) {
        this.sameGames = sameGames;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getNeedAutoDownload() {
        return needAutoDownload;
    }

    public void setNeedAutoDownload(int needAutoDownload) {
        this.needAutoDownload = needAutoDownload;
    }

    public int getIsStopWhenDownload() {
        return isStopWhenDownload;
    }

    public void setIsStopWhenDownload(int isStopWhenDownload) {
        this.isStopWhenDownload = isStopWhenDownload;
    }

    public ArrayList<ScreenshotInfo> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(ArrayList<ScreenshotInfo> screenShots) {
        this.screenShots = screenShots;
    }

    public int getIsNewCare() {
        return isNewCare;
    }

    public void setIsNewCare(int isNewCare) {
        this.isNewCare = isNewCare;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getIsNewGame() {
        return isNewGame;
    }

    public void setIsNewGame(int isNewGame) {
        this.isNewGame = isNewGame;
    }

    public int getPositionFrom() {
        return positionFrom;
    }

    public void setPositionFrom(int positionFrom) {
        this.positionFrom = positionFrom;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when packageName is null. This agrees with equals,
        // because such an instance equals only itself.
        return packageName != null ? packageName.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o == this) {
                return true;
            }
            if (o.getClass() == this.getClass()) {
                if (o instanceof AppInfo) {
                    String pckName = ((AppInfo) o).packageName;
                    // The null check is on the other object's name. If this.packageName is null
                    // and the other's is not, equals(null) on the String gives false, so two
                    // instances with null package names are never equal.
                    return (pckName != null && pckName.equals(packageName));
                } else {
                    return super.equals(o);
                }
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeLong(fileSize);
        dest.writeString(filePath);
        dest.writeInt(classId);
        dest.writeString(className);
        dest.writeString(summary);
        dest.writeString(detail);
        dest.writeInt(downloadNum);
        dest.writeInt(appType);
        dest.writeString(appNamePy);
        dest.writeString(signature);
        dest.writeInt(isIgnoreUpdate);
        dest.writeInt(tag);
        dest.writeInt(isFocus);
        dest.writeInt(isPublish);
        dest.writeInt(isNew);
        dest.writeInt(hotValue);
        dest.writeInt(focusNum);
        dest.writeLong(publishTime);
        dest.writeLong(howLongToPublish);

        // Each list is written with writeTypedList, so its element type must be Parcelable. The
        // reading side must use the matching CREATOR at the same position, for example
        // GiftInfo.CREATOR for this one.
        dest.writeTypedList(giftInfos);

        dest.writeTypedList(serverInfos);

        dest.writeTypedList(headLines);

        dest.writeTypedList(news);

        dest.writeTypedList(materials);

        dest.writeTypedList(plays);

        dest.writeTypedList(lastNews);

        dest.writeTypedList(screenShots);

        dest.writeString(fileHash);

        dest.writeInt(positionId);

        dest.writeInt(isNewDownload);

        dest.writeInt(needAutoDownload);

        dest.writeInt(isStopWhenDownload);

        dest.writeInt(isNewCare);

        dest.writeString(bannerUrl);

        dest.writeInt(isNewGame);

        dest.writeInt(positionFrom);

        dest.writeString(uuid);

        dest.writeInt(gameType);

        dest.writeInt(screenOrientation);
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            // The position 0 and the random UUID made here are only placeholders; the reads below
            // overwrite both.
            AppInfo appInfo = new AppInfo(0);
            appInfo.appId = source.readLong();
            appInfo.appName = source.readString();
            appInfo.packageName = source.readString();
            appInfo.versionCode = source.readInt();
            appInfo.versionName = source.readString();
            appInfo.iconUrl = source.readString();
            appInfo.downloadUrl = source.readString();
            appInfo.fileSize = source.readLong();
            appInfo.filePath = source.readString();
            appInfo.classId = source.readInt();
            appInfo.className = source.readString();
            appInfo.summary = source.readString();
            appInfo.detail = source.readString();
            appInfo.downloadNum = source.readInt();
            appInfo.appType = source.readInt();
            appInfo.appNamePy = source.readString();
            appInfo.signature = source.readString();
            appInfo.isIgnoreUpdate = source.readInt();
            appInfo.tag = source.readInt();
            appInfo.isFocus = source.readInt();
            appInfo.isPublish = source.readInt();
            appInfo.isNew = source.readInt();
            appInfo.hotValue = source.readInt();
            appInfo.focusNum = source.readInt();
            appInfo.publishTime = source.readLong();
            appInfo.howLongToPublish = source.readLong();

            // Each list is allocated before it is read into, because readTypedList fills a list it
            // is given. The rebuilt object therefore holds non-null lists even where the sender's
            // lists were null.
            appInfo.giftInfos = new ArrayList<GiftInfo>();
            source.readTypedList(appInfo.giftInfos, GiftInfo.CREATOR);

            appInfo.serverInfos = new ArrayList<ServerInfo>();
            source.readTypedList(appInfo.serverInfos, ServerInfo.CREATOR);

            appInfo.headLines = new ArrayList<NewsInfo>();
            source.readTypedList(appInfo.headLines, NewsInfo.CREATOR);

            appInfo.news = new ArrayList<NewsInfo>();
            source.readTypedList(appInfo.news, NewsInfo.CREATOR);

            appInfo.materials = new ArrayList<NewsInfo>();
            source.readTypedList(appInfo.materials, NewsInfo.CREATOR);

            appInfo.plays = new ArrayList<NewsInfo>();
            source.readTypedList(appInfo.plays, NewsInfo.CREATOR);

            appInfo.lastNews = new ArrayList<NewsInfo>();
            source.readTypedList(appInfo.lastNews, NewsInfo.CREATOR);

            appInfo.screenShots = new ArrayList<ScreenshotInfo>();
            source.readTypedList(appInfo.screenShots, ScreenshotInfo.CREATOR);

            appInfo.fileHash = source.readString();

            appInfo.positionId = source.readInt();

            appInfo.isNewDownload = source.readInt();

            appInfo.needAutoDownload = source.readInt();

            appInfo.isStopWhenDownload = source.readInt();

            appInfo.isNewCare = source.readInt();

            appInfo.bannerUrl = source.readString();

            appInfo.isNewGame = source.readInt();

            appInfo.positionFrom = source.readInt();

            // Restores the sender's uuid over the one generated at construction.
            appInfo.uuid = source.readString();

            appInfo.gameType = source.readInt();

            appInfo.screenOrientation = source.readInt();
            return appInfo;
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Every key is guarded by isNull, which is true both for a missing key and for a JSON null, so
     * such keys leave the current value untouched. A value that is present but cannot be
     * converted, for example "gameid":"abc", makes the get call throw JSONException. The method
     * then stops partway, and the fields before that key are already set.
     */
    public static void populateFromJson(AppInfo appInfo, JSONObject appJson)
            throws JSONException {
        if (!appJson.isNull("gameid")) {
            appInfo.setAppId(appJson.getLong("gameid"));
        }

        if (!appJson.isNull("gamename")) {
            appInfo.setAppName(appJson.getString("gamename"));
        }

        if (!appJson.isNull("introduce")) {
            appInfo.setDetail(appJson.getString("introduce"));
        }

        if (!appJson.isNull("packageaddress")) {
            appInfo.setDownloadUrl(appJson.getString("packageaddress"));
        }

        if (!appJson.isNull("packagename")) {
            appInfo.setPackageName(appJson.getString("packagename"));
        }

        if (!appJson.isNull("isnewgame")) {
            appInfo.setIsNew(appJson.getInt("isnewgame"));
        }

        if (!appJson.isNull("classname")) {
            appInfo.setClassName(appJson.getString("classname"));
        }

        if (!appJson.isNull("packagebytes")) {
            appInfo.setFileSize(appJson.getLong("packagebytes"));
        }

        if (!appJson.isNull("filehash")) {
            appInfo.setFileHash(appJson.getString("filehash"));
        }

        if (!appJson.isNull("versionname")) {
            appInfo.setVersionName(appJson.getString("versionname"));
        }

        if (!appJson.isNull("oldVersionname")) {
            appInfo.setOldVersionName(appJson.getString("oldVersionname"));
        }

        if (!appJson.isNull("versioncode")) {
            appInfo.setVersionCode(appJson.getInt("versioncode"));
        }

        if (!appJson.isNull("gametag")) {
            appInfo.setTag(appJson.getInt("gametag"));
        }

        if (!appJson.isNull("simpledesc")) {
            appInfo.setSummary(appJson.getString("simpledesc"));
        }

        if (!appJson.isNull("download")) {
            appInfo.setDownloadNum(appJson.getInt("download"));
        }

        if (!appJson.isNull("icon")) {
            appInfo.setIconUrl(appJson.getString("icon"));
        }

        if (!appJson.isNull("hot")) {
            appInfo.setHotValue(appJson.getInt("hot"));
        }

        if (!appJson.isNull("onlinetime")) {
            appInfo.setHowLongToPublish(appJson.getLong("onlinetime"));
        }

        if (!appJson.isNull("isNewFavor")) {
            appInfo.setIsNewCare(appJson.getInt("isNewFavor"));
        }

        if (!appJson.isNull("isFavor")) {
            appInfo.setIsFocus(appJson.getInt("isFavor"));
        }

        if (!appJson.isNull("follow")) {
            appInfo.setFocusNum(appJson.getInt("follow"));
        }

        if (!appJson.isNull("isNewGame")) {
            appInfo.setIsNewGame(appJson.getInt("isNewGame"));
        }

        if (!appJson.isNull("bannerUrl")) {
            appInfo.setBannerUrl(appJson.getString("bannerUrl"));
        }

        if (!appJson.isNull("isPublish")) {
            appInfo.setIsPublish(appJson.getInt("isPublish"));
        }

        // When the value is an empty string, TextUtils.isEmpty skips the block, so any screenShots
        // list already set stays in place.
        if (!appJson.isNull("screenshotonmobile")) {
            String screenshotonmobile = appJson.getString("screenshotonmobile");
            if (!TextUtils.isEmpty(screenshotonmobile)) {
                // screenshot urls are separated by '|'
                String[] ss = screenshotonmobile.split("\\|");
                ArrayList<ScreenshotInfo> ssis = new ArrayList<ScreenshotInfo>();
                // String.split drops trailing empty pieces. "a.png|" yields one ScreenshotInfo,
                // but "a.png||b.png" yields three, the middle one with an empty URL.
                for (int j = 0; j < ss.length; j++) {
                    ScreenshotInfo ssi = new ScreenshotInfo();
                    ssi.setPicUrl(ss[j]);
                    // Every screenshot built from JSON gets rotate 1; no per-image value is read.
                    ssi.setRotate(1);
                    ssis.add(ssi);
                }
                appInfo.setScreenShots(ssis);
            }
        }
        // optInt gives 0 instead of throwing when the value cannot be read as an int, unlike the
        // getInt calls above. For example, "ishgame":"x" sets gameType to 0.
        if (!appJson.isNull("ishgame")) {
            appInfo.setGameType(appJson.optInt("ishgame"));
        }

        if (!appJson.isNull("screentype")) {
            appInfo.setScreenOrientation(appJson.optInt("screentype"));
        }
    }

    @Override
    public String toString() {
        // Concatenates field values for logging. Lists print through their elements' toString, so
        // sameGames nests complete AppInfo strings and can make the output long.
        return "AppInfo{" +
                "appId=" + appId +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", oldVersionName='" + oldVersionName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", fileSize=" + fileSize +
                ", filePath='" + filePath + '\'' +
                ", classId=" + classId +
                ", className='" + className + '\'' +
                ", summary='" + summary + '\'' +
                ", detail='" + detail + '\'' +
                ", downloadNum=" + downloadNum +
                ", appType=" + appType +
                ", appNamePy='" + appNamePy + '\'' +
                ", signature='" + signature + '\'' +
                ", iconDrawable=" + iconDrawable +
                ", isIgnoreUpdate=" + isIgnoreUpdate +
                ", tag=" + tag +
                ", isFocus=" + isFocus +
                ", isPublish=" + isPublish +
                ", isNew=" + isNew +
                ", hotValue=" + hotValue +
                ", focusNum=" + focusNum +
                ", publishTime=" + publishTime +
                ", howLongToPublish=" + howLongToPublish +
                ", giftInfos=" + giftInfos +
                ", serverInfos=" + serverInfos +
                ", headLines=" + headLines +
                ", news=" + news +
                ", materials=" + materials +
                ", plays=" + plays +
                ", sameGames=" + sameGames +
                ", lastNews=" + lastNews +
                ", fileHash='" + fileHash + '\'' +
                ", positionId=" + positionId +
                ", isNewDownload=" + isNewDownload +
                ", needAutoDownload=" + needAutoDownload +
                ", isStopWhenDownload=" + isStopWhenDownload +
                ", isNewCare=" + isNewCare +
                ", screenShots=" + screenShots +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", isNewGame=" + isNewGame +
                ", positionFrom=" + positionFrom +
                ", uuid='" + uuid + '\'' +
                ", gameType=" + gameType +
                ", screenOrientation=" + screenOrientation +
                '}';
    }

    /**
     * isLocalData, exttag, gameTag, savePath, fileSizeDownload, gamePage, updateTime,
     * recommendRank, appImageUrls, appIntro, recommandtype, downloadNums and appSize change only
     * through their setters; populateFromJson and the Parcel methods do not read or write them.
     */
    private boolean isLocalData;

    private int exttag;

    private int gameTag;

    private String savePath;

    private long fileSizeDownload;

    private int gamePage;

    private String updateTime;

    private int recommendRank;

    private String[] appImageUrls;

    private String appIntro;

    private int recommandtype;

    /**
     * A long held apart from the int downloadNum, which populateFromJson fills from the JSON key
     * download; setting one does not change the other.
     */
    private long downloadNums;

    private String appSize;

    /**
     * Returns the same downloadUrl as getDownloadUrl.
     */
    public String getDownloadLink() {
		return downloadUrl;
	}

    public String getAppSize() {
		return appSize;
	}

    public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

    public long getDownloadNums() {
		return downloadNums;
	}

    public void setDownloadNums(long mDownloadNums) {
		this.downloadNums = mDownloadNums;
	}



    public int getRecommandtype() {
		return recommandtype;
	}

    public void setRecommandtype(int recommandtype) {
		this.recommandtype = recommandtype;
	}

    public String getAppIntro() {
		return appIntro;
	}

    public void setAppIntro(String appIntro) {
		this.appIntro = appIntro;
	}

    public String[] getAppImageUrls() {
		return appImageUrls;
	}

    public void setAppImageUrls(String[] appImageUrls) {
		this.appImageUrls = appImageUrls;
	}

    public int getRecommendRank() {
		return recommendRank;
	}

    public void setRecommendRank(int recommendRank) {
		this.recommendRank = recommendRank;
	}

    public String getUpdateTime() {
		return updateTime;
	}

    public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

    public int getGamePage() {
		return gamePage;
	}

    public void setGamePage(int gamePage) {
		this.gamePage = gamePage;
	}

    public void setFileSizeDownload(long fileSizeDownload) {
		this.fileSizeDownload = fileSizeDownload;
	}

    public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

    public int getGameTag() {
		return gameTag;
	}

    public void setGameTag(int gameTag) {
		this.gameTag = gameTag;
	}

    public int getExttag() {
		return exttag;
	}

    public void setExttag(int exttag) {
		this.exttag = exttag;
	}

    public boolean isLocalData() {
		return isLocalData;
	}

    public void setLocalData(boolean isLocalData) {
		this.isLocalData = isLocalData;
	}

    /** The state 041's download list gives the game of a row before its button shows it. */
    private int fileStatus;

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }
}
