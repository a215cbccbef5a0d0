/*
 * Holds one banner entry read from a server JSON object and passed between Android components as a
 * Parcelable. fromJson uses only the opt getters, so a missing key becomes 0 or an empty string
 * instead of an error, and a null object gives null. writeToParcel and CREATOR.createFromParcel
 * must keep the same eight fields in the same order and types.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo implements Parcelable {

    private long bannerId;

    private String title;

    private int type;

    private String imageUrl;

    private String iconUrl;

    /**
     * Filled from the JSON key data, not from a key named after the field.
     */
    private String jumpInfo;

    private int extType;

    private String ext;

    public long getBannerId() {
        return bannerId;
    }

    public void setBannerId(long bannerid) {
        this.bannerId = bannerid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getExtType() {
        return extType;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bannerId);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(iconUrl);
        dest.writeString(jumpInfo);
        dest.writeInt(extType);
        dest.writeString(ext);
    }

    /**
     * Despite the declared JSONException, the opt getters used here do not throw on a missing key
     * or an unreadable value. A bad type yields 0 for numbers or the value's text for strings, so
     * a garbled banner still comes back as an object.
     */
    public static BannerInfo fromJson(JSONObject appJson)
            throws JSONException {

        if (appJson != null) {
            BannerInfo bi = new BannerInfo();

            bi.setBannerId(appJson.optLong("bannerid"));

            bi.setTitle(appJson.optString("title"));

            bi.setType(appJson.optInt("type"));

            bi.setImageUrl(appJson.optString("image_url"));

            // The icon comes from the key image_icon, while the main picture comes from image_url.
            bi.setIconUrl(appJson.optString("image_icon"));

            bi.setJumpInfo(appJson.optString("data"));

            bi.setExtType(appJson.optInt("exttype"));

            bi.setExt(appJson.optString("ext"));

            return bi;
        }

        return null;
    }

    public static final Parcelable.Creator<BannerInfo> CREATOR = new Parcelable.Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel source) {
            // Reads the fields in the order writeToParcel wrote them: id, title, type, image URL,
            // icon URL, jump info, extType, ext.
            BannerInfo bi = new BannerInfo();

            bi.bannerId = source.readLong();

            bi.title = source.readString();

            bi.type = source.readInt();

            bi.imageUrl = source.readString();

            bi.iconUrl = source.readString();

            bi.jumpInfo = source.readString();

            bi.extType = source.readInt();

            bi.ext = source.readString();

            return bi;
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

}
