/*
 * A Parcelable holder for one player's profile: ids, display fields, counts, int flags, location
 * and signature. writeToParcel and the private Parcel constructor handle the fields in one fixed
 * order, and CREATOR rebuilds instances through that constructor. createEmpty gives a blank
 * profile whose nickname and avatar are empty strings, not null.
 */
package com.zaltatro.ktv.android.common.user;

import android.os.Parcel;
import android.os.Parcelable;

public class KtvPlayerInfoEntity implements Parcelable {
	
	public long userId;
	public int  playerId;

	public String nickName;

	public String avatarUrl;

	public int sex;

	public int level;

	public int score;

	public int rank;

	public int songCount;

	/** The zone's figures and marks (star singer, live-show anchor and whether its mark shows). */
	public int fansNum;
	public int followNum;
	public int listenNum;
	public int starFlag;
	public int fxFlag;
	public int fxIconFlag;
	public int isStar;
	public int isFx;
	public int showFxIcon;
	public String authExplain;
	/** The player's province, city and signature, as the card shows them. */
	public String province;
	public String city;
	public String sign;
	/** When the profile was last loaded; 0 until then. */
	public long updateTime;
	
	@Override
	public int describeContents() {
		// No special contents are reported, since only primitives and strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (playerId before userId, then the rest as listed) must match the reads
		// in the Parcel constructor field for field. Adding or moving a field means changing both
		// places, or every later value is read from the wrong slot.
		dest.writeInt(playerId);
		dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeInt(sex);
        dest.writeInt(level);
        dest.writeInt(score);
        dest.writeInt(rank);
        dest.writeInt(songCount);
        dest.writeInt(fansNum);
        dest.writeInt(followNum);
        dest.writeInt(listenNum);
        dest.writeInt(starFlag);
        dest.writeInt(fxFlag);
        dest.writeInt(fxIconFlag);
        dest.writeInt(isStar);
        dest.writeInt(isFx);
        dest.writeInt(showFxIcon);
        dest.writeString(authExplain);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(sign);
        dest.writeLong(updateTime);
	}
	
	 public static final Creator<KtvPlayerInfoEntity> CREATOR = new Creator<KtvPlayerInfoEntity>()
	    {

	        @Override
	        public KtvPlayerInfoEntity[] newArray(int size)
	        {
	            return new KtvPlayerInfoEntity[size];
	        }

	        @Override
	        public KtvPlayerInfoEntity createFromParcel(Parcel in)
	        {
	            return new KtvPlayerInfoEntity(in);
	        }

	    };
	
	 private KtvPlayerInfoEntity(Parcel in)
	    {
		// Reads in exactly the order writeToParcel wrote, and each readInt or readLong pairs with
		// the matching write call.
		playerId = in.readInt();
		userId = in.readLong();
        nickName = in.readString();
        avatarUrl = in.readString();
        sex = in.readInt();
        level = in.readInt();
        score = in.readInt();
        rank = in.readInt();
        songCount = in.readInt();
        fansNum = in.readInt();
        followNum = in.readInt();
        listenNum = in.readInt();
        starFlag = in.readInt();
        fxFlag = in.readInt();
        fxIconFlag = in.readInt();
        isStar = in.readInt();
        isFx = in.readInt();
        showFxIcon = in.readInt();
        authExplain = in.readString();
        province = in.readString();
        city = in.readString();
        sign = in.readString();
        updateTime = in.readLong();
	    }
	 
	 public KtvPlayerInfoEntity(){
	 }
	 
	
	 /**
	  * Only nine fields are set here. The rest keep Java defaults, so authExplain, province, city
	  * and sign stay null, and updateTime and the counts stay 0.
	  */
	 public static KtvPlayerInfoEntity createEmpty(){
		 KtvPlayerInfoEntity entity = new KtvPlayerInfoEntity();
		 entity.playerId = 0;
		 entity.userId=0;
		 entity.nickName="";
		 entity.avatarUrl=""; 
		 entity.sex=0;
		 entity.level=0; 
		 entity.score=0;
		 entity.rank=0; 
		 entity.songCount=0;
		 return entity;
	 }

}
