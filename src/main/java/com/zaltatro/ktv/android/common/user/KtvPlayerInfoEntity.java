package com.zaltatro.ktv.android.common.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable player profile; the parcel layout is fixed by the field order shared between
 * writeToParcel and the Parcel constructor.
 */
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
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// playerId is written before userId, unlike the declaration order; the reading constructor
		// must keep exactly this sequence or every later field is misread.
		dest.writeInt(playerId);
		dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeInt(sex);
        dest.writeInt(level);
        dest.writeInt(score);
        dest.writeInt(rank);
        dest.writeInt(songCount);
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
		playerId = in.readInt();
		userId = in.readLong();
        nickName = in.readString();
        avatarUrl = in.readString();
        sex = in.readInt();
        level = in.readInt();
        score = in.readInt();
        rank = in.readInt();
        songCount = in.readInt();
	    }
	 
	 public KtvPlayerInfoEntity(){
	 }
	 
	
	 /**
	  * Unlike the no-arg constructor, which leaves both strings null, this gives empty strings so
	  * callers can display the name and avatar without null checks.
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
