/*
 * Holds one advertised app entry as a plain data holder that Android can pass between components
 * as a Parcel. writeToParcel and the private Parcel constructor must stay in lockstep: they write
 * and read the same fourteen values in the same order, with booleans stored as ints. CREATOR is
 * the entry point Android uses to rebuild an instance. getIconUrl, getAppName and getDesc turn
 * null into an empty string, while getPackageName returns the raw value.
 */
package com.zaltatro.fanxing.entrance.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertiseAppInfo implements Parcelable {

    private int type;
    private int position;
    private String title;
    private int style;
    private String iconUrl;
    private String linkUrl;
    private String packageName;
    private String appName;
    private String desc;                //应用下载地址
    private boolean enabled;
    private long size;
    private boolean silent;
    private boolean highlighted;
    private boolean autoInstall;
    // as the advertising server lists the app (entrance.activity.AdvertiseApi)
    private int subType;
    private int appVersion;
    private String appIntro;
    private String imageUrl;
    private boolean newApp;
    private boolean aheadOfTime;

    /**
     * Returns 0 because the parcel written below holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; moving one read shifts every
     * later value onto the wrong field. A boolean comes back true only when the stored int is 1.
     * subType, appVersion, appIntro, imageUrl, newApp and aheadOfTime are not part of the parcel
     * layout, so an instance rebuilt here holds their Java defaults.
     */
    private AdvertiseAppInfo(Parcel in) {
        type = in.readInt();
        position = in.readInt();
        title = in.readString();
        style = in.readInt();
        iconUrl = in.readString();
        linkUrl = in.readString();
        packageName = in.readString();
        appName = in.readString();
        desc = in.readString();
        enabled = in.readInt() == 1;
        size = in.readLong();
        silent = in.readInt() == 1;
        setHighlighted(in.readInt() == 1);
        autoInstall = in.readInt() == 1;
    }

    /**
     * Android calls createFromParcel to rebuild one entry and newArray to allocate a typed array
     * when a list of entries is unparcelled.
     */
    public static final Creator<AdvertiseAppInfo> CREATOR = new Creator<AdvertiseAppInfo>() {

        @Override
        public AdvertiseAppInfo[] newArray(int size) {
            return new AdvertiseAppInfo[size];
        }

        @Override
        public AdvertiseAppInfo createFromParcel(Parcel in) {
            return new AdvertiseAppInfo(in);
        }
    };

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor;
     * booleans are encoded as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeInt(style);
        dest.writeString(iconUrl);
        dest.writeString(linkUrl);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(desc);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeLong(size);
        dest.writeInt(silent ? 1 : 0);
        dest.writeInt(isHighlighted() ? 1 : 0);
        dest.writeInt(autoInstall ? 1 : 0);
    }

    /**
     * No-arg constructor for building an entry with the setters; every field starts at its Java
     * default.
     */
    public AdvertiseAppInfo() {}

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns an empty string when no icon URL was set, so callers can use the result in string
     * operations without a null check.
     */
    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Unlike the other string getters, returns the raw value, which may be null.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNewApp(boolean newApp) {
        this.newApp = newApp;
    }

    public void setAheadOfTime(boolean aheadOfTime) {
        this.aheadOfTime = aheadOfTime;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
