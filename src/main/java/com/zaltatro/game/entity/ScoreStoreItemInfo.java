/*
 * Groups a titled list of ExchangeGoodsClassInfo entries. fromJson reads pos_title and the
 * itemlist array. The Parcel round trip writes the title and then the list as a typed list, which
 * is read back with ExchangeGoodsClassInfo.CREATOR.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 兑换列表模块
 */
public class ScoreStoreItemInfo implements Parcelable {
    private String title;
    private ArrayList<ExchangeGoodsClassInfo> goodsClassList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ExchangeGoodsClassInfo> getGoodsClassList() {
        return goodsClassList;
    }

    public void setGoodsClassList(ArrayList<ExchangeGoodsClassInfo> goodsClassList) {
        this.goodsClassList = goodsClassList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // A typed list stores only the element contents, so the reader must supply the matching
        // element CREATOR.
        dest.writeTypedList(goodsClassList);
    }

    public static final Creator<ScoreStoreItemInfo> CREATOR = new Creator<ScoreStoreItemInfo>() {
        @Override
        public ScoreStoreItemInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public ScoreStoreItemInfo[] newArray(int size) {
            return createArray(size);
        }

        public ScoreStoreItemInfo parseParcel(Parcel source) {
            ScoreStoreItemInfo info = new ScoreStoreItemInfo();
            info.title = source.readString();
            // If writeTypedList received a null list, createTypedArrayList returns null here, not
            // an empty list.
            info.goodsClassList = source.createTypedArrayList(ExchangeGoodsClassInfo.CREATOR);

            return info;
        }

        public ScoreStoreItemInfo[] createArray(int size) {
            return new ScoreStoreItemInfo[size];
        }
    };

    public static ScoreStoreItemInfo fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        } else {
            ScoreStoreItemInfo info = new ScoreStoreItemInfo();
            info.setTitle(jsonObject.optString("pos_title"));

            JSONArray ijs = jsonObject.optJSONArray("itemlist");
            // goodsClassList stays null, not empty, when itemlist is missing, empty, or yields no
            // parsed entries.
            if (ijs != null && ijs.length() > 0) {
                ArrayList<ExchangeGoodsClassInfo> list = new ArrayList<ExchangeGoodsClassInfo>();
                for (int i = 0; i < ijs.length(); i++) {
                    // optJSONObject returns null for a non-object entry, and that value goes
                    // straight to parseJson. Any null result is skipped, so three items where one
                    // parses to null give a two-item list.
                    ExchangeGoodsClassInfo egi = ExchangeGoodsClassInfo.parseJson(ijs.optJSONObject(i));
                    if (egi != null) {
                        list.add(egi);
                    }
                }
                if (list.size() > 0)
                    info.setGoodsClassList(list);
            }
            return info;
        }

    }
}
