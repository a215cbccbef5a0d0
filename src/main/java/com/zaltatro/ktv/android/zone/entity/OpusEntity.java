/*
 * Holds one sung work as public fields and moves it between Android components as a Parcel.
 * writeToParcel flattens all the fields in a fixed order, and CREATOR rebuilds an instance through
 * the private Parcel constructor, which reads them back in that same order. The two sequences are
 * the only format, so a field added, removed or retyped in one must change in the other at the
 * same position. Otherwise every later value is read shifted or with the wrong width.
 */
package com.zaltatro.ktv.android.zone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class OpusEntity implements Parcelable {
	
	/** 作品id */
	public long opusId ;
	
	/** 类型*/
	public int type;
	
	/** 创建时间*/
	public long createTime;
 
	/** 状态*/
	public int status;

	/** 名字*/
	public String name;
	
	/** 资源路径*/
	public String url;
	
	/** 预览图*/
	public String  coverUrl;

	/** 描述 */
	public String  description;

	/** 最后更新时间 */
	public long  updateTime;

	/** 点赞数*/
	public int  likeCount;

	/** 转发*/
	public String  shareUrl;

	/**评论 数量*/
	public int  commentCount;

	/** 浏览数*/
	public int  viewCount;

	/** 播放数*/
	public int  playCount;

	/** 宽*/
	public int  width;

	/** 高*/
	public int  height;

	/** 时长*/
	public int  duration;

	/** 大小*/
	public int  fileSize;

	/** 标签*/
	public int  flag;

	/** 排序 索引*/
	public int  sortIndex;

	/** 标题*/
	public String  title;

	/**内容摘要*/
	public String summary;

	/**分数*/
	public int score;

	/** 扩展字段 */
	public String  extra;

	/** 额外数据 */
	public String  remark;


	/** The singer, the song and the work's file. */
	public int playerId;
	public String songHash;
	public String opusHash;
	public int forwardNum;
	/** The work's contest mark: -1 none, 0 or 1 a contest recording. */
	public int activityStatus;
	/** 1 when the work was sung on another player's invitation. */
	public int hasInviter;
	public String inviterHeadImg;
	public String inviterNickname;
	public int inviterPlayerId;

	/**
	 * Leaves every field at its Java default (0 or null) for the caller to fill in. Instances
	 * built from a Parcel skip this check because they use the private constructor.
	 */
	public OpusEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	  
	@Override
	public int describeContents() {
		// Returns 0 because only primitives and strings are written, with no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order and the width of each call here form the wire format. For example, createTime
		// is the third value and is a long, so the reader must call readLong third. Strings may be
		// null, since Parcel.writeString accepts null and readString returns it.
		dest.writeLong(opusId);
		dest.writeInt(type);
		dest.writeLong(createTime);
		dest.writeInt(status);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(coverUrl);
		dest.writeString(description);
		dest.writeLong(updateTime);
		dest.writeInt(likeCount);
		dest.writeString(shareUrl);
		dest.writeInt(commentCount);
		dest.writeInt(viewCount);
		dest.writeInt(playCount);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(duration);
		dest.writeInt(fileSize);
		dest.writeInt(flag);
		dest.writeInt(sortIndex);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeInt(score);
		dest.writeString(extra);
		dest.writeString(remark);
		dest.writeInt(playerId);
		dest.writeString(songHash);
		dest.writeString(opusHash);
		dest.writeInt(forwardNum);
		dest.writeInt(activityStatus);
		dest.writeInt(hasInviter);
		dest.writeString(inviterHeadImg);
		dest.writeString(inviterNickname);
		dest.writeInt(inviterPlayerId);

	}

	/**
	 * Android looks up this static field by name to unparcel the class. createFromParcel and
	 * newArray only delegate to readFromParcel and createArray, which build through the private
	 * constructor and allocate a plain array.
	 */
	public static final Creator<OpusEntity> CREATOR = new Creator<OpusEntity>() {

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public OpusEntity createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public OpusEntity[] newArray(int size) {
			return createArray(size);
		}

		public OpusEntity readFromParcel(Parcel in) {
			OpusEntity object = new OpusEntity(in);
			return object;
		}

		public OpusEntity[] createArray(int size) {
			return new OpusEntity[size];
		}

	};
	
	  /**
	   * Mirrors writeToParcel value for value. For example, the values read first are opusId
	   * (long), type (int), createTime (long) and status (int), in exactly the order and widths
	   * they were written.
	   */
	  private OpusEntity(Parcel in) {
		  opusId   =    in.readLong() ;
		  type     =    in.readInt() ;
		  createTime  = in.readLong() ;
		  status   =    in.readInt() ;
		  name     =    in.readString() ;
		  url      =    in.readString() ;
		  coverUrl =    in.readString() ;
		  description =  in.readString() ;
		  updateTime   = in.readLong() ;
		  likeCount = in.readInt();
		  shareUrl  = in.readString();
		  commentCount = in.readInt();
		  viewCount =   in.readInt() ;
		  playCount = in.readInt();
		  width     = in.readInt() ;
		  height    = in.readInt() ;
		  duration  = in.readInt() ;
		  fileSize  = in.readInt() ;
		  flag      = in.readInt() ;
		  sortIndex = in.readInt() ;
		  title     = in.readString() ;
		  summary   = in.readString() ;
		  score     = in.readInt() ;
		  extra     = in.readString() ;
		  remark    = in.readString() ;
		  playerId  = in.readInt() ;
		  songHash  = in.readString() ;
		  opusHash  = in.readString() ;
		  forwardNum = in.readInt() ;
		  activityStatus = in.readInt() ;
		  hasInviter = in.readInt() ;
		  inviterHeadImg = in.readString() ;
		  inviterNickname = in.readString() ;
		  inviterPlayerId = in.readInt() ;
	 }

}
