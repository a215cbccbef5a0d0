/*
 * Groups a title, a detail text and a list of AppInfo entries. fillFromJson takes title from
 * "title", detail from "introduce", and builds one AppInfo per "gameList" element. Each AppInfo is
 * constructed with 0 and the caller's id before it is populated. The list travels through a Parcel
 * as a typed list, read back with AppInfo.CREATOR.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubAdInfo implements Parcelable {

    private String title;
    private String detail;
    private ArrayList<AppInfo> apps;

    public String getTitle() {
        return title;
    }

    public void setTitle(String subTitle) {
        this.title = subTitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String subDetail) {
        this.detail = subDetail;
    }

    public ArrayList<AppInfo> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(detail);
        // writeTypedList writes the element count followed by each AppInfo. A null apps is written
        // as a null marker.
        dest.writeTypedList(apps);
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<SubAdInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public SubAdInfo createFromParcel(Parcel source) {
            SubAdInfo dest = new SubAdInfo();
            dest.title = source.readString();
            dest.detail = source.readString();
            // readTypedList fills an existing list, so one must be created first. After a round
            // trip, apps is never null here.
            dest.apps = new ArrayList<AppInfo>();
            source.readTypedList(dest.apps, AppInfo.CREATOR);
            return dest;
        }

        @Override
        public SubAdInfo[] newArray(int size) {
            return new SubAdInfo[size];
        }
    };

    /**
     * apps is always replaced with a new list. It stays empty when "gameList" is missing or JSON
     * null, because isNull is true in both cases.
     */
    public static void fillFromJson(SubAdInfo subAd, JSONObject appJson, long id) throws JSONException {
        subAd.setTitle(appJson.optString("title"));
        subAd.setDetail(appJson.optString("introduce"));
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        if(!appJson.isNull("gameList")) {
        	JSONArray gameArrayJson = appJson.optJSONArray("gameList");
        	
        	// A non-object element gives gameJson null, which is passed to AppInfo.populateFromJson
        	// unchecked.
        	for(int i = 0; i < gameArrayJson.length(); i++) {
        		AppInfo app = new AppInfo(0, id);
                JSONObject gameJson = gameArrayJson.optJSONObject(i);
                AppInfo.populateFromJson(app, gameJson);
                // Elements are appended in array order, so list positions match the JSON
                // positions.
                apps.add(app);
        	}
            
        }
        subAd.setApps(apps);
    }
}
