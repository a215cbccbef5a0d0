/*
 * Describes one entry made of a praise id, a user id, nickname, head URL, sex, a target content
 * string, an embedded CircleInfo and a creation time. fromJson builds an instance from a JSON
 * object through the setters, delegating the nested object to CircleInfo.parseJson. writeToParcel
 * and the CREATOR's fromParcel move the same eight fields across Android components, with
 * CircleInfo nested as its own Parcelable, in one shared order that both directions must keep.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanListInfo implements Parcelable {
	public static final Parcelable.Creator<ZanListInfo> CREATOR = new Parcelable.Creator<ZanListInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

	    // Reads the eight fields in the order writeToParcel writes them. coterieInfo is loaded
	    // with CircleInfo's class loader so the nested object's creator can be found, and it comes
	    // back null if null was written.
	    public ZanListInfo fromParcel(Parcel in) {
	    	ZanListInfo zanListInfo = new ZanListInfo();
	    	zanListInfo.praiseId = in.readInt();
	    	zanListInfo.userId = in.readInt();
	    	zanListInfo.nickname = in.readString();
	    	zanListInfo.headUrl = in.readString();
	    	zanListInfo.sex = in.readInt();
	    	zanListInfo.toContent = in.readString();
	    	zanListInfo.coterieInfo = in.readParcelable(CircleInfo.class.getClassLoader());
	    	zanListInfo.createTime = in.readLong();
	        return zanListInfo;
	    }

	    public ZanListInfo[] arrayOf(int size) {
	        return new ZanListInfo[size];
	    }

        @Override
        public ZanListInfo createFromParcel(Parcel parcel) {
            return this.fromParcel(parcel);
        }

        @Override
        public ZanListInfo[] newArray(int i) {
            return this.arrayOf(i);
        }
    };
    
    private int praiseId;
    private int userId;
    private String nickname;
    private String headUrl;
    private int sex;
    private String toContent;
    private CircleInfo coterieInfo;
    private long createTime;
    
    public ZanListInfo() {
	    if (SupportConfig.hackEnabled) {
	        System.out.println(Hack.class); // 打印hack的类到控制台
	    }
	}
    
    public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(int praiseid) {
        this.praiseId = praiseid;
    }
    
    public int getUserId() {
		return userId;
	}

	public void setUserId(int userid) {
		this.userId = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headurl) {
		this.headUrl = headurl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getToContent() {
		return toContent;
	}

	public void setToContent(String tocontent) {
		this.toContent = tocontent;
	}

	public CircleInfo getCoterieInfo() {
		return coterieInfo;
	}

	public void setCoterieInfo(CircleInfo coterieinfo) {
		this.coterieInfo = coterieinfo;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(praiseId);
		dest.writeInt(userId);
		dest.writeString(nickname);
		dest.writeString(headUrl);
		dest.writeInt(sex);
		dest.writeString(toContent);
		// Passes the same flags on to the nested object; writeParcelable also records its class so
		// readParcelable can recreate it on the other side.
		dest.writeParcelable(coterieInfo, flags);
		dest.writeLong(createTime);
	}
	
	/**
	 * Returns null for a null object. Every key is read with an opt method, so a missing key gives
	 * a default instead of throwing: for {"praiseid":9} praiseId becomes 9 and the other numeric
	 * fields stay 0. The nested object is handed to CircleInfo.parseJson even when "coterieinfo"
	 * is absent, in which case optJSONObject passes it null.
	 */
	public static ZanListInfo fromJson(JSONObject appJson) throws JSONException 
	{			
		if(appJson!=null)
		{
			ZanListInfo zanListInfo = new ZanListInfo();
			
		    zanListInfo.setPraiseId(appJson.optInt("praiseid"));
		    zanListInfo.setUserId(appJson.optInt("userid"));
		    zanListInfo.setNickname(appJson.optString("nickname"));
		    zanListInfo.setHeadUrl(appJson.optString("headurl"));
		    zanListInfo.setSex(appJson.optInt("sex"));
		    zanListInfo.setToContent(appJson.optString("tocontent"));
		    
		    zanListInfo.setCoterieInfo(CircleInfo.parseJson(appJson.optJSONObject("coterieinfo")));
		    // Read as a long, matching the long that writeToParcel and fromParcel use for this
		    // field.
		    zanListInfo.setCreateTime(appJson.optLong("createtime"));
			
			return zanListInfo;
		}
		return null;
	}
}
