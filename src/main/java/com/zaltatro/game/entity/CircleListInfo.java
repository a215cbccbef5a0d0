/*
 * Represents one entry of a circle list: a type code, circle info, optional game info, a prompt
 * string and optional user info held in the nested CircleListCommonInfo. parseJson builds an entry
 * and its nested parts from a JSON object, and writeToParcel with CREATOR carry the same fields
 * across an Android Parcel. In both classes the Parcel side that reads must follow exactly the
 * order the writing side uses, so a new field has to be added at the same position on both sides.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleListInfo implements Parcelable {
	/**
	 * Raw type code copied from the JSON "type" key; it is 0 when the key is missing.
	 */
	private int type;
	private CircleInfo circleInfo;// 圈子信息
	private AppInfo gameInfo;// 游戏信息
	private String prompt; // 提示
	private CircleListCommonInfo userInfo;

	public CircleListInfo() {
		// Only prints Hack.class when SupportConfig.hackEnabled is true; no field is set here, so
		// every field starts at 0 or null.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CircleInfo getCircleInfo() {
		return circleInfo;
	}

	public void setCircleInfo(CircleInfo circleInfo) {
		this.circleInfo = circleInfo;
	}

	public AppInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(AppInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public CircleListCommonInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(CircleListCommonInfo circleListCommonInfo) {
		this.userInfo = circleListCommonInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is int, Parcelable, Parcelable, String, Parcelable. createFromParcel reads the
		// same sequence, so reordering one side shifts every later value. writeParcelable also
		// records null, so an entry without game or user info comes back with those fields null.
		dest.writeInt(type);
		dest.writeParcelable(circleInfo, flags);
		dest.writeParcelable(gameInfo, flags);
		dest.writeString(prompt);
		dest.writeParcelable(userInfo, flags);
	}

	public static final Parcelable.Creator<CircleListInfo> CREATOR = new Parcelable.Creator<CircleListInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public CircleListInfo createFromParcel(Parcel in) {
			CircleListInfo circleListInfo = new CircleListInfo();
			circleListInfo.type = in.readInt();
			// Each nested object is read with its own class's loader so the Parcel can find that
			// class's CREATOR.
			circleListInfo.circleInfo = in.readParcelable(CircleInfo.class
					.getClassLoader());
			circleListInfo.gameInfo = in.readParcelable(AppInfo.class
					.getClassLoader());
			circleListInfo.prompt = in.readString();
			circleListInfo.userInfo = in
					.readParcelable(CircleListCommonInfo.class.getClassLoader());
			return circleListInfo;
		}

		@Override
		public CircleListInfo[] newArray(int size) {
			return new CircleListInfo[size];
		}
	};

	/**
	 * Fills type and prompt first with opt calls, which give 0 and an empty string for missing
	 * keys, then parses the nested objects; positionId goes to CircleInfo.parseJson and to the
	 * AppInfo constructor. If a nested parser throws JSONException, the later steps are skipped
	 * and the caller still gets the entry, for example with type and prompt set but no game or
	 * user info.
	 */
	public static CircleListInfo parseJson(JSONObject circleObj, int positionId) {
		CircleListInfo circleListInfo = new CircleListInfo();
		circleListInfo.setType(circleObj.optInt("type"));
		circleListInfo.setPrompt(circleObj.optString("prompt"));
		try {
			circleListInfo.setCircleInfo(CircleInfo.parseJson(
					circleObj.optJSONObject("circleinfo"), positionId));
			// gameInfo stays null when "gameinfo" is absent or is not an object.
			if (circleObj.optJSONObject("gameinfo") != null) {
				AppInfo appInfo = new AppInfo(positionId);
				AppInfo.populateFromJson(appInfo,
						circleObj.optJSONObject("gameinfo"));
				circleListInfo.setGameInfo(appInfo);
			}
			// userinfo is parsed only when it is a JSON object, because
			// CircleListCommonInfo.parseJson needs a non-null object.
			if (circleObj.optJSONObject("userinfo") != null) {
				circleListInfo.setUserInfo(CircleListCommonInfo
						.parseJson(circleObj.optJSONObject("userinfo")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return circleListInfo;
	}

	/**
	 * User fields of an entry, parcelled as three strings, an int, then a string, in the order
	 * createFromParcel reads them back.
	 */
	public static class CircleListCommonInfo implements Parcelable {
		private String username; // 用户名
		private String userId; // 用户id
		private String headUrl; // headurl
		private int sex; // sex
		private String insertTime; // 日期

		public CircleListCommonInfo() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userid) {
			this.userId = userid;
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

		public String getInsertTime() {
			return insertTime;
		}

		public void setInsertTime(String inserttime) {
			this.insertTime = inserttime;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(username);
			dest.writeString(userId);
			dest.writeString(headUrl);
			dest.writeInt(sex);
			dest.writeString(insertTime);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<CircleListCommonInfo> CREATOR = new Parcelable.Creator<CircleListCommonInfo>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public CircleListCommonInfo createFromParcel(Parcel in) {
				CircleListCommonInfo appList = new CircleListCommonInfo();
				appList.username = in.readString();
				appList.userId = in.readString();
				appList.headUrl = in.readString();
				appList.sex = in.readInt();
				appList.insertTime = in.readString();
				return appList;
			}

			@Override
			public CircleListCommonInfo[] newArray(int size) {
				return new CircleListCommonInfo[size];
			}
		};

		/**
		 * jobj must not be null. Missing keys give empty strings and a sex of 0.
		 */
		public static CircleListCommonInfo parseJson(JSONObject jobj) {
			CircleListCommonInfo circleListCommonInfo = new CircleListCommonInfo();
			circleListCommonInfo.setUsername(jobj.optString("username"));
			circleListCommonInfo.setUserId(jobj.optString("userid"));
			circleListCommonInfo.setHeadUrl(jobj.optString("headurl"));
			circleListCommonInfo.setSex(jobj.optInt("sex"));
			circleListCommonInfo.setInsertTime(jobj.optString("inserttime"));
			return circleListCommonInfo;
		}

	}
}
