/*
 * Carries one live-show search result and converts it into two other models, KugouLiveConcert and
 * ShowDetail. Fields arrive through setters or through the Parcel constructor, which must mirror
 * writeToParcel field for field. The singer list travels as a typed list that Singer.CREATOR
 * rebuilds. The two trans2 methods read the same fields but handle liveStatus differently: the
 * concert mapping chooses the summary and page URL by status, while the show mapping swaps status
 * codes 0 and 1. Both turn the second-based time and endTime into milliseconds.
 */
package com.zaltatro.fanxing.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;

import java.util.ArrayList;
import java.util.List;

public class SearchLiveInfo implements Parcelable, PtcBaseEntity {
    /**
     * id    long 直播id
     */
    private long id;
    /**
     * sType    int 直播信息类型
     */
    private int sType;
    /**
     * coverUrl    String 封面地址
     */
    private String coverUrl;
    /**
     * title    String 主播标题
     */
    private String title;
    /**
     * time    long 开播时间，如果未开播，此字段无意义（单位：s）
     */
    private long time;
    /**
     * liveStatus    int 直播状态
     */
    private int liveStatus;
    /**
     * popularity        long 直播人气
     */
    private long popularity;
    /**
     * singer    Singer 
     */
    private List<Singer> singer = new ArrayList<Singer>();
    /**
     * playNum    long 播放量
     */
    private long playNum;
    
    /**
     * getEndTime/setEndTime and getEndNum/setEndNum below reach the same endTime field, so a value
     * set through one pair is read by the other.
     */
    public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * roomId is parcelled right after playNum and copied into both converted models.
	 */
	private long roomId;
    public String getH5Url() {
		return h5Url;
	}
	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	/**
	 * 0：关闭直播间信息；1：打开直播间信息；2：返回H5地址
	 */
    private int h5Switch;
    /**
     * h5Switch and h5Url are the last two values in the parcel, after heraldUrl; neither
     * conversion method reads them.
     */
    public int getH5Switch() {
		return h5Switch;
	}
	public void setH5Switch(int h5Switch) {
		this.h5Switch = h5Switch;
	}
	private String h5Url;
    
    
    
