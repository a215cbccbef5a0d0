/*
 * Groups the data for a home screen: three titles plus lists of banners, scrolling award entries,
 * circles and classes. fromJson builds an instance from a server JSON object, passing banner,
 * award and circle items to BannerInfo, BoxRollAdInfo and CircleInfo, while class entries are
 * assembled inline. writeToParcel and readHomeBannerMenuInfo move the instance across a Parcel.
 * After fromJson, a list whose array was absent or empty stays null, whereas after unparcelling
 * every list is a non-null ArrayList, so callers must handle both null and empty.
 */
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
 * @brief 首页Banner和菜单项信息
 */
public class HomeBannerMenuInfo implements Parcelable {
	private String titleBox;// 开心盒子标题;
	private String titleCircle;// 有料吧标题
	private String titleHotClass;// 热门同好标题
	private ArrayList<ClassInfo> classInfoList;// 热门同好列表
	private ArrayList<CircleInfo> circleInfoList;// 有料吧列表
	private ArrayList<BannerInfo> boxBannerList;// 开心盒子banner
	private ArrayList<BoxRollAdInfo> boxInfoList;// 开盒有喜滚动排行数据

	public HomeBannerMenuInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getBoxTitle() {
		return titleBox;
	}

	public void setBoxTitle(String title) {
		this.titleBox = title;
	}

	public String getCircleTitle() {
		return titleCircle;
	}

	public void setCircleTitle(String title) {
		this.titleCircle = title;
	}

	public String getHotClassTitle() {
		return titleHotClass;
	}

	public void setHotClassTitle(String title) {
		this.titleHotClass = title;
	}

	public ArrayList<ClassInfo> getClassInfoList() {
		return classInfoList;
	}

	public void setClassInfoList(ArrayList<ClassInfo> classInfoList) {
		this.classInfoList = classInfoList;
	}

	public ArrayList<CircleInfo> getCircleInfoList() {
		return circleInfoList;
	}

	public void setCircleInfoList(ArrayList<CircleInfo> circleInfoList) {
		this.circleInfoList = circleInfoList;
	}

	public ArrayList<BannerInfo> getBoxBannerList() {
		return boxBannerList;
	}

	public void setBoxBannerList(ArrayList<BannerInfo> boxBannerList) {
		this.boxBannerList = boxBannerList;
	}

	public ArrayList<BoxRollAdInfo> getBoxInfoList() {
		return boxInfoList;
	}

	public void setBoxInfoList(ArrayList<BoxRollAdInfo> boxInfoList) {
		this.boxInfoList = boxInfoList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(titleBox);
		dest.writeString(titleCircle);
		dest.writeString(titleHotClass);
		dest.writeTypedList(boxBannerList);
		dest.writeTypedList(boxInfoList);
		dest.writeTypedList(circleInfoList);
		dest.writeTypedList(classInfoList);
	}

	public static final Parcelable.Creator<HomeBannerMenuInfo> CREATOR = new Parcelable.Creator<HomeBannerMenuInfo>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public HomeBannerMenuInfo createFromParcel(Parcel source) {
			return readHomeBannerMenuInfo(source);
		}

