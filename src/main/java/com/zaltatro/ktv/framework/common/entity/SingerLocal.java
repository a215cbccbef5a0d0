/*
 * Holds one singer's id, name, image, review status, remark, type and index letter as public
 * fields, and carries them across Android Parcels. writeToParcel and the creator's
 * createSingerLocal must handle the fields in the same order, because Parcel reads are positional.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SingerLocal implements Parcelable {

	public int singerId = 0;
	
	public String singerName = "";
	
	public String singerImg = ""; 
	
	//歌星可审核状态
	public int singerStatus = 0;
	
	//歌星备注
	public String singerRemark = "";

	public int singerType = 0;

	/** The index letter that the singer lists group by. */
	public String singerLetter = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(singerId);
		dest.writeString(singerName);
		dest.writeString(singerImg);
		dest.writeInt(singerStatus);
		dest.writeString(singerRemark);
		dest.writeInt(singerType);
		dest.writeString(singerLetter);
	}
	
	/**
	 * A raw Creator, so createFromParcel and newArray return Object and Object[]. The typed
	 * helpers below do the real work.
	 */
	public static final Parcelable.Creator<SingerLocal> CREATOR = new Parcelable.Creator(){

		@Override
		public Object createFromParcel(Parcel source) {
			return createSingerLocal(source);
		}

		@Override
		public Object[] newArray(int size) {
			return newSingerLocalArray(size);
		}
		
		public SingerLocal createSingerLocal(Parcel source){
			// Reads back exactly the seven fields writeToParcel wrote, in the same order. Adding a
			// field means adding it at the same position in both places.
			SingerLocal singerInfo = new SingerLocal();
			singerInfo.singerId = source.readInt();
			singerInfo.singerName = source.readString();
			singerInfo.singerImg = source.readString();
			singerInfo.singerStatus = source.readInt();
			singerInfo.singerRemark = source.readString();
			singerInfo.singerType = source.readInt();
			singerInfo.singerLetter = source.readString();
			
			return singerInfo;
		}
		
		public SingerLocal[] newSingerLocalArray(int size){
			return new SingerLocal[size];
		}
		
	};
	

}