    /**
     * getSinger/setSinger and getSingers/setSingers share one list field, and the getters return
     * that list itself rather than a copy.
     */
    public List<Singer> getSinger() {
		return singer;
	}
	public void setSinger(List<Singer> singer) {
		this.singer = singer;
	}
	
	
	public long getRoomId() {
		return roomId;
	}
	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}
	/**
     * isVipLimit    int 是否VIP包厢（1，VIP包厢；0，非VIP包厢）
     */
    private int isVipLimit;
    /**
     * describe    String 简介
     */
    private String describe;
    /**
     * starNum    long 明星数量
     */
    private long starNum;
    /**
     * endTime    long 结束时间，如果未结束或结束时间未知，此字段无意义（单位：s）
     */
    private long endTime;
    /**
     * mobileCover    String 手机封面
     */
    private String mobileCover;
    /**
     * reviewUrl    String 回看地址
     */
    private String reviewUrl;
    /**
     * heraldUrl    String 预告地址
     */
    private String heraldUrl;
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public int getsType() {
        return sType;
    }
    public void setsType(int sType) {
        this.sType = sType;
    }
    public String getCoverUrl() {
        return coverUrl;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public int getLiveStatus() {
        return liveStatus;
    }
    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
    public long getPopularity() {
        return popularity;
    }
    public void setPopularity(long popularity) {
        this.popularity = popularity;
    }
    public List<Singer> getSingers() {
        return singer;
    }
    public void setSingers(List<Singer> singer) {
        this.singer = singer;
    }
    public long getPlayNum() {
        return playNum;
    }
    public void setPlayNum(long playNum) {
        this.playNum = playNum;
    }
    
    
    
    public int getIsVipLimit() {
		return isVipLimit;
	}
	public void setIsVipLimit(int isVipLimit) {
		this.isVipLimit = isVipLimit;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public long getStarNum() {
		return starNum;
	}
	public void setStarNum(long starNum) {
		this.starNum = starNum;
	}
	/**
	 * Reads the endTime field, the same value getEndTime returns.
	 */
	public long getEndNum() {
		return endTime;
	}
	public void setEndNum(long endTime) {
		this.endTime = endTime;
	}
	public String getMobileCover() {
		return mobileCover;
	}
	public void setMobileCover(String mobileCover) {
		this.mobileCover = mobileCover;
	}
	public String getReviewUrl() {
		return reviewUrl;
	}
	public void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}
	public String getHeraldUrl() {
		return heraldUrl;
	}
	public void setHeraldUrl(String heraldUrl) {
		this.heraldUrl = heraldUrl;
	}
	@Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints endTime under the label endNum and leaves out h5Switch and h5Url; the singer list
     * prints through each Singer's own string form.
     */
    @Override
	public String toString() {
		return "SearchLiveInfo{id=" + id + ", sType=" + sType
				+ ", coverUrl='" + coverUrl + "', title='" + title + "', time="
				+ time + ", liveStatus=" + liveStatus + ", popularity="
				+ popularity + ", singer=" + singer + ", playNum=" + playNum
                + ", roomId=" + roomId
                + ", isVipLimit=" + isVipLimit
                + ", describe='" + describe
                + "', starNum=" + starNum
                + ", endNum=" + endTime
                + ", mobileCover='" + mobileCover
                + "', reviewUrl='" + reviewUrl
                + "', heraldUrl='" + heraldUrl
                + "'}";
	}
	/**
	 * No-argument constructor for building an entry through setters; the singer list starts as an
	 * empty ArrayList from its field initializer.
	 */
	public SearchLiveInfo() {
        // keeps a reference to the patch loader's Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Writes nineteen values, with h5Switch and h5Url at the end; a new field must go in at the
     * same position here and in the Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.sType);
        dest.writeString(this.coverUrl);
        dest.writeString(this.title);
        dest.writeLong(this.time);
        dest.writeInt(this.liveStatus);
        dest.writeLong(this.popularity);
        // writeTypedList writes a count, then each Singer's own parcel data; the constructor reads
        // this back with Singer.CREATOR.
        dest.writeTypedList(this.singer);
        dest.writeLong(this.playNum);
        dest.writeLong(this.roomId);
        dest.writeInt(this.isVipLimit);
        dest.writeString(this.describe);
        dest.writeLong(this.starNum);
        dest.writeLong(this.endTime);
        dest.writeString(this.mobileCover);
        dest.writeString(this.reviewUrl);
        dest.writeString(this.heraldUrl);
        dest.writeInt(this.h5Switch);
        dest.writeString(this.h5Url);
    }
    /**
     * Reads the nineteen values in the order writeToParcel wrote them, pairing readLong, readInt
     * and readString with the matching write calls.
     */
    protected SearchLiveInfo(Parcel in) {
        this.id = in.readLong();
        this.sType = in.readInt();
        this.coverUrl = in.readString();
        this.title = in.readString();
        this.time = in.readLong();
        this.liveStatus = in.readInt();
        this.popularity = in.readLong();
        this.singer = in.createTypedArrayList(Singer.CREATOR);
        this.playNum = in.readLong();
        this.roomId = in.readLong();
        this.isVipLimit = in.readInt();
        this.describe = in.readString();
        this.starNum = in.readLong();
        this.endTime = in.readLong();
        this.mobileCover = in.readString();
        this.reviewUrl = in.readString();
        this.heraldUrl = in.readString();
        this.h5Switch = in.readInt();
        this.h5Url = in.readString();
    }

    /**
     * Parcel calls createFromParcel to rebuild one entry and newArray for typed arrays;
     * SearchLiveList relies on this creator for each element.
     */
    public static final Parcelable.Creator<SearchLiveInfo> CREATOR = new Parcelable.Creator<SearchLiveInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public SearchLiveInfo createFromParcel(Parcel source) {
            return new SearchLiveInfo(source);
        }

        @Override
        public SearchLiveInfo[] newArray(int size) {
            return new SearchLiveInfo[size];
        }
    };
    
    /**
     * Builds a new KugouLiveConcert from this entry, copying ids, title, status, counts and times,
     * and choosing summary and page URL by liveStatus.
     */
    public KugouLiveConcert trans2ConcertEntity() {
    	KugouLiveConcert info = new KugouLiveConcert();
    	info.concertId = this.id;
    	info.coverImg = this.coverUrl;
    	info.title = this.title;
    	info.status = this.liveStatus;
    	// Joins the singers with commas using each Singer's string form: two singers give "A,B",
    	// one gives just "A", and an empty list gives an empty string.
    	StringBuilder singer = new StringBuilder();
    	for(int i=0;i<this.singer.size();i++) {
    		if (i != 0) {
    			singer.append(",");
    		}
    		singer.append(this.singer.get(i));
    	}
    	info.singer = singer.toString();
    	info.playNum = this.playNum;
    	info.roomId = this.roomId;
    	info.vipSwitch = this.isVipLimit;
    	// Only status 2 copies the description into summaryContent; any other status leaves that
    	// field at KugouLiveConcert's default.
    	if (this.liveStatus == 2) {
    		info.summaryContent = this.describe;
    	}
    	info.starNum = this.starNum;
    	// time and endTime are in seconds, per their field notes, and multiplying by 1000 gives
    	// milliseconds, so a time of 90 becomes 90000.
    	info.startTime = this.time * 1000;
    	info.endTime = this.endTime * 1000;
    	// Status 2 takes reviewUrl and status 1 takes heraldUrl; any other status leaves h5Url at
    	// KugouLiveConcert's default.
    	if (this.liveStatus == 2) {
    		info.h5Url = this.reviewUrl;
    	} else if (this.liveStatus == 1) {
			info.h5Url = this.heraldUrl;
		}
    	return info;
    }
    
    /**
     * Builds a new ShowDetail from this entry, inverting status codes 0 and 1, joining singers
     * into the guest text and converting times to milliseconds.
     */
    public ShowDetail trans2ShowDetail() {
    	ShowDetail info = new ShowDetail();
    	info.showId = this.id;
    	info.title = this.title;
    	// Swaps 0 and 1 and passes every other value through unchanged: 0 becomes 1, 1 becomes 0,
    	// and 2 stays 2.
    	int status = liveStatus;
    	if (status == 0) {
    		status = 1;
    	} else if (status == 1) {
    		status = 0;
    	}
    	info.status = status;
    	// Same comma join as in trans2ConcertEntity; an empty singer list gives an empty guest
    	// string.
    	StringBuilder singer = new StringBuilder();
    	for(int i=0;i<this.singer.size();i++) {
    		if (i != 0) {
    			singer.append(",");
    		}
    		singer.append(this.singer.get(i));
    	}
    	info.guest = singer.toString();
    	info.roomId = (int) this.roomId;
    	// Unlike trans2ConcertEntity, the description and both URLs are copied whatever the
    	// status.
    	info.describe = this.describe;
    	info.showTime = this.time * 1000;
    	info.endTime = this.endTime * 1000;
    	info.mobileCover = this.mobileCover;
    	info.reviewUrl = this.reviewUrl;
    	info.heraldUrl = this.heraldUrl;
    	return info;
    }
}