		@Override
		public HomeBannerMenuInfo[] newArray(int size) {
			return newHomeBannerMenuInfoArray(size);
		}
	};

	protected static HomeBannerMenuInfo readHomeBannerMenuInfo(Parcel src) {
		HomeBannerMenuInfo info = new HomeBannerMenuInfo();
		info.titleBox = src.readString();
		info.titleCircle = src.readString();
		info.titleHotClass = src.readString();
		// The lists are allocated first because readTypedList fills an existing list instead of
		// returning one; this is also why an unparcelled list is never null, even when null was
		// written.
		info.boxBannerList = new ArrayList<BannerInfo>();
		info.boxInfoList = new ArrayList<BoxRollAdInfo>();
		info.circleInfoList = new ArrayList<CircleInfo>();
		info.classInfoList = new ArrayList<ClassInfo>();

		src.readTypedList(info.boxBannerList, BannerInfo.CREATOR);
		src.readTypedList(info.boxInfoList, BoxRollAdInfo.CREATOR);
		src.readTypedList(info.circleInfoList, CircleInfo.CREATOR);
		src.readTypedList(info.classInfoList, ClassInfo.CREATOR);

		return info;
	}

	protected static HomeBannerMenuInfo[] newHomeBannerMenuInfoArray(int size) {
		return new HomeBannerMenuInfo[size];
	}

	/**
	 * Returns null for a null input; otherwise returns a new object whose fields are set only from
	 * keys that are present.
	 */
	public static HomeBannerMenuInfo fromJson(JSONObject jsonObject)
			throws JSONException {
		HomeBannerMenuInfo info = null;
		if (jsonObject != null) {
			info = new HomeBannerMenuInfo();

			// 开心盒子标题
			if(!jsonObject.isNull("boxtitle")){
				// Unlike the other two titles, this one uses optString, but the isNull check above
				// still stops an absent key from replacing the title with an empty string.
				info.setBoxTitle(jsonObject.optString("boxtitle"));
			}

			// 有料吧标题
			if(!jsonObject.isNull("coterieTitle")){
				info.setCircleTitle(jsonObject.getString("coterieTitle"));
			}

			// 热门同好标题
			if(!jsonObject.isNull("classTitle")){
				info.setHotClassTitle(jsonObject.getString("classTitle"));
			}

			// boxlist
			JSONObject boxListJsonObj = jsonObject.optJSONObject("boxlist");
			if(boxListJsonObj!=null){
				JSONArray array = boxListJsonObj.optJSONArray("banner");
				// An empty array leaves the list null rather than empty; for example, "banner":[]
				// leaves getBoxBannerList() returning null.
				if(array != null && array.length() > 0){
					ArrayList<BannerInfo> mList = new ArrayList<BannerInfo>();
					for(int i=0; i<array.length(); i++) {
						// optJSONObject returns null for elements that are not objects, so those
						// are dropped and the list can end up shorter than the array.
						JSONObject obj = array.optJSONObject(i);
						if(obj != null) {
							BannerInfo item = BannerInfo.fromJson(obj);
							mList.add(item);
						}
					}
					info.setBoxBannerList(mList);
				}

				array = boxListJsonObj.optJSONArray("awarlist");
				if(array != null && array.length() > 0){
					ArrayList<BoxRollAdInfo> mList = new ArrayList<BoxRollAdInfo>();
					for(int i=0; i<array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if(obj != null) {
							BoxRollAdInfo item = BoxRollAdInfo.fromJson(obj);
							mList.add(item);
						}
					}
					info.setBoxInfoList(mList);
				}
			}

			// 有料吧列表
			if(!jsonObject.isNull("coterieList")){
				// Unlike boxlist, coterieList and classList are read with getJSONArray and
				// getJSONObject, so a non-array value or a non-object element throws JSONException
				// and aborts the whole parse.
				JSONArray array = jsonObject.getJSONArray("coterieList");
				if(array != null && array.length() > 0){
					ArrayList<CircleInfo> mList = new ArrayList<CircleInfo>();
					for(int i=0; i<array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						if(obj != null) {
							CircleInfo item = CircleInfo.parseJson(obj);
							mList.add(item);
						}
					}
					info.setCircleInfoList(mList);
				}
			}

			// 热门同好列表
			if(!jsonObject.isNull("classList")){
				JSONArray array = jsonObject.getJSONArray("classList");
				if(array != null && array.length() > 0){
					ArrayList<ClassInfo> mList = new ArrayList<ClassInfo>();
					for(int i=0; i<array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						if(obj != null) {
							// Each class entry is built here from id, name, optType and type, each
							// copied only when present and not null; any other keys in the element
							// are ignored.
							ClassInfo item = new ClassInfo();
							if(!obj.isNull("id")) {
								item.setClassId(obj.getLong("id"));
							}
							if(!obj.isNull("name")) {
								item.setClassName(obj.getString("name"));
							}
							if(!obj.isNull("optType")) {
								item.setOptType(obj.getInt("optType"));
							}
							if(!obj.isNull("type")) {
								item.setType(obj.getInt("type"));
							}
							mList.add(item);
						}
					}
					info.setClassInfoList(mList);
				}
			}
		}
		return info;
	}
}
