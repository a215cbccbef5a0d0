/*
 * Describes one label (tab) of the mobile-live square: a type code, a numeric id, a display name
 * and a picture URL, with name and picUrl starting as empty strings. It is Parcelable:
 * writeToParcel writes the four fields in order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MobileLiveLabel implements Parcelable,PtcBaseEntity {
	/**
	 * TYPE_LABEL stands apart from the codes 1 to 6, and of these only TYPE_CITY_WIDE gets special
	 * handling in MobileLiveNewHomeFragment.
	 */
	public static final int TYPE_LABEL = -1;
	
	public static final int TYPE_RED_MAN = 1;
	public static final int TYPE_CITY_WIDE = 2;
	public static final int TYPE_ROOKIE = 3;
	
	public static final int TYPE_CLASSIFY = 4;
	public static final int TYPE_PROVINCE = 5;

    public static final int TYPE_OTHER_LABELS = 6;

	public int type;
    public long  id;
    public String name = "";
    public String picUrl = "";

    public MobileLiveLabel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getType() {
		return type;
	}
    
	public long getId() {
		return id;
	}
    
    public String getName(){
    	return name;
    }

    public String getPicUrl() {
		return picUrl;
	}
    
    public static final Creator<MobileLiveLabel> CREATOR = new Creator<MobileLiveLabel>() {  
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public MobileLiveLabel createFromParcel(Parcel in) {  
            return new MobileLiveLabel(in);  
        }  
  
        public MobileLiveLabel[] newArray(int size) {  
            return new MobileLiveLabel[size];  
        }  
    };  

    protected MobileLiveLabel(Parcel in) {  
    	// Reads must match writeToParcel's order exactly (int, long, String, String); changing one
    	// side alone shifts every later field.
    	type = in.readInt(); 
    	id = in.readLong();  
        name = in.readString();  
        picUrl = in.readString();       
    }  
    
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(picUrl);
	}  
}
