package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data for one circle post. Every field written in writeToParcel must be read back in
 * createFromParcel in the same order and with the same type, or all later fields shift.
 */
public class CircleInfo implements Parcelable{
	private long circleId;
	// Title 标题
	private String title;
	// 简介
	private String summary;
	// 内容文本
	private String content;
	// 图片链接
	private String bannerUrl;
	// 分享信息
	private String shareInfo;
	// 生成时间
	private long unixTime;
	// 作者
	private String author;
	// 赞数
	private int zanNum;
	// 是否赞过
	private int isZan = -1;
	// 评论数
	private int commentNum;
	/**
	 * Never written to or read from a parcel and never set here, so it is null after unparcelling;
	 * only toString reads it.
	 */
	private CommentInfo commentInfo;
	// 宽
	private int width;
	// 高
	private int height;
	
	private ArrayList<PornImageInfo> imageList;

	/**
	 * Starts at -1 and stays -1 when the JSON has no "showtype"; a parcel carries the value as is.
	 */
	private int showType = -1;
	//游戏信息
	private AppInfo gameInfo;
	
	private int classId;

	/**
	 * The constructor only touches Hack.class when AppConfig.DEBUG is on and has no other effect;
	 * the same block appears in every constructor and CREATOR below.
	 */
	public CircleInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classID) {
		this.classId = classID;
	}
	
	//详情页链接
	private String detailUrl;
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	
	public String getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(String shareJson) {
		this.shareInfo = shareJson;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public AppInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(AppInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public void setImageList(ArrayList<PornImageInfo> imagelist) {
		this.imageList = imagelist;
	}

	public ArrayList<PornImageInfo> getImageList() {
		return imageList;
	}

	public long getCircleId() {
		return circleId;
	}

	public void setCircleId(long circleId) {
		this.circleId = circleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setUnixTime(long unixTime) {
		this.unixTime = unixTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public int getIsZan() {
		return isZan;
	}

	public void setIsZan(int isZan) {
		this.isZan = isZan;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(circleId);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(content);
		dest.writeString(bannerUrl);
		dest.writeString(shareInfo);
		dest.writeLong(unixTime);
		dest.writeString(author);
		dest.writeInt(zanNum);
		dest.writeInt(isZan);
		dest.writeInt(commentNum);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(showType);
		// gameInfo may be null; writeParcelable writes a null marker so the reader gets null back.
		dest.writeParcelable(gameInfo, flags);
		dest.writeInt(classId);
		// Written after classId and before detailUrl; createFromParcel reads in this exact order.
		// A null list is written as a null marker.
		dest.writeTypedList(imageList);
		dest.writeString(detailUrl);
	}

	public static final Parcelable.Creator<CircleInfo> CREATOR = new Parcelable.Creator<CircleInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public CircleInfo createFromParcel(Parcel source) {
			CircleInfo c = new CircleInfo();
			c.circleId = source.readLong();
			c.title = source.readString();
			c.summary = source.readString();
			c.content = source.readString();
			c.bannerUrl = source.readString();
			c.shareInfo = source.readString();
			c.unixTime = source.readLong();
			c.author = source.readString();
			c.zanNum = source.readInt();
			c.isZan = source.readInt();
			c.commentNum = source.readInt();
			c.width = source.readInt();
			c.height = source.readInt();
			c.showType = source.readInt();
			c.gameInfo = source.readParcelable(AppInfo.class.getClassLoader());
			c.classId = source.readInt();
			// A fresh list is always created first, so after unparcelling imageList is never null,
			// even when it was null before writing.
			c.imageList = new ArrayList<PornImageInfo>();
			source.readTypedList(c.imageList, PornImageInfo.CREATOR);
			c.detailUrl = source.readString();
			return c;
		}

		public CircleInfo[] newArray(int size) {
			return new CircleInfo[size];
		}
	};
	
	/**
	 * Uses positionId 0 for any nested gameinfo.
	 */
	public static CircleInfo parseJson(JSONObject zoneJson) throws JSONException {
		return parseJson(zoneJson, 0);
	}
	/**
	 * Returns null for null input. Each key is read only when present and not JSON null, so
	 * missing keys keep the field defaults. A present value of the wrong type still throws
	 * JSONException.
	 */
	public static CircleInfo parseJson(JSONObject zoneJson, int positionId)
			throws JSONException {
		CircleInfo info = null;
		if (zoneJson != null) {
			info = new CircleInfo();
			if (!zoneJson.isNull("id")) {
				// getLong keeps the full id, so ids past the int range come through intact.
				info.setCircleId(zoneJson.getLong("id"));
			}
			if (!zoneJson.isNull("title")) {
				info.setTitle(zoneJson.getString("title"));
			}
			if (!zoneJson.isNull("introduce")) {
				info.setSummary(zoneJson.getString("introduce"));
			}
			if (!zoneJson.isNull("shareinfo")) {
				info.setShareInfo(zoneJson.getString("shareinfo"));
			}
			if (!zoneJson.isNull("content")) {
				info.setContent(zoneJson.getString("content"));
			}
			if (!zoneJson.isNull("imageurl")) {
				info.setBannerUrl(zoneJson.getString("imageurl"));
			}
			if (!zoneJson.isNull("inserttime")) {
				info.setUnixTime(zoneJson.getLong("inserttime"));
			}
			if (!zoneJson.isNull("author")) {
				info.setAuthor(zoneJson.getString("author"));
			}
			if (!zoneJson.isNull("praise")) {
				info.setZanNum(zoneJson.getInt("praise"));
			}
			if (!zoneJson.isNull("commentnum")) {
				info.setCommentNum(zoneJson.getInt("commentnum"));
			}
			if (!zoneJson.isNull("imgw")) {
				info.setWidth(zoneJson.getInt("imgw"));
			}
			if (!zoneJson.isNull("imgh")) {
				info.setHeight(zoneJson.getInt("imgh"));
			}
			if (!zoneJson.isNull("imagelist")) {
				JSONArray imgArray = zoneJson.getJSONArray("imagelist");
				ArrayList<PornImageInfo> list = new ArrayList<PornImageInfo>();
				// Any element that is not an object throws, and the half-built list is dropped.
				for (int i = 0; i < imgArray.length(); i++) {
					PornImageInfo pornImageInfo = new PornImageInfo();
					JSONObject obj = imgArray.getJSONObject(i);
					PornImageInfo.fillFromJson(pornImageInfo, obj);
					list.add(pornImageInfo);
				}
				info.setImageList(list);
			}
			if(!zoneJson.isNull("showtype")){
				info.setShowType(zoneJson.getInt("showtype"));
			}
			if(!zoneJson.isNull("gameinfo")){
				// positionId goes into the game info.
				AppInfo gInfo = new AppInfo(positionId);
				AppInfo.populateFromJson(gInfo,zoneJson.getJSONObject("gameinfo"));
				info.setGameInfo(gInfo);
			}
			
			
			if(!zoneJson.isNull("classid")){
				info.setClassId(zoneJson.getInt("classid"));
			}
			// detailUrl is always set: optString gives an empty string when the key is missing.
			info.setDetailUrl(zoneJson.optString("detail_url"));
		}
		return info;
	}

	@Override
	public String toString() {
		// Leaves out shareInfo, imageList, showType, gameInfo, classId and detailUrl.
		return "CircleInfo [circleId=" + circleId + ", title=" + title
				+ ", summary=" + summary + ", content=" + content
				+ ", bannerUrl=" + bannerUrl + ", unixTime=" + unixTime
				+ ", author=" + author + ", zanNum=" + zanNum
				+ ", isZan=" + isZan + ", commentNum=" + commentNum
				+ ", commentInfo=" + commentInfo + ", width=" + width
				+ ", height= " + height + "]";
	}

    public String getContent() {
        return content;
    }
}
