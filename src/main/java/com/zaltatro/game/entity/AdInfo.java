package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An ad of the game centre (a topic, an activity, a recommendation): its id, type, title, image,
 * link, the game it is about, whether the user follows it, and the sub-ads of a topic. The
 * position id tells the statistics where the ad is shown.
 */
public class AdInfo implements Parcelable {

    private long id;
    private int type;
    private String title;
    private String iconUrl;
    private String bannerUrl;
    private String url;
    private long appId;
    private int tipFlag;
    private int focus;
    private int newFavor;
    private int positionId;
    private int positionFrom;
    private int source;
    private ArrayList<SubAdInfo> subAds;

    public AdInfo(int positionId) {
        this.positionId = positionId;
    }

    /** Fills the ad from the server's JSON; absent keys leave their field as it is. */
    public static void populateFromJson(AdInfo ad, JSONObject json) throws JSONException {
        if (!json.isNull("adid")) {
            ad.id = json.getLong("adid");
        }
        ad.type = json.optInt("type", ad.type);
        ad.title = json.optString("title", ad.title);
        ad.iconUrl = json.optString("imageurl", ad.iconUrl);
        ad.bannerUrl = json.optString("bannerurl", ad.bannerUrl);
        ad.url = json.optString("link", ad.url);
        ad.appId = json.optLong("gameid", ad.appId);
        ad.tipFlag = json.optInt("tipflag", ad.tipFlag);
        ad.focus = json.optInt("isFavor", ad.focus);
        ad.newFavor = json.optInt("isNewFavor", ad.newFavor);
        JSONArray subArray = json.optJSONArray("subAds");
        if (subArray != null) {
            ArrayList<SubAdInfo> list = new ArrayList<SubAdInfo>();
            for (int i = 0; i < subArray.length(); i++) {
                SubAdInfo sub = new SubAdInfo();
                SubAdInfo.fillFromJson(sub, subArray.getJSONObject(i));
                list.add(sub);
            }
            ad.subAds = list;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAdId(long id) {
        this.id = id;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.iconUrl = imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setLink(String link) {
        this.url = link;
    }

    public long getAppId() {
        return appId;
    }

    public int getTipFlag() {
        return tipFlag;
    }

    /** 1 when the user follows the ad. */
    public int isFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public void setFavor(int favor) {
        this.focus = favor;
    }

    public void setIsFavor(int favor) {
        this.focus = favor;
    }

    public void setNewFavor(int newFavor) {
        this.newFavor = newFavor;
    }

    public void setIsNewFavor(int newFavor) {
        this.newFavor = newFavor;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setPositionFrom(int positionFrom) {
        this.positionFrom = positionFrom;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourcePage(int sourcePage) {
        this.source = sourcePage;
    }

    public ArrayList<SubAdInfo> getSubAds() {
        return subAds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(bannerUrl);
        dest.writeString(url);
        dest.writeLong(appId);
        dest.writeInt(tipFlag);
        dest.writeInt(focus);
        dest.writeInt(newFavor);
        dest.writeInt(positionId);
        dest.writeInt(positionFrom);
        dest.writeInt(source);
        dest.writeTypedList(subAds);
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel source) {
            AdInfo info = new AdInfo(0);
            info.id = source.readLong();
            info.type = source.readInt();
            info.title = source.readString();
            info.iconUrl = source.readString();
            info.bannerUrl = source.readString();
            info.url = source.readString();
            info.appId = source.readLong();
            info.tipFlag = source.readInt();
            info.focus = source.readInt();
            info.newFavor = source.readInt();
            info.positionId = source.readInt();
            info.positionFrom = source.readInt();
            info.source = source.readInt();
            info.subAds = source.createTypedArrayList(SubAdInfo.CREATOR);
            return info;
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
